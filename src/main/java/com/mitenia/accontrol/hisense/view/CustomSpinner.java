/*
 * A text view that shows the current value and opens a list dialog of the adapter's items when
 * tapped. The chosen position goes to the callback. setAdapter and setCallBack must both be called
 * before the first tap. setValue only changes the shown text and is not tied to the adapter.
 */
package com.mitenia.accontrol.hisense.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Shows the current value; a tap lists the adapter's items in a dialog and reports the chosen position.
 */
public class CustomSpinner extends TextView implements View.OnClickListener {

    public interface Callback {
        void itemClick(int position);
    }

    private Callback callback;
    private ListAdapter adapter;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers itself, so every tap goes to onClick below.
        setOnClickListener(this);
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setValue(String value) {
        setText(value);
    }

    @Override
    public void onClick(View v) {
        // Builds a new dialog on each tap from whatever adapter is set at that moment.
        new AlertDialog.Builder(getContext()).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reports the tapped row's position; the callback decides the new value to show.
                callback.itemClick(which);
            }
        }).show();
    }
}
