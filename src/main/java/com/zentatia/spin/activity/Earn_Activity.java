/*
 * Shows the user's points and spin count from the server and routes to the earning screen.
 * onCreate loads a banner and an interstitial whose close handler opens Earn2 and reloads. It also
 * fills the points label from get.php and wires the spin button back to MainActivity. Views opens
 * Earn2 directly. requestForPoint follows the same claim format as Earn2 but posts to spin.php and
 * builds its payload in the id field itself.
 */
package com.zentatia.spin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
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
import com.zentatia.spin.R;
import com.zentatia.spin.app.MyApplication;
import com.zentatia.spin.helper.PrefManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Earn_Activity extends AppCompatActivity {
	/**
	 * Log tag taken from SmsActivity's class name, as in Earn2.
	 */
	private static String TAG = SmsActivity.class.getSimpleName();
	String id, ltemp;
	String amt, key,APP_id,APP_unit_id;
	long seconds;


	/**
	 * Encrypts the payload in requestForPoint; its initializer runs inside the constructor, which
	 * declares UnsupportedEncodingException.
	 */
	MCrypt mcrypt= new MCrypt();



	/**
	 * Label filled with points and spin count once get.php answers.
	 */
	TextView points;
	ImageButton earn2,earn,spinbutton;

	SharedPreferences sharedpreferences,shared;
	/**
	 * Same preference file name and keys as Earn2, so both screens address the same cooldown
	 * values.
	 */
	public static final String STEMP = "Andro";
	public static final String Temp = "Stemp";
	public static final  String LTEMP = "lTemp";
	private PrefManager pref;



	/**
	 * Interstitial loaded in onCreate; its listener sends the user to Earn2 whenever the ad
	 * closes.
	 */
	private InterstitialAd interstitialAd2;
	public Earn_Activity() throws UnsupportedEncodingException {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn);
		 points = findViewById(R.id.point);
		 earn2=findViewById(R.id.imageButton);
		 spinbutton=findViewById(R.id.spinbutton);

		 // Opens the Andro file that Earn2 uses for its cooldown stamp.
		 sharedpreferences = getSharedPreferences(STEMP, Context.MODE_PRIVATE);
		pref = new PrefManager(getApplicationContext());
		// The profile supplies the API key for requests and the ad unit id used below.
		HashMap<String, String> profile = pref.getUserDetails();
		key = profile.get("apikey");
		APP_unit_id=profile.get("unitid");
		APP_id=profile.get("appid");


		AdView adView= findViewById(R.id.adView2);
		AdRequest adRequest=new AdRequest.Builder().build();
		adView.loadAd(adRequest);


		// Unlike Earn2, no MobileAds.initialize call precedes these loads in this class.
		interstitialAd2=new InterstitialAd(this);
		interstitialAd2.setAdUnitId(APP_unit_id);

		AdRequest adRequest2=new AdRequest.Builder().build();
		interstitialAd2.loadAd(adRequest2);
		// On close, opens Earn2 and starts a new load so a later show has a fresh ad; this
		// activity is not finished, so it stays behind Earn2.
		interstitialAd2.setAdListener(new AdListener() {
			public void onAdClosed() {
				startActivity(new Intent(Earn_Activity.this, Earn2.class));
				interstitialAd2.loadAd(new AdRequest.Builder().build());
			}
		});

		// The spin button leaves for MainActivity and finishes this screen.
		spinbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Earn_Activity.this, MainActivity.class));
				finish();
			}
		});



		// Same amount request as Earn2, but here the reply also carries the spin count and only
		// fills the label.
		StringRequest strReq2 = new StringRequest(Request.Method.POST,
				"https://spinrewards.example/spin/include/get.php", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d(TAG, response);

				try {

					JSONObject responseObj = new JSONObject(response);
					// The local amt shadows the field of the same name, which this method leaves
					// untouched.
					String amt = responseObj.getString("Amount");
					String sp=responseObj.getString("spin");

					// Example: Amount "42" and spin "3" render as three lines: Points:, 42,
					// SPIN:3.
					points.setText("Points:\n" + amt+"\nSPIN:"+sp);
					points.setTextColor(Color.parseColor("#FF0000"));
					points.setTypeface(null, Typeface.BOLD_ITALIC);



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

				Log.e(TAG, "Posting params: " + params.keySet());

				return params;
			}

		};

		int socketTimeout = 60000;// 60 seconds
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		strReq2.setRetryPolicy(policy);
		MyApplication.getInstance().addToRequestQueue(strReq2);

	}
	/**
	 * Builds a random 18-letter id, then posts it, encrypted together with the point count, to
	 * spin.php with the API key and toasts the returned status.
	 */
	private void requestForPoint(String points ) throws Exception {
		char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
		StringBuilder sb = new StringBuilder();
		Random random = new Random();
		for (int i = 0; i < 18; i++) {
			char c = chars[random.nextInt(chars.length)];
			sb.append(c);
		}
		id = sb.toString();



		StringRequest strReq = new StringRequest(Request.Method.POST,
				"https://spinrewards.example/spin/include/spin.php", new Response.Listener<String>() {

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
					// Reassigns the field id itself, so each run of getParams starts from the
					// previous result; a second run would encrypt the earlier hex plus the point
					// count again.
					id = id+points;
					// If encryption throws, id keeps the unencrypted id plus points from the line
					// above.
					id = MCrypt.bytesToHex(mcrypt.encrypt(id));
				} catch (Exception e) {

				}

				params.put("key", key);
				params.put("id", id);

				Log.e(TAG, "Posting params: " + params.keySet());
				return params;
			}
		};

		// 60-second socket timeout with Volley's default retry count and backoff multiplier.
		int socketTimeout = 60000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		strReq.setRetryPolicy(policy);
		MyApplication.getInstance().addToRequestQueue(strReq);

	}
	/**
	 * Opens Earn2 directly; this screen stays open underneath it.
	 */
	public void Views(View view)
	{
		startActivity(new Intent(Earn_Activity.this, Earn2.class));
		}
}
