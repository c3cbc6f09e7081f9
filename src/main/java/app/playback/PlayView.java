/*
 * Custom View that draws decoded H.264 video with a speed badge and centered info text.
 * startDecoding starts a thread running PlaybackDecodeTask, and decodeFrame decodes data into a
 * pixel buffer and copies it into an RGB_565 bitmap. decodeFrame and onDraw take turns through
 * bmpFillingFlag and this object's monitor: the decoder waits until the UI thread has drawn the
 * last frame, and onDraw clears the flag and notifies. init must run before decoding or stop, as
 * both lock on speedPaint.
 */
package app.playback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.app.MediaUtils;
import com.selnedor.R;
import com.utility.FrameSink;

import h264.com.h264Decoder;

import szy.audio.AudioPlayer;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

@SuppressLint("ViewConstructor")
public class PlayView extends View implements Runnable{
	/**
	 * bufferA is decoded into until the first picture arrives, then its pixels move into bufferB,
	 * used from then on; firstBufferActive chooses between them.
	 */
	byte[] bufferA = null;
	byte[] bufferB = null;
	int frameWidth = 0;
	int frameHeight = 0;
	/**
	 * Below 0 means no decoder, so decodeFrame skips decoding and stop skips UninitDecoder.
	 */
	int decoderHandle = -1;
	int auxHandle = -1;
	int spareHandle = -1;
	int rotationSteps = 0;
	int playbackSpeed = 0;
	long startTime = 0;
	boolean firstBufferActive ;
	boolean running;
	private boolean speedOnRight = false;
	h264Decoder decoder;
	private Paint infoPaint;
	Paint speedPaint ;
	Handler handler;
	private Context context;
	int screenWidth = 0; // 屏幕宽度
	int screenHeight = 0; // 屏幕高度
	public PlayView(Context ctx) {
		super(ctx);
		this.context = ctx;
	}

	public PlayView(Context context, AttributeSet arrts) {
		super(context, arrts);
		this.context = context;
	}

	public PlayView(Context context, AttributeSet arrts, int defStyle) {
		super(context, arrts, defStyle);
		this.context = context;
	}
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int[] nBufferSize = new int[2] ;
	private Bitmap bmp = null;
	private boolean bmpFillingFlag = false;
	/** 为 true 时下一帧重新创建位图 */
	boolean nFirstYuv = true;
	/** 解码线程是否已结束 */
	boolean decodeEnded = true;

	private String speedString = "";
	private int speedNum = 1 ;
	//私有
	private boolean bStartSave = false;
	private String folderName = "";
	FrameSink videoFrames;
	FrameSink audioFrames;
	/** 上一帧的宽高，变化时重建解码器 */
	int pendingX;
	int pendingY;


	/**
	 * The rate is divided by a step that grows with frame height; num is cast before dividing.
	 * Example: 500 at height 720 gives 500/6+1 = 84, shown by onDraw as the fourth image, and 10
	 * at height 480 gives 10/3+1 = 4.
	 */
	final void updateSpeed(double num,int height){
		int d = 1 ;
		if(height>=1920){
			d = 15 ;
		}else if(height>=1280){
			d = 10 ;
		}else if(height>=640){
			d = 6 ;
		}else if(height>=320){
			d = 3 ;
		}

		speedNum = (int) num / d + 1;
		speedString = String.valueOf(num)+"KB/S";
	}


	/**
	 * Writes a quality-100 JPEG named from the photo directory, folderName and current millis,
	 * only after requestSave; bStartSave is cleared after one attempt either way. The handler gets
	 * 56 after a write and 57 when there is no directory or the write throws.
	 */
	private void saveBitmap(Bitmap bitmap) {
		String path = null;
		try {
			if (bStartSave) {
				path = MediaUtils.getPhotoDirectory(context);
				if(path!=null){
					FileOutputStream fos = new FileOutputStream(path+folderName+"-"+System.currentTimeMillis()+".jpg");
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
					handler.sendEmptyMessage(56);
				}else{
					handler.sendEmptyMessage(57);
				}

				bStartSave = false;
			}

		} catch(Exception e){
			e.printStackTrace();
			bStartSave = false;
			handler.sendEmptyMessage(57);
		}

	}
	private void clearBitmap(){
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		bmp = null;
	}
	public void onSaveComplete(String path){
	}
	public synchronized void notifyFrame(){
		notifyAll();
	}
	/**
	 * decodeFrame calls this while holding the monitor; wait releases it so onDraw's notifyFrame
	 * can get in, and an interrupt is only logged before the caller's loop rechecks.
	 */
	public synchronized void waitFrame(){
		try{
			wait();
		}catch(InterruptedException e){
			Log.d("wait", "ThreadSleep Exception---------");
		}
	}
	public void setPlaybackType(int speed) {
		playbackSpeed = speed;
	}

	public void setLayout(int screenWidth, int screenHeight, int viewWidth, int viewHeight, boolean speedOnRight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.speedOnRight = speedOnRight;
	}
	public void setDisplaySize(int screenWidth, int screenHeight, int viewWidth, int viewHeight, boolean speedOnRight) {
		setLayout(screenWidth, screenHeight, viewWidth, viewHeight, speedOnRight);
	}
	/**
	 * Must precede decodeFrame and stop, which synchronize on speedPaint and use the handler and
	 * videoFrames set here.
	 */
	public void init(Handler handler,FrameSink videoFrames,FrameSink audioFrames){
		this.handler = handler ;
		this.videoFrames = videoFrames;
		this.audioFrames = audioFrames;
		infoPaint = new Paint();

		infoPaint.setColor(Color.RED);
		infoPaint.setTextAlign(Paint.Align.LEFT);
		infoPaint.setTextSize(20);

		speedPaint = new Paint();

		speedPaint.setColor(Color.GREEN);
		speedPaint.setTextAlign(Paint.Align.LEFT);
		speedPaint.setTextSize(18);
	}
	String infoString = "";
	public void setInfoText(String str){
		infoString = str;
		if(infoPaint!=null){
			infoPaint.setTextSize(20);
		}

		postInvalidate();
	}
	public void showErrorText(String str){
		setInfoText(str);
	}


	private boolean firstFrameDecoded = false; //第一次解码成功
	private int decodeState = 0 ;
	int playFlag = 2 ; //0 buffing ; 1 buffed ; 2 pause
	/**
	 * Runs under this object's monitor; nBufferSize receives the decoded width and height, and the
	 * speedPaint lock keeps stop from releasing the decoder mid-call.
	 */
	public synchronized void decodeFrame(byte[] data,int viewWidth,int viewHeight){
			int nRet = 0;
			int len = data.length;
			if(firstBufferActive){
				synchronized (speedPaint) {
					if(bufferA!=null&&decoderHandle>=0)
						nRet = decoder.DecoderNal(data, len,0, bufferA,nBufferSize,viewWidth,viewHeight,decoderHandle);
				}
				if(nRet>0 && nBufferSize[0]>0){
					// RGB_565 takes 2 bytes per pixel, so a 1280x720 picture keeps 1280*720*2 =
					// 1843200 bytes of bufferA.
					bufferB = new byte[nBufferSize[0] * nBufferSize[1] * 2];
					System.arraycopy(bufferA, 0, bufferB, 0, bufferB.length);
					bufferA = null;
					firstBufferActive = false;
					frameWidth = nBufferSize[0];
					frameHeight = nBufferSize[1];
				}
			}else{
				synchronized (speedPaint) {
					if(bufferB!=null&&decoderHandle>=0){
						nRet = decoder.DecoderNal(data, len, 1,bufferB,nBufferSize,viewWidth,viewHeight,decoderHandle);//视频解码
						if(nBufferSize[0]>0&&nBufferSize[0]>0){
							frameWidth = nBufferSize[0];
							frameHeight = nBufferSize[1];
						}
					}
				}
		    }
			if(nRet>0){
				// Message 155 goes out once per startDecoding, on the first successful decode.
				if(!firstFrameDecoded){
					decodeState = 1;
					firstFrameDecoded = true;
					handler.sendEmptyMessage(155);
				}

					// Waits until onDraw has drawn the previous bitmap; stop clears running and
					// notifies, which ends this loop.
					while(bmpFillingFlag && running){  //等待主线程画了这一帧后才重新填充另一帧数据
						waitFrame();
					}
					// Rebuilt when missing or when nFirstYuv is set, sized from the last decoded
					// frame; otherwise bufferB is copied into the existing bitmap, so it must hold
					// at least its byte count.
					if(bmp == null || nFirstYuv){
						clearBitmap();
						bmp = Bitmap.createBitmap(frameWidth, frameHeight,Bitmap.Config.RGB_565);
						nFirstYuv= false;
					}
					bmp.copyPixelsFromBuffer(ByteBuffer.wrap(bufferB));
					bmpFillingFlag = true;
					postInvalidate();
			}

	}
	public void setPlayState(int PlayState){
		this.playFlag = PlayState;
	}
	public void showState(int state){
		setPlayState(state);
	}
	public void setSavePath(String string) {
		folderName = string;

	}
	public void setSaveName(String string) {
		setSavePath(string);
	}
	public void requestSave() {
		if(!bStartSave){
			bStartSave = true;
		}
	}
	public void capture() {
		requestSave();
	}
	public int getPlayState() {
		return playFlag;
	}

	/**
	 * Polls every 20 ms with no time limit until decodeEnded is true, then logs the wait.
	 */
	public void waitDecodeStop() {
		long currentTimeMillis = System.currentTimeMillis();
		while(!decodeEnded){
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.i("等待解码停止时间", String.valueOf(System.currentTimeMillis()-currentTimeMillis));
	}

	/**
	 * Clearing running and notifying releases a decode thread blocked in decodeFrame, and waiting
	 * for decodeEnded before UninitDecoder, under the speedPaint lock, keeps the decoder from
	 * being freed in use; then the bitmap and queued video frames are dropped and the state
	 * returns to pause.
	 */
	public void stop() {
		AudioPlayer.getInstance().stopPlayback();
		running = false;
		notifyFrame();
		waitDecodeStop();
		synchronized (speedPaint) {
			if(decoderHandle>=0){
				decoder.UninitDecoder(decoderHandle);
				decoderHandle = -1;
			}
		}
		clearBitmap();
		videoFrames.clear();
		decodeState = 0 ;
		playFlag = 2 ;
		postInvalidate();
	}
	public void stopPlay() {
		stop();
	}
	/**
	 * Resets the first-frame state, so hasFirstFrame is false and message 155 fires again, then
	 * starts the decode thread with a fresh decoder; on an exception running is cleared and false
	 * returned.
	 */
	public boolean startDecoding() {
		try{
			playFlag = 0 ;//buffing
			running = true;
			bmpFillingFlag = false;
			firstFrameDecoded = false;
			decodeState = 0;
			decoder = new h264Decoder();
			new Thread(new PlaybackDecodeTask(this)).start();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			running = false;
			return false;
		}
	}
	public void startPlay() {
		startDecoding();
	}
	/** 解码线程在运行且已显示第一帧 */
	public boolean isPlaying() {
		return running && hasFirstFrame();
	}
	public boolean hasFirstFrame() {
		if(decodeState==1){
			return true;
		}else{
			return false;
		}
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		try{
		if(running){
			if(bmp != null){
				// Rotates by 90 times rotationSteps about the bitmap center and scales to the
				// view, swapping width and height for odd quarter turns.
				Matrix mat = new Matrix();
				int i = 90*rotationSteps;
				mat.setRotate(i, bmp.getWidth()/2.0f, bmp.getHeight()/2.0f);
					   if(i/90%2==0){
						   mat.postScale(viewWidth/(float)frameWidth, viewHeight/(float)frameHeight);
					   }else{
						   mat.postScale(viewWidth/(float)frameHeight, viewHeight/(float)frameWidth);
					   }//奇数：代表旋转90度或270度
					float x = 0 ;
					float y = 0 ;
					// On a 1080x1920 screen with a 1080x608 view, x stays 0 and y is (1920-608)/2
					// = 656.
					if((screenWidth-viewWidth)/2>0){
						x = (screenWidth-viewWidth)/2;
					}
					if((screenHeight-viewHeight)/2>0){
						y = (screenHeight-viewHeight)/2;
					}
					// Only a frame with no offset and no rotation is drawn straight through the
					// matrix; otherwise a transformed copy is drawn at the offset and recycled at
					// once.
					if (x == 0 && y == 0 && rotationSteps == 0) {
						canvas.drawBitmap(bmp, mat, null);
					} else {
						Bitmap bitmaps = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, false);
						canvas.drawBitmap(bitmaps, x, y,null);
						//清空
						if (bitmaps != null && !bitmaps.isRecycled()) {
							bitmaps.recycle();
						}
						bitmaps = null;
					}
					saveBitmap(bmp);
			}
		}else{
			canvas.drawColor(Color.TRANSPARENT);
		}
		if(!TextUtils.isEmpty(speedString)){
			Bitmap speedImage = null ;
			switch (speedNum) {
			case 1:
				speedImage = BitmapFactory.decodeResource(getResources(), R.drawable.speedimage1);
				break;
			case 2:
				speedImage = BitmapFactory.decodeResource(getResources(), R.drawable.speedimage2);
				break;
			case 3:
				speedImage = BitmapFactory.decodeResource(getResources(), R.drawable.speedimage3);
				break;
			case 4:
				speedImage = BitmapFactory.decodeResource(getResources(), R.drawable.speedimage4);
				break;
				default:
					speedImage = BitmapFactory.decodeResource(getResources(), R.drawable.speedimage4);
					break;
			}
			Rect drawTextRect = new Rect();
			speedPaint.getTextBounds(speedString, 0, speedString.length(), drawTextRect);
			int measureText = drawTextRect.width();
			// With speedOnRight the badge sits near the top right, otherwise at the bottom right;
			// in both the text ends 10 px from the right edge.
			if(speedOnRight){
				float nX = viewWidth-speedImage.getWidth()-measureText-14;
				float nY = 30;
				canvas.drawBitmap(speedImage, nX,nY, null);
				canvas.drawText(speedString, viewWidth-measureText-10, drawTextRect.height()+40, speedPaint);
			}else{
				float nX = viewWidth-speedImage.getWidth()-measureText-14;
				float nY = viewHeight-speedImage.getHeight()-10;
				canvas.drawBitmap(speedImage, nX, nY, null);
				canvas.drawText(speedString, viewWidth-measureText-10,viewHeight-drawTextRect.height()-2, speedPaint);
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			if(infoString.length()>0){
				Rect drawTextRect = new Rect();//获取文本绑定数组大小
				infoPaint.getTextBounds(infoString, 0, infoString.length(), drawTextRect);
				float x = 0 ;
				float y = 0 ;
				// x and y stay 0 when the text is larger than the view.
				if((viewWidth-drawTextRect.width())/2>0){
					x = (viewWidth-drawTextRect.width())/2;
				}
				if((viewHeight-drawTextRect.height())/2>0){
					y = (viewHeight-drawTextRect.height())/2;
				}
				canvas.drawText(infoString, x, y, infoPaint);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even when not running or after a caught exception, so a decodeFrame waiting in
		// waitFrame can go on.
		bmpFillingFlag = false;
		notifyFrame();
	}
	@Override
	public void run() {
		running = true;
		bmpFillingFlag = false;
		decoder = new h264Decoder();
		new Thread(new PlaybackDecodeTask(this)).start();
	}
}
