/*
 * Draws a text message over a background image inside one FrameLayout, which is the area
 * sharePicture renders into the shared PNG. The font choice is a 1-based position kept as "font2"
 * in the "biblia" preferences and applied on each start; the background is not stored and lasts
 * only while this screen is open. Both pickers are grid dialogs rebuilt on each opening, and a tap
 * applies the choice and closes the dialog.
 */
package org.galvovel.bibliadamulher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.galvovel.bibliadamulher.adapter.FontSecondaryAdapter;
import org.galvovel.bibliadamulher.adapter.ImageAdapter;
import org.galvovel.bibliadamulher.model.BookEntry;
import org.galvovel.bibliadamulher.model.VerseRecord;

/**
 * A text message ("verso" extra) over a background image; the menu changes the background and the
 * font ("font2") and shares the composed picture through the FileProvider.
 */
public class Mulher_ImageEdit extends AppCompatActivity {

    /** The backgrounds shipped with the app, in the order the background dialog shows them. */
    int[] backgrounds = {R.drawable.fundo_rosa, R.drawable.fundo_lilas, R.drawable.fundo_azul, R.drawable.fundo_verde};

    /** Asset of each font position, as FontSecondaryAdapter shows them; position 0 is the system face. */
    String[] fontFiles = {null, "default.ttf", "defaultbold.otf", "font_um.otf", "escrita.ttf", "cincoacordo.otf",
            "6acucar.ttf", "7droidserif.ttf", "8escrevendonapraia.otf", "9escrita.ttf", "10impacto.ttf",
            "11incredible.otf", "12eroboblack.ttf", "13sejabemvindo.ttf"};

    /**
     * pictureLayout holds backgroundImage and verseText; its size and drawing make the shared
     * picture.
     */
    Toolbar toolbar;
    FrameLayout pictureLayout;
    ImageView backgroundImage;
    TextView verseText;
    SharedPreferences prefs;
    /**
     * Built anew each time a picker opens.
     */
    Dialog backgroundDialog, fontDialog;
    /**
     * Shared by both pickers, so it holds whichever grid was opened last.
     */
    GridView grid;
    ArrayList<VerseRecord> backgroundItems = new ArrayList<>();
    ArrayList<BookEntry> fontItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mulher_activity_image_edit);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        pictureLayout = (FrameLayout) findViewById(R.id.flimagem);
        backgroundImage = (ImageView) findViewById(R.id.imfundo);
        verseText = (TextView) findViewById(R.id.tvverso);

        verseText.setText(getIntent().getStringExtra("verso"));

        prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
        // With nothing stored the default "1" selects the system face.
        applyFont(prefs.getString("font2", "1"));
    }

    /** Sets the face of the stored position ("1".."14") on the text. */
    public void applyFont(String font2) {
        // The stored position is 1-based, so "3" reads index 2, "defaultbold.otf", and "1" reads
        // the null entry that selects Typeface.DEFAULT.
        String file = fontFiles[Integer.parseInt(font2) - 1];
        if (file == null) {
            verseText.setTypeface(Typeface.DEFAULT);
        } else {
            verseText.setTypeface(Typeface.createFromAsset(getAssets(), file));
        }
    }

    /**
     * A grid of the backgrounds, loaded by ImageAdapter from their drawable:// addresses; a tap
     * puts that background behind the text.
     */
    public void showBackgroundDialog() {

        backgroundDialog = new Dialog(this);
        backgroundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        backgroundDialog.setContentView(R.layout.mulher_custom_dialog_font);
        grid = (GridView) backgroundDialog.findViewById(R.id.gvfont);

        backgroundItems.clear();
        // One item per background, in the same order as the array, so a grid position is also an
        // index into backgrounds.
        for (int i = 0; i < backgrounds.length; i++) {
            VerseRecord item = new VerseRecord();
            item.setImage("drawable://" + backgrounds[i]);
            backgroundItems.add(item);
        }
        grid.setAdapter(new ImageAdapter(this, backgroundItems));

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Sets the drawable of the tapped cell directly from the array.
                backgroundImage.setImageResource(backgrounds[position]);
                backgroundDialog.dismiss();
            }
        });
        backgroundDialog.show();
    }

    /**
     * A grid of the 14 font names; a tap stores its 1-based position as "font2" and applies that
     * face to the text.
     */
    public void showFontDialog() {

        // Same order and count (14) as fontFiles, so a grid position plus one is the position
        // applyFont expects.
        int[] fontNames = {R.string.sistema, R.string.def, R.string.defb, R.string.arre, R.string.esc,
                R.string.acordo, R.string.seisacu, R.string.setedroid, R.string.oitoescrev, R.string.noveescrita,
                R.string.dezimpa, R.string.onzeincre, R.string.dozerobo, R.string.trezebem};

        fontDialog = new Dialog(this);
        fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fontDialog.setContentView(R.layout.mulher_custom_dialog_font);
        grid = (GridView) fontDialog.findViewById(R.id.gvfont);

        fontItems.clear();
        for (int i = 0; i < fontNames.length; i++) {
            fontItems.add(new BookEntry(getResources().getString(fontNames[i])));
        }
        grid.setAdapter(new FontSecondaryAdapter(this, fontItems));

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position 0 is stored as "1", the system face.
                String font2 = String.valueOf(position + 1);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("font2", font2);
                editor.apply();
                // Applied right away, and also read back by onCreate next time.
                applyFont(font2);
                fontDialog.dismiss();
            }
        });
        fontDialog.show();
    }

    /**
     * Draws the background with the text into a bitmap, writes it as a PNG in the cache dir and
     * shares it through the FileProvider, whose authority is the package name.
     */
    public void sharePicture() {
        // The bitmap takes the layout's current size, so the picture matches what is on screen.
        Bitmap picture = Bitmap.createBitmap(pictureLayout.getWidth(), pictureLayout.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the layout's whole view tree, background and text, into the bitmap.
        pictureLayout.draw(new Canvas(picture));

        // A fixed name, so each share overwrites the previous picture.
        File file = new File(getCacheDir(), "mensagem.png");
        try {
            FileOutputStream output = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Uri fileUri = FileProvider.getUriForFile(this, getPackageName(), file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // Lets the app picked in the chooser read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_fundo) {
            showBackgroundDialog();
            return true;
        } else if (id == R.id.action_fonte) {
            showFontDialog();
            return true;
        } else if (id == R.id.action_compartilhar) {
            sharePicture();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
