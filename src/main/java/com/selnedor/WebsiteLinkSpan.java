/*
 * Clickable text span for MyActivity that opens a fixed web address through an ACTION_VIEW intent,
 * letting the system choose the viewer.
 */
package com.selnedor;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class WebsiteLinkSpan extends ClickableSpan {
    String label;
    final MyActivity activity;

    public WebsiteLinkSpan(MyActivity activity, String label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.website.example"));
        this.activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Draws the span in the paint's link color but without the default underline.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
