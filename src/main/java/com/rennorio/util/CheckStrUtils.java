/*
 * Treats null, empty and whitespace-only strings as empty, e.g. "  " counts as empty.
 */
package com.rennorio.util;

public class CheckStrUtils {

    public static boolean checkStrIsEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }
}
