package com.mitenia.accontrol.hisense.view;

/** The left button of an AlertMessage choice. */
public interface OnLeftButtonClickListener {
    void onOkClick();
}
