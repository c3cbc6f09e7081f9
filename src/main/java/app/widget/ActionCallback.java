/*
 * Declares five no-argument callback methods for an implementer to fill in.
 */
package app.widget;

public interface ActionCallback
{
	public void onFirst();
	public void onSecond();
	public void onThird();
	public void onFourth();
	public void onFifth();
}
