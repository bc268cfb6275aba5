/*
 * Names the keys under which the screens, the receiver and the services read and write the default
 * shared preferences, so a writer and a reader meet only by using the same constant. It also holds
 * two static lists of status names.
 */
package com.gardadex.crmautodialer;

import java.util.ArrayList;
import java.util.List;

/**
 * The preference keys that the screens and services share, and the status lists fetched once
 * from the server.
 */
public class Config {

	public static final String PREF_USER_NAME = "pref_user_name";
	public static final String PREF_APIKEY = "pref_apikey";
	public static final String PREF_HOSTURL = "pref_hosturl";
	public static final String PREF_TELLYID = "pref_tellyid";
	public static final String PREF_RESPONSEID = "pref_responseid";
	public static final String PREF_OUTGOING = "pref_outgoing";
	/**
	 * CallReceiver writes "CALL" under this key when the phone goes idle.
	 */
	public static final String PREF_KEY = "pref_key";
	public static final String PREF_SDATE = "pref_sdate";
	public static final String PREF_DATE = "pref_date";
	public static final String PREF_LASTCALLDET = "pref_lastcalldet";
	public static final String PREF_READ_SECOND = "pref_read_second";
	public static final String PREF_AUTO_SECOND = "pref_auto_second";
	public static final String PREF_FILE_NAME = "pref_file_name";
	public static final String PREF_FILE_PATH = "pref_file_path";
	public static final String PREFS_CALLRECORD = "prefs_callrecord";
	public static final String PREFS_AUTOUPLOAD = "prefs_autoupload";
	public static final String PREFS_REMARKDIALOG = "prefs_remarkdialog";
	public static final String SPIN_POS_PREFERENCE = "spin_pos_preference";
	public static final String PREFICS_CODE_PREFERENCE = "prefics_code_preference";

	/**
	 * Static, so both lists live as long as the process and every screen sees the same contents;
	 * the tests clear both before each run.
	 */
	public static List<String> listChangeStatus = new ArrayList<String>();
	public static List<String> listChangeStatus22 = new ArrayList<String>();
}
