package com.gardadex.crmautodialer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.CrmServer;
import stubs.Phone;

/** Runs each test against a fresh CRM stand-in on a free port of 127.0.0.1, on the phone stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected CrmServer crm;
	protected String host;
	protected Application app;
	protected ActivityController<MainActivity> screen;
	protected MainActivity main;
	protected Phone phone;

	@Before
	public void startCrm() throws Exception {
		crm = new CrmServer(Paths.get("stubs/crm-data.txt"));
		host = "127.0.0.1:" + crm.start(0);
		app = RuntimeEnvironment.getApplication();
		Config.listChangeStatus.clear();
		Config.listChangeStatus22.clear();
	}

	@After
	public void stopCrm() {
		crm.stop();
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** What a login as ravi stores. */
	protected void loggedIn() {
		prefs().edit().putString(Config.PREF_USER_NAME, "ravi").putString(Config.PREF_APIKEY, "ravi-key")
				.putString(Config.PREF_HOSTURL, host).putString(Config.PREF_TELLYID, "7").commit();
	}

	/** Opens the dialer screen on the phone, once the host points at the stand-in. */
	protected void open() {
		openScreen();
		waitFor(() -> Config.listChangeStatus22.size() > 1);
	}

	/** Opens the dialer screen without waiting for the server's status lists. */
	protected void openScreen() {
		assertTrue(prefs().getString(Config.PREF_HOSTURL, "").startsWith("127.0.0.1:"));
		screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
		phone = new Phone(screen);
	}

	/** Starts the session: waits for the lead, or for the word that there is none. */
	protected void start() {
		click(main, R.id.buttoncallstart);
		ListView list = main.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
				|| "There is no any Leads to Call.".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Dials the lead on screen and hangs up after the seconds; answers the remark dialog. */
	protected Dialog call(long seconds, int remarkView) {
		phone.placeCall();
		phone.hangUp(seconds);
		return waitForShown(remarkView);
	}

	protected void sendFail(Dialog fail, int reason) {
		((Spinner) fail.findViewById(R.id.spin_Fail_remark)).setSelection(reason);
		click(fail, R.id.btnyesresp);
		waitForShown(R.id.btnskiptimer);
	}

	protected Map<String, String> lastFollowUp(String lead) {
		List<Map<String, String>> followUps = crm.lead(lead).followUps;
		return followUps.get(followUps.size() - 1);
	}

	/** Waits for the dialog that holds the view, and answers it. */
	protected static Dialog waitForShown(int id) {
		waitFor(() -> shown(id) != null);
		return shown(id);
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the main looper until the condition holds; background tasks run on real threads. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The newest dialog on screen that holds the view, or null. */
	protected static Dialog shown(int id) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(Dialog d, int id) {
		return text(d.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
