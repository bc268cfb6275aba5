/*
 * Checks the three trimmed fields in order: user id, password, server url. The first empty one
 * gets an error and no request is sent. Otherwise it asks TallycallerLogin on the given host. A
 * non-empty JSON array reply stores the name, key, host and returned tallycallerId, then starts
 * MainActivity. An empty array or any exception ends in the invalid-login toast. The screen stays
 * open beneath the dialer.
 */
package com.gardadex.crmautodialer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONArray;

/**
 * The launcher: logs the telecaller in to the CRM server and starts the dialer screen. Started
 * with the extra EXIT, it closes at once.
 */
public class LoginActivity extends Activity {
	private EditText txtUserId, txtPassword, txtUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked before the layout is set, so a start carrying EXIT closes without building any
		// views; the dialer's exit sends it together with FLAG_ACTIVITY_CLEAR_TOP.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
			return;
		}
		setContentView(R.layout.activity_login);
		// Lets login's network call run on the main thread, where StrictMode would otherwise raise
		// NetworkOnMainThreadException.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		txtUserId = (EditText) findViewById(R.id.txtUserId);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtUrl = (EditText) findViewById(R.id.txtUrl);
		Button btnLoginOK = (Button) findViewById(R.id.btnLoginOK);
		btnLoginOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = txtUserId.getText().toString().trim();
				String pin = txtPassword.getText().toString().trim();
				String hurl = txtUrl.getText().toString().trim();
				if (userName.length() <= 0) {
					txtUserId.setError("Enter User Id.");
				} else if (pin.length() <= 0) {
					txtPassword.setError("Enter Password.");
				} else if (hurl.length() <= 0) {
					txtUrl.setError("Enter Server Url.");
				} else {
					login(userName, pin, hurl);
				}
			}
		});
	}

	private void login(String userName, String pin, String hurl) {
		// Name and key are URL-encoded, so "a b" becomes "a+b". The host is not encoded, so it may
		// carry a port as host:port.
		String reqURL = "http://<host>/TallycallerLogin?tallycalleName=<username>&apikey=<apikey>"
				.replace("<username>", URLEncoder.encode(userName))
				.replace("<apikey>", URLEncoder.encode(pin))
				.replace("<host>", hurl);
		try {
			JSONArray ja = new JSONArray(CustomHttpClient.executeHttpGet(reqURL));
			if (ja.length() > 0) {
				String tid = ja.getJSONObject(0).getString("tallycallerId");
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
				Editor e = sharedPrefs.edit();
				e.putString(Config.PREF_USER_NAME, userName);
				e.putString(Config.PREF_APIKEY, pin);
				e.putString(Config.PREF_HOSTURL, hurl);
				e.putString(Config.PREF_TELLYID, tid);
				// commit writes synchronously, so MainActivity finds these values as soon as it
				// starts.
				e.commit();
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				// Returning here skips the invalid-login toast below.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Toast.makeText(this, "Invalid Login Details.", Toast.LENGTH_LONG).show();
	}
}
