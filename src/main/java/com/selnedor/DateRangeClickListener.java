/*
 * Sets the capture query range of AlarmCaptureActivity to today or yesterday when one of those
 * views is clicked. It writes the range into the four date and time fields and reruns the picture
 * query. Start and end are kept on the activity in milliseconds.
 */
package com.selnedor;

import android.annotation.SuppressLint;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class DateRangeClickListener implements View.OnClickListener {
    final AlarmCaptureActivity activity;
    DateRangeClickListener(AlarmCaptureActivity activity) { this.activity = activity; }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // This truncates to local midnight. MILLISECOND is not reset by set(), so the start keeps
        // the current sub-second part.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

        if (v.getId() == R.id.today) {
            this.activity.startMillis = calendar.getTimeInMillis();
            // Today ends one second before the next midnight: start + 86,400,000 - 1,000 ms gives
            // 23:59:59 of the same day.
            this.activity.endMillis = calendar.getTimeInMillis() + 86400000L - 1000L;
            MobclickAgent.onEvent(this.activity, String.valueOf(605));
        } else if (v.getId() == R.id.yestoday) {
            // Yesterday runs from the previous midnight to 23:59:59 of yesterday, one second
            // before today's midnight.
            this.activity.startMillis = calendar.getTimeInMillis() - 86400000L;
            this.activity.endMillis = calendar.getTimeInMillis() - 1000;
            MobclickAgent.onEvent(this.activity, String.valueOf(606));
        }

        // Any other clicked view leaves startMillis and endMillis as they were, and those values
        // are still written out and queried.
        Date startDate = new Date(this.activity.startMillis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String startFormatted = formatter.format(startDate);
        // With the pattern yyyy-MM-dd HH:mm, the first 10 characters are the date and the
        // characters from index 11 on are the time, such as 23:59.
        this.activity.startDateEdit.setText(startFormatted.substring(0, 10));
        this.activity.startTimeEdit.setText(startFormatted.substring(11, startFormatted.length()));

        Date endDate = new Date(this.activity.endMillis);
        String endFormatted = formatter.format(endDate);
        this.activity.endDateEdit.setText(endFormatted.substring(0, 10));
        this.activity.endTimeEdit.setText(endFormatted.substring(11, endFormatted.length()));

        this.activity.queryPictures("100");
    }
}
