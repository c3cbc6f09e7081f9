/*
 * Passes each possible result point that the ZXing decoder reports to the viewfinder view given at
 * construction.
 */
package app.register;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 向视图寻像器传递取景结果
 */
public final class ResultPointForwarder implements ResultPointCallback {

	private final ViewfinderView viewfinder;

	public ResultPointForwarder(ViewfinderView viewfinder) {
		this.viewfinder = viewfinder;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		this.viewfinder.addPossibleResultPoint(point);
	}

}
