/*
 * Stand-in for the feedback SDK's FeedbackAgent (the feedback SDK is not served as a usable jar).
 * There is no remote feedback service here: startFeedbackActivity() only logs and shows a toast.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "feedback is not available in this build");
        if (context != null) {
            Toast.makeText(context, "意见反馈暂不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
