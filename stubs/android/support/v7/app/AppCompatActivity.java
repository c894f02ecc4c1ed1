// Stand-in for the support library's AppCompatActivity, which no registry reachable here serves:
// a plain android.app.Activity that adds nothing.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the support library's class, which throws IllegalStateException without an AppCompat
 * theme, this accepts any theme.
 */
public class AppCompatActivity extends Activity {
}
