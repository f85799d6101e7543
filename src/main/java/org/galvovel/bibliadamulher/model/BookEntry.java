/*
 * Mutable holder for a book entry's title, author, position and description, each with a getter
 * and a setter.
 */
package org.galvovel.bibliadamulher.model;

public class BookEntry {

    public BookEntry() {
    }

    /**
     * Only the title comes from the argument. Author and description stay null, and position stays
     * 0, until their setters are called.
     */
    public BookEntry(String title) {
        this.title = title;
        this.position = position;
        this.author = author;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getPosition() {
        return position;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String  title;
    private String  author;
    private int     position;
    private String  description;
    private double  rating;
}
