/*
 * Backs a list of verse search results, each row showing a book-chapter-verse location, a running
 * number and the verse text. Rows are sized from Mulher_Biblia_main.fontSize and given a typeface
 * chosen by the "font" entry in the "biblia" preferences. The caller's list is stored in the
 * static results field and its elements are copied into allResults. filter rebuilds results from
 * that copy by case-insensitive text match and notifies the view. getView cleans each verse's book
 * id into a 1-based number used to look up the book name in Mulher_Biblia_main.bookNames.
 */
package org.galvovel.bibliadamulher.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.galvovel.bibliadamulher.Mulher_Biblia_main;
import org.galvovel.bibliadamulher.R;
import org.galvovel.bibliadamulher.model.Verse;

public class SearchAdapter extends BaseAdapter {
    /**
     * Static and the same object as the caller's list, so each new adapter replaces it and filter
     * changes the caller's list in place.
     */
    public static List<Verse> results;
    SearchHolder holder;
    private static LayoutInflater inflater = null;
    /**
     * Read from key "p" of the "itmenu" preferences each time a new row is inflated, defaulting to
     * -1 when absent.
     */
    int savedPage;
    Context context;
    /**
     * Working copy of the current row's book id while it is cleaned into a number; overwritten on
     * every bind.
     */
    String currentNumber;
    int index = 0;
    /**
     * Snapshot of every result at construction; filter selects only from it.
     */
    private ArrayList<Verse> allResults;
    private SharedPreferences prefs;

    public SearchAdapter(Context context, List<Verse> verses) {
        this.context = context;
        results = verses;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allResults = new ArrayList<>();
        allResults.clear();
        allResults.addAll(verses);
        index = 0;
    }

    // Filters the list by the given text
    public void filter(String charText) {
        // Both the query and each verse's text are lowercased with the default locale, so the
        // match ignores case; an empty query restores every result.
        charText = charText.toLowerCase(Locale.getDefault());
        results.clear();
        if (charText.length() == 0) {
            for (Verse nt : allResults) {
                results.add(nt);
            }
        } else {
            for (Verse wp : allResults) {
                if (wp.getText().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    results.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            savedPage = context.getSharedPreferences("itmenu",
                    Context.MODE_PRIVATE).getInt("p", -1);
            view = inflater.inflate(R.layout.mulher_list_row_search, null);
            holder = new SearchHolder();
            holder.location = view.findViewById(R.id.tvlocal);
            holder.number = view.findViewById(R.id.txtnum);
            holder.text = view.findViewById(R.id.txttext);
            prefs = context.getApplicationContext().getSharedPreferences(
                    "biblia", Context.MODE_PRIVATE);
            view.setTag(holder);
        }
        holder = (SearchHolder) view.getTag();
        TextView location = holder.location;
        TextView number = holder.number;
        TextView text = holder.text;

        // Read outside the try, so a position past the end of the list throws out of getView
        // instead of being caught below.
        Verse singleRow = results.get(position);

        try {
            // The id is cleaned to digits: a leading zero is removed once, then every "O" and "N"
            // is removed. For example "05N" becomes "5N", then "5", giving intIndex 5, while "010"
            // loses only its first zero and gives 10.
            currentNumber = singleRow.getBookId();

            if (currentNumber.startsWith("0")) {
                currentNumber = currentNumber.replaceFirst("0", "");

            }
            currentNumber = currentNumber.replaceAll("O", "");
            currentNumber = currentNumber.replaceAll("N", "");
            int intIndex = Integer.parseInt(currentNumber);

            // Unlike NotesAdapter, the number is 1-based, so 1 maps to bookNames[0]; an id that
            // cleans to 0 gives index -1 and is caught below as ArrayIndexOutOfBoundsException.
            location.setText(Mulher_Biblia_main.bookNames[intIndex - 1] + " "
                    + singleRow.getChapter() + "."
                    + singleRow.getVerseNumber());

            text.setText(singleRow.getText());

            // The running number is the position in the current, possibly filtered list plus one,
            // so it starts again from 1 after each filter.
            number.setText(String.valueOf(position+1));

            String myFontName = prefs.getString("font", null);

            float fontSize = Mulher_Biblia_main.fontSize;

            // The size is applied in sp to all three views, so every row follows the current
            // shared setting when it is bound.
            number.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            location.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);


            // Null when no font was ever stored, which is styled like "1" with the platform
            // default typeface.
            if (myFontName == null) {
                text.setTypeface(Typeface.DEFAULT);
                location.setTypeface(Typeface.DEFAULT);
                number.setTypeface(Typeface.DEFAULT);


            } else {
                // Each value from "2" to "14" loads one asset file into a new Typeface on every
                // bind and sets it on all three views. Any other value sets nothing, so a recycled
                // row keeps the typeface from its earlier item.
                if (myFontName.equals("1")) {
                    text.setTypeface(Typeface.DEFAULT);
                    number.setTypeface(Typeface.DEFAULT);
                    location.setTypeface(Typeface.DEFAULT);

                } else if (myFontName.equals("2")) {
                    Typeface ft = Typeface.createFromAsset(context.getAssets(),"default.ttf");
                    text.setTypeface(ft);
                    number.setTypeface(ft);
                    location.setTypeface(ft);
                } else if (myFontName.equals("3")) {
                    Typeface ft = Typeface.createFromAsset(context.getAssets(),"defaultbold.otf");
                    text.setTypeface(ft);
                    number.setTypeface(ft);
                    location.setTypeface(ft);
                } else if (myFontName.equals("4")) {
                    Typeface ft = Typeface.createFromAsset(context.getAssets(),"font_um.otf");
                    text.setTypeface(ft);
                    number.setTypeface(ft);
                    location.setTypeface(ft);
                } else if (myFontName.equals("5")) {
                    Typeface ft = Typeface.createFromAsset(context.getAssets(),"escrita.ttf");
                    text.setTypeface(ft);
                    number.setTypeface(ft);
                    location.setTypeface(ft);
                } else if (myFontName.equals("6")) {
                    Typeface ft = Typeface.createFromAsset(context.getAssets(),"cincoacordo.otf");
                    text.setTypeface(ft);
                    number.setTypeface(ft);
                    location.setTypeface(ft);
                } else if (myFontName.equals("7")) {
                    Typeface ft = Typeface.createFromAsset(context.getAssets(),"6acucar.ttf");
                    text.setTypeface(ft);
                    number.setTypeface(ft);
                    location.setTypeface(ft);
                } else if (myFontName.equals("8")) {
                    Typeface ft = Typeface.createFromAsset(context.getAssets(),"7droidserif.ttf");
                    text.setTypeface(ft);
                    number.setTypeface(ft);
                    location.setTypeface(ft);
                } else if (myFontName.equals("9")) {
                    Typeface ft = Typeface.createFromAsset(context.getAssets(),"8escrevendonapraia.otf");
                    text.setTypeface(ft);
                    number.setTypeface(ft);
                    location.setTypeface(ft);
                } else if (myFontName.equals("10")) {
                    Typeface ft = Typeface.createFromAsset(context.getAssets(),"9escrita.ttf");
                    text.setTypeface(ft);
                    number.setTypeface(ft);
                    location.setTypeface(ft);
                } else if (myFontName.equals("11")) {
                    Typeface ft = Typeface.createFromAsset(context.getAssets(),"10impacto.ttf");
                    text.setTypeface(ft);
                    number.setTypeface(ft);
                    location.setTypeface(ft);
                } else if (myFontName.equals("12")) {
                    Typeface ft = Typeface.createFromAsset(context.getAssets(),"11incredible.otf");
                    text.setTypeface(ft);
                    number.setTypeface(ft);
                    location.setTypeface(ft);
                } else if (myFontName.equals("13")) {
                    Typeface ft = Typeface.createFromAsset(context.getAssets(),"12eroboblack.ttf");
                    text.setTypeface(ft);
                    number.setTypeface(ft);
                    location.setTypeface(ft);
                } else if (myFontName.equals("14")) {
                    Typeface ft = Typeface.createFromAsset(context.getAssets(),"13sejabemvindo.ttf");
                    text.setTypeface(ft);
                    number.setTypeface(ft);
                    location.setTypeface(ft);
                }

            }
        } catch (StringIndexOutOfBoundsException e) {
            // Index errors from the id cleaning or the bookNames lookup are printed, and the rest
            // of this row's steps are skipped. A NumberFormatException from parseInt is not caught
            // here.
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Stored as the row view's tag, so recycled rows reach their three text views without another
     * lookup.
     */
    public static class SearchHolder {
        public TextView location;
        public TextView number;
        public TextView text;
    }
}
