/*
 * Backs the username dropdown of the login screen. Each row shows an item's text and a delete icon
 * wired to DeleteClickListener with that row's position, and the last row uses its own layout.
 * Filtering goes through one lazily made UsernameFilter, which snapshots items into allItems under
 * lock and then replaces items with its results, so positions refer to the filtered list.
 */
package szy.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnedor.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class UsernameAdapter<T> extends BaseAdapter implements Filterable {
	public UsernameAdapter(Context context, List<T> list) {
		init(context, list);
	}

	/**
	 * Ignores convertView and inflates a fresh view on each call; the choice of layout depends on
	 * whether the position is the last one.
	 */
	private View createView(final int position, View convertView, ViewGroup parent) {
		View view;
		if (position == getCount() - 1) {
			view = inflater.inflate(R.layout.spinner_login_username_lastitem, parent, false);
		} else {
			view = inflater.inflate(R.layout.spinner_login_username, parent, false);
		}
		TextView content = (TextView) view.findViewById(R.id.login_username_item_textview_content);
		T t = getItem(position);
		if (t instanceof CharSequence) {
			content.setText((CharSequence)t);
		} else {
			content.setText(t.toString());
		}

		ImageView delete = (ImageView) view.findViewById(R.id.login_username_item_imageview_delete);
		delete.setOnClickListener(new DeleteClickListener(this, position));
		return view;
	}

	private void init(Context context, List<T> list) {
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent);
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new UsernameFilter(this);
		}
		return filter;
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		dirty = true;
	}

	/**
	 * Null until the first filtering, when UsernameFilter fills it with a copy of the unfiltered
	 * items.
	 */
	ArrayList<T> allItems;

	Context context;
	List<T> items;

	/**
	 * Shared with UsernameFilter, which holds it while copying items and allItems.
	 */
	final Object lock = new Object();
	private boolean dirty = true;
	private UsernameFilter filter;

	private LayoutInflater inflater;
}
