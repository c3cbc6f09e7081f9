package szy.myviewflipper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

/**
 * ViewFlipper of picture views whose bitmaps can be freed at once with release().
 */
public class CustomerViewFlipper extends ViewFlipper {

	public CustomerViewFlipper(Context context) {
		super(context);
	}

	public CustomerViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Stops flipping, recycles the bitmaps shown by child ImageViews and removes the children. */
	public void release() {
		stopFlipping();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ImageView) {
				Drawable d = ((ImageView) child).getDrawable();
				((ImageView) child).setImageDrawable(null);
				if (d instanceof BitmapDrawable) {
					Bitmap bm = ((BitmapDrawable) d).getBitmap();
					if (bm != null && !bm.isRecycled()) {
						bm.recycle();
					}
				}
			}
		}
		removeAllViews();
	}
}
