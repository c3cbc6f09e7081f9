/*
 * Switches between the phone and question recovery layouts. Only phoneRadioButton's id shows
 * phoneLayout. Any other id, including the -1 that RadioGroup passes when cleared, shows
 * questionLayout.
 */
package com.selnedor;

import android.view.View;
import android.widget.RadioGroup;

class RetrievePwdModeListener implements RadioGroup.OnCheckedChangeListener {

	final SzyFindPwdActivity activity;

	RetrievePwdModeListener(SzyFindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == activity.phoneRadioButton.getId()) {
			activity.phoneLayout.setVisibility(View.VISIBLE);
			activity.questionLayout.setVisibility(View.GONE);
		} else {
			activity.questionLayout.setVisibility(View.VISIBLE);
			activity.phoneLayout.setVisibility(View.GONE);
		}
	}
}
