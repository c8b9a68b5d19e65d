/*
 * Stores and reads the app's settings in one private SharedPreferences file through a single
 * instance that is created on first use from the application context. Every setter writes through
 * one shared editor and commits synchronously, while getters read straight from the preferences
 * with a fixed default. Two string-to-string maps are kept as JSON object text, and the read-aloud
 * settings are turned into JSON and back through ApiUtils.
 */
package soccer.tutor.reader.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.models.AloudSettings;
import soccer.tutor.reader.network.ApiUtils;

public class AppPreferences {
	// getting data from SharedPreferences
	private SharedPreferences appSharedPrefs;
	/**
	 * Set on the first getInstance call and returned by every later call.
	 */
	private static AppPreferences _instance;
	// For editing Data in SharedPreferences
	private SharedPreferences.Editor prefsEditor;
	// Used For accessing Shared Preferences
	private final String USER_PREFS = "SOCCER_TUTOR_PREFS";
	/**
	 * Key names for each stored value; renaming one leaves values already saved under the old name
	 * unreachable.
	 */
	private String languageCode = "languageCode_prefs";
	private String languageCodeDefault = "languageCodeDefault_prefs";
	private String languagePos = "languagePos_prefs";
	private String langFilterCode = "langFilterCode_prefs";
	private String langFilterPos = "langFilterPos_prefs";
	private String userId = "userId_prefs";
	private String userEmailId = "userEmailId_prefs";
	private String password = "password_prefs";
	private String rememberLoggedInUser = "loginStatus_prefs";
	private String productView = "productView_prefs";
	private String pdf_migration = "pdf_migration_prefs";
	private String file_paths = "file_paths_pref";
	private String m_paths = "m_paths_pref";
	private String fcm_token_registered_id = "fcm_token_registered_id_pref";
	private String aloud_settings = "Aloud_Settings";
	private String readerBrightness = "ReaderBrightness";

	private AppPreferences(Context context) {
		appSharedPrefs = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
		// One editor is kept for the instance's lifetime and shared by every setter, each of which
		// commits straight away.
		prefsEditor = appSharedPrefs.edit();

	}

	/**
	 * The first call builds the instance from AppGlobals' context, so that context must already be
	 * available by then.
	 */
	public static AppPreferences getInstance() {
		if (_instance == null) {
			_instance = new AppPreferences(AppGlobals.getAppContext());
		}

		return _instance;
	}

	public void setDefaultLanguageCode(String langCode) {
		prefsEditor.putString(languageCodeDefault, langCode).commit();
	}

	public String getDefaultLanguageCode() {
		// Returns null when no default language has been saved.
		return appSharedPrefs.getString(languageCodeDefault, null);
	}

	public void setLangFilterCode(String langCode) {
		prefsEditor.putString(langFilterCode, langCode).commit();
	}

	public String getLangFilterCode() {
		return appSharedPrefs.getString(langFilterCode, null);
	}

	public void setUserId(long uid) {
		prefsEditor.putLong(userId, uid).commit();
	}

	public long getUserId() {
		// Returns 0 when no user id has been saved.
		return appSharedPrefs.getLong(userId, 0);
	}

	/**
	 * Reads the same key as an int; Android's getInt throws ClassCastException if setUserId stored
	 * the value as a long.
	 */
	public int getOldUserId() {
		return appSharedPrefs.getInt(userId, 0);
	}

	public void setUserEmailId(String emailId) {
		prefsEditor.putString(userEmailId, emailId).commit();
	}

	public String getUserEmailId() {
		return appSharedPrefs.getString(userEmailId, null);
	}

	public void setPassword(String password) {
		prefsEditor.putString(this.password, password).commit();
	}

	public String getPassword() {
		return appSharedPrefs.getString(password, null);
	}

	public void setRememberLoggedInUser(boolean bool) {
		prefsEditor.putBoolean(rememberLoggedInUser, bool).commit();
	}

	public boolean getRememberLoggedInUser() {
		return appSharedPrefs.getBoolean(rememberLoggedInUser, false);
	}

	public void setListView(boolean bool) {
		prefsEditor.putBoolean(productView, bool).commit();
	}

	public boolean isListView() {
		return appSharedPrefs.getBoolean(productView, false);
	}

	public boolean isPdfMigrated() {
		return appSharedPrefs.getBoolean(pdf_migration, false);
	}

	public void setPdfMigrated(boolean isMigrated) {
		prefsEditor.putBoolean(pdf_migration, isMigrated).commit();
	}

	public void saveFilesToMigrate(Map<String, String> filesMap) {
		// The map's entries become JSON members, so an empty map is saved as the text {}.
		JSONObject jsonObject = new JSONObject(filesMap);
		String jsonString = jsonObject.toString();

		prefsEditor.putString(file_paths, jsonString).commit();

	}

	public Map<String, String> getFilesToMigrate() {
		Map<String, String> outputMap = new HashMap<String, String>();
		// Defaults to an empty JSON object, so a missing key yields an empty map rather than a
		// parse error.
		String jsonString = appSharedPrefs.getString(file_paths, "{}");
		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			Iterator<String> keysItr = jsonObject.keys();
			while (keysItr.hasNext()) {
				String key = keysItr.next();
				// getString turns a non-string JSON value into its text form rather than failing.
				String value = jsonObject.getString(key);
				outputMap.put(key, value);
			}
		} catch (JSONException e) {
			// On malformed JSON the trace is printed and any entries read before the failure are
			// still returned.
			e.printStackTrace();
		}

		return outputMap;
	}

	public void saveMigratedFiles(Map<String, String> filesMap) {
		JSONObject jsonObject = new JSONObject(filesMap);
		String jsonString = jsonObject.toString();

		prefsEditor.putString(m_paths, jsonString).commit();

	}

	public Map<String, String> getMigratedFiles() {
		Map<String, String> outputMap = new HashMap<String, String>();
		// Same parsing as getFilesToMigrate, applied to the migrated-files key.
		String jsonString = appSharedPrefs.getString(m_paths, "{}");
		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			Iterator<String> keysItr = jsonObject.keys();
			while (keysItr.hasNext()) {
				String key = keysItr.next();
				String value = jsonObject.getString(key);
				outputMap.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return outputMap;
	}

	public void setFcmTokenRegisteredId(int id) {
		prefsEditor.putInt(fcm_token_registered_id, id).commit();

	}

	public int getFcmTokenRegisteredId() {
		// Returns 0 when no id has been stored.
		return appSharedPrefs.getInt(fcm_token_registered_id, 0);
	}

	public void setAloudSettings(AloudSettings settings) {
		// A null argument stores a freshly constructed AloudSettings instead, so the saved value
		// is never absent after this call.
		AloudSettings aloudSetting = settings == null ? new AloudSettings() : settings;
		prefsEditor.putString(aloud_settings, ApiUtils.getClassObjectToJson(aloudSetting).toString()).commit();
	}

	public AloudSettings getAloudSettings() {
		String jsonString = appSharedPrefs.getString(aloud_settings, null);
		if (jsonString == null) {
			// With nothing saved, a default AloudSettings is serialized and then parsed below, so
			// callers always get a new object.
			jsonString = ApiUtils.getClassObjectToJson(new AloudSettings()).toString();
		}

		return (AloudSettings) ApiUtils.getJsonToClassObject(jsonString, AloudSettings.class);
	}



}
