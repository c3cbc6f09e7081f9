/*
 * Shows video frames held in bitmap inside a View, with double-tap zoom, horizontal panning and
 * swipes that drive a PlayerControl. onDraw, while holding the textPaint monitor, chooses what to
 * paint from drawMode: the loading background, the frame scaled to the view, the frame zoomed to
 * fill the view height, or the zoomed frame moved by the latest drag. handleTap switches drawMode
 * between zoomed and normal. onTouchEvent turns moves into clamped deltaX and deltaY, which
 * drawPanned consumes, and on release at scale 1 maps swipes to control calls. The drag clamping
 * relies on offsetX and contentWidth as computed by drawFitWidth.
 */
package com.selnedor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import szy.device.MediaController;

// 实时视频缩放播放显示控件类  
@SuppressLint({ "NewApi", "DrawAllocation" })
public class RealPlay2 extends View{
	private byte[] byteBuffer = null; // 视频解码数据缓冲区
	private byte[] pixelBuffer = null; // 视频解码后的图像数据缓冲区
	private PlayerControl control;
	private Bitmap bitmap = null; // 显示图像源数据
	private int[] frameSize = new int[2]; // (h264_decoder)视频解码图像帧尺寸数据缓冲区
	private int sourceWidth = 0; // (h264_decoder)视频解码图像帧尺寸
	private int sourceHeight = 0;
	private String deviceName = null;
	private int frameCount = 0; // 显示帧计数器
	private MediaController player = null;
	private String statusText = ""; // 文字描述状态
	private boolean playing = false; // 视频显示状态
	private int viewWidth = 0; // 视窗宽度
	private int viewHeight = 0;
	private int displayWidth = 0; // 视窗显示宽度
	private int displayHeight = 0;
	private boolean firstDraw = true;
	private boolean stopped; // 用户停止连接标志
	private boolean hasFrame; // 已接收到数据帧标志
	private boolean needBitmap = true; // 需要重新创建新Bitmap标志
	private boolean needRedraw = true; // 需要重新绘制
	private int pendingWidth = -1; // 缓存宽度
	private int pendingHeight = -1; // 缓存高度
	private int pendingState = -1; // 缓存链接状态
	private int zoomStep = 1;
	private int rotation = 0; // 视频解码图像帧数据的旋转角度，取值范围从0~3
	private String overlayText = "";
	private Paint textPaint;
	private boolean zoomed = false;
	// 1.0 means unzoomed; drawFitWidth sets the fit-height factor, and swipes and panning compare
	// it against exactly 1.
	private float scale = 1.0f;
	private long firstTapTime;
	private long secondTapTime;
	private float tapX;
	private float tapY;
	// Set at each accepted double tap; for 500 ms afterwards drawPanned ignores drags and keeps
	// the zoom's own offset.
	private long lastMoveTime;
	private int tapCount;
	// Raw x of the accepted double tap; drawFitWidth uses it to centre the zoom there.
	private float anchorX;
	private float downX;
	private float downY;
	// -1 marks that no move is in progress, so the first move only sets the reference point and
	// yields a zero delta.
	private float lastX = -1.0f;
	private float lastY = -1.0f;
	// Horizontal shift chosen by drawFitWidth: positive to centre narrow content, otherwise
	// between minus the overflow and 0.
	private float clampedOffsetX;
	private float density = 1.0f;
	private float fitScale;
	private float offsetX;
	private float offsetY;
	// Drag amount since the last move event; drawPanned consumes it and resets it to zero.
	private float deltaX;
	private float deltaY;
	// Size of the zoomed frame in pixels, used to stop the right and bottom edges from moving into
	// the view.
	private float contentWidth;
	private float contentHeight;
	int spareIndex = 0;
	long spareTime = 0;
	public Placeholder placeholder = null;
	private Paint overlayPaint;
	private Matrix drawMatrix = new Matrix();
	private int drawMode = 0;//0-加载背景图,1-drawContent(),2/3-drawFitWidth(),4-drawPanned()

	public RealPlay2(Context context, AttributeSet attr) {
		super(context, attr);
		this.textPaint = new Paint(); // 描述文字画笔
		this.textPaint.setColor(Color.parseColor("#1997e7"));
		this.textPaint.setTextAlign(Align.LEFT);
		this.textPaint.setTextSize(22);
		this.density = context.getResources().getDisplayMetrics().density;
		this.recycleBitmap();	
		this.setFocusable(true);
		overlayPaint = new Paint();
		overlayPaint.setColor(Color.GREEN);
		overlayPaint.setTextAlign(Align.LEFT);
		overlayPaint.setTextSize(18); // 文字大小
	}

	public RealPlay2(Context context, AttributeSet attr, int defaultStyle) {
		super(context, attr, defaultStyle);
		
		this.textPaint = new Paint(); // 描述文字画笔
		this.textPaint.setColor(Color.parseColor("#1997e7"));
		this.textPaint.setTextAlign(Align.LEFT);
		this.textPaint.setTextSize(22);
		this.density = context.getResources().getDisplayMetrics().density;
		this.recycleBitmap();		
	}
	
	// 双击检测：切换适应高度缩放与原始显示
	private void handleTap(final MotionEvent ev) {
	    // A second tap counts only within 300 ms of the first and within 15 density-scaled pixels
	    // (30 px at density 2); otherwise it becomes the new first tap.
	    this.tapCount++;
	    if (this.tapCount == 1) {
	        this.firstTapTime = System.currentTimeMillis();
	        tapX= ev.getRawX();
	        tapY = ev.getRawY();
	        return;
	    }
	    if (this.tapCount == 2) {
	        this.secondTapTime = System.currentTimeMillis();
	        if (Math.abs(this.secondTapTime - this.firstTapTime) < 300L && Math.sqrt((ev.getRawX() - tapX) * (ev.getRawX() - tapX) + (ev.getRawY() - tapY) * (ev.getRawY() - tapY)) <= 15.0f * density) {
	                // When playing and not zoomed, a double tap at scale 1 with a frame zooms in
	                // (drawMode 2, sound on); any other scale returns to the normal view (drawMode
	                // 1, sound off).
	                if (this.isPlaying() && !zoomed) {
	                    if (this.scale == 1.0f && this.bitmap!= null) {
	                        this.drawMode = 2;
	                        this.anchorX = ev.getRawX();
	                        if(control!=null)control.setSound(true);
	                    }else {
	                        this.scale = 1.0f;
	                        this.drawMode = 1;
	                        if(control!=null)control.setSound(false);
	                    }
	                }
	                        // The redraw and reset happen for every accepted double tap, even when
	                        // the state above did not change.
	                        this.invalidate();
	                        this.lastMoveTime = System.currentTimeMillis();
	                        this.tapCount = 0;
	                        this.firstTapTime = 0L;
	                        this.secondTapTime = 0L;
	        }
	        else {
	            this.tapCount = 1;
	            this.firstTapTime = this.secondTapTime;
	            this.secondTapTime = 0L;
	        }
	        // The stored tap position always moves to the latest tap, so after a failed pair the
	        // next distance is measured from the second tap.
	        this.tapX = ev.getRawX();
	        this.tapY = ev.getRawY();
	    }
	}
	
	private void drawFitWidth(final Canvas canvas) {
	    // Scales so the frame height fills the view height, then shifts sideways so anchorX lands
	    // near the view centre. A 640x360 frame in an 800x600 view scales by 1.667 to 1066.7 px
	    // wide. A tap at x 400 then gives 400*1066.7/800-400 = 133.3, so the frame moves 133.3 px
	    // left.
	    this.fitScale = (float) this.viewHeight / this.bitmap.getHeight();
	    this.scale = this.fitScale;
	    float offset = this.anchorX * (this.bitmap.getWidth() * this.scale / this.displayWidth) - this.displayWidth / 2.0f;
	    if (this.bitmap.getWidth() * this.scale - this.displayWidth <= 0.0f) {
	        // When the content is no wider than the view, it is centred: the shift is half the
	        // non-negative width difference, with no clamping.
	        this.clampedOffsetX = (this.displayWidth - this.bitmap.getWidth() * this.scale) / 2.0f;
	    }else {
	        // Clamped to between 0 and the overflow (266.7 in the example), so neither edge enters
	        // the view.
	        if (offset > this.bitmap.getWidth() * this.scale - this.displayWidth) {
	            offset = this.bitmap.getWidth() * this.scale - this.displayWidth;
	        }
	        float clampedOffsetX;
	        if (offset > 0.0f) {
	            clampedOffsetX = offset;
	        }else {
	            clampedOffsetX = 0.0f;
	        }
	        this.clampedOffsetX = -clampedOffsetX;
	    }
	    this.drawMatrix.reset();
	    this.drawMatrix.postScale(this.scale, this.scale);
	    // Vertical offset is always 0 here, since the scaled height equals the view height.
	    this.offsetY = 0.0f;
	    this.drawMatrix.postTranslate(this.clampedOffsetX, this.offsetY);
	    this.offsetX = this.clampedOffsetX;
	    this.contentWidth = this.bitmap.getWidth() * this.scale;
	    this.contentHeight = this.bitmap.getHeight() * this.scale;
	    canvas.drawBitmap(this.bitmap, this.drawMatrix, null);
	}
	
	private void drawPanned(final Canvas canvas) {
	    if (this.scale != 1.0f) {
	        this.drawMatrix.reset();
	        float offsetX = this.offsetX + this.deltaX;
	        float offsetY = this.offsetY + this.deltaY;
	        this.drawMatrix.postScale(this.scale, this.scale);
	        // Within 500 ms of a double tap the drag is discarded and the zoom's offset restored,
	        // so drags right after a zoom have no effect.
	        if (System.currentTimeMillis() - this.lastMoveTime <= 500L) {
	            offsetX = this.clampedOffsetX;
	            offsetY = 0.0f;
	        }
	        // Only the horizontal offset is applied; offsetY is still stored for the drag
	        // clamping.
	        this.drawMatrix.postTranslate(offsetX, 0.0f);
	        this.offsetX = offsetX;
	        this.offsetY = offsetY;
	        canvas.drawBitmap(this.bitmap, this.drawMatrix, null);
	        // The deltas are cleared so each move event is applied once.
	        this.deltaX = 0.0f;
	        this.deltaY = 0.0f;
	    }else {
	        this.drawContent(canvas);
	    }
	}

	public void recycleBitmap() {
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
		}
		this.bitmap = null;
	}
	
	// 绘制显示视频帧图像的方法
	protected void drawContent(Canvas canvas) {
		try {
			// The frame is drawn only when not stopped and a frame has arrived; the overlay text
			// below is drawn regardless.
			if (!stopped && hasFrame) {
				if(bitmap != null){
					this.drawMatrix.reset();
					int mDegrees = rotation * 90;
					this.drawMatrix.setRotate(mDegrees, this.bitmap.getWidth() / 2.0f, this.bitmap.getHeight() / 2.0f);
					if((mDegrees / 90) % 2 == 0) {
						float scaleX = ((float)displayWidth) / ((float)sourceWidth);
						float scaleY = ((float)displayHeight) / ((float)sourceHeight);
						this.drawMatrix.postScale(scaleX, scaleY);
					}
					else {
						float scaleX = ((float)displayWidth) / ((float)sourceHeight);
						float scaleY = ((float)displayHeight) / ((float)sourceWidth);
						this.drawMatrix.postScale(scaleX, scaleY);
					}
					if(rotation % 2 == 0) {
						canvas.drawBitmap(bitmap, drawMatrix, null);
					}
					else {
						Bitmap mTempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), this.drawMatrix, false);
						canvas.drawBitmap(mTempBitmap, 0, 0, null);
						mTempBitmap.recycle();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (overlayText.length() > 0) {
				Rect rect = new Rect();
				textPaint.getTextBounds(overlayText, 0, overlayText.length(), rect);
				// Centres the text horizontally and places it its own height plus 10 px above the
				// bottom, never at negative coordinates.
				int x = (this.viewWidth - rect.width()) / 2 > 0 ? (this.viewWidth - rect.width()) / 2 : 0;
				int y = (this.viewHeight - rect.height()) - 10 > 0 ? (this.viewHeight - rect.height()) - 10 : 0;
				canvas.drawText(overlayText, x, y, textPaint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isPlaying() {
		return this.playing;
	}

	public void setControl(PlayerControl control) {
		this.control = control;
	}

	// The view and display sizes follow the layout.
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = this.displayWidth = w;
		this.viewHeight = this.displayHeight = h;
	}

	// 绘制方法，当调用Invalidate()时，系统自动调用该方法
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		synchronized (textPaint) {
			switch (drawMode) {
				default:{
					// Both images are decoded from resources on every draw in this mode. The first
					// is stretched to the display size; the second is centred 20 px above the
					// middle, clamped to the top-left.
					Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.video_load_bg1);
					Bitmap bmp2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.video_load_bg2);
					Matrix matrix = new Matrix();
					matrix.postScale((float) displayWidth / (float) bmp.getWidth(), (float) displayHeight / (float) bmp.getHeight());
					canvas.drawBitmap(bmp, matrix, null);
					float x = ((float) (this.getWidth() - bmp2.getWidth())) / 2.0f;
					float y = ((float) (this.getHeight() - bmp2.getHeight())) / 2.0f - 20;
					float x1 = x > 0 ? x : 0;
					float y1 = y > 0 ? y : 0;
					canvas.drawBitmap(bmp2, x1, y1, null);
					break;
				}
				case 1:{
					drawContent(canvas);
					break;
				}
				case 2:{
					drawFitWidth(canvas);
					break;
				}
				case 3:{
					drawFitWidth(canvas);
					break;
				}
				case 4:{
					drawPanned(canvas);
					break;
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
	    switch (event.getActionMasked()) {
	        case MotionEvent.ACTION_DOWN: {
	            // Every press goes to double-tap detection and records the raw start point for
	            // swipe detection on release.
	            this.handleTap(event);
	            downX = event.getRawX();
            	downY = event.getRawY();	           
	            return true;
	        }
	        case MotionEvent.ACTION_MOVE: {
	            if (event.getPointerCount() == 1) {
	                final float x = event.getX();
	                final float y = event.getY();
	                if (lastX == -1 && lastY == -1) {
	                    lastX = x;
	                    lastY = y;
	                }
	                deltaX = x - lastX;
	                deltaY = y - lastY;
	                // Clamps the drag so the left edge stays at or beyond the view's left and the
	                // right edge does not pass the view's right. With display 800, content 1066.7
	                // and offsetX -266.7, a drag of -10 would expose 10 px, so it is zeroed.
	                if (offsetX + deltaX > 0) {
	                    deltaX = 0;
	                }
	                else if (displayWidth - (offsetX + deltaX) > contentWidth) {
	                    deltaX = 0;
	                }
	                if (offsetY + deltaY > 0) {
	                    deltaY = 0;
	                }
	                else if (displayHeight - (offsetY + deltaY) > contentHeight) {
	                    deltaY = 0;
	                }
	                // Redraws in pan mode only for a horizontal drag while zoomed.
	                if (deltaX != 0 && scale != 1) {
	                	drawMode = 4;
	                	invalidate();
	                	Log.d("1234","movedDistanceX="+deltaX);
	                }
	                lastX = x;
	                lastY = y;
	            }
	            return true;
	        }
	        case MotionEvent.ACTION_UP: {
	            lastX = -1;
	            lastY = -1;
	            float upX = event.getRawX();
            	float upY = event.getRawY();
            	float movedDistanceX = upX - downX;
            	float movedDistanceY = upY - downY;
            	boolean isHorizontal = Math.abs(movedDistanceX) > Math.abs(movedDistanceY);
            	// Swipes act only when unzoomed, and the dominant axis decides. Horizontal moves
            	// must exceed 40 density-scaled pixels and vertical moves 30 (80 and 60 px at
            	// density 2). Right stops, left resumes, down pauses and up starts.
            	if(control != null && scale == 1){
	            	if(isHorizontal){
            	        if((movedDistanceX)>40*density){
	            	        control.stop();
	            			Log.d("1234","向右滑动");
            	        }else if((downX-upX)>40*density){
            	        	control.resume();
            	        	Log.d("1234","向左滑动");
            	        }
            	    }else{
            	    	if((upY-downY)>30*density){
        	    			control.pause();
        					Log.d("1234","向下滑动");
            	    	}else if((downY-upY)>30*density){
        	    			control.start();
        					Log.d("1234","向上滑动");
            	    	}
            	    }
            	}
	        }
		}
		// Also reached after ACTION_UP and for other actions, so the view consumes every event.
		return true;
	}
}
