package com.mitenia.accontrol.libwrapper.statemachine;

/**
 * Answer of a device command.
 */
public interface ICommandArgs {
    void onSuccess();

    void onFail();
}
