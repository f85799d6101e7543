/*
 * Robolectric tests for the Bible reader screen Mulher_Biblia_main, run against versions installed
 * through TestSupport. Each test starts the activity, sometimes at a book, chapter and verse given
 * as extras, idles the main looper, and then drives the toolbar, menu items, dialogs and each
 * row's popup menu. The checks cover the toolbar title, the list rows and headings, and what was
 * stored in the favourites and notes databases and in the preferences. Static fields of the
 * activity carry state between instances, so they are reset before each test, and some tests
 * change them on purpose to stand in for the settings screen.
 */
package org.galvovel.bibliadamulher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.galvovel.bibliadamulher.adapter.SearchResultsAdapter;
import org.galvovel.bibliadamulher.adapter.VerseListAdapter2;
import org.galvovel.bibliadamulher.model.BibleDbHelper;
import org.galvovel.bibliadamulher.model.Book;
import org.galvovel.bibliadamulher.model.NotesDatabase;
import org.galvovel.bibliadamulher.model.Verse;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MulherBibliaMainTest {

    /**
     * Kept so tests can pause, resume, destroy or send a new intent to the same activity.
     */
    private ActivityController<Mulher_Biblia_main> controller;
    private Mulher_Biblia_main activity;

    /**
     * These statics outlive the activity, so without this reset a value left by one test would
     * leak into the next.
     */
    @Before
    public void resetStatics() {
        Mulher_Biblia_main.showLanguages = 0;
        Mulher_Biblia_main.fontChanged = 0;
        Mulher_Biblia_main.fontSize = 18;
    }

    /**
     * Idling the main looper runs the work the activity posted during setup, such as filling the
     * list.
     */
    private Mulher_Biblia_main start(Intent intent) {
        controller = Robolectric.buildActivity(Mulher_Biblia_main.class, intent).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Mulher_Biblia_main start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), Mulher_Biblia_main.class));
    }

    private String title() {
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    private ListView verses() {
        return activity.findViewById(R.id.lv);
    }

    /**
     * getChildAt counts only visible children, so the first visible position is subtracted; with
     * the list scrolled so that position 4 is first, row(4) is child 0.
     */
    private View row(int position) {
        ListView list = verses();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Opens the verse menu of a row and picks an item. */
    private void verseMenu(int position, int itemId) {
        // The row's options view opens a PopupMenu; its listener is called directly with the
        // wanted item, as a tap on that entry would.
        row(position).findViewById(R.id.txtopt).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstStartOpensVersionListThenLoadsTheVersion() throws Exception {
        // With no version installed, the first start sends the user to Mulher_Settings and raises
        // showLanguages to 1.
        start();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Mulher_Settings.class.getName(), next.getComponent().getClassName());
        assertEquals(1, Mulher_Biblia_main.showLanguages);

        TestSupport.installVersion("ARC");
        // Coming back from the settings with a version installed loads it and clears the flag.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Mulher_Biblia_main.showLanguages);
        assertEquals("Gênesis 1 - ARC", title());
        assertEquals(5, verses().getAdapter().getCount());
        assertWholeVerse(0);
    }

    @Test
    public void readingAChapterAfterChoosingBookAndChapter() throws Exception {
        TestSupport.installVersion("ARC");
        start();
        // Tapping the toolbar opens the book dialog; the installed version has four books and
        // "sal" leaves one.
        activity.findViewById(R.id.toolbar).performClick();
        Dialog books = ShadowDialog.getLatestDialog();
        ListView bookList = books.findViewById(R.id.lv);
        assertEquals(4, bookList.getAdapter().getCount());
        ((EditText) books.findViewById(R.id.edtsearch)).setText("sal");
        assertEquals(1, bookList.getAdapter().getCount());
        shadowOf(bookList).performItemClick(0);

        Dialog chapters = ShadowDialog.getLatestDialog();
        GridView chapterGrid = chapters.findViewById(R.id.gvfont);
        assertEquals(1, chapterGrid.getAdapter().getCount());
        // Picking a chapter loads it and then opens a verse grid with one cell per verse of the
        // chapter.
        shadowOf(chapterGrid).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Salmos 23 - ARC", title());
        assertEquals(6, verses().getAdapter().getCount());

        GridView verseGrid = ShadowDialog.getLatestDialog().findViewById(R.id.gvfont);
        assertEquals(6, verseGrid.getAdapter().getCount());
        // Cell 4 selects list position 4, and row 0 then shows the chapter's heading.
        shadowOf(verseGrid).performItemClick(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, verses().getSelectedItemPosition());
        assertEquals("The Lord Is My Shepherd", text(0, R.id.txtitulos));

        // Remembered across starts.
        controller.pause().stop().destroy();
        start();
        assertEquals("Salmos 23 - ARC", title());
    }

    @Test
    public void verseMenuFavouriteNoteAndShare() throws Exception {
        TestSupport.installVersion("ARC");
        // Opens book 8, chapter 1, verse 2, which is Rute 1.
        start(openAt(8, 1, 2));
        assertEquals("Rute 1 - ARC", title());

        // Favourite (0-based book), then the same verse again.
        verseMenu(0, R.id.action_fav);
        assertEquals(activity.getString(R.string.favsuce), ShadowToast.getTextOfLatestToast());
        // A second favourite of the same verse is refused with the "existe" toast and is not
        // stored again.
        verseMenu(0, R.id.action_fav);
        assertEquals(activity.getString(R.string.existe), ShadowToast.getTextOfLatestToast());
        List<Verse> favourites = new BibleDbHelper(activity).getAllBooks();
        assertEquals(1, favourites.size());
        assertEquals("7", favourites.get(0).getBook());
        // SearchResultsAdapter names the 0-based book of a favourite.
        ListView parent = new ListView(activity);
        View favRow = new SearchResultsAdapter(activity, favourites).getView(0, null, parent);
        assertEquals("Rute 1.1", ((TextView) favRow.findViewById(R.id.tvlocal)).getText().toString());

        // Note: an empty one is refused on the field, a written one is saved.
        verseMenu(1, R.id.action_note);
        Dialog noteDialog = ShadowDialog.getLatestDialog();
        EditText note = noteDialog.findViewById(R.id.edtnote);
        // Saving with an empty field sets an error on it and writes nothing.
        noteDialog.findViewById(R.id.fabnote).performClick();
        assertEquals(activity.getString(R.string.anotalgo), String.valueOf(note.getError()));
        NotesDatabase notes = new NotesDatabase(activity);
        assertTrue(notes.getAllVerses().isEmpty());
        note.setText("Minha nota");
        noteDialog.findViewById(R.id.fabnote).performClick();
        List<Book> saved = notes.getAllVerses();
        assertEquals(1, saved.size());
        assertEquals(Arrays.asList("7", "1", "2", "Minha nota"), Arrays.asList(saved.get(0).getBookName(),
                saved.get(0).getChapter(), saved.get(0).getVerse(), saved.get(0).getNote()));
        assertFalse(noteDialog.isShowing());

        // Share: a text/plain chooser with the verse and its reference.
        verseMenu(2, R.id.action_share);
        assertShared("E morreu Elimeleque", "Rute 1:3");
    }

    @Test
    public void searchFiltersAllVersesAndOpensTheTappedOne() throws Exception {
        TestSupport.installVersion("ARC");
        start();
        shadowOf(activity).clickMenuItem(R.id.action_pesquisa);
        Dialog search = ShadowDialog.getLatestDialog();
        ListView results = search.findViewById(R.id.lv);
        // The search dialog starts with all 23 verses of the installed version; "luz" leaves 5.
        assertEquals(23, results.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.edtsearch)).setText("luz");
        assertEquals(5, results.getAdapter().getCount());
        // SearchAdapter turns the bookId ("01O", "43N") back into the book's name.
        assertEquals("Gênesis 1.3", location(results, 0));
        assertEquals("João 1.4", location(results, 3));

        // Tapping result 3 (João 1.4) opens that chapter and selects position 3, verse 4, then
        // closes the dialog.
        shadowOf(results).performItemClick(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("João 1 - ARC", title());
        assertEquals(3, verses().getSelectedItemPosition());
        assertFalse(search.isShowing());
    }

    @Test
    public void headingsMatchChapterAndVerse() throws Exception {
        Locale saved = Locale.getDefault();
        // The default locale is JVM-wide, so it is restored in finally to keep it from leaking
        // into later tests.
        Locale.setDefault(new Locale("pt", "BR"));
        try {
            TestSupport.installVersion("ARC");
            start();
            // General heading (titulospt.xml, with book) and the book's heading (PT/01O.xml).
            assertEquals("GÊNESIS", text(0, R.id.subt));
            assertEquals("A criação", text(0, R.id.txtitulos));
            // Only the row that has headings shows them; later rows hide both views.
            assertEquals(View.GONE, row(1).findViewById(R.id.subt).getVisibility());
            assertEquals(View.GONE, row(1).findViewById(R.id.txtitulos).getVisibility());

            // Opened at a verse while running: chapter 2 has only its own heading.
            controller.newIntent(openAt(1, 2, 3));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Gênesis 2 - ARC", title());
            assertEquals(2, verses().getSelectedItemPosition());
            assertEquals("O sétimo dia", text(0, R.id.txtitulos));
            assertEquals(View.GONE, row(0).findViewById(R.id.subt).getVisibility());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    @Config(qualifiers = "night")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nightModeUsesTheDarkAdapter() throws Exception {
        TestSupport.installVersion("ARC");
        start(openAt(1, 1, 1));
        // The night qualifier makes the activity pick the dark adapter, whose rows are expected to
        // use this background colour.
        assertTrue(verses().getAdapter() instanceof VerseListAdapter2);
        assertEquals(0xFF121212, ((ColorDrawable) row(0).getBackground()).getColor());
        assertWholeVerse(0);

        // Chapter and verse lists come from collectBookTitles and collectVerseTexts.
        activity.findViewById(R.id.toolbar).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).performItemClick(0);
        GridView chapterGrid = ShadowDialog.getLatestDialog().findViewById(R.id.gvfont);
        // Gênesis has two chapters in the installed version; cell 1 opens chapter 2, whose verse
        // grid has three cells.
        assertEquals(2, chapterGrid.getAdapter().getCount());
        shadowOf(chapterGrid).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gênesis 2 - ARC", title());
        assertEquals(3, ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gvfont)).getAdapter().getCount());

        // Tapping favourite twice on the same verse must leave a single row in the favourites
        // database.
        verseMenu(1, R.id.action_fav);
        verseMenu(1, R.id.action_fav);
        assertEquals(activity.getString(R.string.existe), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new BibleDbHelper(activity).getAllBooks().size());
        verseMenu(1, R.id.action_share);
        assertShared("E, havendo Deus acabado", "Gênesis 2:2");
        noteAsTheTextOfANotedVerse(1);
    }

    @Test
    public void noteWrittenAsTheTextOfANotedVerseIsSavedAgain() throws Exception {
        TestSupport.installVersion("ARC");
        start(openAt(8, 1, 1));
        noteAsTheTextOfANotedVerse(2);
    }

    /**
     * With note row 1 deleted, a note written as the text of a verse that already has a note is
     * saved for that verse again.
     */
    private void noteAsTheTextOfANotedVerse(int position) {
        NotesDatabase notes = new NotesDatabase(activity);
        String text = ((Verse) verses().getAdapter().getItem(position)).getText();
        // Both rows are for the same reference; deleting "primeira" leaves one row, so a count of
        // 2 afterwards means the editor added a new row and left the other alone.
        notes.addVerse(new Book("0", "1", "1", "-", "primeira"));
        notes.addVerse(new Book("0", "1", "1", text, "segunda"));
        notes.deleteByNote("primeira");
        verseMenu(position, R.id.action_note);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtnote)).setText(text);
        dialog.findViewById(R.id.fabnote).performClick();
        // The "alterada" toast and the closed dialog are expected in this case.
        assertEquals(activity.getString(R.string.alterada), ShadowToast.getTextOfLatestToast());
        assertEquals(2, notes.getAllVerses().size());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void textSizeIsSavedAndResumeAppliesSettings() throws Exception {
        TestSupport.installVersion("ARC");
        start();
        // Each larger or smaller tap changes the saved size by one: 18 to 19, then two smaller
        // taps give 17.
        shadowOf(activity).clickMenuItem(R.id.action_maior);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(19, TestSupport.prefs().getInt("fontSize", 0));
        // getTextSize returns pixels, so the sp value is converted with the display metrics before
        // comparing.
        assertEquals(sp(19), ((TextView) row(0).findViewById(R.id.title)).getTextSize(), 0.01f);
        shadowOf(activity).clickMenuItem(R.id.action_menor);
        shadowOf(activity).clickMenuItem(R.id.action_menor);
        assertEquals(17, TestSupport.prefs().getInt("fontSize", 0));

        // Back from the settings: a font, a colour and another version were chosen.
        assertEquals(Typeface.DEFAULT, ((TextView) row(0).findViewById(R.id.title)).getTypeface());
        TestSupport.prefs().edit().putInt("cores", 0xFF6495ED).putString("font", "2").commit();
        // Setting fontChanged to 1 stands in for the settings screen reporting a change; resume
        // applies the colour, font and version and clears the flag.
        Mulher_Biblia_main.fontChanged = 1;
        TestSupport.installVersion("KJV");
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Mulher_Biblia_main.fontChanged);
        assertEquals(0xFF6495ED, ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
        // The status bar takes a darker shade of the toolbar colour, computed by
        // Mulher_Settings.darkenColor.
        assertEquals(Mulher_Settings.darkenColor(0xFF6495ED), activity.getWindow().getStatusBarColor());
        assertEquals("Gênesis 1 - KJV", title());
        assertEquals("In the beginning God created the heaven and the earth.", text(0, R.id.title));
        assertEquals(sp(17), ((TextView) row(0).findViewById(R.id.title)).getTextSize(), 0.01f);
        assertNotEquals(Typeface.DEFAULT, ((TextView) row(0).findViewById(R.id.title)).getTypeface());

        // A new start reads the saved size.
        Mulher_Biblia_main.fontSize = 18;
        controller.pause().stop().destroy();
        start();
        assertEquals(17, Mulher_Biblia_main.fontSize);
    }

    private static Intent openAt(int book, int chapter, int verse) {
        return new Intent(RuntimeEnvironment.getApplication(), Mulher_Biblia_main.class)
                .putExtra("livro", book).putExtra("capitulo", chapter).putExtra("versiculo", verse);
    }

    /**
     * Fails if the view is hidden, so a hidden heading cannot pass as an empty string.
     */
    private String text(int position, int viewId) {
        TextView view = row(position).findViewById(viewId);
        assertEquals(View.VISIBLE, view.getVisibility());
        return view.getText().toString();
    }

    /** The verse wraps onto two lines or more and its last line ends inside the row. */
    private void assertWholeVerse(int position) {
        View text = row(position).findViewById(R.id.lltext);
        TextView verse = text.findViewById(R.id.title);
        assertTrue(verse.getLineCount() >= 2);
        // The text layout, plus its top padding, must fit inside the view's height, so no line is
        // cut off.
        assertTrue(verse.getLayout().getHeight() + verse.getTotalPaddingTop() <= verse.getHeight());
        // The message prints the numbers when the verse runs past the bottom of its container.
        assertTrue(verse.getTop() + " + " + verse.getHeight() + " > " + text.getHeight(),
                verse.getBottom() <= text.getHeight());
    }

    /**
     * Builds the row view from the adapter directly, so positions that are off screen can be read
     * too.
     */
    private static String location(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.tvlocal)).getText().toString();
    }

    private float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, activity.getResources().getDisplayMetrics());
    }

    private void assertShared(String verseText, String reference) {
        // Consumes the started intent; the shared text must start with the verse and end with its
        // reference.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith(verseText) && shared.endsWith(reference));
    }
}
