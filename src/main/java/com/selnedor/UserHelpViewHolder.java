/*
 * Per-row state for UserHelpAdapter: the row's ImageView and the bitmap it now shows, kept so the
 * bitmap can be recycled when the row is reused.
 */
package com.selnedor;

import android.graphics.Bitmap;
import android.widget.ImageView;

class UserHelpViewHolder {
    final UserHelpAdapter adapter;
    Bitmap bitmap;
    ImageView icon;

    UserHelpViewHolder(UserHelpAdapter adapter) {
        this.adapter = adapter;
    }
}
