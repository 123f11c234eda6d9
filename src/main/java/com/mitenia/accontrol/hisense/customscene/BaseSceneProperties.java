package com.mitenia.accontrol.hisense.customscene;

/**
 * Base of a family's scene settings; field reads one bit field of a combined scene value.
 */
public class BaseSceneProperties {

    /** The width bits of combined that start at bit shift. */
    public static int field(int combined, int shift, int width) {
        return (combined >>> shift) & ((1 << width) - 1);
    }
}
