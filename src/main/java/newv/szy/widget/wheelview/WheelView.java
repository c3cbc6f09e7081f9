/*
 * Draws a vertical picker from a WheelViewAdapter and turns drags into item changes. currentItem
 * is the selected index, and scrollOffset is the part of a drag not yet counted as whole rows.
 * onDraw places each row at its distance from currentItem, shifted by scrollOffset. onTouchEvent
 * moves currentItem each time the offset passes a full row height, then rounds to the nearest item
 * on release. Every change goes through setCurrentItem, which clamps the index and notifies
 * listeners only when it differs.
 */
package newv.szy.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import newv.szy.widget.wheelview.adapter.WheelViewAdapter;

/**
 * Vertical wheel picker: shows the items of its adapter in rows, the current item in the middle.
 * Dragging scrolls the rows; on release it settles on the nearest item and tells the changing
 * listeners.
 */
public class WheelView extends View {
	/**
	 * The measured height fits five rows; onDraw also draws one more row above and below, so rows
	 * sliding in during a drag show up.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * Twice the text size: for a 36 px text size a row is 72 px high.
	 */
	private final int itemHeight;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	/** Drag distance in pixels not yet turned into an item change. */
	private float scrollOffset;
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.GRAY);
		itemHeight = (int) (textSize * 2);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		scrollOffset = 0;
		// Keeps currentItem in range when the new adapter is shorter; an empty adapter gives 0.
		// Listeners are not told.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects an item (clamped to the adapter's range) and tells the listeners if it changed. */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Loops over a copy, so a listener that adds a listener during the callback does not
			// break the iteration.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for two row heights of width beyond the suggested minimum; resolveSize lets the
		// parent's spec override both sizes.
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth() + itemHeight * 2, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (viewAdapter == null) {
			return;
		}
		// Moves the baseline by half of ascent plus descent (ascent is negative), which centres
		// the glyphs vertically on centerY.
		float baseline = centerY - (textPaint.ascent() + textPaint.descent()) / 2f;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			// For five visible items, i runs from -3 to 3; a row is drawn only when the adapter
			// returns text for that index.
			CharSequence text = viewAdapter.getItemText(currentItem + i);
			if (text != null) {
				float y = baseline + i * itemHeight + scrollOffset;
				textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(text.toString(), getWidth() / 2f, y, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// Whole rows dragged past the middle move the current item (dragging down shows
			// earlier items).
			int rows = (int) (scrollOffset / itemHeight);
			if (rows != 0) {
				// For example, with itemHeight 72, scrollOffset 150 and currentItem 5, rows is 2,
				// so the target is 3 and 144 is taken off, which leaves 6. When the target is
				// clamped, only the rows actually moved are subtracted.
				int target = Math.max(0, Math.min(viewAdapter == null ? 0 : viewAdapter.getItemsCount() - 1,
						currentItem - rows));
				scrollOffset -= (currentItem - target) * itemHeight;
				setCurrentItem(target);
				// Because && binds tighter than ||, this drops a further downward offset at the
				// first item or an upward one at the last, so the wheel cannot drift past its
				// ends.
				if (target == 0 && scrollOffset > 0 || viewAdapter != null
						&& target == viewAdapter.getItemsCount() - 1 && scrollOffset < 0) {
					scrollOffset = 0;
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Settle on the nearest item.
			int step = Math.round(scrollOffset / itemHeight);
			scrollOffset = 0;
			setCurrentItem(currentItem - step);
			invalidate();
			return true;
		}
		// Any other action gets the View's default handling.
		return super.onTouchEvent(event);
	}
}
