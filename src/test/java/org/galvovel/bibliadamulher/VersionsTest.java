package org.galvovel.bibliadamulher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.sun.net.httpserver.HttpServer;

import org.galvovel.bibliadamulher.mulher_util.AppController;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The version list of Settings (opened as on a first start): download, select, fail. */
@RunWith(RobolectricTestRunner.class)
public class VersionsTest {

    private static final String ARC_TITLE = "Almeida Revista e Corrigida (amostra)";

    private Mulher_Settings settings;
    private GridView grid;

    @Before
    public void firstStart() {
        Mulher_Biblia_main.showLanguages = 1;
        Mulher_Biblia_main.versionAbbreviation = null;
        Mulher_Biblia_main.versionDescription = null;
    }

    private void openList(int rows) {
        settings = Robolectric.buildActivity(Mulher_Settings.class).setup().get();
        TestSupport.idleUntil("the version list", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            GridView found = dialog == null ? null : dialog.findViewById(R.id.gvfont);
            grid = found;
            return found != null && dialog.isShowing() && found.getChildCount() == rows;
        }, 10000);
    }

    private String text(int row, int id) {
        return ((TextView) grid.getChildAt(row).findViewById(id)).getText().toString();
    }

    private String string(int id) {
        return settings.getString(id);
    }

    /** Taps the row's cloud button and lets the download and its refresh run until it selects abrev. */
    private void download(int row, String abrev) {
        grid.getChildAt(row).findViewById(R.id.fabcloud).performClick();
        TestSupport.idleUntil(abrev + " downloaded and selected", () -> {
            TestSupport.advance(1000);
            return abrev.equals(Mulher_Biblia_main.versionAbbreviation);
        }, 15000);
    }

    @Test
    public void downloadsSelectsAndSelectsBackWithoutDownloading() throws Exception {
        TestSupport.useServer();
        openList(2);
        assertEquals(ARC_TITLE, text(0, R.id.title));
        assertEquals("King James Version (sample)", text(1, R.id.title));

        download(0, "ARC");
        File cache = settings.getCacheDir();
        String arc = new String(Files.readAllBytes(new File(cache, "ARC.mp3/ARC.mp3").toPath()), StandardCharsets.UTF_8);
        assertTrue(arc.startsWith("1|1|1|No princípio, criou Deus os céus e a terra."));
        assertEquals("ARC.mp3", TestSupport.prefs().getString("versao", null));
        assertEquals("pt", TestSupport.prefs().getString("locale", null));
        assertEquals("ARC", TestSupport.prefs().getString("abrev", null));
        assertEquals("Toque na nuvem para baixar", TestSupport.prefs().getString("descr", null));
        assertEquals("Toque na nuvem para baixar", Mulher_Biblia_main.versionDescription);
        assertEquals("ARC", ShadowToast.getTextOfLatestToast());
        assertEquals(string(R.string.sele), text(0, R.id.txtsubt));

        download(1, "KJV");
        assertTrue(new File(cache, "KJV.mp3/KJV.mp3").isFile());
        assertEquals("KJV.mp3", TestSupport.prefs().getString("versao", null));
        assertEquals(string(R.string.sele), text(1, R.id.txtsubt));
        assertEquals(string(R.string.clique2), text(0, R.id.txtsubt));

        // Selected back at once, from the file already there: no new archive is fetched.
        assertTrue(new File(cache, "ARC.zip").delete());
        grid.getChildAt(0).findViewById(R.id.fabcloud).performClick();
        assertEquals(string(R.string.selecionado) + " " + ARC_TITLE, ShadowToast.getTextOfLatestToast());
        assertEquals("ARC.mp3", TestSupport.prefs().getString("versao", null));
        assertEquals("pt", TestSupport.prefs().getString("locale", null));
        assertEquals("ARC", Mulher_Biblia_main.versionAbbreviation);
        TestSupport.advance(3000);
        assertFalse(new File(cache, "ARC.zip").exists());
        assertEquals(string(R.string.sele), text(0, R.id.txtsubt));
        assertEquals(string(R.string.clique2), text(1, R.id.txtsubt));

        // Tapping the selected version only says so.
        grid.getChildAt(0).findViewById(R.id.fabcloud).performClick();
        assertEquals(string(R.string.sele), ShadowToast.getTextOfLatestToast());
        assertEquals("ARC.mp3", TestSupport.prefs().getString("versao", null));

        // Through all the redraws the row keeps the image the server sent.
        Drawable image = ((ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable();
        assertTrue(image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap() != null);
    }

    @Test
    public void aDownloadKeepsItsOwnRowWhenAnotherRowIsTappedMeanwhile() throws Exception {
        TestSupport.useServer();
        openList(2);
        grid.getChildAt(0).findViewById(R.id.fabcloud).performClick();
        grid.getChildAt(1).findViewById(R.id.fabcloud).performClick();
        File cache = settings.getCacheDir();
        TestSupport.idleUntil("both versions", () -> {
            TestSupport.advance(1000);
            return new File(cache, "ARC.mp3/ARC.mp3").isFile() && new File(cache, "KJV.mp3/KJV.mp3").isFile();
        }, 15000);
        TestSupport.advance(2000);
        String abrev = TestSupport.prefs().getString("abrev", null);
        assertEquals(abrev + ".mp3", TestSupport.prefs().getString("versao", null));
        assertEquals("ARC".equals(abrev) ? "pt" : "en", TestSupport.prefs().getString("locale", null));
    }

    @Test
    public void aDroppedDownloadSaysSoAndKeepsNoArchive() throws Exception {
        HttpServer server = TestSupport.useDroppingServer("[{\"titulo\":\"Almeida\",\"imagem\":\"\","
                + "\"versao\":\"Português\",\"link\":\"{base}/biblias/ARC.zip\",\"descr\":\"Baixar\","
                + "\"locale\":\"pt\",\"abrev\":\"ARC\"}]");
        try {
            openList(1);
            grid.getChildAt(0).findViewById(R.id.fabcloud).performClick();
            TestSupport.idleUntil("the failure toast", () -> string(R.string.nem).equals(ShadowToast.getTextOfLatestToast()), 10000);
            assertFalse(new File(settings.getCacheDir(), "ARC.zip").exists());
            assertEquals(null, TestSupport.prefs().getString("versao", null));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableServerClosesTheProgressAndSaysError() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        TestSupport.prefs().edit().putString("servidor", "http://127.0.0.1:" + port).commit();
        settings = Robolectric.buildActivity(Mulher_Settings.class).setup().get();
        TestSupport.idleUntil("the error toast", () -> "Error".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The "servidor" setting replaces scheme and host only; without it a URL goes out as it is. */
    @Test
    public void serverSettingKeepsPathAndQuery() throws Exception {
        List<String> asked = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (asked) {
                asked.add(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            request(base + "/as/is.json?a=1", asked, 1);
            TestSupport.prefs().edit().putString("servidor", base + "/").commit();
            request("https://app-host.example/cloud/Parceiros%20json/Idiomas.json?cid=X&resid=Y%2BZ", asked, 2);
            assertEquals("/as/is.json?a=1", asked.get(0));
            assertEquals("/cloud/Parceiros%20json/Idiomas.json?cid=X&resid=Y%2BZ", asked.get(1));
        } finally {
            server.stop(0);
        }
    }

    private static void request(String url, List<String> asked, int count) {
        AppController.getInstance().addToRequestQueue(new StringRequest(url,
                (Response.Listener<String>) response -> { }, error -> { }));
        TestSupport.idleUntil("request " + count, () -> {
            synchronized (asked) {
                return asked.size() == count;
            }
        }, 10000);
    }
}
