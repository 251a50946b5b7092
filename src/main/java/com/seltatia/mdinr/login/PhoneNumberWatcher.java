/*
 * Watches an EditText and, on each text change, strips parentheses, spaces and dashes and
 * publishes the result to the given subject. With formatting on, it then writes the number back as
 * "(XXX) XXX-XXXX" and shifts the cursor by the change in length. The updating flag stops the
 * watcher from reacting to its own setText.
 */
package com.seltatia.mdinr.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import io.reactivex.subjects.PublishSubject;

class PhoneNumberWatcher implements TextWatcher {

    private static final String LOG_TAG = "PhoneNumberWatcher";
    private EditText editText;
    private PublishSubject<String> phoneSubject;
    /**
     * Off by default, so until setFormatEnabled(true) is called the watcher only publishes.
     */
    private boolean formatEnabled = false;
    private boolean updating = false;

    PhoneNumberWatcher(EditText editText, PublishSubject<String> phoneSubject) {
        this.editText = editText;
        this.phoneSubject = phoneSubject;
    }

    void setFormatEnabled(boolean enabled) {
        formatEnabled = enabled;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (updating) {
            return;
        }
        // Publish the bare digits without any formatting characters
        String number = text.toString();
        // Only these four characters are removed; letters, plus signs or other symbols reach the
        // subject unchanged.
        number = number
                .replace("(", "")
                .replace(")", "")
                .replace(" ", "")
                .replace("-","");

        phoneSubject.onNext(number);
        if (!formatEnabled) {
            return;
        }

        // Reformat as "(XXX) XXX-XXXX" while keeping the cursor in place
        int position = editText.getSelectionStart();
        // Example: "5551234567" becomes "(555) 123-4567" and "5551" becomes "(555) 1"; three
        // digits or fewer are left as they are.
        if (number.length() > 3) {
            String firstSection = "(" + number.substring(0, 3) + ") ";
            if (number.length() > 6) {
                number = firstSection +
                        number.substring(3, 6) +
                        "-" +
                        number.substring(6, number.length());
            } else {
                number = firstSection + number.substring(3, number.length());
            }
        }

        updating = true;
        try {
            editText.setText(number);
            // The cursor moves by the growth of the text: typing "5551" with the cursor at 4 gives
            // "(555) 1", so 4 + 7 - 4 = 7, the end of the field.
            editText.setSelection(position + number.length() - text.length());
        } catch (IndexOutOfBoundsException e) {
            Log.d(LOG_TAG, "setSelection exception");
        }
        // Reset outside the try, so a failed setSelection does not leave the watcher ignoring
        // every later change.
        updating = false;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }
}
