/*
 * Polls the adapter's downloadDone flag once a second after a download starts, keeping the row's
 * progress bar shown and its cloud button hidden while the flag is 0. Once the flag turns nonzero,
 * the controls swap back and the tapped version's details are saved to the adapter's preferences
 * and to static fields on Mulher_Biblia_main. A toast then shows the version's abbreviation, and
 * every pass ends with a redraw of the adapter's rows.
 */
package org.galvovel.bibliadamulher.adapter;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import org.galvovel.bibliadamulher.Mulher_Biblia_main;

class DelayedRefreshRunnable implements Runnable {
    final DownloadClickListener clickListener;
    final Handler handler;
    final String audioFile;

    DelayedRefreshRunnable(DownloadClickListener clickListener, Handler handler) {
        this.clickListener = clickListener;
        this.handler = handler;
        // Captured at construction because a later tap on another row overwrites the adapter's
        // audioFile, and the saved value must stay tied to the row that started this download.
        this.audioFile = clickListener.adapter.audioFile;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void run() {
        DownloadClickListener listener = clickListener;
        if (listener.adapter.downloadDone == 0) {
            // Reposts itself while the flag is 0, so polling ends only after the adapter sets
            // downloadDone to 1 once extraction finishes.
            handler.postDelayed(this, 1000);
            listener.cloudButton.setVisibility(View.GONE);
            listener.progressBar.setVisibility(View.VISIBLE);
        } else {
            listener.cloudButton.setVisibility(View.VISIBLE);
            listener.progressBar.setVisibility(View.GONE);

            SharedPreferences.Editor editor = listener.adapter.prefs.edit();
            editor.putString("versao", audioFile);
            editor.putString("locale", listener.version.getLocale());
            editor.putString("descr", listener.version.getDescription());
            editor.putString("abrev", listener.version.getAbbreviation());
            Mulher_Biblia_main.versionAbbreviation = listener.version.getAbbreviation();
            Mulher_Biblia_main.versionDescription = listener.version.getDescription();
            Toast.makeText(listener.adapter.mContext,
                    listener.version.getAbbreviation(), Toast.LENGTH_SHORT).show();
            editor.apply();
        }

        listener.adapter.notifyDataSetChanged();
    }
}
