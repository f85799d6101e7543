/*
 * Wraps one mutable String, which either constructor or setText() sets and getText() reads.
 */
package org.galvovel.bibliadamulher.model;

/**
 * One text message, which defaults to "txt".
 */
public class FileFormat {

    public FileFormat(){
        this.text = "txt";
    }

    public FileFormat(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String text;
}
