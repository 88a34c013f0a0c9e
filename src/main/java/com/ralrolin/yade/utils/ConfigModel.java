/*
 * Wraps one named, private SharedPreferences file for reading and writing boolean, int and string
 * values. The constructor opens the file and its editor once. Every getter and putter first calls
 * IsEditorNotNull. So a null context, or a failed open, makes getters return the caller's default
 * and putters return false instead of throwing. Getters read through preferences, which does not
 * see edits staged in the editor until they are committed.
 */
package com.ralrolin.yade.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigModel {    //TODO:内部使用shared_prefs



    /**
     * 文件有关参数
     */


    private final static String TAG = "com.ralrolin.yade.utils.l";
    /**
     * One editor is shared by every put, so staged changes pile up in it. A put with Commit false
     * is only written to storage when a later put passes Commit true.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private String prefsName;

    /**
     * ConfigModel构造函数
     *
     * @param ctx       ctx为应用程序的ApplicationContext
     * @param PrefsName PrefsName为所存配置文件的名称
     */
    public ConfigModel(Context ctx, String PrefsName) {

        // With a null context all three fields stay null, and the object stays in its
        // default-returning mode for its whole life.
        if (ctx != null) {
            try {
                this.prefsName = PrefsName;

                preferences = ctx.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);

                editor = preferences.edit();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.debug(TAG,"ConfigModel()>>" + e);
            }
        }
    }

    /**
     * The editor is assigned only after preferences is opened, so a non-null editor also means
     * preferences is usable; the getters rely on this.
     */
    private boolean IsEditorNotNull() {
        if (editor == null) {
            LogUtils.debug(TAG,"class ConfigModel>>Settings are null");
            return false;
        }
        return true;
    }



    /**
     * getBoolean函数： 获取存储的一对key的值（以Boolean型返回）
     */
    public boolean getBoolean(String Key, boolean defValue) {
        if (!IsEditorNotNull()) {
            return defValue;
        } else {
            try {
                // The catch also covers a null Key (NullPointerException from toString) and a key
                // stored under another type (ClassCastException); both return defValue.
                return preferences.getBoolean(Key.toString(), defValue);
            } catch (Exception e) {
                e.printStackTrace();
                return defValue;
            }
        }
    }

    /**
     * getInt函数： 获取存储的一对key的值（以Int型返回）
     */
    public int getInt(String Key, int defValue) {
        if (!IsEditorNotNull()) {
            return defValue;
        } else {
            try {
                return preferences.getInt(Key.toString(), defValue);
            } catch (Exception e) {
                e.printStackTrace();
                return defValue;
            }
        }
    }


    /**
     * getString函数： 获取存储的一对key的值（以String型返回）
     */
    public String getString(String Key, String defValue) {
        if (!IsEditorNotNull()) {
            return defValue;
        } else {
            try {
                return preferences.getString(Key.toString(), defValue);
            } catch (Exception e) {
                e.printStackTrace();
                return defValue;
            }
        }
    }


    public boolean putBoolean(String Key, boolean Value, boolean Commit) {
        if (!IsEditorNotNull()) {
            return false;
        }
        // Unlike the getters, the puts have no try, so a null Key throws NullPointerException out
        // to the caller.
        editor.putBoolean(Key.toString(), Value);
        // With Commit false this reports true without writing anything. With Commit true the
        // result is commit's own success flag for the write to storage.
        if (Commit) {
            return editor.commit();
        } else {
            return true;
        }
    }

    public boolean putInt(String Key, int Value, boolean Commit) {
        if (!IsEditorNotNull()) {
            return false;
        }
        editor.putInt(Key.toString(), Value);
        if (Commit) {
            return editor.commit();
        } else {
            return true;
        }
    }

    public boolean putString(String Key, String Value, boolean Commit) {
        if (!IsEditorNotNull()) {
            return false;
        }
        editor.putString(Key.toString(), Value);
        if (Commit) {
            return editor.commit();
        } else {
            return true;
        }
    }
}
