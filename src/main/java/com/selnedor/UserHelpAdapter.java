/*
 * Supplies the help list rows, one per resource id in helpImages. Each row decodes its image at
 * resource size, then sizes the ImageView to the screen width with a height that keeps the image's
 * aspect ratio. UserHelpViewHolder keeps the row's ImageView and current Bitmap, so a reused row
 * recycles its old bitmap before decoding a new one.
 */
package com.selnedor;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

class UserHelpAdapter extends BaseAdapter {
    final UserHelpActivity activity;

    UserHelpAdapter(UserHelpActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.activity.helpImages.length;
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // A fresh holder is made on every call, but a reused row swaps it for the holder stored in
        // its tag.
        UserHelpViewHolder holder = new UserHelpViewHolder(this);
        // A convertView without a tag is treated like a missing one and a new row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            v = this.activity.getLayoutInflater().inflate(R.layout.userhelp_listview_item, null);
            holder.icon = (ImageView) v.findViewById(R.id.imageview);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (UserHelpViewHolder) v.getTag();
            // free the bitmap of the recycled row before decoding a new one
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }
        }
        holder.bitmap = BitmapFactory.decodeResource(this.activity.getResources(), this.activity.helpImages[position]);
        // The scale fits the bitmap to the screen width. A 540-wide image on a 1080-pixel screen
        // gives 2.0, so a 300-high image gets a 600-pixel row.
        float scale = (float) this.activity.metrics.widthPixels / holder.bitmap.getWidth();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.activity.metrics.widthPixels, (int) (holder.bitmap.getHeight() * scale));
        holder.icon.setLayoutParams(lp);
        holder.icon.setImageBitmap(holder.bitmap);
        System.out.println("scale:" + scale);
        System.out.println("bitmap:" + this.activity.metrics.widthPixels + "x" + ((int) (holder.bitmap.getHeight() * scale)));
        return v;
    }
}
