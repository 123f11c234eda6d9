package com.mitenia.accontrol.hisense.view;

/** The right button of an AlertMessage choice. */
public interface OnRightButtonClickListener {
    void onOkClick();
}
