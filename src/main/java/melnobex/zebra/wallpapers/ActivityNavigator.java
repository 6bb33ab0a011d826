/*
 * Starts the given intent from the given activity, with no flags added.
 */
package melnobex.zebra.wallpapers;

import android.app.Activity;
import android.content.Intent;

public final class ActivityNavigator {
	private ActivityNavigator() {
	}

	public static void open(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
