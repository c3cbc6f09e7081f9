/*
 * Tracking hooks for a VerticalSeekBar: start, each progress change with its autoValue flag, and
 * stop.
 */
package app.widget;

public interface VerticalSeekBarListener
{
	public void onStartTracking(VerticalSeekBar bar);
	public void onProgressChanged(VerticalSeekBar bar, int progress, boolean autoValue);
	public void onStopTracking(VerticalSeekBar bar);
}
