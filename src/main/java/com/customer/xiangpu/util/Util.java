/*
 * Static helpers for request parameters, form checks, app info, picked-image paths and specialty
 * names; they share nothing but the two patterns compiled once when the class loads.
 */
package com.customer.xiangpu.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class Util {

    /**
     * matches() needs the whole string to fit, so "13812345678" passes, "12812345678" fails on its
     * second digit, and a 12-digit number fails on length.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * 中文参数先做一次 UTF-8 URL 编码再交给 Retrofit；null 原样返回，使该参数不发送。
     */
    public static String getUtf8EncodeString(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Spaces become "+" and non-ASCII characters become %XX escapes of their UTF-8 bytes,
            // e.g. "a b" gives "a+b".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a required charset, so this fallback to the raw value is not expected to
            // run.
            return value;
        }
    }

    /**
     * 解码服务器返回的 UTF-8 URL 编码字符串；null 原样返回。
     */
    public static String getUtf8DecodeString(String value) {
        if (value == null) {
            return null;
        }
        try {
            // A "+" decodes to a space; a malformed escape such as a trailing "%" throws
            // IllegalArgumentException, which this catch does not cover.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 手机号：1 开头，第二位 3-9，共 11 位数字。
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
    }

    /**
     * Null gives false instead of an exception; the format is judged by EMAIL_PATTERN alone.
     */
    public static boolean isEmail(String email) {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * 当前版本名称（versionName），取不到时为空字符串。
     */
    public static String getCurrentVersion(Context context) {
        try {
            // Looks up this app's own package; flags 0 asks for no extra package data.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the own package cannot be found.
            return "";
        }
    }

    /**
     * 把 file 或 content 的 Uri 转成本地文件路径，取不到时返回 null。
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if ("com.customer.xiangpu.fileProvider".equals(uri.getAuthority()) && uri.getPath().startsWith("/external/")) {
            // 本应用 FileProvider（拍照）的 Uri 没有 DATA 列，其 external 根即外部存储（res/xml/file_paths.xml）
            data = new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length())).getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Asks only for the DATA column; a provider that lacks it gives index -1 below and no
            // path.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                // An empty cursor leaves data null.
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // Closed whether or not a row was read.
                cursor.close();
            }
        }
        // Null when nothing matched: another scheme, no cursor, no row or no column; uploadPic
        // treats that as a failed picture.
        return data;
    }

    /**
     * 咨询类型（律师专业特长）编码对应的名称，未知编码返回空字符串。
     */
    public static String getSpecialtyByCode(String code) {
        if (code == null) {
            return "";
        }
        // Codes are compared as exact strings, so "01" or "1,3" fall to the default and give "".
        switch (code) {
            case "1":
                return "婚姻家庭";
            case "2":
                return "劳动争议";
            case "3":
                return "交通事故";
            case "4":
                return "合同纠纷";
            case "5":
                return "债权债务";
            case "6":
                return "房产纠纷";
            case "7":
                return "刑事辩护";
            case "8":
                return "医疗纠纷";
            case "9":
                return "知识产权";
            case "10":
                return "公司法务";
            case "11":
                return "行政诉讼";
            case "12":
                return "其他";
            default:
                return "";
        }
    }
}
