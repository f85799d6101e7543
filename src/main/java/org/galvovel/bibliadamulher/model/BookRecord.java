package org.galvovel.bibliadamulher.model;

/**
 * Holds the same fields as BookEntry, but its constructor also takes the position.
 */
public class BookRecord {

    public BookRecord() {
    }

    /**
     * author and description are assigned to themselves and remain null. Set them through the
     * setters.
     */
    public BookRecord(int position, String title) {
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
