package com.rennorio.util;

public class CheckStrUtils {

    // null 或只有空白时为空
    public static boolean checkStrIsEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }
}
