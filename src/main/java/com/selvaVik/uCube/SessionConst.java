/*
 * Reads and writes typed values and a text log in the "MySession" SharedPreferences file of the
 * passed Context. Getters fall back to "", 0 or false when a key is absent. Each setter commits
 * synchronously. setInt always returns 1, setBoolean returns true, and the string setters return
 * "" whatever commit reports. The log is one string under "MyLog": appendLog reads it through
 * getLog, adds the message and writes the whole text back.
 */
package com.selvaVik.uCube;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionConst {
    public static Context ctx = null;

    // 获取 String 类型的 SharedPreferences 值
    public static String getString(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences("MySession", android.content.Context.MODE_APPEND);
        // An absent key returns "", which callers cannot tell apart from a stored empty string.
        return sp.getString(key, "");
    }

    // 获取 int 类型的 SharedPreferences 值
    public static int getInt(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences("MySession", android.content.Context.MODE_APPEND);
        return sp.getInt(key, 0);
    }

    // 获取 boolean 类型的 SharedPreferences 值
    public static boolean getBoolean(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences("MySession", android.content.Context.MODE_APPEND);
        return sp.getBoolean(key, false);
    }

    // 设置 int 类型的 SharedPreferences 值
    public static int setInt(Context ctx, String key, int value) {
        SharedPreferences sp = ctx.getSharedPreferences("MySession", android.content.Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
        return 1;
    }

    // 设置 String 类型的 SharedPreferences 值
    public static String setString(Context ctx, String key, String value) {
        SharedPreferences sp = ctx.getSharedPreferences("MySession", android.content.Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit() ? "" : "";
    }

    // 设置 boolean 类型的 SharedPreferences 值
    public static boolean setBoolean(Context ctx, String key, boolean value) {
        SharedPreferences sp = ctx.getSharedPreferences("MySession", android.content.Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
        return true;
    }

    // 追加日志到 SharedPreferences 中的 MyLog
    public static String appendLog(Context ctx, String message) {
        SharedPreferences sp = ctx.getSharedPreferences("MySession", android.content.Context.MODE_APPEND);
        String log = getLog(ctx);
        // A newline goes before every message, so appending "A" to an empty log stores "\nA", and
        // appending "B" after that gives "\nA\nB".
        log = log + "\n" + message;
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("MyLog", log);
        return editor.commit() ? "" : "";
    }

    // 获取日志内容
    public static String getLog(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("MySession", android.content.Context.MODE_APPEND);
        return sp.getString("MyLog", "");
    }

    // 清空日志
    public static String clearLog(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("MySession", android.content.Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        // Stores an empty string rather than removing the key, so getLog afterwards returns ""
        // exactly as when nothing was ever logged.
        editor.putString("MyLog", "");
        return editor.commit() ? "" : "";
    }
}
