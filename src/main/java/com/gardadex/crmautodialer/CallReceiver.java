package com.gardadex.crmautodialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

/**
 * Follows the phone's state while MainActivity dials: the call going off hook starts the
 * recording, and the phone going idle stops it and marks the call ended for onResume.
 */
public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		Intent record = new Intent(context, RecordService.class);
		if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			context.startService(record);
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			context.stopService(record);
			Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
			e.putString(Config.PREF_KEY, "CALL");
			e.commit();
		}
	}
}
