/*
 * Static checks on the platform's wallpaper support and on whether this app is the default
 * wallpaper component, plus a request for the wallpaper role.
 */
package melnobex.zebra.wallpapers;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.res.Resources;
import android.os.Build;

public final class PermissionHelper {
	private static final String ROLE_WALLPAPER = "android.app.role.WALLPAPER";

	private PermissionHelper() {
	}

	// Whether the platform has WallpaperManager, which came with API level 5.
	public static boolean isWallpaperAllowed() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR);
	}

	// Whether the platform names this app as its default wallpaper component.
	public static boolean isDefaultWallpaperApp() {
		Resources system = Resources.getSystem();
		int id = system.getIdentifier("default_wallpaper_component", "string", "android");
		// An id of 0 means the platform lacks the resource; otherwise the component string must
		// start with this package.
		return (id != 0) && (system.getText(id, "").toString().startsWith("melnobex.zebra.wallpapers/"));
	}

	// Asks the user to hold the wallpaper role, which platforms from API level 29 grant through RoleManager.
	public static void requestWallpaperRole(Activity activity) {
		// Below API level 29 nothing is started and the call returns quietly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			RoleManager roleManager = activity.getSystemService(RoleManager.class);
			activity.startActivity(roleManager.createRequestRoleIntent(ROLE_WALLPAPER));
		}
	}
}
