/*
 * Reads the system-wide UI mode to tell whether the device is a watch or a television.
 */
package melnobex.zebra.wallpapers;

import android.content.res.Configuration;
import android.content.res.Resources;

public final class DeviceCapabilities {
	private DeviceCapabilities() {
	}

	// Whether this is a watch or a television, whose wallpaper the system keeps to itself.
	public static boolean isWatchOrTelevision() {
		// The mask keeps only the device-type bits, dropping the night-mode bits.
		int uiModeType = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
		return (uiModeType == Configuration.UI_MODE_TYPE_WATCH) || (uiModeType == Configuration.UI_MODE_TYPE_TELEVISION);
	}
}
