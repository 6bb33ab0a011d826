/*
 * Returns the theme resource id declared for the whole application.
 */
package melnobex.zebra.wallpapers;

import android.content.Context;

public final class ThemeResolver {
	private ThemeResolver() {
	}

	/**
	 * Every screen runs with the application's theme, since the manifest sets none per screen.
	 */
	public static int resolveTheme(Context context) {
		return context.getApplicationInfo().theme;
	}
}
