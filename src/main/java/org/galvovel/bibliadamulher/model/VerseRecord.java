package org.galvovel.bibliadamulher.model;

/**
 * Plain holder for one verse, where every field, the id included, is a String.
 */
public class VerseRecord {

    private String id;
    private String text;
    private String book;
    private String verse;
    private String chapter;
    private String reference;
    private String note;

    public VerseRecord() {}

    /**
     * The parameter order is verse, book, reference, note, id, text, chapter, which differs from
     * the field order, so callers must pass the arguments in exactly this sequence.
     */
    public VerseRecord(String verse, String book, String reference, String note, String id, String text, String chapter) {
        this.book = book;
        this.verse = verse;
        this.chapter = chapter;
        this.reference = reference;
        this.id = id;
        this.text = text;
        this.note = note;
    }

    public String getChapter() {
        return chapter;
    }

    public String getId() {
        return id;
    }

    public String getBook() {
        return book;
    }

    public String getNote() {
        return note;
    }

    public String getText() {
        return text;
    }

    public String getVerse() {
        return verse;
    }

    public String getReference() {
        return reference;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVerse(String verse) {
        this.verse = verse;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
