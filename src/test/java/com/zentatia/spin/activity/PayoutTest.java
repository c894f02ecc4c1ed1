/*
 * Robolectric tests of the payout path from MainActivity to Pay_Activity against AppHost's
 * RewardsServer. One test earns points by a spin and cashes them out. The other refuses a blank
 * payment number.
 */
package com.zentatia.spin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.zentatia.spin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The payout. */
@RunWith(RobolectricTestRunner.class)
public class PayoutTest {
    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void payoutTurnsTheBalanceIntoARequest() throws Exception {
        MainActivity main = AppHost.signIn();
        // Landing on the 15 pocket gives the user 15 points to pay out.
        AppHost.spin(main, 15);
        main.findViewById(R.id.payout).performClick();
        // The payout click does not open Pay_Activity at once. It appears only after the simulated
        // 30 seconds below.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Pay_Activity pay = (Pay_Activity) AppHost.next(main);
        ((EditText) pay.findViewById(R.id.inputNumber)).setText("5559876");
        pay.findViewById(R.id.btn_pay).performClick();
        // The server's status names the amount paid, here the full balance of 15.
        assertTrue(AppHost.waitFor(() -> " Payout of 15 Points requested".equals(ShadowToast.getTextOfLatestToast())));
        // The balance falls to 0, and the earlier spin leaves 9 spins.
        assertEquals("Points:\n0\nSPIN:9", AppHost.balance());
    }

    @Test
    public void emptyPaymentNumberIsRefused() {
        // No sign-in is needed, because the blank check runs before any request is built.
        Pay_Activity pay = Robolectric.buildActivity(Pay_Activity.class).setup().get();
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("Please enter your payment number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }
}
