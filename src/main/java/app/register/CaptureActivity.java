/*
 * Reads a barcode either from the live camera preview or from a gallery picture, then hands the
 * text to SzyBarcodeInputActivity and finishes. The camera opens only once the activity has
 * resumed and the preview surface exists. onResume opens it directly if hasSurface is already set;
 * otherwise surfaceCreated does. initCamera then creates the CaptureActivityHandler once the
 * driver is open. onPause quits that handler, stops the preview, closes the driver and resets the
 * torch, so each resume starts over. A gallery picture comes back through onActivityResult under
 * request code 100 and is decoded in decodeFromBitmap.
 */
package app.register;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.selnedor.R;
import com.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
   /**
    * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to decide whether to
    * open the camera now or wait for the callback.
    */
   private boolean hasSurface;
   /**
    * decodeFormats and characterSet are reset to null on each onResume and passed unchanged to
    * CaptureActivityHandler.
    */
   private Vector<BarcodeFormat> decodeFormats;
   private String characterSet;
   private InactivityTimer inactivityTimer;
   private MediaPlayer beepPlayer;
   /**
    * Cleared in onResume when the ringer mode is not normal, so no beep player is prepared in
    * silent or vibrate mode.
    */
   private boolean playBeep;
   private boolean vibrate;
   /**
    * Non-null only from a successful initCamera until onPause or onDestroy, so getDecodeHandler
    * can return null.
    */
   private CaptureActivityHandler decodeHandler;
   private ViewfinderView viewfinder;
   /**
    * 开闭灯直接放这里了
    */
   public static boolean torchOn = false;
   private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(this);


   /**
    * If the driver fails to open, the error is logged and no decode handler is created, so no
    * scanning runs until a later resume succeeds.
    */
   private void initCamera(SurfaceHolder holder) {
      try {
         CameraManager.getInstance().openDriver(holder);
      } catch (IOException ioEx) {
         ioEx.printStackTrace();
         return;
      } catch (RuntimeException runtimeEx) {
         runtimeEx.printStackTrace();
         return;
      }

      // An existing handler is kept, so a second call never starts a second handler.
      if(this.decodeHandler == null) {
         this.decodeHandler = new CaptureActivityHandler(this, this.decodeFormats, this.characterSet);
         Log.d("1234", "启动相机预览");
      }

   }

   /**
    * Prepares the beep player at most once, and only while playBeep is set; it is called again on
    * every resume.
    */
   private void initBeepSound() {
      if(this.playBeep && this.beepPlayer == null) {
         // The volume keys then control the music stream, the same stream the beep plays on.
         this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
         this.beepPlayer = new MediaPlayer();
         this.beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
         this.beepPlayer.setOnCompletionListener(this.beepListener);
         AssetFileDescriptor file = this.getResources().openRawResourceFd(R.raw.beep);

         try {
            // A packaged raw resource is handed over as a descriptor plus its start offset and
            // length, because the player must read only that slice of the file.
            this.beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            // The beep plays at a tenth of full volume on both channels.
            this.beepPlayer.setVolume(0.1F, 0.1F);
            this.beepPlayer.prepare();
         } catch (IOException e) {
            // On failure beepPlayer stays null, so the next onResume tries to build it again.
            this.beepPlayer = null;
         }
      }

   }

   @Override
   protected void initView() {
      long time = System.currentTimeMillis();
      setContentView(R.layout.barcodepicker);
      // CameraManager is initialised with the application context rather than the activity.
      CameraManager.init(this.getApplication());
      this.viewfinder = (ViewfinderView)this.findViewById(R.id.viewfinder_view);
      this.hasSurface = false;
      this.inactivityTimer = new InactivityTimer(this);
      ((Button)findViewById(R.id.viewfinder_select_photo)).setOnClickListener(this);
      ((Button)findViewById(R.id.viewfinder_torch)).setOnClickListener(this);
      ((Button)findViewById(R.id.viewfinder_input)).setOnClickListener(this);
      ((Button)findViewById(R.id.global_back)).setVisibility(View.VISIBLE);
      ((Button)findViewById(R.id.global_back)).setOnClickListener(this);

      ((TextView)findViewById(R.id.global_title)).setText(getString(R.string.register_capture_title));
      ((Button)findViewById(R.id.global_search)).setVisibility(View.VISIBLE);
      ((Button)findViewById(R.id.global_search)).setOnClickListener(this);
      ((Button)findViewById(R.id.global_search)).setText(R.string.register_manual_input);
      Log.d("1234", "oncreate time=" + (System.currentTimeMillis() - time));
   }

   /**
    * 解码图片
    */
   public void decodeFromBitmap(Bitmap bitmap) {
      // Copies the bitmap's pixels into one int array with a row stride equal to its width; a
      // 500x250 crop, for example, gives 125000 entries. These become a luminance source binarized
      // by HybridBinarizer. MultiFormatReader then tries every format it supports, reading text as
      // UTF-8. If no code is found, decode throws, and the catch shows the failure toast.
      try {
         Reader reader = new MultiFormatReader();
         int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
         bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
         RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);
         BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
         Result result = null;
         Hashtable hints = new Hashtable();
         hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
         result = reader.decode(binaryBitmap, hints);
         String resultStr = result.getText();
         if (resultStr == null) {
            System.out.println("resultStr is null");
            Toast.makeText(this, this.getString(R.string.register_toast_capturefail), Toast.LENGTH_LONG).show();
         } else {
            System.out.println("resultStr:" + resultStr);
            this.openInputWithBarcode(resultStr);
         }
      } catch (Exception e) {
         e.printStackTrace();
         System.out.println("readPhoto:error");
         Toast.makeText(this, this.getString(R.string.register_toast_capturefail), Toast.LENGTH_LONG).show();
      }
   }

   /**
    * Uses only the text of the result; the barcode bitmap is not read.
    */
   public void handleDecodeResult(Result rawResult, Bitmap barcode) {
      this.openInputWithBarcode(rawResult.getText());
   }

   /**
    * Opens the input screen, pre-filled when barcode is non-null. It finishes this activity; the
    * input screen starts a fresh CaptureActivity itself when the user goes back.
    */
   public void openInputWithBarcode(String barcode) {
      Intent intent = new Intent(this, SzyBarcodeInputActivity.class);
      if (barcode != null) {
         intent.putExtra("barcode", barcode);
      }
      this.startActivity(intent);
      this.finish();
   }

   @Override
   protected void initData() {
   }

   @Override
   public void onCloseRequested() {
      this.finish();
   }

   public void openGallery() {
      try {
         // Asks a content picker for an image cropped 2:1 to 500x250 and returned inline as a
         // bitmap. Request code 100 routes the result to the decode branch of onActivityResult.
         Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
         intent.setType("image/*");
         intent.putExtra("crop", "true");
         intent.putExtra("aspectX", 2);
         intent.putExtra("aspectY", 1);
         intent.putExtra("outputX", 500);
         intent.putExtra("outputY", 250);
         intent.putExtra("scale", true);
         intent.putExtra("return-data", true);
         intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
         intent.putExtra("noFaceDetection", true);
         this.startActivityForResult(intent, 100);
      } catch (Exception e) {
         showToast("加载图片失败");
         e.printStackTrace();
      }
   }

   public ViewfinderView getViewfinderView() {
      return this.viewfinder;
   }

   public Handler getDecodeHandler() {
      return this.decodeHandler;
   }

   public void drawViewfinder() {
      this.viewfinder.clearResultBitmap();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      System.out.println("requestCode:" + requestCode + ";resultCode:" + resultCode);
      // Only a successful result carrying the bitmap in its data extra is decoded; if the picker
      // returns no such extra, photo is null and nothing happens.
      if (100 == requestCode && RESULT_OK == resultCode && data != null) {
         Bitmap photo = (Bitmap)data.getParcelableExtra("data");
         if (photo != null) {
            this.decodeFromBitmap(photo);
         }
      } else if (101 == requestCode && RESULT_OK == resultCode) {
         System.out.println("requestCode:" + requestCode + ";resultCode:" + resultCode);
      } else {
         System.out.println("select photo fail");
      }
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         // Both manual-input buttons open the input screen with an empty field.
         case R.id.global_search:
            this.openInputWithBarcode((String)null);
            break;
         case R.id.viewfinder_input:
            this.openInputWithBarcode((String)null);
            finish();
            break;
         case R.id.viewfinder_torch:
            // onPause turns torchOn off with the camera; the button label follows it.
            torchOn = !torchOn;
            if (torchOn) {
               CameraManager.getInstance().turnOnFlash();
               ((Button)v).setText(this.getString(R.string.register_close_torch));
            } else {
               CameraManager.getInstance().turnOffFlash();
               ((Button)v).setText(this.getString(R.string.register_open_torch));
            }
            break;
         case R.id.global_back:
            this.finish();
            break;
         case R.id.viewfinder_select_photo:
            // This is the last case, so it needs no break.
            this.openGallery();
      }
   }

   @Override
   protected void onDestroy() {
      // The inactivity timer is shut down only here, so it lasts for the whole life of the
      // activity.
      this.inactivityTimer.shutdown();
      this.decodeHandler = null;
      if (this.beepPlayer != null) {
         this.beepPlayer.release();
         this.beepPlayer = null;
      }
      super.onDestroy();
   }

   @Override
   protected void onPause() {
      super.onPause();
      MobclickAgent.onPause(this);
      // The handler is quit and dropped, so the next initCamera builds a new one.
      if (this.decodeHandler != null) {
         this.decodeHandler.quit();
         this.decodeHandler = null;
      }

      CameraManager.getInstance().stopPreview();
      CameraManager.getInstance().closeDriver();
      // Closing the camera puts the flash out.
      torchOn = false;
      ((Button)findViewById(R.id.viewfinder_torch)).setText(this.getString(R.string.register_open_torch));
   }

   @Override
   protected void onResume() {
      super.onResume();
      long time = System.currentTimeMillis();
      MobclickAgent.onResume(this);
      SurfaceView surfaceView = (SurfaceView)this.findViewById(R.id.preview_view);
      SurfaceHolder surfaceHolder = surfaceView.getHolder();
      // If the surface already exists, the camera opens now; otherwise surfaceCreated opens it
      // once the callback registered below fires.
      if (this.hasSurface) {
         this.initCamera(surfaceHolder);
      } else {
         surfaceHolder.addCallback(this);
         // Push-buffer type was required for camera preview surfaces on old platform versions;
         // newer versions ignore it.
         surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
      }

      this.decodeFormats = null;
      this.characterSet = null;
      this.playBeep = true;
      AudioManager audioService = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
      // A silent or vibrate ringer turns the beep off for this resume.
      if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
         this.playBeep = false;
      }

      this.initBeepSound();
      this.vibrate = true;
      Log.d("1234", "oncreate time=" + (System.currentTimeMillis() - time));
   }

   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
   }

   @Override
   public void surfaceCreated(SurfaceHolder holder) {
      // The guard makes repeated creation callbacks open the camera only once per surface
      // lifetime.
      if (!this.hasSurface) {
         this.hasSurface = true;
         this.initCamera(holder);
      }

   }

   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {
      // Cleared so that the next onResume waits for surfaceCreated instead of opening the camera
      // on a destroyed surface.
      this.hasSurface = false;
   }

}
