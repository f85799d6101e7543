/*
 * Holds two strings, first and second, that are read and written through getters and setters;
 * third and fourth have no accessors.
 */
package org.galvovel.bibliadamulher.model;

public class TextPair {

    public TextPair() {
    }

    /**
     * The arguments fill first and second; third and fourth stay null.
     */
    public TextPair(String first, String second) {
        this.second = second;
        this.third = third;
        this.first = first;
        this.fourth = fourth;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    private String  first;
    private String  second;
    private String  third;
    private String  fourth;
}
