/*
 * Lets the user confirm or type a device id, checks it with the server in two steps, and opens
 * DeviceInfoActivity with what comes back. The id starts from the barcode extra and is taken from
 * the text field when the title-bar next button is pressed, which sends a detection request for
 * that single id. The response for request type 1084 decides, from the device's registration,
 * owner and online state, whether to send a detail query. The response for 1085 fills deviceInfo
 * and opens the detail screen if someone is logged in. Loading is shown before the first request
 * and hidden on every branch that ends the flow.
 */
package app.register;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnedor.DeviceInfoActivity;
import com.selnedor.R;
import com.app.SessionManager;
import com.ui.base.BaseActivity;
import com.utility.DeviceInfo;

import newv.szy.command.RemoteCommandClient;
import newv.szy.command.ResponseListener;
import newv.szy.util.StringUtil;

import java.util.LinkedList;
import java.util.Map;

public class SzyBarcodeInputActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

	private Button nextButton;
	EditText deviceIdInput;
	RemoteCommandClient deviceQueryPresenter;
	/**
	 * One DeviceInfo is reused across queries: the 1084 branch sets some fields, and the 1085
	 * branch fills the rest before passing it on.
	 */
	private DeviceInfo deviceInfo = new DeviceInfo();
	/**
	 * Taken from the intent, then replaced by the field text on each search click; both reply
	 * branches read its value at reply time.
	 */
	String barcode;

   @Override
   protected void initView() {
      this.getWindow().setSoftInputMode(5);
      this.setContentView(R.layout.activity_input_barcode);
      Button backButton = (Button)this.findViewById(R.id.global_back);
      backButton.setVisibility(View.VISIBLE);
      backButton.setOnClickListener(this);
      Button searchButton = (Button)this.findViewById(R.id.global_search);
      searchButton.setText(this.getString(R.string.register_input_nextstep));
      searchButton.setVisibility(View.VISIBLE);
      searchButton.setOnClickListener(this);
      ((TextView)this.findViewById(R.id.global_title)).setText(this.getString(R.string.register_input_title));
      this.deviceIdInput = (EditText)this.findViewById(R.id.deviceid);
      this.nextButton = (Button)this.findViewById(R.id.barcode_input_button_next);
      this.nextButton.setOnClickListener(new BarcodeSubmitListener(this));

     try {
		// getStringExtra gives null when no barcode was passed, and setText(null) leaves the field
		// empty.
		barcode = getIntent().getStringExtra("barcode");
		deviceIdInput.setText(barcode);
} catch (Exception e) {
		   e.printStackTrace();
}

	 // The client is bound to this activity and reports every reply to onResponse.
	 this.deviceQueryPresenter = new RemoteCommandClient(this);
	 this.deviceQueryPresenter.setActivity((Activity)this);
	 this.deviceQueryPresenter.setResponseListener((ResponseListener)this);
   }

   @Override
   public void onResponse(int requestType, int responseType, Object result) {
      Map map;
      int index;
      switch(requestType) {
      case 1084:
         try {
            if(result != null) {
               map = (Map)result;
               if(responseType == 10000) {
                  // Each list arrives as one &-separated string, aligned by position with
                  // devidlist. For example, devidlist "A&B" with activelist "0&1" makes device B
                  // online.
                  String[] deviceIds = ((String)map.get("devidlist")).split("&");
                  String[] registeredStates = ((String)map.get("isregisteredlist")).split("&");
                  String[] activeStates = ((String)map.get("activelist")).split("&");
                  String[] usernames = ((String)map.get("usernamelist")).split("&");
                  // An id missing from the reply is a device that does not exist.
                  this.deviceInfo.setRegisterState(-1);
                  for(index = 0; index < deviceIds.length; ++index) {
                     // Exact string match against the entered id; the first match wins.
                     if(deviceIds[index].equals(barcode)) {
                        this.deviceInfo.setDeviceId(barcode);
                        // A non-numeric state makes parseInt throw, which the catch below reports
                        // as a server response error.
                        this.deviceInfo.setRegisterState(Integer.parseInt(registeredStates[index]));
                        this.deviceInfo.setOnline("1".equals(activeStates[index]));
                        this.deviceInfo.setUsername(usernames[index]);
                        break;
                     }
                  }

                  // -1: device not found, 1: already registered
                  if(this.deviceInfo.getRegisterState() == -1) {
                     this.hideLoading();
                     this.showToast("设备不存在");
                  } else if(this.deviceInfo.getRegisterState() == 1) {
                     // A registered device is queried further only when its owner is the logged-in
                     // user and it is online.
                     if(SessionManager.getInstance().getLoggedInName().equals(this.deviceInfo.getUsername())) {
                        if(this.deviceInfo.isOnline()) {
                           this.deviceQueryPresenter.sendDeviceInfoQuery(barcode);
                        } else {
                           this.hideLoading();
                           this.showToast("设备不在线");
                        }
                     } else {
                        this.hideLoading();
                        this.showToast("设备已被其他账号注册");
                     }
                  } else if(this.deviceInfo.isOnline()) {
                     this.deviceQueryPresenter.sendDeviceInfoQuery(barcode);
                  } else {
                     this.hideLoading();
                     this.showToast("设备不在线");
                  }
               } else {
                  // When responseType is not 10000, the map's errornodescribe text is shown
                  // instead.
                  this.hideLoading();
                  this.showToast((String)map.get("errornodescribe"));
               }
            } else {
               this.hideLoading();
               // A null result is reported only through its responseType code.
               this.showErrorCode(responseType);
            }
         } catch (Exception ex) {
            ex.printStackTrace();
            this.hideLoading();
            this.showToast("服务器响应异常");
         }
         break;

      case 1085:
         // Hidden before any check, so every 1085 outcome ends the loading state.
         this.hideLoading();
         try {
            if(result != null) {
               map = (Map)result;
               if(responseType == 10000) {
                  this.deviceInfo.setDeviceId(barcode);
                  this.deviceInfo.setProductDescription((String)map.get("productdescription"));
                  this.deviceInfo.setProductNumber((String)map.get("productnumber"));
                  this.deviceInfo.setProductTypeName((String)map.get("producttypename"));
                  this.deviceInfo.setSupplier((String)map.get("supplier"));
                  this.deviceInfo.setProductTypeId((String)map.get("producttypeid"));
                  this.deviceInfo.setUsername((String)map.get("username"));
                  this.deviceInfo.setCameraNameList((String)map.get("cameranamelist"));
                  this.deviceInfo.setNodeName((String)map.get("nodename"));
                  // Without login info, the dialog is shown and this screen stays open with
                  // deviceInfo already filled.
                  if(SessionManager.getInstance().getLoginInfo() == null) {
                     this.showMessageDialog("您的账号尚未登录,请先登录系统");
                  } else {
                     Intent adapter = new Intent(this, DeviceInfoActivity.class);
                     // deviceInfo travels as a single extra, which putExtra accepts only for
                     // Serializable or Parcelable values.
                     adapter.putExtra("devinfo", this.deviceInfo);
                     adapter.putExtra("loginsys", true);
                     this.startActivity(adapter);
                     this.finish();
                  }
               } else {
                  this.showToast((String)map.get("errornodescribe"));
               }
            } else {
               this.showErrorCode(responseType);
            }
         } catch (Exception ex) {
            this.showToast("服务器响应异常");
            ex.printStackTrace();
         }
         break;
      }

   }

   /**
    * Opens the detail screen of the queried device (DismissDialogTask posts this once its
    * progress dialog is closed).
    */
   void showDeviceInfo() {
      Intent intent = new Intent(this, DeviceInfoActivity.class);
      intent.putExtra("devinfo", this.deviceInfo);
      intent.putExtra("loginsys", true);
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

   @Override
   public void onClick(View v) {
      switch(v.getId()) {
      case R.id.global_back:
         // Goes back by starting a fresh scanner, since CaptureActivity finished itself when it
         // opened this screen.
         this.startActivity(new Intent(this, CaptureActivity.class));
         this.finish();
         break;
      case R.id.global_search:
         this.barcode = this.deviceIdInput.getText().toString();
         // An empty field only shows a toast and sends no request.
         if(StringUtil.isNotEmpty(this.barcode)) {
            this.hideSoftInput(v);
            this.showLoading("正在获取设备详细信息,请稍后...");
            // The detection request takes a list; here it always holds exactly the one id that the
            // 1084 reply is matched against.
            LinkedList deviceIdList = new LinkedList();
            deviceIdList.add(this.barcode);
            this.deviceQueryPresenter.sendDetection(deviceIdList);
         } else {
            this.showToast("请输入设备ID");
         }
      }

   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
	  boolean v_result = false;

      // Back returns to the scanner the same way the title-bar back button
      // does.
      if(keyCode == KeyEvent.KEYCODE_BACK) {
    	 this.startActivity(new Intent(this, CaptureActivity.class));
         this.finish();
         v_result = true;
      }
      else
      {
    	 v_result = super.onKeyDown(keyCode, event);
      }

      return v_result;
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // Focus is requested on every window focus change, so the id field is ready for typing.
      this.deviceIdInput.setFocusable(true);
      this.deviceIdInput.setFocusableInTouchMode(true);
      this.deviceIdInput.requestFocus();
   }

}
