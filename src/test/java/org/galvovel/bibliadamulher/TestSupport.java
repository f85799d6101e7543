package org.galvovel.bibliadamulher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.galvovel.standin.StandInServer;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the server stand-in (started once) and ways to let the main looper run
 * while Volley, AsyncTask and the image loader work on their own threads.
 */
public final class TestSupport {

    private static StandInServer server;

    private TestSupport() {
    }

    /** The app's "biblia" preferences. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("biblia", Context.MODE_PRIVATE);
    }

    /** Starts the server stand-in once and points the app at it through "servidor". */
    public static String useServer() throws IOException {
        if (server == null) {
            server = StandInServer.start(new File(System.getProperty("stubs.dir", "stubs"), "data"), 0);
        }
        prefs().edit().putString("servidor", server.base()).commit();
        return server.base();
    }

    /**
     * Points the app at a server whose lists (paths ending in .json) are the given JSON with {base}
     * replaced by its address, and whose other paths send the first bytes of a body and then drop
     * the connection.
     */
    public static HttpServer useDroppingServer(String json) throws IOException {
        HttpServer dropping = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + dropping.getAddress().getPort();
        dropping.createContext("/", exchange -> {
            boolean list = exchange.getRequestURI().getPath().endsWith(".json");
            exchange.sendResponseHeaders(200, 0);
            OutputStream body = exchange.getResponseBody();
            body.write(list ? json.replace("{base}", base).getBytes(StandardCharsets.UTF_8) : new byte[]{'P', 'K', 3, 4});
            body.flush();
            if (!list) {
                throw new IOException("dropped");
            }
            body.close();
        });
        dropping.start();
        prefs().edit().putString("servidor", base).commit();
        return dropping;
    }

    /** Puts a version of stubs/data where a download leaves it, and selects it. */
    public static void installVersion(String abrev) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), abrev + ".mp3");
        dir.mkdirs();
        Files.copy(new File(System.getProperty("stubs.dir", "stubs"), "data/versoes/" + abrev + "/biblia.txt").toPath(),
                new File(dir, abrev + ".mp3").toPath(), StandardCopyOption.REPLACE_EXISTING);
        prefs().edit().putString("versao", abrev + ".mp3").putString("abrev", abrev).commit();
    }

    /** Idles the main looper until the condition holds; fails after the timeout. */
    public static void idleUntil(String what, BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main looper's clock on, running the delayed posts that fall due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
