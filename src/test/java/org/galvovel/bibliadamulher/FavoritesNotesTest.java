/*
 * Drives the main screen under Robolectric to save two entries, one in John 1 and one in Ruth 1.
 * It then opens the favourites or notes screen from the menu and works it through its search box
 * and row menus. The helpers share the one main controller built before each test. verseMenu and
 * saveNote act on its list, open builds the screen it started, and assertReadOpensMain feeds the
 * read intent back into it. Rows come straight from the adapter's getView, so they exist without a
 * layout pass.
 */
package org.galvovel.bibliadamulher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.galvovel.bibliadamulher.model.BibleDbHelper;
import org.galvovel.bibliadamulher.model.NotesDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Favourites and notes saved from the main screen's verse menu, then listed, filtered, read and
 * deleted on their own screens, reached from the main screen's menu. Clearing the filter brings
 * every row back.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesNotesTest {

    private ActivityController<Mulher_Biblia_main> main;

    @Before
    public void setUp() throws Exception {
        // These static fields of the main screen are set before it is built, so each test starts
        // from the same values.
        Mulher_Biblia_main.showLanguages = 0;
        Mulher_Biblia_main.fontSize = 18;
        // The version code given here is the one the expected toolbar title "João 1 - ARC" ends
        // with.
        TestSupport.installVersion("ARC");
        // John 1, where verse 4 is saved; then Ruth 1, where verse 1 is saved.
        main = Robolectric.buildActivity(Mulher_Biblia_main.class, at(43, 1, 1)).setup();
    }

    private static Intent at(int book, int chapter, int verse) {
        // Book numbers are 1-based: the title shows 43 as João, and 8 gives the "Rute" rows.
        return new Intent(RuntimeEnvironment.getApplication(), Mulher_Biblia_main.class)
                .putExtra("livro", book).putExtra("capitulo", chapter).putExtra("versiculo", verse);
    }

    /** Opens the row's menu (the view txtopt) and picks the item, as a tap on it would. */
    private static void rowMenu(View row, int item) {
        // The click on txtopt creates the popup, so getLatestPopupMenu returns this row's menu.
        row.findViewById(R.id.txtopt).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the chosen item, and the main looper is then idled
        // so work it posted finishes before the caller checks.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View listRow(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row on each call, so a row is always
        // fetched after the change it should show.
        return list.getAdapter().getView(position, null, list);
    }

    private void verseMenu(int position, int item) {
        rowMenu(listRow(main.get().findViewById(R.id.lv), position), item);
    }

    private void saveNote(int position, String note) {
        verseMenu(position, R.id.action_note);
        // After the menu pick the note dialog is the latest dialog; clicking fabnote saves the
        // note and must close the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtnote)).setText(note);
        dialog.findViewById(R.id.fabnote).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** Opens a screen from the main screen's menu. */
    private Activity open(int menuItem) throws Exception {
        shadowOf(main.get()).clickMenuItem(menuItem);
        // getNextStartedActivity removes the intent it returns, so each call to open sees only the
        // screen its own menu click started.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** "Read" opens the main screen at the verse: John 1 again. */
    private void assertReadOpensMain(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Mulher_Biblia_main.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("versiculo", 0));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
        // newIntent hands the read intent to the existing main screen, as CLEAR_TOP with
        // SINGLE_TOP would, and the toolbar title then shows the book and chapter of the verse.
        main.newIntent(intent);
        assertEquals("João 1 - ARC", String.valueOf(((Toolbar) main.get().findViewById(R.id.toolbar)).getTitle()));
    }

    @Test
    public void favouritesListFilterReadAndDelete() throws Exception {
        // Position 3 in John 1 is verse 4, as the label "João 1.4" confirms below; position 0 in
        // Ruth 1 is verse 1.
        verseMenu(3, R.id.action_fav);
        main.newIntent(at(8, 1, 1));
        verseMenu(0, R.id.action_fav);

        Activity screen = open(R.id.action_favoritos);
        assertEquals(Mulher_Favoritos.class, screen.getClass());
        ListView list = screen.findViewById(R.id.lv);
        // Both favourites are listed, and row 0 is the John one, saved first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("João 1.4", ((TextView) listRow(list, 0).findViewById(R.id.tvlocal)).getText().toString());

        // The filter keeps the rows whose verse text holds the query, whatever its case; "read"
        // then opens the row on screen.
        ((EditText) screen.findViewById(R.id.edtsearch)).setText("VIDA");
        // Only one of the two saved verses contains "vida" in any case.
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.edtsearch)).setText("");
        assertEquals(2, list.getAdapter().getCount());
        // Once the filter is cleared, row 0 is again the John favourite, so read must open verse
        // 4.
        rowMenu(listRow(list, 0), R.id.action_ler);
        assertReadOpensMain(screen);

        // Deleting row 0 removes the John favourite from the list and from the favourites
        // database, leaving Ruth 1.1 as the one row in each.
        rowMenu(listRow(list, 0), R.id.action_delete);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Rute 1.1", ((TextView) listRow(list, 0).findViewById(R.id.tvlocal)).getText().toString());
        assertEquals(1, new BibleDbHelper(screen).getAllBooks().size());
    }

    @Test
    public void notesListFilterReadAndDelete() throws Exception {
        saveNote(3, "Luz");
        main.newIntent(at(8, 1, 1));
        saveNote(0, "Fome");

        Activity screen = open(R.id.action_notas);
        assertEquals(Mulher_Notas.class, screen.getClass());
        ListView list = screen.findViewById(R.id.lv);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the note saved second, in Ruth; txtnum shows the note itself.
        assertEquals("Fome", ((TextView) listRow(list, 1).findViewById(R.id.txtnum)).getText().toString());

        // The filter looks at the verse text, not at the note.
        ((EditText) screen.findViewById(R.id.edtsearch)).setText("fome");
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.edtsearch)).setText("Vida");
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.edtsearch)).setText("");
        assertEquals(2, list.getAdapter().getCount());
        rowMenu(listRow(list, 0), R.id.action_ler);
        assertReadOpensMain(screen);

        // Deleting row 0 removes the John note from the list and from NotesDatabase, leaving only
        // the Ruth note "Fome".
        rowMenu(listRow(list, 0), R.id.action_delete);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Fome", ((TextView) listRow(list, 0).findViewById(R.id.txtnum)).getText().toString());
        assertEquals(1, new NotesDatabase(screen).getAllVerses().size());
    }
}
