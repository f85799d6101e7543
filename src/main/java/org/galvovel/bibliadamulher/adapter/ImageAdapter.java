package org.galvovel.bibliadamulher.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import org.galvovel.bibliadamulher.R;
import org.galvovel.bibliadamulher.model.VerseRecord;

public class ImageAdapter extends BaseAdapter {

    private static LayoutInflater inflater = null;
    int position = 0;

    SharedPreferences prefs;

    Context mContext;

    private List<VerseRecord> items;
    private e.e.a.c.c_2 options;

    private e.e.a.c.d_2 imageLoader = e.e.a.c.d_2.x();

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

            e.e.a.c.e_2 config = new e.e.a.c.e_2.b(mContext)
                    .R(3)
                    .v()
                    .E(new e.e.a.b.a.c.c_2())
                    .F(50 * 1024 * 1024)
                    .P(e.e.a.c.j.g_2.LIFO)
                    .t();

            imageLoader.C(config);

            holder = new ImageHolder();

            holder.thumbnail = (ImageView) vi.findViewById(R.id.thumbnail);

            vi.setTag(holder);
        }

        holder = (ImageHolder) vi.getTag();

        ImageView thumb = holder.thumbnail;

        // Setting all data in listview
        VerseRecord rowItem = items.get(position);

        options = new e.e.a.c.c_2.b()
                .Q(R.mipmap.ic_launcher)
                .M(R.mipmap.ic_launcher)
                .O(R.mipmap.ic_launcher)
                .w(true).z(true)
                .B(true)
                .t(Bitmap.Config.RGB_565)
                .u();

        String book = rowItem.getBook();
        String aux = book;

        if (aux.contains("old-cdn.example"))
            aux = aux.replaceAll("old-cdn\\.example", "new-cdn.example");

        imageLoader.m(aux, thumb, options, new e.e.a.c.o.d_2(), new e.e.a.c.o.b() {
            @Override
            public void a(String arg0, View arg1, int arg2, int arg3) {

            }
        });

        return vi;
    }

    public static class ImageHolder {
        public ImageView thumbnail;
    }
}
