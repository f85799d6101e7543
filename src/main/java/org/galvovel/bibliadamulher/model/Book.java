package org.galvovel.bibliadamulher.model;

/**
 * One note: the verse it belongs to (bookName holds the 0-based book number), the verse text and
 * the note itself. The id is the row id in NotesDatabase.
 */
public class Book {

    /**
     * Stays 0 unless setId is called; the five-argument constructor leaves it unset.
     */
    private int id;
    /**
     * Holds a number as text: clickItem parses it and adds 1.
     */
    private String bookName;
    private String chapter;
    private String verse;
    private String text;
    private String note;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public Book() {
    }

    public Book(String bookName, String chapter, String verse, String text, String note) {
        this.bookName = bookName;
        this.chapter = chapter;
        this.verse = verse;
        this.text = text;
        this.note = note;
    }

    public int getId() {
        return id;
    }

    public String getBookName() {
        return bookName;
    }

    public String getChapter() {
        return chapter;
    }

    public String getVerse() {
        return verse;
    }

    public String getText() {
        return text;
    }

    public String getNote() {
        return note;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setVerse(String verse) {
        this.verse = verse;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
