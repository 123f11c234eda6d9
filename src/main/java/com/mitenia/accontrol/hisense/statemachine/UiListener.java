package com.mitenia.accontrol.hisense.statemachine;

/**
 * Told when a device's state has been read again.
 */
public interface UiListener {
    void updateUi();
}
