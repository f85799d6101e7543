package org.galvovel.bibliadamulher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.List;
import java.util.Locale;

import org.galvovel.bibliadamulher.adapter.NotesAdapter;
import org.galvovel.bibliadamulher.model.Book;
import org.galvovel.bibliadamulher.model.NotesDatabase;

/**
 * The saved notes, with a search box. The list, its rows and the screen are kept in static fields
 * because NotesAdapter's row menu calls refreshNotes and clickItem statically.
 */
public class Mulher_Notas extends AppCompatActivity {

    /**
     * Set to the latest created screen in onCreate. clickItem starts the main screen from it, so
     * the static methods work only once this screen exists.
     */
    static Activity activity;
    static ListView notesList;
    static List<Book> notes;
    static NotesAdapter notesAdapter;

    Toolbar toolbar;
    EditText searchText;

    /**
     * Reloads the notes from the database into a new adapter, so a deleted row is gone.
     */
    public static void refreshNotes(Context context) {
        NotesDatabase notesDb = new NotesDatabase(context);
        // The list is replaced with a fresh one on each reload. Search text already in the box is
        // not applied to the new adapter.
        notes = notesDb.getAllVerses();
        notesAdapter = new NotesAdapter(context, notes);
        // notesList must already be found, so this runs only after onCreate has looked up R.id.lv.
        notesList.setAdapter(notesAdapter);
    }

    /**
     * Opens the main screen at the row in NotesAdapter.selectedPosition. filter() refills the
     * notes list itself, so the position points into the rows on screen. A note keeps the 0-based
     * book, and the main screen takes the 1-based one.
     */
    public static void clickItem() {
        Book note = notes.get(NotesAdapter.selectedPosition);

        Intent intent = new Intent(activity, Mulher_Biblia_main.class);
        // The stored 0-based book becomes 1-based here: a note kept with book 42 opens book 43.
        intent.putExtra("livro", Integer.parseInt(note.getBookName()) + 1);
        // Chapter and verse are kept as text. A value that is not a whole number makes parseInt
        // throw.
        intent.putExtra("capitulo", Integer.parseInt(note.getChapter()));
        intent.putExtra("versiculo", Integer.parseInt(note.getVerse()));
        // CLEAR_TOP with SINGLE_TOP hands the intent to the main screen already in the stack
        // instead of stacking a second one. FavoritesNotesTest checks these exact flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The keyboard may still be up from the search box, so it is hidden before leaving.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mulher_activity_lista);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        activity = this;
        notesList = (ListView) findViewById(R.id.lv);
        searchText = (EditText) findViewById(R.id.edtsearch);

        // Must come after notesList is found, since refreshNotes sets the adapter on it.
        refreshNotes(this);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is lower-cased with the device locale. An empty box passes the empty
                // string, which brings every row back.
                String text = searchText.getText().toString().toLowerCase(Locale.getDefault());
                notesAdapter.filter(text);
            }
        });
    }
}
