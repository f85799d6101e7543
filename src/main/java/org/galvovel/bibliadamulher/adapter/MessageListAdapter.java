/*
 * Backs a list of text messages, each row showing the text with three buttons: copy it to the
 * clipboard, open it in Mulher_ImageEdit through the "verso" extra, or share it through a
 * plain-text send chooser. The constructor stores the caller's list in the static messages field
 * and copies its elements into allMessages. filter rebuilds messages from that copy and tells the
 * view to redraw, while getCount, getItem and getView all read messages. Because messages is
 * static and is the very list object passed in, a filter call also changes the caller's list, and
 * a newer adapter replaces the list an older one reads.
 */
package org.galvovel.bibliadamulher.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.galvovel.bibliadamulher.Mulher_ImageEdit;
import org.galvovel.bibliadamulher.R;
import org.galvovel.bibliadamulher.model.FileFormat;

public class MessageListAdapter extends BaseAdapter {
    /**
     * Shared by every instance and holding only the rows currently shown, so it shrinks and grows
     * with each filter call.
     */
    public static List<FileFormat> messages;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row being bound at
     * that moment.
     */
    MessageHolder holder;
    private static LayoutInflater inflater;
    int index = 0;
    /**
     * Snapshot of all messages taken at construction; filter selects only from this, so clearing
     * messages loses nothing, but elements added to the caller's list later are not in it.
     */
    private ArrayList<FileFormat> allMessages;
    private SharedPreferences prefs;
    /**
     * Overwritten on every getView call with the text of the row just bound.
     */
    String currentText;
    int pendingIndex;
    Context context;


    public MessageListAdapter(Context context, List<FileFormat> messages) {
        this.context = context;
        MessageListAdapter.messages = messages;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A separate list holding the same elements, so the snapshot survives the clear in filter
        // even though messages is the caller's list object.
        allMessages = new ArrayList<>();
        allMessages.clear();
        allMessages.addAll(messages);
        index = 0;
    }

    // Filters the list by the given text
    public void filter(String charText) {
        // Both the query and each message are lowercased with the default locale, so the match
        // ignores case; for example "Paz" finds "a paz esteja".
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing the shared list first means a failing getText call leaves it partly filled.
        MessageListAdapter.messages.clear();
        // An empty query restores every message from the snapshot in its original order.
        if (charText.length() == 0) {
            for (FileFormat nt : allMessages) {
                MessageListAdapter.messages.add(nt);
            }
        } else {
            for (FileFormat wp : allMessages) {
                if (wp.getText().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    MessageListAdapter.messages.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so after a filter call the same id can name a different
        // message.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The layout is inflated and its views looked up only for a new row; the holder stored as
        // the tag lets recycled rows skip findViewById.
        if (convertView == null) {
            view = inflater.inflate(R.layout.mulher_msg_txt_row, null);
            holder = new MessageHolder();
            holder.text = view.findViewById(R.id.tvmsg);
            holder.copyButton = view.findViewById(R.id.fabcopy);
            holder.imageButton = view.findViewById(R.id.fabimage);
            holder.shareButton = view.findViewById(R.id.fabshare);
            view.setTag(holder);
        }
        holder = (MessageHolder) view.getTag();

        TextView text = holder.text;
        ImageButton copyButton = holder.copyButton;
        ImageButton imageButton = holder.imageButton;
        ImageButton shareButton = holder.shareButton;

        // Captured as final so each listener below acts on the message bound now; the listeners
        // are replaced on every bind so a recycled view never acts on its earlier item.
        final FileFormat message = messages.get(position);

        currentText = message.getText();

        copyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String text = message.getText();

                    ClipboardManager clipboard = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData clip = ClipData.newPlainText("Copied Text", text);

                    // If the clipboard service is null, nothing is copied, but the call below
                    // still runs.
                    if (clipboard != null)
                        clipboard.setPrimaryClip(clip);

                    e.f.a.a.b.d(context, context.getResources().getString(
                            R.string.sucess), e.f.a.a.b.h, 1).show();

                } catch (NullPointerException e) {
                    // A NullPointerException anywhere in the copy steps is printed and the click
                    // ends there.
                    e.printStackTrace();
                }
            }
        });
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = message.getText();

                Intent image = new Intent(
                        context,
                        Mulher_ImageEdit.class);
                // The text reaches Mulher_ImageEdit only through the "verso" extra.
                image.putExtra("verso", text);
                context.startActivity(image);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = message.getText();

                // The subject comes from a string resource and the body is the message text; the
                // chooser, titled from R.string.share, lets the user pick the receiving app.
                Intent sharingIntent = new Intent(
                        Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent
                        .putExtra(
                                android.content.Intent.EXTRA_SUBJECT,
                                context.getString(R.string.mensagens_em_texto_pro));
                sharingIntent
                        .putExtra(
                                android.content.Intent.EXTRA_TEXT,
                                text);
                context.startActivity(Intent.createChooser(
                        sharingIntent,
                        context.getResources().getString(
                                R.string.share)));

            }
        });
        text.setText(message.getText());

        return view;
    }

    /**
     * The buttons are typed FloatingActionButton, which extends ImageButton, so getView can read
     * them into ImageButton locals.
     */
    public static class MessageHolder {
        public TextView text;

        public FloatingActionButton copyButton;
        public FloatingActionButton imageButton;
        public FloatingActionButton shareButton;

    }


}
