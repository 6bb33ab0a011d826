// Stand-in for the ad network, which is not rebuilt here: it loads no ad and leaves the ad area
// empty, so the screens run without it.
package melnobex.zebra.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
	private AdLoader() {
	}

	public static void load(Activity activity, LinearLayout adLayout) {
	}
}
