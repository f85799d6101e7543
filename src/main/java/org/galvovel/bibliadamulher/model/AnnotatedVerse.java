/*
 * Mutable holder for one annotated verse: book, chapter and verse as strings, the verse text and a
 * note, plus tags, keywords, a rating, a source, an id and an order. Values come in through the
 * full constructor or the setters and are read through the getters.
 */
package org.galvovel.bibliadamulher.model;

import java.util.ArrayList;

public class AnnotatedVerse {

    private String text;        // texto
    private String note;        // nota
    private String book;        // livro
    private String chapter;     // capítulo
    private String verse;       // versículo
    private ArrayList<String> tags;
    private ArrayList<String> keywords;
    private double rating;
    private String source;
    private String id;
    private int order;

    public AnnotatedVerse(){}

    /**
     * Parameters run id, book, chapter, verse, text, note, source, order, rating, tags, keywords,
     * which is not the field order, so arguments must follow this sequence. The lists are kept as
     * passed, so later changes the caller makes to them show here.
     */
    public AnnotatedVerse(String id, String book, String chapter, String verse, String text, String note, String source, int order, double rating, ArrayList<String> tags, ArrayList<String> keywords) {
        this.book = book;
        this.verse = verse;
        this.chapter = chapter;
        this.id = id;
        this.text = text;
        this.note = note;
        this.source = source;
        this.order = order;
        this.rating = rating;
        this.tags = tags;
        this.keywords = keywords;
    }

    public String getText(){
        return text;
    }

    public String getNote(){
        return note;
    }

    public String getBook(){
        return book;
    }

    public String getChapter(){
        return chapter;
    }

    public String getVerse(){
        return verse;
    }

    public ArrayList<String> getTags(){
        return tags;
    }

    /**
     * Returns the same tags list as getTags().
     */
    public ArrayList<String> getTagList(){
        return tags;
    }

    public double getRating(){
        return rating;
    }

    public String getSource(){
        return source;
    }

    public String getId(){
        return id;
    }

    public void setText(String text){
        this.text = text;
    }

    public void setNote(String note){
        this.note = note;
    }

    public void setBook(String book){
        this.book = book;
    }

    public void setChapter(String chapter){
        this.chapter = chapter;
    }

    public void setVerse(String verse){
        this.verse = verse;
    }

    public void setTags(ArrayList<String> tags){
         this.tags = tags;
    }

    /**
     * Replaces the same tags field as setTags().
     */
    public void setTagList(ArrayList<String> tags){
           this.tags = tags;
    }

    public void setRating(double rating){
        this.rating = rating;
    }

    public void setSource(String source){
        this.source = source;
    }

    public void setId(String id){
        this.id = id;
    }
}
