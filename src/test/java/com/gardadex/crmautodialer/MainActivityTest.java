package com.gardadex.crmautodialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	@Test
	public void startShowsTheLeadAndDialsItAfterTheReadTime() {
		loggedIn();
		prefs().edit().putInt(Config.PREF_READ_SECOND, 3).commit();
		open();
		start();
		ListView list = main.findViewById(R.id.listView1);

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Mobile: 9876500001", text(row, R.id.text1));
		assertEquals("Name: Asha Patel", text(row, R.id.text2));
		assertEquals(List.of("1"), crm.openSessions());
		assertNull(shadowOf(main).getNextStartedActivity());

		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9876500001", call.getDataString());
	}

	@Test
	public void startAsksASlowServerWithoutHoldingTheScreen() throws Exception {
		loggedIn();
		open();
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			prefs().edit().putString(Config.PREF_HOSTURL, "127.0.0.1:" + slow.getLocalPort()).commit();
			CompletableFuture.delayedExecutor(5, TimeUnit.SECONDS).execute(() -> {
				try {
					slow.close();
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			click(main, R.id.buttoncallstart);
			assertNull(ShadowToast.getTextOfLatestToast());
			slow.close();
			waitForToast("Error to get Leads.");
		}
	}

	@Test
	public void settingsAreSavedShownAgainAndEmptyReadSecondsRefused() {
		loggedIn();
		open();
		click(main, R.id.imagesett);
		Dialog settings = shown(R.id.btnsavealert);
		((CheckBox) settings.findViewById(R.id.chkboxcallrecord)).setChecked(true);
		((CheckBox) settings.findViewById(R.id.chkboxremarkdlg)).setChecked(false);
		((Spinner) settings.findViewById(R.id.spinprefics)).setSelection(4);
		waitFor(() -> settings.findViewById(R.id.edtcustome).getVisibility() == View.VISIBLE);
		((EditText) settings.findViewById(R.id.edtcustome)).setText("0091");
		((EditText) settings.findViewById(R.id.edtcustomesec)).setText("7");
		((EditText) settings.findViewById(R.id.edtreadsectimer)).setText("4");
		click(settings, R.id.btnsavealert);
		assertFalse(settings.isShowing());
		assertEquals("0091", prefs().getString(Config.PREFICS_CODE_PREFERENCE, ""));

		click(main, R.id.imagesett);
		Dialog again = shown(R.id.btnsavealert);
		assertTrue(((CheckBox) again.findViewById(R.id.chkboxcallrecord)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.chkboxremarkdlg)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.chkboxautoupload)).isChecked());
		assertEquals(4, ((Spinner) again.findViewById(R.id.spinprefics)).getSelectedItemPosition());
		assertEquals("0091", text(again, R.id.edtcustome));
		assertEquals("7", text(again, R.id.edtcustomesec));
		EditText read = again.findViewById(R.id.edtreadsectimer);
		assertEquals("4", read.getText().toString());

		read.setText("");
		((CheckBox) again.findViewById(R.id.chkboxcallrecord)).setChecked(false);
		click(again, R.id.btnsavealert);
		assertEquals("Invalid Seconds.", read.getError().toString());
		assertTrue(again.isShowing());
		assertEquals(4, prefs().getInt(Config.PREF_READ_SECOND, 0));
		assertTrue(prefs().getBoolean(Config.PREFS_CALLRECORD, false));
	}
}
