/*
 * Shows the photos bundled in the app's assets as a grid and lets the user open one, share it or
 * set it as wallpaper. A tap sends the adapter position to a detail activity, while a long-press
 * builds a context menu whose item ids carry that position back into onContextItemSelected.
 * Setting a wallpaper first needs storage permission, and the position is kept in pendingPosition
 * until the permission result arrives. setWallpaper then copies the asset into the public Pictures
 * folder and hands a MediaStore Uri to a "set as" chooser, or writes the asset straight to
 * WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy clears
 * wallpaperPending and shows the success toast after a direct write.
 */
package melnobex.zebra.wallpapers;

import android.Manifest;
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
import android.provider.MediaStore.Images.Media;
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

/**
 * The activity acts as its own PhotoClickListener, so the adapter's view holders call back into
 * onPhotoClick.
 */
public class Gallery70980 extends AndromoActivity implements PhotoClickListener {
	/**
	 * Stays true in this code; it gates the share menu item and, with canSetWallpaper, whether
	 * view holders register a context menu at all.
	 */
	private static boolean canShare = true;
	/**
	 * Computed once when the class loads; when false, no wallpaper menu item is added and
	 * setWallpaper does nothing.
	 */
	private static boolean canSetWallpaper = ! DeviceCapabilities.isWatchOrTelevision();
	private static AndromoActivity.ParentResolver parentResolver = new AndromoActivity.ParentResolver();
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	/**
	 * Set to 2 before asking for permission; the rationale dialog passes it to requestPermissions,
	 * so it must match the case handled in onRequestPermissionsResult.
	 */
	int pendingRequestCode;
	private int columnCount = 0;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a plain vertical
	 * list.
	 */
	private int layoutMode = 1;
	private int pendingIndex = -1;
	/**
	 * Adapter position remembered while the permission request is outstanding, then reused by
	 * onRequestPermissionsResult.
	 */
	private int pendingPosition;
	/**
	 * Set just before a direct WallpaperManager write and cleared on IOException or by the
	 * receiver, so a wallpaper changed by another app shows no toast here.
	 */
	private boolean wallpaperPending = false;
	int themeResId = -1;
	private int thumbnailSize = 0;

	private Uri copyAssetToGallery(int position, boolean forWallpaper) {
		Uri copiedFile = null;
		String assetPath = getPhotoPath(position);
		if ("" != assetPath) {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String assetName = assetUri.getLastPathSegment();
				String assetExtn = assetName.substring(assetName.lastIndexOf("."));
				// For a wallpaper the base name is replaced but the extension kept, e.g.
				// "zebra3.png" becomes "wallpaper.png", then "wallpaper1.png" if that file already
				// exists.
				if (forWallpaper) {
					if ((assetName == null) || ("".equals(assetName))) {
						assetName = "wallpaper";
						assetExtn = ".jpg";
					} else {
						assetExtn = assetName.substring(assetName.lastIndexOf("."));
						assetName = "wallpaper";
					}
				} else {
					if ((assetName == null) || ("".equals(assetName))) {
						assetName = "image";
						assetExtn = ".jpg";
					}
				}
				File toFile = null;
				File directory = null;
				// FROYO added the public Pictures directory lookup; older builds assemble the same
				// path by hand from external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Zebra Wallpapers");
				} else {
					directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Zebra Wallpapers");
				}
				// Creates the folder on first use so the copy has somewhere to land.
				if (! directory.exists()) {
					directory.mkdirs();
				}
				String destinationDirectory = directory.getAbsolutePath();
				if (null != destinationDirectory) {
					String destinationName = Gallery70980.uniqueFileUri(destinationDirectory, assetName, assetExtn);
					if (null != destinationName) {
						Uri destinationUri = Uri.parse(destinationName);
						copiedFile = destinationUri;
						if (destinationUri != null) {
							toFile = new File(copiedFile.getPath());
						}
					}
					if (null != destinationName) {
						if (null != toFile) {
							try {
								// AssetManager.openFd works only on assets stored uncompressed;
								// otherwise it throws IOException, which is caught below and
								// leaves no media scan.
								Gallery70980.copyStream(getResources().getAssets().openFd(assetPath), toFile);
								// Asks the media scanner to index the new file so it shows in
								// galleries and the MediaStore lookup in setWallpaper can find it.
								Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copiedFile);
								sendBroadcast(mediaScanIntent);
							}
							catch (IOException exception) {
								exception.printStackTrace();
							}
						}
					}
				}
			}
		}
		return copiedFile;
	}

	private static String uniqueFileUri(final String path, final String name, final String extn) {
		int suffix = 0;
		String uniqueName = name + extn;
		File uniqueFile = new File(path, uniqueName);
		while (uniqueFile.exists()) {
			suffix += 1;
			uniqueName = name + suffix + extn;
			uniqueFile = new File(path, uniqueName);
		}
		return "file://" + path + File.separator + uniqueName;
	}

	/**
	 * Streams the asset through an 8 KB buffer into toFile, closing both streams in finally and
	 * rethrowing any IOException to the caller.
	 */
	private static void copyStream(AssetFileDescriptor assetFileDescriptor, File toFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(assetFileDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(toFile));
			int bytesRead;
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			}
			catch (IOException exception) {
				exception.printStackTrace();
				throw exception;
			}
		}
	}

	/**
	 * Maps a position to an asset path under Gallery70980/gallery_518769_182190_70980, or "" for
	 * an empty entry. It reads photo_files while the grid reads photo_index_files, so a position
	 * must mean the same photo in both arrays; an out-of-range position throws.
	 */
	private String getPhotoPath(int position) {
		String photoPath = "";
		String[] sourceFiles = getResources().getStringArray(R.array.Gallery70980_photo_files);
		if (! "".equals(sourceFiles[position])) {
			photoPath = "Gallery70980" + "/" + "gallery_518769_182190_70980" + "/" + sourceFiles[position];
		}
		return photoPath;
	}

	/**
	 * With GINGERBREAD or later, or when PermissionHelper allows it, the photo goes through a "set
	 * as" chooser with a direct write as fallback; otherwise the asset is written straight to
	 * WallpaperManager.
	 */
	private void setWallpaper(int position) {
		if (canSetWallpaper) {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (PermissionHelper.isWallpaperAllowed())) {
				if (canSetWallpaper) {
					String imagePath = getPhotoPath(position);
					if (imagePath != "") {
						Uri imageUri = copyAssetToGallery(position, canSetWallpaper);
						File wallpaperFile = new File(imageUri.getPath());
						String wallpaperPath = wallpaperFile.getAbsolutePath();
						Uri contentUri = null;
						// Looks up the copied file's MediaStore row by path; if the scanner has
						// not indexed it yet, a row is inserted for the path so a content Uri
						// exists either way.
						final Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID }, Media.DATA + "=? ", new String[] { wallpaperPath }, null);
						if ((cursor != null) && (cursor.moveToFirst())) {
							int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
							contentUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else {
							if (wallpaperFile.exists()) {
								ContentValues values = new ContentValues();
								values.put(Media.DATA, wallpaperPath);
								contentUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						if (cursor != null) {
							cursor.close();
						}
						if (contentUri != null) {
							final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(contentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// Lets whichever app the user picks read the MediaStore content Uri.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							boolean setAsDone = false;
							getActivityTitleForAnalytics();
							try {
								startActivity(chooserIntent);
								setAsDone = true;
							}
							catch (ActivityNotFoundException notFoundException) {
								// When the chooser cannot be started and PermissionHelper reports
								// the default wallpaper app case, the wallpaper role is requested
								// and the direct fallback is skipped.
								if (PermissionHelper.isDefaultWallpaperApp()) {
									PermissionHelper.requestWallpaperRole(this);
									return;
								}
							}
							// Runs only when the chooser did not start.
							if (! setAsDone) {
								// No app can handle "set as", so set the wallpaper directly
								try {
									if (imagePath != "") {
										try {
											// Set before setStream so the ACTION_WALLPAPER_CHANGED
											// broadcast from this write finds the flag true and
											// shows the success toast.
											wallpaperPending = true;
											InputStream inputStream = getResources().getAssets().open(imagePath);
											WallpaperManager manager = WallpaperManager.getInstance(this);
											try {
												manager.setStream(inputStream);
											}
											finally {
												inputStream.close();
											}
											getActivityTitleForAnalytics();
										}
										catch (IOException exception) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								}
								catch (NullPointerException nullPointerException) {}
							}
						}
					}
				}
			} else {
				// Builds without the chooser path set the wallpaper directly from the asset
				// stream, with the same pending flag and failure toast.
				String imagePath = this.getPhotoPath(position);
				if (imagePath != "") {
					try {
						this.wallpaperPending = true;
						InputStream inputStream = getResources().getAssets().open(imagePath);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						try {
							manager.setStream(inputStream);
						}
						finally {
							inputStream.close();
						}
						this.getActivityTitleForAnalytics();
					}
					catch (IOException exception) {
						this.wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	public final void onPhotoClick(int position) {
		try {
			Class<?> cls = Class.forName("melnobex.zebra.wallpapers.Gallery70980_Content");
			final Intent intent = new Intent(this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityNavigator.open(this, intent);
		}
		catch (ClassNotFoundException exception) {}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery70980_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentResolver.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		int position = item.getItemId();
		// A menu item's id is the adapter position it was added with. An item without a position
		// goes to the superclass instead.
		if (position != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case 1: {
					if (canSetWallpaper) {
						pendingRequestCode = 2;
						pendingPosition = position;
						// Storage write permission is needed because setWallpaper copies the asset
						// into the public Pictures folder.
						int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
							setWallpaper(pendingPosition);
						} else {
							// The rationale dialog requests permission only on the positive
							// button; cancel closes it and leaves pendingPosition unused.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String permissionRationale = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery70980.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
												break;
										}
									}
								};
								new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionRationale).setPositiveButton(android.R.string.ok, permissionListener).setNegativeButton(android.R.string.cancel, permissionListener).create().show();
							} else {
								// Literal 2 is the same request code that
								// onRequestPermissionsResult handles.
								ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
							}
						}
					}
					handled = true;
					break;
				}
				case 2: {
					handled = true;
					break;
				}
				case 3: {
					if (canShare) {
						Intent usingIntent = null;
						if (canShare) {
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							String filePath = getPhotoPath(position);
							if (filePath != "") {
								// Shares through the app's FileAssetProvider with the asset path
								// appended, declared as image/jpeg whatever the file's extension.
								Uri contentUri = Uri.parse("content://melnobex.zebra.wallpapers.provider.FileAssetProvider" + '/' + filePath);
								shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
								usingIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
						}
						if (null != usingIntent) {
							startActivity(usingIntent);
						}
					}
					handled = true;
					break;
				}
				default: {
					handled = super.onContextItemSelected(item);
					break;
				}
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before anything else so direct wallpaper writes are reported; unregistered in
		// onDestroy.
		registerReceiver(wallpaperReceiver, intentFilter);
		if (themeResId == -1) {
			themeResId = ThemeResolver.resolveTheme(this);
		}
		setToolbarTitle(R.string.Gallery70980_activity_title);
		this.recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// start with the minor dimension (width portrait, height landscape)
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// Calculate the column count based on the minor dimension
			int columns = display.getWidth() / thumbnailSize;
			// Rounds the column count up. Portrait 1080x1920: min(360, 640)=360, 1080/360=3
			// exactly, so 3 columns. Landscape 1920x1080: size 360, 1920/360=5 but 5.33 is larger,
			// so 6 columns.
			if (columns < (double) (display.getWidth()) / thumbnailSize) {
				columns += 1;
			}
			columnCount = columns;
			// Recomputes the cell size so the columns fill the width, e.g. 1920/6=320 in the
			// landscape case.
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutMode) {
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
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			if (layoutMode == 1) {
				// Spacing between cells is added only in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
		}
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		// The same ad load is repeated in onDelayedAdLoad.
		AdLoader.load(this, adLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.load(this, adLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(pendingPosition);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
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
		// The layout supplies the recycler and contentAdLayout views that onCreate looks up;
		// onCreate skips the grid setup if the recycler is absent.
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Static adapter whose item count is the length of the photo_index_files array; each cell is
	 * square with the size passed in from onCreate.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		String[] photoFiles;
		Resources resources;
		private final LayoutInflater inflater;
		private ThumbnailCache thumbnailCache = null;
		private PhotoClickListener clickListener;
		private int thumbnailSize;
		int arrayResId = R.array.Gallery70980_photo_index_files;

		public PhotoAdapter(final Context context, int cellSize, final PhotoClickListener listener) {
			inflater = LayoutInflater.from(context);
			thumbnailCache = ThumbnailCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(arrayResId);
			thumbnailSize = cellSize;
			clickListener = listener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The view is tagged with the file name before the cache lookup; a cache hit sets the
			// drawable at once and clears the tag, a miss leaves the tag and the task with the
			// cache.
			PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
			if ((photoHolder != null) && (photoHolder.thumbnail != null)) {
				String fileName = "Gallery70980" + "/" + "gallery_518769_182190_70980" + "/" + photoFiles[position];
				ThumbnailTask task = new ThumbnailTask(photoHolder.thumbnail, fileName);
				photoHolder.thumbnail.setTag(fileName);
				BitmapDrawable drawable = thumbnailCache.get(fileName, task);
				if (drawable != null) {
					photoHolder.thumbnail.setImageDrawable(drawable);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View layout = inflater.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(layout, thumbnailSize, clickListener);
		}

		/**
		 * Reads the outer class's static flags, so the context menu listener is registered only
		 * when wallpaper or share is available.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private PhotoClickListener photoClickListener;

			public PhotoViewHolder(View itemView, int thumbnailSize, final PhotoClickListener listener) {
				super(itemView);
				photoClickListener = listener;
				itemView.setOnClickListener(this);
				if ((canSetWallpaper) || (canShare)) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces each thumbnail to a square of the computed cell size.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view) {
				if (photoClickListener != null) {
					// getAdapterPosition can return RecyclerView.NO_POSITION while a layout is
					// pending; it is passed on unchanged.
					int position = getAdapterPosition();
					photoClickListener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// Each item carries the position as its id and the action as its group, which
				// onContextItemSelected decodes; NO_POSITION items go to the superclass.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Inner class so it can read and clear the activity's wallpaperPending flag.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		private WallpaperChangeReceiver() {
		}
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Toasts only for a change this activity started with a direct write, then clears the
			// flag so later changes stay silent.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
