package com.mitenia.accontrol.hisense.statemachine;

import com.mitenia.aylasdk.AylaDevice;

/**
 * A unit as the screens see it, over its SDK device.
 */
public interface IUiDevice {
    DeviceTypeEnum getDeviceType();

    AylaDevice getAylaDevice();
}
