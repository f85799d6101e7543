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

import org.galvovel.bibliadamulher.adapter.SearchResultsAdapter;
import org.galvovel.bibliadamulher.model.BibleDbHelper;
import org.galvovel.bibliadamulher.model.Verse;

/**
 * The saved favourites, with a search box. The list, its rows and the screen are kept in static
 * fields because the row menu (MenuItemListener, SearchResultsAdapter) calls refreshFavorites and
 * clickItem statically.
 */
public class Mulher_Favoritos extends AppCompatActivity {

    /**
     * Set in onCreate; clickItem starts the main screen from it.
     */
    static Activity activity;
    static ListView favoritesList;
    static List<Verse> favorites;
    static SearchResultsAdapter favoritesAdapter;

    Toolbar toolbar;
    EditText searchText;

    /**
     * Reloads the favourites from the database into a new adapter, so a deleted row is gone.
     */
    public static void refreshFavorites(Context context) {
        // favoritesList must already be set, so onCreate calls this only after findViewById.
        BibleDbHelper favoritesDb = new BibleDbHelper(context);
        favorites = favoritesDb.getAllBooks();
        favoritesAdapter = new SearchResultsAdapter(context, favorites);
        favoritesList.setAdapter(favoritesAdapter);
    }

    /**
     * Opens the main screen at the row in SearchResultsAdapter.clickedPosition. filter() refills
     * the favorites list itself, so the position points into the rows on screen. A favourite keeps
     * the 0-based book, and the main screen takes the 1-based one.
     */
    public static void clickItem() {
        Verse verse = favorites.get(SearchResultsAdapter.clickedPosition);

        Intent intent = new Intent(activity, Mulher_Biblia_main.class);
        intent.putExtra("livro", Integer.parseInt(verse.getBook()) + 1);
        intent.putExtra("capitulo", Integer.parseInt(verse.getChapter()));
        intent.putExtra("versiculo", Integer.parseInt(verse.getVerseNumber()));
        // CLEAR_TOP with SINGLE_TOP brings back the main screen already running, which takes the
        // place in onNewIntent, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The search box may hold focus, so the keyboard is hidden before leaving.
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
        favoritesList = (ListView) findViewById(R.id.lv);
        searchText = (EditText) findViewById(R.id.edtsearch);

        refreshFavorites(this);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole box is read on each change and lower-cased with the device locale
                // before filtering.
                String text = searchText.getText().toString().toLowerCase(Locale.getDefault());
                favoritesAdapter.filter(text);
            }
        });
    }
}
