package org.galvovel.bibliadamulher.model;

/**
 * Output format for each of verse, text and note. Each one defaults to "txt".
 */
public class ExportFormats {

    public ExportFormats(){
        this.textFormat = "txt";
        this.verseFormat = "txt";
        this.noteFormat = "txt";
    }

    /**
     * The order is verse, text, note, unlike the getters and the field declarations.
     */
    public ExportFormats(String verseFormat, String textFormat, String noteFormat) {
        this.verseFormat = verseFormat;
        this.textFormat = textFormat;
        this.noteFormat = noteFormat;
    }

    public String getNoteFormat() {
        return noteFormat;
    }

    public String getVerseFormat() {
        return verseFormat;
    }

    public String getTextFormat() {
        return textFormat;
    }

    public void setNoteFormat(String noteFormat) {
        this.noteFormat = noteFormat;
    }

    public void setVerseFormat(String verseFormat) {
        this.verseFormat = verseFormat;
    }

    public void setTextFormat(String textFormat) {
        this.textFormat = textFormat;
    }

    private String verseFormat;
    private String noteFormat;
    private String textFormat;
}
