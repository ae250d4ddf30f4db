/*
 * Keeps the signed-in user's identity, login flag, progress status and PIN in one private
 * preferences file, so screens can share them across launches. Each setter opens an editor on that
 * file, writes its keys and calls commit(), which writes synchronously. Each getter reads one key
 * and falls back to an empty string or false when nothing was stored. setId records the whole
 * session at once, saveProcessStatus and setPin update parts of it, and removeAllData wipes every
 * key in the file.
 */
package com.example.creditapplication.SharedPref;

import android.content.Context;
import android.content.SharedPreferences;

import static android.content.Context.MODE_PRIVATE;

public class Shared_Preference {

    /**
     * Every method opens this same file name in MODE_PRIVATE, so all keys share one store.
     */
    public static final String SHARED_PREFERENCE_NAME = "Kestrel";

    public static final String TEMP_USER_ID = "temp_user_id";


    public static void setTempUserId(Context context, String userId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE).edit();
        editor.putString(TEMP_USER_ID, userId);
        // commit() writes before returning, so a read made right after this call already sees the
        // new id.
        editor.commit();
    }
    public static String getTempUserId(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        return sharedPref.getString(TEMP_USER_ID, "");
    }

    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String PROFILE_IMAGE = "image";
    public static final String PROCESS_STATUS = "processStatus";
    public static final String IS_LOGIN = "isLogin";


    /**
     * Writes the user id under TEMP_USER_ID, the same key setTempUserId uses, so getId and
     * getTempUserId return one value. isLoginValue must be non-null, because putBoolean takes a
     * primitive and unboxing null throws.
     */
    public static void setId(Context context, String userID, String name, String email, String image, Boolean isLoginValue, String processStatus) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE).edit();
        editor.putString(TEMP_USER_ID, userID);
        editor.putString(NAME, name);
        editor.putString(EMAIL, email);
        editor.putString(PROFILE_IMAGE, image);
        editor.putBoolean(IS_LOGIN, isLoginValue);
        editor.putString(PROCESS_STATUS, processStatus);
        // All six values go through one editor and one commit, so they are stored together or not
        // at all.
        editor.commit();
    }

    public static String getId(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        return sharedPref.getString(TEMP_USER_ID, "");
    }

    public static String getName(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        return sharedPref.getString(NAME, "");
    }

    public static String getEmail(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        return sharedPref.getString(EMAIL, "");
    }

    public static String getProfileImage(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        return sharedPref.getString(PROFILE_IMAGE, "");
    }

    public static boolean getLogin(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        return sharedPref.getBoolean(IS_LOGIN, false);
    }

    public static String getProcessStatus(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        return sharedPref.getString(PROCESS_STATUS, "");
    }

    public static final String PIN = "pin";
    public static final String PIN_SAVED = "pinSaved";

    /**
     * saveValue is unboxed for putBoolean, so passing null throws before anything is committed.
     */
    public static void setPin(Context context, String pin, Boolean saveValue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE).edit();
        editor.putString(PIN, pin);
        editor.putBoolean(PIN_SAVED, saveValue);
        editor.commit();
    }

    public static String getPin(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        return sharedPref.getString(PIN, "");
    }

    public static boolean getPinSaved(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        return sharedPref.getBoolean(PIN_SAVED, false);
    }

    public static void saveProcessStatus(Context context, String processStatus) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE).edit();
        editor.putString(PROCESS_STATUS, processStatus);
        editor.commit();
    }

    /**
     * clear() drops every key in the file, including the PIN and the temp id. Afterwards getLogin
     * and getPinSaved return false and every string getter returns an empty string.
     */
    public static void removeAllData(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
}
