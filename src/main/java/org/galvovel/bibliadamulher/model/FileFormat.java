package org.galvovel.bibliadamulher.model;

/**
 * Single format value, which defaults to "txt".
 */
public class FileFormat {

    public FileFormat(){
        this.format = "txt";
    }

    public FileFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    private String format;
}
