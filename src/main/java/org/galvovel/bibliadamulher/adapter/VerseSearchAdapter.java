/*
 * Backs a filterable list of TextPair rows in the same way: arraylist keeps a master copy, and
 * filter rebuilds the caller's items list in place. Each row shows the pair's first value and its
 * 1-based position in the current list.
 */
package org.galvovel.bibliadamulher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.galvovel.bibliadamulher.R;
import org.galvovel.bibliadamulher.model.TextPair;

public class VerseSearchAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;
	int position = 0;

	Context mContext;

	private List<TextPair> items;

	private ArrayList<TextPair> arraylist;

	public VerseSearchAdapter(Context context, List<TextPair> items) {
		this.mContext = context;
		this.items = items;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Fixed copy used by filter, so items can be cleared and rebuilt without losing entries.
		this.arraylist = new ArrayList<TextPair>();
		this.arraylist.clear();
		this.arraylist.addAll(items);
		position = 0;
	}

	// Keeps the entries that contain the text and whose second value has "://"
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		items.clear();
		if (charText.length() == 0) {
			if(charText.equals("")) {
				for (TextPair wp : arraylist) {
					items.add(wp);
				}
			}
		} else {
			for (TextPair wp : arraylist) {
				// Reads as (second contains query and second contains "://") or (first contains
				// query and second contains "://"). Example: query "amor" keeps a pair whose first
				// value contains "amor" only if its second value contains "://".
				if (wp.getSecond().toLowerCase(Locale.getDefault()).contains(charText) &&
						wp.getSecond().toLowerCase(Locale.getDefault()).contains("://") ||
						wp.getFirst().toLowerCase(Locale.getDefault()).contains(charText) &&
						wp.getSecond().toLowerCase(Locale.getDefault()).contains("://")) {
					items.add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		VerseHolder holder = null;

		if (vi == null) {
			vi = inflater.inflate(R.layout.mulher_list_row_busca_pop, null);
			holder = new VerseHolder();

			holder.verseText = (TextView) vi.findViewById(R.id.txttext);
			holder.verseNumber = (TextView) vi.findViewById(R.id.txtnum);

			vi.setTag(holder);
		}

		holder = (VerseHolder) vi.getTag();

		TextView tt = holder.verseText;


		// Setting all data in listview
		TextPair rowItem = items.get(position);
		// The first value goes into verseNumber, while verseText receives the row's position.
		holder.verseNumber.setText(rowItem.getFirst());

		// Example: the third row shows "3". The numbers follow the filtered list, so they shift
		// after each filter call.
		tt.setText(String.valueOf(position + 1));

		return vi;
	}

	public static class VerseHolder {
		public TextView verseText, verseNumber;
	}
}
