/*
 * Builds alarm snapshot rows in code, each with a thumbnail, the time and the camera name, and
 * keeps the views in a RowHolder stored as the row's tag. getView shows a cached thumbnail or
 * starts a ThumbTask. That task fetches the bytes with ImageDownloadTask.fetch off the UI thread
 * and decodes a downsampled bitmap. In onPostExecute, on the UI thread, it caches the bitmap and
 * shows it only if the ImageView still carries its url as tag.
 */
package szy.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import szy.image.ImageDownloadTask;

/**
 * Rows of alarm snapshots: a thumbnail loaded from the url, the time and the camera name. The
 * arrays are parallel; the urls give the row count. Thumbnails are kept per url while the adapter
 * lives.
 */
public class ImageListAdapter extends BaseAdapter {

	/**
	 * Target length in pixels of the image's shorter side when choosing the sample size.
	 */
	private static final int THUMB_SIZE = 160;

	protected final Activity activity;
	protected final String[] urls;
	protected final String[] times;
	protected final String[] cameraNames;
	protected final String[] cameraIds;
	/**
	 * Filled in onPostExecute and read in getView, both on the UI thread; entries are never
	 * removed while the adapter lives.
	 */
	private final Map<String, Bitmap> thumbs = new HashMap<String, Bitmap>();

	public ImageListAdapter(Activity activity, String[] urls, String[] times, String[] cameraNames,
			String[] cameraIds) {
		this.activity = activity;
		this.urls = urls;
		this.times = times;
		this.cameraNames = cameraNames;
		this.cameraIds = cameraIds;
	}

	@Override
	public int getCount() {
		// Only the urls decide the row count; shorter time or name arrays are handled in getView.
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		if (convertView == null) {
			holder = new RowHolder();
			float density = activity.getResources().getDisplayMetrics().density;
			LinearLayout row = new LinearLayout(activity);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
			holder.image = new ImageView(activity);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(holder.image, new LinearLayout.LayoutParams((int) (96 * density), (int) (72 * density)));
			LinearLayout texts = new LinearLayout(activity);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding((int) (8 * density), 0, 0, 0);
			holder.time = new TextView(activity);
			holder.name = new TextView(activity);
			texts.addView(holder.time);
			texts.addView(holder.name);
			row.addView(texts);
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		// A missing entry in a shorter parallel array shows as empty text instead of indexing past
		// its end.
		holder.time.setText(position < times.length ? times[position] : "");
		holder.name.setText(position < cameraNames.length ? cameraNames[position] : "");
		String url = urls[position];
		// Marks which url this possibly recycled ImageView now stands for, so a late ThumbTask
		// result for an earlier url is not shown here.
		holder.image.setTag(url);
		Bitmap thumb = thumbs.get(url);
		// A null bitmap clears the image left over from the row's previous url until the download
		// finishes.
		holder.image.setImageBitmap(thumb);
		// An empty url starts no download, so that row stays without an image.
		if (thumb == null && url.length() > 0) {
			new ThumbTask(holder.image, url).execute();
		}
		return convertView;
	}

	private static class RowHolder {
		ImageView image;
		TextView time;
		TextView name;
	}

	/** Loads one thumbnail and shows it if the row still shows the same url. */
	private class ThumbTask extends AsyncTask<Void, Void, Bitmap> {
		private final ImageView image;
		private final String url;

		ThumbTask(ImageView image, String url) {
			this.image = image;
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				byte[] data = ImageDownloadTask.fetch(url);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first decode only reads the image's width and height, without allocating
				// pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				// Example: a 1280x720 image gives 720 / 160 = 4, so it decodes at 320x180; a short
				// side under 320 px gives 1, which is full size.
				opts.inSampleSize = Math.max(1, Math.min(opts.outWidth, opts.outHeight) / THUMB_SIZE);
				opts.inJustDecodeBounds = false;
				return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				thumbs.put(url, bitmap);
				// The row may have been recycled for another url while the download ran; only a
				// matching tag gets the bitmap.
				if (url.equals(image.getTag())) {
					image.setImageBitmap(bitmap);
				}
			}
		}
	}
}
