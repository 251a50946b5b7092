/*
 * Follows the Contact us path from the home screen's tabs and checks the intent each of its three
 * buttons starts. These are the support message screen, an e-mail with ACTION_SENDTO, and a dial
 * with ACTION_DIAL that comes only after a confirmation dialog.
 */
package com.seltatia.mdinr.contact_us;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.home.activity.HomeActivity;
import com.seltatia.mdinr.support_message.SupportMessageActivity;

import org.junit.Test;


import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.inr.MessageStore;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    /** J20: More -> Contact us offers the support message, an e-mail to the support address and a call to the clinic. */
    @Test
    public void contactUsOffersMessageEmailAndCall() throws Exception {
        // ButterKnife's click debounce is a static flag set again by a posted task; a click at the end of an earlier
        // test leaves it off when that task is dropped, and every bound click of this test would be ignored.
        StubServer.enableClicks();
        // The message store is reset before sign-in so messages kept from an earlier test do not
        // carry into the home screen.
        MessageStore.getInstance().reset();
        StubServer.signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(4).select();
        // The fifth tab, index 4, holds btn_contact_us; idling lets the tab switch finish before
        // the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.btn_contact_us).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowActivity records started activities instead of starting them, so the Contact us
        // screen is built by hand from the recorded intent.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), opened.getComponent().getClassName());

        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, opened).setup().get();
        contact.findViewById(R.id.btn_contact_us_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each click's intent is taken right after the click, since getNextStartedActivity removes
        // it and the next check must see the next intent.
        assertEquals(SupportMessageActivity.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());

        contact.findViewById(R.id.btn_contact_us_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent email = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@clinic.test", email.getDataString());

        contact.findViewById(R.id.btn_contact_us_call).performClick();
        // The call does not start at once: it waits on a confirmation dialog, and only its
        // positive button produces the dial intent.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:(800)555-0100", call.getDataString());
    }
}
