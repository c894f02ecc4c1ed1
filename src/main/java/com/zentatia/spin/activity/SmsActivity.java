/*
 * Sign-in screen. It sends the typed mobile number to the login endpoint and expects a JSON reply
 * carrying apikey, unitid and appid. It stores these through PrefManager, opens MainActivity and
 * closes itself. The click handler refuses blank input, and requestForLogin builds the Volley
 * request that goes to the shared queue. Its listeners run on the main thread when the reply
 * arrives.
 */
package com.zentatia.spin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zentatia.spin.R;
import com.zentatia.spin.app.MyApplication;
import com.zentatia.spin.helper.PrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsActivity extends AppCompatActivity {
    private static String TAG = SmsActivity.class.getSimpleName();
    private EditText inputMobile;
    /**
     * Created in onCreate, before any request can be sent. The response listener stores the login
     * through it.
     */
    private PrefManager pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        inputMobile = findViewById(R.id.inputMobile);
        Button btnRequest = findViewById(R.id.btn_request_sms);
        pref = new PrefManager(getApplicationContext());

        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a number made only of spaces is refused with a toast and no request
                // is sent.
                String mobile = inputMobile.getText().toString().trim();
                if (mobile.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter your mobile number", Toast.LENGTH_SHORT).show();
                } else {
                    requestForLogin(mobile);
                }
            }
        });
    }

    private void requestForLogin(final String mobile) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://spin-server.example/spin/include/login.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // All three fields must be present as strings. If one is missing, getString
                    // throws before createLogin runs, so nothing is stored and the screen stays
                    // open with an error toast. createLogin also sets the logged-in flag.
                    pref.createLogin(jObj.getString("apikey"), jObj.getString("unitid"), jObj.getString("appid"));
                    // MainActivity is started first and then finish() drops this screen, so Back
                    // from MainActivity does not return to sign-in.
                    startActivity(new Intent(SmsActivity.this, MainActivity.class));
                    finish();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and error statuses land here, and the user stays on
                // this screen to try again.
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);

                Log.e(TAG, "Posting params: " + params.keySet());

                return params;
            }
        };
        // Each attempt may wait up to 60000 ms. Volley's default retries and backoff apply on top
        // before the error listener runs.
        int socketTimeout = 60000;// 60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        MyApplication.getInstance().addToRequestQueue(strReq);
    }
}
