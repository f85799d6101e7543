/*
 * Holds a publication's title, subtitle, author, edition and price; from outside, only the title
 * can be read or written.
 */
package org.galvovel.bibliadamulher.model;

public class Publication {

    public Publication() {
    }

    /**
     * The argument sets only the title; the other fields keep their default values.
     */
    public Publication(String title) {
        this.title = title;
        this.subtitle = subtitle;
        this.author = author;
        this.edition = edition;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private double price;
    private String title;           // título
    private String subtitle;        // subtítulo
    private String author;          // autora
    private String edition;         // edição
}
