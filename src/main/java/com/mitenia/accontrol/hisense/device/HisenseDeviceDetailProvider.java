/*
 * Tells the SDK which device properties to manage, based on the device's OEM model prefix. The SAC
 * prefixes are tested first, then PAC, then DEH. An unrecognised model gets an empty list.
 */
package com.mitenia.accontrol.hisense.device;

import com.mitenia.accontrol.hisense.statemachine.deh.DehPropertyKeys;
import com.mitenia.accontrol.hisense.statemachine.pac.PacPropertyKeys;
import com.mitenia.accontrol.hisense.statemachine.sac.SacPropertyKeys;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaSystemSettings;

public class HisenseDeviceDetailProvider implements AylaSystemSettings.DeviceDetailProvider {

    public static final String OEM_MODEL_DEH = "Smart-21";
    public static final String OEM_MODEL_PAC = "Smart-56";
    /**
     * Matched as a prefix, so models such as "Smart-10" also count as SAC; "Smart-21" does not,
     * since its third-to-last character differs.
     */
    public static final String OEM_MODEL_SAC = "Smart-1";

    public static final String OEM_MODEL_SAC_HISENSE = "Hisense-1";


    @Override
    public String[] getManagedPropertyNames(AylaDevice device) {
        String oemModel = device.getOemModel();
        // Two prefixes map to the same split air conditioner key set.
        if (oemModel.startsWith(OEM_MODEL_SAC) || oemModel.startsWith(HisenseDeviceDetailProvider.OEM_MODEL_SAC_HISENSE)) {
            return SacPropertyKeys.ManagedPropertyNames;
        }
        else if (oemModel.startsWith(OEM_MODEL_PAC)) {
            return PacPropertyKeys.ManagedPropertyNames;
        }
        else if (oemModel.startsWith(OEM_MODEL_DEH)) {
            return DehPropertyKeys.ManagedPropertyNames;
        }
        // Unknown models get a fresh empty array, so no properties are managed for them.
        return new String[]{};
    }
}
