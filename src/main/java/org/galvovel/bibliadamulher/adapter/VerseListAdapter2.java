/*
 * Shows the verses of one book and chapter in a list, filtering a full verse list on the current
 * book and chapter numbers held in static fields of Mulher_Biblia_main. The constructor keeps a
 * private copy of every verse, and applyFilter fills the shared static items list that getCount,
 * getItem and getView read. When getView inflates a new row and the current book has changed, it
 * reads heading files from the app's cache directory, picked by device language. It then shows the
 * heading that matches the row's verse above the verse text. Each row's options menu can save the
 * verse as a favorite, attach a note through a dialog, share it or open a web search for it, and
 * the font and size come from shared preferences and Mulher_Biblia_main.fontSize.
 */
package org.galvovel.bibliadamulher.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.galvovel.bibliadamulher.Mulher_Biblia_main;
import org.galvovel.bibliadamulher.R;
import org.galvovel.bibliadamulher.model.BibleDbHelper;
import org.galvovel.bibliadamulher.model.Book;
import org.galvovel.bibliadamulher.model.Heading;
import org.galvovel.bibliadamulher.model.NotesDatabase;
import org.galvovel.bibliadamulher.model.Verse;
import org.galvovel.bibliadamulher.mulher_util.AppConstants;

public class VerseListAdapter2 extends BaseAdapter {
    /**
     * Holds the row position of the last share request; it is set just before
     * Mulher_Biblia_main.shareVerse() runs, and being static it can be read without a reference to
     * the adapter.
     */
    public static int sharePosition;
    /**
     * Passed to requestWindowFeature in showNoteDialog, which runs that call before
     * setContentView.
     */
    private static final int noTitleFeature = Window.FEATURE_NO_TITLE;
    /**
     * Headings for the current book from its language file, matched in getView by chapter and
     * verse; set to null on each book change and rebuilt only when that book's file exists.
     */
    List<Heading> headings;
    /**
     * Headings from the general Portuguese file, read once; each one also carries a book number,
     * so getView matches it on book, chapter and verse.
     */
    List<Heading> ptHeadings;
    /**
     * Scratch values for loadPtTitles. They persist between items, so an item that lacks one of
     * the tags takes the previous item's value.
     */
    String title;
    String subtitle;
    String body;
    String testament;
    String bookCode;
    /**
     * Scratch values for loadVerseTitles, which carry over between items in the same way as title,
     * subtitle and body.
     */
    String headerTitle;
    String headerSubtitle;
    String headerBody;
    String ptTitle;
    Dialog noteDialog;
    EditText noteInput;
    FloatingActionButton saveNoteButton;
    SharedPreferences prefs;
    /**
     * Static lists that each constructor replaces with new empty lists; the collect methods and
     * applyFilter fill them from allItems.
     */
    public static ArrayList<String> bookTitles = null;
    public static ArrayList<String> verseTexts = null;
    public static ArrayList<String> chapterTitles = null;
    /**
     * Book number whose headings are loaded. Starting at 0 makes the first inflated row load
     * headings for any nonzero current book.
     */
    int lastLoadedBook = 0;
    /**
     * Set to 1 after the first attempt to read the general Portuguese file, even when that file is
     * missing, so the read is never attempted again by this adapter.
     */
    int titlesLoaded = 0;
    Context context;
    /**
     * The very list passed to the constructor, which applyFilter then clears and refills in place,
     * so the caller's list changes as well.
     */
    public static List<Verse> items = null;
    /**
     * Private copy of every verse, and the source for all the filters, so filtering never loses
     * data even though items is cleared.
     */
    private ArrayList<Verse> allItems = null;
    /**
     * Static, so each new adapter replaces the inflater used by every instance.
     */
    private static LayoutInflater inflater = null;
    Book currentNote;
    /**
     * Replaced in getView by an instance built with the adapter's context whenever a new row view
     * is inflated.
     */
    NotesDatabase notesDb = new NotesDatabase(context);
    Verse currentFavorite;
    /**
     * Favorites store, replaced in getView the same way as notesDb.
     */
    BibleDbHelper favoritesDb = new BibleDbHelper(context);
    int selectedIndex = 0;

    /**
     * Caches the row's child views so that a recycled row, whose tag holds this holder, skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public TextView titleView;
        public TextView idView;
        public TextView optionView;
        public TextView titlesView;
        public TextView subtitleView;
        public LinearLayout textLayout;
    }

    /**
     * Takes the full verse list; the list shows nothing useful until applyFilter has narrowed
     * items to the current book and chapter.
     */
    public VerseListAdapter2(Context con, List<Verse> verseList) {
        super();
        this.context = con;
        items = verseList;
        inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<Verse>();
        chapterTitles = new ArrayList<String>();
        bookTitles = new ArrayList<String>();
        verseTexts = new ArrayList<String>();
        allItems.clear();
        // The copy must be taken here, because applyFilter clears items, which is this same
        // verseList, before refilling it from allItems.
        allItems.addAll(verseList);
        selectedIndex = 0;
    }

    /**
     * Parses a per-book heading file line by line: an item-open line starts an entry, title,
     * chapter and version lines inside it set the header fields, and an item-close line stores one
     * Heading built from them.
     */
    private void loadVerseTitles(final File file) {
        // The old list is emptied before it is replaced, so any code still holding the previous
        // list sees it empty.
        if (headings != null) {
            headings.clear();
        }
        headings = new ArrayList<Heading>();
        String line;
        BufferedReader reader = null;
        try {
            reader = new  BufferedReader(new FileReader(file));
            boolean bookFlag = false;
            while((line = reader.readLine()) != null) {
                Heading heading = new Heading();
                // Book tags at the start of a line are stripped first, so the remaining text is
                // still checked for the other tags.
                if (line.startsWith(AppConstants.bookOpenTag))
                    line = line.replaceAll(AppConstants.bookOpenTag, "");
                if (line.startsWith(AppConstants.bookCloseTag))
                    line = line.replaceAll(AppConstants.bookCloseTag, "");
                // The rest of an item-open line is skipped, so a tag that shares that line is not
                // read.
                if (line.contains(AppConstants.itemOpenTag)) {
                    bookFlag = true;
                    continue;
                }
                if (line.contains(AppConstants.titleOpenTag) && bookFlag) {
                    headerTitle = line.replaceAll(AppConstants.titleOpenTag, "")
                            .replaceAll(AppConstants.titleCloseTag, "");
                }
                if (line.contains(AppConstants.chapterOpenTag) && bookFlag) {
                    headerSubtitle = line.replaceAll(AppConstants.chapterOpenTag, "")
                            .replaceAll(AppConstants.chapterCloseTag, "").trim();
                }
                if (line.contains(AppConstants.versionOpenTag) && bookFlag) {
                    headerBody = line.replaceAll(AppConstants.versionOpenTag, "")
                            .replaceAll(AppConstants.versionCloseTag, "").trim();
                }
                // For example, an item with title "X", chapter " 3 " and version " 1 " yields a
                // Heading with title X, chapter 3 and verse 1, because chapter and version are
                // trimmed and the title is not.
                if (line.contains(AppConstants.itemCloseTag) && bookFlag) {
                    bookFlag = false;
                    heading.setTitle(headerTitle);
                    heading.setChapter(headerSubtitle);
                    heading.setVerse(headerBody);
                    Log.e("line", headerTitle + " /" + headerSubtitle + " /" + headerBody);
                    headings.add(heading);
                }
            }
            reader.close();
        }
        catch (IOException ex) {
           Toast.makeText(context, "Exceptios", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same parse as loadVerseTitles, over the general Portuguese file, with one more tag that
     * gives each heading its book.
     */
    private void loadPtTitles(final File file) {
        if (ptHeadings != null) {
            ptHeadings.clear();
        }
        ptHeadings = new ArrayList<Heading>();
        String line;
        BufferedReader reader = null;
        try {
            reader = new  BufferedReader(new FileReader(file));
            boolean bookFlag = false;
            while((line = reader.readLine()) != null) {
                Heading heading = new Heading();
                if (line.startsWith(AppConstants.bookOpenTag))
                    line = line.replaceAll(AppConstants.bookOpenTag, "");
                if (line.startsWith(AppConstants.bookCloseTag))
                    line = line.replaceAll(AppConstants.bookCloseTag, "");
                if (line.contains(AppConstants.itemOpenTag)) {
                    bookFlag = true;
                    continue;
                }
                // The book value is not trimmed here; getView trims it before parsing it as a
                // number.
                if (line.contains(AppConstants.bookOpenTagPt) && bookFlag) {
                    ptTitle = line.replaceAll(AppConstants.bookOpenTagPt, "")
                            .replaceAll(AppConstants.bookCloseTagPt, "");
                }
                if (line.contains(AppConstants.titleOpenTag) && bookFlag) {
                    title = line.replaceAll(AppConstants.titleOpenTag, "")
                            .replaceAll(AppConstants.titleCloseTag, "");
                }
                if (line.contains(AppConstants.chapterOpenTag) && bookFlag) {
                    subtitle = line.replaceAll(AppConstants.chapterOpenTag, "")
                            .replaceAll(AppConstants.chapterCloseTag, "").trim();
                }
                if (line.contains(AppConstants.versionOpenTag) && bookFlag) {
                    body = line.replaceAll(AppConstants.versionOpenTag, "")
                            .replaceAll(AppConstants.versionCloseTag, "").trim();
                }
                // Closing an item stores a Heading with title, book, chapter and verse; the fields
                // are reused for the next item.
                if (line.contains(AppConstants.itemCloseTag) && bookFlag) {
                    bookFlag = false;
                    heading.setTitle(title);
                    heading.setBook(ptTitle);
                    heading.setChapter(subtitle);
                    heading.setVerse(body);
                    Log.e("line", title + " /" + subtitle + " /" + body);
                    ptHeadings.add(heading);
                }
            }
            reader.close();
        }
        catch (IOException ex) {
            Toast.makeText(context, "Exceptios", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds and shows a dialog with a text field and a save button; the save action writes a note
     * tied to the given book, chapter, verse and text to notesDb.
     */
    public void showNoteDialog(final String book, final String chap, final String ver, final String text) {
        noteDialog = new Dialog(context);
        noteDialog.requestWindowFeature(noTitleFeature);
        noteDialog.setContentView(R.layout.mulher_custom_notes);
        noteInput = (EditText) noteDialog.findViewById(R.id.edtnote);
        saveNoteButton = (FloatingActionButton) noteDialog.findViewById(R.id.fabnote);
        saveNoteButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings({"ConstantConditions", "deprecation"})
            @Override
            public void onClick(View v) {
                String noteContent = noteInput.getText().toString();
                // An empty note sets an error on the field, and the dialog stays open.
                if (noteContent.isEmpty()) {
                    noteInput.setError(context.getResources().getString(R.string.anotalgo));
                }

                else {
                    try {
                        // Reading row 1 throws when the table has no such row. That is caught,
                        // and a new Book then carries the note.
                        currentNote = notesDb.getVerseById(1);
                    } catch (CursorIndexOutOfBoundsException a) {
                        a.printStackTrace();
                        currentNote = new Book();
                    }
                    // findText returns a string that is compared with the note; when it equals the
                    // typed note, the first branch runs, and otherwise the note is treated as new.
                    if (notesDb.findText(noteContent, context).equals(noteContent)) {
                            e.f.a.a.b.d(context, context.getResources().getString(R.string.notaexis), e.f.a.a.b.h, 3).show();
                            // When the note matches but the table has no rows, the helper's
                            // upgrade from 1 to 2 runs on the writable database before the note is
                            // added as a new Book.
                            if (notesDb.getAllVerses().size() == 0) {
                                notesDb.onUpgrade(notesDb.getWritableDatabase(), 1, 2);
                                notesDb.addVerse(new Book(book, chap, ver, text, noteContent));
                                e.f.a.a.b.d(context, context.getResources().getString(R.string.notasuce), e.f.a.a.b.h, 1).show();
                                noteDialog.dismiss();
                            }
                        else if (notesDb.findText(text, context).contains(text)) {
                            currentNote.setBookName(book);
                            currentNote.setChapter(chap);
                            currentNote.setVerse(ver);
                            currentNote.setText(text);
                            currentNote.setNote(noteContent);
                            notesDb.addVerse(currentNote);
                            e.f.a.a.b.d(context, context.getResources().getString(R.string.alterada), e.f.a.a.b.h, 0).show();
                            noteDialog.dismiss();
                        }
                    }
                    else {
                        // A new note is added as a new Book, with the upgrade run first when the
                        // table is empty; then the dialog closes.
                        if (notesDb.getAllVerses().size() == 0) {
                            notesDb.onUpgrade(notesDb.getWritableDatabase(), 1, 2);
                            notesDb.addVerse(new Book(book, chap, ver, text, noteContent));
                        }
                        else {
                            notesDb.addVerse(new Book(book, chap, ver, text, noteContent));
                        }
                        e.f.a.a.b.d(context, context.getResources().getString(R.string.notasuce), e.f.a.a.b.h, 1).show();
                        noteDialog.dismiss();
                    }
                }
            }
        });
        noteDialog.show();
    }
    @SuppressWarnings({"ConstantConditions", "deprecation"})
    public void addFavorite(final String text, final String book, final String chap, final String ver) {
        try {
            currentFavorite = favoritesDb.getVerseById(1);
        } catch (CursorIndexOutOfBoundsException a) {
            a.printStackTrace();
        }
        // An exact match of the returned string with the text means the favorite exists; otherwise
        // the table is checked for emptiness, and then for a partial match.
        if (!favoritesDb.findVerseText(text, context).equals(text)) {
                if (favoritesDb.getAllBooks().size() == 0) {
                    favoritesDb.onUpgrade(favoritesDb.getWritableDatabase(), 1, 2);
                    favoritesDb.insertBook(new Verse("0", book, chap, ver, text));
                    e.f.a.a.b.d(context, context.getResources().getString(R.string.favsuce), e.f.a.a.b.h, 1).show();
                }
            else {
                    if (favoritesDb.findVerseText(text, context).contains(text)) {
                        e.f.a.a.b.d(context, context.getResources().getString(R.string.existe), e.f.a.a.b.h, 0).show();
                    }
                    else {
                        favoritesDb.insertBook(new Verse("0", book, chap, ver, text));
                        e.f.a.a.b.d(context, context.getResources().getString(R.string.favsuce), e.f.a.a.b.h, 1).show();
                    }
                }
        }
        else {
            e.f.a.a.b.d(context, context.getResources().getString(R.string.existe), e.f.a.a.b.h, 3).show();
        }
    }

    // Keeps only the verses of the selected book and chapter
    public void applyFilter() {
        // items is cleared in place, so getCount drops to 0 until the loop adds the matching
        // verses.
        items.clear();
        chapterTitles.clear();
        for (Verse listItem : allItems) {
            // The book and chapter strings must equal the plain decimal form of the current
            // numbers: a stored book "5" matches currentBook 5, but "05" does not.
            if (listItem.getBook().toLowerCase(Locale.getDefault())
                    .equals(String.valueOf(Mulher_Biblia_main.currentBook)) && listItem.getChapter().toLowerCase(Locale.getDefault())
                    .equals(String.valueOf(Mulher_Biblia_main.currentChapter))) {
                items.add(listItem);
            }
            // chapterTitles gets one entry per verse of the book, not one per chapter, so a book
            // whose chapter 1 has three verses adds "1" three times.
            if (listItem.getBook().toLowerCase(Locale.getDefault())
                    .equals(String.valueOf(Mulher_Biblia_main.currentBook))) {
                chapterTitles.add(listItem.getChapter());
            }
        }
        // Tells the attached list to ask getCount and getView again for the new contents.
        notifyDataSetChanged();
    }

    /**
     * Fills bookTitles with the chapter of each verse in the current book, one entry per verse and
     * in allItems order, without changing items or refreshing the list.
     */
    public void collectBookTitles() {
        bookTitles.clear();
        for (Verse listItem : allItems) {
            if (listItem.getBook().toLowerCase(Locale.getDefault())
                    .equals(String.valueOf(Mulher_Biblia_main.currentBook))) {
                bookTitles.add(listItem.getChapter());
            }
        }
    }

    /**
     * Fills verseTexts with the verse numbers of the current book and chapter, matched the same
     * way as in applyFilter.
     */
    public void collectVerseTexts() {
        verseTexts.clear();
        for (Verse listItem : allItems) {
            if (listItem.getBook().toLowerCase(Locale.getDefault())
                    .equals(String.valueOf(Mulher_Biblia_main.currentBook)) && listItem.getChapter().toLowerCase(Locale.getDefault())
                    .equals(String.valueOf(Mulher_Biblia_main.currentChapter))) {
                verseTexts.add(listItem.getVerseNumber());
            }
        }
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

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Only Portuguese and English load headings; with any other language, both heading lists
        // stay as they were.
        boolean ptbr = Locale.getDefault().getLanguage().equals("pt");
        boolean engl = Locale.getDefault().getLanguage().equals("en");

        if (convertView == null) {
            vi = inflater.inflate(R.layout.mulher_list_row_tops_noite, null);
            // Each new row view creates new database helpers with the adapter's context and stores
            // them in the shared fields.
            notesDb = new NotesDatabase(context);
            favoritesDb = new BibleDbHelper(context);
            holder = new ViewHolder();

            holder.titleView = (TextView) vi.findViewById(R.id.title);
            holder.idView = (TextView) vi.findViewById(R.id.tvid);
            holder.optionView = (TextView) vi.findViewById(R.id.txtopt);
            holder.textLayout = (LinearLayout) vi.findViewById(R.id.lltext);
            holder.titlesView = (TextView) vi.findViewById(R.id.txtitulos);
            holder.subtitleView = (TextView) vi.findViewById(R.id.subt);
            try {
                // Headings reload only when the current book differs from the one last loaded.
                if (lastLoadedBook != Mulher_Biblia_main.currentBook) {
                    // The previous book's headings go, also when this book has no title file.
                    headings = null;
                    // For example, book 5 gives code "05" and letter "O", so the file is
                    // PT/05O.xml or EN/05O.xml, while book 40 gives "40N".
                    testament =(Mulher_Biblia_main.currentBook <= 39) ? "O" : "N";
                    bookCode = (Mulher_Biblia_main.currentBook <= 9) ? "0" + String.valueOf(Mulher_Biblia_main.currentBook) : String.valueOf(Mulher_Biblia_main.currentBook);
                    if (ptbr) {
                        if (titlesLoaded == 0) {
                            File generalTitlesFile = new File(context.getCacheDir() + "/titulospt.xml");
                            if (generalTitlesFile.exists())
                            {
                                loadPtTitles(generalTitlesFile);
                                Log.e("titulossize2", String.valueOf(ptHeadings.size()));
                            }
                            titlesLoaded = 1;
                        }
                        File output = new File(context.getCacheDir() + "/PT/" + bookCode + testament + ".xml");
                        if (output.exists())
                        {
                            loadVerseTitles(output);
                            Log.e("titulossize", String.valueOf(headings.size()));
                        }
                    }
                    else if (engl) {
                        File output = new File(context.getCacheDir() + "/EN/" + bookCode + testament + ".xml");
                        if (output.exists())
                        {
                            loadVerseTitles(output);
                            Log.e("titulossize", String.valueOf(headings.size()));
                        }
                    }
                    // Recorded even when no file existed, so a missing file is not searched for
                    // again until the book changes.
                    lastLoadedBook = Mulher_Biblia_main.currentBook;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // get views from layout
        TextView t = holder.titleView;
        TextView tv1 = holder.idView;
        LinearLayout lv = holder.textLayout;
        TextView tvm = holder.optionView;
        TextView titles = holder.titlesView;
        TextView subtit = holder.subtitleView;

        // position indexes the filtered items, which applyFilter must have filled.
        final Verse listItem = items.get(position);

        // A heading is shown when its chapter equals the current chapter and its verse equals
        // position + 1, so row 0 gets the heading for verse 1. A heading with chapter 3 and verse
        // 1 therefore appears above the first row of chapter 3.
        try {
            int i = 0;
            // With an empty list the loop never runs and the view's visibility is left unchanged,
            // while a list with no match leaves the view GONE; a null list or a number that fails
            // to parse ends in the catch.
            while (i < headings.size()) {
                String title = headings.get(i).getTitle().trim();
                int chapterAsInt = Integer.parseInt(headings.get(i).getChapter().trim());
                int verseAsInt = Integer.parseInt(headings.get(i).getVerse().trim());
                if ((Mulher_Biblia_main.currentChapter == chapterAsInt) && (verseAsInt == (position + 1))) {
                    titles.setVisibility(View.VISIBLE);
                    titles.setText(title);
                    break;
                } else {
                    titles.setVisibility(View.GONE);
                    i++;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int i = 0;
            // Same search over the general headings, which must also match the current book
            // number.
            while (i < ptHeadings.size()) {
                String subtitle = ptHeadings.get(i).getTitle().trim();
                int chapterAsInt = Integer.parseInt(ptHeadings.get(i).getChapter().trim());
                int verseAsInt = Integer.parseInt(ptHeadings.get(i).getVerse().trim());
                int bookAsInt = Integer.parseInt(ptHeadings.get(i).getBook().trim());

                if ((Mulher_Biblia_main.currentBook == bookAsInt) && (Mulher_Biblia_main.currentChapter == chapterAsInt) && (verseAsInt == (position + 1))) {
                    subtit.setVisibility(View.VISIBLE);
                    subtit.setText(subtitle);
                    break;
                } else {
                    subtit.setVisibility(View.GONE);
                    i++;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Options menu of the verse
        tvm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The book number is lowered by one: book "5" gives bookId "4", and bookName comes
                // from bookNames[4], the same zero-based index.
                String bookId = String.valueOf(Integer.valueOf(listItem.getBook())-1);
                String bookName = Mulher_Biblia_main.bookNames[Integer.parseInt(listItem.getBook())-1];
                String chapter = listItem.getChapter();
                String verseNumber = listItem.getVerseNumber();
                String text = listItem.getText();

                PopupMenu popup = new PopupMenu(context, tvm);
                popup.inflate(R.menu.menu_lat);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_fav:
                                addFavorite(text, bookId, chapter, verseNumber);
                                break;
                            case R.id.action_note:
                                showNoteDialog(bookId, chapter, verseNumber, text);
                                break;
                            case R.id.action_share:
                                // The position is stored before shareVerse is called, so that call
                                // can read which row was chosen.
                                sharePosition = position;
                                Mulher_Biblia_main.shareVerse();
                                break;
                            case R.id.action_pesq:
                                // For example, name "Rute", chapter "2" and verse "3" give "Rute
                                // 2.3", which is prefixed with the bible string to form the search
                                // query.
                                String busca = String.format("%s %s.%s", bookName, chapter, verseNumber);
                                String bible = context.getResources().getString(R.string.bible);
                                final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com.br/search?q=" + bible + " " + busca));
                                context.startActivity(i);
                                break;
                        }
                        // Returning false reports the click as not consumed to PopupMenu, even
                        // though the action has already run.
                        return false;
                    }
                });
                popup.show();
            }
        });

        // prefsize is 14 minus the chosen size: with fontSize 14 the first row's number is 53sp
        // and the rest are 18sp, and with 18 they become 57sp and 22sp.
        int prefsize = 14 - Mulher_Biblia_main.fontSize;
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, (position == 0 ? 53 - prefsize : 18 - prefsize));

        //Fonts
        prefs = context.getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
        // Read on every bind. A null value or "1" selects the default face, "2" through "14" load
        // an asset font, and any other value leaves the face the view already had.
        final String fontName = prefs.getString("font", null);
        if (fontName == null) {
            t.setTypeface(Typeface.DEFAULT);
            tv1.setTypeface(Typeface.DEFAULT);
        }
        else {
            if (fontName.equals("1")) {
                tv1.setTypeface(Typeface.DEFAULT);
                t.setTypeface(Typeface.DEFAULT);
            }
            else if (fontName.equals("2")) {
                tv1.setTypeface(Typeface.createFromAsset(context.getAssets(), "default.ttf"));
                t.setTypeface(Typeface.createFromAsset(context.getAssets(), "default.ttf"));
            }
            else if (fontName.equals("3")) {
                tv1.setTypeface(Typeface.createFromAsset(context.getAssets(), "defaultbold.otf"));
                t.setTypeface(Typeface.createFromAsset(context.getAssets(), "defaultbold.otf"));
            }
            else if (fontName.equals("4")) {
                tv1.setTypeface(Typeface.createFromAsset(context.getAssets(), "font_um.otf"));
                t.setTypeface(Typeface.createFromAsset(context.getAssets(), "font_um.otf"));
            }
            else if (fontName.equals("5")) {
                tv1.setTypeface(Typeface.createFromAsset(context.getAssets(), "escrita.ttf"));
                t.setTypeface(Typeface.createFromAsset(context.getAssets(), "escrita.ttf"));
            }
            else if (fontName.equals("6")) {
                tv1.setTypeface(Typeface.createFromAsset(context.getAssets(), "cincoacordo.otf"));
                t.setTypeface(Typeface.createFromAsset(context.getAssets(), "cincoacordo.otf"));
            }
            else if (fontName.equals("7")) {
                tv1.setTypeface(Typeface.createFromAsset(context.getAssets(), "6acucar.ttf"));
                t.setTypeface(Typeface.createFromAsset(context.getAssets(), "6acucar.ttf"));
            }
            else if (fontName.equals("8")) {
                tv1.setTypeface(Typeface.createFromAsset(context.getAssets(), "7droidserif.ttf"));
                t.setTypeface(Typeface.createFromAsset(context.getAssets(), "7droidserif.ttf"));
            }
            else if (fontName.equals("9")) {
                tv1.setTypeface(Typeface.createFromAsset(context.getAssets(), "8escrevendonapraia.otf"));
                t.setTypeface(Typeface.createFromAsset(context.getAssets(), "8escrevendonapraia.otf"));
            }
            else if (fontName.equals("10")) {
                tv1.setTypeface(Typeface.createFromAsset(context.getAssets(), "9escrita.ttf"));
                t.setTypeface(Typeface.createFromAsset(context.getAssets(), "9escrita.ttf"));
            }
            else if (fontName.equals("11")) {
                tv1.setTypeface(Typeface.createFromAsset(context.getAssets(), "10impacto.ttf"));
                t.setTypeface(Typeface.createFromAsset(context.getAssets(), "10impacto.ttf"));
            }
            else if (fontName.equals("12")) {
                tv1.setTypeface(Typeface.createFromAsset(context.getAssets(), "11incredible.otf"));
                t.setTypeface(Typeface.createFromAsset(context.getAssets(), "11incredible.otf"));
            }
            else if (fontName.equals("13")) {
                tv1.setTypeface(Typeface.createFromAsset(context.getAssets(), "12eroboblack.ttf"));
                t.setTypeface(Typeface.createFromAsset(context.getAssets(), "12eroboblack.ttf"));
            }
            else if (fontName.equals("14")) {
                tv1.setTypeface(Typeface.createFromAsset(context.getAssets(), "13sejabemvindo.ttf"));
                t.setTypeface(Typeface.createFromAsset(context.getAssets(), "13sejabemvindo.ttf"));
            }
        }
        // The verse text uses the chosen size directly, while the verse number uses the offset
        // sizes set above.
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, Mulher_Biblia_main.fontSize);
        t.setText(listItem.getText());
        // The trailing space separates the verse number from the verse text.
        tv1.setText(listItem.getVerseNumber() + " ");

        return vi;
    }

}
