/*
 * Wraps the app's private "forum_app" SharedPreferences. Each single put or remove commits
 * synchronously on the calling thread. Several changes can be batched through edit(), whose Editor
 * chains puts and then saves with either commit (synchronous, returns success) or apply
 * (asynchronous).
 */
package com.jalviro.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的SharedPreferences, 单独的put/remove立即提交
 */
public class PrefsStore {

    private final SharedPreferences preferences;

    private PrefsStore(Context context) {
        preferences = context.getSharedPreferences("forum_app", Context.MODE_PRIVATE);
    }

    /**
     * 系统按文件名在进程内缓存SharedPreferences, 各实例读写的是同一份数据
     */
    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes to disk before returning, so for many keys at once the batched Editor is
        // cheaper.
        preferences.edit().putString(key, value).commit();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    public Editor edit() {
        return new Editor(preferences.edit());
    }

    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public Editor putLong(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        /**
         * Blocks until the write finishes and returns whether it succeeded.
         */
        public boolean commit() {
            return editor.commit();
        }

        /**
         * Updates memory at once and writes to disk in the background, with no result.
         */
        public void apply() {
            editor.apply();
        }
    }
}
