/*
 * Single-method callback from the meter list to whatever handles the chosen model.
 */
package callback;

import app.inr.MeterModel;

/**
 * Told which meter model a row of the meter list stands for when the row is tapped.
 */
public interface MeterSelectionListener {
    void onMeterSelected(MeterModel meter);
}
