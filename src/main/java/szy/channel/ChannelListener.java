package szy.channel;

/**
 * Told when the check mark of a channel row is tapped.
 */
public interface ChannelListener {
	void onItemClick(int position);
}
