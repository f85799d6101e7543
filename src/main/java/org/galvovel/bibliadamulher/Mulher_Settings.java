/*
 * Settings screen: a three-row list opens a toolbar color picker, a font chooser and a language
 * list fetched over the network, while a switch and a time row manage a daily reminder through
 * AlarmPrefs and AlarmScheduler. Choices go into the "biblia" shared preferences. The font is
 * written as soon as it is tapped. The toolbar color (colorValue), the static reminder time and
 * the switch state (alarmState) are written by savePreferences when the user leaves by back or up
 * navigation. onCreate wires the views, loads the stored color and reminder state, and recolors
 * the toolbar half a second later. Network fetches go through the AppController request queue, and
 * a second URL is tried when the first fails.
 */
package org.galvovel.bibliadamulher;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.galvovel.bibliadamulher.adapter.FontAdapter;
import org.galvovel.bibliadamulher.adapter.SearchAdapter2;
import org.galvovel.bibliadamulher.adapter.VersionAdapter;
import org.galvovel.bibliadamulher.model.BookEntry;
import org.galvovel.bibliadamulher.model.BookRecord;
import org.galvovel.bibliadamulher.model.VerseRecord;
import org.galvovel.bibliadamulher.mulher_alarme.AlarmPrefs;
import org.galvovel.bibliadamulher.mulher_alarme.AlarmReceiver;
import org.galvovel.bibliadamulher.mulher_alarme.AlarmScheduler;
import org.galvovel.bibliadamulher.mulher_alarme.Notification;
import org.galvovel.bibliadamulher.mulher_util.AppController;

public class Mulher_Settings extends AppCompatActivity {

    ListView settingsList;
    /**
     * Rows of the main settings list, filled by setupSettingsList; a row's position decides which
     * dialog a tap opens.
     */
    ArrayList<BookRecord> settingsItems = new ArrayList<BookRecord>();
    SearchAdapter2 settingsAdapter;

    /**
     * Font names rebuilt on every showFontDialog call; the grid position of each entry is what
     * gets stored as the font choice.
     */
    ArrayList<BookEntry> fontItems = new ArrayList<BookEntry>();
    FontAdapter fontAdapter;
    Context context = this;
    Toolbar toolbar;
    /**
     * Current toolbar color as an ARGB int. It is loaded from "cores" in onCreate, with
     * colorPrimary when unset, and replaced 600 ms after a color is confirmed in the picker.
     * savePreferences writes it back.
     */
    int colorValue;
    SharedPreferences prefs;
    ClipboardManager clipboard;
    /**
     * Static so that the static dismissFontDialog can reach it without an instance; it holds the
     * last dialog built by showFontDialog.
     */
    static Dialog fontDialog;
    Dialog spareDialog, infoDialog, downloadFontDialog;
    /**
     * Primary source of the language list; the URL in the next field is requested only after a
     * request to this one fails.
     */
    String languagesUrl = "https://app-host.example/cloud/biblias/Parceiros%20json/Idiomas.json";
    String onedriveUrl = "https://onedrive.live.com/download?cid=YOUR_CID&resid=YOUR_RESID&authkey=YOUR_AUTHKEY";
    GridView fontGrid;
    FontAdapter spareFontAdapter;
    String versionName;
    TextView versionText, okButton, mailText, agreeTermsLabel;
    /**
     * Shown while the language list loads; set to null by dismissProgressDialog.
     */
    ProgressDialog progressDialog;
    /**
     * Backing list of languageAdapter; cleared at each showLanguageDialog call and refilled from
     * the JSON response.
     */
    private List<VerseRecord> languageList = new ArrayList<>();
    private VersionAdapter languageAdapter;

    LinearLayout setTimeLayout, termsLayout;
    SwitchCompat reminderSwitch;
    TextView reminderTimeText;

    /**
     * Reminder store whose hour, minute and enabled flag are read and written through it; created
     * in onCreate before any listener can use it.
     */
    AlarmPrefs alarm;

    /**
     * Static reminder time that savePreferences writes under "hora" and "minuto".
     */
    public static int hour, minute;
    /**
     * Copy of the stored reminder time, read once in onCreate to choose between the default branch
     * and the restore branch.
     */
    int alarmHour, alarmMinute;

    Switch legacySwitch;
    LinearLayout extraLayout;
    TimePicker timePicker;
    FloatingActionButton fab;
    String label;
    /**
     * Null until the reminder switch is toggled, then the text of R.string.ativa or
     * R.string.desativa. It is saved under "estado", and a null value on launch is part of the
     * default-reminder test in onCreate.
     */
    String alarmState;

    /**
     * Tag for the reminder log lines.
     */
    String logTag = "RemindMe";


    /**
     * Static entry point for other screens; it does nothing if showFontDialog has never run.
     */
    public static void dismissFontDialog(){
        if (fontDialog != null) {
            fontDialog.dismiss();
        }
    }

    /**
     * Nulling the field after dismissing makes repeat calls no-ops, so any of the three response
     * listeners can call it without a second dismiss.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Scales red, green and blue by 0.8 and keeps alpha; the int cast truncates. The & 0xFF after
     * each shift strips the sign bits that Java carries in from an opaque, and so negative, color.
     * Example: 0xFF3366CC gives red 51→40 (0x28), green 102→81 (0x51) and blue 204→163 (0xA3), so
     * the result is 0xFF2851A3. Each channel stays within 0–255 because the factor is below 1, so
     * the shifted channels never overlap.
     */
    public static int darkenColor(int color) {
        float factor = 0.8f;
        int a = (color >> 24) & 0xFF;
        int r = (int)(((color >> 16) & 0xFF) * factor);
        int g = (int)(((color >> 8) & 0xFF) * factor);
        int b = (int)((color & 0xFF) * factor);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Opens a 24-hour TimePickerDialog seeded with the given time; it is called from the time row
     * only while the reminder is enabled.
     */
    private void showTimePicker(int timehour, int timemin) {

        // Inflated with no parent because it becomes the dialog's custom title rather than part of
        // a layout.
        View titleView = getLayoutInflater().inflate(R.layout.mulher_timepicker_header,null);
        TimePickerDialog timePicker = new TimePickerDialog(
                this,
                R.style.DialogTheme,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        Log.d(logTag, "onTimeSet: hour " + selectedHour);
                        Log.d(logTag, "onTimeSet: min " + selectedMinute);

                        // The chosen time is stored in AlarmPrefs first, and the schedule call
                        // reads it back from there, so the label, the store and the scheduled
                        // reminder all agree. Example: picking 7:30 shows "07:30 AM" in an English
                        // locale and reschedules the reminder for 7:30.
                        alarm.setHour(selectedHour);
                        alarm.setMinute(selectedMinute);


                        reminderTimeText.setText(formatTime(selectedHour, selectedMinute));
                        AlarmScheduler.setReminder(Mulher_Settings.this,
                                AlarmReceiver.class,
                                alarm.getHour(),
                                alarm.getMinute());
                    }
                },
                timehour,
                timemin,
                true
        );
        timePicker.setCustomTitle(titleView);
        timePicker.show();
    }
    
    /**
     * Up arrow: hides the keyboard if a view has focus, saves, then takes the back route, which
     * saves a second time inside onBackPressed.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // getCurrentFocus returns null when nothing has focus, and hiding the keyboard needs a
        // focused view's window token.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        savePreferences();
        onBackPressed();
        return true;
    }


    /**
     * Color picker. Only the anonymous callbacks passed in have shown bodies: the first one and
     * the "cancel" one are empty, and the "ok" one applies the selected color.
     */
    public void showColorPicker() {
        e.c.a.j.b.C(context).v("Choose color").h(getResources().getColor(R.color.colorPrimary)).B(e.c.a.e_2.c_2.FLOWER).d(12).q(new e.c.a.g_2() {
            @Override
            public void a(int selectedColor) {
            }
        }).t("ok",
                new e.c.a.j.a() {
                    @Override
                    public void a(DialogInterface dialogInterface, int selectedColor, Integer[] integers) {    
                                        
                        // The status bar gets a 20% darker shade of the chosen color, the same
                        // treatment applyToolbarColor gives the stored color on start.
                        int darkColor = darkenColor(selectedColor);
                        setStatusBarColor(Mulher_Settings.this,darkColor);
                        
                        // Cross-fades the toolbar from the current color to the chosen one over
                        // 500 ms; setBackground exists from API 16, and older versions use
                        // setBackgroundDrawable.
                        ColorDrawable[] color = {new ColorDrawable(colorValue), new ColorDrawable(selectedColor)};
                        TransitionDrawable trans = new TransitionDrawable(color);
                        ColorDrawable newColor = new ColorDrawable(selectedColor);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            toolbar.setBackground(trans);
                        } else {
                            toolbar.setBackgroundDrawable(trans);
                        }

                        trans.startTransition(500);
                        // colorValue changes 600 ms later, after the 500 ms fade. Until then it
                        // still holds the old color, so leaving the screen within that window
                        // saves the old color.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                colorValue = selectedColor;        
                            }
                        }, 600);
                    }
                }).o("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                
            }
        }).c().show();
    }
    
    /**
     * Font chooser grid; a tap stores the choice immediately and flags the main screen to apply
     * it.
     */
    public void showFontDialog() {
        
        // The array order matches the numbering written below: the name at index i is saved as
        // font i+1.
        String[] fontName = new String[14];
        fontName[0] = getResources().getString(R.string.sistema);
        fontName[1] = getResources().getString(R.string.def);
        fontName[2] = getResources().getString(R.string.defb);
        fontName[3] = getResources().getString(R.string.arre);
        fontName[4] = getResources().getString(R.string.esc);
        fontName[5] = getResources().getString(R.string.acordo);
        fontName[6] = getResources().getString(R.string.seisacu);
        fontName[7] = getResources().getString(R.string.setedroid);
        fontName[8] = getResources().getString(R.string.oitoescrev);
        fontName[9] = getResources().getString(R.string.noveescrita);
        fontName[10] = getResources().getString(R.string.dezimpa);
        fontName[11] = getResources().getString(R.string.onzeincre);
        fontName[12] = getResources().getString(R.string.dozerobo);
        fontName[13] = getResources().getString(R.string.trezebem);

        fontDialog = new Dialog(this);
        fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fontDialog.setContentView(R.layout.mulher_custom_dialog_font);

        fontGrid = (GridView) fontDialog.findViewById(R.id.gvfont);
        
        // Cleared first because the list field outlives each dialog; without it, every opening
        // would append another 14 entries.
        fontItems.clear();

        for (int i=0; i<14; i++) {
            
            BookEntry item = new BookEntry(fontName[i]);
            fontItems.add(item); 
        }

        fontAdapter = new FontAdapter(this, fontItems);
        fontGrid.setAdapter(fontAdapter);

        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Set before the branch, so every tap marks Mulher_Biblia_main to reapply the
                // font.
                Mulher_Biblia_main.fontChanged = 1;

                // Each position p writes the string p+1 under "font" in "biblia" and closes the
                // dialog. For example, tapping position 3 stores "4". apply writes in the
                // background, so the tap does not wait on disk.
                if (position == 0) {

                    prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("font", "1");
                    editor.apply();
                    fontDialog.dismiss();

                } else if (position == 1) {

                    prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("font", "2");
                    editor.apply();
                    fontDialog.dismiss();
                    
                } else if (position == 2) {

                    prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("font", "3");
                    editor.apply();
                    fontDialog.dismiss();

                } else if (position == 3) {

                    prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("font", "4");
                    editor.apply();
                    fontDialog.dismiss();

                } else if (position == 4) {

                    prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("font", "5");
                    editor.apply();
                    fontDialog.dismiss();

                } else if (position == 5) {

                    prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("font", "6");
                    editor.apply();
                    fontDialog.dismiss();

                } else if (position == 6) {

                    prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("font", "7");
                    editor.apply();
                    fontDialog.dismiss();

                } else if (position == 7) {

                    prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("font", "8");
                    editor.apply();
                    fontDialog.dismiss();

                } else if (position == 8) {

                    prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("font", "9");
                    editor.apply();
                    fontDialog.dismiss();

                } else if (position == 9) {

                    prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("font", "10");
                    editor.apply();
                    fontDialog.dismiss();

                } else if (position == 10) {

                    prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("font", "11");
                    editor.apply();
                    fontDialog.dismiss();

                } else if (position == 11) {

                    prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("font", "12");
                    editor.apply();
                    fontDialog.dismiss();

                } else if (position == 12) {

                    prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("font", "13");
                    editor.apply();
                    fontDialog.dismiss();

                } else if (position == 13) {

                    prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("font", "14");
                    editor.apply();
                    fontDialog.dismiss();

                } else if (position == 14) {

                    prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("font", "15");
                    editor.apply();
                    fontDialog.dismiss();

                }
            }
        });
        // Shown only after the adapter and the click listener are in place.
        fontDialog.show();
    }
    
    /**
     * Fetches a JSON array of languages and shows it in a grid dialog; the dialog appears only
     * once a response arrives, not when this method returns.
     */
    public void showLanguageDialog() {
        
        downloadFontDialog = new Dialog(this);
        downloadFontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the font dialog's grid layout, and fontGrid is reassigned to this dialog's grid.
        downloadFontDialog.setContentView(R.layout.mulher_custom_dialog_font);
        fontGrid = (GridView) downloadFontDialog.findViewById(R.id.gvfont);
        languageList.clear();


        // Not cancelable, so the user waits until one of the listeners dismisses it.
        progressDialog = new ProgressDialog(Mulher_Settings.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.load));
        progressDialog.show();

        // The adapter is bound to the still-empty list; rows appear when notifyDataSetChanged runs
        // in a success listener.
        languageAdapter = new VersionAdapter(this, languageList);
        fontGrid.setAdapter(languageAdapter);



        // Volley delivers these listeners on the main thread, which lets them touch the dialogs
        // and the adapter directly.
        JsonArrayRequest jsonRequest = new JsonArrayRequest(languagesUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                dismissProgressDialog();

                // An element that is not an object, or lacks any of the seven keys, throws
                // JSONException; that element is skipped and the rest still load. An empty array
                // still opens the dialog, with an empty grid.
                for (int i = 0; i < response.length(); i++) {
                    try {

                        JSONObject obj;
                        obj = response.getJSONObject(i);
                        VerseRecord record = new VerseRecord();
                        
                        record.setTitle(obj.getString("titulo"));
                        record.setImage(obj.getString("imagem"));
                        record.setVersion(obj.getString("versao"));
                        record.setLink(obj.getString("link"));
                        record.setDescription(obj.getString("descr"));
                        record.setLocale(obj.getString("locale"));
                        record.setAbbreviation(obj.getString("abrev"));
                        languageList.add(record);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                downloadFontDialog.show();
                languageAdapter.notifyDataSetChanged();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Retry with the mirror list when the primary request fails
                        JsonArrayRequest spareRequest = new JsonArrayRequest(onedriveUrl,
                                new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {

                                dismissProgressDialog();

                                // Same parsing as the primary listener, so the two stay in step
                                // only if both are edited together when the keys change.
                                for (int i = 0; i < response.length(); i++) {
                                    try {

                                        JSONObject obj;
                                        obj = response.getJSONObject(i);
                                        VerseRecord record = new VerseRecord();
                                        
                                        record.setTitle(obj.getString("titulo"));
                                        record.setImage(obj.getString("imagem"));
                                        record.setVersion(obj.getString("versao"));
                                        record.setLink(obj.getString("link"));
                                        record.setDescription(obj.getString("descr"));
                                        record.setLocale(obj.getString("locale"));
                                        record.setAbbreviation(obj.getString("abrev"));
                                        languageList.add(record);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                downloadFontDialog.show();
                                languageAdapter.notifyDataSetChanged();
                            }
                        },
                                new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                
                                // Both requests failed: the spinner closes, a short toast appears,
                                // and the grid dialog is never shown.
                                dismissProgressDialog();
                                Toast.makeText(Mulher_Settings.this, "Error", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Queued from inside the first request's error listener, so the second
                        // request starts only after the first has failed.
                        AppController.getInstance().addToRequestQueue(spareRequest);
                    }
                });
        // Queueing is asynchronous, and this method returns right after it.
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }


    /**
     * Shows the app's versionName from PackageManager in an info dialog that its OK text closes.
     */
    public void showVersionDialog() {
        
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        infoDialog = new Dialog(this);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.mulher_custom_dialog_info);

        versionText = (TextView) infoDialog.findViewById(R.id.tvers);
        versionText.setText("version " + versionName);
        
        okButton = (TextView) infoDialog.findViewById(R.id.txok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });
        infoDialog.show();
        
    }
    
    public void openNotificationActivity() {
        startActivity(new Intent(this, Notification.class));
    }

    /**
     * Locale used by formatTime: the first entry of the locale list on API 24 and up, otherwise
     * the single locale field of older versions.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public Locale getCurrentLocale() {           
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                return getResources().getConfiguration().getLocales().get(0);
            } else{
                return getResources().getConfiguration().locale;
            }
    }

    /**
     * Turns a 24-hour time into 12-hour text with an AM/PM marker in the current locale. The input
     * is joined unpadded, so 17 and 1 give "17:1". "HH:mm" still parses that, because numeric
     * fields accept fewer digits when parsing. Reformatting gives "05:01 PM" in an English locale.
     * If parsing fails, the exception is printed and an empty string is returned.
     */
    public String formatTime(int hour, int minute){
        String time = hour + ":" + minute;
        String formattedTime= "";
        try{
            SimpleDateFormat timeFormat= new SimpleDateFormat("HH:mm", getCurrentLocale());
            Date d = timeFormat.parse(time );
            timeFormat.applyPattern("hh:mm a");
            formattedTime = timeFormat.format(d);

        }
        catch (Exception e){
            e.printStackTrace();
        }

        return formattedTime;
    }

    /**
     * Writes colorValue under "cores", the static hour and minute under "hora" and "minuto", and
     * alarmState under "estado", all in one apply.
     */
    public void savePreferences() {
        prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("cores", colorValue);

        editor.putInt("hora", hour);
        editor.putInt("minuto", minute);
        editor.putString("estado", alarmState);
        editor.apply();
    }
    
    /**
     * super.onBackPressed finishes the activity, and the save still runs afterward within this
     * call.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        savePreferences();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mulher_activity_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is nullable, so the toolbar set just above is checked before the up
        // arrow is enabled.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        agreeTermsLabel = (TextView) findViewById(R.id.tv_agree_terms_label);
        mailText = (TextView) findViewById(R.id.tvmail);

        // A tap on the terms label opens the version dialog.
        agreeTermsLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showVersionDialog();
            }
        });
        
        mailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Targets the Gmail package directly. If Gmail cannot handle the intent, the
                // exception thrown here is caught and a message is shown instead.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.setPackage("com.google.android.gm");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@app-mail.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                try {
                    if (emailIntent.resolveActivity(getPackageManager()) == null)
                        throw new android.content.ActivityNotFoundException();
                    startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.enviar)));
                } catch (android.content.ActivityNotFoundException ex) {
                    e.f.a.a.b.d(Mulher_Settings.this, getResources().getString(R.string.ntem), e.f.a.a.b.h, 3).show();
                }
            }
        });
        
        settingsList = (ListView) findViewById(R.id.lv);
        setupSettingsList();

        // The delayed Runnable runs after onCreate returns, so colorValue by then holds the value
        // loaded below. Calling applyToolbarColor directly here would paint the field's initial 0.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyToolbarColor();
            }
        }, 500);

        // colorPrimary is the fallback when no color has been saved.
        prefs = getApplicationContext().getSharedPreferences("biblia", Context.MODE_PRIVATE);
        colorValue = prefs.getInt("cores", getResources().getColor(R.color.colorPrimary));
        alarmState = prefs.getString("estado", null);
        alarm = new AlarmPrefs(getApplicationContext());
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        setTimeLayout = (LinearLayout) findViewById(R.id.ll_set_time);
        termsLayout = (LinearLayout) findViewById(R.id.ll_terms);
        reminderTimeText = (TextView) findViewById(R.id.tv_reminder_time_desc);
        reminderSwitch = (SwitchCompat) findViewById(R.id.timerSwitch);

        alarmHour = alarm.getHour();
        alarmMinute = alarm.getMinute();
        // A stored time of exactly 17:01 while no switch change has been saved ("estado") is the
        // default reminder. It schedules the reminder at that time, forces the switch and the
        // enabled flag on, and leaves the time label as it is in the layout. Otherwise the
        // formatted time is shown and the saved enabled state restored.
        if (alarmHour == 17 && alarmMinute == 1 && alarmState == null){
            AlarmScheduler.setReminder(this, AlarmReceiver.class, 17, 1);
            setTimeLayout.setAlpha(1f);
            alarm.setEnabled(true);
            reminderSwitch.setChecked(true);
        }else {
            reminderTimeText.setText(formatTime(alarmHour, alarmMinute));
            reminderSwitch.setChecked(alarm.isEnabled());
        }

        // In the default branch the enabled flag has just been set, so only a stored disabled
        // state dims the time row here.
        if (!alarm.isEnabled()){
            setTimeLayout.setAlpha(.4f);
        }


        // Attached after the setChecked calls above, so restoring the switch neither fires this
        // listener nor reschedules anything. Turning the switch on reschedules at the stored time,
        // and turning it off cancels the reminder. Either way alarmState becomes non-null, which
        // rules out the default branch on later launches once it has been saved.
        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alarm.setEnabled(isChecked);

                if (isChecked){
                    Log.d(logTag, "onCheckedChanged: " + isChecked);

                    AlarmScheduler.setReminder(
                            Mulher_Settings.this,
                            AlarmReceiver.class,
                            alarm.getHour(),
                            alarm.getMinute());

                    setTimeLayout.setAlpha(1f);
                    alarmState = getResources().getString(R.string.ativa);
                }else{
                    Log.d(logTag, "onCheckedChanged: " + isChecked);
                    
                    AlarmScheduler.cancelReminder(Mulher_Settings.this, AlarmReceiver.class);
                    setTimeLayout.setAlpha(.4f);
                    alarmState = getResources().getString(R.string.desativa);
                }
            }
        });

        // Taps are ignored while the reminder is off, matching the dimmed row.
        setTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alarm.isEnabled()){
                    showTimePicker(alarm.getHour(), alarm.getMinute());
                }
            }
        });
        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Another screen can set showLanguages to 1 so that the language list opens as soon as
        // this screen starts.
        if (Mulher_Biblia_main.showLanguages == 1) {
            showLanguageDialog();
        }
    }
    
    /**
     * Builds three rows, each with its icon; positions 0, 1 and 2 open the color, font and
     * language dialogs.
     */
    public void setupSettingsList() {
        
        // image and setName have to keep the same length and order, because row i pairs image[i]
        // with setName[i].
        int[] image = { R.drawable.ic_palette_black_24dp, R.drawable.ic_font_download_black_24dp, R.drawable.ic_language_black_24dp};
        String[] setName = new String[3];
        setName[0] = getResources().getString(R.string.cor);
        setName[1] = getResources().getString(R.string.fonte);
        setName[2] = getResources().getString(R.string.versao);

        for (int i=0; i<3; i++) {

            BookRecord item = new BookRecord(image[i], setName[i]);
            // Appends without clearing, so the list has exactly three rows only if this runs once
            // per instance, as onCreate does.
            settingsItems.add(item); 
        }

        settingsAdapter = new SearchAdapter2(this, settingsItems);
        settingsList.setAdapter(settingsAdapter);

        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if (position == 0) {

                    showColorPicker();     
                }
                else if (position == 1) {

                    showFontDialog();
                }
                else if (position == 2) {

                    showLanguageDialog();
                }
            }
        });
        
    }

    /**
     * Cross-fades the toolbar from colorPrimary to the saved colorValue over 500 ms and darkens
     * the status bar to match; onCreate schedules it once, 500 ms after start.
     */
    public void applyToolbarColor() {

        int darkColor = darkenColor(colorValue);
        setStatusBarColor(this,darkColor);
        
        ColorDrawable[] color = {new ColorDrawable(getResources().getColor(R.color.colorPrimary)), new ColorDrawable(colorValue)};
        TransitionDrawable trans = new TransitionDrawable(color);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.setBackground(trans);
        } else {
            toolbar.setBackgroundDrawable(trans);
        }

        trans.startTransition(500);
    }


    /**
     * Below API 21 nothing happens. Clearing the translucent-status flag and adding the
     * system-bar-backgrounds flag are what let setStatusBarColor take effect.
     */
    public void setStatusBarColor(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window w = activity.getWindow();
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(statusColor);
            }
        }
    }
}
