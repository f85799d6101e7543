package org.galvovel.bibliadamulher.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * SQLite helper for the "notas" database; every row of table "biblia" is one verse with its book,
 * chapter, verse number, text and note, all stored as TEXT.
 */
public class NotesDatabase extends SQLiteOpenHelper {
	
	// Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    public static final String DATABASE_NAME = "notas";	 
    // Books table name
    private static final String TABLE_NAME = "biblia";
	
    // Books Table Columns names
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_BOOK = "livro";
    private static final String COLUMN_CHAPTER = "capitulo";
    private static final String COLUMN_VERSE = "versiculo";
    private static final String COLUMN_TEXT = "texto";
    private static final String COLUMN_NOTE = "nota";
    
    /**
     * Order matters: getVerseById reads the cursor by index, so 0 is id and 5 is note.
     */
    private static final String[] COLUMNS = {COLUMN_ID, COLUMN_BOOK, COLUMN_CHAPTER, COLUMN_VERSE, COLUMN_TEXT, COLUMN_NOTE};
 
	/**
	 * Holds the result of the most recent findText call and is overwritten on every call.
	 */
	String lastText;
    
    public NotesDatabase (Context context) {
        // The null factory means the default cursor factory is used. Raising DATABASE_VERSION
        // makes onUpgrade run on existing installs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names here are literals and must stay in step with the COLUMN_ constants used by
        // the queries.
        String CREATE_BOOK_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, " 
                + "livro TEXT, " 
        		+ "capitulo TEXT, " 
                + "versiculo TEXT, " 
                + "texto TEXT, "
                + "nota TEXT )";
         
        // create books table
        db.execSQL(CREATE_BOOK_TABLE);
    }
 
    /**
     * Any version change drops the table and recreates it empty, so every stored verse and note is
     * lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
         
        // create fresh books table
        this.onCreate(db);    
    }
    //---------------------------------------------------------------------
    
    /**
     * CRUD operations (create "add", read "get", update, delete) + get all verses + search by text
     */
 
    public void addVerse(Book book){
           
        // Each call opens the database and closes it at the end, so a db reference must not be
        // kept past this method.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The id is not set here; AUTOINCREMENT assigns it, so book.getId() is ignored on insert.
        values.put(COLUMN_BOOK, book.getBookName());
    	values.put(COLUMN_CHAPTER, book.getChapter()); // get chapter 
        values.put(COLUMN_VERSE, book.getVerse()); // get verse
        values.put(COLUMN_TEXT, book.getText()); // get text
        values.put(COLUMN_NOTE, book.getNote()); // get note
        
        // 3. insert
        db.insert(TABLE_NAME, // table
                null, //nullColumnHack
                values); // key/value -> keys = column names/ values = column values
        
        // 4. close
        db.close(); 
    }
 
    /**
     * Precondition: a row with this id must exist. With no match the cursor is empty and getString
     * throws.
     */
    public Book getVerseById(int id){
       
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
         
        // 2. build query
        Cursor cursor = 
                db.query(TABLE_NAME, // a. table
                COLUMNS, // b. column names
                " id = ?", // c. selections 
                new String[] { String.valueOf(id) }, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit
         
        // 3. if we got results get the first one
        if (cursor != null)
            cursor.moveToFirst();
         
        // 4. build Book object
        Book book = new Book();
        // The id column is read as text and parsed back to int.
        book.setId(Integer.parseInt(cursor.getString(0)));
        book.setBookName(cursor.getString(1));	
        book.setChapter(cursor.getString(2));
        book.setVerse(cursor.getString(3));
        book.setText(cursor.getString(4));
        book.setNote(cursor.getString(5));
        cursor.close();
         
        // 5. return Book
        return book;
    }
    
    /**
     * Returns the text of the first row whose text contains the argument anywhere, matched with
     * LIKE. The context parameter is not used.
     */
    public String findText(String texto, Context context) {
 
        SQLiteDatabase db = this.getWritableDatabase();
         
        // The % and _ characters inside the argument act as LIKE wildcards, because only the
        // surrounding % marks are added.
        Cursor cursor =
                db.query(TABLE_NAME, // a. Table 
                new String[]{COLUMN_TEXT}, // b. Columns
                 COLUMN_TEXT+ " LIKE ?", // c. Columns for where clause
                new String[]{"%" + texto + "%"}, // d. Values for where clause (with wildcard % marks)
                null, // e. Groupby
                null, // f. Having
                null); // g. Order By
 
        if (cursor.moveToFirst()) {
            lastText = cursor.getString(0);
        }else{
        	// With no match a fixed marker string is returned in place of null, so callers compare
        	// against this value.
        	lastText = "!@#$%%";
        }
 
        
        cursor.close();
       return lastText;
    }
    	
    /**
     * Returns every row in insertion-independent table order, and an empty list when the table is
     * empty.
     */
    public List<Book> getAllVerses() {
        List<Book> verses = new LinkedList<Book>();
 
        // 1. build the query
        String query = "SELECT  * FROM " + TABLE_NAME;
 
        // 2. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
 
        // 3. go over each row, build book and add it to list
        Book book = null;
        // moveToFirst returns false on an empty cursor, which keeps the do-while from reading a
        // row that does not exist.
        if (cursor.moveToFirst()) {
            do {
            	book = new Book();
                book.setId(Integer.parseInt(cursor.getString(0)));
                book.setBookName(cursor.getString(1));
                book.setChapter(cursor.getString(2));
                book.setVerse(cursor.getString(3));
                book.setText(cursor.getString(4));
                book.setNote(cursor.getString(5));
                verses.add(book);
            } while (cursor.moveToNext());
        }
        cursor.close();
 
        // return books
        return verses;
    }
    
    // Updating single book
    public int updateVerse(Book book) {
 
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
 
        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        // Every column is overwritten, so a null field in the Book clears the stored value.
        values.put(COLUMN_BOOK, book.getBookName());
    	values.put(COLUMN_CHAPTER, book.getChapter()); // get chapter 
        values.put(COLUMN_VERSE, book.getVerse()); // get verse
        values.put(COLUMN_TEXT, book.getText()); // get text
        values.put(COLUMN_NOTE, book.getNote()); // get note
 
        // 3. updating row
        int i = db.update(TABLE_NAME, //table
                values, // column/value
                COLUMN_ID+" = ?", //selections
                new String[] { String.valueOf(book.getId()) }); //selection args
 
        // 4. close
        db.close();
 
        // The count of rows changed: 0 when no row has that id, 1 otherwise.
        return i;
 
    }
    
    // Deleting rows by book name
    public void deleteByBook(Book book) {
         
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
         
        // 2. delete
        db.delete(TABLE_NAME,
        		COLUMN_BOOK + " = ?" ,
        		new String[] { String.valueOf(book.getBookName()) });
         
        // 3. close
        db.close();
         

    }
    // Remove items by note
    public int deleteByNote(String note){

        // Removes every row whose note equals the argument exactly and returns how many were
        // deleted.
        SQLiteDatabase db = this.getWritableDatabase();

        // Binding null as an argument here makes the call throw, so a null note cannot be used to
        // match empty notes.
        return db.delete(TABLE_NAME, COLUMN_NOTE + " = ?", new String[] { note });

    }
    
}
