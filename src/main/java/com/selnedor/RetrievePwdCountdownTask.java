/*
 * Runnable that drives regetButton's countdown text. At zero it restores the retry label and
 * re-enables the button. Otherwise it shows the remaining seconds and calls startCountdown for the
 * next step.
 */
package com.selnedor;

class RetrievePwdCountdownTask implements Runnable {

	final SzyFindPwdActivity activity;

	RetrievePwdCountdownTask(SzyFindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.countdown == 0) {
			activity.regetButton.setText("重新获取验证码");
			activity.regetButton.setEnabled(true);
		} else {
			activity.regetButton.setText(activity.countdown + "秒后重新获取");
			activity.startCountdown();
		}
	}
}
