package com.mitenia.accontrol.libwrapper.util;

import java.util.regex.Pattern;

/**
 * Checks of sign-up fields.
 */
public class InputChecker {

    private static final Pattern NAME = Pattern.compile("[\\p{L}][\\p{L} .'-]*");
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

    /** Letters, spaces, dots, apostrophes and hyphens, starting with a letter. */
    public static boolean isName(String s) {
        return s != null && NAME.matcher(s).matches();
    }

    /** local@domain.tld */
    public static boolean isEmailNew(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }
}
