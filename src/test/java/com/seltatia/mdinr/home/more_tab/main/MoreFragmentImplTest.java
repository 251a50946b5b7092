/*
 * Robolectric tests of the More tab on the home screen, run against the stub server. Each test
 * starts signed in, with the message store reset and the tab at index 4 selected. It then clicks
 * buttons and checks either the views that open or the intent that is started. Every click is
 * followed by idling the main looper, so posted fragment work has run before anything is asserted.
 * The FAQ test measures and lays out the question list by hand, because that is the only way it
 * gets view holders it can click.
 */
package com.seltatia.mdinr.home.more_tab.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.home.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;


import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.inr.MessageStore;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentImplTest {

    private HomeActivity home;

    @Before
    public void openMore() throws Exception {
        // ButterKnife's click debounce is a static flag set again by a posted task; a click at the end of an earlier
        // test leaves it off when that task is dropped, and every bound click of this test would be ignored.
        StubServer.enableClicks();
        // Clears the singleton store, so messages left by an earlier test don't change what the
        // home screen opens with.
        MessageStore.getInstance().reset();
        StubServer.signIn();
        // setup() takes the activity through resume. The tab at index 4 is then selected, and the
        // next line runs the posted work that shows it.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J21: FAQ lists the questions, a question opens its answer; Terms shows the terms text. */
    @Test
    public void faqOpensAnswersAndTermsShowTheText() {
        home.findViewById(R.id.faq_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView questions = home.findViewById(R.id.rcv_faq);
        // The list must hold at least two questions before a row is tapped.
        assertTrue(questions.getAdapter().getItemCount() > 1);
        // Measuring and laying out by hand at 1080x4000 pixels binds view holders. Without it,
        // findViewHolderForAdapterPosition(0) returns null and the next line throws.
        questions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        questions.layout(0, 0, 1080, 4000);
        View first = questions.findViewHolderForAdapterPosition(0).itemView;
        String question = ((TextView) first.findViewById(R.id.tv_question)).getText().toString();
        // A tap while the list is being replaced (no position until it is laid out again) opens nothing.
        questions.getAdapter().notifyDataSetChanged();
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // tv_title belongs to the answer screen, so a null lookup shows that no answer opened.
        assertNull(home.findViewById(R.id.tv_title));
        // A second layout gives the holders valid positions again. The holder is fetched afresh
        // because the earlier itemView may not be the one bound now.
        questions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        questions.layout(0, 0, 1080, 4000);
        first = questions.findViewHolderForAdapterPosition(0).itemView;
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The answer's title must equal the tapped question's text, which ties the click to row 0.
        assertEquals(question, ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(((TextView) home.findViewById(R.id.tv_text_to_present)).getText().toString().isEmpty());

        home.findViewById(R.id.terms_and_conditions_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((TextView) home.findViewById(R.id.tv_terms)).getText().toString().isEmpty());
    }

    /** J22: Pay my bill opens the pay URL that the server names (contact type 7). */
    @Test
    public void payMyBillOpensTheServersPayUrl() {
        home.findViewById(R.id.btn_go_pay_my_bill).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns null if the click started nothing, and then the next line
        // fails with a NullPointerException.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://pay.clinic.test", intent.getDataString());
    }
}
