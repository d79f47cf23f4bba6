/*
 * Shows the gallery's bundled asset images as square thumbnails in a grid or list, opens a detail
 * screen when one is tapped, and offers wallpaper and share actions from a long-press context
 * menu. onCreate sizes the thumbnails from the display, picks the layout manager and attaches
 * PhotoAdapter, which loads each thumbnail through ImageCache keyed by its asset path. Each
 * context menu item carries its action in the group id and the adapter position in the item id,
 * and onContextItemSelected reads both back. The wallpaper action may first request storage
 * permission, with pendingPosition carrying the item through to onRequestPermissionsResult.
 * Setting a wallpaper either streams the asset straight to WallpaperManager or copies it to public
 * Pictures storage and offers an attach-data chooser, and a receiver shows a success toast only
 * while wallpaperPending is set.
 */
package com.pelvador.co;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery135264 extends AndromoActivity {

    /**
     * Static, so every instance of this activity shares it; isParentReachable queries it with this
     * activity and the "material" key.
     */
    private static AndromoActivity.ParentChecker parentReachability = new AndromoActivity.ParentChecker();

    @Override
    protected boolean isDetailActivity() { return false; }

    PhotoAdapter adapter;
    /**
     * The permission request code for the wallpaper flow; it is set to 2 before requesting, and
     * the rationale dialog's listener reads it back.
     */
    int pendingRequestCode;
    /**
     * Remembers which item asked for a wallpaper, so the same image is used when the permission
     * result arrives later through onRequestPermissionsResult.
     */
    private int pendingPosition;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 means the theme id has not been loaded yet, so onCreate calls AppConfig.loadThemeId only
     * once per instance.
     */
    int themeId = -1;
    private int lastSelectedIndex = -1;
    /**
     * Read once when the activity is constructed; when false, the wallpaper menu entry is never
     * added and applyWallpaper does nothing.
     */
    private boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * Set just before a stream is handed to WallpaperManager and cleared on failure or when the
     * broadcast arrives, so only wallpaper changes started here produce the toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    /**
     * Computed in onCreate before the adapter is created; view holders read it for their layout
     * params, so it is zero until then.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    // 0: list layout
    // 1: grid layout
    private int layoutType = 1;

    /**
     * Shows the success toast once per pending request; wallpaper-change broadcasts that arrive
     * while the flag is false are ignored.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Item count and names come from R.array.Gallery135264_photo_index_files, so position i shows
     * fileNames[i] under the gallery's asset folder.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private Context context;
        private ImageCache imageCache = null;
        int arrayResId = R.array.Gallery135264_photo_index_files;
        /**
         * These initializers run when the adapter is constructed in onCreate, so the string array
         * is read once and then kept.
         */
        Resources resources = getResources();
        String[] fileNames = resources.getStringArray(arrayResId);

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(v);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder viewHolder = (ThumbnailViewHolder)holder;
            if(viewHolder != null) {
                if(viewHolder.thumbnail != null) {
                    // The same path string serves as the cache key and as the view's tag.
                    final String imagePath = "Gallery135264/gallery_767841_542273_135264/"
                            + fileNames[position];
                    ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, imagePath);
                    // The tag records the path this recycled view should now show, and it is
                    // cleared when the cache returns a drawable at once, so a non-null tag means
                    // the image is left to task.
                    viewHolder.thumbnail.setTag(imagePath);

                    // On a miss (null) the view is not changed here; its thumbnail then depends on
                    // the task that was passed to the cache.
                    BitmapDrawable cachedDrawable = imageCache.get(imagePath, task);
                    if(cachedDrawable != null) {
                        viewHolder.thumbnail.setImageDrawable(cachedDrawable);
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is
                // available, so a long press never opens an empty menu.
                if(canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    // Forces a square cell of thumbnailSize on each side, matching the column
                    // width computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                // This can be -1 if the item is being removed; it is passed on unchanged as
                // "index_position".
                int pos = getAdapterPosition();
                final String contentClassName = "com.pelvador.co.Gallery135264_Content";
                Class contentClass;
                try {
                    // The detail activity is resolved by name at run time; if it cannot be found,
                    // the exception is swallowed and the tap does nothing.
                    contentClass = Class.forName(contentClassName);
                    Intent intent = new Intent(Gallery135264.this, contentClass);
                    // CLEAR_TOP means an existing instance of the detail activity, and everything
                    // above it, is cleared instead of a new copy being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", pos);
                    ActivityLauncher.launch(Gallery135264.this, intent);
                } catch(ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id; onContextItemSelected treats -1 as no
                // item and passes that case to the superclass.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(canSetWallpaper) {
                    // Group 1 means wallpaper and group 3 means share; these ids must match the
                    // cases in onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if(canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

        }

    }

    private Uri saveAssetToPictures(int position, boolean forWallpaper) {
        final String assetPath = getAssetPath(position);

        Uri fileUri = null;
        if(assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                final String originalFileName = assetUri.getLastPathSegment();
                // The extension is taken from the last dot and includes it, for example
                // "nail1.png" gives ".png".
                String fileExt = originalFileName.substring(originalFileName.lastIndexOf("."));
                String fileName = originalFileName;

                // For a wallpaper the base name becomes "wallpaper" and the extension is kept, so
                // "nail1.png" is saved as "wallpaper.png", or as "wallpaper1.png" if that name is
                // taken.
                if (forWallpaper) {
                    if (originalFileName != null && !"".equals(originalFileName)) {
                        fileExt = originalFileName.substring(originalFileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else if (originalFileName == null || "".equals(originalFileName)) {
                    fileName = "image";
                    fileExt = ".jpg";
                }

                File targetDirectory = null;
                // API 8 and later use the public Pictures directory; older versions build the same
                // path by hand under the external storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDirectory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                            File.separator + "Acrylic Nails");
                } else {
                    targetDirectory = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Acrylic Nails");
                }
                // Missing parent folders are created on demand.
                if(!targetDirectory.exists()) {
                    targetDirectory.mkdirs();
                }
                String filePath = targetDirectory.getAbsolutePath();

                if (filePath != null) {
                    filePath = uniqueFilePath(filePath, fileName, fileExt);
                }
                if (filePath != null) {
                    fileUri = Uri.parse(filePath);
                    if (fileUri != null) {
                        File targetFile = new File(fileUri.getPath());

                        if (targetFile != null) {
                            try {
                                AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                                copyAssetTo(afd, targetFile);
                                // The media scanner broadcast lets gallery apps and MediaStore see
                                // the new file.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                            } catch (IOException e) {
                                e.printStackTrace();
                                targetFile.delete();
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }

        return fileUri;
    }

    /**
     * Full-size names come from R.array.Gallery135264_photo_files, which shares positions with the
     * thumbnail array; an empty entry yields "", and callers check for that value.
     */
    private String getAssetPath(int position) {
        String assetPath = "";
        String[] fileNames = getResources().getStringArray(R.array.Gallery135264_photo_files);
        if(!fileNames[position].equals("")) {
            assetPath = "Gallery135264/gallery_767841_542273_135264/"
                    + fileNames[position];
        }
        return assetPath;
    }

    private static String uniqueFilePath(final String baseDir, final String filePrefix, final String fileExt) {
        String fileName = filePrefix + fileExt;
        File file = new File(baseDir, fileName);
        int count = 0;
        while (file.exists()) {
            count++;
            fileName = filePrefix + count + fileExt;
            file = new File(baseDir, fileName);
        }
        return "file://" + baseDir + File.separator + fileName;
    }

    /**
     * Streams the asset in 8 KB chunks; both streams are closed in finally, and every IOException
     * is printed and then rethrown to the caller.
     */
    private static void copyAssetTo(AssetFileDescriptor sourceFd, File targetFile) throws IOException {
        // the default buffer size is 8K
        int length = 8 * 1024;
        byte[] buffer = new byte[length];

        BufferedInputStream inStream = null;
        BufferedOutputStream outStream = null;

        try {
            inStream = new BufferedInputStream(sourceFd.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            int numRead = 0;
            // read returns -1 at the end, and only numRead bytes are written each time because the
            // last chunk is usually partial; a 20000-byte asset is copied as 8192, 8192 and 3616
            // bytes.
            while ((numRead = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, numRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    // Closing the buffered output stream flushes whatever is still in its buffer
                    // to the file.
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Below Gingerbread, without the chooser route, the asset is streamed straight to
     * WallpaperManager. Otherwise it is saved to storage and offered to another app through
     * ACTION_ATTACH_DATA. If no app takes that intent, the live wallpaper picker or a direct
     * stream is the last resort.
     */
    private void applyWallpaper(int position) {
        if(canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperHelper.useChooser()) {
                final String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    WallpaperManager wallpaperManager = null;
                    InputStream imageStream = null;
                    try {
                        // Set before setStream so the broadcast that setStream triggers is
                        // recognised as coming from here.
                        wallpaperPending = true;
                        imageStream = getResources().getAssets().open(assetPath);
                        wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(imageStream);
                        } finally {
                            imageStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ie) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery135264.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (canSetWallpaper) {
                final String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    // canSetWallpaper is true in this branch, so the copy is saved under the
                    // "wallpaper" name.
                    Uri fileUri = saveAssetToPictures(position, canSetWallpaper);

                    File imageFile = new File(fileUri.getPath());
                    Uri dataUri = null;
                    final String absPath = imageFile.getAbsolutePath();
                    ContentResolver contentResolver = getContentResolver();
                    // Looks for an existing MediaStore row whose DATA column equals the saved
                    // file's absolute path, and reuses its id to build a content Uri.
                    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                            new String[]{absPath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int id = cursor.getInt(idColumnIndex);
                        dataUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absPath);
                        dataUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (dataUri == null) {
                        return;
                    }

                    // ACTION_ATTACH_DATA with a content Uri lets the user choose an app that sets
                    // the image as wallpaper or similar; the grant flags let that app open the
                    // Uri.
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(dataUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(setAsIntent,
                            getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // Used only when no activity can handle the chooser.
                        if (WallpaperHelper.hasWallpaperChooser()) {
                            WallpaperHelper.openWallpaperChooser(Gallery135264.this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    WallpaperManager wallpaperManager = null;
                                    InputStream imageStream = null;
                                    try {
                                        wallpaperPending = true;
                                        imageStream = getResources().getAssets().open(assetPath);
                                        wallpaperManager = WallpaperManager.getInstance(this);
                                        try {
                                            wallpaperManager.setStream(imageStream);
                                        } finally {
                                            imageStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ie) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery135264.this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (
                                    NullPointerException ne) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean isParentReachable() {
        return parentReachability.check(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent activity class names come from R.array.activity_000_classes.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery135264_activity_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Decodes a context menu choice: the item id is the adapter position and the group id is the
     * action, as set in onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean isEventHandled = true;
        int position = item.getItemId();
        if(position != RecyclerView.NO_POSITION) {
            int category = item.getGroupId();
            switch(category) {
                case 1: {
                    if(canSetWallpaper) {
                        // Storing request code 2 here keeps the dialog path and the direct request
                        // path on the same code that onRequestPermissionsResult checks.
                        pendingRequestCode = 2;
                        pendingPosition = position;
                        // If write permission is already granted, the wallpaper is applied at
                        // once; otherwise it is applied only after a granted result arrives.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Only the positive button requests permission; any other button
                                // closes the dialog and the wallpaper is not set.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(
                                                        Gallery135264.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                String message = getString(R.string.file_save_permission_request);
                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            }
                            else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                // 2 is an app-defined int constant to identify the request
                            }
                        }
                        else {
                            applyWallpaper(pendingPosition);
                        }
                    }
                    break;
                }
                // Group 2 is consumed with no action.
                case 2: {
                    break;
                }
                case 3: {
                    if (canShare) {
                        Intent chooserIntent = null;
                        if (canShare) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String assetPath = getAssetPath(position);
                            if(assetPath != "") {
                                // Shares a content Uri on the app's FileAssetProvider authority
                                // with the asset path appended, so the receiving app reads the
                                // asset without a copy to storage. The type is always image/jpeg,
                                // whatever the extension.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                        "content://com.pelvador.co.provider.FileAssetProvider/"
                                        + assetPath));
                                chooserIntent = Intent.createChooser(shareIntent,
                                        getString(R.string.share_using));
                            }
                        }
                        // The chooser starts only when the asset path was non-empty.
                        if (chooserIntent != null) {
                            startActivity(chooserIntent);
                        }
                    }
                    break;
                }
                default: {
                    isEventHandled = super.onContextItemSelected(item);
                }
            }
        }
        else {
            isEventHandled = super.onContextItemSelected(item);
        }
        return isEventHandled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // Only the first result is checked because a single permission was requested; on
                // denial the method returns without doing anything.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here so success toasts can appear during the whole create-to-destroy
        // lifetime.
        IntentFilter wallPaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, wallPaperChangedFilter);

        if (themeId == -1) {
            themeId = AppConfig.loadThemeId(Gallery135264.this);
        }

        setToolbarTitle(R.string.Gallery135264_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if(recyclerView != null) {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The thumbnail starts at a third of the shorter side. For 1080x1920 that is min(360,
            // 640) = 360, giving 3 columns and a final size of 360. For 1000x1800, 333 fits 3.003
            // times, so the columns round up to 4 and the size becomes 250. Rounding up and then
            // dividing makes the columns fill the width exactly.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if(columnCount < (double)display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;



            // Item changes never alter the recycler's own size, so it can skip re-measuring
            // itself.
            recyclerView.setHasFixedSize(true);

            // layoutType is 1, so a grid with columnCount columns is used; 0 or any other value
            // gives a vertical list.
            switch(layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }

            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new PhotoAdapter(this);

            if(layoutType == 1) {
                // The 4.0F spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }
        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        // The ad banner is shown in contentAdLayout whether or not the recycler view was found.
        AdBanner.show(this, adContainer);
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

}
