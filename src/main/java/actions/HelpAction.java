/*
 * Maps each help-screen call to two phone numbers and picks one by organization id. The id is
 * either the stored one, for dialing, or one passed in, for formatting the dialog text.
 */
package actions;

import com.seltatia.mdinr.mdInrApplication;

/**
 * The calls offered on the help screen. Each action has one number for organization 1 and one for
 * every other organization; the dialog shows the number that getPhoneNumber then dials.
 */
public enum HelpAction {
    I_FORGOT_MY_ID_PIN("8005550110", "8005550120"),
    I_WANT_TO_BE_A_PATIENT("8005550111", "8005550121");

    private final String firstOrganizationNumber;
    private final String otherOrganizationNumber;

    HelpAction(String firstOrganizationNumber, String otherOrganizationNumber) {
        this.firstOrganizationNumber = firstOrganizationNumber;
        this.otherOrganizationNumber = otherOrganizationNumber;
    }

    /**
     * Only id 1 selects the first number; every other id, including 0 or a negative one, gets the
     * other number.
     */
    private String phoneNumberFor(int organizationId) {
        return organizationId == 1 ? firstOrganizationNumber : otherOrganizationNumber;
    }

    /**
     * The number of the stored organization, digits only.
     */
    public String getPhoneNumber() {
        // The id is read from the application on every call rather than cached.
        return phoneNumberFor(mdInrApplication.getOrganizationId());
    }

    /**
     * The number of the given organization as the dialog shows it, e.g. "(800) 555-0110".
     */
    public String getDialogMessage(int organizationId) {
        String number = phoneNumberFor(organizationId);
        // Needs at least six digits, or substring throws. With 0123456789 the result is (012)
        // 345-6789, and any digits past the sixth all land after the dash.
        return String.format("(%s) %s-%s", number.substring(0, 3), number.substring(3, 6), number.substring(6));
    }
}
