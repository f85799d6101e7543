/*
 * Backs a filterable list of BookRecord rows, each showing an icon resource and a title. The
 * constructor copies the incoming entries into arraylist as a fixed master copy, while items
 * remains the very list the caller passed in. filter clears items and refills it from the master
 * copy, and getCount and getView read items, so the caller's list changes in place on every filter
 * call.
 */
package org.galvovel.bibliadamulher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.galvovel.bibliadamulher.R;
import org.galvovel.bibliadamulher.model.BookRecord;

public class SearchAdapter2 extends BaseAdapter {
    /**
     * Static and shared by every instance; each constructor replaces it.
     */
    private static LayoutInflater inflater = null;
    int position = 0;

    Context mContext;

    private List<BookRecord> items;

    private ArrayList<BookRecord> arraylist;

    public SearchAdapter2(Context context, List<BookRecord> items) {
        this.mContext = context;
        this.items = items;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Snapshot of the starting entries. filter rebuilds from it each time, so entries dropped
        // by one query come back on the next.
        this.arraylist = new ArrayList<BookRecord>();
        this.arraylist.clear();
        this.arraylist.addAll(items);
        position = 0;
    }

    // Keeps the entries whose title or description contains the text and whose link has "://"
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        // An empty query restores every entry in its original order.
        if (charText.length() == 0) {
            if(charText.equals("")) {
                for (BookRecord wp : arraylist) {
                    items.add(wp);
                }
            }
        } else {
            for (BookRecord wp : arraylist) {
                // && binds tighter than ||, so this reads as (title matches and author contains
                // "://") or (description matches and author contains "://"). Example: for query
                // "gen", a record titled "Genesis" whose author lacks "://" is left out. Both
                // sides are lowercased with the default locale, so matching ignores case.
                if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText) &&
                        wp.getAuthor().toLowerCase(Locale.getDefault()).contains("://") ||
                        wp.getDescription().toLowerCase(Locale.getDefault()).contains(charText) &&
                                wp.getAuthor().toLowerCase(Locale.getDefault()).contains("://")) {
                    items.add(wp);
                }
            }
        }
        // Tells the list to redraw from the refilled items.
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
        SearchHolder holder = null;

        if (vi == null) {
            vi = inflater.inflate(R.layout.mulher_list_row_settings, null);
            holder = new SearchHolder();

            holder.thumbnail = (ImageView) vi.findViewById(R.id.thumbnail);
            holder.title = (TextView) vi.findViewById(R.id.title);

            vi.setTag(holder);
        }

        // Read from the tag for new and recycled rows alike.
        holder = (SearchHolder) vi.getTag();

        TextView tt = holder.title;
        ImageView thumb = holder.thumbnail;

        // Setting all data in listview
        BookRecord rowItem = items.get(position);

        // getImage returns a drawable resource id here rather than a URL.
        thumb.setImageResource(rowItem.getImage());
        tt.setText(rowItem.getTitle());

        return vi;
    }

    /**
     * Caches the row's two views for reuse.
     */
    public static class SearchHolder {
        public TextView title;
        public ImageView thumbnail;
    }
}
