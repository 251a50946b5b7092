package app.inr;

import com.seltatia.lincare.mdinr.R;

/**
 * Known meter models with their display name and icon resources.
 */
public enum MeterModel {
    /**
     * Arguments are name string, icon drawable, isDefault, isLegacy and supportsBle. Only BRIRIRA_XS is
     * marked default, and no constant is marked legacy. BRIRIRA_VANTUS and COAG_SENSE_PT_2_INR read
     * their results over Bluetooth LE.
     */
    BRIRIRA_XS(R.string.meter_bririra_xs, R.drawable.bririra_xs, true /* isDefault */, false /* isLegacy */, false /* supportsBle */),
    BRIRIRA_VANTUS(R.string.meter_bririra_vantus, R.drawable.bririra_vantus, false /* isDefault */, false /* isLegacy */, true /* supportsBle */),
    COAG_SENSE_PT_INR(R.string.meter_coag_sense_pt_inr, R.drawable.coag_sense_pt_inr, false /* isDefault */, false /* isLegacy */, false /* supportsBle */),
    COAG_SENSE_PT_2_INR(R.string.meter_coag_sense_pt_2_inr, R.drawable.coag_sense_pt_2_inr, false /* isDefault */, false /* isLegacy */, true /* supportsBle */);

    public final int nameRes;
    public final int iconRes;
    public final boolean isDefault;
    public final boolean isLegacy;
    public final boolean supportsBle;
    MeterModel(final int nameRes, final int iconRes, final boolean isDefault, final boolean isLegacy, final boolean supportsBle) {
        this.nameRes = nameRes;
        this.iconRes = iconRes;
        this.isDefault = isDefault;
        this.isLegacy = isLegacy;
        this.supportsBle = supportsBle;
    }
};
