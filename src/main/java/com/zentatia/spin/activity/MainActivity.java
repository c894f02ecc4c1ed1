/*
 * Runs the wheel screen of a points game. On creation it checks the saved session, reads the API
 * key and ad ids from PrefManager, loads a banner and three interstitial ads, and posts the key to
 * the server to fetch the point balance, spin count and jackpot text. The spin button's click
 * handler is installed only when that response arrives. Each click rotates the wheel image by a
 * random angle, and when the animation ends, currentNumber maps the resting angle to one of 37
 * pockets, shows a toast, plays a sound and calls requestForPoint. requestForPoint posts the
 * pocket's point value, joined to a random id and passed through MCrypt, back to the server. The
 * fields degree and degree_old carry the wheel angle from one spin to the next, and payout reaches
 * Pay_Activity either through an interstitial ad or directly.
 */
package com.zentatia.spin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zentatia.spin.R;
import com.zentatia.spin.app.MyApplication;
import com.zentatia.spin.helper.PrefManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Log tag for every Log call in this class; it takes its text from SmsActivity's simple name,
     * so this screen's log lines appear under that name.
     */
    private static String TAG = SmsActivity.class.getSimpleName();
    ImageButton spin;
    ImageButton Earn;
    ImageView wheel;
    Button button;
    /**
     * Shown by payout; its close handler opens Pay_Activity and then loads a fresh ad, so the same
     * instance can be shown again.
     */
    private InterstitialAd interstitialAd4;
    /**
     * Its close handler opens Earn_Activity and then reloads the ad.
     */
    private InterstitialAd interstitialAd5;
    /**
     * Shown after some pockets in currentNumber; closing it only loads the next ad.
     */
    private InterstitialAd interstitialAd;
    SharedPreferences sharedpreferences;
    /**
     * degree holds the end angle of the last spin, which can be far above 360; degree_old is the
     * start angle of the current spin, reduced mod 360 from the previous degree.
     */
    int degree = 0, degree_old = 0;
    /**
     * Created at the end of onCreate and used only by the spin click handler to choose the spin
     * angle.
     */
    Random r;
    private PrefManager spinshared;
    /**
     * Half of one pocket's width in degrees. Numbered pockets span 2 * FACTOR = 9.72 degrees each,
     * so 36 of them cover 349.92 degrees, and the green pocket takes the remaining 10.08 split
     * across 0: below 4.86 and from 354.78 (73 * FACTOR) upward.
     */
    private static final float FACTOR = 4.86F;
    TextView points, jkpot;
    MediaPlayer mediaPlayer, win;
    TextView ms;
    /**
     * key is the API key read from the saved user details and posted as the "key" parameter in
     * both server requests.
     */
    String key, answer;
    Integer re;
    /**
     * Random 18-letter string rebuilt by each requestForPoint call; it is a field so that
     * request's getParams can read it when Volley builds the body.
     */
    String id;
    /**
     * Used only in requestForPoint to encode the id-plus-points string before it is posted.
     */
    MCrypt mcrypt = new MCrypt();
    private PrefManager pref;
    String APP_id, APP_unit_id;
    /**
     * Sets up the screen in order. It checks the session, reads credentials and ad ids,
     * initializes ads, wires the Earn button, prepares the interstitials, and queues the balance
     * request whose response enables spinning. The Random used by spins is created last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        points = findViewById(R.id.point);
        jkpot = findViewById(R.id.textView3);
        ms = findViewById(R.id.ms);
        wheel = findViewById(R.id.pinball_outer);
        spin = findViewById(R.id.spin);
        Earn = findViewById(R.id.Earn);
        mediaPlayer = MediaPlayer.create(this, R.raw.spin);
        win = MediaPlayer.create(this, R.raw.win);
        pref = new PrefManager(getApplicationContext());
        // When no session is stored, logout clears it, opens SmsActivity and finishes this
        // activity. onCreate has no return after the call, so the setup below still runs.
        if (!pref.isLoggedIn()) {
            logout();
        }
        // Supplies the API key and both ad ids. Any of the three keys absent from the map comes
        // back as null from HashMap.get.
        HashMap<String, String> user = pref.getUserDetails();
        key = user.get("apikey");
        APP_unit_id= user.get("unitid");
        APP_id = user.get("appid");
        // Ads are initialized with the stored app id before the banner and interstitials below
        // request any ad.
        MobileAds.initialize(this, APP_id);
        //Banner
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Leaving for Earn2 finishes this screen, so returning to the wheel needs a new launch of
        // this activity.
        Earn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                startActivity(new Intent(MainActivity.this, Earn2.class));
                finish();
            }

        });

        //Interstitial
        interstitialAd4 = new InterstitialAd(this);
        interstitialAd4.setAdUnitId(APP_unit_id);
        interstitialAd4.loadAd(new AdRequest.Builder().build());
        interstitialAd4.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(MainActivity.this, Pay_Activity.class));
                //request new ad everytime after displaying
                interstitialAd4.loadAd(new AdRequest.Builder().build());
            }
        });

        //Interstitial
        interstitialAd5 = new InterstitialAd(this);
        interstitialAd5.setAdUnitId(APP_unit_id);
        interstitialAd5.loadAd(new AdRequest.Builder().build());
        interstitialAd5.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(MainActivity.this, Earn_Activity.class));
                //request new ad everytime after displaying
                interstitialAd5.loadAd(new AdRequest.Builder().build());
            }
        });

        //Interstitial
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(APP_unit_id);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // Balance request: posts only the API key. The JSON reply must carry "Amount", "spin" and
        // "jkpot". If any is missing, getString throws JSONException, the catch shows a toast, and
        // the spin click handler is never installed.
        StringRequest strReq2 = new StringRequest(Request.Method.POST,
                "https://spin-server.example/spin/include/get.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                try {
                    JSONObject jObj = new JSONObject(response);

                    String Amount = jObj.getString("Amount");
                    String sp = jObj.getString("spin");
                    String jk = jObj.getString("jkpot");
                    jkpot.setText(jk);
                    jkpot.setTextColor(Color.parseColor("#FF0000"));
                    jkpot.setTypeface(null, Typeface.BOLD_ITALIC);
                    // The points label shows the balance and the remaining spin count on separate
                    // lines, e.g. Amount "120" and spin "3" give "Points:", "120" and "SPIN:3".
                    points.setText("Points:" + "\n" + Amount + "\nSPIN:" + sp);
                    points.setTextColor(Color.parseColor("#FF0000"));
                    points.setTypeface(null, Typeface.BOLD_ITALIC);
                    // The spin count decides whether the button works. For example, "3" enables
                    // it, while "0" or a negative value disables it, so no spin can start on this
                    // screen until it is reloaded.
                    Integer result = Integer.valueOf(sp);
                    if (result <= 0) {
                        spin.setClickable(false);
                        spin.setEnabled(false);
                    }
                    else {
                        spin.setClickable(true);
                        spin.setEnabled(true);
                    }
                    // The listener is attached only here, inside the server response, so no spin
                    // can start before the balance and spin count are known.
                    spin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The sound starts, and the button is made unclickable, only when the
                            // spin sound is not already playing. currentNumber sets clickable back
                            // to true once the result is known.
                            if (!mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                                spin.setClickable(false);
                            }

                            // Starting from degree mod 360 keeps the wheel visually in place. For
                            // example, a previous degree of 1000 rests at the same pose as 280,
                            // because fillAfter left the wheel at 1000.
                            degree_old = degree % 360;
                            // nextInt(3600) returns 0..3599, so degree falls in 720..4319: at
                            // least two full turns and just under twelve at most.
                            degree = r.nextInt(3600) + 720;

                            // Both pivots are 0.5 relative to the wheel itself, so it turns about
                            // its own centre.
                            RotateAnimation rotate = new RotateAnimation(degree_old, degree, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            // The spin lasts 3.6 seconds. fillAfter keeps the final angle after
                            // the animation ends, which is the pose that degree_old relies on for
                            // the next spin.
                            rotate.setDuration(3600);
                            rotate.setFillAfter(true);
                            rotate.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // 360 - degree % 360 turns the rotation into the position
                                    // currentNumber reads, always in 1..360. For example, degree
                                    // 1000 gives 1000 % 360 = 280, then 80, and 80 lies in
                                    // 72.9..82.62, the pocket worth 17 points. ms receives the
                                    // result text but is then hidden, so the player sees the
                                    // result only through the toasts.
                                    ms.setText(currentNumber(360 - (degree % 360)));
                                    ms.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });

                            wheel.startAnimation(rotate);
                        }
                    });
                } catch (JSONException e) {
                    // A malformed or incomplete balance reply ends up here; the spin button keeps
                    // whatever state it had and gets no click handler.
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            // Network or server failures show Volley's error message as a short toast; nothing is
            // retried beyond the retry policy below.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }) {

            // Volley calls this when it builds the POST body; the balance request sends only the
            // API key.
            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", key);

                // Logs only the parameter names, not the key's value.
                Log.e(TAG, "Posting params: " + params.keySet());

                return params;
            }

        };
        // Allows 60 seconds per attempt, with Volley's default retry count and backoff multiplier;
        // requestForPoint uses the same policy.
        int socketTimeout = 60000;// 60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq2.setRetryPolicy(policy);

        //adding the string request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq2);

        // Volley delivers responses on the main thread, so the click handler that reads r can only
        // be installed after onCreate returns, by which time r has been assigned here.
        r = new Random();
        // Opens the private preferences file named "spin".
        sharedpreferences = getSharedPreferences("spin", Context.MODE_PRIVATE);
    }

    // Maps the wheel's resting angle to its pocket, shows the result and awards its points
    @SuppressWarnings("deprecation")
    private String currentNumber(int degreess) {
        // The ranges below tile 0..360 without overlap, so for an input in 1..360 exactly one
        // branch sets text, shows one toast, plays the win sound and posts one point value. text
        // stays empty only for inputs outside that span.
        String text = "";

        // Toast for pockets that award points: a heart-eyes image beside dark red bold italic
        // text. Both toasts are rebuilt on every call.
        Toast ImageToast0 = new Toast(getBaseContext());
        LinearLayout toastLayout0 = new LinearLayout(getBaseContext());
        toastLayout0.setOrientation(LinearLayout.HORIZONTAL);
        ImageView cgimage0 = new ImageView(getBaseContext());
        cgimage0.setImageResource(R.drawable.heart_eyes_emoji_big_preview);
        toastLayout0.addView(cgimage0);
        TextView mess0 = new TextView(getBaseContext());
        // Both toasts appear centred vertically, offset 10 pixels across and 380 pixels down.
        ImageToast0.setGravity(Gravity.CENTER_VERTICAL, 10, 380);
        toastLayout0.addView(mess0);
        ImageToast0.setView(toastLayout0);
        ImageToast0.setDuration(Toast.LENGTH_LONG);
        mess0.setTextColor(Color.parseColor("#800000"));
        mess0.setTypeface(null, Typeface.BOLD_ITALIC);

        // Toast for pockets that award nothing: a sad image beside red bold italic text.
        Toast ImageToast00 = new Toast(getBaseContext());
        LinearLayout toastLayout00 = new LinearLayout(getBaseContext());
        toastLayout00.setOrientation(LinearLayout.HORIZONTAL);
        ImageView cgimage00 = new ImageView(getBaseContext());
        cgimage00.setImageResource(R.drawable.sad_emoji_big_preview);
        toastLayout00.addView(cgimage00);
        TextView mess00 = new TextView(getBaseContext());
        ImageToast00.setGravity(Gravity.CENTER_VERTICAL, 10, 380);
        toastLayout00.addView(mess00);
        ImageToast00.setView(toastLayout00);
        ImageToast00.setDuration(Toast.LENGTH_LONG);
        mess00.setTextColor(Color.parseColor("#FF0000"));
        mess00.setTypeface(null, Typeface.BOLD_ITALIC);

        // Green pocket. With inputs in 1..360, this covers 1..4 and 355..360; for example, degree
        // % 360 == 0 gives 360, which lands here and posts "0".
        if (degreess < (FACTOR) * 1 || degreess >= (FACTOR) * 73) {
            int val = 0;
            text = val + " Green " + "\n O Oh!" + "\n You Earn 0 Points";
            ImageToast00.show();
            mess00.setText(text);
            win.start();
            try {
                // Any exception from requestForPoint is ignored so the button is still made
                // clickable again below.
                requestForPoint("0");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }

        // Each numbered pocket covers [FACTOR * k, FACTOR * (k + 2)) for odd k from 1 to 71. This
        // one is 4.86..9.72, so whole-degree inputs 5..9 land here and post "32".
        if (degreess >= (FACTOR) * 1 && degreess < (FACTOR) * 3) {
            int val = 32;
            text = val + " Red " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("32");
            } catch (Exception e) {
            }
            // Finishing and restarting with this activity's own intent reruns onCreate, which
            // fetches the updated balance and spin count. The remaining lines of this branch still
            // run on the finishing instance.
            finish();
            startActivity(getIntent());
            spin.setClickable(true);
            interstitialAd.show();
        }

        // Span 14.58..24.3; whole-degree inputs 15..24 post "15".
        if (degreess >= (FACTOR) * 3 && degreess < (FACTOR) * 5) {
            int val = 15;
            text = val + " Black " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("15");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }

        if (degreess >= (FACTOR) * 5 && degreess < (FACTOR) * 7) {
            int val = 19;
            text = val + " Red " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("19");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }

        // Span 34.02..43.74; this pocket also shows interstitialAd after posting "4".
        if (degreess >= (FACTOR) * 7 && degreess < (FACTOR) * 9) {
            int val = 4;
            text = val + " Black " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("4");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }

        // Pocket 21 awards nothing: it uses the sad toast and posts "0", even though the text
        // starts with 21. Whole-degree inputs 44..53 land here.
        if (degreess >= (FACTOR) * 9 && degreess < (FACTOR) * 11) {
            int val = 21;
            text = val + " Red " + "\n O Oh!" + "\n You Earn 0 Points";
            ImageToast00.show();
            mess00.setText(text);
            win.start();
            try {
                requestForPoint("0");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }

        if (degreess >= (FACTOR) * 11 && degreess < (FACTOR) * 13) {
            int val = 2;
            text = val + " Black " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("2");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }

        if (degreess >= (FACTOR) * 13 && degreess < (FACTOR) * 15) {
            int val = 25;
            text = val + " Red " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("25");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }

        // Span 72.9..82.62, the pocket reached in the worked example above with input 80.
        if (degreess >= (FACTOR) * 15 && degreess < (FACTOR) * 17) {
            int val = 17;
            text = val + " Black " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("17");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }

        if (degreess >= (FACTOR) * 17 && degreess < (FACTOR) * 19) {
            int val = 34;
            text = val + " Red " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("34");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }

        if (degreess >= (FACTOR) * 19 && degreess < (FACTOR) * 21) {
            int val = 6;
            text = val + " Black " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("6");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }

        if (degreess >= (FACTOR) * 21 && degreess < (FACTOR) * 23) {
            int val = 27;
            text = val + " Red " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("27");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }

        if (degreess >= (FACTOR) * 23 && degreess < (FACTOR) * 25) {
            int val = 13;
            text = val + " Black " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("13");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }

        // The message spells out 36 directly, which matches val here.
        if (degreess >= (FACTOR) * 25 && degreess < (FACTOR) * 27) {
            int val = 36;
            text = val + " Red " + "\n Congratulation!" + "\n You Earn 36 Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("36");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }

        if (degreess >= (FACTOR) * 27 && degreess < (FACTOR) * 29) {
            int val = 11;
            text = val + " Black " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("11");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }

        // Pocket 30 is another zero-point pocket: the sad toast appears and "0" is posted.
        if (degreess >= (FACTOR) * 29 && degreess < (FACTOR) * 31) {
            int val = 30;
            text = val + " Red " + "\n O Oh!" + "\n You Earn 0 Points";
            ImageToast00.show();
            mess00.setText(text);
            win.start();
            try {
                requestForPoint("0");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }

        if (degreess >= (FACTOR) * 31 && degreess < (FACTOR) * 33) {
            int val = 8;
            text = val + " Black " + "\n Congratulation Earn!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("8");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }

        if (degreess >= (FACTOR) * 33 && degreess < (FACTOR) * 35) {
            int val = 23;
            text = val + " Red " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("23");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }

        if (degreess >= (FACTOR) * 35 && degreess < (FACTOR) * 37) {
            int val = 10;
            text = val + " Black " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("10");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }

        if (degreess >= (FACTOR) * 37 && degreess < (FACTOR) * 39) {
            int val = 5;
            text = val + " Red " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("5");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }

        if (degreess >= (FACTOR) * 39 && degreess < (FACTOR) * 41) {
            int val = 24;
            text = val + " Black " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("24");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }

        // Pocket 16 also posts "0" with the sad toast. It spans 199.26..208.98.
        if (degreess >= (FACTOR) * 41 && degreess < (FACTOR) * 43) {
            int val = 16;
            text = val + " Red " + "\n O Oh!" + "\n You Earn 0 Points";
            ImageToast00.show();
            mess00.setText(text);
            win.start();
            try {
                requestForPoint("0");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }

        if (degreess >= (FACTOR) * 43 && degreess < (FACTOR) * 45) {
            int val = 33;
            text = val + " Black " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("33");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }

        if (degreess >= (FACTOR) * 45 && degreess < (FACTOR) * 47) {
            int val = 1;
            text = val + " Red " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("1");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }

        if (degreess >= (FACTOR) * 47 && degreess < (FACTOR) * 49) {
            int val = 20;
            text = val + " Black " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("20");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }

        if (degreess >= (FACTOR) * 49 && degreess < (FACTOR) * 51) {
            int val = 14;
            text = val + " Red " + "\n Congratulation!" + "\n You Earn" + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("14");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if (degreess >= (FACTOR) * 51 && degreess < (FACTOR) * 53) {
            int val = 31;
            text = val + " Black " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("31");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }
        if (degreess >= (FACTOR) * 53 && degreess < (FACTOR) * 55) {
            int val = 9;
            text = val + " Red " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("9");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if (degreess >= (FACTOR) * 55 && degreess < (FACTOR) * 57) {
            int val = 22;
            text = val + " Black " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("22");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if (degreess >= (FACTOR) * 57 && degreess < (FACTOR) * 59) {
            int val = 18;
            text = val + " Red " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("18");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }
        if (degreess >= (FACTOR) * 59 && degreess < (FACTOR) * 61) {
            int val = 29;
            text = val + " Black " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("29");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        if (degreess >= (FACTOR) * 61 && degreess < (FACTOR) * 63) {
            int val = 7;
            text = val + " Red " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("7");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }
        if (degreess >= (FACTOR) * 63 && degreess < (FACTOR) * 65) {
            int val = 28;
            text = val + " Black " + "\n Congratulation!" + "\n You Earn " + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("28");
            } catch (Exception e) {
            }
            spin.setClickable(true);
        }
        // Pocket 12 awards nothing but still shows interstitialAd, unlike the other zero-point
        // pockets.
        if (degreess >= (FACTOR) * 65 && degreess < (FACTOR) * 67) {
            int val = 12;
            text = val + " Red " + "\n O Oh!" + "\n You Earn 0 Points";
            ImageToast00.show();
            mess00.setText(text);
            win.start();
            try {
                requestForPoint("0");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }
        if (degreess >= (FACTOR) * 67 && degreess < (FACTOR) * 69) {
            int val = 35;
            text = val + " Black " + "\n Congratulation!" + "\n You Earn " + 35 + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("35");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }
        if (degreess >= (FACTOR) * 69 && degreess < (FACTOR) * 71) {
            int val = 3;
            text = val + " Red " + "\n Congratulation!" + "\n You Earn" + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("3");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }
        // Last numbered pocket, 345.06..354.78; anything from 354.78 up falls to the green branch
        // at the top.
        if (degreess >= (FACTOR) * 71 && degreess < (FACTOR) * 73) {
            int val = 26;
            text = val + " Black " + "\n Congratulation!" + "\n You Earn" + val + " Points";
            ImageToast0.show();
            mess0.setText(text);
            win.start();
            try {
                requestForPoint("26");
            } catch (Exception e) {
            }
            spin.setClickable(true);
            interstitialAd.show();
        }
        // The returned text is what onAnimationEnd writes into ms.
        return text;
    }

    /**
     * Clears the stored session, then starts SmsActivity with CLEAR_TOP and NEW_TASK before
     * finishing this screen, so pressing back does not return to the wheel.
     */
    private void logout() {
        pref.clearSession();
        Intent intent = new Intent(this, SmsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Posts one spin result. A new random id is built and stored in the field, and getParams later
     * joins it with the point string, encodes it and sends it with the API key. The reply's
     * "status" is shown as a toast.
     */
    private void requestForPoint(final String points) throws Exception {
        final char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        // Builds 18 characters, each picked uniformly from the 26 capital letters.
        for (int i = 0; i < 18; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        // Stored in the field rather than a local, so getParams reads the value id holds when
        // Volley builds the body.
        id = sb.toString();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://spin-server.example/spin/include/point.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);

                try {
                    // The server reply must contain "status"; its text is shown as a long toast
                    // with a leading space. A missing field or non-JSON reply gives an error toast
                    // instead.
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    Toast.makeText(getApplicationContext(), " " + status,
                            Toast.LENGTH_LONG).show();


                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Map<String, String> params = new HashMap<String, String>();
                // Joins the id and the points string. For example, an 18-letter id plus "17" gives
                // 20 characters, which are passed to mcrypt.encrypt and then to MCrypt.bytesToHex.
                // If either throws, encrypted keeps the unencoded joined string and that is what
                // gets posted.
                String encrypted = id + points;
                try {
                    encrypted = MCrypt.bytesToHex(mcrypt.encrypt(encrypted));
                } catch (Exception e) {
                }
                // The server receives the API key and the encoded id-plus-points value; the point
                // amount is not sent as a separate field.
                params.put("key", key);
                params.put("id", encrypted);


                // Logs only the parameter names, not the key or the encoded value.
                Log.e(TAG, "Posting params: " + params.keySet());

                return params;
            }


        };
        // Same 60-second timeout and default Volley retries as the balance request.
        int socketTimeout = 60000;// 60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);

        //adding the string request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }
    /**
     * Opens Pay_Activity: it shows interstitialAd4 when that ad is ready, and the ad's close
     * handler then starts Pay_Activity. Otherwise it starts Pay_Activity directly.
     */
    public void payout(View v) {
        // A load is requested only when no ad is ready. isLoaded is then checked again, and if the
        // ad is still not loaded, the player goes straight to Pay_Activity without the ad.
        if (!interstitialAd4.isLoaded()) {
            interstitialAd4.loadAd(new AdRequest.Builder().build());
        }
        if (interstitialAd4.isLoaded()) {
            interstitialAd4.show();
        }  else {
            Intent intent = new Intent(MainActivity.this, Pay_Activity.class);
            startActivity(intent);
        }
    }
}
