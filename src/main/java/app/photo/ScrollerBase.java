package app.photo;

/**
 * The fling scroller used by the photo gestures, so the platform scroller can be swapped behind it.
 */
abstract class ScrollerBase {

	public abstract void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY, int overX, int overY);

	public abstract void forceFinished(boolean finished);

	public abstract boolean computeScrollOffset();

	public abstract int getCurrX();

	public abstract int getCurrY();
}
