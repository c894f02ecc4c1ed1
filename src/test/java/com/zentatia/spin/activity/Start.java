/*
 * One JUnit test runs under Robolectric, and main launches it through JUnitCore so the sandbox is
 * set up first. Each round of run calls settle to advance the looper and follow started
 * activities. print then dumps the current screen's named views and any new toasts, and one input
 * line is read and acted on. The current activity and toastsSeen carry over between rounds.
 */
package com.zentatia.spin.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Starts the app as its host would: the rewards server stand-in, then the launcher activity (MainActivity)
 * in Robolectric. Prints what each screen shows and reads the user's actions from standard input:
 * "type ID TEXT", "click ID", "wait SECONDS", "quit".
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Index of the first toast not yet printed. Printing advances it, so each toast is printed
     * once.
     */
    private int toastsSeen;

    public static void main(String[] args) {
        // Exit code 0 only when the run test passed. An exception or failure gives 1.
        System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppHost.start();
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // seconds is both the next settle time and the loop flag. quit sets it to -1 and ends the
        // loop, while "wait 0" keeps it going without settling.
        for (int seconds = 3; seconds >= 0; ) {
            screen = settle(screen, seconds);
            print(screen);
            System.out.print("> ");
            String line = in.readLine();
            // End of input acts as quit. The limit of 3 keeps spaces inside a type command's TEXT,
            // so "type inputMobile 555 123" types "555 123".
            String[] words = line == null ? new String[] {"quit"} : line.trim().split(" ", 3);
            // The id name is looked up in the app's package. getIdentifier returns 0 for a name it
            // does not know.
            View view = words.length < 2 ? null
                    : screen.findViewById(screen.getResources().getIdentifier(words[1], "id", screen.getPackageName()));
            // Reset before the branches, so every action other than wait or quit is followed by
            // three seconds of settling.
            seconds = 3;
            if (words[0].equals("quit")) {
                seconds = -1;
            } else if (words[0].equals("wait") && words.length == 2) {
                // A count that is not a number throws NumberFormatException and ends the run.
                seconds = Integer.parseInt(words[1]);
            } else if (words[0].equals("type") && view instanceof EditText && words.length == 3) {
                ((EditText) view).setText(words[2]);
            } else if (words[0].equals("click") && view != null) {
                view.performClick();
            } else {
                System.out.println("? type ID TEXT | click ID | wait SECONDS | quit");
            }
        }
    }

    /** Lets the app run for the given seconds, its looper's clock kept with the real one, following its starts. */
    private static Activity settle(Activity screen, int seconds) throws InterruptedException {
        // Ten steps of 100 ms per second. Sleeping the same real time gives replies from the
        // server time to arrive.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            // Follows a chain of starts in one step, e.g. sign-in finishing and opening
            // MainActivity. next returns null once nothing new was started.
            for (Activity next = AppHost.next(screen); next != null; next = AppHost.next(screen)) {
                screen = next;
            }
        }
        return screen;
    }

    private void print(Activity screen) throws ReflectiveOperationException {
        // A finished screen stays current until it starts another, so it is marked as closed.
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (closed)" : ""));
        // Starts at the content root, skipping the window decor.
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content));
        List<Toast> toasts = shadowOf(screen.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            // A toast without a view has its text read from the shadow. Otherwise the TextViews in
            // its view are joined. Line breaks become " | " so each toast stays on one line.
            System.out.println("toast: " + (toast.getView() == null ? text(toast) : texts(toast.getView())).replace("\n", " | "));
        }
    }

    private static void print(View view) {
        // Groups are only walked and never printed, so a visible child is printed even when its
        // parent is hidden.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.getId() != View.NO_ID && view.getVisibility() == View.VISIBLE
                && (view instanceof TextView || view instanceof ImageButton)) {
            String name = view.getResources().getResourceEntryName(view.getId());
            // EditText is tested first because it is a TextView too. It shows its typed text in
            // brackets and its hint in parentheses.
            String text = view instanceof EditText ? "[" + ((EditText) view).getText() + "] (" + ((EditText) view).getHint() + ")"
                    : view instanceof TextView ? ((TextView) view).getText().toString() : "(button)";
            System.out.println("  " + name + ": " + text.replace("\n", " | ") + (view.isEnabled() ? "" : " (disabled)"));
        }
    }

    private static String text(Toast toast) throws ReflectiveOperationException {
        // ShadowToast keeps the text in a private field, so it is read by reflection.
        // String.valueOf prints a null text as "null".
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        return String.valueOf(text.get(Shadow.extract(toast)));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        // A view that is neither a TextView nor a group adds nothing, because the ViewGroup test
        // in the condition stops the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
