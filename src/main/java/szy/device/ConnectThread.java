/*
 * Runs the receive loop for a MediaController on its own thread: it connects and logs in through
 * the controller's client, then keeps waiting for replies while counting idle rounds, connect
 * failures and login failures. Before any reply has arrived, too many of any of these ends the
 * loop with an error code via notifyResult. After a reply has arrived, they only reset the session
 * and sleep for a back-off. The controller's running, paused and stopped flags coordinate this
 * loop with StopRecvThread.
 */
package szy.device;

import android.util.Log;

import com.selnedor.R;
import com.utility.CommandFactory;

class ConnectThread extends Thread {
	private static final String TAG = "RecvData";

	final MediaController receiver;

	ConnectThread(MediaController receiver) {
		this.receiver = receiver;
	}

	// 返回 1: 登录成功, 0: 登录失败, -1: 连接失败或异常
	private int connectAndLogin() {
		// The connect step runs only while running and not yet connected, but the login command is
		// sent even when that step is skipped.
		int ret;
		try {
			if (receiver.running) {
				if (!receiver.client.isConnected()) {
					Log.d(TAG, "连接转发.....");
					receiver.notifyStatus(R.string.dserver_fwqlianjieks);
					if (receiver.client.connect(receiver.host, receiver.port)) {
						Log.d(TAG, "连接转发成功" + "IP:Port" + receiver.host + ":" + receiver.port);
					} else {
						Log.d(TAG, "连接转发失败" + "IP:Port" + receiver.host + ":" + receiver.port);
						receiver.notifyStatus(R.string.dserver_fwqlianjiesb);
						Thread.sleep(400);
						return -1;
					}
				}
			}
			receiver.notifyStatus(R.string.dserver_fwqdengluks);
			byte[] data = null;
			// In range mode, startTime first moves up to the client's frame timestamp if that lies
			// strictly between startTime and endTime, so a re-login asks from there.
			if (!receiver.rangeActive) {
				data = CommandFactory.getInstance().createLoginCommand(receiver.address);
			} else {
				if (receiver.client.getFrameTimestamp() > receiver.startTime && receiver.client.getFrameTimestamp() < receiver.endTime) {// 是否一样没关系，就是不让时间倒流
					receiver.startTime = receiver.client.getFrameTimestamp();
				}
				data = CommandFactory.getInstance().createPlaybackLoginCommand((byte) 0x02, receiver.startTime, receiver.endTime, receiver.address);
			}

			if (receiver.client.sendAndAwaitAck(data, 3)) {
				Log.d(TAG, "登录转发成功");
				ret = 1;
			} else {
				Log.d(TAG, "登录转发失败");
				receiver.notifyStatus(R.string.dserver_fwqdenglusb);
				Thread.sleep(1000);
				receiver.client.setSessionFlag(false);
				ret = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}

	public void run() {
		receiver.stopped = false;
		receiver.running = true;
		int countNetError = 0;
		int countOtherError = 0;
		int dongtaiTime = 0; //动态时间
		boolean preview = false; //是否已收到过数据
		while (receiver.running) {
			try {
				if (receiver.paused) {
					Thread.sleep(200);
					continue;
				}
				// dongtaiTime counts rounds without a reply. At 30, 60, 90 and so on it resets the
				// session, reports the status and pauses 1 s.
				if (dongtaiTime > 29 && dongtaiTime % 30 == 0) { //画面静态、长时间没有帧
					receiver.client.setSessionFlag(false);
					receiver.notifyStatus(R.string.dserver_shipinjssb);
					Thread.sleep(1000);
				}
				// Example: with dongtaiTime 93 the sleep is 93/3 % 300 = 31, so 31 s.
				if (dongtaiTime > 90) { //画面静态、长时间没有帧
					if (preview) {
						receiver.client.setSessionFlag(false);
						Thread.sleep(dongtaiTime / 3 % 300 * 1000);
					} else {
						receiver.notifyResult(-2, 0, null);
						break;
					}
				}
				// Example: countNetError 3 sleeps 3/3 % 400 * 1500 = 1500 ms. Both error counts
				// reset only after a successful login.
				if (countNetError > 2) {	//连接多次失败
					if (preview) {
						receiver.client.setSessionFlag(false);
						Thread.sleep(countNetError / 3 % 400 * 1500);
					} else {
						receiver.notifyResult(-3, 0, null);
						break;
					}
				}

				if (countOtherError > 3) {	//登录多次失败
					if (preview) {
						receiver.client.setSessionFlag(false);
						Thread.sleep(countOtherError / 3 % 600 * 500);
					} else {
						receiver.notifyResult(-4, 0, null);
						break;
					}
				}
				if (!receiver.client.isConnected()) {
					int conn = connectAndLogin();
					if (conn <= 0) {
						receiver.client.setSessionFlag(false);
						if (conn == 0) { //登录转发失败
							countOtherError++;
						} else { //连接失败或异常
							countNetError++;
						}
						continue;
					}
					// A result code of -100 waits 2 s and carries on unless the last result code
					// is "10022". Any other non-positive code is reported and ends the loop.
					if (receiver.client.getResultCode() <= 0) {
						if (receiver.client.getResultCode() != -100) {
							receiver.notifyResult(receiver.client.getResultCode(), receiver.client.getStatusParam(), null);
							break;
						} else {
							if (receiver.client.getLastResult() != null && "10022".equals(receiver.client.getLastResult().getCode())) {
								receiver.notifyResult(receiver.client.getResultCode(), receiver.client.getStatusParam(), receiver.client.getLastResult());
								break;
							} else {
								Thread.sleep(2000);
							}
						}
					} else {
						receiver.notifyStatus(R.string.dserver_shipinjsz);
					}

					countNetError = 0;
					countOtherError = 0;
				}
				// A reply clears the idle count and sets preview, after which failures back off
				// instead of ending the loop.
				if (receiver.client.awaitReply(1)) { //准备开始播放.
					Thread.sleep(1000);
					dongtaiTime = 0;
					if (!preview)
						preview = true;
					continue;
				}
				dongtaiTime++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Set last, so StopRecvThread, which polls this flag, can tell that the loop has finished.
		receiver.stopped = true;
		super.run();
	}
}
