/*
 * Shows one full photo. onCreate lets AndromoActivity set the layout and toolbar, then takes the
 * file name at the intent's index from the gallery's photo list and decodes that asset into the
 * photo view. Its up arrow leads to the first resolvable class in activity_001_classes.
 */
package melnobex.zebra.wallpapers;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The detail screen: the photo at the position the gallery hands on in "index_position".
 */
public class Gallery70980_Content extends AndromoActivity {
	private static AndromoActivity.ParentResolver parentResolver = new AndromoActivity.ParentResolver();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setToolbarTitle(R.string.Gallery70980_activity_title);
		// A missing extra falls back to 0; an index past the array throws
		// ArrayIndexOutOfBoundsException.
		int position = getIntent().getIntExtra("index_position", 0);
		String fileName = getResources().getStringArray(R.array.Gallery70980_photo_files)[position];
		try {
			InputStream in = getAssets().open("Gallery70980" + "/" + "gallery_518769_182190_70980" + "/" + fileName);
			try {
				((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
			}
			finally {
				in.close();
			}
		}
		catch (IOException exception) {
			// A failed open leaves the photo view empty while the screen stays up.
			exception.printStackTrace();
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery70980_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Detail";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_001_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		// The up arrow shows only if some listed parent class resolves.
		return parentResolver.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_content_main);
	}
}
