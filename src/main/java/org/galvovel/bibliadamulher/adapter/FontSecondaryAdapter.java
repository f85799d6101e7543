/*
 * Drives a second font picker list with the same row layout and the same index-to-asset mapping as
 * FontAdapter. The saved choice is read from the "font2" key of the "biblia" preferences, so the
 * two pickers keep separate selections. The caller's list is the live data and is mirrored into a
 * snapshot at construction. filter rebuilds the live list from that snapshot, and getView binds
 * each row from the live list, reading the preference on every bind.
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
 * Index 0 stands for the system default, and indexes 1 through 13 each name one font file in
 * assets. A row counts as chosen when "font2" holds its index plus one, as text.
 */
public class FontSecondaryAdapter extends BaseAdapter {
    /**
     * Static, so every new instance swaps in its own context's inflater for all instances.
     */
    private static LayoutInflater inflater = null;
    /**
     * Refetched on each bind, which lets a change to "font2" show on the next redraw without a new
     * adapter.
     */
    SharedPreferences preferences;
    int selectedIndex = 0;
    Context context;
    /**
     * Same list object the caller passed in. filter empties and refills it, so the caller's list
     * changes as well.
     */
    private List<BookEntry> items;
    /**
     * Copied from the caller's list only at construction. Later additions to the caller's list are
     * lost the next time filter rebuilds from this copy.
     */
    private ArrayList<BookEntry> allItems;


    public FontSecondaryAdapter(Context context, List<BookEntry> items) {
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
     * Lowercases the query with the default locale before clearing anything, so a null query
     * throws and leaves the live list untouched.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        // With no query text the whole snapshot comes back, in snapshot order.
        if (charText.length() == 0) {
            if (charText.equals("")) {
                for (BookEntry wp : allItems) {
                    items.add(wp);
                }
            }
        } else {
            for (BookEntry wp : allItems) {

                // Because && binds tighter than ||, this reads as (title matches and author has
                // "://") or (description matches and author has "://"). For example, query "Mar"
                // keeps an entry whose description contains "mar" only when its author contains
                // "://". Null title, description or author values throw here.
                if (wp.getTitle()
                        .toLowerCase(Locale.getDefault()).contains(charText)  && wp.getAuthor().toLowerCase(Locale.getDefault()).contains("://") || wp.getDescription()
                        .toLowerCase(Locale.getDefault()).contains(charText) && wp.getAuthor().toLowerCase(Locale.getDefault()).contains("://")) {
                    items.add(wp);
                }

            }
        }
        // Tells the attached list to redraw with the new count and entries.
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
        // Position doubles as the id, so ids shift whenever filter changes the list.
        return position;
    }


    /**
     * Holds the title and subtitle views found once per inflated row.
     */
    public static class FontSecondaryViewHolder {

        public TextView title;
        public TextView subtitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        TextView title;
        TextView subtitle;
        // A new row is inflated and tagged with a holder. A recycled row reuses the holder already
        // in its tag.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.mulher_list_row_fonts, null);
            FontSecondaryViewHolder viewHolder = new FontSecondaryViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.title);
            viewHolder.subtitle = (TextView) rowView.findViewById(R.id.subt);
            rowView.setTag(viewHolder);
        }

        // Fill data
        FontSecondaryViewHolder holder = (FontSecondaryViewHolder) rowView.getTag();
        title = holder.title;
        subtitle = holder.subtitle;
        // The font choice below depends on position, not on the entry, so a filtered entry takes
        // the font of its new slot.
        BookEntry item = items.get(position);

        preferences = context.getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
        // Reads the secondary key. null means nothing has been chosen yet.
        String font_sel2 = preferences.getString("font2", null);


        // Position 0 shows Typeface.DEFAULT and counts as chosen when "font2" is missing or equals
        // "1". Other rows need an exact match.
        if (position == 0) {
            Typeface myTypeface =Typeface.DEFAULT;
            title.setTypeface(myTypeface);
            subtitle.setTypeface(myTypeface);

            if(font_sel2 ==null||font_sel2 .equals("1")){
                subtitle.setText(context.getResources().getString(R.string.selecionado));
                subtitle.setTextColor(Color.parseColor("#ff669900"));
            }else{
                subtitle.setText(context.getResources().getString(R.string.clique));
                subtitle.setTextColor(Color.parseColor("#EF5350"));
            }
        }else  {
            // Unchosen text and color act as the fallback for any index that no branch below
            // handles, such as 14 and up. Those rows also keep their recycled typeface.
            subtitle.setText(context.getResources().getString(R.string.clique));
            subtitle.setTextColor(Color.parseColor("#EF5350"));
            if (position == 1) {
                // Every bind builds a fresh Typeface from the asset, and a missing file throws.
                // Position 1 uses default.ttf and is chosen when "font2" is "2".
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "default.ttf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel2 !=null&&font_sel2 .equals("2")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }

            } else if (position == 2) {
                // Position 2 pairs defaultbold.otf with "3". The branches that follow use the same
                // offset of one.
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "defaultbold.otf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel2 !=null&&font_sel2 .equals("3")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }
            } else if (position == 3) {
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "font_um.otf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel2 !=null&&font_sel2 .equals("4")){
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
                if(font_sel2 !=null&&font_sel2 .equals("5")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }
            } else if (position == 5) {
                // Position 5 pairs cincoacordo.otf with the saved value "6".
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "cincoacordo.otf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel2 !=null&&font_sel2 .equals("6")){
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
                if(font_sel2 !=null&&font_sel2 .equals("7")){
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
                if(font_sel2 !=null&&font_sel2 .equals("8")){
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
                if(font_sel2 !=null&&font_sel2 .equals("9")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }


            } else if (position == 9) {
                // Position 9 is the first whose saved value has two characters, "10".
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "9escrita.ttf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel2 !=null&&font_sel2 .equals("10")){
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
                if(font_sel2 !=null&&font_sel2 .equals("11")){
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
                if(font_sel2 !=null&&font_sel2 .equals("12")){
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
                if(font_sel2 !=null&&font_sel2 .equals("13")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }

            } else if (position == 13) {
                // Position 13 maps to "14", the highest value any row checks.
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "13sejabemvindo.ttf");
                title.setTypeface(myTypeface);
                subtitle.setTypeface(myTypeface);
                if(font_sel2 !=null&&font_sel2 .equals("14")){
                    subtitle.setText(context.getResources().getString(R.string.selecionado));
                    subtitle.setTextColor(Color.parseColor("#ff669900"));
                }else{
                    subtitle.setText(context.getResources().getString(R.string.clique));
                    subtitle.setTextColor(Color.parseColor("#EF5350"));
                }
            }
        }




        // Applied to every row, whichever branch ran.
        title.setText(item.getTitle());


        // The row returned carries the bound title, typeface and subtitle.
        return rowView;
    }
}
