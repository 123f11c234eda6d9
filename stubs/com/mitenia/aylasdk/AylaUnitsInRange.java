// Stand-in for the Wi-Fi units near the phone, as their radios would announce them.
package com.mitenia.aylasdk;

public class AylaUnitsInRange {
    /** {Wi-Fi name, DSN, OEM model, friendly name} and optionally initial values "name=value;name=value" (others 0). */
    public static final String[][] UNITS = {
            {"AC-SAC-1041", "AC000W000000001", "Smart-1041", "Split AC", "t_temp=75;f_temp_in=77"},
            {"AC-PAC-561", "AC000W000000002", "Smart-561", "Portable AC", "t_temp=72;f_temp_in=79"},
            {"AC-DEH-2111", "AC000W000000003", "Smart-2111", "Dehumidifier", "t_temp=68;f_temp_in=70;t_humidity=50;f_humidity=62"},
    };

    /** The row of the unit with this Wi-Fi name or DSN, or null. */
    public static String[] find(String ssidOrDsn) {
        for (String[] row : UNITS) {
            if (row[0].equals(ssidOrDsn) || row[1].equals(ssidOrDsn)) return row;
        }
        return null;
    }
}
