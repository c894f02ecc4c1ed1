/*
 * Runs one ad-for-a-point step. onCreate fetches the user's current amount from the server, then
 * checks two stored deadlines in Unix seconds. One is a per-point cooldown under lTemp in the
 * Andro preferences; the other is a daily-limit end under time in the limit preferences. While
 * either lies in the future, onCreate returns to MainActivity. Views shows the interstitial and
 * attaches a listener that records when the ad opened. On close, a point is granted only if more
 * than 22 seconds have passed; that starts a 370-second cooldown, bumps a local amount copy,
 * counts toward the daily limit and posts an encrypted point request.
 */
package com.zentatia.spin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Earn2 extends AppCompatActivity {
	/**
	 * Log tag taken from SmsActivity's class name, so this screen's logs appear under that name.
	 */
	private static String TAG = SmsActivity.class.getSimpleName();
	/**
	 * Preference key for the second at which a stamp was written; it is used in both the Andro and
	 * ads files.
	 */
	public static final String Temp = "Stemp";
	/**
	 * Preference key for the second at which a wait ends; the meaning depends on the file it is
	 * written to.
	 */
	public static final  String LTEMP = "lTemp";
	private PrefManager pref;
	/**
	 * Name of the preference file holding the post-reward cooldown; Earn_Activity opens the same
	 * file.
	 */
	public static final String STEMP = "Andro";
	private InterstitialAd interstitialAd;
	SharedPreferences shared;
	/**
	 * id is the random 18-letter string built by requestForPoint and read later by that request's
	 * getParams.
	 */
	String id, ltemp;
	/**
	 * amt is the amount string from get.php and stays null until that response arrives; key and
	 * the two ad ids come from PrefManager in onCreate.
	 */
	String amt, key, APP_unit_id,APP_id;
	MCrypt mcrypt= new MCrypt();
	SharedPreferences sharedpreferences;
	/**
	 * Remaining whole seconds of the click-through countdown, updated by its onTick.
	 */
	long seconds;
	/**
	 * Hex payload sent as id; it is a field so the anonymous request's getParams can assign it.
	 */
	String encrypted;

	/**
	 * Field initializers run as part of this constructor, so any checked exception from new
	 * MCrypt() must be declared here.
	 */
	public Earn2() throws UnsupportedEncodingException {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn2);
		// The Andro file holds lTemp, the cooldown end that onAdClosed sets after a granted point.
		sharedpreferences = getSharedPreferences(STEMP, Context.MODE_PRIVATE);

		pref = new PrefManager(getApplicationContext());
		// The profile supplies the API key posted with every request and the app and unit ids used
		// for ads.
		HashMap<String, String> profile = pref.getUserDetails();
		key = profile.get("apikey");
		APP_unit_id=profile.get("unitid");
		APP_id=profile.get("appid");


		// Initialized with the stored app id before the banner loads; it is called again before
		// the interstitial below.
		MobileAds.initialize(this, APP_id);
		AdView adView = findViewById(R.id.adView2);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Fetches the current amount asynchronously, so amt stays null until the reply arrives,
		// and onAdClosed skips the local bump if the ad closes first.
		StringRequest strReq2 = new StringRequest(Request.Method.POST,
				"https://spinrewards.example/spin/include/get.php", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d(TAG, response);

				try {

					JSONObject responseObj = new JSONObject(response);
					// getString throws JSONException when Amount is missing; amt is then left
					// unchanged and the error is toasted.
					amt = responseObj.getString("Amount");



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
		})  {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("key", key);

				// Logs only the parameter names, not the key value.
				Log.e(TAG, "Posting params: " + params.keySet());

				return params;
			}

		};

		// 60-second socket timeout per attempt, with Volley's default retry count and backoff
		// multiplier.
		int socketTimeout = 60000;// 60 seconds
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		strReq2.setRetryPolicy(policy);
		MyApplication.getInstance().addToRequestQueue(strReq2);

		// Example: coolDownEnd 1370 and now 1200 give s = 170, so the toast says to come back
		// after 170 seconds. With no stored value, the default 0 never lies in the future.
		Long coolDownEnd = sharedpreferences.getLong(LTEMP, 0);
		Long tsLong = System.currentTimeMillis() / 1000;
		Long s = (coolDownEnd - tsLong);
		shared = getSharedPreferences("limit",
				Context.MODE_PRIVATE);
		Long limitEnd = shared.getLong("time", 0);
		// finish() doesn't return from onCreate, so the ad setup after this if/else still runs on
		// both redirect paths.
		if (coolDownEnd > tsLong) {
			Toast.makeText(getApplicationContext(),"More Earn Please Come Back After "+s+" Seconds", Toast.LENGTH_LONG).show();
			startActivity(new Intent(Earn2.this, MainActivity.class));
			finish();
		} else if(limitEnd>tsLong){
			shared = getSharedPreferences("limit",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.putLong("todayEarn",0);
			editor.commit();
			Long limitSeconds=limitEnd-tsLong;
			// Integer division truncates: 5000 seconds gives 83 minutes and then 1 hour.
			Long limitHours=(limitSeconds/60)/60;
			Toast.makeText(getApplicationContext(),"Today Earning Limit if You want More Earn Come Back Tomorrow", Toast.LENGTH_LONG).show();
			Toast.makeText(getApplicationContext(),"Your Waiting Time is "+limitSeconds+" Seconds Means "+limitHours+" Hour", Toast.LENGTH_LONG).show();
			startActivity(new Intent(Earn2.this, MainActivity.class));
			finish();

		}
		MobileAds.initialize(this, APP_id);
		// The interstitial is reused by Views. show() displays only an ad that has finished
		// loading; Views tries again on a tap.
		interstitialAd=new InterstitialAd(this);
		interstitialAd.setAdUnitId(APP_unit_id);

		AdRequest adRequest1=new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest1);
		interstitialAd.show();

	}

	/**
	 * Starts a load if no ad is ready and shows an empty toast while one is in flight. It shows
	 * the ad once loaded, and otherwise sends the user back to MainActivity. The listener is
	 * attached after show(), so each successful call replaces the earlier listener.
	 */
	public void Views(View view)
	{
		if(!interstitialAd.isLoaded()) {
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
		// Checked after the load request above, so a freshly started load lands here and the user
		// must tap again.
		if(interstitialAd.isLoading())
		{
			Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();

		}
		else {
			if(interstitialAd.isLoaded()) {
				interstitialAd.show();
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdOpened() {

						Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
						// Stamps the open time into the ads file. LTEMP there becomes open time +
						// 22, the earliest second at which closing can earn a point.
						Long tsLong = (System.currentTimeMillis() / 1000);
						sharedpreferences = getSharedPreferences("ads", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedpreferences.edit();
						Long earnAfter = tsLong + 22;

						editor.putLong(Temp, tsLong);
						editor.putLong(LTEMP, earnAfter);

						// Editor.clear() is applied before the puts on commit, so the ads file
						// ends up holding only these two values.
						editor.clear();
						editor.commit();


					}

					@Override
					public void onAdLeftApplication() {
						// Leaving the app through the ad restarts the 22-second window from now,
						// overwriting the stamp written at open.
						Long tsLong = (System.currentTimeMillis() / 1000);
						sharedpreferences = getSharedPreferences("ads", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedpreferences.edit();
						Long earnAfter = tsLong + 22;
						editor.putLong(Temp, tsLong);
						editor.putLong(LTEMP, earnAfter);

						editor.clear();
						editor.commit();

						Toast.makeText(getApplicationContext(), "Wait Minimum 15 sec to Earn Point", Toast.LENGTH_LONG).show();
						// Counts down 15 seconds in 1-second ticks and toasts the remaining time;
						// it runs independently of the 22-second check in onAdClosed.
						new CountDownTimer(15000, 1000) {
							public void onTick(long millisUntilFinished) {
								seconds = (millisUntilFinished / 1000);
								Toast.makeText(getApplicationContext(), "Wait " + seconds+" Sec to Earn Point", Toast.LENGTH_LONG).show();
							}

							public void onFinish() {
								Toast.makeText(getApplicationContext(), "Thanks! for wait Now Come Back", Toast.LENGTH_SHORT).show();
							}
						}.start();
						// Runs right after start(), before any tick, so it adds one to whatever
						// seconds held before.
						seconds=seconds+1;

					}

					public void onAdClosed() {
						sharedpreferences = getSharedPreferences("ads", Context.MODE_PRIVATE);
						// Defaults to 0 when the ads file has no value, which passes the check
						// below.
						Long earnAfter = sharedpreferences.getLong(LTEMP, 0);
						Long now = (System.currentTimeMillis() / 1000);
						// The comparison is strict. Opened at 1000 gives earnAfter 1022, so
						// closing at 1030 earns a point, while closing at 1015 or exactly 1022
						// does not.
						if(earnAfter<now)
						{
							Toast.makeText(getApplicationContext(), "Congratulation! Successfully Earn 1 Point", Toast.LENGTH_LONG).show();
							startActivity(new Intent(Earn2.this, MainActivity.class));
							// finish() only schedules the close; the reward bookkeeping below
							// still executes.
							finish();



							Long tsLong = (System.currentTimeMillis() / 1000);
							sharedpreferences = getSharedPreferences(STEMP, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedpreferences.edit();
							// The 370-second cooldown goes into the Andro file that onCreate
							// checks; for example, a point granted at 2000 blocks the screen until
							// 2370.
							Long coolDownEnd = tsLong + 370;
							editor.putLong(Temp, tsLong);
							editor.putLong(LTEMP, coolDownEnd);
							editor.apply();
							if (amt != null) {
								// Integer.valueOf needs a plain integer string; for example, amt
								// "41" is saved as "42" under amt in AndroidHive.
								Integer result = Integer.valueOf(amt);
								int NewAmt = result + 1;
								String nNew = String.valueOf(NewAmt);

								SharedPreferences sharedpreferences = getSharedPreferences("AndroidHive",
										Context.MODE_PRIVATE);

								editor = sharedpreferences.edit();

								editor.putString("amt", nNew);
								editor.apply();
							}

							// Stamps time with now; limit() below rewrites it, and moves it a day
							// ahead once the daily count is reached.
							tsLong = (System.currentTimeMillis() / 1000);
							shared = getSharedPreferences("limit",
									Context.MODE_PRIVATE);
							editor = shared.edit();
							editor.putLong("time", tsLong);
							editor.commit();

							limit();

							try {
								// Any exception from building or queuing the request is swallowed,
								// so the local updates above remain whether or not it succeeds.
								requestForPoint("1");
							} catch (Exception e) {

							}


						}
						else {
							Toast.makeText(getApplicationContext(), "Sorry! Point Not Added Point Because you cant wait", Toast.LENGTH_SHORT).show();
						}

					}

				});
			}
			else {
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
				startActivity(new Intent(Earn2.this, MainActivity.class));
				finish();
			}
		}
	}
	/**
	 * Posts one point claim. A random 18-letter uppercase id with the point count appended is
	 * encrypted by MCrypt and hex-encoded. It is then sent with the API key to sping.php, and the
	 * server's status string is shown as a toast.
	 */
	private void requestForPoint(String points ) throws Exception {
		char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
		StringBuilder sb = new StringBuilder();
		Random random = new Random();
		// Each of the 18 positions draws one of 26 letters; the result is stored in a field so
		// getParams can read it later.
		for (int i = 0; i < 18; i++) {
			char c = chars[random.nextInt(chars.length)];
			sb.append(c);
		}
		id = sb.toString();



		StringRequest strReq = new StringRequest(Request.Method.POST,
				"https://spinrewards.example/spin/include/sping.php", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d(TAG, response);

				try {
					JSONObject responseObj = new JSONObject(response);

					String node = responseObj.getString("status");


					Toast.makeText(getApplicationContext(), " " + node,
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
				// Posting parameters to the url
				Map<String, String> params = new HashMap<String, String>();

				try {
					// Example: id ABCDEFGHIJKLMNOPQR with points 1 gives the 19-character
					// plaintext ABCDEFGHIJKLMNOPQR1. The plaintext is rebuilt from id on each
					// call, so repeated calls start from the same text.
					encrypted = id+points;
					// If encryption throws, the catch is empty and encrypted keeps the plaintext
					// from the line above.
					encrypted = MCrypt.bytesToHex(mcrypt.encrypt(encrypted));
				} catch (Exception e) {

				}

				params.put("key", key);
				params.put("id", encrypted);

				Log.e(TAG, "Posting params: " + params.keySet());
				return params;
			}
		};

		int socketTimeout = 60000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		strReq.setRetryPolicy(policy);
		MyApplication.getInstance().addToRequestQueue(strReq);

	}
	/**
	 * Counts one granted point toward the daily limit in the limit file and stamps time with now.
	 * When the count read before incrementing is already 15 or more, time is moved a day ahead,
	 * which makes onCreate turn the user away. Example: the 16th point reads 15, stores 16 and
	 * sets time to now + 86400.
	 */
	private void limit( ){
		Long tsLong = (System.currentTimeMillis() / 1000);
		shared = getSharedPreferences("limit",
				Context.MODE_PRIVATE);
		Long todayEarn = shared.getLong("todayEarn", 0);
		Long newTodayEarn=todayEarn+1;
		shared = getSharedPreferences("limit",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putLong("time", tsLong);
		editor.putLong("todayEarn",newTodayEarn);
		editor.commit();
		if(todayEarn>=15){

			// 86400 seconds is 24 hours; todayEarn is written again with the same incremented
			// value.
			Long ts=tsLong+(86400);
			shared = getSharedPreferences("limit",
					Context.MODE_PRIVATE);
			editor = shared.edit();
			editor.putLong("time", ts);
			editor.putLong("todayEarn",newTodayEarn);
			editor.commit();
		}


	}

}
