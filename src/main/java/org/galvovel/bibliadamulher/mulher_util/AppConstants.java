/*
 * Holds shared static strings used across the app: open and close markup tag pairs, two
 * alternative book tag pairs, preference and purchase keys, a marker string, purchase SKU names
 * and two encoded data strings.
 */
package org.galvovel.bibliadamulher.mulher_util;

public class AppConstants {

    public static String publicKey = "YOUR_BASE64_PUBLIC_KEY";

    /**
     * Each open tag pairs with the close tag declared after it, differing only by the slash after
     * the opening bracket; these tag fields are not final, so any code can reassign them.
     */
    public static  String bookOpenTag = "<book>";
    public static String bookCloseTag = "</book>";
    public static String titleOpenTag = "<titulo>";
    public static String titleCloseTag = "</titulo>";

    public static String itemOpenTag = "<item>";
    public static String itemCloseTag = "</item>";
    public static String chapterOpenTag = "<cap>";
    public static String chapterCloseTag = "</cap>";
    public static String versionOpenTag = "<ver>";
    public static String versionCloseTag = "</ver>";

    /**
     * A second book tag pair in the same open and close form.
     */
    public static String bookOpenTagPt = "<livro>";
    public static String bookCloseTagPt = "</livro>";

    public static final String iptvPrefKey = "pref_IPTV";

    public static final String purchaseKey = "pursh";
    /**
     * A non-empty text value, distinct from Java null.
     */
    public static final String nullMarker = "nulos";

    /**
     * All nine SKUs share one prefix followed by a number from 5 to 100.
     */
    public static final String removeAds5Sku = "removeads5";
    public static final String removeAds7Sku = "removeads7";
    public static final String removeAds10Sku = "removeads10";
    public static final String removeAds15Sku = "removeads15";
    public static final String removeAds20Sku = "removeads20";
    public static final String removeAds30Sku = "removeads30";
    public static final String removeAds40Sku = "removeads40";
    public static final String removeAds50Sku = "removeads50";
    public static final String removeAds100Sku = "removeads100";

    /**
     * Both strings are final and share most of their trailing characters.
     */
    public static final String encodedDataA = "0kzTGBXQYl1TyUFZWFUQ9kXZrhGd1FmJ0ADMycjNxITJCFDO5MTMDZER3QDR0YEN20DZpNXZyZiQxgTOzEzQGR0N0QENGRjN9QWaj9DZh9Gbud3bk9SbvNmLlZXas5SZ2lmckVmbv9yL6MHc0RHa";
    public static final String encodedDataB = "Z1yZFJVVS5USpRkZjBVQ9kXZrhGd1FmJ1ADMycjNxITJCFDO5MTMDZER3QDR0YEN20DZpNXZyZiQxgTOzEzQGR0N0QENGRjN9QWaj9DZh9Gbud3bk9SbvNmLlZXas5SZ2lmckVmbv9yL6MHc0RHa";

}
