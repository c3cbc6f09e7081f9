/*
 * Draws a sliding on/off switch from bitmaps and keeps its own checked state in mChecked instead
 * of CheckBox's. Touches drag the handle between two limits; a short, still tap posts
 * PerformClickTask, and any other release starts an animation that AnimationTask steps every 16 ms
 * through DelayedTaskPoster. When the handle reaches a limit, a SetCheckedTask posted 10 ms later
 * calls setChecked, which puts the handle at rest and notifies the listeners.
 */
package com.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selnedor.R;

public class SwitchButton
  extends CheckBox
{
  /**
   * Read by AnimationTask; cleared by stopAnimation at a limit, which ends the reposting.
   */
  boolean mAnimating;
  private CompoundButton.OnCheckedChangeListener mExtraListener;
  private float mAnimPos;
  private Bitmap mBoard;
  private Bitmap mBorder;
  private boolean mBroadcasting;
  private RectF mLayerRect;
  private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
  private Paint mPaint;
  private Bitmap mPointer;
  private Bitmap mPressedHandle;
  private PerformClickTask mClickRunnable;
  private Bitmap mUnpressedHandle;
  private PorterDuffXfermode mXfermode;
  private ViewParent mParent;
  private float mAnimPosSpeed;
  private float mLastTouchX;
  private float mLastTouchY;
  private float mRightLimit;
  private float mMaskWidth;
  private float mMaskHeight;
  private float mStartPos;
  private float mLeftLimit;
  /**
   * Handle center in pixels; mRightLimit is the smaller value and marks the checked position,
   * mLeftLimit the larger, unchecked one. Example: a 100 px mask and a 40 px pointer give 20 and
   * 80.
   */
  private float mPosition;
  /**
   * True when the drag left the handle past the midpoint, on the mLeftLimit side; ACTION_UP then
   * animates toward unchecked.
   */
  private boolean mDragToChecked;
  private float mHandleWidth;
  private float mHandleOffset;
  private final float mAnimPosSpeedDp=350.0F;
  private final float mLayerRectDp=15.0F;
  private float anim_pos_speed_px;
  private float layer_rect_px;
  private int mClickTimeout;
  private int mTouchSlop;
  private final int OPAQUE_MAX=255;
  private Bitmap mMask;
  private int mAlpha=OPAQUE_MAX;
  private boolean mChecked=false;

  /**
   * Turns a handle center into the bitmap's left x; with a 40 px pointer, center 20 gives 0 and
   * center 80 gives 60.
   */
  private float getOffset(float pos) {
    return pos - mHandleWidth / 2;
  }

  private void disallowParentIntercept() {
    mParent = getParent();
    if (mParent != null) {
      mParent.requestDisallowInterceptTouchEvent(true);
    }
  }

  private void initResources(Context context) {
    mPaint = new Paint();
    mPaint.setColor(Color.WHITE);

    Resources resources = context.getResources();

    // A press counts as a tap only if released within this many milliseconds.
    mClickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
    mTouchSlop = (int) ViewConfiguration.get(context).getScaledTouchSlop();

    mBoard = BitmapFactory.decodeResource(resources, R.drawable.switch_bottom);//滑块拖动的模块
    mPointer = BitmapFactory.decodeResource(resources, R.drawable.indicator);
    mUnpressedHandle = BitmapFactory.decodeResource(resources, R.drawable.btn_unpressed);
    mBorder = BitmapFactory.decodeResource(resources, R.drawable.frame);
    mMask = BitmapFactory.decodeResource(resources, R.drawable.mask);

    mPressedHandle = mUnpressedHandle;

    mHandleWidth = mPointer.getWidth();
    mMaskWidth = mMask.getWidth();
    mMaskHeight = mMask.getHeight();

    mLeftLimit = mMaskWidth - mHandleWidth / 2;
    mRightLimit = mHandleWidth / 2 + 0;
    mPosition = mChecked ? mRightLimit : mLeftLimit;
    mHandleOffset = getOffset(mPosition);

    DisplayMetrics dMetrics = getResources().getDisplayMetrics();
    // Converts dp to whole pixels with rounding: at density 2, 350 dp gives 700 px per second and
    // 15 dp gives 30 px.
    anim_pos_speed_px = (int) (mAnimPosSpeedDp * dMetrics.density + 0.5f);
    layer_rect_px = (int) (mLayerRectDp * dMetrics.density + 0.5f);
    mLayerRect = new RectF(0, layer_rect_px, mMask.getWidth(), mMask.getHeight() + layer_rect_px);
    mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
  }

  public SwitchButton(Context context) {
    this(context, null);
  }

  public SwitchButton(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.checkboxStyle);
  }

  public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initResources(context);
  }
  private void scheduleSetChecked(boolean checked) {
	// Commits the state through the view's queue, 10 ms later, instead of inside stepAnimation.
	this.postDelayed(new SetCheckedTask(this, checked), 10);
  }
  private void stopAnimation() {
    mAnimating = false;
  }

  private void updateHandle(float pos) {
    mPosition = pos;
    mHandleOffset = getOffset(mPosition);
    invalidate();
  }

  private void startAnimation(boolean toChecked) {
    mAnimating = true;
    mAnimPosSpeed = toChecked ? -anim_pos_speed_px : anim_pos_speed_px;
    mAnimPos = mPosition;
    AnimationTask task = new AnimationTask(this);
    // The first frame runs at once; later frames come from AnimationTask reposting itself.
    task.run();
  }

  // Advances the animation by one 16 ms frame and commits the state at either end.
  final void stepAnimation() {
    // Pixels per second times one 16 ms frame: at 700 px/s the handle moves 11.2 px per step.
    mAnimPos += mAnimPosSpeed * 16 / 1000;
    if (mAnimPos <= mRightLimit) {
      stopAnimation();
      mAnimPos = mRightLimit;
      scheduleSetChecked(true);
    } else if (mAnimPos >= mLeftLimit) {
      stopAnimation();
      mAnimPos = mLeftLimit;
      scheduleSetChecked(false);
    }
    updateHandle(mAnimPos);
  }

  @Override
  public boolean isChecked() {
    return mChecked;
  }

  @Override
	protected void onDraw(Canvas canvas) {
		// Everything is drawn into one layer whose alpha is mAlpha, so disabling dims the whole
		// switch.
		canvas.saveLayerAlpha(mLayerRect, mAlpha, Canvas.ALL_SAVE_FLAG);
		canvas.drawBitmap(mMask, 0, layer_rect_px, mPaint);
		// With SRC_IN the board shows only where the mask is opaque, and it slides with the
		// handle.
		mPaint.setXfermode(mXfermode);
		canvas.drawBitmap(mBoard, mHandleOffset, layer_rect_px, mPaint);
		mPaint.setXfermode(null);
		canvas.drawBitmap(mBorder, 0, layer_rect_px, mPaint);
		canvas.drawBitmap(mPressedHandle, mHandleOffset, layer_rect_px, mPaint);
		canvas.restore();
	}

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ignores the measure specs; the height adds layer_rect_px above and below, e.g. 40 + 2 × 30 =
    // 100 at density 2.
    setMeasuredDimension((int) mMaskWidth, (int) (mMaskHeight + 2.0f * layer_rect_px));
  }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		final float dx = Math.abs(x - this.mLastTouchX);
		final float dy = Math.abs(y - this.mLastTouchY);
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			disallowParentIntercept();
			this.mLastTouchX = x;
			this.mLastTouchY = y;
			mPressedHandle = mPointer;
			// Drag offsets are measured from the resting limit of the current state, not from
			// where the finger lands on the handle.
			mStartPos = this.mChecked ? mRightLimit : mLeftLimit;
			break;
		}
		case MotionEvent.ACTION_UP: {
			    	  mPressedHandle = mUnpressedHandle;
			          float deltaT = event.getEventTime() - event.getDownTime();
			          // A tap needs movement below touch slop on both axes and a duration below
			          // mClickTimeout; any other release animates to the side chosen by
			          // mDragToChecked.
			          if ((dy < mTouchSlop) && dx < mTouchSlop && deltaT < mClickTimeout) {
			            if (this.mClickRunnable == null) {
			              mClickRunnable = new PerformClickTask(this);
			            }
			            if (!this.post(this.mClickRunnable))
			              performClick();
			          } else {
			            startAnimation(!mDragToChecked);
			          }
			      break;
		}
		case MotionEvent.ACTION_MOVE: {
			  	 final float deltaT = event.getEventTime() - event.getDownTime();
				      // The handle follows the finger's x travel from mLastTouchX and is clamped
				      // to the range from mRightLimit to mLeftLimit.
				      mPosition = mStartPos + event.getX() - this.mLastTouchX;
				      if (mPosition >= mLeftLimit) {
				        mPosition = mLeftLimit;
				      }
				      if (mPosition <= mRightLimit) {
				        mPosition = mRightLimit;
				      }
				        // Midpoint of the two limits; with limits 20 and 80 it is 50, so 51 sets
				        // the flag and 50 does not.
				        mDragToChecked = mPosition > (mLeftLimit - mRightLimit) / 2 + mRightLimit;
				      mHandleOffset = getOffset(mPosition);
				      break;
		}
		}
		this.invalidate();
		return this.isEnabled();
	}
  @Override
  public boolean performClick()
  {
    	startAnimation(!mChecked);
    return true;
  }

  @Override
  public void setChecked(boolean checked) {
    if (mChecked != checked) {
      mChecked = checked;
      mPosition = mChecked ? mRightLimit : mLeftLimit;
      mHandleOffset = getOffset(mPosition);
      invalidate();

      // Guards re-entry: if a listener calls setChecked again, that call updates the state but
      // notifies nobody.
      if (mBroadcasting) {
        return;
      }
      mBroadcasting = true;
      if (mOnCheckedChangeListener != null) {
        mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
      }
      if (mExtraListener != null) {
        mExtraListener.onCheckedChanged(this, mChecked);
      }
      mBroadcasting = false;
    }

  }

  @Override
  public void setEnabled(boolean enabled) {
    mAlpha = enabled ? OPAQUE_MAX : OPAQUE_MAX / 2;
    super.setEnabled(enabled);
  }

  @Override
  public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
	  this.mOnCheckedChangeListener = listener;
  }


  @Override
  public void toggle() {
    setChecked(!mChecked);
  }
}
