/*
 * Shows one of several install-guide screens, chosen by the integer "type" extra. A value of 0 or
 * a missing extra closes the screen at once, 2 shows a device-offline image, and 3 shows a looping
 * video with a search button; 1 and any other value leave the layout as inflated. For type 3 the
 * surface callbacks drive playback: surfaceCreated opens the asset and prepares the player
 * asynchronously, onPrepared fits the view to the video's aspect ratio and starts it, and
 * surfaceDestroyed releases the player and the descriptor. finish also releases the player, and
 * both paths set mediaPlayer to null, so neither releases it twice.
 */
package com.selnedor;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.base.BaseActivity;

public class InstallWizardActivity  extends BaseActivity  implements MediaPlayer.OnPreparedListener,SurfaceHolder.Callback,View.OnClickListener{
	int wizardType=0;
	ImageView notifyImage=null;
	SurfaceView surfaceView=null;
	SurfaceHolder surfaceHolder=null;
	MediaPlayer mediaPlayer=null;
	/**
	 * Kept across the surface's lifetime: opened lazily in surfaceCreated and closed and cleared
	 * in surfaceDestroyed.
	 */
	AssetFileDescriptor videoFd=null;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_installwizard);
		wizardType=getIntent().getIntExtra("type", 0);
		// The view is always inflated first, so finish runs with a layout set even for type 0.
		if(wizardType == 0){
			finish();			
		}else{
			if(1 == wizardType){
				showIntroView();
			}else if(2 == wizardType){
				showOfflineView();
			}else if(3 == wizardType){
				showSearchView();
			}
		}		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onBack() {
		finish();
	}

	private void showIntroView(){
	}
	private void showOfflineView(){
		TextView textView=(TextView) findViewById(R.id.global_title);
		textView.setText("设备离线");	
		findViewById(R.id.toplayout).setVisibility(View.VISIBLE);	
		// The back control is a Button found by the global_back id, so it is clicked through
		// onClick like the search button.
		Button imageButton = (Button)findViewById(R.id.global_back);		
		imageButton.setText("返回");
		imageButton.setVisibility(View.VISIBLE);
		imageButton.setOnClickListener(this);
		
		notifyImage=(ImageView) findViewById(R.id.imageview);
		
		notifyImage.setImageResource(R.drawable.offline_notify);
		findViewById(R.id.imageview_layout).setVisibility(View.VISIBLE);
	}
	private void showSearchView(){
		// The video container must be visible or the surface is never created and no
		// surfaceCreated callback arrives.
		findViewById(R.id.surfaceview_layout).setVisibility(View.VISIBLE);
		TextView textView=(TextView) findViewById(R.id.global_title);
		textView.setText("安装向导");	
		Button button = (Button)findViewById(R.id.global_search);
		button.setText("搜索设备");
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(this);	
		findViewById(R.id.bottomlayout).setVisibility(View.GONE);
		Button imageButton = (Button)findViewById(R.id.global_back);		
		imageButton.setText("返回");
		imageButton.setVisibility(View.VISIBLE);
		imageButton.setOnClickListener(this);
		surfaceView=(SurfaceView)findViewById(R.id.surfaceview);
		// Placing the surface on top of the window makes the video draw over sibling views instead
		// of behind the window.
		surfaceView.setZOrderOnTop(true);
		surfaceHolder=surfaceView.getHolder(); 
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);//设置Surface不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送到用户面前
	}	

	@Override
	public void finish() {
		// Releasing here covers leaving before the surface is destroyed; exceptions from stop are
		// swallowed so super.finish still runs.
		try{
			if(mediaPlayer!=null){
				if(mediaPlayer.isPlaying())
					mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer=null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.global_back:
			finish();
			break;
		case R.id.global_search:
			Intent intent=new Intent(InstallWizardActivity.this, SearchActivity.class);
			// The new-task flag starts SearchActivity in its own task rather than stacking it on
			// this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onPrepared(MediaPlayer mp) {
		System.out.println("onPrepared:"+mp.getVideoWidth()+"X" + mp.getVideoHeight());
		//更改surfaceview的大小    
	    RelativeLayout parent =(RelativeLayout) findViewById(R.id.surfaceview_layout);
	    System.out.println("parent:"+parent.getWidth()+"x"+parent.getHeight());
	    // The smaller of the two ratios keeps the whole frame visible. Example: parent 1080x1500,
	    // video 640x480 gives ratew 1.6875 and rateh 3.125, so rate is 1.6875 and the view becomes
	    // 1080x810, centred.
	    float ratew=(float)parent.getWidth()/(float)mp.getVideoWidth();
	    float rateh=(float)parent.getHeight()/(float)mp.getVideoHeight();
	    float rate=Math.min(ratew, rateh);
	    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int)(mp.getVideoWidth()*rate),(int)(mp.getVideoHeight()*rate));
	    params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
	   
		surfaceView.setLayoutParams(params);
		mp.start();	
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
		// Pins the buffer to the surface's current size after each change.
		holder.setFixedSize(width, height);
		System.out.println("surfaceChanged");
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {	
		System.out.println("surfaceCreated");
		try {
			// The descriptor is opened only when none is held, so a second callback reuses it.
			if(videoFd==null){
				videoFd=getAssets().openFd("mp4.mp4");
			}		
			// A new player per surface; setDisplay binds it to this holder, and prepareAsync
			// returns at once so onPrepared does the sizing and start.
			mediaPlayer=new MediaPlayer();
			mediaPlayer.setDataSource(videoFd.getFileDescriptor(), videoFd.getStartOffset(),videoFd.getLength());
			mediaPlayer.setLooping(true);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setDisplay(holder);	
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("surfaceDestroyed");
		try{
			if(mediaPlayer!=null){
				if(mediaPlayer.isPlaying())
					mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer=null;
			}
			// The descriptor is closed only after the player reading from it has been released.
			if(videoFd!=null){
				videoFd.close();
				videoFd=null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
