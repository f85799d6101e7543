/*
 * Backs the list of saved notes, each row showing a book-chapter-verse location, the note, the
 * verse text and an options view that opens a popup menu. Rows are sized from
 * Mulher_Biblia_main.fontSize and given a typeface chosen by the "font" entry in the "biblia"
 * preferences. The popup's delete item calls deleteNote, which removes the note through
 * NotesDatabase and asks Mulher_Notas to refresh. Its read item stores the row position in the
 * static selectedPosition and calls Mulher_Notas.clickItem. filter narrows the caller's list in
 * place from a snapshot taken at construction.
 */
package org.galvovel.bibliadamulher.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.galvovel.bibliadamulher.Mulher_Biblia_main;
import org.galvovel.bibliadamulher.Mulher_Notas;
import org.galvovel.bibliadamulher.R;
import org.galvovel.bibliadamulher.model.Book;
import org.galvovel.bibliadamulher.model.NotesDatabase;

public class NotesAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    /**
     * Static, so the chosen row's position can be read without an adapter instance; it is written
     * only by the popup's read item.
     */
    public static int selectedPosition;
    /**
     * Created only when getView inflates a new row, so deleteNote relies on at least one row
     * having been inflated; the menu that calls it sits on such a row.
     */
    NotesDatabase store;
    NoteHolder holder;
    Context context;
    int index = 0;
    int unusedCount;
    /**
     * Loaded when a new row is inflated; every bind reads the font choice from it.
     */
    SharedPreferences prefs;
    /**
     * The caller's own list, cleared and refilled in place by filter.
     */
    private List<Book> notes;
    /**
     * Snapshot of every note at construction, the only source filter selects from.
     */
    private ArrayList<Book> allNotes;

    public NotesAdapter(Context context, List<Book> verses) {
        this.context = context;
        notes = verses;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allNotes = new ArrayList<>();
        allNotes.clear();
        allNotes.addAll(verses);
        index = 0;

    }

    /**
     * Hands the chosen row's note value to store.deleteByNote. Whether the store is empty
     * afterwards or not, the same two calls follow, and the cursor exception path also ends in
     * Mulher_Notas.refreshNotes, so the list is reloaded after each delete that does not throw
     * some other exception.
     */
    public void deleteNote(String item) {

        try {
            store.deleteByNote(item);
            // getAllVerses runs after the delete, so a size of 0 means the last note was just
            // removed.
            if (store.getAllVerses().size() == 0) {
                e.f.a.a.b.d(context,
                        context.getResources().getString(R.string.sucesso),
                        e.f.a.a.b.i, 1).show();

                Mulher_Notas.refreshNotes(context);

            } else {
                e.f.a.a.b.d(context,
                        context.getResources().getString(R.string.sucesso),
                        e.f.a.a.b.i, 1).show();

                Mulher_Notas.refreshNotes(context);

            }

        } catch (CursorIndexOutOfBoundsException ex) {
            // A CursorIndexOutOfBoundsException from the store is printed and reported, and the
            // refresh still follows so the list matches the store.
            ex.printStackTrace();
            e.f.a.a.b.d(context,
                    context.getResources().getString(R.string.sucesso),
                    e.f.a.a.b.h, 3).show();

            Mulher_Notas.refreshNotes(context);
        }
    }

    // Filters the list by the given text
    public void filter(String charText) {
        // The match ignores case: both the query and each note's text are lowercased with the
        // default locale.
        charText = charText.toLowerCase(Locale.getDefault());
        notes.clear();
        if (charText.length() == 0) {
            // Always true when the length is zero, so an empty query restores the whole snapshot
            // in its original order.
            if (charText.equals("")) {
                for (Book nt : allNotes) {
                    notes.add(nt);
                }
            }
        } else {
            for (Book wp : allNotes) {
                if (wp.getText().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    notes.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The preferences and the NotesDatabase are created only for newly inflated rows; recycled
        // rows rely on the fields set then.
        if (convertView == null) {
            prefs = context.getApplicationContext().getSharedPreferences(
                    "biblia", Context.MODE_PRIVATE);
            view = inflater.inflate(R.layout.mulher_list_row_notes, null);
            store = new NotesDatabase(context);
            holder = new NoteHolder();
            holder.location = (TextView) view.findViewById(R.id.tvlocal);
            holder.number = (TextView) view.findViewById(R.id.txtnum);
            holder.text = (TextView) view.findViewById(R.id.txttext);
            holder.options = (TextView) view.findViewById(R.id.txtopt);
            view.setTag(holder);
        }

        holder = (NoteHolder) view.getTag();
        TextView location = holder.location;
        TextView number = holder.number;
        TextView text = holder.text;
        TextView options = holder.options;

        final Book singleRow = notes.get(position);

        // A new listener on every bind carries this row's book and position, so the menu acts on
        // the note shown now rather than the one the view held before.
        options.setOnClickListener(new NoteMenuClickListener(this, options,
                singleRow, position));


        try {

            // The book name holds a number that indexes bookNames from zero; for example "0" with
            // chapter 3 and verse 16 shows bookNames[0] followed by " 3.16". A
            // NumberFormatException is not among the exceptions caught below, so it leaves
            // getView.
            int intIndex = Integer.parseInt(singleRow.getBookName());

            location.setText(Mulher_Biblia_main.bookNames[intIndex] + " " + singleRow.getChapter() + "."
                    + singleRow.getVerse());

            number.setText(singleRow.getNote());

            text.setText(singleRow.getText());

            // The size is applied in sp to the location, note and text views; the options view
            // keeps its layout size.
            int fontSize = Mulher_Biblia_main.fontSize;
            // Null when no font was ever stored, which is styled like "1" with the platform
            // default typeface.
            String myFontName = prefs.getString("font", null);

            number.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            location.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

            if (myFontName == null) {
                text.setTypeface(Typeface.DEFAULT);
                location.setTypeface(Typeface.DEFAULT);
                number.setTypeface(Typeface.DEFAULT);


            } else {
                // Each value from "2" to "14" loads one asset file into a new Typeface on every
                // bind and sets it on all three views. Any other value sets nothing, so the views
                // keep their current typeface, which on a recycled row is the one from its earlier
                // item.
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
            // When an index is out of range, the exception is printed and the remaining text, size
            // and font steps for this row are skipped, leaving what the earlier steps set.
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Cached per row view as its tag, so each bind reads these views without searching the layout
     * again.
     */
    public static class NoteHolder {
        public TextView location;
        public TextView number;
        public TextView text;
        public TextView options;
    }

    /**
     * Non-static inner class whose adapter, anchor, book and position are fixed when getView
     * builds it for a row.
     */
    class NoteMenuClickListener implements View.OnClickListener {

        final NotesAdapter adapter;
        final TextView anchor;
        final Book book;
        final int position;

        NoteMenuClickListener(NotesAdapter adapter, TextView anchor,
                              Book book, int position) {
            this.adapter = adapter;
            this.anchor = anchor;
            this.book = book;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // The popup is anchored to the tapped row's options view and built from
            // R.menu.menu_pop_fav.
            PopupMenu popup = new PopupMenu(adapter.context, anchor);
            popup.inflate(R.menu.menu_pop_fav);
            popup.setOnMenuItemClickListener(new NoteMenuItemListener(this));
            popup.show();
        }

        class NoteMenuItemListener implements PopupMenu.OnMenuItemClickListener {

            final NoteMenuClickListener listener;

            NoteMenuItemListener(NoteMenuClickListener l) {
                listener = l;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Only action_delete and action_ler are handled; any other item id does nothing.
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        listener.adapter.deleteNote(listener.book.getNote());
                        break;
                    case R.id.action_ler:
                        // Stored before clickItem runs, so the static value already holds this
                        // row's position during that call.
                        selectedPosition = listener.position;
                        Mulher_Notas.clickItem();
                        break;

                }
                // Returning false reports the item click to PopupMenu as not handled.
                return false;
            }
        }
    }

}
