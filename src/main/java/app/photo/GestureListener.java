/*
 * Receives drag deltas, scaling about a point, and flings with start point and velocity.
 */
package app.photo;

public interface GestureListener {

	void onScroll(float dx, float dy);

	void onScale(float x, float y, float scale);

	void onFling(float x, float y, float vX, float vY);

}
