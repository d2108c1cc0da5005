/*
 * Adjusts strings for embedding in double-quoted script literals: double quotes become single
 * quotes, and one trailing newline is removed.
 */
package com.ph.game.selvarel.utils;

public class FormatStringHelper {
    public static String replaceSpecialChars(String str) {
        String res = str.replaceAll("\"", "'");
        return res;
    }

    public static String replaceCharN(String str) {
        String res = str;
        if (str.endsWith("\n")) res = str.substring(0, str.length() - 1);
        return res;
    }
}
