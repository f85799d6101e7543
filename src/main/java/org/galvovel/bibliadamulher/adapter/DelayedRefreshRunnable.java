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
        this.audioFile = clickListener.adapter.audioFile;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void run() {
        DownloadClickListener listener = clickListener;
        if (listener.adapter.downloadDone == 0) {
            handler.postDelayed(this, 1000);
            listener.cloudButton.setVisibility(View.GONE);
            listener.progressBar.setVisibility(View.VISIBLE);
        } else {
            listener.cloudButton.setVisibility(View.VISIBLE);
            listener.progressBar.setVisibility(View.GONE);

            SharedPreferences.Editor editor = listener.adapter.prefs.edit();
            editor.putString("versao", audioFile);
            editor.putString("locale", listener.verse.getText());
            editor.putString("descr", listener.verse.getId());
            editor.putString("abrev", listener.verse.getChapter());
            Mulher_Biblia_main.versionAbbreviation = listener.verse.getChapter();
            Mulher_Biblia_main.versionDescription = listener.verse.getId();
            Toast.makeText(listener.adapter.mContext,
                    listener.verse.getChapter(), Toast.LENGTH_SHORT).show();
            editor.apply();
        }

        listener.adapter.notifyDataSetChanged();
    }
}
