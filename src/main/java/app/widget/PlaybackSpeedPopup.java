/*
 * Shows a popup of five speed options, reports the choice as a number from 1 to 5 through a
 * SpeedListener, and dismisses the popup after a click. show must run before
 * highlightSelectedSpeed or any click, because it inflates the view and creates the window that
 * both use. selectedSpeed lasts across show calls on the same instance, so highlightSelectedSpeed
 * can mark the last choice.
 */
package app.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnedor.R;

public class PlaybackSpeedPopup implements View.OnClickListener {
    private View contentView;
    private PopupWindow popupWindow;
    private SpeedListener listener;
    /**
     * Starts at 3, so the third entry is highlighted before any pick.
     */
    private int selectedSpeed = 3;
    public static boolean isOpen=false;
    public PopupWindow show(Activity activity, SpeedListener listener) {
        contentView = activity.getLayoutInflater().inflate(R.layout.popupwindow_playbackspeed_spinner, null);
        // The final argument makes the popup focusable.
        popupWindow = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        this.listener = listener;


        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        View v1 = contentView.findViewById(R.id.view1);
        View v2 = contentView.findViewById(R.id.view2);
        View v3 = contentView.findViewById(R.id.view3);
        View v4 = contentView.findViewById(R.id.view4);
        View v5 = contentView.findViewById(R.id.view5);

        v1.setOnClickListener(this);
        v2.setOnClickListener(this);
        v3.setOnClickListener(this);
        v4.setOnClickListener(this);
        v5.setOnClickListener(this);
        return popupWindow;
    }

    /**
     * Resets all five entries to white, then colours the one matching selectedSpeed; a value
     * outside 1-5 leaves them all white. Needs show() to have run first, since contentView is null
     * before that.
     */
    public void highlightSelectedSpeed() {
        TextView v1 = (TextView)contentView.findViewById(R.id.view1);
        v1.setTextColor(Color.parseColor("#ffffff"));
        TextView v2 = (TextView)contentView.findViewById(R.id.view2);
        v2.setTextColor(Color.parseColor("#ffffff"));
        TextView v3 = (TextView)contentView.findViewById(R.id.view3);
        v3.setTextColor(Color.parseColor("#ffffff"));
        TextView v4 = (TextView)contentView.findViewById(R.id.view4);
        v4.setTextColor(Color.parseColor("#ffffff"));
        TextView v5 = (TextView)contentView.findViewById(R.id.view5);
        v5.setTextColor(Color.parseColor("#ffffff"));

        switch (selectedSpeed) {
            case 1:
                v1.setTextColor(Color.parseColor("#1665A0"));
                break;

            case 2:
                v2.setTextColor(Color.parseColor("#1665A0"));
                break;

            case 3:
                v3.setTextColor(Color.parseColor("#1665A0"));
                break;

            case 4:
                v4.setTextColor(Color.parseColor("#1665A0"));
                break;

            case 5:
                v5.setTextColor(Color.parseColor("#1665A0"));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until show has set both the window and the listener.
        if (popupWindow != null && listener != null) {
            switch (v.getId()) {
                case R.id.view1:
                    selectedSpeed = 1;
                    listener.onSpeedSelected(1);
                    break;

                case R.id.view2:
                    selectedSpeed = 2;
                    listener.onSpeedSelected(2);
                    break;

                case R.id.view3:
                    selectedSpeed = 3;
                    listener.onSpeedSelected(3);
                    break;

                case R.id.view4:
                    selectedSpeed = 4;
                    listener.onSpeedSelected(4);
                    break;

                case R.id.view5:
                    selectedSpeed = 5;
                    listener.onSpeedSelected(5);
                    break;
            }
            // Dismissing after the report means the listener runs while the popup is still
            // showing.
            popupWindow.dismiss();
        }
    }
}
