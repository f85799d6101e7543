/*
 * Shows a filterable list of rows, each with a text view, an image loaded by Universal Image
 * Loader from the entry's image URL, and a share button. Pressing share starts ShareImageTask,
 * which downloads that URL into msg.jpg in the activity's cache directory while a progress dialog
 * is up. If the file exists afterwards, the task opens a share chooser with a FileProvider URI for
 * it. filter rebuilds the caller's list from a snapshot taken at construction and notifies the
 * view.
 */
package org.galvovel.bibliadamulher.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.galvovel.bibliadamulher.R;
import org.galvovel.bibliadamulher.model.ExportFormats;

/**
 * Image loading goes through the process-wide ImageLoader instance, configured when a row is first
 * inflated.
 */
public class MessageImageAdapter extends BaseAdapter {
    /**
     * Static, so the most recently built adapter's inflater serves every instance.
     */
    private static LayoutInflater inflater = null;
    /**
     * Snapshot copied in the constructor, which filter rebuilds from.
     */
    private ArrayList<ExportFormats> allItems;
    /**
     * The caller's list, cleared and refilled in place by filter.
     */
    private List<ExportFormats> items;
    Activity activity;
    /**
     * Reassigned on every bind from the current row's tag.
     */
    MessageViewHolder holder;
    int position = 0;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    /**
     * Only the latest dialog from showProgress is held here. dismissProgress clears it.
     */
    private ProgressDialog progressDialog;
    int index;
    String currentText;


    public MessageImageAdapter(Activity activity, List<ExportFormats> items) {
        super();
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<ExportFormats>();
        allItems.clear();
        allItems.addAll(items);
        position = 0;
    }


    /**
     * As an inner class, each task keeps this adapter and its activity reachable until it
     * finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public class ShareImageTask extends AsyncTask<String, String, String> {

        @SuppressLint("SdCardPath")
        @Override
        protected String doInBackground(String... f_url) {
            try {
                // Only the first URL is used. Both share paths pass exactly one.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // The length comes from this connection, while the bytes are read from a second
                // stream that openStream opens below.
                int fileLength = connection.getContentLength();

                Log.d("ANDRO_ASYNC", "Lenght of file: " + fileLength);
                InputStream input = new BufferedInputStream(url.openStream());

                // A fixed name, so each download overwrites the one before. onPreExecute and
                // onPostExecute use the same path.
                String path2 = activity.getCacheDir().getPath() + "/msg.jpg";
                OutputStream output = new FileOutputStream(path2);
                // Copies in chunks of up to 1024 bytes, and each read writes exactly the count it
                // returned.
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The percentage uses the server's Content-Length. When that is 0, this long
                    // division throws, which aborts the copy and removes the partial file. When it
                    // is -1 (unknown), the values come out negative.
                    publishProgress("" + (int) ((total * 100) / fileLength));

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                // A partial image is removed, so onPostExecute does not share it.
                new File(activity.getCacheDir().getPath() + "/msg.jpg").delete();
            }
            // The return value is unused: onPostExecute decides by whether the file exists.
            return null;
        }

        @Override
        protected void onPreExecute() {
            showProgress();
            // The old file is deleted first, so onPostExecute only shares an image this run
            // actually wrote.
            File imgFile = new File(activity.getCacheDir().getPath() + "/msg.jpg");
            if (imgFile.exists()) {
                imgFile.delete();
            }

        }

        @Override
        protected void onPostExecute(String file_url) {
            dismissProgress();

            File imageFile = new File(activity.getCacheDir().getPath() + "/msg.jpg");

            if (imageFile.exists()) {
                Uri fileUri;
                // getUriForFile needs a provider whose authority equals the package name and whose
                // paths cover the cache directory; otherwise it throws.
                fileUri = FileProvider.getUriForFile(activity,activity.getApplicationContext().getPackageName(), imageFile);
                // Builds a chooser with the image stream and a text from resources. The read-grant
                // flag lets the chosen app open the content URI.
                Intent shareIntent = ShareCompat.IntentBuilder.from(activity).setType("image/*")
                        .setText(activity.getResources().getString(R.string.vers))
                        .setStream(fileUri)
                        .setChooserTitle(activity.getResources().getString(R.string.share)).createChooserIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(shareIntent);
            }
        }

    }

    /**
     * Starts the same download-and-share flow as the row's share button for the given URL.
     */
    public void downloadAndShare(Context context, String url) {
        ShareImageTask downloadTask = new ShareImageTask();
        downloadTask.execute(url);
    }

    /**
     * Filters on getText. An empty query restores the full snapshot.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Because this clears the caller's list, the caller's list changes together with what the
        // adapter shows.
        items.clear();
        if (charText.length() == 0) {
            for (ExportFormats wp : allItems) {
                items.add(wp);
            }
        } else {
            for (ExportFormats wp : allItems) {

                if (wp.getText()
                        .toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(wp);
                }

            }
        }
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids move when filter changes the list.
        return position;
    }



    public static class MessageViewHolder {
        public TextView message;
        public FloatingActionButton shareButton;
        public ImageView image;


    }

    private void showProgress() {

        // A new dialog on each call. It can't be dismissed by the user, so it stays until
        // dismissProgress runs.
        progressDialog = new ProgressDialog(activity);

        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity.getResources().getString(R.string.carre));

        progressDialog.show();

    }

    private void dismissProgress() {
        // The null check makes a second dismiss call do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        TextView feedText;
        ImageButton shareButton;
        ImageView imageShare;
        // Only a freshly inflated row builds the holder and the loader configuration. Recycled
        // rows skip both.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.mulher_msg_img_row, null);
            holder = new MessageViewHolder();
            holder.message = (TextView) rowView.findViewById(R.id.tvmsg);
            holder.image = (ImageView) rowView
                    .findViewById(R.id.imv);
            holder.shareButton = (FloatingActionButton) rowView
                    .findViewById(R.id.fabshare);

            // The thread priority is NORM_PRIORITY - 2, which is 3. The disk cache is 50 * 1024 *
            // 1024 = 52,428,800 bytes, with MD5-based file names. LIFO serves the newest requests
            // first, so rows just scrolled into view load before older ones.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCacheSize(50 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            imageLoader.init(config);
            rowView.setTag(holder);
        }

        holder = (MessageViewHolder) rowView.getTag();

        feedText = holder.message;
        imageShare = holder.image;
        shareButton = holder.shareButton;

        // Rebuilt on every bind. The launcher icon covers loading, empty URI and failure. RGB_565
        // stores 2 bytes per pixel instead of 4, and EXIF orientation is applied.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // final so the click listener below can capture it. A new listener is set on every bind,
        // so a recycled row shares its current entry's image.
        final ExportFormats entry = items.get(position);
        currentText = entry.getText();
        // The image shown comes from getImage, while currentText stores getText and is
        // not used here.
        imageLoader.displayImage(entry.getImage(), imageShare, displayOptions, new SimpleImageLoadingListener(), new ImageLoadingProgressListener() {


            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }

        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click starts a separate task.
                ShareImageTask downloadTask = new ShareImageTask();
                downloadTask.execute(entry.getImage());

            }
        });

        return rowView;

    }

}
