/*
 * Backs a font picker list in which each row shows an entry's title drawn in the typeface tied to
 * its row index. A subtitle marks whether that row's font is the one saved under the "font" key in
 * the "biblia" shared preferences. The constructor keeps the caller's list as the live data and
 * copies it into a snapshot. filter rebuilds the live list from that snapshot and notifies the
 * view, after which getCount, getItem and getView read the rebuilt list. Row views are recycled
 * through a holder kept in each view's tag.
 */
package org.galvovel.bibliadamulher.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.galvovel.bibliadamulher.R;
import org.galvovel.bibliadamulher.model.BookEntry;

/**
 * Rows map to fonts by index: index 0 is the system default, and indexes 1 through 13 each load
 * one asset file. The value saved for a row is its index plus one, as text, so index 0 is "1" and
 * index 13 is "14".
 */
public class FontAdapter extends BaseAdapter {
    /**
     * Static, so each new adapter replaces, with one from its own context, the inflater that every
     * instance uses.
     */
    private static LayoutInflater inflater = null;
    /**
     * Reassigned on every bind from the application context, so it carries nothing between calls.
     */
    SharedPreferences preferences;
    int selectedIndex = 0;
    /**
     * Source of resources, assets and the application context for each bind.
     */
    Context context;
    /**
     * This is the caller's own list, not a copy. filter clears and refills it in place, so the
     * caller sees the same contents the adapter shows.
     */
    private List<BookEntry> items;
    /**
     * Snapshot copied once in the constructor. filter always rebuilds from it, so an entry added
     * to the caller's list after construction is gone after the next filter call.
     */
    private ArrayList<BookEntry> allItems;


    public FontAdapter(Context context, List<BookEntry> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        allItems = new ArrayList<BookEntry>();
        allItems.clear();
        allItems.addAll(items);
        selectedIndex = 0;
    }

    /**
     * Matches case-insensitively using the default locale. A null query throws on toLowerCase
     * before the live list is cleared, so the list stays as it was.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        // An empty query restores every snapshot entry in its original order. The inner equals
        // check holds whenever the length is 0.
        if (charText.length() == 0) {
            if (charText.equals("")) {
                for (BookEntry wp : allItems) {
                    items.add(wp);
                }
            }
        } else {
            for (BookEntry wp : allItems) {

                // && binds tighter than ||, so an entry matches when its title or its description
                // contains the query and its author contains "://". Example: query "Rio" becomes
                // "rio" and keeps an entry titled "O Rio" only if its author holds "://". An entry
                // whose author lacks "://" is never kept, whatever its text. Title, description
                // and author must all be non-null here, because each one is lowercased.
                if (wp.getTitle()
                        .toLowerCase(Locale.getDefault()).contains(charText)  && wp.getAuthor().toLowerCase(Locale.getDefault()).contains("://") || wp.getDescription()
                        .toLowerCase(Locale.getDefault()).contains(charText) && wp.getAuthor().toLowerCase(Locale.getDefault()).contains("://")) {
                    items.add(wp);
                }

            }
        }
        // Without this call the list view keeps drawing the old count and rows.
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
        // The id is only the row index, so after filter the same id can name a different entry.
        return position;
    }


    /**
     * Caches a row's two TextViews so that a rebind skips findViewById.
     */
    public static class FontViewHolder {

        public TextView title;
        public TextView subtitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        TextView title;
        TextView subtitle;
        // Only a freshly inflated row gets a holder. A recycled convertView already carries one in
        // its tag, which the step below reads. Inflating with a null parent drops the layout
        // parameters the row's root would take from a parent.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.mulher_list_row_fonts, null);
            FontViewHolder viewHolder = new FontViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.title);
            viewHolder.subtitle = (TextView) rowView.findViewById(R.id.subt);
            rowView.setTag(viewHolder);
        }

        // Fill data
        FontViewHolder holder = (FontViewHolder) rowView.getTag();
        title = holder.title;
        subtitle = holder.subtitle;
        // Fonts follow the row index, not the entry, so after filter an entry is drawn in the font
        // of whatever position it lands on.
        BookEntry item = items.get(position);

        // Read again on every row bind, so a font chosen elsewhere shows up on the next redraw
        // without rebuilding the adapter.
        preferences = context.getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
        // null when nothing has been saved yet. The position 0 branch treats that as choosing the
        // default font.
        String font_sel = preferences.getString("font", null);


        // Position 0 is the selected row when the key is missing or equals "1". Every other
        // position is selected only on an exact match, so a saved value outside "1" to "14" marks
        // no row at all.
        if (position == 0) {
            Typeface myTypeface =Typeface.DEFAULT;
            title.setTypeface(myTypeface);
            subtitle.setTypeface(myTypeface);

            if(font_sel==null||font_sel.equals("1")){
                subtitle.setText(context.getResources().getString(R.string.selecionado));
                subtitle.setTextColor(Color.parseColor("#ff669900"));
            }else{
                subtitle.setText(context.getResources().getString(R.string.clique));
                subtitle.setTextColor(Color.parseColor("#EF5350"));
            }
        }else  {
            // The unselected text and color are set first as a fallback. The branches below
            // overwrite them for indexes 1 to 13. Rows at index 14 or beyond keep this fallback,
            // along with whatever typeface their recycled view last had.
            subtitle.setText(context.getResources().getString(R.string.clique));
            subtitle.setTextColor(Color.parseColor("#EF5350"));
            if (position == 1) {
                // A new Typeface is created from the asset on each bind, and a missing asset makes
                // createFromAsset throw. Worked case: position 1 loads default.ttf and shows the
                // selected text only when "font" is "2".
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "default.ttf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel!=null&&font_sel.equals("2")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }

            } else if (position == 2) {
                // Position 2 loads defaultbold.otf and matches "3". Each branch below repeats this
                // shape with its own file, comparing the saved value against its index plus one.
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "defaultbold.otf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel!=null&&font_sel.equals("3")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }
            } else if (position == 3) {
                // Position 3 loads font_um.otf and is marked selected when the saved value is "4".
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "font_um.otf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel!=null&&font_sel.equals("4")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }
            } else if (position == 4) {
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "escrita.ttf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel!=null&&font_sel.equals("5")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }
            } else if (position == 5) {
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "cincoacordo.otf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel!=null&&font_sel.equals("6")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }
            } else if (position == 6) {
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "6acucar.ttf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel!=null&&font_sel.equals("7")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }
            } else if (position == 7) {
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "7droidserif.ttf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel!=null&&font_sel.equals("8")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }
            } else if (position == 8) {
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "8escrevendonapraia.otf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel!=null&&font_sel.equals("9")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }


            } else if (position == 9) {
                // From here on the saved value has two digits: position 9 matches "10", and
                // position 13 below matches "14".
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "9escrita.ttf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel!=null&&font_sel.equals("10")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }


            } else if (position == 10) {
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "10impacto.ttf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel!=null&&font_sel.equals("11")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }


            } else if (position == 11) {
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "11incredible.otf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel!=null&&font_sel.equals("12")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }
            } else if (position == 12) {
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "12eroboblack.ttf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel!=null&&font_sel.equals("13")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }

            } else if (position == 13) {
                // Last mapped index. Any row past 13 skips every branch.
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "13sejabemvindo.ttf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel!=null&&font_sel.equals("14")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }
            }
        }




        // The title text is set last, after the typeface, for every position, including those
        // beyond 13.
        title.setText(item.getTitle());


        // Returns the inflated or recycled row, now carrying fresh text, typeface and subtitle
        // state.
        return rowView;
    }
}
