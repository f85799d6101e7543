/*
 * Downloads a JSON array of messages through the request queue of the AppController singleton and
 * splits it by "tipo": "imagem" entries go to the image list, all others to the text list. Both
 * adapters are created only when the response arrives, and textAdapter staying null is what marks
 * that no data has come yet. The showImages flag, set from the menu, chooses which adapter the
 * ListView shows, and the search box filters only that one.
 */
package org.galvovel.bibliadamulher;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.galvovel.bibliadamulher.adapter.MessageImageAdapter;
import org.galvovel.bibliadamulher.adapter.MessageListAdapter;
import org.galvovel.bibliadamulher.model.ExportFormats;
import org.galvovel.bibliadamulher.model.FileFormat;
import org.galvovel.bibliadamulher.mulher_util.AppController;

/**
 * Messages fetched from the app's server: the text messages in MessageListAdapter, or, from the
 * menu, the image messages in MessageImageAdapter; the search box filters the list shown.
 */
public class Mulher_Mensagens extends AppCompatActivity {

    /**
     * The address the message array is fetched from.
     */
    String messagesUrl = "https://app-host.example/cloud/mensagens/Mensagens.json";
    Toolbar toolbar;
    EditText searchText;
    ListView messageList;
    /**
     * Null whenever no progress dialog is showing.
     */
    ProgressDialog progressDialog;
    private List<FileFormat> textMessages = new ArrayList<>();
    private List<ExportFormats> imageMessages = new ArrayList<>();
    private MessageListAdapter textAdapter;
    private MessageImageAdapter imageAdapter;
    /**
     * Starts false, so the text messages are shown first.
     */
    boolean showImages = false;

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            // Cleared after dismissing, so a second call does nothing.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mulher_activity_lista);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        searchText = (EditText) findViewById(R.id.edtsearch);
        messageList = (ListView) findViewById(R.id.lv);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke; before the response arrives this returns at once.
                filterShownList();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Called once per creation; each successful response appends to the lists.
        loadMessages();
    }

    /**
     * Fetches the messages as a JSON array behind a non-cancelable progress dialog. The adapters
     * are made after the lists are filled, because each keeps a snapshot of its list to filter.
     */
    public void loadMessages() {

        progressDialog = new ProgressDialog(Mulher_Mensagens.this);
        // Not cancelable, so it stays until the success or the error listener dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.carre));
        progressDialog.show();

        JsonArrayRequest jsonRequest = new JsonArrayRequest(messagesUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                dismissProgressDialog();

                // A JSONException in one object skips only that object; the rest are still read.
                for (int i = 0; i < response.length(); i++) {
                    try {

                        JSONObject obj = response.getJSONObject(i);
                        // An image entry needs "imagem", "texto" and "tipo"; any other "tipo"
                        // keeps only "texto".
                        if (obj.getString("tipo").equals("imagem")) {
                            imageMessages.add(new ExportFormats(obj.getString("imagem"), obj.getString("texto"), obj.getString("tipo")));
                        } else {
                            textMessages.add(new FileFormat(obj.getString("texto")));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Created after the loop, so each adapter sees the full lists.
                textAdapter = new MessageListAdapter(Mulher_Mensagens.this, textMessages);
                imageAdapter = new MessageImageAdapter(Mulher_Mensagens.this, imageMessages);
                showList();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        dismissProgressDialog();
                        // On failure no adapter is made, and the menu and search box do nothing
                        // afterwards.
                        Toast.makeText(Mulher_Mensagens.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                });
        // The request runs on the shared queue, and its listeners are delivered back to this
        // screen.
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Puts the chosen list in the ListView, filtered by what the search box holds.
     */
    public void showList() {
        // Nothing to show before the response arrives or after an error.
        if (textAdapter == null) {
            return;
        }
        // Filtered before it is attached, so text already in the box also applies to a list just
        // switched to.
        filterShownList();
        if (showImages) {
            messageList.setAdapter(imageAdapter);
        } else {
            messageList.setAdapter(textAdapter);
        }
    }

    private void filterShownList() {
        if (textAdapter == null) {
            return;
        }
        // The raw text is passed on; any case handling is left to the adapters' filter.
        String query = searchText.getText().toString();
        if (showImages) {
            imageAdapter.filter(query);
        } else {
            textAdapter.filter(query);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_msg, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_textos) {
            // Both items only change the flag and show the list again through showList.
            showImages = false;
            showList();
            return true;
        } else if (id == R.id.action_imagens) {
            showImages = true;
            showList();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        onBackPressed();
        return true;
    }
}
