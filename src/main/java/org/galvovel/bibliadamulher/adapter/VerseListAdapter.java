/*
 * Displays the verses of the current chapter as list rows and reads the current book and chapter,
 * font size and book names from static fields of Mulher_Biblia_main. The constructor keeps the
 * caller's list as the shared verses list and a private copy in allVerses. refreshVerses,
 * loadChapterList and loadVerseNumbers filter that copy into the shared lists that other code
 * reads. When getView inflates a new row, it loads heading files from the cache directory once per
 * book and shows a heading above each verse whose chapter and verse match. Each row's popup menu
 * saves favorites and notes through the two database helpers, shares the verse, or opens a web
 * search.
 */
package org.galvovel.bibliadamulher.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.galvovel.bibliadamulher.Mulher_Biblia_main;
import org.galvovel.bibliadamulher.R;
import org.galvovel.bibliadamulher.model.BibleDbHelper;
import org.galvovel.bibliadamulher.model.Book;
import org.galvovel.bibliadamulher.model.Heading;
import org.galvovel.bibliadamulher.model.NotesDatabase;
import org.galvovel.bibliadamulher.model.Verse;
import org.galvovel.bibliadamulher.mulher_util.AppConstants;

import static org.galvovel.bibliadamulher.Mulher_Biblia_main.bookNames;
import static org.galvovel.bibliadamulher.Mulher_Biblia_main.currentBook;
import static org.galvovel.bibliadamulher.Mulher_Biblia_main.currentChapter;
import static org.galvovel.bibliadamulher.Mulher_Biblia_main.fontSize;

/**
 * A custom adapter for creating the list for the passages in a chapter.
 */
public class VerseListAdapter extends BaseAdapter {

	/**
	 * The caller's list object itself, not a copy, so refreshVerses rewrites the list the caller
	 * passed in; getCount, getItem and getView all read it.
	 */
	public static List<Verse> verses;
	/**
	 * Static, so each new adapter replaces the inflater that every existing instance uses.
	 */
	private static LayoutInflater inflater;
	/**
	 * Private copy of every verse taken in the constructor; it is the source for all filtering, so
	 * clearing verses never loses data.
	 */
	private ArrayList<Verse> allVerses;
	/**
	 * These three static lists are replaced with new empty lists by each constructor call, so a
	 * new adapter resets what other code reads from them.
	 */
	public static ArrayList<String> chapters;
	public static ArrayList<String> chapterOptions;
	public static ArrayList<String> verseNumbers;
	/**
	 * Row position of the verse chosen for sharing, set just before Mulher_Biblia_main.shareVerse
	 * is called.
	 */
	public static int selectedVerse;
	Context context;
	int selectedIndex = 0;

	/**
	 * Both helpers are rebuilt from the adapter's context each time getView inflates a new row,
	 * and the note and favorite actions use whichever pair was built last.
	 */
	NotesDatabase notesDb = new NotesDatabase(context);
	BibleDbHelper favoritesDb = new BibleDbHelper(context);
	EditText noteEditText;
	FloatingActionButton noteSaveButton;
	int unusedCount = 0;
	String testament;
	String bookCode;
	/**
	 * Shared by every item in parseChapterTitles; an item without one of these tags keeps the
	 * value left by the previous item.
	 */
	String titleText;
	String subtitleText;
	String footerText;
	/**
	 * Headings for the book in loadedBook; may be null when no file existed for that book.
	 */
	List<Heading> chapterTitles;
	/**
	 * Number of the book whose headings were last loaded; starts at 0, so the first inflated row
	 * loads headings for any book other than 0.
	 */
	int loadedBook = 0;
	String generalTitleText;
	String generalSubtitleText;
	String generalReferenceText;
	String generalHeadingText;
	List<Heading> generalTitles;
	/**
	 * Set to 1 after the first Portuguese load attempt, even when the file is missing, so the
	 * general titles are read at most once per adapter.
	 */
	int generalTitlesLoaded = 0;
	Dialog noteDialog;
	Book currentNote;
	SharedPreferences preferences;
	Verse currentFavorite;
	int pendingIndex;
	int unusedFlag = 0;

	/**
	 * A custom adapter for creating the list for the passages in a chapter.
	 * @param context The current context.
	 * @param allverses, A list of verses.
	 */
	public VerseListAdapter(Context context, List<Verse> allverses) {
		this.context = context;

		// The static field is overwritten, so the last adapter created decides what all instances
		// display.
		VerseListAdapter.verses = allverses;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Copying here keeps the full data set alive once refreshVerses clears verses.
		allVerses = new ArrayList<>();
		chapters = new ArrayList<>();
		chapterOptions = new ArrayList<>();
		verseNumbers = new ArrayList<>();
		allVerses.clear();
		allVerses.addAll(allverses);
		selectedIndex = 0;
	}

	/**
	 * Holds the row's child views and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	public static class ViewHolder {
		public TextView titleView;
		public TextView idView;
		public TextView optionView;
		public TextView titlesView;
		public TextView subtitleView;
		public LinearLayout layout;

	}

	// parses the xml of the passage titles
	private void parseChapterTitles(File listing) {

		// Empties the old list before a new one replaces it, so any other holder of the old
		// reference sees it empty.
		if (chapterTitles != null) {

			chapterTitles.clear();
		}

		chapterTitles = new ArrayList<>();
		try {

			BufferedReader in = new BufferedReader(new FileReader(listing));
			int itemMarker = 0; // used to track when a heading starts and ends
			while (true) {
				boolean iType = false;
				// Reads the file one line at a time, so each tag this parser recognises must sit
				// on a line of its own; a line containing several tags matches several branches at
				// once.
				String myLine = in.readLine();

				if (myLine == null) {
					break;
				}
				Heading chapTitles = new Heading(); // store titles for
																// quick
																// reference
				if (myLine.startsWith(AppConstants.bookOpenTag)) {
					// replaceAll treats each tag as a regular expression, so the tags in
					// AppConstants are used as patterns and not as literal text.
					myLine = myLine.replaceAll(AppConstants.bookOpenTag, "");
				}
				if (myLine.startsWith(AppConstants.bookCloseTag)) {
					myLine = myLine.replaceAll(AppConstants.bookCloseTag, "");
				}
				// an item tag starts a new heading entry
				if (myLine.contains(AppConstants.itemOpenTag)) {
					// After an item open tag the line is skipped, and only lines that come after
					// it count toward the fields.
					itemMarker = 1;
					continue;
				}
				// read the titles first
				if (myLine.contains(AppConstants.titleOpenTag)
						&& itemMarker == 1) {
					// The title is stored untrimmed, unlike the chapter and verse values, which
					// are trimmed because getView parses them as integers.
					titleText = myLine.replaceAll(AppConstants.titleOpenTag,
							"");
					titleText = titleText.replaceAll(
							AppConstants.titleCloseTag, "");
				}

				// read the subtitles
				if (myLine.contains(AppConstants.chapterOpenTag)
						&& itemMarker == 1) {
					subtitleText = myLine.replaceAll(
							AppConstants.chapterOpenTag, "");
					subtitleText = subtitleText.replaceAll(
							AppConstants.chapterCloseTag, "");
					subtitleText = subtitleText.trim();

				}
				// read the reference
				if (myLine.contains(AppConstants.versionOpenTag)
						&& itemMarker == 1) {
					footerText = myLine.replaceAll(
							AppConstants.versionOpenTag, "");
					footerText = footerText.replaceAll(
							AppConstants.versionCloseTag, "");
					footerText = footerText.trim();

				}
				// close items and insert title, subtitle and verse number
				if (myLine.contains(AppConstants.itemCloseTag) && itemMarker == 1) {
					// A Heading is added only on the item close tag. With the values title, 3 and
					// 16 it later shows above the row at position 15 of chapter 3.
					chapTitles.setTitle(titleText);
					chapTitles.setChapter(subtitleText);
					chapTitles.setVerse(footerText);
					iType = true;
					itemMarker = 0;
					Log.e("line", titleText + " /" + subtitleText + " /" + footerText);
				}

				if (iType) {
					chapterTitles.add(chapTitles);

				}

			}

			in.close();
		} catch (java.io.IOException e) {

			// A read error ends parsing, and the headings already added stay in chapterTitles.
			Toast.makeText(context, "Exceptios", Toast.LENGTH_SHORT).show();

		}

	}
	// parses the xml of the general titles
	private void parseGeneralTitles(File listing) {

		if (generalTitles != null) {

			generalTitles.clear();
		}

		generalTitles = new ArrayList<Heading>();
		try {

			BufferedReader in = new BufferedReader(new FileReader(listing));
			int itemMarker = 0; // used to track when a heading starts and ends
			while (true) {
				boolean iType = false;
				String myLine = in.readLine();

				if (myLine == null) {
					break;
				}
				Heading chapTitles = new Heading(); // store titles for
				// quick
				// reference
				if (myLine.startsWith(AppConstants.bookOpenTag)) {
					myLine = myLine.replaceAll(AppConstants.bookOpenTag, "");
				}

				if (myLine.startsWith(AppConstants.bookCloseTag)) {
					myLine = myLine.replaceAll(AppConstants.bookCloseTag, "");
				}
				// an item tag starts a new heading entry
				if (myLine.contains(AppConstants.itemOpenTag)) {
					itemMarker = 1;
					continue;
				}

				// This line carries the book number; getView parses it with Integer.parseInt to
				// match a title to currentBook.
				if (myLine.contains(AppConstants.bookOpenTagPt)
						&& itemMarker == 1) {

					generalHeadingText = myLine.replaceAll(
							AppConstants.bookOpenTagPt, "");
					generalHeadingText = generalHeadingText.replaceAll(
							AppConstants.bookCloseTagPt, "");

				}

				// read the titles first
				if (myLine.contains(AppConstants.titleOpenTag)
						&& itemMarker == 1) {
					generalTitleText = myLine.replaceAll(
							AppConstants.titleOpenTag, "");
					generalTitleText = generalTitleText.replaceAll(
							AppConstants.titleCloseTag, "");
				}

				// read the subtitles
				if (myLine.contains(AppConstants.chapterOpenTag)
						&& itemMarker == 1) {
					generalSubtitleText = myLine.replaceAll(
							AppConstants.chapterOpenTag, "");
					generalSubtitleText = generalSubtitleText.replaceAll(
							AppConstants.chapterCloseTag, "");
					generalSubtitleText = generalSubtitleText.trim();
				}
				// read the reference
				if (myLine.contains(AppConstants.versionOpenTag)
						&& itemMarker == 1) {
					generalReferenceText = myLine.replaceAll(
							AppConstants.versionOpenTag, "");
					generalReferenceText = generalReferenceText.replaceAll(
							AppConstants.versionCloseTag, "");
					generalReferenceText = generalReferenceText.trim();
				}
				// close items and insert title, subtitle and verse number
				if (myLine.contains(AppConstants.itemCloseTag) && itemMarker == 1) {
					chapTitles.setTitle(generalTitleText);
					// Unlike chapter headings, general titles also record the book, because one
					// general file covers every book.
					chapTitles.setBook(generalHeadingText);
					chapTitles.setChapter(generalSubtitleText);
					chapTitles.setVerse(generalReferenceText);
					iType = true;
					itemMarker = 0;
					Log.e("line", generalTitleText + " /" + generalSubtitleText + " /" + generalReferenceText);
				}

				if (iType) {
					generalTitles.add(chapTitles);
				}

			}

			in.close();
		} catch (java.io.IOException e) {

			// As in parseChapterTitles, items parsed before the error are kept.
			Toast.makeText(context, "Exceptios", Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Show dialog for adding notes
	 * 
	 * @param book - Book id
	 * @param chapter -  Chapter number
	 * @param verse  - Verse number
	 * @param verseText  - Verse text
	 */
	public void showNoteDialog(final String book, final String chapter,
                               final String verse, final String verseText) {

		// A new dialog is built on every call; the listener below captures the arguments, and
		// dismissal happens only after a save path finishes.
		noteDialog = new Dialog(context);
		noteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		noteDialog.setContentView(R.layout.mulher_custom_notes);
		noteEditText = (EditText) noteDialog.findViewById(R.id.edtnote);
		noteSaveButton = (FloatingActionButton) noteDialog.findViewById(R.id.fabnote);
		noteSaveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				final String note = noteEditText.getText().toString();
				// An empty note sets an error on the field and leaves the dialog open without
				// touching the database.
				if (note.isEmpty()) {
					noteEditText.setError(context.getResources().getString(R.string.anotalgo));
				} else {

					try{

						// Throws when the table has no row with id 1. In that case a new Book
						// carries the note.
						currentNote = notesDb.getVerseById(1);

					}catch (android.database.CursorIndexOutOfBoundsException e){

						e.printStackTrace();
						currentNote = new Book();

					}

					// findText returning the note itself means the same note text already exists.
					if (notesDb.findText(note, context).equals(note)) {
						e.f.a.a.b.d(context, context.getResources().getString(R.string.notaexis),
								e.f.a.a.b.h, 3).show();

						// For a duplicate note in a non-empty table, the verse text must also be
						// found; if it is not, the handler returns and the dialog stays open.
						if (notesDb.getAllVerses().size() != 0) {

							if (!notesDb.findText(verseText, context).contains(verseText)) {
								return;
							}

							// Reuses the Book read for id 1, or the new Book from the catch, and
							// fills it with this verse before addVerse.
							currentNote.setBookName(book);

							currentNote.setChapter(chapter);
							currentNote.setVerse(verse);
							currentNote.setText(verseText);
							currentNote.setNote(note);
							notesDb.addVerse(currentNote);
							e.f.a.a.b.d(context, context.getResources().getString(R.string.alterada),
									e.f.a.a.b.h, 0).show();

						} else {

							// With an empty table, onUpgrade is called on the writable database
							// before the first insert.
							notesDb.onUpgrade(notesDb.getWritableDatabase(), 1, 2);
							Book nt = new Book(book, chapter,
									verse, verseText, note);

							notesDb.addVerse(nt);
							e.f.a.a.b.d(context, context.getResources().getString(R.string.notasuce),
									e.f.a.a.b.h, 1).show();
						}

					} else {

						// Both branches insert the same new Book; only the empty-table case calls
						// onUpgrade first.
						if (notesDb.getAllVerses().size() == 0) {

							notesDb.onUpgrade(notesDb.getWritableDatabase(), 1, 2);

							Book nts = new Book(book, chapter,
									verse, verseText, note);
							notesDb.addVerse(nts);
						} else {

							Book nts = new Book(book, chapter,
									verse, verseText, note);
							notesDb.addVerse(nts);
						}

						e.f.a.a.b.d(context, context.getResources().getString(R.string.notasuce),
								e.f.a.a.b.h, 1).show();

					}

					// Reached only after a save; the early return and the empty-note error skip
					// it.
					noteDialog.dismiss();
				}

			}

		});

		noteDialog.show();
	}

	/**
	 * Add a verse to favorites
	 * 
	 * @param favoriteText	- Favorite text
	 * @param bookName	- Book id
	 * @param chapter	- Chapter number
	 * @param verse	- Verse number
	 */
	public void addFavorite(final String favoriteText, String bookName,
							String chapter, String verse) {

		try{

			// The value read here is stored in currentFavorite but is not used further in this
			// method; a missing row 1 only prints the stack trace.
			currentFavorite = favoritesDb.getVerseById(1);

		}catch (android.database.CursorIndexOutOfBoundsException e){

			e.printStackTrace();

		}

		// A result equal to the verse text counts as already saved, and nothing is inserted.
		if (favoritesDb.findVerseText(favoriteText, context).equals(favoriteText)) {
			e.f.a.a.b.d(context, context.getResources().getString(R.string.existe),
					e.f.a.a.b.h, 3).show();
		} else {

			// For the first favorite, onUpgrade runs on the writable database before the insert.
			// Every favorite is created with the id string 0.
			if (favoritesDb.getAllBooks().size() == 0) {
				favoritesDb.onUpgrade(favoritesDb.getWritableDatabase(), 1, 2);
				Verse favorito = new Verse("0", bookName, chapter, verse, favoriteText);
				favoritesDb.insertBook(favorito);
				e.f.a.a.b.d(context, context.getResources().getString(R.string.favsuce),
						e.f.a.a.b.h, 1).show();

			} else {

				// This second check uses contains and not equals, so text found inside a longer
				// stored text also blocks the insert.
				if (favoritesDb.findVerseText(favoriteText, context).contains(favoriteText)) {

					e.f.a.a.b.d(context, context.getResources().getString(R.string.existe),
							e.f.a.a.b.h, 0).show();

				} else {
					Verse favorito = new Verse("0", bookName, chapter, verse, favoriteText);
					favoritesDb.insertBook(favorito);
					e.f.a.a.b.d(context, context.getResources().getString(R.string.favsuce),
							e.f.a.a.b.h, 1).show();
				}

			}

		}

	}

	/**
	 * Rebuild the list of verses of the current chapter and the chapters of the current book
	 */
	public void refreshVerses() {

		// Callers set currentBook and currentChapter before calling this; the list is then
		// refilled from allVerses and notifyDataSetChanged redraws it.
		verses.clear();
		chapters.clear();
		// Books and chapters are compared as decimal strings, so book 1, chapter 3 matches only
		// the values 1 and 3 and not 01 or 03.
		for (Verse allverse : allVerses) {
			if (allverse.getBook().toLowerCase(Locale.getDefault())
					.equals(String.valueOf(currentBook))) {
				if (allverse.getChapter().toLowerCase(Locale.getDefault())
						.equals(String.valueOf(currentChapter))) {
					verses.add(allverse);
				}
			}
			if (allverse.getBook().toLowerCase(Locale.getDefault())
					.equals(String.valueOf(currentBook))) {
				// One entry is added per verse, not per chapter: a book whose chapter 1 has 31
				// verses adds 1 thirty-one times, in allVerses order.
				chapters.add(allverse.getChapter());
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Get the list of chapters in a passage
	 */
	public void loadChapterList() {
		// Same filter as the chapters part of refreshVerses, with the same one-entry-per-verse
		// repetition, but it does not notify the list.
		chapterOptions.clear();
		for (Verse allverse : allVerses) {
			if (allverse.getBook().toLowerCase(Locale.getDefault())
					.equals(String.valueOf(currentBook))) {
				chapterOptions.add(allverse.getChapter());
			}

		}
	}

	/**
	 * Load the chapter verses
	 */
	public void loadVerseNumbers() {

		// Collects the verse numbers of the current book and chapter without changing verses or
		// redrawing.
		verseNumbers.clear();
		for (Verse allverse : allVerses) {
			if (allverse.getBook().toLowerCase(Locale.getDefault())
					.equals(String.valueOf(currentBook))) {
				if (allverse.getChapter().toLowerCase(Locale.getDefault())
						.equals(String.valueOf(currentChapter))) {
					verseNumbers.add(allverse.getVerseNumber());

				}
			}

		}

	}

	@Override
	public int getCount() {
		// Counts the filtered list, so the row count follows the last refreshVerses.
		return verses.size();
	}

	@Override
	public Object getItem(int position) {
		return verses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change whenever verses is refilled.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final View vi;
		// All setup below, including loading heading files, runs only when a new row is inflated,
		// not when a row is recycled.
		if (convertView == null) {

			boolean isPort = Locale.getDefault().getLanguage()
					.equals("pt");
			boolean isEn = Locale.getDefault().getLanguage()
					.equals("en");

			vi = inflater.inflate(R.layout.mulher_list_row_tops_dia,
					null);
			// These helpers take the place of the ones used by addFavorite and showNoteDialog.
			notesDb = new NotesDatabase(context);
			favoritesDb = new BibleDbHelper(context);
		
			ViewHolder holder = new ViewHolder();
			holder.titleView = vi.findViewById(R.id.title);
			holder.idView = vi.findViewById(R.id.tvid);
			holder.optionView = vi.findViewById(R.id.txtopt);
			holder.layout = vi.findViewById(R.id.lltext);
			holder.titlesView = vi.findViewById(R.id.txtitulos);
			holder.subtitleView = vi.findViewById(R.id.subt);
			vi.setTag(holder);
			try {
				// Headings are reloaded only when the book changes, and any exception during
				// loading is printed and ignored.
				if (loadedBook != currentBook) {
					// The previous book's titles go, also when this book has no title file.
					chapterTitles = null;

					// Books numbered up to 39 take the letter O and higher numbers take N; this
					// letter is the last part of the file name.
					if (currentBook <= 39) {
						testament = "O";
					} else {
						testament = "N";
					}

					// Pads to two digits: book 5 gives 05 and the file 05O.xml, book 43 gives
					// 43N.xml.
					if (currentBook <= 9) {
						bookCode = "0"
								+ String.valueOf(currentBook);

					} else {
						bookCode = String.valueOf(currentBook);
					}

					// Only Portuguese and English locales load chapter headings, and only
					// Portuguese loads the general titles; other languages load neither.
					if (isPort) {

						if (generalTitlesLoaded == 0) {

							File generalTitlesFile = new File(context.getCacheDir() + "/titulospt.xml");
							if (generalTitlesFile.exists()) {
								parseGeneralTitles(generalTitlesFile);
								Log.e("titulossize2", String.valueOf(generalTitles.size()));
							}

							// Set even when the file is absent, which leaves generalTitles null.
							generalTitlesLoaded = 1;
						}

						File file = new File(context.getCacheDir() + "/PT/" + bookCode
								+ testament + ".xml");
						if (file.exists()) {
							parseChapterTitles(file);
							Log.e("titulossize", String.valueOf(chapterTitles.size()));
						}
					} else if (isEn) {
						File file = new File(context.getCacheDir() + "/EN/" + bookCode
								+ testament + ".xml");
						if (file.exists()) {
							parseChapterTitles(file);
							Log.e("titulossize", String.valueOf(chapterTitles.size()));
						}
					}

					// Recorded after the attempt, so a missing file for this book is not looked up
					// again until the book changes.
					loadedBook = currentBook;
				}
			} catch (Exception e) {

				e.printStackTrace();

			}

		} else {
			vi = convertView;

		}
		ViewHolder holder = (ViewHolder) vi.getTag();
	TextView titleView = holder.titleView;
		TextView idView = holder.idView;
	 	TextView titlesView = holder.titlesView;
		TextView subtitleView = holder.subtitleView;
		final TextView optionView = holder.optionView;

		final Verse verse = verses.get(position);
		// Font size 14 gives 0, and font size 18 gives -4; the offset shifts the verse number
		// sizes set below.
		int counter = 14 - Mulher_Biblia_main.fontSize;

		//Append titles and subtitles
		try {
			// A null list or a value that does not parse as an integer ends the loop in the catch.
			// Each non-matching heading hides the view, and the first match shows it and stops.
			for (int k = 0; k < chapterTitles.size(); k++) {
				String rtitle = chapterTitles.get(k).getTitle().trim();
				int c_chapter = Integer.parseInt(chapterTitles.get(k).getChapter().trim());
				int c_number = Integer.parseInt(chapterTitles.get(k).getVerse().trim());

				// The position is zero-based, so verse 1 is row 0 and a heading for verse 16
				// appears on row 15.
				if ((currentChapter == c_chapter) && (c_number == position + 1)) {

					titlesView.setVisibility(View.VISIBLE);
					titlesView.setText(rtitle);

					break;
				} else {

					titlesView.setVisibility(View.GONE);

				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}


		try {
			// The same matching as above, with the book number added, and the same exit through
			// the catch when generalTitles is still null.
			for (int k = 0; k < generalTitles.size(); k++) {
				String gstitle = generalTitles.get(k).getTitle().trim();
				int c_chapter = Integer.parseInt(generalTitles.get(k).getChapter().trim());
				int c_number = Integer.parseInt(generalTitles.get(k).getVerse().trim());
				int c_book = Integer.parseInt(generalTitles.get(k).getBook().trim());


				if ((currentBook == c_book) && (currentChapter == c_chapter) && (c_number == position + 1)) {

					subtitleView.setVisibility(View.VISIBLE);
					subtitleView.setText(gstitle);

					break;
				} else {

					subtitleView.setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		//Show popup menu
		optionView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Book numbers start at 1: verse book 1 gives the id string 0 and bookNames[0].
				final String book_id = String.valueOf((Integer
						.valueOf(verse.getBook()) - 1));
				final String verse_book = bookNames[Integer.parseInt(verse
						.getBook()) - 1];
				final String verse_chapter = verse.getChapter();
				final String number = verse.getVerseNumber();
				final String text = verse.getText();

				PopupMenu popup = new PopupMenu(context, optionView);
				popup.inflate(R.menu.menu_lat);

				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
							case R.id.action_fav:

								addFavorite(text, book_id, verse_chapter, number);
								break;
							case R.id.action_share:

							{
								// The position is stored in the static field before shareVerse
								// runs; it is the only value passed for sharing here.
								selectedVerse = position;
								Mulher_Biblia_main.shareVerse();
								break;

							}
							case R.id.action_note:
								showNoteDialog(book_id, verse_chapter, number,
										text);
								break;


							case R.id.action_pesq:
								// Builds a query from the book name, chapter and verse, such as a
								// name followed by 3.16, prefixed with the localized bible string,
								// and opens it in a browser view intent.
								String pesquisa = verse_book + " " + verse_chapter + "." + number;
								String bible =  context.getResources().getString(R.string.bible);
								Intent it = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://www.google.com.br/search?q="
												+ bible + " " + pesquisa));
								context.startActivity(it);


								break;

						}
						// Returns false for every item, including the ones handled above.
						return false;
					}
				});

				popup.show();

			}

		});

		// The first row's verse number is set large: with font size 14 it is 53 sp and other rows
		// get 18 sp, and with font size 18 it is 57 and 22.
		if (position == 0) {

			idView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (53 - counter));
		} else {
			idView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (18 - counter));
		}

		// The font preference is read again on every bind, so a change applies to rows as they are
		// redrawn.
		preferences = context.getApplicationContext().getSharedPreferences(
				"biblia", 0);

		String selectedFont = preferences.getString("font", null);

		// No stored value and the value 1 both use the default typeface; values from 2 to 14 load
		// an asset font, and any other value leaves the typeface the row already had.
		if (selectedFont == null) {
			idView.setTypeface(Typeface.DEFAULT);
			titleView.setTypeface(Typeface.DEFAULT);

		} else if (selectedFont.equals("1")) {

			idView.setTypeface(Typeface.DEFAULT);
			titleView.setTypeface(Typeface.DEFAULT);

		} else if (selectedFont.equals("2")) {

			// createFromAsset runs on each bind and builds a new Typeface for each row drawn.
			Typeface m = Typeface.createFromAsset(context.getAssets(),
					"default.ttf");
			idView.setTypeface(m);
			titleView.setTypeface(m);

		} else if (selectedFont.equals("3")) {

			Typeface m = Typeface.createFromAsset(context.getAssets(), "defaultbold.otf");
			idView.setTypeface(m);
			titleView.setTypeface(m);

		} else if (selectedFont.equals("4")) {

			Typeface m = Typeface.createFromAsset(context.getAssets(),
					"font_um.otf");
			idView.setTypeface(m);
			titleView.setTypeface(m);

		} else if (selectedFont.equals("5")) {

			Typeface m = Typeface.createFromAsset(context.getAssets(),
					"escrita.ttf");
			idView.setTypeface(m);
			titleView.setTypeface(m);

		} else if (selectedFont.equals("6")) {

			Typeface m = Typeface.createFromAsset(context.getAssets(),
					"cincoacordo.otf");
			idView.setTypeface(m);
			titleView.setTypeface(m);

		} else if (selectedFont.equals("7")) {

			Typeface m = Typeface.createFromAsset(context.getAssets(),
					"6acucar.ttf");
			idView.setTypeface(m);
			titleView.setTypeface(m);

		} else if (selectedFont.equals("8")) {

			Typeface m = Typeface.createFromAsset(context.getAssets()
					, "7droidserif.ttf");
			idView.setTypeface(m);
			titleView.setTypeface(m);

		} else if (selectedFont.equals("9")) {

			Typeface m = Typeface.createFromAsset(context.getAssets(),
					"8escrevendonapraia.otf");
			idView.setTypeface(m);
			titleView.setTypeface(m);

		} else if (selectedFont.equals("10")) {

			Typeface m = Typeface.createFromAsset(context.getAssets(),
					"9escrita.ttf");
			idView.setTypeface(m);
			titleView.setTypeface(m);

		} else if (selectedFont.equals("11")) {

			Typeface m = Typeface.createFromAsset(context.getAssets(),
					"10impacto.ttf");
			idView.setTypeface(m);
			titleView.setTypeface(m);

		} else if (selectedFont.equals("12")) {

			Typeface m = Typeface.createFromAsset(context.getAssets(),
					"11incredible.otf");
			idView.setTypeface(m);
			titleView.setTypeface(m);

		} else if (selectedFont.equals("13")) {

			Typeface m = Typeface.createFromAsset(context.getAssets(),
					"12eroboblack.ttf");
			idView.setTypeface(m);
			titleView.setTypeface(m);

		} else if (selectedFont.equals("14")) {

			Typeface m = Typeface.createFromAsset(context.getAssets(),
					"13sejabemvindo.ttf");
			idView.setTypeface(m);
			titleView.setTypeface(m);

		}

		// The verse text follows the global font size directly, while the verse number sizes come
		// from the offset above.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		titleView.setText(verse.getText());
		idView.setText(verse.getVerseNumber() + " ");

		return vi;
	}

	/**
	 * Calls Looper.prepare on the AsyncTask worker thread only when that thread has no Looper yet,
	 * because preparing twice throws; onPostExecute adds nothing to the base behaviour.
	 */
	@SuppressLint("StaticFieldLeak")
	public class LooperPrepareTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			if (Looper.myLooper() == null) {

				if (Looper.myLooper() == null) {

					Looper.prepare();

				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}

}
