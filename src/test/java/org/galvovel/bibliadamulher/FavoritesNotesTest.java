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

import java.util.ArrayList;
import java.util.Arrays;

import org.galvovel.bibliadamulher.adapter.VerseListAdapter;
import org.galvovel.bibliadamulher.model.BibleDbHelper;
import org.galvovel.bibliadamulher.model.NotesDatabase;
import org.galvovel.bibliadamulher.model.Verse;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Favourites and notes saved from the main screen's verse menu, then listed, filtered, read and
 * deleted on their own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesNotesTest {

    private VerseListAdapter verseList;

    @Before
    public void setUp() {
        Mulher_Biblia_main.bookNames = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.bookNames);
        Mulher_Biblia_main.currentBook = 1;
        Mulher_Biblia_main.currentChapter = 1;
        Mulher_Biblia_main.fontSize = 18;
        // The main screen as a context only: its own start is another job's.
        Activity reader = Robolectric.buildActivity(Mulher_Biblia_main.class).get();
        verseList = new VerseListAdapter(reader, new ArrayList<>(Arrays.asList(
                new Verse("01O", "1", "1", "1", "No princípio criou Deus os céus e a terra."),
                new Verse("43N", "43", "3", "16", "Porque Deus amou o mundo de tal maneira"))));
    }

    /** Opens the row's menu (the view txtopt) and picks the item, as a tap on it would. */
    private static void rowMenu(View row, int item) {
        row.findViewById(R.id.txtopt).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private void verseMenu(int position, int item) {
        rowMenu(verseList.getView(position, null, null), item);
    }

    private static View listRow(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void assertOpensMain(Activity screen, int book, int chapter, int verse) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Mulher_Biblia_main.class.getName(), intent.getComponent().getClassName());
        assertEquals(book, intent.getIntExtra("livro", 0));
        assertEquals(chapter, intent.getIntExtra("capitulo", 0));
        assertEquals(verse, intent.getIntExtra("versiculo", 0));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
    }

    @Test
    public void favouritesListFilterReadAndDelete() {
        verseMenu(0, R.id.action_fav);
        verseMenu(1, R.id.action_fav);

        Mulher_Favoritos screen = Robolectric.buildActivity(Mulher_Favoritos.class).setup().get();
        ListView list = screen.findViewById(R.id.lv);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("João 3.16", ((TextView) listRow(list, 1).findViewById(R.id.tvlocal)).getText().toString());

        // The filter keeps the rows whose verse text holds the query, whatever its case; "read"
        // then opens the row on screen, 0-based book 42 as book 43.
        ((EditText) screen.findViewById(R.id.edtsearch)).setText("MUNDO");
        assertEquals(1, list.getAdapter().getCount());
        rowMenu(listRow(list, 0), R.id.action_ler);
        assertOpensMain(screen, 43, 3, 16);

        rowMenu(listRow(list, 0), R.id.action_delete);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("No princípio criou Deus os céus e a terra.",
                ((TextView) listRow(list, 0).findViewById(R.id.txttext)).getText().toString());
        assertEquals(1, new BibleDbHelper(screen).getAllBooks().size());
    }

    private void saveNote(int position, String note) {
        verseMenu(position, R.id.action_note);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtnote)).setText(note);
        dialog.findViewById(R.id.fabnote).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notesListFilterReadAndDelete() {
        saveNote(0, "Criação");
        saveNote(1, "Amor");

        Mulher_Notas screen = Robolectric.buildActivity(Mulher_Notas.class).setup().get();
        ListView list = screen.findViewById(R.id.lv);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Amor", ((TextView) listRow(list, 1).findViewById(R.id.txtnum)).getText().toString());

        // The filter looks at the verse text, not at the note.
        ((EditText) screen.findViewById(R.id.edtsearch)).setText("amor");
        assertEquals(0, list.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.edtsearch)).setText("Mundo");
        assertEquals(1, list.getAdapter().getCount());
        rowMenu(listRow(list, 0), R.id.action_ler);
        assertOpensMain(screen, 43, 3, 16);

        rowMenu(listRow(list, 0), R.id.action_delete);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Criação", ((TextView) listRow(list, 0).findViewById(R.id.txtnum)).getText().toString());
        assertEquals(1, new NotesDatabase(screen).getAllVerses().size());
    }
}
