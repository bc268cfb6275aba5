/*
 * Checks the login screen as a phone reaches it, through the launcher intent, then fills user id,
 * key and the test server's host and taps login. A right key must store user, key, host and the
 * returned id 7, then start MainActivity while login stays open. An empty user id must show its
 * field error, and a wrong key the invalid-login toast, both without starting anything or storing
 * an id.
 */
package com.gardadex.crmautodialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

	/** Starts the activity that the launcher starts, as a phone does. */
	private Activity launch() throws Exception {
		// The test runs whatever activity the manifest marks as launcher, so it breaks if that
		// stops being the login screen.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, launcher).setup().get();
	}

	private void logIn(Activity login, String user, String key) {
		((EditText) login.findViewById(R.id.txtUserId)).setText(user);
		((EditText) login.findViewById(R.id.txtPassword)).setText(key);
		((EditText) login.findViewById(R.id.txtUrl)).setText(host);
		click(login, R.id.btnLoginOK);
	}

	@Test
	public void loginStoresTheCallerAndStartsTheDialer() throws Exception {
		Activity login = launch();
		logIn(login, "ravi", "ravi-key");

		assertEquals("ravi", prefs().getString(Config.PREF_USER_NAME, ""));
		assertEquals("ravi-key", prefs().getString(Config.PREF_APIKEY, ""));
		assertEquals(host, prefs().getString(Config.PREF_HOSTURL, ""));
		assertEquals("7", prefs().getString(Config.PREF_TELLYID, ""));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyUserIdAndWrongKeyAreRefused() throws Exception {
		Activity login = launch();
		logIn(login, "", "ravi-key");
		assertEquals("Enter User Id.", ((EditText) login.findViewById(R.id.txtUserId)).getError().toString());
		assertNull(shadowOf(login).getNextStartedActivity());

		logIn(login, "ravi", "wrong-key");
		assertEquals("Invalid Login Details.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// A refused login writes no preference, so the id stays unset.
		assertEquals("", prefs().getString(Config.PREF_TELLYID, ""));
	}
}
