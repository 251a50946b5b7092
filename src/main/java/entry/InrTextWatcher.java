/*
 * Checks the field's text after each edit and either passes it to the subject or puts the last
 * accepted text back.
 */
package entry;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import io.reactivex.subjects.PublishSubject;

/**
 * Hands the typed INR text on. Text that is not a decimal number (a lone ".") is taken back out of
 * the field, so only empty or numeric text is emitted.
 */
public class InrTextWatcher implements TextWatcher {
    private final EditText editText;
    private final PublishSubject<String> changes;
    /**
     * Starts empty, so a first invalid edit clears the field.
     */
    private String lastText = "";

    public InrTextWatcher(EditText editText, PublishSubject<String> changes) {
        this.editText = editText;
        this.changes = changes;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // The whole text must match: "12", "12.", "12.5" and ".5" pass; "1.2.3", "-1" and letters
        // do not.
        if (text.isEmpty() || text.matches("\\d+\\.?\\d*|\\.\\d+")) {
            lastText = text;
            changes.onNext(text);
        } else {
            // Restores the last accepted text and puts the cursor at its end; typing "7.." after
            // "7." returns the field to "7.".
            editText.setText(lastText);
            editText.setSelection(lastText.length());
        }
    }
}
