package org.galvovel.bibliadamulher.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a downloaded version: the file cacheDir/&lt;versao&gt;/&lt;versao&gt;, UTF-8 text with one verse
 * per line, book|chapter|verse|text, books numbered 1 to 66.
 */
public class BibleRepository {

    /**
     * Reversed Base64 of the password of encrypted version archives. The archives this app is
     * served are not encrypted, so no password is kept here and the key stays empty.
     */
    public static String legacyKey = "";

    /**
     * Lines that do not hold four fields are skipped.
     */
    public static List<Verse> loadVerses(File file) throws IOException {
        List<Verse> verses = new ArrayList<Verse>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(file), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 4 keeps any '|' inside the verse text in the last field:
                // "1|2|3|a|b" gives the text "a|b".
                String[] fields = line.split("\\|", 4);
                // Blank or short lines are skipped. A book field that is not a number still throws
                // NumberFormatException.
                if (fields.length < 4) {
                    continue;
                }
                int book = Integer.parseInt(fields[0].trim());
                verses.add(new Verse(bookId(book), String.valueOf(book), fields[1].trim(),
                        fields[2].trim(), fields[3].trim()));
            }
        } finally {
            // Closed in finally, so a parse error does not leave the file open.
            reader.close();
        }
        return verses;
    }

    /**
     * The two-digit book number with the testament appended, as the title files are named: book 5
     * gives "05O", book 40 gives "40N".
     */
    static String bookId(int book) {
        // More examples: book 10 gives "10O", and book 39, the last "O" book, gives "39O".
        return (book <= 9 ? "0" : "") + book + (book <= 39 ? "O" : "N");
    }
}
