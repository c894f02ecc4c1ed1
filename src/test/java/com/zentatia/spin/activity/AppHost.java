package com.zentatia.spin.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zentatia.spin.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import server.RewardsServer;

/** What the phone does for the app under Robolectric: the rewards server stand-in, media, looper, starts. */
class AppHost {
    private static RewardsServer server;
    private static long users = 5550000;

    static void start() throws IOException, GeneralSecurityException {
        // The key store and trust store both point at one PKCS#12 file, so the app's HTTPS calls
        // accept the local server's certificate.
        for (String store : new String[] {"javax.net.ssl.keyStore", "javax.net.ssl.trustStore"}) {
            System.setProperty(store, "target/rewards.p12");
            System.setProperty(store + "Password", "rewards");
        }
        // The server is created once and kept for every later test in this JVM.
        if (server == null) {
            server = new RewardsServer(0);
        }
        // The app's fixed HTTPS URLs go through this proxy, which is the local server.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        // Every media source reports a length of 3000 ms with no preparation delay, so MediaPlayer
        // can load under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** Runs the main looper until the condition holds (Volley answers on it), for at most ten seconds. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms make the ten seconds. A timeout returns false and does not fail the
        // test.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Starts the activity that the given one asked for, as the system would, or returns null. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            // The intent itself is passed on, so its extras reach the new activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Spins MainActivity's wheel to rest at the given angle and waits for the server's status toast. */
    static void spin(MainActivity main, final int angle) throws InterruptedException {
        // Waits for the balance first, so the spin starts after the server's reply has filled the
        // screen.
        text(main, R.id.point);
        // nextInt ignores its bound and answers 360 - angle, so an angle of 15 gives 345.
        main.r = new Random() {
            @Override
            public int nextInt(int bound) {
                return 360 - angle;
            }
        };
        main.findViewById(R.id.spin).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("Points Added"));
    }

    /** The text that a view shows, once it shows one (the server's answers fill them in). */
    static String text(Activity activity, int id) throws InterruptedException {
        TextView view = activity.findViewById(id);
        waitFor(() -> view.length() > 0);
        return view.getText().toString();
    }

    /** The balance that a newly opened MainActivity shows. */
    static String balance() throws InterruptedException {
        return text(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.point);
    }

    /** Signs a new user in through SmsActivity and returns the MainActivity that it opens. */
    static MainActivity signIn() throws InterruptedException {
        SmsActivity sms = Robolectric.buildActivity(SmsActivity.class).setup().get();
        ((EditText) sms.findViewById(R.id.inputMobile)).setText(String.valueOf(++users));
        sms.findViewById(R.id.btn_request_sms).performClick();
        // SmsActivity finishes only after the login is stored, so this waits out the server round
        // trip.
        waitFor(sms::isFinishing);
        return (MainActivity) next(sms);
    }
}
