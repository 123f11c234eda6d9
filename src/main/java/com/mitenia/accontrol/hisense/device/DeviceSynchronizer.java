package com.mitenia.accontrol.hisense.device;

import com.mitenia.accontrol.hisense.statemachine.HisenseUiDevice;
import com.mitenia.accontrol.hisense.statemachine.IUiDevice;
import com.mitenia.accontrol.libwrapper.statemachine.ICommandArgs;

/**
 * Reads an SDK device's property values into its UI device.
 */
public class DeviceSynchronizer {

    /** callback may be null. */
    public static void SyncDevice(IUiDevice uiDevice, ICommandArgs callback) {
        ((HisenseUiDevice<?>) uiDevice).sync();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
