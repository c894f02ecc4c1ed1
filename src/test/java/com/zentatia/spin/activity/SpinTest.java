/*
 * Robolectric tests of MainActivity's wheel. AppHost.spin fixes the random draw so the wheel rests
 * at a chosen angle. Each test then checks the result text, the server's toast and, in most cases,
 * the balance reloaded by a fresh MainActivity.
 */
package com.zentatia.spin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentatia.spin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The spin, and the pockets that currentNumber() maps the wheel's angle to. */
@RunWith(RobolectricTestRunner.class)
public class SpinTest {
    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void spinAwardsThePocketJustInsideItsBoundary() throws Exception {
        MainActivity main = AppHost.signIn();
        // An angle of 15 rests just inside the boundary of the 15 Black pocket, which pays 15
        // points.
        AppHost.spin(main, 15);
        assertEquals("15 Black \n Congratulation!\n You Earn 15 Points", AppHost.text(main, R.id.ms));
        assertTrue(main.win.isPlaying());
        assertEquals(" 15 Points Added", ShadowToast.getTextOfLatestToast());
        assertEquals("Points:\n15\nSPIN:9", AppHost.balance());
    }

    @Test
    public void zeroPocketAwardsNothingButUsesASpin() throws Exception {
        MainActivity main = AppHost.signIn();
        // An angle of 44 lands on 21 Red, which pays 0, yet a spin is still used, leaving 9.
        AppHost.spin(main, 44);
        assertEquals("21 Red \n O Oh!\n You Earn 0 Points", AppHost.text(main, R.id.ms));
        assertEquals(" 0 Points Added", ShadowToast.getTextOfLatestToast());
        assertEquals("Points:\n0\nSPIN:9", AppHost.balance());
    }

    @Test
    public void greenZeroPocketAwardsNothingAndLetsTheWheelSpinAgain() throws Exception {
        MainActivity main = AppHost.signIn();
        // An angle of 2 lands on green 0, which pays nothing and leaves the wheel clickable for
        // another spin.
        AppHost.spin(main, 2);
        assertEquals("0 Green \n O Oh!\n You Earn 0 Points", AppHost.text(main, R.id.ms));
        assertEquals(" 0 Points Added", ShadowToast.getTextOfLatestToast());
        assertTrue(main.spin.isClickable());
    }
}
