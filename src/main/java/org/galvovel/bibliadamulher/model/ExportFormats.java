package org.galvovel.bibliadamulher.model;

/**
 * One image message: the image's address, its text and its type. Each one defaults to "txt".
 */
public class ExportFormats {

    public ExportFormats(){
        this.text = "txt";
        this.image = "txt";
        this.type = "txt";
    }

    /**
     * The order is image, text, type, unlike the getters and the field declarations.
     */
    public ExportFormats(String image, String text, String type) {
        this.image = image;
        this.text = text;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String image;
    private String type;
    private String text;
}
