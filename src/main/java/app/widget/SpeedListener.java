/*
 * Gets the picked speed option; PlaybackSpeedPopup passes 1 to 5.
 */
package app.widget;

public interface SpeedListener {
    void onSpeedSelected(int speed);
}
