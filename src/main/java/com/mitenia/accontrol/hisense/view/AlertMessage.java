/*
 * Shows alert dialogs three ways: by looking up a code in a fixed table of code-message pairs, by
 * plain text, or as a two-button choice. The code lookup resolves the string resource and then
 * shows it through the plain-text dialog, so both share the same notice title and OK button.
 */
package com.mitenia.accontrol.hisense.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mitenia.accontrol.hisense.R;

/**
 * Alert dialogs: a message by code, a plain message, or a choice between two buttons.
 */
public class AlertMessage {

    /** Pairs of code and message: 96 no network, then the sign-up checks and answers. */
    private static final int[] MESSAGES = {
            96, R.string.no_network,
            101, R.string.first_name_empty, 114, R.string.first_name_too_short,
            134, R.string.first_name_too_long, 105, R.string.first_name_invalid,
            102, R.string.last_name_empty, 115, R.string.last_name_too_short,
            135, R.string.last_name_too_long, 106, R.string.last_name_invalid,
            98, R.string.email_empty, 97, R.string.email_invalid,
            99, R.string.password_empty, 138, R.string.sign_up_alert,
            100, R.string.remindConfirmPwd, 42, R.string.notAssistant,
            133, R.string.email_taken, 41, R.string.ac_signup_tryagain};

    private final Context context;

    public AlertMessage(Context context) {
        this.context = context;
    }

    /**
     * Scans even indexes for the code and shows the string at the next index, for example 133
     * shows email_taken. The first match wins, and an unknown code shows nothing.
     */
    public void dialog(int code) {
        for (int i = 0; i < MESSAGES.length; i += 2) {
            if (MESSAGES[i] == code) {
                dialog(context.getString(MESSAGES[i + 1]));
                return;
            }
        }
    }

    public void dialog(String message) {
        // The OK button has no listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(R.string.notice).setMessage(message)
                .setPositiveButton(R.string.ok, null).show();
    }

    /** The left button runs left.onOkClick(), the right one right.onOkClick(). */
    public void dialog(String title, String left, String right,
                       final OnLeftButtonClickListener leftListener, final OnRightButtonClickListener rightListener) {
        // The left label becomes the negative button and the right label the positive one. Both
        // listeners must be non-null, because a click calls them directly.
        new AlertDialog.Builder(context).setTitle(title)
                .setNegativeButton(left, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leftListener.onOkClick();
                    }
                })
                .setPositiveButton(right, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rightListener.onOkClick();
                    }
                }).show();
    }
}
