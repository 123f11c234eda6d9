package com.mitenia.accontrol.hisense.util;

import java.util.regex.Pattern;

/**
 * Password rule: 6 to 20 characters with at least one letter and one digit.
 */
public class CheckUtil {

    private static final Pattern PASSWORD = Pattern.compile("(?=.*[A-Za-z])(?=.*\\d)\\S{6,20}");

    public static boolean isPassword(String s) {
        return s != null && PASSWORD.matcher(s).matches();
    }
}
