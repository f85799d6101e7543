/*
 * Lists downloadable versions as VerseRecord rows with a title, version, status subtitle and cloud
 * button, whose colour and icon show whether the version is already extracted in the cache. Taps
 * go to DownloadClickListener, which starts the inner DownloadTask. The task streams the link into
 * cacheDir/<name>.zip, then on the UI thread copies the archive, checks every entry path and
 * extracts it with zip4j. downloadDone is the handshake: onPreExecute sets it to 0, extraction
 * sets it to 1, and DelayedRefreshRunnable polls it.
 */
package org.galvovel.bibliadamulher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.galvovel.bibliadamulher.R;
import org.galvovel.bibliadamulher.model.BibleRepository;
import org.galvovel.bibliadamulher.model.VerseRecord;
import org.galvovel.bibliadamulher.mulher_util.CircularNetworkImageView;

public class VersionAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;
	/**
	 * An instance field overwritten on every getView call, so it only holds the most recently
	 * bound row.
	 */
	VersionHolder holder;
	int position = 0, state;
	/**
	 * audioFile names the last tapped row. DownloadClickListener writes it, and each DownloadTask
	 * and DelayedRefreshRunnable copies it when built. decodedValueCopy holds the archive password
	 * that extractArchive decodes.
	 */
	String fileName, audioFile, decodedValue, decodedValueCopy;
	/**
	 * Opened in getView. The listener classes read it through the adapter, which works because a
	 * listener is only created after getView has set it.
	 */
	SharedPreferences prefs;
    private DisplayImageOptions options;

	/**
	 * 0 while a download is in progress and 1 after extraction. It is one value for the whole
	 * adapter, not one per row.
	 */
	int downloadDone = 0;

    private ImageLoader imageLoader = ImageLoader.getInstance();

	Context mContext;

	private List<VerseRecord> items;

	private ArrayList<VerseRecord> arraylist;

	public VersionAdapter(Context context, List<VerseRecord> items) {
		this.mContext = context;
		this.items = items;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.arraylist = new ArrayList<>();
		this.arraylist.clear();
		this.arraylist.addAll(items);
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

		if (vi == null) {
			vi = inflater.inflate(R.layout.mulher_list_row_idiomas, null);

            // Same loader setup as ImageAdapter. Here the thread priority is Thread.NORM_PRIORITY
            // - 2 = 5 - 2 = 3.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCacheSize(50 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();

            imageLoader.init(config);

			holder = new VersionHolder();

			holder.thumbnail = (CircularNetworkImageView) vi.findViewById(R.id.thumbnail);
			holder.title = (TextView) vi.findViewById(R.id.title);
			holder.subtitle = (TextView) vi.findViewById(R.id.txtsubt);
			holder.version = (TextView) vi.findViewById(R.id.tvvers);
			holder.cloudButton = (FloatingActionButton) vi.findViewById(R.id.fabcloud);
			holder.progressBar = (ProgressBar) vi.findViewById(R.id.pd);

			vi.setTag(holder);
		}

		holder = (VersionHolder) vi.getTag();

		TextView tt = holder.title;
		TextView ts = holder.subtitle;
		TextView tc = holder.version;
		ProgressBar bar = holder.progressBar;
		FloatingActionButton button = holder.cloudButton;

		// Selected text views can scroll as a marquee when the layout uses that ellipsize mode.
		tt.setSelected(true);
		ts.setSelected(true);
		tc.setSelected(true);

		// Setting all data in listview
        VerseRecord rowItem = items.get(position);
		prefs = mContext.getSharedPreferences("biblia", Context.MODE_PRIVATE);

		// On any of the caught index errors, the stack trace is logged and the row is returned
		// filled only as far as the work had got.
		try {
			try {
                int p = e.a.a.d.a.d.c();
                // The first two characters of the space-stripped title are passed on. A title with
                // fewer than two throws StringIndexOutOfBoundsException, which the inner catch
                // handles.
                e.a.a.c_2 defaultView = e.a.a.c_2.a().n().d(4).b()
                        .l().j(rowItem.getTitle().replaceAll(" ", "").substring(0, 2), p);

                // The same default view serves for loading, an empty URI and a failed load.
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(defaultView).showImageForEmptyUri(defaultView).showImageOnFail(defaultView)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

				String aux = rowItem.getImage();

				if (aux.contains("old-cdn.example"))
					aux = aux.replaceAll("old-cdn\\.example", "new-cdn.example");

                imageLoader.displayImage(aux, holder.thumbnail, options, new SimpleImageLoadingListener(), new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String arg0, View arg1, int arg2, int arg3) {

                    }
                });

				// Must match the derivation in DownloadClickListener, so the status shown here
				// agrees with what a tap will find.
				fileName = rowItem.getLink()
						.substring(rowItem.getLink().lastIndexOf('/') + 1)
						.replaceAll("zip", "mp3");

				File file = new File(mContext.getCacheDir() + "/" + fileName + "/" + fileName);

				String currentVersion = prefs.getString("versao", null);
				String txt;

				// Present means a green tint and done icon, with subtitle "sele" if it is the
				// saved selection and "clique2" otherwise. Absent means a red tint, a download
				// icon and the record's description.
				if (file.exists()) {
					button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF58D400")));
					button.setImageResource(R.drawable.ic_cloud_done_white_24dp);

					if (fileName.equals(currentVersion))
						txt = mContext.getResources().getString(R.string.sele);
					else
						txt = mContext.getResources().getString(R.string.clique2);
				} else {
					button.setImageResource(R.drawable.ic_cloud_download_white_24dp);
					button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#EF5350")));
					txt = rowItem.getDescription();
				}

				ts.setText(txt);

				// A new listener on each bind, so a recycled row's button targets the record it
				// now shows.
				button.setOnClickListener(new DownloadClickListener(this, rowItem, ts, button, bar));

				tt.setText(rowItem.getTitle());
				tc.setText(rowItem.getVersion());
			} catch (StringIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		} catch (ArrayIndexOutOfBoundsException a) {
			a.printStackTrace();
		}  catch (IndexOutOfBoundsException i) {
			i.printStackTrace();
		}

		return vi;
	}

	class DownloadTask extends AsyncTask<String, String, String> {
		// The row tapped for this download; a tap on another row meanwhile changes the adapter's.
		final String audioFile = VersionAdapter.this.audioFile;

        @SuppressLint("SdCardPath")
		@Override
		protected String doInBackground(String... params) {

			try {
				URL url = new URL(params[0]);
				String fileName = params[0]
						.substring(params[0].lastIndexOf('/') + 1)
						.replaceAll("zip", "mp3");

				URLConnection connection = url.openConnection();
				connection.connect();
				int lengthOfFile = connection.getContentLength();

				Log.d("ANDRO_ASYNC", "Lenght of file: " + lengthOfFile);

				InputStream input = new BufferedInputStream(url.openStream());
				// The archive is named from the captured audioFile, not from the URL; for example,
				// "nvi.mp3" is written as cacheDir/nvi.zip.
				OutputStream output = new FileOutputStream(mContext.getCacheDir() + "/" + audioFile.replaceAll(".mp3", ".zip"));

				byte data[] = new byte[1024];

				long total = 0;
				int count;

				// Reads 1 KB at a time. Example: 512,000 of 1,024,000 bytes publishes "50". The
				// product uses long arithmetic, so 100 * total does not overflow an int.
				while ((count = input.read(data)) != -1) {
					total += count;
					publishProgress("" + (int) ((100 * total) / lengthOfFile));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();

			} catch (Exception e) {
				// A partial archive is removed, so onPostExecute reports the failure.
				new File(mContext.getCacheDir() + "/" + audioFile.replaceAll(".mp3", ".zip")).delete();
			}

			// No result is passed on; onPostExecute judges success by whether the archive exists
			// on disk.
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
		}

		@Override
		protected void onPostExecute(String unused) {

			File archive, out;
			String zipPath, folderPath;

			archive = new File(mContext.getCacheDir() + "/" + audioFile.replaceAll(".mp3", ".zip"));
			// A copy of the archive goes to cacheDir/HolyBible_mulher/<name>.mp3. Extraction reads
			// the .zip in its original place.
			out = new File(mContext.getCacheDir() + "/HolyBible_mulher/" + audioFile);
			zipPath = mContext.getCacheDir() + "/" + audioFile.replaceAll(".mp3", ".zip");
			folderPath = mContext.getCacheDir() + "/" + audioFile;

			if (archive.exists()) {

				try {
					// Copy failures are only logged, and extraction below still runs.
					if (ensureCacheDir()) {
						try {
							copyFile(archive, out);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Unpacks into cacheDir/<name>, the folder that getView and DownloadClickListener
				// probe for.
				extractArchive(zipPath, folderPath);
			} else
				Toast.makeText(mContext, mContext.getResources()
						.getString(R.string.nem), Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String cacheDir = mContext.getCacheDir() + "";

			File filePath = new File(cacheDir);

			if (!filePath.exists())
                filePath.mkdirs();

			downloadDone = 0;
		}
	}

	/**
	 * Makes sure cacheDir/HolyBible_mulher exists before copyFile writes into it, creating parent
	 * folders with mkdirs.
	 */
	private boolean ensureCacheDir() {
		File file = new File(mContext.getCacheDir() + "/HolyBible_mulher/");
		boolean success = false;
		if (!file.exists()) {
			success = file.mkdirs();
			return true;
		} else if (file.exists()) {
			return true;
		} else if (file != null) {
			success = file.mkdir();
			return true;
		}
		return success;
	}

	/**
	 * Copies in 1 KB chunks until read returns no more bytes. FileOutputStream truncates any
	 * existing destination first.
	 */
	public void copyFile(File src, File des) throws IOException {
		InputStream is = new FileInputStream(src);
		OutputStream os = new FileOutputStream(des);
		byte[] buff = new byte[1024];
		int len;
		while ((len = is.read(buff)) > 0) {
			os.write(buff, 0, len);
		}
		is.close();
		os.close();
	}

	public void extractArchive(String zipPath, String folderPath) {

		// The password comes from reversing BibleRepository.legacyKey and Base64-decoding the
		// result as UTF-8.
		String key =
                new StringBuilder(BibleRepository.legacyKey).reverse().toString();

		// Both branches decode the same way. StandardCharsets is used from KitKat on, while older
		// releases use the charset name, whose checked exception must be caught.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			byte[] valueDecoded = Base64.decode(key, Base64.DEFAULT);
			decodedValue = new String(valueDecoded, StandardCharsets.UTF_8);
			decodedValueCopy = decodedValue;
		} else {
			try {
				byte[] valueDecoded = Base64.decode(key, Base64.DEFAULT);
				decodedValue = new String(valueDecoded, "UTF-8");
				decodedValueCopy = decodedValue;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		File file = new File(folderPath);

		// If any entry would land outside folderPath, nothing is extracted and downloadDone is not
		// set.
		if (!entriesStayInside(zipPath, folderPath))
			return;

		try {
			net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(zipPath);
			// A password is set only for encrypted archives.
			if (zipFile.isEncrypted())
				zipFile.setPassword(decodedValueCopy);

			zipFile.extractAll(folderPath);

			// If the folder exists, the flag flips now; otherwise a Handler on the current thread
			// sets it one second later. A ZipException skips both branches.
			if (file.exists()) {
				downloadDone = 1;
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						downloadDone = 1;
					}
				}, 1000);
			}

        } catch (net.lingala.zip4j.exception.ZipException ze) {
			ze.printStackTrace();
		}
	}

	/**
	 * Resolves each entry name against folderPath to a canonical path and rejects any that escape
	 * it. Example: with base "/cache/nvi.mp3", the entry "../x" resolves to "/cache/x" and fails.
	 * The trailing separator stops "/cache/nvi.mp3x" from passing as a prefix match. An unreadable
	 * archive returns false.
	 */
	private boolean entriesStayInside(String zipPath, String folderPath) {
		try {
			String base = new File(folderPath).getCanonicalPath();
			String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
			ZipFile archive = new ZipFile(zipPath);
			try {
				Enumeration<? extends ZipEntry> entries = archive.entries();
				while (entries.hasMoreElements()) {
					String target = new File(folderPath, entries.nextElement().getName()).getCanonicalPath();
					if (!target.equals(base) && !target.startsWith(basePrefix))
						return false;
				}
			} finally {
				// Closes the archive in every case, including an early false return.
				archive.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Caches the row's views so recycled rows skip findViewById.
	 */
	public static class VersionHolder {
		public TextView version, title, subtitle;
		public CircularNetworkImageView thumbnail;
		public FloatingActionButton cloudButton;
		public ProgressBar progressBar;
	}
}
