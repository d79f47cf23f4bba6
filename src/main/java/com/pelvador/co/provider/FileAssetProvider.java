/*
 * Opens any content URI under this provider as the asset whose path is the URI path without its
 * leading slash. getType answers image/jpeg for .jpg paths, and the query, insert, delete and
 * update methods change nothing.
 */
package com.pelvador.co.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets to other apps: content://com.pelvador.co.provider.FileAssetProvider/<path>
 * opens the asset at path. Nothing is listed, added or changed.
 */
public class FileAssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Asset paths carry no leading slash: the URI path /Gallery135263/x.jpg becomes
        // Gallery135263/x.jpg.
        String path = uri.getPath().substring(1);
        try {
            // openFd needs the asset stored uncompressed in the package; an absent or compressed
            // asset raises IOException, which is rethrown as the FileNotFoundException that
            // openAssetFile declares.
            return getContext().getAssets().openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(path + ": " + e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        // The path is lower-cased first, so .JPG matches too; every other type gives null.
        return uri.getPath().toLowerCase().endsWith(".jpg") ? "image/jpeg" : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
