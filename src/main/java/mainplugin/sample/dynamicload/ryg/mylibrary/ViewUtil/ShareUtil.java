/*
 * Wraps SharedPreferences in static helpers keyed by file name. Each call fetches that private
 * preferences file again. Writes go through commit, so they are stored before the call returns.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.SimpleArrayMap;

import java.util.Map;

/**
 * 本地存储（SharedPreferences，每个 fileName 一个私有文件，值为字符串）
 */
public class ShareUtil {

    /** 保存 data 的每一项（与已有的键合并；值为 null 时删除该键） */
    public static void SaveData(Context context, String fileName, SimpleArrayMap<String, String> data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        // SimpleArrayMap is read by index; all puts go into one editor, so the whole map is
        // written in a single commit.
        for (int i = 0; i < data.size(); i++) {
            editor.putString(data.keyAt(i), data.valueAt(i));
        }
        editor.commit();
    }

    /** 读取一项，没有时返回 "" */
    public static String GetData(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    /** 读取全部 */
    public static Map<String, ?> GetDataAll(Context context, String fileName) {
        // Values come back with the type they were stored as; SharedPreferences does not allow
        // changes to the returned map.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll();
    }

    /** 清空 */
    public static void DeleteDataAll(Context context, String fileName) {
        // Removes every key in this one file only; files with other names are untouched.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
