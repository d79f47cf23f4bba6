/*
 * Shows a grid of photo thumbnails read from app assets and lets the user open a photo, set it as
 * wallpaper or share it. onCreate sizes the grid from the display and attaches IndexAdapter, whose
 * view holders send taps to launchContentView and long presses to a context menu. Each menu item
 * carries the action in its group id and the adapter position in its item id, and
 * onContextItemSelected dispatches on both. A wallpaper request first makes sure write-storage
 * permission is held, keeping the chosen photo in selectedItemId across the asynchronous
 * permission callback, then either streams the asset into WallpaperManager or exports it to public
 * pictures storage and hands it to another app. wallpaperPending links a direct wallpaper set to
 * WallpaperReceiver, which confirms the change with a toast.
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
import android.content.res.AssetManager;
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

public
class Gallery135263 extends AndromoActivity
{
	// menu item indices
	private static final int MENU_NONE = -1;
	/**
	 * Context-menu group ids select the action, while the item id holds the photo position; group
	 * 2 is accepted by onContextItemSelected but does nothing.
	 */
	private static final int MENU_WALLPAPER = 1;
	private static final int MENU_SHARE = 3;
	
	// permission request codes
	private static final int PERMISSION_WRITE_FILE = 2;

	// cached ids of activity options
	int themeId = -1;

	// widgets
	protected RecyclerView.LayoutManager layoutManager = null;
	protected RecyclerView recyclerView = null;
	IndexAdapter adapter = null;

	// fields
	private int lastIndex = -1;
	/**
	 * Read once when the activity is constructed; it gates the menu entry, the context-menu
	 * handler and every branch of setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	/**
	 * True only between starting a direct WallpaperManager stream and either its failure or the
	 * toast shown by WallpaperReceiver, so wallpaper changes made elsewhere produce no toast.
	 */
	private boolean wallpaperPending = false;
	
	// cached members
	int permissionRequestCode;
	/**
	 * Holds the position chosen in the context menu so that it survives the permission prompt and
	 * onRequestPermissionsResult can still apply it.
	 */
	private int selectedItemId;

	// layout attributes
	private int thumbnailSize = 0;
	/**
	 * Both layout values are computed in onCreate before the adapter is built; PhotoViewHolder
	 * reads thumbnailSize when each holder is created, so they must be set first.
	 */
	private int columnCount = 0;

	/**
	 * 1 selects a grid with spacing; 0 or any other value falls back to a vertical list without
	 * the decoration.
	 */
	private int layoutMode = 1;

	// listeners to handle changes in the wallpaper settings
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	@Override
	protected
	void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected
	boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected
	boolean isParentReachable()
	{
		return parentChecker.check(this, "material");
	}

	@Override
	protected
	String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected
	String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery135263_activity_title);
	}

	@Override
	public
	String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected
	boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected
	boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public
	void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// register the wallpaper change listener
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registration here is paired with unregisterReceiver in onDestroy; removing either side
		// leaks the receiver or makes the unregister call throw.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		// determine the current theme
		if (themeId == -1)
		{
			// The theme id is loaded only while it still holds the -1 default.
			themeId = AppConfig.loadThemeId(this);
		}

		// set the toolbar title
		setToolbarTitle(R.string.Gallery135263_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display defaultDisplay = windowManager.getDefaultDisplay();
			
			// Each column starts at a third of the shorter screen side; for a 1080x1920 portrait
			// screen the base size is min(360, 640) = 360, giving 1080 / 360 = 3 columns.
			int baseSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
			columnCount = defaultDisplay.getWidth() / baseSize;
			// Rounds the column count up when the width does not divide evenly; for a 1920x1080
			// landscape screen the base is 360, 1920 / 360 = 5 and 5 < 5.33, so 6 columns are
			// used.
			if (columnCount < (double)defaultDisplay.getWidth() / baseSize) ++columnCount;
			// Thumbnails shrink to fill the width exactly; in the landscape example each one is
			// 1920 / 6 = 320 pixels square.
			thumbnailSize = defaultDisplay.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);
			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new IndexAdapter(this);
			if (layoutMode == 1) {
				// Spacing is added only in grid mode, where it separates the thumbnail cells.
				recyclerView.addItemDecoration(
						new GridSpacingDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
		}
		AdBanner.show(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public
	boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public
	boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public
	boolean onContextItemSelected(MenuItem item) {
		// The item id is the adapter position stored in onCreateContextMenu; -1 means the holder
		// had no position (RecyclerView.NO_POSITION) and is left to the superclass.
		final int photoIndex = item.getItemId();
		if (photoIndex == MENU_NONE) {
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId()) {
			case MENU_WALLPAPER: {
				if (wallpaperEnabled) {
					// save the callback data
					permissionRequestCode = PERMISSION_WRITE_FILE;
					selectedItemId = photoIndex;

					// Without write permission, either an explanation dialog is shown whose OK
					// button requests it and whose Cancel drops the action, or the permission is
					// requested at once; either way the wallpaper is set later in
					// onRequestPermissionsResult.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// check if the app needs to show the UI that explains why the app needs the permission
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// display UI and wait for user interaction
							String permissionExplanation = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
								@Override
								public
								void onClick(DialogInterface dialog, int which) {
									switch (which){
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery135263.this,
													new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
													permissionRequestCode);
											break;

										case DialogInterface.BUTTON_NEGATIVE:
											// no action needed
											break;
									}
								}
							};
							
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(permissionExplanation)
								.setPositiveButton(android.R.string.ok, dialogClickListener)
								.setNegativeButton(android.R.string.cancel, dialogClickListener)
								.create()
								.show();
						}
						else {
							// no explanation needed, we can request the permission
							ActivityCompat.requestPermissions(this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
									PERMISSION_WRITE_FILE);
						}
					}
					else {
						// permission has been granted, continue as usual
						setAsWallpaper(selectedItemId);
					}
				}
				break;
			}

			case 2:
				break;

			case MENU_SHARE: {
				if (shareEnabled) {
					// A null intent means sharing is off or the photo has no file entry, so
					// nothing is started.
					Intent sharingIntent = createPhotoShareIntent(photoIndex);
					if (sharingIntent != null) {
						startActivity(sharingIntent);
					}
				}
				break;
			}

			default:
				return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	protected
	void onResume() {
		super.onResume();
	}

	@Override
	protected
	void onPause() {
		super.onPause();
	}

	@Override
	protected
	void onStart() {
		super.onStart();
	}

	@Override
	protected
	void onStop() {
		super.onStop();
	}

	@Override
	public
	void onDestroy() {
		super.onDestroy();

		// unregister the wallpaper change listener
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public
	void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public
	void onRequestPermissionsResult(int requestCode,
			String permissions[],
			int[] grantResults) {
		switch (requestCode) {
			// On a grant the wallpaper is set from the position saved before the request; a
			// denial, or a cancelled request with empty arrays, drops the action without any
			// message.
			case PERMISSION_WRITE_FILE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 &&
					grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission granted, set the selected photo as wallpaper
					setAsWallpaper(selectedItemId);
				}
				break;
			}
			
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	private
	void launchContentView(int position) {
		try {
			// the content activity is looked up by name
			Class contentClass = Class.forName("com.pelvador.co.Gallery135263_Content");
			// The content activity receives the tapped position as "index_position"; if it is
			// already in the back stack, CLEAR_TOP closes the activities above it. When the class
			// cannot be found the tap does nothing.
			Intent intent = new Intent(this, contentClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);
		}
		catch (ClassNotFoundException ex) {
			// ignored
		}
	}

	public final
	class IndexAdapter extends RecyclerView.Adapter {
		private Context context = null;
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		/**
		 * Thumbnails come from this array while full photos come from
		 * R.array.Gallery135263_photo_files in getPhotoPath; both are indexed by the same adapter
		 * position, so their entries must line up.
		 */
		int photoArrayId = R.array.Gallery135263_photo_index_files;
		Resources resources = getResources();
		/**
		 * Read once when the adapter is constructed, which fixes the item count for its lifetime.
		 */
		String photoNames[] = resources.getStringArray(photoArrayId);

		public IndexAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
		}

		@Override
		public final
		RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view);
		}

		@Override
		public final
		void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
			if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
				String thumbnailPath = "Gallery135263/gallery_767841_542273_135263/" + photoNames[position];

				ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, thumbnailPath);

				final ImageView imageView = photoViewHolder.thumbnail;
				// The path tag marks which image this view expects. If the cache already holds the
				// drawable it is shown at once and the tag cleared; otherwise the tag stays, and
				// the task built for this view and path is the one given to the cache.
				imageView.setTag(thumbnailPath);

				BitmapDrawable result = imageCache.get(thumbnailPath, task);
				if (result != null) {
					// set the thumbnail image if it is already loaded
					imageView.setImageDrawable(result);
					imageView.setTag(null);
				}
			}
		}

		@Override
		public final
		int getItemCount() {
			return photoNames.length;
		}

		public final
		class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			public
			PhotoViewHolder(View itemView) {
				super(itemView);

				itemView.setOnClickListener(this);
				// The context-menu listener is attached only when at least one action is on, so a
				// long press shows no menu when both are off.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces square thumbnails of the size computed in onCreate, whatever the
					// layout file declares.
					LinearLayout.LayoutParams params =
						new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public final void onClick(View v) {
				// May be -1 while the adapter is being updated; the value is passed to the content
				// activity unchanged.
				final int itemPosition = getAdapterPosition();

				// open the content activity for the selected photo
				launchContentView(itemPosition);
			}

			@Override
			public final void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo info) {
				int position = getAdapterPosition();
				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// Group id picks the action and item id carries the position, matching what
					// onContextItemSelected unpacks.
					contextMenu.add(MENU_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					contextMenu.add(MENU_SHARE, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final
		void onReceive(Context context, Intent intent) {
			// The broadcast fires for any wallpaper change, but the toast appears only when this
			// activity started one.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private
	void setAsWallpaper(int photoIndex) {
		if (wallpaperEnabled) {
			// Below API level 9 the asset is streamed straight into WallpaperManager unless
			// WallpaperHelper asks for the chooser route; otherwise the photo is exported to
			// storage and handed to another app.
			final boolean beforeGingerbread = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD;
			final boolean useChooser = WallpaperHelper.useChooser();
			if (beforeGingerbread && !useChooser) {
				// set the wallpaper directly from the asset stream
				if (wallpaperEnabled) {
					String uriPath = getPhotoPath(photoIndex);
					if (uriPath != "") {
						try {
							// Set before setStream so that a change broadcast arriving during the
							// call already finds the flag raised.
							wallpaperPending = true;
							AssetManager am = getResources().getAssets();
							InputStream photoStream = am.open(uriPath);
							WallpaperManager wpm = WallpaperManager.getInstance(this);
							try {
								wpm.setStream(photoStream);
							} finally {
								// The stream is closed even when setStream throws; an IOException
								// from either call is caught below and clears the pending flag.
								photoStream.close();
							}
							getActivityTitleForAnalytics();
						}
						catch (IOException ex) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
			else {
				if (wallpaperEnabled) {
					String uriPath = getPhotoPath(photoIndex);
					if (uriPath != "") {
						// Copies the photo into public pictures storage and returns a file URI for
						// the copy.
						Uri resourceUri = exportPhotoToStorage(photoIndex, wallpaperEnabled);

						// setup an intent to hand the exported photo to a wallpaper app
						Intent stillIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						// look up or register the exported photo in the media store
						Uri photoUri = null;
						// The file URI's path is the absolute filesystem path, which the media
						// store records in its DATA column.
						File file = new File(resourceUri.getPath());
						String path = file.getAbsolutePath();
						// Looks for an existing media-store row whose DATA equals this path; a row
						// with id 42, for example, becomes EXTERNAL_CONTENT_URI with "42"
						// appended.
						Cursor cr = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
								MediaStore.Images.Media.DATA + "=? ",
								new String[]{path}, null);
						if (cr != null && cr.moveToFirst()) {
							int id = cr.getInt(cr.getColumnIndex(MediaStore.Images.Media._ID));
							Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							photoUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
						}
						else if (file.exists()) {
							// The scan broadcast sent during export does not wait for indexing, so
							// a row may not exist yet; one is inserted directly when the file is
							// present.
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, path);
							photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cr != null) {
							cr.close();
						}
						// With no media-store URI the request ends silently and no chooser is
						// shown.
						if (photoUri != null) {
							stillIntent.setDataAndType(photoUri, "image/*");
							stillIntent.putExtra("mimeType", "image/*");
							// The grant flags let whichever app the user picks open the content
							// URI.
							stillIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
									Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent wallpaperIntent = Intent.createChooser(stillIntent, getString(R.string.set_as_chooser_title));
							// Makes the chooser start as a new task.
							wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(wallpaperIntent);
							}
							catch (ActivityNotFoundException ex) {
								// With no app able to take the photo, the system wallpaper chooser
								// is used when available, otherwise the asset is streamed straight
								// into WallpaperManager.
								if (WallpaperHelper.hasWallpaperChooser())
								{
									WallpaperHelper.openWallpaperChooser(this);
								}
								else
								{
									try {
										if (uriPath != "") {
											// Same direct route as the pre-Gingerbread branch,
											// including the pending flag that WallpaperReceiver
											// checks.
											wallpaperPending = true;
											AssetManager am = getResources().getAssets();
											InputStream photoStream = am.open(uriPath);
											WallpaperManager wpm = WallpaperManager.getInstance(this);
											try {
												wpm.setStream(photoStream);
											} finally {
												photoStream.close();
											}
											getActivityTitleForAnalytics();
										}
									}
									catch (IOException ex2) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
									catch (NullPointerException ex2) {
										// ignored
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private
	Uri exportPhotoToStorage(int photoIndex, boolean wallpaper) {
		// Empty defaults are replaced below once the asset's file name is known.
		String fileName = "";
		String fileExt = "";

		File destinationDir = null;

		String uriPath = getPhotoPath(photoIndex);
		if (uriPath != "") {
			Uri sourceUri = Uri.parse(uriPath);
			if (sourceUri != null) {
				String sourceFile = sourceUri.getLastPathSegment();
				int extIndex = sourceFile.lastIndexOf(".");
				fileName = sourceFile;
				fileExt = sourceFile.substring(extIndex);
				// For wallpaper the name becomes "wallpaper" with the source extension, so
				// "photo.jpg" is saved as "wallpaper.jpg", or as a numbered variant when that file
				// exists.
				if (wallpaper) {
					if (sourceFile != null && !"".equals(sourceFile)) {
						fileName = "wallpaper";
						extIndex = sourceFile.lastIndexOf(".");
						fileExt = sourceFile.substring(extIndex);
					} else {
						fileName = "wallpaper";
						fileExt = ".jpg";
					}
				} else if (sourceFile == null || "".equals(sourceFile)) {
					fileName = "image";
					fileExt = ".jpg";
				}
				// API 8 and later use the public pictures directory; older builds build the same
				// subfolder under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destinationDir = new File(
							Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES
							), File.separator + "Acrylic Nails");
				} else {
					destinationDir = new File(Environment.getExternalStorageDirectory() +
							File.separator + "Pictures" +
							File.separator + "Acrylic Nails");
				}
				// Creates the whole directory tree if it is missing, since the copy below cannot
				// create parent folders.
				if (!destinationDir.exists()) {
					destinationDir.mkdirs();
				}
				Uri resourceUri = null;
				String destinationPath = destinationDir.getAbsolutePath();
				if (destinationPath != null) {
					destinationPath = makeUniqueFilePath(destinationPath, fileName, fileExt);
				}
				if (destinationPath != null) {
					resourceUri = Uri.parse(destinationPath);
				}
				File destinationFile = null;
				if (resourceUri != null) {
					destinationFile = new File(resourceUri.getPath());
				}
				if (destinationFile != null) {
					try {
						// openFd throws an IOException for assets that are stored compressed,
						// which ends in the catch below like a failed copy.
						AssetFileDescriptor afd = getResources().getAssets().openFd(uriPath);
						copyAssetToFile(afd, destinationFile);
						// Asks the media scanner to index the new file so that gallery apps can
						// see it.
						Intent invalidateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resourceUri);
						sendBroadcast(invalidateIntent);
					} catch (IOException ex) {
						ex.printStackTrace();
						// Removes any partly written copy so no broken image is left behind.
						destinationFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				// The URI is returned even if the copy failed; the failure is shown and no file
				// is left there.
				return resourceUri;
			}
		}
		return null;
	}

	private
	Intent createPhotoShareIntent(int photoIndex) {
		// format the text to be shared
		Intent shareIntent = shareEnabled ?
				new Intent(Intent.ACTION_SEND) : null;
		if (shareIntent != null)
		{
			// The MIME type is fixed as JPEG whatever the asset's extension.
			shareIntent.setType("image/jpeg");

			// share the photo through the asset content provider
			String uriPath = getPhotoPath(photoIndex);
			if (uriPath != "")
			{
				Uri resourceUri = null;
				// The photo is shared as a content URI through the app's own provider with the
				// asset path appended, so nothing is copied to storage and no storage permission
				// is needed.
				resourceUri = Uri.parse("content://com.pelvador.co.provider.FileAssetProvider/" + uriPath);

				shareIntent.putExtra(Intent.EXTRA_STREAM, resourceUri);

				// create a title for the sharing dialog
				shareIntent = Intent.createChooser(shareIntent,
						getString(R.string.share_using));
			}
			else
			{
				// Null tells the caller there is nothing to share.
				shareIntent = null;
			}
		}

		return shareIntent;
	}

	private String getPhotoPath(int photoIndex)
	{
		String uriPath = "";
		String[] photoAssets = getResources().getStringArray(R.array.Gallery135263_photo_files);
		// An empty entry yields an empty path, which each caller checks before using it.
		if (!photoAssets[photoIndex].equals(""))
			uriPath = "Gallery135263/gallery_767841_542273_135263/" + photoAssets[photoIndex];
		return uriPath;
	}

	private static
	String makeUniqueFilePath(String destinationPath, String fileName, String fileExt)
	{
		String fullFileName = fileName + fileExt;
		File destFile = new File(destinationPath, fullFileName);
		int fileNum = 0;
		// Appends a growing number until the name is free: with "wallpaper.jpg" and
		// "wallpaper1.jpg" present, the loop ends at "wallpaper2.jpg".
		while (destFile.exists()) {
			++fileNum;
			fullFileName = fileName + fileNum + fileExt;
			destFile = new File(destinationPath, fullFileName);
		}
		return "file://" + destinationPath + File.separator + fullFileName;
	}

	private static
	void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
		IOException ioError = null;
		BufferedInputStream inStream = null;
		BufferedOutputStream outStream = null;
		try {
			// The asset is copied in 8 KiB chunks; read returns -1 only at end of stream.
			byte[] buffer = new byte[8192];

			inStream = new BufferedInputStream(afd.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(destFile));

			int length;
			while ((length = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, length);
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
			// A copy error is kept rather than thrown at once, so that both streams are still
			// closed.
			ioError = ex;
		}
		finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			}
			catch (IOException ex) {
				ex.printStackTrace();
				// A failure while closing replaces any earlier copy error as the one thrown.
				ioError = ex;
			}
			// The kept error is rethrown only after closing has been attempted, so the caller
			// still sees failures that happened partway through a copy.
			if (ioError != null) throw ioError;
		}
	}

}
