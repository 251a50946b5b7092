/*
 * Wraps the selection change in a remove-and-restore of the item-selected listener when asked to,
 * and otherwise behaves as a plain spinner.
 */
package com.seltatia.mdinr.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner whose selection can be set without telling its item-selected listener.
 */
public class SilentSpinner extends AppCompatSpinner {

    public SilentSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With silent true the listener is taken off while the selection is laid out, so it does not
     * hear of it; it is put back afterwards.
     */
    public void setSelectionSilently(int position, boolean animate, boolean silent) {
        // The listener is read before it is removed, so the same one, even null, is put back.
        OnItemSelectedListener listener = getOnItemSelectedListener();
        if (silent) {
            setOnItemSelectedListener(null);
        }
        // With silent false the listener stays on and hears the change as usual.
        setSelection(position, animate);
        if (silent) {
            setOnItemSelectedListener(listener);
        }
    }
}
