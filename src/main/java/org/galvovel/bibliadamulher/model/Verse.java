package org.galvovel.bibliadamulher.model;

/**
 * One verse of a version, every field a String. In the verse lists bookId is the two-digit book
 * number with "O" (books 1 to 39) or "N" appended, as the title files are named ("05O", "40N"),
 * and book is the 1-based book number; a favourite keeps its row id in bookId and the 0-based book.
 */
public class Verse {

    /**
     * Holds either a title-file id such as "05O" or, for a favourite, a row id. Know where a Verse
     * came from before parsing this.
     */
    private String bookId;
    /**
     * 1-based in the verse lists, 0-based in favourites: one field, two ranges.
     */
    private String book;
    private String chapter;
    private String verseNumber;
    private String text;

    public Verse(String bookId, String book, String chapter, String verseNumber, String text) {
        this.bookId = bookId;
        this.book = book;
        this.chapter = chapter;
        this.verseNumber = verseNumber;
        this.text = text;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBook() {
        return book;
    }

    public String getChapter() {
        return chapter;
    }

    public String getVerseNumber() {
        return verseNumber;
    }

    public String getText() {
        return text;
    }
}
