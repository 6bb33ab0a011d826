// Stand-in for a platform class of API level 36 that Robolectric 4.18.1's WallpaperManager shadow
// names: the SDK 35 framework lacks it, and without it WallpaperManager can't load in tests.
package android.app.wallpaper;

/**
 * No members, unlike the platform class, which describes a wallpaper.
 */
public final class WallpaperDescription {
}
