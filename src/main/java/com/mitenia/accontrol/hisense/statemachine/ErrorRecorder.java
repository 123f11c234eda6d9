package com.mitenia.accontrol.hisense.statemachine;

import java.util.ArrayList;
import java.util.List;

/**
 * Fault codes of a unit, read from its fault property f_fault: bit n set means code E(n+1).
 * Every code stops the unit, so each one is fatal.
 */
public class ErrorRecorder {
    private final List<Integer> codes = new ArrayList<>();

    void record(int faultBits) {
        codes.clear();
        for (int i = 0; i < 31; i++) {
            if ((faultBits >> i & 1) != 0) {
                codes.add(i + 1);
            }
        }
    }

    public boolean hasFatalErrors() {
        return !codes.isEmpty();
    }

    /** For example "Device fault E1, E4" for the bits 0 and 3; "" when there is none. */
    public String getFatalErrorDescription() {
        StringBuilder sb = new StringBuilder();
        for (int code : codes) {
            sb.append(sb.length() == 0 ? "Device fault E" : ", E").append(code);
        }
        return sb.toString();
    }
}
