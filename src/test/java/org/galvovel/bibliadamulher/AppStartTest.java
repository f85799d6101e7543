/*
 * Follows the start-up chain under Robolectric and checks where it ends. The last screen reached
 * must be Mulher_Settings, with a dialog over it listing both sample version names. launch builds
 * and fully sets up each screen from its intent. texts walks the view tree for visible non-empty
 * texts, and save draws screen and dialog into one image. TestSupport.useServer runs before the
 * first launch, so whatever it sets up is in place when the launcher screen is created.
 */
package org.galvovel.bibliadamulher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, as README's start command runs it: the server stand-in, the "servidor" setting
 * pointing at it, and the manifest's launcher activity; each activity it starts is started in turn.
 * Prints the texts on screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void firstStartShowsTheVersionList() throws Exception {
        TestSupport.useServer();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(intent);
        // Each launched screen is asked for the next activity it started; the loop stops at the
        // first one that started none, which is the screen checked below.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            activity = launch(next);
        }
        // The condition wants the latest dialog to be showing and to hold more than two texts, so
        // a dialog with two texts or fewer does not yet count; 20000 is the limit passed along
        // with it.
        TestSupport.idleUntil("the version list", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).size() > 2, 20000);

        Dialog list = ShadowDialog.getLatestDialog();
        // The screen's texts come first and the dialog's after, each in tree order; the list is
        // printed and then used as the failure message of the checks.
        List<String> shown = texts(activity.getWindow().getDecorView());
        shown.addAll(texts(list.getWindow().getDecorView()));
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        for (String text : shown) {
            System.out.println("  " + text);
        }
        save(activity.getWindow().getDecorView(), list.getWindow().getDecorView(), new File("target/screen.png"));

        assertEquals(Mulher_Settings.class, activity.getClass());
        assertTrue(shown.toString(), shown.contains("Almeida Revista e Corrigida (amostra)"));
        assertTrue(shown.toString(), shown.contains("King James Version (sample)"));
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class is loaded by name so that any activity the chain reaches can be built;
        // asSubclass throws ClassCastException for a class that is not an Activity, and setup()
        // takes the screen through create, start and resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view's whole subtree is skipped, so texts under a GONE or INVISIBLE parent are
        // not reported even when they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The activity, and the dialog over it centred and dimmed as the system shows it. */
    private static void save(View screen, View dialog, File file) throws Exception {
        // The bitmap has the activity's size and the dialog is drawn into it, so any part of a
        // dialog larger than the screen is cut off.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // An alpha of 0x99 (153 of 255, about 60%) of black dims the screen before the dialog is
        // drawn on top.
        canvas.drawARGB(0x99, 0, 0, 0);
        // With a 1080-pixel-wide screen and an 800-pixel-wide dialog, the horizontal offset is
        // (1080 - 800) / 2 = 140.
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        // The result of mkdirs is not checked, so a directory that cannot be made shows up as the
        // FileOutputStream exception.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
