/*
 * Stand-in for the phone's dialer, call log and phone state, which Robolectric (the host here)
 * lacks; compiled with the tests. It takes the call that the app starts, broadcasts the phone's
 * states to the app's receivers, runs the services that the app starts (Robolectric only records
 * them), covers the app's screen during the call, and writes the call to a CallLog provider.
 * Its recorder (the shadow of MediaRecorder, named in robolectric.properties) writes the recorded
 * bytes to the file that the app gives it, as a phone's recorder does.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

public class Phone {

	/** The phone's call log (authority call_log): number, type, date and duration of each call. */
	public static class CallLogProvider extends ContentProvider {
		private static final String[] COLUMNS = { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
				CallLog.Calls.DATE, CallLog.Calls.DURATION };
		private final List<Object[]> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			List<Object[]> sorted = new ArrayList<>(rows);
			if (sortOrder != null) {
				String[] order = sortOrder.trim().split("\\s+");
				int column = List.of(COLUMNS).indexOf(order[0]);
				Comparator<Object[]> by = Comparator.comparing(r -> Long.valueOf(r[column].toString()));
				sorted.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? by.reversed() : by);
			}
			String[] names = projection == null ? COLUMNS : projection;
			MatrixCursor cursor = new MatrixCursor(names);
			for (Object[] row : sorted) {
				Object[] values = new Object[names.length];
				for (int i = 0; i < names.length; i++) {
					values[i] = row[List.of(COLUMNS).indexOf(names[i])];
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		public synchronized void addCall(String number, int type, long date, long duration) {
			rows.add(new Object[] { rows.size() + 1, number, type, date, duration });
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}
	}

	/** The phone's recorder: from start to release it writes an AMR 3GP file to the output path. */
	@Implements(MediaRecorder.class)
	public static class Recorder extends ShadowMediaRecorder {
		private FileOutputStream out;

		@Implementation
		@Override
		protected void start() {
			super.start();
			try {
				out = new FileOutputStream(getOutputPath());
				out.write("\0\0\0\u001cftyp3gp4\0\0\0\0isom3gp4\0\0\0\u0008free#!AMR\n".getBytes(StandardCharsets.ISO_8859_1));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		@Implementation
		@Override
		protected void release() {
			super.release();
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public final CallLogProvider callLog;
	private final Application app = RuntimeEnvironment.getApplication();
	private final ActivityController<? extends Activity> screen;
	private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
	private String number;

	/** A phone whose in-call screen covers the given activity. */
	public Phone(ActivityController<? extends Activity> screen) {
		this.screen = screen;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		callLog = Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
	}

	/** Takes the ACTION_CALL that the app started and goes off hook; answers the number dialled. */
	public String placeCall() {
		Intent call = shadowApp().getNextStartedActivity();
		if (call == null || !Intent.ACTION_CALL.equals(call.getAction())) {
			throw new AssertionError("no call was started: " + call);
		}
		number = call.getData().getSchemeSpecificPart();
		broadcast(TelephonyManager.EXTRA_STATE_OFFHOOK);
		runStartedServices();
		screen.pause();
		return number;
	}

	/** Ends the call after the given seconds: the call log gets it, and the app's screen is back. */
	public void hangUp(long seconds) {
		hangUp(seconds, System.currentTimeMillis());
	}

	/** Ends the call after the given seconds, logged as made at the given time. */
	public void hangUp(long seconds, long madeAt) {
		callLog.addCall(number, CallLog.Calls.OUTGOING_TYPE, madeAt, seconds);
		broadcast(TelephonyManager.EXTRA_STATE_IDLE);
		destroyStoppedServices();
		screen.resume();
	}

	/** Creates and starts each service that the app started since the last look. */
	public void runStartedServices() {
		Intent started;
		while ((started = shadowApp().getNextStartedService()) != null) {
			String name = started.getComponent().getClassName();
			ServiceController<? extends Service> service = running.get(name);
			if (service == null) {
				try {
					service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				running.put(name, service);
			}
			service.withIntent(started).startCommand(0, 1);
		}
	}

	/** Destroys each running service that the app stopped since the last look. */
	public void destroyStoppedServices() {
		Intent stopped;
		while ((stopped = shadowApp().getNextStoppedService()) != null) {
			ServiceController<? extends Service> service = running.remove(stopped.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
	}

	private void broadcast(String state) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowApplication shadowApp() {
		return shadowOf(app);
	}
}
