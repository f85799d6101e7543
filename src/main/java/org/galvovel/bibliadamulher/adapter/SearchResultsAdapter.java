/*
 * Feeds a list with verse rows and lets the rows be narrowed by a text filter. The constructor
 * copies the given list into allItems; filter() rebuilds the shown list from that copy and
 * notifies the view. getView() inflates or recycles a row and fills in the book, chapter.verse,
 * row number and text. It then applies the font size and a typeface chosen by the "font"
 * preference, and attaches a RowMenuListener whose menu can call deleteFavorite() or set
 * clickedPosition. getView() also creates the preferences and the database helper, so both exist
 * only after a row has been inflated.
 */
package org.galvovel.bibliadamulher.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.galvovel.bibliadamulher.Mulher_Biblia_main;
import org.galvovel.bibliadamulher.Mulher_Favoritos;
import org.galvovel.bibliadamulher.R;
import org.galvovel.bibliadamulher.model.BibleDbHelper;
import org.galvovel.bibliadamulher.model.Verse;

public class SearchResultsAdapter extends BaseAdapter {
	
	public static String query;
	/**
	 * These are static, so every adapter instance shares them; MenuItemListener writes
	 * clickedPosition.
	 */
	public static int count, clickedPosition;
	
	/**
	 * This is the caller's own list, so when filter() clears and refills it, the caller's list
	 * changes too.
	 */
	private List<Verse> items;
	/**
	 * Copy of the items taken at construction; filter() always rebuilds from it.
	 */
	private ArrayList<Verse> allItems;
	/**
	 * Assigned only in getView() when a row is inflated, and deleteFavorite() relies on that
	 * having happened.
	 */
	BibleDbHelper favoritesDb;
	
	int lastPosition;
	SharedPreferences preferences;
	ViewHolder holder;
	
	/**
	 * Caches a row's four TextViews and is stored as the row's tag, so a recycled row skips
	 * findViewById().
	 */
	public static class ViewHolder {
		
		public TextView numberView;
		public TextView locationView;
		public TextView textView;
		public TextView optionsView;
		
	}
	
	int index = 0;
	/**
	 * This field is static, so each new adapter's constructor replaces the inflater that all
	 * instances use.
	 */
	private static LayoutInflater inflater = null;
	Context context;
	
	public SearchResultsAdapter(Context activity, List<Verse> items) {
		context = activity;
		this.items = items;
		inflater = (LayoutInflater)context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		this.allItems = new ArrayList<>();
		this.allItems.clear();
		allItems.addAll(this.items);
		index = 0;
	}
	
	/**
	 * Passes the verse text to deleteVerseByText() on the database helper, then shows a message
	 * and refreshes the favorites list.
	 */
	public void deleteFavorite(String queryString){
		
		try {
			
			favoritesDb.deleteVerseByText(queryString);

			if (favoritesDb.getAllBooks().size() == 0) {
				
				e.f.a.a.b.d(context, context.getResources().getString(R.string.sucesso), e.f.a.a.b.i, 1).show();
				
				Mulher_Favoritos.refreshFavorites(context);
			}else{
				
				e.f.a.a.b.d(context, context.getResources().getString(R.string.sucesso), e.f.a.a.b.i, 1).show();
				Mulher_Favoritos.refreshFavorites(context);
			}
			
		} catch (CursorIndexOutOfBoundsException ex) {
			// A CursorIndexOutOfBoundsException from the delete or the count is only logged. A
			// message is shown with different arguments, and the list is refreshed all the same.
			ex.printStackTrace();
			e.f.a.a.b.d(context, context.getResources().getString(R.string.sucesso), e.f.a.a.b.h, 3).show();
			Mulher_Favoritos.refreshFavorites(context);
		}
		
		
	}
	
	/**
	 * Lower-cases the query with the default locale and keeps each verse from allItems whose
	 * lower-cased text contains it; an empty query restores every verse. For example, "Amor"
	 * becomes "amor" and matches text holding "AMOR". notifyDataSetChanged() then redraws the
	 * list.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		items.clear();
		if (charText.length() == 0) {
			if(charText.equals("")){
				for (Verse menuItem : allItems) {
					items.add(menuItem);
				}
			}
		} else {
			for (Verse menuItem : allItems) {
				String text = menuItem.getText();
				if (text.toLowerCase(Locale.getDefault()).contains(charText)) {
					items.add(menuItem);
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
		// The position doubles as the id, so a row's id changes when filter() reorders the list.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// Only a newly inflated row sets up preferences, favoritesDb and a new holder; a recycled
		// row takes its holder from the tag.
		if (convertView == null) {

			preferences = context.getApplicationContext().getSharedPreferences("biblia",Context.MODE_PRIVATE);
			convertView  = inflater.inflate(R.layout.mulher_list_row_busca, null);
			
			favoritesDb = new BibleDbHelper(context);

			holder = new ViewHolder();		
			holder.locationView = (TextView) convertView.findViewById(R.id.tvlocal);
			holder.numberView = (TextView) convertView.findViewById(R.id.txtnum);
			holder.textView = (TextView) convertView.findViewById(R.id.txttext);
			holder.optionsView = (TextView) convertView.findViewById(R.id.txtopt);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TextView location = holder.locationView;
		TextView number = holder.numberView;
		TextView text = holder.textView;
		TextView optionsMenu = holder.optionsView;

		// items.get() is outside the try blocks, so a position past the end of the list is not
		// caught here.
		final Verse verse = items.get(position);
		
		try {

			try {
				
				// getBook() holds a numeric index into bookNames. A value that is not numeric throws
				// NumberFormatException, which none of the catches below handle.
				String bookName = Mulher_Biblia_main.bookNames[Integer.parseInt(verse.getBook())];
				// A new listener is attached on every bind, so a recycled row's menu acts on the
				// verse and position it now shows.
				optionsMenu.setOnClickListener(new RowMenuListener(SearchResultsAdapter.this, optionsMenu, verse, position));
				// Shows the book name, then chapter.verse; chapter 3 and verse 16 give the name
				// followed by "3.16".
				location.setText(bookName + " " + verse.getChapter() + "." + verse.getVerseNumber());
				// Rows are numbered from 1, so position 0 shows "1".
				number.setText(String.valueOf(position + 1));
				text.setText(verse.getText());
				
				// Font
				String fontSelected = preferences.getString("font", null);
				// The same sp size goes to the number, text and location views; the options view
				// keeps its layout size.
				float fontSizeFloat = Mulher_Biblia_main.fontSize;
				number.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeFloat);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeFloat);
				location.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeFloat);
				
				// A missing preference and "1" both use Typeface.DEFAULT, and "2" to "14" each
				// load one asset font on every bind. Any other value leaves the typeface
				// unchanged, so a recycled row keeps the font from its last bind.
				if (fontSelected == null) {
					text.setTypeface(Typeface.DEFAULT);
					location.setTypeface(Typeface.DEFAULT);
					number.setTypeface(Typeface.DEFAULT);
					
				}else{
					
					if (fontSelected.equals("1")) {
						
						text.setTypeface(Typeface.DEFAULT);
						number.setTypeface(Typeface.DEFAULT);
						location.setTypeface(Typeface.DEFAULT);
						
					}else if (fontSelected.equals("2")) {
						
						Typeface default_font = Typeface.createFromAsset(context.getAssets(), "default.ttf");
						
						text.setTypeface(default_font);
						number.setTypeface(default_font);
						location.setTypeface(default_font);
						
					}else if (fontSelected.equals("3")) {

						Typeface defaultbold_font = Typeface.createFromAsset(context.getAssets(), "defaultbold.otf");
						
						text.setTypeface(defaultbold_font);
						number.setTypeface(defaultbold_font);
						location.setTypeface(defaultbold_font);
						
					}else if (fontSelected.equals("4")) {
						
						Typeface font_um = Typeface.createFromAsset(context.getAssets(), "font_um.otf");
						
						text.setTypeface(font_um);
						number.setTypeface(font_um);
						location.setTypeface(font_um);
						
					}else if (fontSelected.equals("5")) {
						
						Typeface escrita = Typeface.createFromAsset(context.getAssets(), "escrita.ttf");
						
						text.setTypeface(escrita);
						number.setTypeface(escrita);
						location.setTypeface(escrita);
						
					}else if (fontSelected.equals("6")) {
						
						Typeface cincoacordo = Typeface.createFromAsset(context.getAssets(), "cincoacordo.otf");
						
						text.setTypeface(cincoacordo);
						number.setTypeface(cincoacordo);
						location.setTypeface(cincoacordo);
						
					}else if (fontSelected.equals("7")) {
						
						Typeface acucar = Typeface.createFromAsset(context.getAssets(), "6acucar.ttf");
						
						text.setTypeface(acucar);
						number.setTypeface(acucar);
						location.setTypeface(acucar);
						
					}else if (fontSelected.equals("8")) {
						
						Typeface droidserif = Typeface.createFromAsset(context.getAssets(), "7droidserif.ttf");
						
						text.setTypeface(droidserif);
						number.setTypeface(droidserif);
						location.setTypeface(droidserif);
						
					}else if (fontSelected.equals("9")) {
						
						Typeface escrevendonapraia = Typeface.createFromAsset(context.getAssets(), "8escrevendonapraia.otf");
						
						text.setTypeface(escrevendonapraia);
						number.setTypeface(escrevendonapraia);
						location.setTypeface(escrevendonapraia);
						
					}else if (fontSelected.equals("10")) {
						
						Typeface escrita2 = Typeface.createFromAsset(context.getAssets(), "9escrita.ttf");
						
						text.setTypeface(escrita2);
						number.setTypeface(escrita2);
						location.setTypeface(escrita2);
						
					}else if (fontSelected.equals("11")) {
						
						Typeface impacto = Typeface.createFromAsset(context.getAssets(), "10impacto.ttf");
						
						text.setTypeface(impacto);
						number.setTypeface(impacto);
						location.setTypeface(impacto);
						
					}else if (fontSelected.equals("12")) {
						
						Typeface incredible = Typeface.createFromAsset(context.getAssets(), "11incredible.otf");
						
						text.setTypeface(incredible);
						number.setTypeface(incredible);
						location.setTypeface(incredible);
						
					}else if (fontSelected.equals("13")) {
						
						Typeface robo = Typeface.createFromAsset(context.getAssets(), "12eroboblack.ttf");
						
						text.setTypeface(robo);
						number.setTypeface(robo);
						location.setTypeface(robo);
						
					}else if (fontSelected.equals("14")) {
						
						Typeface sejabemvindo = Typeface.createFromAsset(context.getAssets(), "13sejabemvindo.ttf");
						
						text.setTypeface(sejabemvindo);
						number.setTypeface(sejabemvindo);
						location.setTypeface(sejabemvindo);
						
					}
				}
				
			}catch (StringIndexOutOfBoundsException e) {e.printStackTrace();}
		
		}catch (ArrayIndexOutOfBoundsException e) {
			// An out-of-range book index throws before any view is set, so the row keeps its
			// earlier content.
			e.printStackTrace();
		}catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
