/*
 * Writes the chosen meter into the application's user data and holds no copy of its own, so
 * readers go to user data.
 */
package model;

import com.seltatia.mdinr.mdInrApplication;

import app.inr.MeterModel;

/**
 * Stores the picked meter model in the settings (inr_meter_key), where Settings and the self-test
 * tab read it.
 */
public class SelectMeterModelImpl extends BaseModel implements SelectMeterModel {
    @Override
    public void saveMeter(MeterModel meter) {
        mdInrApplication.getUserData().setInrMeter(meter);
    }
}
