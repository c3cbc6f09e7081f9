/*
 * Front end for one device stream. It holds the host, port and address, owns a DeviceClient that
 * parses incoming frames into the supplied sinks, and starts worker threads for connecting,
 * shutdown and talk-back audio. attach should come before anything is posted, because the notify
 * methods run callbacks through the attached activity. Before attach they throw, and the exception
 * is only printed. Device commands are byte arrays built by CommandFactory and written straight
 * through the client.
 */
package szy.device;

import android.app.Activity;
import android.os.Handler;

import com.utility.CommandFactory;
import com.utility.CommandResult;
import com.utility.FrameSink;

public class MediaController {

	/**
	 * startPlay makes a new thread on each call and replaces this reference.
	 */
	ConnectThread worker;
	long startTime;
	long endTime;
	private Activity activity;
	String host = "";
	int port = 0;
	String address = "";
	boolean running = true;
	boolean stopped = true;
	boolean paused = false;
	/**
	 * Set by setTimeRange together with startTime and endTime. Nothing here clears it.
	 */
	boolean rangeActive = false;
	StatusListener callback = null;
	/**
	 * Loop condition of AudioPumpThread.
	 */
	boolean capturing = false;
	DeviceClient client;

	/**
	 * parameter is passed to DeviceClient as its server argument, and handler receives the
	 * client's numbered notices.
	 */
	public MediaController(String host, int port, FrameSink videoSink,
			FrameSink audioSink, String address, String parameter, Handler handler) {
		this.host = host;
		this.port = port;
		this.address = address;
		client = new DeviceClient(videoSink, audioSink, parameter);
		client.setHandler(handler);
	}

	public void startPlay() {
		worker = new ConnectThread(this);
		worker.start();
	}

	void notifyStatus(final int status) {
		try {
			activity.runOnUiThread(new StatusCallbackTask(this, status));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Does nothing when the client is missing or disconnected.
	 */
	public void sendCommand(int type,int flag, int operator){
		if (client != null && client.isConnected())
			client.sendBytes(CommandFactory.getInstance().buildCommand(type,flag,operator));
	}
	
	void notifyResult(final int action, final int error_code,
			final CommandResult result) {
		try {
			activity.runOnUiThread(new ControllerCallbackTask(this, action,
					error_code, result));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setTimeRange(long start, long end) {
		this.rangeActive = true;
		this.startTime = start;
		this.endTime = end;
	}

	public void attach(Activity activity, StatusListener callback) {
		this.callback = callback;
		this.activity = activity;
		client.attach(activity, callback);
	}

	/**
	 * cmd is parsed as an integer. Values 0 to 2 send a control with argument 0, 3 maps a speed
	 * from param, and 4 seeks to param as a long. Other values send nothing, and a non-numeric cmd
	 * or param is caught and printed.
	 */
	public void control(String cmd, String param) {
		try {
			if (client != null) {
				int c = Integer.valueOf(cmd);
				switch (c) {
				case 0:
				case 1:
				case 2:
					client.sendBytes(CommandFactory.getInstance().buildControl(
							c, 0));
					break;
				case 3:
					// For example, 4 gives argument 4, 2 gives 2, 1.0 gives 1, 0.5 gives 20, and
					// anything at or below 0.4 gives 21.
					double rvalue = Double.valueOf(param);
					if (rvalue > 3.5)
						client.sendBytes(CommandFactory.getInstance()
								.buildControl(c, 4));
					else if (rvalue > 1.5)
						client.sendBytes(CommandFactory.getInstance()
								.buildControl(c, 2));
					else if (rvalue > 0.8)
						client.sendBytes(CommandFactory.getInstance()
								.buildControl(c, 1));
					else if (rvalue > 0.4)
						client.sendBytes(CommandFactory.getInstance()
								.buildControl(c, 20));
					else
						client.sendBytes(CommandFactory.getInstance()
								.buildControl(c, 21));
					break;
				case 4:
					client.sendBytes(CommandFactory.getInstance().buildSeek(
							Long.valueOf(param)));
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only flips the flag; nothing is sent to the device.
	 */
	public void togglePause() {
		paused = !paused;
	}

	/**
	 * Returns false only when not connected. true means the command was written, not that it was
	 * accepted, because the reply is handled later by DeviceClient.
	 */
	public boolean sendRecordCommand(int op) {
		boolean result = true;
		if (client.isConnected()) {
			if (op == 1)
				client.sendBytes(CommandFactory.getInstance()
						.buildRecordStart());
			else
				client.sendBytes(CommandFactory.getInstance().buildRecordStop());
		} else
			result = false;
		return result;
	}

	public void startShutdown() {
		// Starts the thread and returns without waiting for it.
		new StopRecvThread(this).start();
	}

	public void startAudioPump() {
		// Set before the thread starts so its loop runs at once. stopAudioPump clears it, and the
		// loop exits after its current pass.
		capturing = true;
		new AudioPumpThread(this).start();

	}

	public void stopAudioPump() {
		capturing = false;
	}
}
