/*
 * Robolectric tests of the app's start and sign-in: where a signed-out start leads, what balance
 * and jackpot text a new user sees, how the spin button follows the spin count, and the refusal of
 * a blank mobile number.
 */
package com.zentatia.spin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zentatia.spin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start, the sign-in and the balance. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void signedOutStartOpensSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no login stored, MainActivity hands over to SmsActivity and closes itself.
        assertEquals(SmsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void signInShowsTheServersBalance() throws Exception {
        MainActivity main = AppHost.signIn();
        // A new user's balance as the server reports it: 0 points and 10 spins.
        assertEquals("Points:\n0\nSPIN:10", AppHost.text(main, R.id.point));
        assertEquals("Jackpot 1000 Points", AppHost.text(main, R.id.textView3));
        assertTrue(main.findViewById(R.id.spin).isEnabled());
    }

    @Test
    public void spinIsDisabledWithNoSpinsLeft() throws Exception {
        // Set before sign-in so that the new user starts with no spins.
        System.setProperty("rewards.spins", "0");
        try {
            MainActivity main = AppHost.signIn();
            assertEquals("Points:\n0\nSPIN:0", AppHost.text(main, R.id.point));
            assertFalse(main.findViewById(R.id.spin).isEnabled());
        } finally {
            // Cleared in finally, so later tests in the same JVM get the default spin count even
            // if an assertion fails.
            System.clearProperty("rewards.spins");
        }
    }

    @Test
    public void emptyNumberIsRefused() {
        // No sign-in is needed, because the blank check runs before any request is built.
        SmsActivity sms = Robolectric.buildActivity(SmsActivity.class).setup().get();
        sms.findViewById(R.id.btn_request_sms).performClick();
        assertEquals("Please enter your mobile number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sms).getNextStartedActivity());
    }
}
