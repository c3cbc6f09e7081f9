/*
 * Filters the username adapter's items against the typed prefix, ignoring case in the default
 * locale. Every item but the last matches if its text starts with the prefix or any
 * space-separated word contains it. The last item is never tested and is appended whenever
 * something matched. publishResults swaps the adapter's items for the result.
 */
package szy.login;

import android.annotation.SuppressLint;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class UsernameFilter extends Filter {
	UsernameFilter(UsernameAdapter<?> adapter) {
		this.adapter = adapter;
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected FilterResults performFiltering(CharSequence prefix) {
		FilterResults result = new FilterResults();
		// The first call copies items into allItems, so later calls always filter the full list
		// even after items has been replaced.
		if (adapter.allItems == null) {
			synchronized (adapter.lock) {
				adapter.allItems = new ArrayList<Object>(adapter.items);
			}
		}
		if (prefix == null || prefix.length() == 0) {
			synchronized (adapter.lock) {
				ArrayList<Object> list = new ArrayList<Object>(adapter.allItems);
				result.values = list;
				result.count = list.size();
			}
		} else {
			String prefixString = prefix.toString().toLowerCase();
			ArrayList<Object> values = adapter.allItems;
			int count = values.size();
			ArrayList<Object> newValues = new ArrayList<Object>(count);
			// Example: ["Alice", "Bob Lee", "Clear"] with "le". "alice" neither starts with nor
			// contains "le", while "lee" contains it, so the result is ["Bob Lee", "Clear"].
			for (int i = 0; i < count - 1; i++) {
				Object value = values.get(i);
				String valueText = value.toString().toLowerCase();									
				if (valueText.startsWith(prefixString)) {
					newValues.add(value);
				} else {
					final String[] words = valueText.split(" ");
					final int wordCount = words.length;
					for (int k = 0; k < wordCount; k++) {
						if (words[k].indexOf(prefixString) != -1) {
							newValues.add(value);
							break;
						}
					}
				}	
			}
			if (newValues.size() > 0) {
				newValues.add(values.get(count-1));
			}
			result.values = newValues;
			result.count = newValues.size();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.items = (List<Object>) results.values;
		// An empty result invalidates the adapter instead of notifying a change.
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}

	@SuppressWarnings("rawtypes")
	final UsernameAdapter adapter;
}
