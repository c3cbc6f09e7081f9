/*
 * Runs one tick of the resend countdown. At zero it restores the button label and re-enables the
 * button; otherwise it shows the remaining seconds and schedules the next tick through
 * startCountdown. It never changes countdown itself.
 */
package com.selnedor;

class CountdownRunnable implements Runnable {
	final SzyRegisterActivity activity;
	
	CountdownRunnable(SzyRegisterActivity activity) {
		this.activity=activity;
	}
	@Override
	public void run() {
		if (activity.countdown == 0) {
			activity.regetButton.setText("重新获取验证码");
			activity.regetButton.setEnabled(true);
			return;
		}
		activity.regetButton.setText(activity.countdown
				+ "秒后重新获取");
		activity.startCountdown();
	}
}
