package app.inr;

import com.seltatia.lincare.mdinr.R;

/**
 * Known meter models with their display name and icon resources.
 */
public enum MeterModel {
    /**
     * Arguments are name string, icon drawable, isDefault and isLegacy. Only BRIRIRA_XS is
     * marked default, and no constant is marked legacy.
     */
    BRIRIRA_XS(R.string.meter_bririra_xs, R.drawable.bririra_xs, true /* isDefault */, false /* isLegacy */),
    BRIRIRA_VANTUS(R.string.meter_bririra_vantus, R.drawable.bririra_vantus, false /* isDefault */, false /* isLegacy */),
    COAG_SENSE_PT_INR(R.string.meter_coag_sense_pt_inr, R.drawable.coag_sense_pt_inr, false /* isDefault */, false /* isLegacy */),
    COAG_SENSE_PT_2_INR(R.string.meter_coag_sense_pt_2_inr, R.drawable.coag_sense_pt_2_inr, false /* isDefault */, false /* isLegacy */);

    public final int nameRes;
    public final int iconRes;
    public final boolean isDefault;
    public final boolean isLegacy;
    MeterModel(final int nameRes, final int iconRes, final boolean isDefault, final boolean isLegacy) {
        this.nameRes = nameRes;
        this.iconRes = iconRes;
        this.isDefault = isDefault;
        this.isLegacy = isLegacy;
    }
};
