package org.galvovel.bibliadamulher.model;

/**
 * A heading of a title file: its text and the chapter and verse it stands above. Headings of the
 * general file (titulospt.xml) also carry the book number.
 */
public class Heading {

    /**
     * Every field is text and stays null until its setter runs.
     */
    private String title;
    private String chapter;
    private String verse;
    /**
     * Null unless setBook is called, which only headings of the general file need.
     */
    private String book;

    public String getTitle() {
        return title;
    }

    public String getChapter() {
        return chapter;
    }

    public String getVerse() {
        return verse;
    }

    public String getBook() {
        return book;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setVerse(String verse) {
        this.verse = verse;
    }

    public void setBook(String book) {
        this.book = book;
    }
}
