/*
 * Shows a grid of thumbnails read from bundled assets and lets the user open one, share it or set
 * it as wallpaper. onCreate sizes the square thumbnails from the screen, picks the layout manager
 * and attaches PhotoAdapter, whose holders launch a detail activity on tap and build a context
 * menu on long press. The menu item id carries the adapter position and its group id picks the
 * action, which onContextItemSelected routes either through the storage permission to
 * setAsWallpaper or to a share chooser. setAsWallpaper copies the asset into the public Pictures
 * folder, registers it with MediaStore and offers an ACTION_ATTACH_DATA chooser, falling back to
 * WallpaperManager. The wallpaperPending flag is shared with WallpaperChangeReceiver so a success
 * toast appears only after this screen starts a wallpaper change.
 */
package com.pelvador.co;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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

public class Gallery135269 extends AndromoActivity {

    /**
     * One checker is shared by every instance; isParentReachable asks it with the "material" key.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    /**
     * -1 means no theme has been loaded yet; onCreate then loads it once through AppConfig.
     */
    int themeId = -1;

    private int selectedIndex = -1;
    /**
     * Read once when the activity is constructed. When false, the wallpaper menu entry is never
     * added and setAsWallpaper returns at once.
     */
    private boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    /**
     * Gates both the share menu entry and makeSendJpegFileIntent.
     */
    private boolean canShare = true;
    PhotoAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Set to 2 before a permission prompt; the rationale dialog passes it to requestPermissions,
     * and 2 is the code onRequestPermissionsResult handles.
     */
    int pendingRequestCode;
    /**
     * Adapter position kept across the asynchronous permission prompt so
     * onRequestPermissionsResult can still tell which photo to use.
     */
    private int pendingItemId;

    /**
     * Set to true just before WallpaperManager.setStream and cleared by the receiver or by an
     * IOException, so wallpaper changes made elsewhere show no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Side length in pixels, computed in onCreate and read by each ThumbnailHolder constructor, so
     * holders must not be created before onCreate has set it.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid plus the spacing decoration; 0, 2 and any other value give a vertical list.
     */
    private int layoutType = 1;


    private Uri saveImageToGallery(int index, boolean isWallPaper) {
        Uri outputFileUri = null;
        String inputPhotoPath = getPhotoPath(index);

        if (inputPhotoPath != "") {
            Uri inputFileUri = Uri.parse(inputPhotoPath);

            if (inputFileUri != null) {
                String inputFileName = inputFileUri.getLastPathSegment();
                // The asset name must contain a dot: without one, lastIndexOf gives -1 and
                // substring throws.
                String inputFileExtension = inputFileName.substring(inputFileName.lastIndexOf("."));
                String outputFilename = "image";
                String outputFileExtension = ".jpg";

                if (isWallPaper) {
                    outputFilename = "wallpaper";
                    if (inputFileName != null && !"".equals(inputFileName)) {
                        outputFileExtension = inputFileName.substring(inputFileName.lastIndexOf("."));
                    }
                } else if (inputFileName != null && !"".equals(inputFileName)) {
                    outputFilename = inputFileName;
                    outputFileExtension = inputFileExtension;
                }

                File outputPath;
                // The public Pictures lookup exists only from API 8; older builds assemble the
                // same path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputPath = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Acrylic Nails");
                } else {
                    outputPath = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Acrylic Nails");
                }
                // Creates the folder and any missing parents on first use.
                if (!outputPath.exists()) {
                    outputPath.mkdirs();
                }

                String outputPathString = outputPath.getAbsolutePath();
                if (outputPathString != null) {
                    // Turns the folder plus base name into a free, numbered file name.
                    outputPathString = buildUniqueFileUri(outputPathString, outputFilename, outputFileExtension);
                }
                if (outputPathString != null) {
                    outputFileUri = Uri.parse(outputPathString);
                }

                File outputFile = null;
                if (outputFileUri != null) {
                    outputFile = new File(outputFileUri.getPath())  ;
                }
                if (outputFile != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package. A
                        // compressed asset raises IOException here, so no file is written; the
                        // failure is shown, but the Uri is still returned.
                        AssetFileDescriptor descriptor = getResources().getAssets().openFd(inputPhotoPath);
                        // The asset path string is used both as the openFd argument and, earlier,
                        // as the source of the file name.
                        copyAssetToFile(descriptor, outputFile);

                        // The media scan makes the new file visible to gallery apps and MediaStore
                        // queries.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputFileUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes any partly written file so a later call does not see it as
                        // taken.
                        outputFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // Non-null even when the copy failed, because the Uri is built before copying starts.
        return outputFileUri;
    }


    /**
     * Maps an adapter index to the relative asset path of its full-size photo. Entries that are
     * empty in the resource array give "", which callers treat as "no photo".
     */
    private String getPhotoPath(int index) {
        String outputPath = "";
        String[] assetFiles = getResources().getStringArray(R.array.Gallery135269_photo_files);

        // assetFiles[index] throws for an index outside the array.
        if (!assetFiles[index].equals("")) {
            // Same folder prefix as in onBindViewHolder; the two must change together.
            outputPath = "Gallery135269/gallery_767841_542273_135269/" + assetFiles[index];
        }

        return outputPath;
    }

    private static String buildUniqueFileUri(String path, String filename, String extension) {
        String outputFileName = filename + extension;
        File outputFile = new File(path, outputFileName);
        int count = 0;
        for (; outputFile.exists(); outputFile = new File(path, outputFileName)) {
            count++;
            outputFileName = filename + count + extension;
        }
        return "file://" + path + File.separator  + outputFileName;
    }

    /**
     * Streams the asset into outputFile in 8 KiB chunks. Any IOException is logged and rethrown so
     * the caller can delete the file; both streams are closed in finally whether or not the copy
     * succeeded.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File outputFile)
            throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            inputStream = new BufferedInputStream(
                    assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(
                    new FileOutputStream(outputFile));

            byte[] buffer = new byte[8 * 1024];
            int count = 0;

            // read returns -1 only at end of stream; each loop writes exactly the count of bytes
            // just read.
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    // Closing the buffered output stream flushes its last chunk, so the file is
                    // complete only after this call. An exception thrown here replaces any earlier
                    // one.
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Sets the photo at index as wallpaper. On API 9+, or when WallpaperHelper asks for a chooser,
     * the asset is copied out, given a MediaStore Uri and offered to other apps through a "set as"
     * chooser. Otherwise it is written straight to WallpaperManager from the asset stream.
     */
    private void setAsWallpaper(int index) {
        if (!canSetWallpaper) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
            if (canSetWallpaper) {
                String inputPhotoPath = getPhotoPath(index);
                if (inputPhotoPath != "") {
                    // canSetWallpaper is true here, so the copy gets the "wallpaper" base name.
                    Uri inputFileUri = saveImageToGallery(index, canSetWallpaper);
                    File inputFile = null;

                    if (inputFileUri != null) {
                        inputFile = new File(inputFileUri.getPath());
                    }


                    Uri contentUri = null;
                    String absPath = inputFile.getAbsolutePath();
                    // Looks up an existing MediaStore row for the saved path first, so repeated
                    // calls do not insert duplicate rows. A new row is inserted only if the file
                    // exists on disk.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{absPath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // Reuses the existing row's id to build a content Uri, e.g. id 42 gives
                        // ".../images/media/42".
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        contentUri = Uri.withAppendedPath(baseUri, "" + id);
                    } else if (inputFile.exists()) {
                        ContentValues values= new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, absPath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (contentUri != null) {
                        // ACTION_ATTACH_DATA lists apps that accept an image to use elsewhere,
                        // such as a wallpaper setter; the read and write grant flags let the
                        // chosen app open the content Uri.
                        Intent contentIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        contentIntent.setDataAndType(contentUri, "image/*");
                        contentIntent.putExtra("mimeType", "image/*");
                        contentIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(contentIntent, getString(R.string.set_as_chooser_title));
                        // Starts the chooser in a new task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // Reached only if no activity handles the chooser: the system
                            // wallpaper picker is tried first, then a direct write.
                            if (WallpaperHelper.hasWallpaperChooser()) {
                                WallpaperHelper.openWallpaperChooser(this);
                            } else {
                                try {
                                    if (inputPhotoPath != "") {
                                        try {
                                            // Set before setStream because the wallpaper-changed
                                            // broadcast sent after it must find the flag already
                                            // true.
                                            wallpaperPending = true;
                                            InputStream imageStream = getResources().getAssets().open(inputPhotoPath);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            try {
                                                // The stream is closed in finally even if setStream
                                                // throws.
                                                wm.setStream(imageStream);
                                            } finally {
                                                imageStream.close();
                                            }

                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            // Clearing the flag on failure keeps a later unrelated
                                            // wallpaper change from showing a success toast.
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e2) {
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // On older builds the asset is written straight to WallpaperManager without copying it
            // to storage.
            String inputPhotoPath = getPhotoPath(index);
            if (inputPhotoPath != "") {
                try {
                    // Same ordering rule as the fallback above: the flag is raised before
                    // setStream.
                    wallpaperPending = true;
                    InputStream imageStream = getResources().getAssets().open(inputPhotoPath);
                    WallpaperManager wm = WallpaperManager.getInstance(this);
                    try {
                        wm.setStream(imageStream);
                    } finally {
                        imageStream.close();
                    }

                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // The screen title from resources is also reported as the analytics title.
        return getString(R.string.Gallery135269_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names of possible parent screens, read from a resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared checker with the "material" key.
        return parentChecker.check(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * The item id is the adapter position set in onCreateContextMenu, and the group id picks the
     * action: 1 sets wallpaper, 3 shares, 2 does nothing, and any other group goes to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handledContextMenu = true;
        int index = item.getItemId();

        // NO_POSITION is -1; it reaches here when the holder had no position as the menu was
        // built, and such items are left to the superclass.
        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: {
                    if (canSetWallpaper) {
                        // Stored first because the permission prompt returns asynchronously, and
                        // the dialog listener and onRequestPermissionsResult both read these
                        // fields.
                        pendingRequestCode = 2;
                        pendingItemId = index;

                        // Saving the copy to public storage needs WRITE_EXTERNAL_STORAGE; when it
                        // is already granted the wallpaper is set at once.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String message = getString(R.string.file_save_permission_request);

                                // Only the OK button requests the permission; Cancel closes the
                                // dialog without any further call.
                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery135269.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener).create().show();

                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }

                        } else {
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    Intent shareIntent = null;

                    if (canShare) {
                        // Yields null when the index maps to an empty entry, in which case nothing
                        // is started.
                        shareIntent = makeSendJpegFileIntent(index);
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                    break;
                }
                default: {
                    handledContextMenu = super.onContextItemSelected(item);
                    break;
                }
            }
        } else {
            handledContextMenu = super.onContextItemSelected(item);
        }

        return handledContextMenu;
    }


    /**
     * Builds a share chooser for the photo at index, or returns null when sharing is off or the
     * entry is empty. The stream Uri points at the package's own asset provider authority followed
     * by the relative asset path, so the file is served from the package without being copied. The
     * MIME type is always image/jpeg, whatever the asset's extension.
     */
    private Intent makeSendJpegFileIntent(int index) {
        if (canShare) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");

            String inputPhotoPath = getPhotoPath(index);

            if (inputPhotoPath != "") {
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                        "content://com.pelvador.co.provider.FileAssetProvider/" + inputPhotoPath));
                share = Intent.createChooser(share, getString(R.string.share_using));
            } else {
                share = null;
            }
            return share;
        }

        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before anything else so a wallpaper change started from this screen is always
        // caught until onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = AppConfig.loadThemeId(this);
        }

        // attempt to get the recyclerView objects from the layout
        this.setToolbarTitle(R.string.Gallery135269_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Thumbnail size is derived from the default display's full size in pixels, not from
            // the RecyclerView's own width.
            Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();

            int thumbnailsPerShortSide = 3;
            // Worked example for 1920x1080 landscape: min(640, 360) = 360, and 1920 / 360 = 5 in
            // integer division.
            thumbnailSize = Math.min(screenWidth / thumbnailsPerShortSide, screenHeight / thumbnailsPerShortSide);
            columnCount = screenWidth / thumbnailSize;
            // Rounds the column count up: 1920 / 360 = 5.33 is more than 5, so there are 6
            // columns. In portrait 1080 / 360 = 3 exactly and the count stays 3.
            if (columnCount < (double)screenWidth / thumbnailSize) {
                ++columnCount;
            }
            // Stretches the size so the columns fill the width exactly: 1920 / 6 = 320 in the
            // example above.
            thumbnailSize = screenWidth / columnCount;

            // improve performance if size of content in RecyclerView is always the same
            recyclerView.setHasFixedSize(true);

            // choose layout manager.
            switch (layoutType) {
                case 0:
                {
                    // Specify a linear layout manager
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1:
                {
                    // Specify a grid layout manager
                    this.layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                case 2:
                {
                    // Specify a linear layout manager
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                default:
                {
                    // Specify a linear layout manager
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);

            // Create an adapter for filling the RecyclerView and attach it
            adapter = new PhotoAdapter(this);

            // spacing decorator
            if (layoutType == 1) {
                // Adds 4.0 spacing between grid cells; list layouts get none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Places the ad banner into the layout's contentAdLayout container.
        AdBanner.show(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the registration in onCreate; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the request code 2 used for the wallpaper permission.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position saved in onContextItemSelected; a denial or cancellation
                    // leaves the photo untouched.
                    setAsWallpaper(pendingItemId);
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The inflated layout must contain the recycler and contentAdLayout views that onCreate
        // looks up.
        setContentView(R.layout.photo_index_main);
    }






    /**
     * Inner class so it can read and clear the activity's wallpaperPending flag. Being registered
     * with registerReceiver, it runs on the main thread by default, the same thread that sets the
     * flag.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

        /**
         * Binds one thumbnail per entry of the photo index array. Positions are shared with
         * getPhotoPath, which reads a different array, so the two arrays must list the photos in
         * the same order and be of the same length.
         */
        public final class PhotoAdapter extends RecyclerView.Adapter {
        int fileArrayId = R.array.Gallery135269_photo_index_files;

        Resources resources = getResources();
        /**
         * Field initializers run when the adapter is constructed, so the list is fixed for the
         * adapter's lifetime.
         */
        String[] fileNames = resources.getStringArray(fileArrayId);

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private Context context;

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);

            // One shared cache instance is obtained from the context.
            imageCache = ImageCache.getInstance(context);
        }

        @Override
        public int getItemCount() {
            // An empty array gives an empty grid.
            return fileNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder viewHolder = (ThumbnailHolder) holder;

            if (viewHolder != null && viewHolder.thumbnail != null) {
                // Thumbnails use the same folder prefix as getPhotoPath but names from the index
                // array.
                String assetPath = "Gallery135269/gallery_767841_542273_135269/" + fileNames[position];

                ImageLoadTask imageTask = new ImageLoadTask(viewHolder.thumbnail, assetPath);
                // The tag records the path this view expects; it is cleared when the cached
                // drawable is shown at once.
                viewHolder.thumbnail.setTag(assetPath);

                // A null result means nothing is cached yet, and the image is left to imageTask,
                // which was handed to the cache.
                BitmapDrawable cachedDrawable = imageCache.get(assetPath, imageTask);
                if (cachedDrawable != null) {
                    viewHolder.thumbnail.setImageDrawable(cachedDrawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates each cell from the grid entry layout without attaching it; RecyclerView
            // attaches it later.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v);
        }

        // Provide a reference to the ImageView in this view
        // This ViewHolder implements the listener for Click events on this RecyclerView component
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The long-press menu is wired only when at least one of its two actions is
                // enabled.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes each thumbnail a square of the size computed in onCreate.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onClick(View v) {
                // May be NO_POSITION if the holder is no longer bound; the value is passed on
                // unchanged.
                int position = this.getAdapterPosition();

                launchGalleryActivity(position);
            }

            /**
             * Looks up the detail activity by name at run time and opens it at the tapped position
             * through the "index_position" extra. CLEAR_TOP reuses an existing instance on the
             * back stack. If the class cannot be found, the tap does nothing.
             */
            private void launchGalleryActivity(int position) {
                Class<?> activityClass = null;
                try {
                    activityClass = Class.forName("com.pelvador.co.Gallery135269_Content");
                    Intent galleryIntent = new Intent(Gallery135269.this, activityClass);
                    galleryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    galleryIntent.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery135269.this, galleryIntent);
                } catch (ClassNotFoundException e) {
                }
            }


            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes each item's id, and groups 1 and 3 match the cases
                // in onContextItemSelected.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery135269.this.canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery135269.this.canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
    }
