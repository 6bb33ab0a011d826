/*
 * Decodes an asset thumbnail in two passes on a background thread. The first pass reads only the
 * image's size; the second decodes at the chosen sample size. The result goes into ThumbnailCache
 * and then, back on the main thread, into the ImageView, but only if the view's tag still names
 * this file.
 */
package melnobex.zebra.wallpapers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset off the main thread, scaled down for its cell, and caches it.
 */
public class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {
	private final ImageView imageView;
	private final String fileName;
	private final Resources resources;
	private final int cellSize;

	public ThumbnailTask(ImageView imageView, String fileName) {
		this.imageView = imageView;
		this.fileName = fileName;
		resources = imageView.getResources();
		// Layout params must be set before construction, with an explicit pixel width.
		cellSize = imageView.getLayoutParams().width;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(options);
			// The largest power of two that keeps both sides at least as big as the cell.
			options.inSampleSize = 1;
			// Take 1440 x 2560 with a 360 px cell: halves of 720 and 360 pass and 180 fails, so
			// inSampleSize is 4 and the bitmap is 360 x 640.
			while ((options.outWidth / (options.inSampleSize * 2) >= cellSize) && (options.outHeight / (options.inSampleSize * 2) >= cellSize)) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			BitmapDrawable drawable = new BitmapDrawable(resources, decode(options));
			ThumbnailCache.getInstance(imageView.getContext()).put(fileName, drawable);
			return drawable;
		}
		catch (IOException exception) {
			// Null reaches onPostExecute, which then leaves the view alone.
			exception.printStackTrace();
			return null;
		}
	}

	private Bitmap decode(BitmapFactory.Options options) throws IOException {
		// Each pass opens a fresh stream, since the first pass consumes its stream.
		InputStream in = resources.getAssets().open(fileName);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		}
		finally {
			in.close();
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		// A recycled view may wait for another file by now: only the view still waiting for this
		// one takes it.
		if ((drawable != null) && (fileName.equals(imageView.getTag()))) {
			imageView.setImageDrawable(drawable);
			imageView.setTag(null);
		}
	}
}
