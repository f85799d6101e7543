/*
 * Reads a Bible version file from the cache dir into verses and shows one chapter at a time in a
 * list, through the day or night adapter picked from the system UI mode when the screen is
 * created. The position (book, chapter) lives in static fields that other screens and the adapters
 * share; it is restored from the "biblia" preferences, overridden by "livro" intent extras, and
 * saved each time a chapter is shown. onCreate sends the user to the settings while no version
 * file exists, and onResume loads a version once its file is there and it differs from the one
 * loaded. The book, chapter and verse dialogs chain into each other, and the search dialog and
 * menu jump straight to a verse or open the other screens.
 */
package org.galvovel.bibliadamulher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.galvovel.bibliadamulher.adapter.PopupSearchAdapter;
import org.galvovel.bibliadamulher.adapter.SearchAdapter;
import org.galvovel.bibliadamulher.adapter.VerseListAdapter;
import org.galvovel.bibliadamulher.adapter.VerseListAdapter2;
import org.galvovel.bibliadamulher.adapter.VerseSearchAdapter;
import org.galvovel.bibliadamulher.model.BibleRepository;
import org.galvovel.bibliadamulher.model.TextPair;
import org.galvovel.bibliadamulher.model.Verse;

public class Mulher_Biblia_main extends AppCompatActivity {

    /**
     * Indexed by book number minus one, since the verses and the position use 1-based book
     * numbers.
     */
    public static String[] bookNames;
    /**
     * The book and chapter are 1-based; fontSize is saved under "fontSize", and the rows are
     * rebuilt after every change.
     */
    public static int currentBook = 1, currentChapter = 1, fontSize = 18;
    /**
     * showLanguages is set to 1 before the settings open for a first download and back to 0 once a
     * version loads; when onResume finds fontChanged at 1, it clears it and redraws the rows.
     */
    public static int showLanguages, fontChanged;
    /**
     * Filled from the "abrev" and "descr" preferences on each load; the abbreviation ends the
     * toolbar title.
     */
    public static String versionAbbreviation, versionDescription;

    // The running screen, for shareVerse, which the adapters call without a context.
    static Mulher_Biblia_main activity;

    Toolbar toolbar;
    ListView verseList;
    SharedPreferences prefs;
    int colorValue;
    boolean nightMode;
    /**
     * Null until a version has loaded; onResume compares it with the stored "versao", and
     * onNewIntent only redraws once it is set.
     */
    String loadedVersion;
    /**
     * 1-based verse from the "versiculo" extra; the list row is this minus one, so verse 1 is row
     * 0.
     */
    int verseToShow = 1;

    /**
     * allVerses holds the whole version in file order and feeds the book list and the search;
     * shownVerses is a separate copy handed to the verse adapter.
     */
    List<Verse> allVerses = new ArrayList<Verse>();
    List<Verse> shownVerses = new ArrayList<Verse>();
    /**
     * Only the adapter matching nightMode is ever created, and every later branch on nightMode
     * uses that same one.
     */
    VerseListAdapter verseAdapter;
    VerseListAdapter2 nightAdapter;

    /**
     * Each dialog is built anew every time it opens, so these hold only the latest one.
     */
    Dialog bookDialog, chapterDialog, verseDialog, searchDialog;
    ArrayList<TextPair> bookItems = new ArrayList<TextPair>();
    ArrayList<TextPair> chapterItems = new ArrayList<TextPair>();
    ArrayList<TextPair> verseItems = new ArrayList<TextPair>();
    PopupSearchAdapter bookAdapter;
    VerseSearchAdapter chapterAdapter, verseNumberAdapter;
    SearchAdapter searchAdapter;

    /**
     * Shares the verse whose menu was used, in whichever adapter is showing, as plain text with
     * its reference.
     */
    public static void shareVerse() {
        Verse verse;
        // Each adapter keeps the position of the verse whose menu was used in its own static
        // field, so the one in use is read.
        if (activity.nightMode) {
            verse = VerseListAdapter2.items.get(VerseListAdapter2.sharePosition);
        } else {
            verse = VerseListAdapter.verses.get(VerseListAdapter.selectedVerse);
        }
        // The book is stored as a 1-based number string, so book "1", chapter 3, verse 16 gives
        // bookNames[0] + " 3:16".
        String reference = bookNames[Integer.parseInt(verse.getBook()) - 1] + " "
                + verse.getChapter() + ":" + verse.getVerseNumber();

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The shared text is the verse, a newline, then its reference.
        sendIntent.putExtra(Intent.EXTRA_TEXT, verse.getText() + "\n" + reference);
        activity.startActivity(Intent.createChooser(sendIntent, activity.getResources().getString(R.string.share)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so shareVerse can reach this screen as soon as rows exist.
        activity = this;

        setContentView(R.layout.mulher_activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        verseList = (ListView) findViewById(R.id.lv);

        // A tap on the toolbar (book and chapter in its title) opens the book list.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBookDialog();
            }
        });

        bookNames = getResources().getStringArray(R.array.bookNames);
        // Decided once per creation; it fixes which adapter this instance uses.
        nightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;

        prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
        fontSize = prefs.getInt("fontSize", 18);
        currentBook = prefs.getInt("livro", 1);
        currentChapter = prefs.getInt("capitulo", 1);
        // Extras, when present, replace the book and chapter just read from the preferences.
        readVerseExtras(getIntent());

        // Run before any version loads, so the title files are in place when the first rows
        // inflate.
        copyTitleFiles();

        // With no version downloaded the settings open on the version list; onResume loads the
        // version once one is there.
        String versionName = prefs.getString("versao", null);
        // A version lives at cacheDir/<name>/<name>; a stored name without that file counts as
        // nothing downloaded.
        if (versionName == null || !new File(getCacheDir() + "/" + versionName + "/" + versionName).exists()) {
            showLanguages = 1;
            startActivity(new Intent(this, Mulher_Settings.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so a later getIntent returns this intent and not the one that first created the
        // screen.
        setIntent(intent);
        readVerseExtras(intent);
        // Without a loaded version only the position is stored; loadVersion later shows it and
        // scrolls to verseToShow.
        if (loadedVersion != null) {
            showChapter();
            verseList.setSelection(verseToShow - 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = this;

        String versionName = prefs.getString("versao", null);
        // Loads only a stored version that differs from the loaded one and whose file exists, so
        // returning from the settings with the same version keeps the current list.
        if (versionName != null && !versionName.equals(loadedVersion)
                && new File(getCacheDir() + "/" + versionName + "/" + versionName).exists()) {
            loadVersion(versionName);
        }

        // A font chosen in the settings is drawn when the rows are rebuilt.
        if (fontChanged == 1) {
            fontChanged = 0;
            verseList.invalidateViews();
        }

        // The toolbar colour chosen in the settings, with the theme's primary colour as default;
        // the status bar gets a darker shade of it.
        colorValue = prefs.getInt("cores", getResources().getColor(R.color.colorPrimary));
        toolbar.setBackgroundColor(colorValue);
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Mulher_Settings.darkenColor(colorValue));
    }

    private void readVerseExtras(Intent intent) {
        // All three values are read only when "livro" is present; a missing chapter or verse falls
        // back to 1.
        if (intent.hasExtra("livro")) {
            currentBook = intent.getIntExtra("livro", 1);
            currentChapter = intent.getIntExtra("capitulo", 1);
            verseToShow = intent.getIntExtra("versiculo", 1);
        }
    }

    /**
     * Reads the version file into verses and shows the current chapter in the day or night
     * adapter.
     */
    public void loadVersion(String versionName) {
        // On a read error the method returns before loadedVersion changes, so the next onResume
        // tries the same version again.
        try {
            allVerses = BibleRepository.loadVerses(new File(getCacheDir() + "/" + versionName + "/" + versionName));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        loadedVersion = versionName;
        showLanguages = 0;
        versionAbbreviation = prefs.getString("abrev", "");
        versionDescription = prefs.getString("descr", "");

        // A copy, so the adapter's list is kept apart from allVerses, which the book list and
        // search still read whole.
        shownVerses = new ArrayList<Verse>(allVerses);
        if (nightMode) {
            nightAdapter = new VerseListAdapter2(this, shownVerses);
        } else {
            verseAdapter = new VerseListAdapter(this, shownVerses);
        }
        showChapter();
        // Scrolls to the verse from the last intent, or row 0 by default.
        verseList.setSelection(verseToShow - 1);
    }

    /**
     * Shows the verses of currentBook and currentChapter, remembers them and puts them in the
     * toolbar.
     */
    public void showChapter() {
        // Setting the adapter again makes the rows inflate anew, where the adapters read the title
        // files of the current book.
        if (nightMode) {
            // The adapter is told to narrow its rows to currentBook and currentChapter before it
            // is set on the list.
            nightAdapter.applyFilter();
            verseList.setAdapter(nightAdapter);
        } else {
            verseAdapter.refreshVerses();
            verseList.setAdapter(verseAdapter);
        }
        // Book 1, chapter 3 gives bookNames[0] + " 3 - " + the version abbreviation.
        getSupportActionBar().setTitle(bookNames[currentBook - 1] + " " + currentChapter + " - " + versionAbbreviation);

        // Saved under the same keys onCreate reads back, so the next launch opens here.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("livro", currentBook);
        editor.putInt("capitulo", currentChapter);
        editor.apply();
    }

    /**
     * Copies the title files shipped as assets (titulospt.xml, PT/ and EN/) to the cache dir,
     * where the verse adapters read them.
     */
    public void copyTitleFiles() {
        // One IOException stops every copy still to come and is only logged.
        try {
            copyAsset("titulospt.xml");
            for (String folder : new String[]{"PT", "EN"}) {
                // The folder is made first because FileOutputStream does not create missing parent
                // folders.
                new File(getCacheDir(), folder).mkdirs();
                // Every file the asset folder lists is copied under the same relative path.
                for (String name : getAssets().list(folder)) {
                    copyAsset(folder + "/" + name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void copyAsset(String name) throws IOException {
        InputStream in = getAssets().open(name);
        // Overwrites any copy left by an earlier launch.
        OutputStream out = new FileOutputStream(new File(getCacheDir(), name));
        byte[] buffer = new byte[4096];
        int read;
        // read returns -1 at the end of the asset; each pass writes only the bytes just read.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.close();
        in.close();
    }

    /**
     * The books the version holds, with a search box; a tap opens the chapter list of that book.
     */
    public void showBookDialog() {
        // Rebuilt from allVerses each time; a new entry starts whenever a verse's book differs
        // from the verse before it, so verses with books "1","1","2" give two entries, ("1",
        // bookNames[0]) and ("2", bookNames[1]).
        bookItems.clear();
        String lastBook = "";
        for (Verse verse : allVerses) {
            if (!verse.getBook().equals(lastBook)) {
                lastBook = verse.getBook();
                bookItems.add(new TextPair(lastBook, bookNames[Integer.parseInt(lastBook) - 1]));
            }
        }

        bookDialog = new Dialog(this);
        bookDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bookDialog.setContentView(R.layout.mulher_custom_dialog_busca);

        ListView bookList = (ListView) bookDialog.findViewById(R.id.lv);
        EditText searchBox = (EditText) bookDialog.findViewById(R.id.edtsearch);
        bookAdapter = new PopupSearchAdapter(this, bookItems);
        bookList.setAdapter(bookAdapter);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The list is filtered again on every keystroke.
                bookAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The item comes from the adapter, whose rows follow the filter, so the tapped
                // position matches what is on screen.
                TextPair book = (TextPair) bookAdapter.getItem(position);
                // currentChapter is left as it was until a chapter is tapped in the next dialog.
                currentBook = Integer.parseInt(book.getFirst());
                bookDialog.dismiss();
                showChapterDialog();
            }
        });
        bookDialog.show();
    }

    /**
     * The chapters of the current book; a tap shows that chapter and opens its verse list.
     */
    public void showChapterDialog() {
        List<String> chapters;
        if (nightMode) {
            // The adapter fills its static list for the current book, which is read right after.
            nightAdapter.collectBookTitles();
            chapters = VerseListAdapter2.bookTitles;
        } else {
            verseAdapter.loadChapterList();
            chapters = VerseListAdapter.chapterOptions;
        }
        // The lists hold the chapter of every verse; each chapter is listed once.
        chapterItems.clear();
        String lastChapter = "";
        // Only a change from the previous entry adds a chapter, so "1","1","2","2" gives chapters
        // 1 and 2.
        for (String chapter : chapters) {
            if (!chapter.equals(lastChapter)) {
                lastChapter = chapter;
                chapterItems.add(new TextPair(chapter, chapter));
            }
        }

        chapterDialog = new Dialog(this);
        chapterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chapterDialog.setContentView(R.layout.mulher_custom_dialog_font);

        GridView chapterGrid = (GridView) chapterDialog.findViewById(R.id.gvfont);
        chapterAdapter = new VerseSearchAdapter(this, chapterItems);
        chapterGrid.setAdapter(chapterAdapter);

        chapterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The chapter string is both the key and the label; it is parsed back into the
                // 1-based chapter.
                currentChapter = Integer.parseInt(chapterItems.get(position).getFirst());
                // The chapter is shown before the verse dialog opens, because that dialog reads
                // the verse numbers of the chapter now in the adapter.
                showChapter();
                chapterDialog.dismiss();
                showVerseDialog();
            }
        });
        chapterDialog.show();
    }

    /**
     * The verses of the current chapter; a tap scrolls the list to that verse.
     */
    public void showVerseDialog() {
        List<String> numbers;
        if (nightMode) {
            nightAdapter.collectVerseTexts();
            numbers = VerseListAdapter2.verseTexts;
        } else {
            verseAdapter.loadVerseNumbers();
            numbers = VerseListAdapter.verseNumbers;
        }
        verseItems.clear();
        // One grid cell per entry, in the adapter's order, with no merging of repeats.
        for (String number : numbers) {
            verseItems.add(new TextPair(number, number));
        }

        verseDialog = new Dialog(this);
        verseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verseDialog.setContentView(R.layout.mulher_custom_dialog_font);

        GridView verseGrid = (GridView) verseDialog.findViewById(R.id.gvfont);
        verseNumberAdapter = new VerseSearchAdapter(this, verseItems);
        verseGrid.setAdapter(verseNumberAdapter);

        verseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The grid position is used directly as the list row, so cell n scrolls to row n.
                verseList.setSelection(position);
                verseDialog.dismiss();
            }
        });
        verseDialog.show();
    }

    /**
     * Every verse of the version, filtered as the user types; a tap opens that chapter at that
     * verse.
     */
    public void showSearchDialog() {
        searchDialog = new Dialog(this);
        searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        searchDialog.setContentView(R.layout.mulher_custom_dialog_busca);

        ListView resultList = (ListView) searchDialog.findViewById(R.id.lv);
        EditText searchBox = (EditText) searchDialog.findViewById(R.id.edtsearch);
        // The adapter gets its own copy of every verse to filter.
        searchAdapter = new SearchAdapter(this, new ArrayList<Verse>(allVerses));
        resultList.setAdapter(searchAdapter);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Read from the adapter's static results, which hold the filtered rows in screen
                // order.
                Verse verse = SearchAdapter.results.get(position);
                currentBook = Integer.parseInt(verse.getBook());
                currentChapter = Integer.parseInt(verse.getChapter());
                showChapter();
                // Verse 16 scrolls to row 15.
                verseList.setSelection(Integer.parseInt(verse.getVerseNumber()) - 1);
                searchDialog.dismiss();
            }
        });
        searchDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_maior || id == R.id.action_menor) {
            // Each tap moves the size by one, e.g. 18 becomes 19 or 17; it is saved and the
            // visible rows redrawn.
            fontSize = (id == R.id.action_maior) ? fontSize + 1 : fontSize - 1;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("fontSize", fontSize);
            editor.apply();
            verseList.invalidateViews();
            return true;
        } else if (id == R.id.action_pesquisa) {
            showSearchDialog();
            return true;
        } else if (id == R.id.action_favoritos) {
            startActivity(new Intent(this, Mulher_Favoritos.class));
            return true;
        } else if (id == R.id.action_notas) {
            startActivity(new Intent(this, Mulher_Notas.class));
            return true;
        } else if (id == R.id.action_mensagens) {
            startActivity(new Intent(this, Mulher_Mensagens.class));
            return true;
        } else if (id == R.id.action_config) {
            startActivity(new Intent(this, Mulher_Settings.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
