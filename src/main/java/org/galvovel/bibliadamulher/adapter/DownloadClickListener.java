/*
 * Handles a tap on a version row's cloud button. It derives the version's local name from the last
 * path segment of its link. If the extracted file is already in the cache, it either reports that
 * the version is already selected or stores it as the new selection. Otherwise it starts the
 * adapter's DownloadTask and schedules a DelayedRefreshRunnable, which later reads this listener's
 * views and record to update the row.
 */
package org.galvovel.bibliadamulher.adapter;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;

import org.galvovel.bibliadamulher.Mulher_Biblia_main;
import org.galvovel.bibliadamulher.R;
import org.galvovel.bibliadamulher.model.VerseRecord;

class DownloadClickListener implements View.OnClickListener {
    final TextView subtitle;
    final VersionAdapter adapter;
    final ProgressBar progressBar;
    final VerseRecord version;
    final FloatingActionButton cloudButton;

    DownloadClickListener(VersionAdapter adapter, VerseRecord rowItem, TextView ts,
                          FloatingActionButton button, ProgressBar bar) {
        this.adapter = adapter;
        this.version = rowItem;
        this.subtitle = ts;
        this.cloudButton = button;
        this.progressBar = bar;
    }

    @Override
    public void onClick(View v) {
        String currentVersion = adapter.prefs.getString("versao", null);

        // Example: a link ending in "/nvi.zip" gives "nvi.mp3". The result is stored on the
        // adapter, where DownloadTask and DelayedRefreshRunnable copy it when they are built, so
        // it has to be set before either is created below.
        adapter.audioFile =
                version.getLink().substring(version.getLink().lastIndexOf('/') + 1)
                .replaceAll("zip", "mp3");

        // Probes cacheDir/<name>/<name>, inside the folder that extractArchive fills. Its presence
        // is taken to mean the version is already installed.
        final File file = new File(adapter.mContext.getCacheDir() +
                "/" + adapter.audioFile + "/" + adapter.audioFile);

        if (file.exists()) {
            // The name saved under "versao" identifies the current selection, so a match means
            // nothing needs to change.
            if (adapter.audioFile.equals(currentVersion)) {
                e.f.a.a.b.d(adapter.mContext, adapter.mContext.getResources()
                        .getString(R.string.sele), e.f.a.a.b.h, 0).show();
                subtitle.setText(adapter.mContext.getResources().getString(R.string.clique2));
            } else {

                SharedPreferences.Editor editor = adapter.prefs.edit();
                editor.putString("versao", adapter.audioFile);
                editor.putString("locale", version.getLocale());
                editor.putString("descr", version.getDescription());
                editor.putString("abrev", version.getAbbreviation());
                Mulher_Biblia_main.versionAbbreviation = version.getAbbreviation();
                Mulher_Biblia_main.versionDescription = version.getDescription();
                editor.apply();

                e.f.a.a.b.d(adapter.mContext,
                        adapter.mContext.getResources().getString(R.string.selecionado) + " " +
                                version.getTitle(), e.f.a.a.b.h, 0).show();

                subtitle.setText(adapter.mContext.getResources().getString(R.string.sele));
            }

            adapter.notifyDataSetChanged();
        } else {
            String aux = version.getLink();

            // Links on the old host are rewritten to the new one before download. The dot is
            // escaped because replaceAll takes a regular expression.
            if (aux.contains("old-cdn.example"))
                aux = aux.replaceAll("old-cdn\\.example", "new-cdn.example");

            // execute runs the task's onPreExecute at once, which resets downloadDone to 0 before
            // the poll below first fires.
            adapter.new DownloadTask().execute(aux);

            final Handler handler = new Handler();
            // The first check comes one second later. The runnable then keeps rescheduling itself
            // on this Handler until the download reports completion.
            handler.postDelayed(new DelayedRefreshRunnable(this, handler), 1000);
        }
    }
}
