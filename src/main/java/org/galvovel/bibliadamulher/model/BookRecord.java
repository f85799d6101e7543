/*
 * Mutable holder that pairs an int image value with a title, plus an author and a description,
 * each with a getter and a setter.
 */
package org.galvovel.bibliadamulher.model;

/**
 * One row of the settings list: its icon (a drawable id) and title.
 */
public class BookRecord {

    public BookRecord() {
    }

    /**
     * Only image and title come from the arguments; author and description stay null until their
     * setters are called.
     */
    public BookRecord(int image, String title) {
        this.title = title;
        this.image = image;
        this.author = author;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getImage() {
        return image;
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

    public void setImage(int image) {
        this.image = image;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String  title;
    private String  author;
    private int     image;
    private String  description;
    private double  rating;
}
