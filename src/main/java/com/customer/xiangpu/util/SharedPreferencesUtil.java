/*
 * Reads and writes the user's ID, name and password and a first-launch flag in one private
 * SharedPreferences file. Every method opens the file by the same name from the given Context, so
 * a value written through one method is read by the others. Setters use commit, which writes
 * synchronously; its success result is discarded. Getters return null for keys that were never
 * written.
 */
package com.customer.xiangpu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.customer.xiangpu.model.LocalUserInfoModel;

public class SharedPreferencesUtil {
    /**
     * Name of the preferences file; changing it would make previously stored values unreachable.
     */
    private static final String FILE_NAME = "xiangpu";

    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_IS_FIRST_OPEN_APP = "isFirstOpenApp";

    public static void setUserInfo(Context context, String userId, String username, String password) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The three puts share one editor, so they are committed together in a single write.
        sharedPreferences.edit().putString(KEY_USER_ID, userId).putString(KEY_USERNAME, username).putString(KEY_PASSWORD, password).commit();
    }

    public static void setUserInfo(Context context, LocalUserInfoModel localUserInfoModel) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Same as the string overload, but the values come from the model; a null model throws
        // before anything is written.
        sharedPreferences.edit().putString(KEY_USER_ID, localUserInfoModel.getUserId()).putString(KEY_USERNAME, localUserInfoModel.getUserName()).putString(KEY_PASSWORD, localUserInfoModel.getPassword()).commit();
    }

    public static void setUserId(Context context, String userId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(KEY_USER_ID, userId).commit();
    }

    public static void setUsername(Context context, String username) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(KEY_USERNAME, username).commit();
    }

    public static void setPassword(Context context, String password) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(KEY_PASSWORD, password).commit();
    }

    public static LocalUserInfoModel getUserInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        LocalUserInfoModel localUserInfoModel = new LocalUserInfoModel();
        // Missing keys give null fields, so the returned model is never null, but any of its
        // fields may be.
        localUserInfoModel.setUserId(sharedPreferences.getString(KEY_USER_ID, null));
        localUserInfoModel.setUserName(sharedPreferences.getString(KEY_USERNAME, null));
        localUserInfoModel.setPassword(sharedPreferences.getString(KEY_PASSWORD, null));

        return localUserInfoModel;
    }

    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_USER_ID, null);
    }

    public static String getUsername(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_USERNAME, null);
    }

    public static String getPassword(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_PASSWORD, null);
    }

    public static void setFirstOpenApp(Context context, boolean isFirstOpenApp) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(KEY_IS_FIRST_OPEN_APP, isFirstOpenApp).commit();
    }

    public static boolean isFirstOpenApp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install counts as a first open until a value is stored.
        return sharedPreferences.getBoolean(KEY_IS_FIRST_OPEN_APP, true);
    }
}
