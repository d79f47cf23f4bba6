/*
 * Shows images bundled as app assets in a grid (or list) of square thumbnails, opens a detail
 * activity on tap, and on long press offers to set the image as wallpaper or share it. File names
 * come from two string arrays that are read by the same position: GalleryAdapter reads the
 * thumbnail array, and getAssetPath reads the full-image array. A wallpaper request moves through
 * onContextItemSelected, then the storage permission check (possibly via
 * onRequestPermissionsResult), then applyWallpaper. applyWallpaper either streams the asset
 * straight into WallpaperManager or copies it into public pictures storage with copyAssetToGallery
 * and hands a MediaStore URI to an "attach data" chooser. pendingPosition, permissionRequestCode
 * and wallpaperPending carry this state across those callbacks, and WallpaperChangeReceiver reads
 * wallpaperPending.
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
import java.io.OutputStream;

public class Gallery135267
extends AndromoActivity
{
    /**
     * One checker shared by every instance; isParentReachable asks it whether a parent is
     * reachable, passing the key "material".
     */
    private static AndromoActivity.ParentChecker parentReachability = new AndromoActivity.ParentChecker();

    /**
     * -1 is the "not loaded yet" sentinel; onCreate replaces it with the value from AppConfig.
     */
    int themeId = -1;

    /**
     * Created in onCreate only when the layout has a recycler view, so it stays null otherwise.
     */
    GalleryAdapter adapter;

    /**
     * Adapter position of the item whose wallpaper request waits on the permission answer; it is
     * stored before the request so onRequestPermissionsResult can resume with it.
     */
    private int pendingPosition;

    private int selectedIndex = -1;

    /**
     * Read once when the activity is constructed. It gates the context-menu listener, the
     * wallpaper menu entry and both branches of applyWallpaper.
     */
    private boolean allowWallpaper = ! FeatureFlags.isWallpaperDisabled();
    private boolean allowShare = true;

    /**
     * Set to true just before WallpaperManager.setStream and back to false on failure or when the
     * receiver reports a change, so the success toast appears only for changes this activity made.
     */
    private boolean wallpaperPending = false;
    /**
     * Kept as one final instance so that the same object is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    protected RecyclerView recyclerView;
    
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Both stay 0 until onCreate measures the display; each ThumbnailViewHolder reads
     * thumbnailSize for its square layout params.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    /**
     * Layout type must be either 0 (list) or 1 (grid)
     */
    private int layoutType = 1;

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery135267_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared static checker, passing this activity and the key "material".
        return Gallery135267.parentReachability.check(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position that onCreateContextMenu stored, and the group id
     * picks the action: 1 is wallpaper, 3 is share, 2 does nothing. Every other group, and any
     * position of NO_POSITION, falls through to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean                 success = true;
        Intent                  intent = null;

        int                     id = item.getItemId();
        // NO_POSITION (-1) arrives when the holder had no adapter position at the time the menu
        // was built.
        if( id != RecyclerView.NO_POSITION )
        {
            switch( item.getGroupId() )
            {
                case 1:
                    if( this.allowWallpaper )
                    {
                        // Code 2 is the case that onRequestPermissionsResult handles. The position
                        // is stored first so that the asynchronous permission answer knows which
                        // image to use.
                        this.permissionRequestCode = 2;
                        this.pendingPosition = id;

                        // Write access is checked because applyWallpaper can copy the asset into
                        // public external storage.
                        if ( PackageManager.PERMISSION_GRANTED == ContextCompat
                                 .checkSelfPermission(this,
                                                      Manifest.permission
                                                          .WRITE_EXTERNAL_STORAGE) )
                        {
                            // The permission is already held, so no dialog is shown and the
                            // wallpaper is applied at once.
                            this.applyWallpaper(this.pendingPosition);
                        }
                        else
                        {
                            // Should we show an explanation?
                            if ( ActivityCompat
                                          .shouldShowRequestPermissionRationale(
                                              this,
                                              Manifest.permission
                                                                  .WRITE_EXTERNAL_STORAGE) )
                            {
                                // This branch runs when the system says a rationale should be
                                // shown. Only the OK button goes on to request the permission;
                                // Cancel leaves pendingPosition set, but nothing else happens.
                                final String alertMessage = this.getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener buttonClickListener
                                    = new DialogInterface.OnClickListener()
                                {
                                    // The same listener serves both buttons; the which argument
                                    // tells them apart.
                                    public final void onClick(DialogInterface dialog,
                                                              int which)
                                    {
                                        switch(which)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // positive answer: request the permission
                                                ActivityCompat.requestPermissions(
                                                    Gallery135267.this,
                                                    new String[] {
                                                  Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                    },
                                                    Gallery135267.this
                                                        .permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                            default:
                                                break;
                                        }
                                    }
                                };

                                // The dialog is modal only in its appearance; the method returns
                                // right away, and the permission flow continues in the listener.
                                new AlertDialog.Builder(this)
                                    .setMessage(alertMessage)
                                    .setPositiveButton(android.R.string.ok, buttonClickListener)
                                    .setNegativeButton(android.R.string.cancel, buttonClickListener)
                                    .create()
                                    .show();
                            }
                            else
                            {
                                // No explanation needed, we can request the
                                // permission.

                                ActivityCompat.requestPermissions(
                                    this,
                                    new String[] {
                                        Manifest.permission
                                            .WRITE_EXTERNAL_STORAGE },
                                    2);
                            }
                        }
                    }
                    break;

                case 3:
                    // Share
                    if( this.allowShare )
                    {
                        // getShareIntent returns null when the asset entry is empty, so the null
                        // check below skips starting any activity.
                        intent = getShareIntent(id);
                    }
                    
                    if( null != intent )
                    {
                        this.startActivity(intent);
                    }
                    break;
                // The view group has no action here; opening an image is done by tapping the item,
                // in ThumbnailViewHolder.onClick.
                case 2:
                    // View
                    break;

                default:
                    success = super.onContextItemSelected(item);
                    break;
            }
        }
        else
        {
            success = super.onContextItemSelected(item);
        }

        return success;
    }

    /**
     * Builds an ACTION_SEND intent whose stream extra is a URI under the app's FileAssetProvider
     * authority, with the asset path appended, and wraps it in a chooser titled by share_using.
     * For example, the entry "a.jpg" gives a URI ending in "/<gallery folder>/a.jpg". The method
     * returns null when sharing is off or the entry is empty.
     */
    private Intent getShareIntent(int index)
    {
        Intent intent = null;
        
        if( this.allowShare )
        {
            // Message intent
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The MIME type is fixed to JPEG whatever extension the asset has.
            shareIntent.setType("image/jpeg");

            String assetPath = getAssetPath(index);

            if( assetPath != "" )
            {
                Uri uriToShare = Uri.parse(
                    "content://com.pelvador.co.provider"
                        + ".FileAssetProvider/"
                        + assetPath);

                shareIntent.putExtra(Intent.EXTRA_STREAM, uriToShare);

                intent = Intent.createChooser(
                                 shareIntent, getString(R.string.share_using));
            }
        }

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate runs first; the superclass presumably sets the content view through
        // setContentView(), which the findViewById calls below rely on.
        super.onCreate(savedInstanceState);

        IntentFilter filter =
            new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Registration here is paired with unregisterReceiver in onDestroy; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        this.registerReceiver(this.wallpaperReceiver, filter);

        // The theme id is loaded only while it still holds the sentinel -1.
        if( this.themeId == -1)
        {
            this.themeId = AppConfig.loadThemeId(this);
        }

        this.setToolbarTitle(R.string.Gallery135267_activity_title);
        this.recyclerView = findViewById(R.id.recycler);
        
        if (null != this.recyclerView)
        {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The thumbnail starts as a third of the shorter display side. For a 1080x1920
            // display, min(360, 640) = 360, giving 1080/360 = 3 columns with no remainder, so the
            // size stays 360.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            this.columnCount = display.getWidth() / this.thumbnailSize;
            // The double comparison detects a remainder. For a 1080x1000 display the size is 333
            // and 1080/333 = 3, but 3 < 3.24, so the count rises to 4.
            if( this.columnCount < display.getWidth() / (double) this.thumbnailSize )
            {
                this.columnCount ++;
            }
            // The size is then shrunk so the columns fill the width; in the 1080x1000 case that is
            // 1080/4 = 270.
            this.thumbnailSize = display.getWidth() / this.columnCount;
            
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            this.recyclerView.setHasFixedSize(true);

            // pick the layout manager for the layout type
            switch(this.layoutType)
            {
                // layoutType 0 gives a list and 1 gives a grid with columnCount columns; any other
                // value also falls back to a list.
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;

                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }

            this.recyclerView.setLayoutManager(this.layoutManager);

            // specify an adapter
            this.adapter = new GalleryAdapter(this);

            // Spacing is added only in grid mode; the decoration gets the activity and a spacing
            // of 4.0F.
            if(this.layoutType == 1)
            {
                this.recyclerView.addItemDecoration(
                    new GridSpacingDecoration(this, 4.0F));
            }
           
            recyclerView.setAdapter(this.adapter);
        }

        // The ad banner is shown even when no recycler view was found.
        AdBanner.show(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Matches the registration in onCreate. After this point the receiver no longer gets
        // wallpaper-change broadcasts.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Only request code 2, the wallpaper write permission, is handled here; other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        switch (requestCode)
        {
            // On a grant, the flow resumes with the position stored before the request. A denial
            // or a cancelled request, which arrives as empty arrays, does nothing.
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                     && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    this.applyWallpaper(this.pendingPosition);
                }
                break;

            default: super.onRequestPermissionsResult(requestCode,
                                                      permissions,
                                                      grantResults);
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * ACTION_WALLPAPER_CHANGED arrives for any wallpaper change, whichever app made it. The flag
     * limits the toast to changes started by the direct setStream paths and resets it, so it is
     * shown once. The chooser route never sets the flag, so it shows no toast here.
     */
    private final class WallpaperChangeReceiver
    extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if(Gallery135267.this.wallpaperPending)
            {
                Toast.makeText(context,
                               R.string.wallpaper_set_successfully,
                               Toast.LENGTH_LONG).show();
                Gallery135267.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one thumbnail cell per entry of the thumbnail-name array. Its positions are the
     * same indices that getAssetPath, the context menu and the detail intent use for the full-size
     * files.
     */
    public final class GalleryAdapter
    extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;

        /**
         * Taken from ImageCache.getInstance in the constructor, so each binding looks bitmaps up
         * in that cache.
         */
        private ImageCache imageCache = null;

        int photoIndexArrayId =
            R.array.Gallery135267_photo_index_files;

        private Context context;

        /**
         * Initialised from the outer activity when the adapter is constructed, before the
         * constructor body reads the array through it.
         */
        Resources res = Gallery135267.this.getResources();

        private String[] photoFiles;

        /**
         * Each holder wires both its tap and its long-press handling to the adapter position it
         * shows at the moment of the event.
         */
        public final class ThumbnailViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;

            public ThumbnailViewHolder(View view)
            {
                super(view);

                view.setOnClickListener(this);
                // Without either action the listener is not attached, so a long press shows no
                // context menu.
                if ( Gallery135267.this.allowWallpaper
                     || Gallery135267.this.allowShare )
                {
                    view.setOnCreateContextMenuListener(this);
                }
                
                this.thumbnail =
                                 view.findViewById(
                                     R.id.thumbnail);

                // Every thumbnail is forced to a thumbnailSize square, which is the column width
                // computed in onCreate.
                if( null != this.thumbnail )
                {
                    this.thumbnail.setLayoutParams(
                        new LinearLayout.LayoutParams(
                            Gallery135267.this.thumbnailSize,
                            Gallery135267.this.thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v)
            {
                // The position is read at click time, so it reflects the current position of a
                // recycled holder.
                int pos = getAdapterPosition();
                
                try
                {
                    // The detail activity is looked up by name at run time. If the class cannot be
                    // loaded, the catch below swallows the click.
                    Class<?> classObject =
                        Class.forName("com.pelvador.co"
                                      + ".Gallery135267_Content");

                    Intent intent = new Intent(Gallery135267.this, classObject);

                    // CLEAR_TOP closes any activities that are above an existing instance of the
                    // detail activity in the task; "index_position" tells it which image to open.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", pos);

                    ActivityLauncher.launch(Gallery135267.this, intent);
                }
                catch (ClassNotFoundException e)
                {
                    // Detail activity not available; ignore the click
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu        menu,
                                                  View               v,
                                                  ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position becomes the menu item id and the group ids 1 and 3 mark the action;
                // onContextItemSelected decodes both.
                int id = getAdapterPosition();

                menu.setHeaderTitle(R.string.
                                        photo_context_menu_title);

                if( Gallery135267.this.allowWallpaper )
                {
                    menu.add(1, id, 0,
                             R.string.
                                 photo_context_menu_wallpaper);
                }

                if( Gallery135267.this.allowShare )
                {
                    menu.add(3, id, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }
        
        /**
         * The context is stored for the inflater, and the cache and file-name array are loaded
         * once here, not on each bind.
         */
        public GalleryAdapter(Context context)
        {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);

            this.imageCache = ImageCache.getInstance(context);

            this.photoFiles = this.res
                                  .getStringArray(
                                      this.photoIndexArrayId);
        }

        @Override
        public final int getItemCount()
        {
            // The count equals the length of the thumbnail-name array; an empty array gives an
            // empty grid.
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                           int position)
        {
            // The cast holds because onCreateViewHolder only creates ThumbnailViewHolder
            // instances.
            ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;

            if( (null != holder)
                 && (null != holder.thumbnail) )
            {
                /* Set thumbnail image */
                String filePath = "Gallery135267/gallery_767841_542273_135267/"
                        + this.photoFiles[position];

                /*
                 * Track when view is reused from a previous position.
                 */
                ImageLoadTask task =
                    new ImageLoadTask(holder.thumbnail,
                                      filePath);

                // The tag records which path this view currently expects. A reused holder gets the
                // new path before the lookup, and the tag goes back to null once a cached image
                // has been applied.
                holder.thumbnail.setTag(filePath);

                // The task is built with this view and path and handed to the cache. A null result
                // means the bitmap was not cached, and this method leaves the view unchanged.
                BitmapDrawable bitmap =
                    this.imageCache.get(filePath, task);
    
                /*
                 * Check if the bitmap is cached already.
                 */
                if (null != bitmap)
                {
                    /*
                     * The bitmap was in cache. Set the new
                     * bitmap on the reused view.
                     */
                    if( null != holder.thumbnail )
                    {
                        holder.thumbnail.setImageDrawable(bitmap);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType)
        {
            // create a new view
            View view = LayoutInflater.from(parent.getContext())
                           .inflate(R.layout.index_grid_entry,
                                               parent,
                                               false);

            // Each new cell is a fresh inflation of index_grid_entry that is not attached to the
            // parent; the holder sizes it and wires its listeners.
            return new ThumbnailViewHolder(view);
        }
    }

    private Uri copyAssetToGallery(int index, boolean isWallpaper)
    {
        Uri destinationUri = null;
        String assetPath = getAssetPath(index);

        if( assetPath != "" )
        {
            // The path is parsed only to take its last segment. For example, "folder/a.png" gives
            // the name "a.png" and the extension ".png".
            Uri assetUri = Uri.parse(assetPath);

            if( assetUri != null )
            {
                String fileName = assetUri.getLastPathSegment();
                String extension =
                    fileName.substring(
                              fileName.lastIndexOf("."));
                File destinationFile = null;

                // A wallpaper copy is always named "wallpaper" and keeps the asset's extension;
                // other copies keep the asset's own name.
                if(isWallpaper)
                {
                    if(fileName != null && !"".equals(fileName) )
                    {
                        extension =
                            fileName.substring(
                                      fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else
                    {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if(fileName == null || "".equals(fileName))
                {
                    fileName = "image";
                    extension = ".jpg";
                }

                File dir;

                // getExternalStoragePublicDirectory exists from API 8 (Froyo); older systems build
                // the same Pictures path by hand under the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    dir = new File(Environment
                           .getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES)
                         + File.separator + "Acrylic Nails");
                }
                else
                {
                    dir = new File(Environment
                                 .getExternalStorageDirectory()
                               + File.separator + "Pictures"
                               + File.separator + "Acrylic Nails");
                }

                // The folder is created on first use, including any missing parents.
                if(!dir.exists())
                {
                    dir.mkdirs();
                }

                String destinationPath = dir.getAbsolutePath();
                if(destinationPath != null)
                {
                    destinationPath =
                        uniqueFilePath(destinationPath,
                                                   fileName,
                                                   extension);
                }
                
                if(destinationPath != null)
                {
                    destinationUri = Uri.parse(destinationPath);
    
                    if(destinationUri != null)
                    {
                        destinationFile =
                            new File(destinationUri.getPath());
                    }
                }
    
                if(destinationFile != null)
                {
                    try
                    {
                        // openFd can open only assets that are stored uncompressed in the package;
                        // otherwise it throws an IOException, which the catch below handles.
                        AssetFileDescriptor afd = this.getResources()
                                  .getAssets()
                                  .
                                      openFd(assetPath);

                        copyStream(afd, destinationFile);

                        // The scan broadcast asks the media scanner to index the new file, so it
                        // can show up in gallery apps and in MediaStore.
                        Intent mediaScanIntent =
                            new Intent(
                                Intent
                                    .ACTION_MEDIA_SCANNER_SCAN_FILE
                                  , destinationUri);

                        this.sendBroadcast(mediaScanIntent);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        destinationFile.delete();
                        Toast.makeText(this,
                                       R.string.failed_to_set_wallpaper,
                                       Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return destinationUri;
    }

    /**
     * This maps a list position to its path under the gallery asset folder. An empty entry
     * yields "". The position must be within the array.
     */
    private String getAssetPath(int index)
    {
        // The array is read from resources on every call. An index outside the array throws
        // ArrayIndexOutOfBoundsException.
        String assetPhotoFiles[] =
            this.getResources().getStringArray(
                R.array.Gallery135267_photo_files);

        // A non-empty entry is prefixed with the fixed gallery asset folder and a slash, so
        // "a.jpg" becomes "<folder>/a.jpg"; an empty entry stays "".
        String assetPath =
            !assetPhotoFiles[index]
            .equals("") ?
            "Gallery135267/gallery_767841_542273_135267"
            + "/"
            + assetPhotoFiles[index]
            : "";
        
        return assetPath;
    }

    private static String uniqueFilePath(String parentDirPath,
                                         String fileName,
                                         String extension)
    {
        String filePath = "";
        int index = 0;
        String candidateName = fileName + extension;
        File file = new File(parentDirPath, candidateName);
  
        while( file.exists() )
        {
            index ++;
            candidateName = fileName + index + extension;
            file = new File(parentDirPath, candidateName);
        }
  
        filePath = "file://"
                 + parentDirPath
                 + File.separator
                 + candidateName;

        return filePath;
    }

    private static void copyStream(AssetFileDescriptor afd, File dst)
    throws IOException
    {
        InputStream is = null;
        OutputStream os = null;

        try
        {
            // Copies in 8 KB chunks until read returns -1 at the end of the stream; the input and
            // output are buffered on top of that.
            byte[] buf = new byte[8192];
            int len;

            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dst));

            while ((len = is.read(buf)) != -1)
            {
                os.write(buf, 0, len);
            }
        }
        catch (IOException e)
        {
            // The error is logged and rethrown, so the caller's catch deletes the file and reports
            // the failure.
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Both streams are closed in the finally block, whether the copy succeeds or fails.
            try
            {
                if( is != null )
                {
                    is.close();
                }

                if( os != null )
                {
                    os.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Set to 2 before a permission request; the rationale dialog's OK handler reads it later when
     * it calls requestPermissions.
     */
    int permissionRequestCode;

    /**
     * Takes one of two routes. The direct route streams the asset into WallpaperManager. The
     * chooser route copies the asset to storage, finds or creates its MediaStore row, and offers
     * the image to other apps through ACTION_ATTACH_DATA. An empty asset entry does nothing on
     * either route.
     */
    private void applyWallpaper(int position)
    {
        if( this.allowWallpaper )
        {
            // The direct WallpaperManager path is used only below Gingerbread and only when the
            // helper does not ask for the chooser route.
            if( (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
                && !WallpaperHelper.useChooser() )
            {
                String assetPath = getAssetPath(position);

                if( !assetPath.equals("") )
                {
                    try
                    {
                        // The flag is raised before setStream so the change broadcast that follows
                        // triggers the success toast.
                        this.wallpaperPending = true;
                        InputStream stream =
                            this.getResources().getAssets().open(assetPath);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        finally
                        {
                            // The asset stream is closed whether setStream succeeds or throws.
                            stream.close();
                        }
                        this.getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        this.wallpaperPending = false;
                        Toast.makeText(this,
                                       R.string.failed_to_set_wallpaper,
                                       Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if(this.allowWallpaper)
            {
                Uri sourceUri = null;
                String assetPath = getAssetPath(position);

                if(! assetPath.equals("") )
                {
                    // Passing allowWallpaper, which is true on this branch, makes the copy take
                    // the "wallpaper" base name.
                    sourceUri = this.copyAssetToGallery(position,
                                                        this.allowWallpaper);

                    File file = new File(sourceUri.getPath());
                    String imageAbsolutePath = file.getAbsolutePath();

                    ContentResolver cr = getContentResolver();
                    // Looks for an existing MediaStore row whose DATA column equals the copy's
                    // absolute path, so a file the scanner already indexed is reused and not
                    // inserted twice.
                    Cursor cursor = cr.query(
                                        MediaStore.Images.Media
                                            .EXTERNAL_CONTENT_URI,
                                        new String[]
                                            { MediaStore.Images.Media._ID },
                                        MediaStore.Images.Media.DATA
                                          + "=? ",
                                        new String[] { imageAbsolutePath },
                                        null);

                    Uri uri = null;

                    if( cursor != null && cursor.moveToFirst() )
                    {
                        // The row id is appended to the external images URI to form the content
                        // URI of that image.
                        int id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = Uri.withAppendedPath(
                                  MediaStore.Images.Media
                                      .EXTERNAL_CONTENT_URI,
                                  String.valueOf(id));
                    }
                    else if( file.exists() )
                    {
                        // If there is no row yet but the file exists, a row is inserted with just
                        // its path, and insert returns the new content URI.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA,
                                   imageAbsolutePath);

                        uri = this.getContentResolver()
                                  .insert(MediaStore.Images.Media
                                              .EXTERNAL_CONTENT_URI,
                                          values);
                    }

                    if( cursor != null )
                    {
                        // The cursor is closed on both the found and not-found paths, before the
                        // intent is built.
                        cursor.close();
                    }
                    
                    if( uri != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            
                        Intent chooser = Intent.createChooser(
                                             intent,
                                             this.getString(
                                                 R.string
                                                     .set_as_chooser_title));
                        // NEW_TASK is added to the chooser intent before startActivity.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
                        this.getActivityTitleForAnalytics();

                        try
                        {
                            this.startActivity(chooser);
                        }
                        catch(ActivityNotFoundException anfe)
                        {
                            // When no app handles the chooser, the fallbacks are tried in order:
                            // first the helper's wallpaper chooser if one exists, then a direct
                            // setStream from the asset.
                            if(WallpaperHelper.hasWallpaperChooser())
                            {
                                WallpaperHelper.openWallpaperChooser(this);
                            }
                            else
                            {
                              try
                              {
                                if( !assetPath.equals("") )
                                {
                                    try
                                    {
                                        // As on the direct route, the flag is raised before
                                        // setStream and cleared if it fails.
                                        this.wallpaperPending = true;
                                        InputStream stream =
                                                this.getResources().getAssets()
                                                    .open(assetPath);
                                        try
                                        {
                                            WallpaperManager.getInstance(this)
                                                .setStream(stream);
                                        }
                                        finally
                                        {
                                            stream.close();
                                        }
                                        this.getActivityTitleForAnalytics();
                                    }
                                    catch (IOException e)
                                    {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this,
                                            R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                    }
                                }
                              }
                              catch (NullPointerException npe)
                              {
                                  // Do nothing...
                              }
                            }
                        }
                    }
                }
            }
        }
    }
}
