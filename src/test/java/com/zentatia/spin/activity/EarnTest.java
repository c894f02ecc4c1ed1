/*
 * Robolectric tests of earning a point by watching an ad in Earn2 and of the Earn_Activity hub,
 * run against the RewardsServer that AppHost starts. Most tests sign a new user in and drive the
 * screens by clicks and looper idling. They check toasts, the next started activity, and the
 * timestamps and counters kept in SharedPreferences. Times are Unix seconds compared against NOW.
 */
package com.zentatia.spin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.zentatia.spin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Earning a point by watching an ad, its cool-down and daily limit, and the earn hub. */
@RunWith(RobolectricTestRunner.class)
public class EarnTest {
    /**
     * In seconds, like the stored timestamps. It is taken once at class load, so later checks use
     * >= to allow for time spent running.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /**
     * Opens the same preference files the app writes, so a test can seed or read Earn2's
     * timestamps and counters directly.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Opens Earn2 from MainActivity's Earn button and waits for the balance it loads. */
    private static Earn2 openEarn2() throws InterruptedException {
        MainActivity main = AppHost.signIn();
        main.findViewById(R.id.Earn).performClick();
        Earn2 earn2 = (Earn2) AppHost.next(main);
        // Waits until amt is filled in, which the test takes as the sign that the balance reply
        // has been handled, before the ad is shown.
        assertTrue(AppHost.waitFor(() -> earn2.amt != null));
        return earn2;
    }

    /** Shows the ad; when it has opened, the 22-second wait is made to lie in the past; then it closes. */
    private static void watchAdToItsEnd(Earn2 earn2) throws InterruptedException {
        earn2.findViewById(R.id.views).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // NOW - 1 puts the end of the wait one second in the past, so the close that follows
        // counts as watched to the end.
        prefs("ads").edit().putLong(Earn2.LTEMP, NOW - 1).commit();
        // Thirty simulated seconds let the ad close and the earn request go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Only waits for the server's toast. The callers assert the outcome.
        AppHost.waitFor(() -> " 1 Points Added".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void watchingTheAdToItsEndEarnsAPoint() throws Exception {
        Earn2 earn2 = openEarn2();
        watchAdToItsEnd(earn2);
        assertTrue(ShadowToast.showedToast("Congratulation! Successfully Earn 1 Point"));
        assertEquals(" 1 Points Added", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(earn2).getNextStartedActivity().getComponent().getClassName());
        // The earn happens after NOW, so the cool-down end is checked with >= and a margin of 370
        // seconds.
        assertTrue(prefs(Earn2.STEMP).getLong(Earn2.LTEMP, 0) >= NOW + 370);
        // todayEarn in the "limit" file counts earns toward the daily limit, starting from 0 for
        // this new user.
        assertEquals(1, prefs("limit").getLong("todayEarn", 0));
        // A freshly opened MainActivity reloads from the server, which proves the point was stored
        // there. The spin count is untouched at 10.
        assertEquals("Points:\n1\nSPIN:10", AppHost.balance());
    }

    @Test
    public void watchingTheAdAfterTheBalanceFailedToLoadStillEarnsAPoint() throws Exception {
        MainActivity main = AppHost.signIn();
        String proxyPort = System.getProperty("https.proxyPort");
        // Port 1 makes the balance request fail. The toast count taken before the click separates
        // its error toast from earlier ones.
        System.setProperty("https.proxyPort", "1");
        int toasts = ShadowToast.shownToastCount();
        main.findViewById(R.id.Earn).performClick();
        Earn2 earn2 = (Earn2) AppHost.next(main);
        assertTrue(AppHost.waitFor(() -> ShadowToast.shownToastCount() > toasts));
        // The real port is restored before the ad, so the earn request reaches the server even
        // though the balance never loaded.
        System.setProperty("https.proxyPort", proxyPort);
        watchAdToItsEnd(earn2);
        assertTrue(ShadowToast.showedToast("Congratulation! Successfully Earn 1 Point"));
        assertEquals(" 1 Points Added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheAdTooSoonEarnsNothing() throws Exception {
        Earn2 earn2 = openEarn2();
        earn2.findViewById(R.id.views).performClick();
        // Nothing backdates the stored wait here, so the ad closes before the wait has passed and
        // no point is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("Sorry! Point Not Added Point Because you cant wait", ShadowToast.getTextOfLatestToast());
        // The daily counter stays at 0, so a refused earn does not count toward the limit.
        assertEquals(0, prefs("limit").getLong("todayEarn", 0));
    }

    @Test
    public void duringTheCoolDownEarn2SendsTheUserBack() throws Exception {
        AppHost.signIn();
        // NOW + 300 puts the cool-down end in the future, so Earn2 refuses as soon as it starts,
        // with no click needed.
        prefs(Earn2.STEMP).edit().putLong(Earn2.LTEMP, NOW + 300).commit();
        Earn2 earn2 = Robolectric.buildActivity(Earn2.class).setup().get();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("More Earn Please Come Back After "));
        assertEquals(MainActivity.class.getName(), shadowOf(earn2).getNextStartedActivity().getComponent().getClassName());
        assertTrue(earn2.isFinishing());
    }

    @Test
    public void theSixteenthEarnStartsTheDailyLimit() throws Exception {
        // Seeding 15 earns makes the coming one the sixteenth.
        prefs("limit").edit().putLong("todayEarn", 15).commit();
        watchAdToItsEnd(openEarn2());
        // The limit's end lies at least a day, 86400 seconds, after NOW.
        assertTrue(prefs("limit").getLong("time", 0) >= NOW + 86400);
        // Clears the ordinary cool-down, so the refusal below can only come from the daily limit.
        prefs(Earn2.STEMP).edit().putLong(Earn2.LTEMP, NOW - 1).commit();
        Earn2 earn2 = Robolectric.buildActivity(Earn2.class).setup().get();
        assertTrue(ShadowToast.showedToast("Today Earning Limit if You want More Earn Come Back Tomorrow"));
        assertEquals(MainActivity.class.getName(), shadowOf(earn2).getNextStartedActivity().getComponent().getClassName());
        // The counter reads back as 0 once the limit has started. With -1 as the default, a
        // missing key would fail this check.
        assertEquals(0, prefs("limit").getLong("todayEarn", -1));
    }

    @Test
    public void earnHubShowsTheBalanceAndOpensItsScreens() throws Exception {
        AppHost.signIn();
        Earn_Activity hub = Robolectric.buildActivity(Earn_Activity.class).setup().get();
        // A new user starts with 0 points and 10 spins.
        assertEquals("Points:\n0\nSPIN:10", AppHost.text(hub, R.id.point));
        hub.findViewById(R.id.imageButton).performClick();
        // Each start is checked right after its click, because getNextStartedActivity removes the
        // intent it returns.
        assertEquals(Earn2.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.spinbutton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
