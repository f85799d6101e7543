package org.galvovel.bibliadamulher.model;

/**
 * Plain holder for one version of the versions list (or one background image, which sets only
 * the image), where every field is a String.
 */
public class VerseRecord {

    private String description;
    private String locale;
    private String image;
    private String title;
    private String abbreviation;
    private String version;
    private String link;

    public VerseRecord() {}

    /**
     * The parameter order is title, image, version, link, description, locale, abbreviation, which
     * differs from the field order, so callers must pass the arguments in exactly this sequence.
     */
    public VerseRecord(String title, String image, String version, String link, String description, String locale, String abbreviation) {
        this.image = image;
        this.title = title;
        this.abbreviation = abbreviation;
        this.version = version;
        this.description = description;
        this.locale = locale;
        this.link = link;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getLocale() {
        return locale;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
