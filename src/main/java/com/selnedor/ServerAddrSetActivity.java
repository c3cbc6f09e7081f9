/*
 * Edits the connection settings: the master IP list, the master port and the HTTP command address.
 * Each field is filled from preferences, or from a built-in default when nothing is stored. The
 * preset, back and save buttons are handled by separate listener classes that receive this
 * activity, and this class itself writes nothing back.
 */
package com.selnedor;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import newv.szy.util.Preferences;

public class ServerAddrSetActivity extends Activity {

	EditText masterIpEdit;

	EditText masterPortEdit;

	EditText httpAddrEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_serverip_setting);

		masterIpEdit = (EditText) findViewById(R.id.master_ip);
		masterPortEdit = (EditText) findViewById(R.id.master_port);
		httpAddrEdit = (EditText) findViewById(R.id.http_address);

		((Button) findViewById(R.id.button_xianshang))
				.setOnClickListener(new ServerAddrPresetListener(this));
		((Button) findViewById(R.id.button_xianxia))
				.setOnClickListener(new ServerAddrLocalPresetListener(this));
		Preferences prefs = new Preferences(
				this);
		String ip = prefs.getString("master_ip");
		// A missing or empty stored value falls back to a comma-separated list of default hosts.
		if (TextUtils.isEmpty(ip)) {
			ip = "login.cloudcam.example,login.cloudcam-alt.example,login.camhub.example,203.0.113.243";
		}
		masterIpEdit.setText(ip);

		int port = prefs.getInt("master_port");
		// A stored port of zero or less counts as unset, so 8006 is shown.
		if (port <= 0) {
			port = 8006;
		}
		masterPortEdit.setText(port + "");

		String httpAddr = prefs.getString("http_addr");
		if (TextUtils.isEmpty(httpAddr)) {
			httpAddr = "http://proxyserver.cloudcam.example:9023/goform/RecvCommand";
		}
		httpAddrEdit.setText(httpAddr);

		findViewById(R.id.btn_fanhui).setOnClickListener(
				new ServerAddrCloseListener(this));
		findViewById(R.id.btn_baocun).setOnClickListener(
				new ServerAddrSaveListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
