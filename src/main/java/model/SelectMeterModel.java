/*
 * Declares how the chosen meter model is kept for later screens.
 */
package model;

import app.inr.MeterModel;

/**
 * The meter selection screen's model: it stores the meter model the user picks.
 */
public interface SelectMeterModel extends Model {
    void saveMeter(MeterModel meter);
}
