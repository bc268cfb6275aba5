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
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.CrmServer;

/** Runs each test against a fresh CRM stand-in on a free port of 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected CrmServer crm;
	protected String host;
	protected Application app;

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

	protected MainActivity startMain() {
		assertTrue(prefs().getString(Config.PREF_HOSTURL, "").startsWith("127.0.0.1:"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> Config.listChangeStatus22.size() > 1);
		return main;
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

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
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

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
