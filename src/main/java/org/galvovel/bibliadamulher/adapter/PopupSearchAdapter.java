/*
 * Backs a popup list of TextPair hits, showing each pair's first value as the row number and its
 * second value as the text. The constructor keeps the caller's list as hits and copies its
 * elements into allHits. filter clears hits and refills it from that copy, matching the query only
 * against the second value, then notifies the view so getCount and getView read the new contents.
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

public class PopupSearchAdapter extends BaseAdapter {
	Context context;
	int index = 0;

	private List<TextPair> hits;
	private ArrayList<TextPair> allHits;

	/**
	 * Static, so each new adapter replaces the inflater every instance uses.
	 */
	private static LayoutInflater inflater = null;

	public PopupSearchAdapter(Context context, List<TextPair> verses) {
		this.context = context;
		hits = verses;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		allHits = new ArrayList<>();
		allHits.clear();
		allHits.addAll(verses);
		index = 0;
	}

	// Filters the list by the given text
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		// hits is the caller's list, so the caller sees the filtered contents too.
		hits.clear();
		if (charText.length() == 0) {
			for (TextPair nt : allHits) {
				hits.add(nt);
			}
		} else {
			for (TextPair wp : allHits) {
				// Only the second value is searched, case-insensitively in the default locale; the
				// first value never affects a match.
				if (wp.getSecond().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					hits.add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return hits.size();
	}

	@Override
	public Object getItem(int position) {
		return hits.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A new row is inflated and its holder stored as the tag; recycled rows reuse that holder.
		if (view == null) {
			view = inflater.inflate(R.layout.mulher_list_row_busca_pop, null);
			PopupSearchHolder holder = new PopupSearchHolder();
			holder.text = view.findViewById(R.id.txttext);
			holder.number = view.findViewById(R.id.txtnum);
			view.setTag(holder);
		}
		PopupSearchHolder holder = (PopupSearchHolder) view.getTag();
		TextView text = holder.text;
		TextView number = holder.number;
		// If position is past the end of the current list, the exception is printed and the
		// recycled view keeps its old text.
		try {
			TextPair singleRow = hits.get(position);
            number.setText(singleRow.getFirst());
			text.setText(singleRow.getSecond());

		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return view;
	}

	public static class PopupSearchHolder {
		public TextView text;
		public TextView number;
	}
}
