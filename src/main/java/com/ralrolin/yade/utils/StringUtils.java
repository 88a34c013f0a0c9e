/*
 * Returns true for a null string and for one with no characters.
 */
package com.ralrolin.yade.utils;

public class StringUtils {

    public static boolean isEmpty(String string) {
        return "".equals(string)||string == null ;
    }
}
