/*
 * Each screen subclasses AndromoActivity: onCreate installs the subclass's layout and, when asked,
 * a toolbar with an up arrow. Tapping that arrow asks ParentResolver for the first parent class
 * that resolves in this package, reopens it over the back stack and finishes the current screen.
 * If no parent resolves, the tap falls through to AppCompat's default handling.
 */
package melnobex.zebra.wallpapers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of every screen: its subclass gives the layout and says whether it has a toolbar and
 * a parent screen to go up to.
 */
public abstract class AndromoActivity extends AppCompatActivity {
	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract void setContentView();

	public void onDelayedAdLoad() {
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The layout is set here, so the subclass finds its views right after this call.
		setContentView();
		// When this returns true, the layout must hold a view with id toolbar.
		if (isToolbarEnabled()) {
			setSupportActionBar(findViewById(R.id.toolbar));
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	protected void setToolbarTitle(int title) {
		// The check lets screens without an action bar call this without failing.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(title);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent parent = ParentResolver.findParent(this);
			if (parent != null) {
				// Returns to the parent already on the back stack instead of stacking a new one.
				startActivity(parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	public static class ParentResolver {
		/**
		 * The style names how the parent is reached. The toolbar's up arrow is the only way here,
		 * so every style asks the same.
		 */
		public boolean isReachable(Context context, String style) {
			return (findParent(context) != null);
		}

		/**
		 * The first parent screen named by the activity that this app declares, or null.
		 */
		static Intent findParent(Context context) {
			// Any other context has no parent list, so it gets null.
			if (context instanceof AndromoActivity) {
				for (String className : ((AndromoActivity) context).getParentClassNamesArray()) {
					Intent intent = new Intent().setClassName(context, className);
					// resolveActivity skips names this package doesn't declare, so later entries
					// act as fallbacks; an empty array gives null.
					if (intent.resolveActivity(context.getPackageManager()) != null) {
						return intent;
					}
				}
			}
			return null;
		}
	}
}
