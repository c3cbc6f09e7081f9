package newv.szy.widget.wheelview.adapter;

import android.content.Context;

/**
 * Wheel items minValue..maxValue as numbers. A digits value above 0 pads with zeros to that width
 * (2 gives 07); 0 shows the plain number.
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	protected final Context context;
	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, int digits) {
		this(context, minValue, maxValue, digits > 0 ? "%0" + digits + "d" : "%d");
	}

	NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return String.format(format, minValue + index);
	}
}
