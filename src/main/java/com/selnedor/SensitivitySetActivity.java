/*
 * Lets the user pick one of four sensitivity options, stored as index 0 to 3 under the
 * "Sensitivity" preference. initViews builds four parallel lists that map each index to its icon
 * view, text view, normal drawable and checked drawable. updateSelection redraws all four rows
 * from selectedIndex. onResume loads the saved index, and onStop saves it and broadcasts it with
 * action "sensity.receiver", which SetActivity listens for.
 */
package com.selnedor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ui.base.BaseActivity;
import newv.szy.util.Preferences;

import java.util.ArrayList;

public class SensitivitySetActivity extends BaseActivity {

	/**
	 * The four lists are parallel: position i in each refers to the same option, and
	 * updateSelection sizes its loop by iconIds alone.
	 */
	private ArrayList<Integer> iconIds;
	private ArrayList<Integer> textIds;
	private ArrayList<Integer> normalBackgrounds;
	private ArrayList<Integer> checkedBackgrounds;

	/**
	 * Defaults to 1 and is replaced by the stored value in every onResume.
	 */
	int selectedIndex = 1;

	/**
	 * One listener instance is shared by all four option rows.
	 */
	private View.OnClickListener itemClickListener = new SensitivityOptionClickListener(this);

	/**
	 * The selected row gets blue text, its checked background and a check mark on the right, and
	 * the other rows get black text and their normal background. An index outside 0 to 3 leaves
	 * every row unselected.
	 */
	final void updateSelection() {
		for (int i = 0; i < iconIds.size(); i++) {
			TextView descriptionView = (TextView) findViewById(textIds.get(i));
			ImageView iconView = (ImageView) findViewById(iconIds.get(i));

			if (selectedIndex == i) {
				descriptionView.setTextColor(Color.parseColor("#2992E2"));

				iconView.setBackgroundResource(checkedBackgrounds.get(i));

				Drawable drawable = getResources().getDrawable(
						R.drawable.sensity_ckecked);
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set to its intrinsic size first.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				descriptionView.setCompoundDrawables(null, null, drawable, null);
			} else {
				descriptionView.setTextColor(Color.parseColor("#000000"));
				iconView.setBackgroundResource(normalBackgrounds.get(i));
				descriptionView.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.set_sensitivity);

		((TextView) findViewById(R.id.global_title)).setText("灵敏度设置");
		Button closeButton = (Button) findViewById(R.id.global_back);
		closeButton.setVisibility(View.VISIBLE);

		closeButton.setOnClickListener(new SensitivityCloseClickListener(this));

		// Items are added in the same order to all four lists so that equal indexes line up.
		iconIds = new ArrayList<Integer>();
		iconIds.add(R.id.iv_sensity1);
		iconIds.add(R.id.iv_sensity2);
		iconIds.add(R.id.iv_sensity3);
		iconIds.add(R.id.iv_sensityclose);

		textIds = new ArrayList<Integer>();
		textIds.add(R.id.h_btn_sensity1);
		textIds.add(R.id.h_btn_sensity2);
		textIds.add(R.id.h_btn_sensity3);
		textIds.add(R.id.h_btn_sensityclose);

		normalBackgrounds = new ArrayList<Integer>();
		normalBackgrounds.add(R.drawable.sensity_1);
		normalBackgrounds.add(R.drawable.sensity_2);
		normalBackgrounds.add(R.drawable.sensity_3);
		normalBackgrounds.add(R.drawable.sensity_close);

		checkedBackgrounds = new ArrayList<Integer>();
		checkedBackgrounds.add(R.drawable.sensity_1_checked);
		checkedBackgrounds.add(R.drawable.sensity_2_checked);
		checkedBackgrounds.add(R.drawable.sensity_3_checked);
		checkedBackgrounds.add(R.drawable.sensity_close_checked);
		findViewById(R.id.rl_sensity1).setOnClickListener(itemClickListener);
		findViewById(R.id.rl_sensity2).setOnClickListener(itemClickListener);
		findViewById(R.id.rl_sensity3).setOnClickListener(itemClickListener);
		findViewById(R.id.rl_sensityclose).setOnClickListener(itemClickListener);
	}

	@Override
	protected void refreshViews() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on resume rather than in initViews, so the screen always shows the stored value
		// when it comes back into view.
		selectedIndex = new Preferences(this) .getIntOrDefault("Sensitivity", 1);
		updateSelection();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop, so the value is saved and broadcast even when the choice did not
		// change.
		new Preferences(this) .putInt("Sensitivity",
				selectedIndex);
		Intent intent = new Intent();
		intent.putExtra("sensity", selectedIndex);
		intent.setAction("sensity.receiver");
		sendBroadcast(intent);
	}
}
