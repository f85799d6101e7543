/*
 * Supplies a list view with one thumbnail row per VerseRecord, loading each record's image URL
 * through Universal Image Loader. The launcher icon is shown while loading, for an empty URL and
 * on failure. Row views are reused through an ImageHolder tag, so findViewById runs only when a
 * row is first inflated. The loader is the library's shared singleton, and it is given a
 * configuration whenever a new row view is inflated.
 */
package org.galvovel.bibliadamulher.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import org.galvovel.bibliadamulher.R;
import org.galvovel.bibliadamulher.model.VerseRecord;

public class ImageAdapter extends BaseAdapter {

    /**
     * Static, so every ImageAdapter uses the inflater of whichever instance was constructed last.
     */
    private static LayoutInflater inflater = null;
    int position = 0;

    SharedPreferences prefs;

    Context mContext;

    private List<VerseRecord> items;
    private DisplayImageOptions options;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public ImageAdapter(Context context, List<VerseRecord> items) {
        this.mContext = context;
        this.items = items;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        position = 0;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ImageHolder holder;

        if (vi == null) {
            vi = inflater.inflate(R.layout.mulher_list_row_images, null);

            // The disk cache allows 50 * 1024 * 1024 = 52,428,800 bytes, with file names taken
            // from MD5 hashes of the URLs. LIFO order handles the latest display request first, so
            // rows scrolled into view go ahead of older pending loads.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCacheSize(50 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();

            imageLoader.init(config);

            holder = new ImageHolder();

            holder.thumbnail = (ImageView) vi.findViewById(R.id.thumbnail);

            vi.setTag(holder);
        }

        // Read back for fresh and recycled views alike, so the code below does not depend on which
        // case occurred.
        holder = (ImageHolder) vi.getTag();

        ImageView thumb = holder.thumbnail;

        // Setting all data in listview
        VerseRecord rowItem = items.get(position);

        // RGB_565 decodes at 2 bytes per pixel instead of 4 for ARGB_8888. considerExifParams
        // makes the loader honour the EXIF orientation of photos.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        String aux = rowItem.getImage();

        // Same host rewrite as the download links. Without the escaped dot, the pattern would
        // match any character in that position.
        if (aux.contains("old-cdn.example"))
            aux = aux.replaceAll("old-cdn\\.example", "new-cdn.example");

        // The progress listener is empty, so load progress is ignored.
        imageLoader.displayImage(aux, thumb, options, new SimpleImageLoadingListener(), new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String arg0, View arg1, int arg2, int arg3) {

            }
        });

        return vi;
    }

    /**
     * Holds the row's ImageView so a recycled row skips the lookup.
     */
    public static class ImageHolder {
        public ImageView thumbnail;
    }
}
