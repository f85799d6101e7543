package org.galvovel.bibliadamulher.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * SQLite helper for the "favoritos" database; every row of table "biblia" is one favourite verse
 * with its 0-based book, chapter, verse number and text, kept as NotesDatabase keeps notes.
 */
public class BibleDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade, which drops every saved favourite.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "favoritos";
    private static final String TABLE_NAME = "biblia";

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_BOOK = "livro";
    private static final String COLUMN_CHAPTER = "capitulo";
    private static final String COLUMN_VERSE = "versiculo";
    private static final String COLUMN_TEXT = "texto";

    /**
     * Order matters: fromCursor reads these by index 0 to 4.
     */
    private static final String[] COLUMNS = {COLUMN_ID, COLUMN_BOOK, COLUMN_CHAPTER, COLUMN_VERSE, COLUMN_TEXT};

    public BibleDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every value is TEXT, so book, chapter and verse come back as strings. The column names
        // here repeat the constants above and must match them.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ( "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "livro TEXT, "
                + "capitulo TEXT, "
                + "versiculo TEXT, "
                + "texto TEXT )");
    }

    /**
     * Drops the table and recreates it empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        this.onCreate(db);
    }

    /**
     * The row id comes from AUTOINCREMENT, so the verse's bookId is not stored.
     */
    public void insertBook(Verse verse) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Stored as given; favourites keep the 0-based book.
        values.put(COLUMN_BOOK, verse.getBook());
        values.put(COLUMN_CHAPTER, verse.getChapter());
        values.put(COLUMN_VERSE, verse.getVerseNumber());
        values.put(COLUMN_TEXT, verse.getText());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Precondition: a row with this id exists; otherwise the empty cursor throws
     * CursorIndexOutOfBoundsException.
     */
    public Verse getVerseById(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        try {
            cursor.moveToFirst();
            return fromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the text of the first favourite whose text contains the argument, or the same marker
     * as NotesDatabase.findText when none does. The context parameter is not used.
     */
    public String findVerseText(String text, Context context) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_TEXT}, COLUMN_TEXT + " LIKE ?",
                new String[]{"%" + text + "%"}, null, null, null);
        // No match never throws: moveToFirst is false and the marker is returned.
        String found = cursor.moveToFirst() ? cursor.getString(0) : "!@#$%%";
        cursor.close();
        return found;
    }

    public List<Verse> getAllBooks() {
        List<Verse> verses = new LinkedList<Verse>();
        SQLiteDatabase db = this.getWritableDatabase();
        // AUTOINCREMENT ids only grow, so favourites come back in the order they were saved.
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, COLUMN_ID);
        // An empty table gives an empty list, not null.
        while (cursor.moveToNext()) {
            verses.add(fromCursor(cursor));
        }
        cursor.close();
        return verses;
    }

    /**
     * Removes every favourite with exactly this text.
     */
    public int deleteVerseByText(String text) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed. Several favourites with the same text all go; the
        // result is 0 when none matched.
        return db.delete(TABLE_NAME, COLUMN_TEXT + " = ?", new String[]{text});
    }

    /**
     * Column 0, the row id, goes into Verse's bookId. Then come book, chapter, verse number and
     * text.
     */
    private static Verse fromCursor(Cursor cursor) {
        return new Verse(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                cursor.getString(3), cursor.getString(4));
    }
}
