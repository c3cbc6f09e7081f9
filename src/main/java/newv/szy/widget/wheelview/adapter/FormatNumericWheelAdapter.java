package newv.szy.widget.wheelview.adapter;

import android.content.Context;

/**
 * Wheel items minValue..maxValue written with a String.format pattern such as "%02d".
 */
public class FormatNumericWheelAdapter extends NumericWheelAdapter {

	public FormatNumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, minValue, maxValue, format);
	}
}
