/*
 * Background loop that opens a playback session and keeps it alive, using the PlaybackController's
 * fields as shared state. run first calls connectAndStart to reach the server and issue the
 * playback command, then startPlayerFromInfo to start a MediaController from the returned
 * PlaybackInfo. Afterwards, once a second, it reconnects a lost session, sends a status request
 * every 20 s and marks the session inactive after 40 s without a heartbeat. StopThread ends the
 * loop by clearing connecting and waits for stopped.
 */
package app.playback;

import android.os.Message;
import android.util.Log;

import szy.command.result.PlaybackInfo;
import szy.device.MediaController;

class ConnectThread extends Thread {

	final PlaybackController controller;

	ConnectThread(final PlaybackController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void run() {
		// The listener is set before connecting so client notices reach the controller's callback
		// from the start.
		this.controller.client.setPlaybackListener(this.controller.callback);
		this.controller.connecting = true;
		this.controller.stopped = false;
		boolean connected = false;
		long lastQueryTime = 0L;
		while (this.controller.connecting) {
			try {
				if (!connected) {
					// A failed connect ends the thread; connectAndStart has already reported 54/6
					// when a handler exists, unless connecting was cleared.
					if (!connectAndStart()) {
						break;
					}
					// Its result is ignored; an exception here is caught below with connected
					// still false, so the next pass repeats connectAndStart.
					startPlayerFromInfo();
					connected = true;
				}
				PlaybackClient client = this.controller.client;
				if (!client.isSessionActive()) {
					reconnect();
				}
				// lastQueryTime starts at 0, so the first pass sends a status request at once.
				if (System.currentTimeMillis() - lastQueryTime > 20000L) {
					this.controller.client.sendStatusRequest();
					lastQueryTime = System.currentTimeMillis();
				}
				// Marking the session inactive makes the next pass run reconnect.
				if (System.currentTimeMillis() - this.controller.client.getLastHeartbeatTime() > 40000L) {
					this.controller.client.setSessionActive(false);
				}
				Thread.sleep(1000L);
			} catch (Exception ignored) {

			}
		}
		// Set once the loop ends, which StopThread waits for.
		this.controller.stopped = true;
		super.run();
	}

	private boolean connectAndStart() {
        boolean flag = false;
        for(int i = 0; this.controller.connecting; ) {
            try {
                // Allows failed connects for i = 0 to 5, with 1 s between them. A successful
                // setParameter resets the count and rechecks the session, and an exception counts as
                // a failed connect.
                if(i <= 5) {
                    if(this.controller.client.isSessionActive()) {
                        Log.i("PlayBack", "连接成功IP:PORT" + this.controller.ip + ":" + this.controller.port);
                        // If sendCommandAndWaitResult returns false, 54/6 is reported and the
                        // method returns false without retrying.
                        if(!this.controller.client.sendCommandAndWaitResult(this.controller.playbackId, this.controller.channel, this.controller.beginTime, this.controller.endTime, 15L)) {
                            Log.i("PlayBack", "playback 开启命令没返回");
                            if(this.controller.handler != null) {
                                Message message = new Message();
                                message.what = 54;
                                message.arg1 = 6;
                                this.controller.handler.sendMessage(message);
                            }
                            break;
                        }
                        Log.i("PlayBack", "playbackInfo:" + this.controller.playbackId + "," + this.controller.channel);
                        flag = true;
                        break;
                    } else {
                        if(this.controller.client.setParameter(this.controller.ip, this.controller.port)) {
                            i = 0;
                            continue;
                        } else {
                            Log.i("PlayBack", "连接失败IP:PORT" + this.controller.ip + ":" + this.controller.port);
                            i++;
                            Thread.sleep(1000);
                            continue;
                        }
                    }
                } else {
                    if(this.controller.handler != null) {
                        Log.i("PlayBack", "连接服务器失败");
                        Message message = new Message();
                        message.what = 54;
                        message.arg1 = 6;
                        this.controller.handler.sendMessage(message);
                    }
                    break;
                }
            } catch(Exception e) {
                // Unlike a failed setParameter, an exception adds no 1 s pause before the next
                // try.
                i++;
                continue;
            }
        }
        return flag;
    }

	/**
	 * Retries setParameter while the session is down, up to six failures 1 s apart; once the
	 * session is active it resends the stored session id with sendRawXml and returns. After six
	 * failures it reports 54/6 when a handler exists and returns; exceptions, including a null
	 * playbackInfo, count as failures.
	 */
	private void reconnect() {
		for(int retry = 0; this.controller.connecting; ) {
			try {
				if(retry <= 5) {
					PlaybackClient client = this.controller.client;
					if(!client.isSessionActive()) {
						if(this.controller.client.setParameter(this.controller.ip, this.controller.port)) {
							retry = 0;
							continue;
						} else {
							retry++;
							Thread.sleep(1000L);
							continue;
						}
					} else {
						PlaybackInfo info = this.controller.playbackInfo;
						String sessionId = info.getSessionId();
						client.sendRawXml(sessionId);
					}
				} else if(this.controller.handler != null) {
					Message message = new Message();
					message.what = 54;
					message.arg1 = 6;
					this.controller.handler.sendMessage(message);
				}
			} catch(Exception e) {
				retry++;
				continue;
			}
			break;
		}
	}

	private boolean startPlayerFromInfo() {
		this.controller.playbackInfo = this.controller.client.getPlaybackInfo();
		boolean started = false;
		PlaybackInfo info = this.controller.playbackInfo;
		if (info != null) {
			// Results 0 and 2 to 5 only notify the handler; a value other than these and 1 returns
			// false with no message.
			switch (info.getResult()) {
			case 0:
			case 2:
			case 3:
			case 4:
			case 5:
				break;
				
			case 1: {
				String processId = this.controller.playbackInfo.getProcessId();
				// In mode "1" the session id replaces the process id handed to MediaController.
				if (this.controller.playbackInfo.getMode().equals("1")) {
					processId = this.controller.playbackInfo.getSessionId();
				}
				Log.d("PlayBack", "Processid=" + processId);
				this.controller.player = new MediaController(this.controller.playbackInfo.getServerIp(), this.controller.playbackInfo.getServerPort(), this.controller.videoFrames, this.controller.audioFrames, processId, this.controller.deviceKey, this.controller.handler);
				this.controller.player.attach(this.controller.activity, this.controller.deviceHandle);
				this.controller.player.startPlay();
				started = true;
				break;
			}
			default:
				return started;
			}
			if (this.controller.handler != null) {
				Message msg = new Message();
				msg.what = 54;
				// The handler gets message 54 carrying the raw result, so a started player reports
				// 1.
				msg.arg1 = (this.controller.playbackInfo.getResult());
				this.controller.handler.sendMessage(msg);
			}
		}
		return started;
	}
}
