package newv.szy.widget.wheelview.adapter;

/**
 * The items of a WheelView: how many there are and the text of each.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
