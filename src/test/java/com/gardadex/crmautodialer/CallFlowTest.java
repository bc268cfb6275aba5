/*
 * Drives MainActivity through whole call cycles under Robolectric against the CRM server that
 * AppTest starts, with the phone helper placing calls and hanging up after a set number of
 * seconds. Each test writes login preferences and opens the screen; all but the contact test also
 * start a session. Each then walks one branch: success remark, fail reason, remark dialog off,
 * reschedule, countdown, stop and exit, no lead left, or prefix with read time. Assertions read
 * what the server recorded and what the app showed. Timers fire when the main looper's clock is
 * advanced, while requests run on real threads, so results are polled with waitFor.
 */
package com.gardadex.crmautodialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CallFlowTest extends AppTest {
	@Test
	public void answeredCallSendsTheSuccessRemarkAndTheCountdownDialsTheNextLead() {
		loggedIn();
		open();
		start();
		// A 42-second call is expected to bring up the success remark dialog; tests that hang up
		// after zero seconds wait for the fail dialog instead.
		Dialog success = call(42, R.id.spin_succes_remark);
		assertTrue(text(main, R.id.call).contains("Phone Number:- 9876500001"));
		assertTrue(text(main, R.id.call).contains("Call duration in sec:- 42"));
		Spinner status = success.findViewById(R.id.spin_succes_remark);
		Spinner state = success.findViewById(R.id.spin_succes_remark22);
		// The spinner items come from the server's status lists and are picked by index, so the
		// order in which the server sends them matters here.
		assertEquals("Interested", status.getAdapter().getItem(1));
		assertEquals("Cold", state.getAdapter().getItem(3));
		status.setSelection(1);
		state.setSelection(3);
		((EditText) success.findViewById(R.id.editTextremark)).setText("Wants a demo");
		((RadioButton) success.findViewById(R.id.radioButtonServer2)).setChecked(true);
		click(success, R.id.btnyesresp);
		// The toast shows the server's raw JSON reply. Waiting for it makes sure the remark
		// request has ended before its follow-up is read.
		waitForToast("[{\"responseCode\":\"1\"}]");

		Map<String, String> remark = lastFollowUp("101");
		assertEquals("Success", remark.get("callStatus"));
		assertEquals("Interested", remark.get("successStatus"));
		assertEquals("Cold", remark.get("leadState"));
		assertEquals("Wants a demo", remark.get("remark"));
		assertEquals("42", remark.get("callDuration"));
		// With the second radio button checked, the lead is expected to be closed at the server.
		assertTrue(crm.lead("101").closed);
		assertFalse(success.isShowing());

		assertNotNull(shown(R.id.btnskiptimer));
		// Advances the looper clock by five seconds, which is expected to run the countdown out.
		// The dial then starts and the countdown dialog is gone.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertNull(shown(R.id.btnskiptimer));
		assertEquals("9876500002", phone.placeCall());
	}

	@Test
	public void statusListsThatFailedToLoadAreFetchedAgain() throws Exception {
		loggedIn();
		int closed;
		// Binding port 0 and closing the socket leaves a port with nothing listening, so the first
		// status fetch fails at once with a refused connection.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		prefs().edit().putString(Config.PREF_HOSTURL, "127.0.0.1:" + closed).commit();
		openScreen();
		waitForToast("Unable to fetch data from server");
		// Pointing the host back at the server lets the lists be fetched again once the remark
		// dialog opens.
		prefs().edit().putString(Config.PREF_HOSTURL, host).commit();
		start();
		Dialog success = call(42, R.id.spin_succes_remark);
		Spinner status = success.findViewById(R.id.spin_succes_remark);
		Spinner state = success.findViewById(R.id.spin_succes_remark22);
		// The refetch runs in the background, so the test waits until both spinners hold the four
		// entries the server sends.
		waitFor(() -> status.getAdapter() != null && status.getAdapter().getCount() == 4
				&& state.getAdapter() != null && state.getAdapter().getCount() == 4);
		assertEquals("Interested", status.getAdapter().getItem(1));
	}

	@Test
	public void unansweredCallSendsTheFailReason() {
		loggedIn();
		open();
		start();
		phone.placeCall();
		// The second argument is a fixed clock time in milliseconds built in the default zone. The
		// remark is expected to carry it as yyyy-MM-dd HH:mm:ss text in that zone.
		phone.hangUp(0, new GregorianCalendar(2026, Calendar.DECEMBER, 17, 15, 30, 5).getTimeInMillis());
		sendFail(waitForShown(R.id.spin_Fail_remark), 1);
		Map<String, String> remark = lastFollowUp("101");
		assertEquals("Fail", remark.get("callStatus"));
		assertEquals("2026-12-17 15:30:05", remark.get("callingTime"));
		assertEquals("Busy", remark.get("newStatus"));
		// Fail reason index 1 is sent as Busy and leaves the lead open but marked waiting.
		assertEquals("false", remark.get("Close"));
		assertFalse(crm.lead("101").closed);
		assertTrue(crm.lead("101").waiting);
	}

	@Test
	public void remarkDialogTurnedOffSendsTheDefaultsAtOnce() {
		loggedIn();
		// With the remark dialog off, the remark goes out at once with defaults: Success, None, NA
		// and Close false.
		prefs().edit().putBoolean(Config.PREFS_REMARKDIALOG, false).commit();
		open();
		start();
		phone.placeCall();
		phone.hangUp(30);
		// No toast marks this send, so the test polls the server's follow-ups instead.
		waitFor(() -> !crm.lead("101").followUps.isEmpty());
		Map<String, String> remark = lastFollowUp("101");
		assertEquals("Success", remark.get("callStatus"));
		assertEquals("None", remark.get("successStatus"));
		assertEquals("NA", remark.get("remark"));
		assertEquals("false", remark.get("Close"));
		waitForShown(R.id.btnskiptimer);
		// getShownDialogs lists every dialog shown so far, dismissed or not, so this loop proves
		// no remark dialog ever appeared.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertNull(d.findViewById(R.id.btnyesresp));
		}
	}

	@Test
	public void rescheduleSetsTheDateAtTheServerAndSendsItWithTheRemark() {
		loggedIn();
		open();
		start();
		Dialog fail = call(0, R.id.spin_Fail_remark);
		TimeZone zone = TimeZone.getDefault();
		// Picks a whole-hour zone in which the local hour is 15 at this moment. At UTC hour 20 the
		// offset is (15 - 20 + 24) % 24 = 19, which is above 14, so GMT-05:00 is used. The click
		// reads the default schedule time under that zone, and finally restores the old zone for
		// the tests that follow.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		int offset = (15 - utcHour + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
		try {
			click(fail, R.id.btnSchedule);
		} finally {
			TimeZone.setDefault(zone);
		}
		Dialog schedule = shown(R.id.btnUpdate);
		assertEquals("NA", text(schedule, R.id.txtcurrentSchedule));
		click(schedule, R.id.btnUpdate);
		waitForToast("Reschedule Successfully Updated...");
		// Characters 11 to 13 of yyyy-MM-dd HH:mm:ss hold the hour. The default taken at local
		// hour 15 is expected to be 12 or later.
		assertTrue(Integer.parseInt(crm.lead("101").fields.get("sheduleDate").substring(11, 13)) >= 12);
		EditText date = schedule.findViewById(R.id.edtStartDT);
		// A date typed without zero padding is refused with a toast, and nothing is sent.
		date.setText("2027-1-5");
		click(schedule, R.id.btnUpdate);
		assertEquals("Start date incorrect...!", ShadowToast.getTextOfLatestToast());

		click(schedule, R.id.edtStartDT);
		DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 0 is January; the field then shows the date
		// zero-padded.
		datePicker.updateDate(2027, 0, 5);
		datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(schedule, R.id.edtStartTIME);
		TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		timePicker.updateTime(14, 30);
		timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("2027-01-05", date.getText().toString());
		click(schedule, R.id.btnUpdate);
		waitForToast("Reschedule Successfully Updated...");
		assertEquals("2027-01-05 14:30:00", crm.lead("101").fields.get("sheduleDate"));

		click(schedule, R.id.btnCancel);
		// Back in the fail dialog, reason index 2 sends the new schedule with the remark. Unlike
		// reason 1, it leaves the lead not waiting.
		sendFail(fail, 2);
		assertEquals("2027-01-05 14:30:00", lastFollowUp("101").get("sheduleTime"));
		assertFalse(crm.lead("101").waiting);
	}

	@Test
	public void countdownAddsTenSecondsSkipsToTheNextLeadAndStops() {
		loggedIn();
		open();
		start();
		sendFail(call(0, R.id.spin_Fail_remark), 1);
		Dialog countdown = shown(R.id.btnskiptimer);
		click(countdown, R.id.btnaddseconds);
		// Adding ten seconds is checked as at least 14 to allow for ticks that already ran.
		assertTrue(Integer.parseInt(text(countdown, R.id.btnseconds)) >= 14);
		// Six more seconds no longer end the countdown, so nothing is dialed.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertTrue(countdown.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());

		click(countdown, R.id.btnskiptimer);
		assertFalse(countdown.isShowing());
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("9876500002", phone.placeCall());
		phone.hangUp(0);
		sendFail(waitForShown(R.id.spin_Fail_remark), 1);

		// Both calls ran in one session, id 1. The countdown's stop button closes it but keeps the
		// screen open.
		assertEquals(List.of("1"), crm.openSessions());
		click(shown(R.id.btnstoptimer), R.id.btnstoptimer);
		assertEquals(List.of(), crm.openSessions());
		assertNull(shown(R.id.btnskiptimer));
		assertFalse(main.isFinishing());
	}

	@Test
	public void theShownLeadStaysWhileTheNextIsFetched() throws Exception {
		loggedIn();
		open();
		start();
		sendFail(call(0, R.id.spin_Fail_remark), 1);
		ListView list = main.findViewById(R.id.listView1);
		// This socket, with a backlog of one, accepts a single connection and closes it
		// unanswered, so the next-lead request fails. setSoTimeout bounds accept at 15 seconds, so
		// a request that never comes fails the test instead of hanging it.
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			prefs().edit().putString(Config.PREF_HOSTURL, "127.0.0.1:" + slow.getLocalPort()).commit();
			// Five seconds of looper time run the countdown out and send the next-lead request to
			// that socket.
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			slow.setSoTimeout(15000);
			slow.accept().close();
			// The main looper has not run since, so the failed reply has not reached the list and
			// the shown lead is still there.
			assertEquals(1, list.getAdapter().getCount());
		}
		// Once the looper runs, the failure ends in the no-lead toast and an empty list.
		waitForToast("There is no any Leads to Call.");
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void stopAndExitClosesTheSessionAndTheApp() {
		loggedIn();
		open();
		start();
		sendFail(call(0, R.id.spin_Fail_remark), 1);
		click(shown(R.id.btnstophandler), R.id.btnstophandler);
		assertEquals(List.of(), crm.openSessions());
		assertTrue(main.isFinishing());
		assertExitToLogin();
	}

	private void assertExitToLogin() {
		// Exit is expected to start LoginActivity with EXIT and FLAG_ACTIVITY_CLEAR_TOP. Building
		// LoginActivity from that intent shows it finishes at once.
		Intent exit = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.getBooleanExtra("EXIT", false));
		assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(Robolectric.buildActivity(LoginActivity.class, exit).setup().get().isFinishing());
	}

	@Test
	public void noLeadLeftOffersToReturnLeadsAndTheNextStartGetsOne() {
		// Caller id 8 logs in, with lead 104 made waiting, so the session finds nothing to dial.
		prefs().edit().putString(Config.PREF_USER_NAME, "meena").putString(Config.PREF_APIKEY, "meena-key")
				.putString(Config.PREF_HOSTURL, host).putString(Config.PREF_TELLYID, "8").commit();
		crm.lead("104").waiting = true;
		open();
		start();
		assertEquals("There is no any Leads to Call.", ShadowToast.getTextOfLatestToast());
		Dialog leads = shown(R.id.btneterate);
		((Spinner) leads.findViewById(R.id.spin_eteratestatus)).setSelection(2);
		click(leads, R.id.btneterate);
		waitForToast("[{\"responseCode\":\"1\"}]");
		assertFalse(crm.lead("104").waiting);

		start();
		assertEquals("9876500004", phone.placeCall());
	}

	@Test
	public void stopButtonClosesTheSessionAndTheReadTime() {
		loggedIn();
		prefs().edit().putInt(Config.PREF_READ_SECOND, 30).commit();
		open();
		start();
		assertEquals(List.of("1"), crm.openSessions());
		click(main, R.id.buttoncallend);
		assertEquals(List.of(), crm.openSessions());
		// Stop resets the read-time display, and 31 seconds later still nothing has been dialed.
		assertEquals("00:00:00", text(main, R.id.txtdetsec));
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void leavingTheScreenDuringTheReadTimeDialsNothing() {
		loggedIn();
		prefs().edit().putInt(Config.PREF_READ_SECOND, 30).commit();
		open();
		start();
		// Destroying the screen during the 30-second read time must drop the pending dial.
		screen.pause().stop().destroy();
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void exitButtonClosesTheSessionAndReturnsToLoginWhichCloses() {
		loggedIn();
		prefs().edit().putInt(Config.PREF_READ_SECOND, 30).commit();
		open();
		start();
		click(main, R.id.buttonexit);
		assertEquals(List.of(), crm.openSessions());
		assertTrue(main.isFinishing());
		assertExitToLogin();
	}

	@Test
	public void prefixStandsBeforeTheNumberAndAddedReadTimeDelaysTheCall() {
		loggedIn();
		prefs().edit().putInt(Config.SPIN_POS_PREFERENCE, 1).putString(Config.PREFICS_CODE_PREFERENCE, "+91")
				.putInt(Config.PREF_READ_SECOND, 5).commit();
		open();
		start();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// The read time is extended at second 3. Nothing is dialed by second 9, but by second 11
		// the call has started with the prefix in front.
		click(main, R.id.buttonadddetsec);
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertNull(shadowOf(app).getNextStartedActivity());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("+919876500001", phone.placeCall());
		phone.hangUp(0);
		sendFail(waitForShown(R.id.spin_Fail_remark), 1);
		assertEquals("Busy", lastFollowUp("101").get("newStatus"));
		// waitFor alone does not move the clock, so each poll advances it one second until the
		// next read time ends and the second lead is dialed with the same prefix.
		waitFor(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		assertEquals("+919876500002", phone.placeCall());
	}

	@Test
	public void writePhoneContactBatchesTheContactNameAndMobile() throws Exception {
		loggedIn();
		open();
		main.WritePhoneContact("Asha Patel", "9876500001", app);
		List<ContentProviderOperation> ops = shadowOf(app.getContentResolver())
				.getContentProviderOperations(ContactsContract.AUTHORITY);
		// Three batched operations: a raw contact insert, then its name and its mobile number.
		assertEquals(3, ops.size());
		assertEquals(ContactsContract.RawContacts.CONTENT_URI, ops.get(0).getUri());
		// The name and number rows refer back to the raw contact's new id. Resolving them with a
		// result whose uri ends in 9 shows that id filled in as RAW_CONTACT_ID.
		ContentProviderResult[] raw = { new ContentProviderResult(Uri.parse("content://com.android.contacts/raw_contacts/9")) };
		ContentValues name = ops.get(1).resolveValueBackReferences(raw, 1);
		assertEquals(StructuredName.CONTENT_ITEM_TYPE, name.getAsString(ContactsContract.Data.MIMETYPE));
		assertEquals("Asha Patel", name.getAsString(StructuredName.DISPLAY_NAME));
		assertEquals(Long.valueOf(9), name.getAsLong(Phone.RAW_CONTACT_ID));
		ContentValues mobile = ops.get(2).resolveValueBackReferences(raw, 2);
		assertEquals("9876500001", mobile.getAsString(Phone.NUMBER));
		assertEquals(Integer.valueOf(Phone.TYPE_MOBILE), mobile.getAsInteger(Phone.TYPE));
	}
}
