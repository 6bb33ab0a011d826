/*
 * Callback that receives the adapter position of a tapped photo.
 */
package melnobex.zebra.wallpapers;

public interface PhotoClickListener {
	void onPhotoClick(int position);
}
