/*
 * Robolectric tests for the messages screen (Mulher_Mensagens) and the picture editor
 * (Mulher_ImageEdit). Most message tests open the screen against the TestSupport server, wait
 * until the list has rows, then click a row's buttons or a menu item and check the clipboard, the
 * toast, the started intent or the cache dir. The editor tests start Mulher_ImageEdit with a verse
 * extra, pick a font or background from the dialog grid, or share, and check the saved preference,
 * the shown views and the written PNG. Statics shared across tests are reset before each one.
 */
package org.galvovel.bibliadamulher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.galvovel.bibliadamulher.adapter.MessageImageAdapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {

    private static final String PASTOR = "O Senhor é o meu pastor; nada me faltará. (Salmos 23:1)";
    /** The colours of the fundo_azul and fundo_rosa backgrounds. */
    private static final int BLUE = 0xFF90CAF9;
    private static final int ROSE = 0xFFF8BBD0;

    @Before
    public void resetStatics() throws Exception {
        // The loader is a static singleton: let each test's adapters init it with their own context.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // FileProvider keeps the roots it read (this test's cache dir) in a static map.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Row views exist only after the list has been filled and laid out, so callers can use
     * getChildAt straight away; waits up to 10000 ms.
     */
    private Mulher_Mensagens openMessages() throws Exception {
        TestSupport.useServer();
        Mulher_Mensagens activity = Robolectric.buildActivity(Mulher_Mensagens.class).setup().get();
        ListView list = activity.findViewById(R.id.lv);
        TestSupport.idleUntil("the messages", () -> list.getChildCount() > 0, 10000);
        return activity;
    }

    /**
     * Index into the visible children, which equals the adapter position only while the list is
     * scrolled to the top.
     */
    private static TextView rowText(ListView list, int position) {
        return list.getChildAt(position).findViewById(R.id.tvmsg);
    }

    @Test
    public void textMessagesLoadAndCopyPutsTheTextOnTheClipboard() throws Exception {
        Mulher_Mensagens activity = openMessages();
        ListView list = activity.findViewById(R.id.lv);

        // Three text messages come back; the progress dialog shown while loading must be dismissed
        // once they arrive.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(PASTOR, rowText(list, 1).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        list.getChildAt(1).findViewById(R.id.fabcopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PASTOR, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast confirms the copy with the app's success string.
        assertEquals(activity.getString(R.string.sucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageButtonOpensTheEditorWithTheVerse() throws Exception {
        Mulher_Mensagens activity = openMessages();
        ListView list = activity.findViewById(R.id.lv);

        list.getChildAt(1).findViewById(R.id.fabimage).performClick();
        // getNextStartedActivity consumes the recorded intent, so each test reads it once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Mulher_ImageEdit.class.getName(), started.getComponent().getClassName());
        assertEquals(PASTOR, started.getStringExtra("verso"));
    }

    @Test
    public void shareTextStartsAChooserWithTheText() throws Exception {
        Mulher_Mensagens activity = openMessages();
        ListView list = activity.findViewById(R.id.lv);

        list.getChildAt(1).findViewById(R.id.fabshare).performClick();
        // The button wraps an ACTION_SEND intent in a chooser; the inner intent sits in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(PASTOR, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imageMessageShareDownloadsToTheCacheAndSharesThroughTheFileProvider() throws Exception {
        Mulher_Mensagens activity = openMessages();
        ListView list = activity.findViewById(R.id.lv);

        // Switching to images swaps in a MessageImageAdapter with two rows; the wait checks both
        // the adapter type and the row count because the swap and the row layout may not happen
        // together.
        shadowOf(activity).clickMenuItem(R.id.action_imagens);
        TestSupport.idleUntil("the image rows", () -> list.getAdapter() instanceof MessageImageAdapter
                && list.getChildCount() == 2, 5000);

        list.getChildAt(0).findViewById(R.id.fabshare).performClick();
        // The download runs off the main thread, so peekNextStartedActivity is polled without
        // consuming the chooser, which is read again below.
        TestSupport.idleUntil("the chooser", () -> shadowOf(activity).peekNextStartedActivity() != null, 10000);

        File image = new File(activity.getCacheDir(), "msg.jpg");
        assertTrue(image.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // A content URI whose authority is the package name shows the file went through the
        // FileProvider rather than as a file path.
        assertEquals(activity.getPackageName(), stream.getAuthority());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDroppedImageDownloadSharesNothing() throws Exception {
        // A single image message served by a server that drops the download; the server is stopped
        // in finally so its port is freed even when an assertion fails.
        HttpServer server = TestSupport.useDroppingServer(
                "[{\"tipo\":\"imagem\",\"texto\":\"Bom dia!\",\"imagem\":\"{base}/mensagens/bomdia.png\"}]");
        try {
            Mulher_Mensagens activity = Robolectric.buildActivity(Mulher_Mensagens.class).setup().get();
            ListView list = activity.findViewById(R.id.lv);
            // The list has loaded once the progress dialog has gone away.
            TestSupport.idleUntil("the list", () -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
            shadowOf(activity).clickMenuItem(R.id.action_imagens);
            TestSupport.idleUntil("the image row", () -> list.getChildCount() == 1, 5000);

            list.getChildAt(0).findViewById(R.id.fabshare).performClick();
            // The dialog shown during the download must close on failure too; after that, no
            // chooser may have started and no partial msg.jpg may be left in the cache.
            TestSupport.idleUntil("the download's end", () -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(new File(activity.getCacheDir(), "msg.jpg").exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void searchBoxFiltersTheListShown() throws Exception {
        Mulher_Mensagens activity = openMessages();
        ListView list = activity.findViewById(R.id.lv);
        EditText search = activity.findViewById(R.id.edtsearch);

        // The upper-case query still keeps the verse, whose text has "pastor" in lower case, so
        // the expected match ignores case.
        search.setText("PASTOR");
        assertEquals(1, list.getAdapter().getCount());

        // The image list filters on its texts, with the query already in the box.
        search.setText("amada");
        shadowOf(activity).clickMenuItem(R.id.action_imagens);
        assertEquals(1, list.getAdapter().getCount());
        // An empty query brings back both image rows.
        search.setText("");
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void listFailureDismissesTheProgressAndShowsError() {
        // The server preference points at a local port the test expects to refuse the connection.
        TestSupport.prefs().edit().putString("servidor", "http://127.0.0.1:1").commit();
        Robolectric.buildActivity(Mulher_Mensagens.class).setup();
        // The progress dialog is shown right after setup, before the failure arrives.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        TestSupport.idleUntil("the error", () -> "Error".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Returns 0 while the view holds no bitmap yet, which near never accepts for BLUE, so the wait
     * that uses it keeps polling until the image is shown.
     */
    private static int centre(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /**
     * Compares the three low bytes (blue, green, red) with a tolerance of 8 each and ignores
     * alpha; for example, a channel expected at 0xF9 and shown as 0xF0 differs by 9 and fails.
     */
    private static boolean near(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }

    /**
     * The editor takes the verse to draw from the "verso" extra.
     */
    private static Mulher_ImageEdit openEditor() {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("verso", PASTOR);
        return Robolectric.buildActivity(Mulher_ImageEdit.class, intent).setup().get();
    }

    @Test
    public void editorFontTapStoresFont2AndChangesTheFace() {
        Mulher_ImageEdit activity = openEditor();
        TextView verse = activity.findViewById(R.id.tvverso);
        assertEquals(PASTOR, verse.getText().toString());
        assertEquals(Typeface.DEFAULT, verse.getTypeface());

        shadowOf(activity).clickMenuItem(R.id.action_fonte);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gvfont);
        // The font dialog offers 14 faces; tapping position 3 is expected to store "4", one more
        // than the position.
        assertEquals(14, grid.getAdapter().getCount());
        grid.performItemClick(null, 3, 3);

        assertEquals("4", TestSupport.prefs().getString("font2", null));
        assertNotEquals(Typeface.DEFAULT, verse.getTypeface());
        // The tap also closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The stored face is the one the editor opens with.
        TextView reopened = openEditor().findViewById(R.id.tvverso);
        assertEquals(verse.getTypeface(), reopened.getTypeface());
    }

    @Test
    public void editorBackgroundTapChangesTheBackground() {
        Mulher_ImageEdit activity = openEditor();
        ImageView background = activity.findViewById(R.id.imfundo);

        shadowOf(activity).clickMenuItem(R.id.action_fundo);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gvfont);
        // Four backgrounds; position 2 is expected to be the blue one.
        assertEquals(4, grid.getAdapter().getCount());
        // The image loader shows each drawable:// background in the grid (in RGB 565, hence near).
        ImageView thumbnail = (ImageView) grid.getAdapter().getView(2, null, grid);
        // Thumbnails load asynchronously, so the grid's view is polled until its centre is close
        // to BLUE.
        TestSupport.idleUntil("the blue thumbnail", () -> near(BLUE, centre(thumbnail)), 10000);
        grid.performItemClick(null, 2, 2);

        // The chosen background is compared exactly here, while the thumbnail above is only
        // compared with near.
        assertEquals(BLUE, centre(background));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editorShareWritesThePictureAndSharesItsContentUri() throws Exception {
        Mulher_ImageEdit activity = openEditor();

        // Sharing writes the frame to mensagem.png in the cache dir before starting the chooser.
        shadowOf(activity).clickMenuItem(R.id.action_compartilhar);

        File file = new File(activity.getCacheDir(), "mensagem.png");
        Bitmap picture;
        try (FileInputStream in = new FileInputStream(file)) {
            picture = BitmapFactory.decodeStream(in);
        }
        View frame = activity.findViewById(R.id.flimagem);
        // The picture is the same size as the frame view, so the whole frame was drawn.
        assertEquals(frame.getWidth(), picture.getWidth());
        assertEquals(frame.getHeight(), picture.getHeight());
        // The pixel at (2, 2) is expected to show the rose background the editor starts with.
        assertEquals(ROSE, picture.getPixel(2, 2));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        // The chooser target can read the content URI only because of this grant flag.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName(), stream.getAuthority());
        assertTrue(stream.getPath().endsWith("mensagem.png"));
    }
}
