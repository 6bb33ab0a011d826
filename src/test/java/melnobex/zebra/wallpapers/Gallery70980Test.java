/*
 * Robolectric tests that drive the zebra gallery and its detail screen on a 1080 x 1920 px screen.
 * They cover thumbnail loading, the tap to the detail screen and back up, the long-press menu's
 * wallpaper and share actions, and the storage permission flow. Helpers long-press a cell and
 * return its dialog, poll the main looper while decoding runs on background threads, and compare
 * images by their dimensions.
 */
package melnobex.zebra.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 360 x 640 dp at xxhdpi (density 3.0) gives the 1080 x 1920 px the assertions assume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Gallery70980Test {
	private static final String FOLDER = "Gallery70980/gallery_518769_182190_70980/";
	/**
	 * The order must match R.array.Gallery70980_photo_files, since positions index both.
	 */
	private static final String[] PHOTOS = { "zebra_01.jpg", "zebra_02.jpg", "zebra_03.jpg" };

	@Test
	public void opensGridWithEachCellsThumbnail() throws Exception {
		Gallery70980 gallery = Robolectric.buildActivity(Gallery70980.class).setup().get();
		ActionBar actionBar = gallery.getSupportActionBar();
		assertEquals("Zebra Wallpapers", actionBar.getTitle());
		assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		// 1080 x 1920 px: cells of 360 px, three columns.
		assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		assertEquals(PHOTOS.length, recycler.getChildCount());
		Rect offsets = new Rect();
		recycler.getDecoratedBoundsWithMargins(recycler.getChildAt(1), offsets);
		// The child's left minus its decorated left is the decoration's left offset: 6 px, which
		// is half of 4 dp at density 3.
		assertEquals(6, recycler.getChildAt(1).getLeft() - offsets.left);
		// Thumbnails decode off the main thread, so the test waits for the last cell's drawable.
		awaitMain(() -> cell(recycler, PHOTOS.length - 1).getDrawable() != null);
		for (int position = 0; position < PHOTOS.length; position++) {
			// Only dimensions are compared: each cell must hold a decode of its own asset.
			assertEquals(assetSize(position), sizeOf(cell(recycler, position).getDrawable()));
		}
		// A re-bound cell takes its thumbnail from the cache at once.
		RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, 0);
		recycler.getAdapter().bindViewHolder(holder, 2);
		ImageView rebound = holder.itemView.findViewById(R.id.thumbnail);
		// The tag stays null on a cache hit, so no task is left waiting to overwrite the view.
		assertNull(rebound.getTag());
		assertEquals(assetSize(2), sizeOf(rebound.getDrawable()));
	}

	@Test
	public void thumbnailGoesOnlyToTheViewStillWaitingForIt() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		ImageView stale = new ImageView(context);
		// Set before the task is built, since ThumbnailTask reads the width in its constructor.
		stale.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
		// The view now waits for PHOTOS[1], while the task decodes PHOTOS[0].
		stale.setTag(FOLDER + PHOTOS[1]);
		ThumbnailTask task = new ThumbnailTask(stale, FOLDER + PHOTOS[0]);
		task.execute();
		awaitMain(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		// onPostExecute saw a different tag, so neither the drawable nor the tag changed.
		assertNull(stale.getDrawable());
		assertEquals(FOLDER + PHOTOS[1], stale.getTag());
	}

	@Test
	public void tapOpensDetailScreenWhoseUpArrowReturns() throws Exception {
		Gallery70980 gallery = Robolectric.buildActivity(Gallery70980.class).setup().get();
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		// Started activities are recorded rather than launched, so the intent is read back and the
		// detail screen is built from it.
		recycler.getChildAt(1).performClick();
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery70980_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("index_position", -1));
		Gallery70980_Content content = Robolectric.buildActivity(Gallery70980_Content.class, intent).setup().get();
		assertEquals(assetSize(1), sizeOf(((ImageView) content.findViewById(R.id.photo)).getDrawable()));
		// The up arrow shows, so some class in activity_001_classes resolves.
		assertEquals(ActionBar.DISPLAY_HOME_AS_UP, content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		// Home goes through ParentResolver: the gallery is restarted and the detail screen
		// finishes.
		shadowOf(content).clickMenuItem(android.R.id.home);
		assertEquals(Gallery70980.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
		assertTrue(content.isFinishing());
	}

	@Test
	public void setAsWallpaperCopiesThePhotoAndStartsTheChooser() throws Exception {
		Gallery70980 gallery = Robolectric.buildActivity(Gallery70980.class).setup().get();
		// Granted up front, so the save runs without a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AlertDialog menu = longPress(gallery, 1);
		assertEquals("Photo", shadowOf(menu).getTitle());
		ListAdapter items = menu.getListView().getAdapter();
		assertEquals(2, items.getCount());
		assertEquals("Set as wallpaper", ((MenuItem) items.getItem(0)).getTitle());
		assertEquals("Share", ((MenuItem) items.getItem(1)).getTitle());
		assertEquals(1, ((MenuItem) items.getItem(1)).getItemId());
		// The copy lands in the public Pictures folder under the app's name, followed by a media
		// scan broadcast and a chooser around ATTACH_DATA.
		shadowOf(menu).clickOnItem(0);
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Zebra Wallpapers");
		assertArrayEquals(assetBytes(1), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The authority media shows that the chooser gets a MediaStore URI rather than the file
		// path.
		assertEquals("media", attach.getData().getAuthority());
		// A second save keeps the first file and numbers the new one.
		shadowOf(longPress(gallery, 2)).clickOnItem(0);
		assertTrue(new File(folder, "wallpaper1.jpg").exists());
	}

	@Test
	public void withoutChooserTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
		Gallery70980 gallery = Robolectric.buildActivity(Gallery70980.class).setup().get();
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A change made elsewhere shows nothing.
		application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		// Idling delivers the queued broadcast to the gallery's receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
		// With activity checking on, startActivity throws ActivityNotFoundException for an intent
		// nothing resolves, so the gallery must set the wallpaper through WallpaperManager.
		shadowOf(application).checkActivities(true);
		shadowOf(longPress(gallery, 0)).clickOnItem(0);
		// The shadow's system wallpaper must have the asset's dimensions.
		assertEquals(assetSize(0), sizeOf(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
		application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		// Two broadcasts after one set must still give a single toast.
		application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storagePermissionIsAskedForAndItsAnswerFollowed() throws Exception {
		Gallery70980 gallery = Robolectric.buildActivity(Gallery70980.class).setup().get();
		ShadowActivity shadow = shadowOf(gallery);
		// Without a rationale due, the request goes out directly.
		shadowOf(longPress(gallery, 2)).clickOnItem(0);
		ShadowActivity.PermissionsRequest direct = shadow.getLastRequestedPermission();
		// 2 is the request code the gallery uses for the storage permission.
		assertEquals(2, direct.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, direct.requestedPermissions);
		// With one, the dialog explains first and its positive button asks.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		shadowOf(longPress(gallery, 2)).clickOnItem(0);
		android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(gallery.getString(R.string.file_save_permission_request), ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
		// Same object: showing the dialog alone issued no new request.
		assertSame(direct, shadow.getLastRequestedPermission());
		rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the click's handler send the new request.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(direct, shadow.getLastRequestedPermission());
		assertEquals(2, shadow.getLastRequestedPermission().requestCode);
		// A denial or an empty answer does nothing; a grant sets the pending photo.
		String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// Cleared, so the assertion below sees only what the results start.
		shadow.clearNextStartedActivities();
		gallery.onRequestPermissionsResult(2, permissions, new int[] { PackageManager.PERMISSION_DENIED });
		// Empty arrays, as when a request is cancelled, must not be read as a grant.
		gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
		assertNull(shadow.getNextStartedActivity());
		// Position 2 is pending from the earlier long presses.
		gallery.onRequestPermissionsResult(2, permissions, new int[] { PackageManager.PERMISSION_GRANTED });
		Intent attach = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
	}

	@Test
	public void shareHandsThePhotosBytesThroughTheProvider() throws Exception {
		Gallery70980 gallery = Robolectric.buildActivity(Gallery70980.class).setup().get();
		// Item 1 is Share; no storage permission is granted in this test.
		shadowOf(longPress(gallery, 2)).clickOnItem(1);
		Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream URI must read back the asset's exact bytes.
		try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(assetBytes(2), in.readAllBytes());
		}
		try {
			// A missing asset's IOException arrives as FileNotFoundException.
			gallery.getContentResolver().openInputStream(Uri.parse("content://melnobex.zebra.wallpapers.provider.FileAssetProvider/" + FOLDER + "missing.jpg"));
			fail("a missing asset opened");
		}
		catch (FileNotFoundException expected) {
		}
	}

	private static AlertDialog longPress(Gallery70980 gallery, int position) {
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		// The cell must consume the long press; idling then lets the dialog show.
		assertTrue(recycler.getChildAt(position).performLongClick());
		shadowOf(Looper.getMainLooper()).idle();
		// Cast to the framework AlertDialog, whereas the permission rationale is a support one.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static ImageView cell(RecyclerView recycler, int position) {
		return recycler.getChildAt(position).findViewById(R.id.thumbnail);
	}

	private static void awaitMain(BooleanSupplier done) throws InterruptedException {
		// Runs up to 500 rounds of 10 ms, about 5 s, and each idle runs onPostExecute calls posted
		// by finished tasks. A timeout doesn't fail here; the caller's assertions do.
		for (int i = 0; (i < 500) && (! done.getAsBoolean()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String assetSize(int position) throws IOException {
		byte[] bytes = assetBytes(position);
		// A full decode of the raw asset, the reference for every size check.
		return sizeOf(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
	}

	private static String sizeOf(Object image) {
		// Takes a BitmapDrawable or a Bitmap and gives width and height, for example "360x640".
		Bitmap bitmap = (image instanceof BitmapDrawable) ? ((BitmapDrawable) image).getBitmap() : (Bitmap) image;
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	private static byte[] assetBytes(int position) throws IOException {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(FOLDER + PHOTOS[position])) {
			return in.readAllBytes();
		}
	}
}
