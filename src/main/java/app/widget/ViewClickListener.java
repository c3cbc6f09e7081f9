/*
 * Single-click hook; ZoomButton calls it when a press ends inside.
 */
package app.widget;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View view);
}
