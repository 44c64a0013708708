package com.teltario.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取配置文件的工具类
 */

public class MetaDataUtil {

    private static Context mContext;
    /**
     * Must run before either getter, which reads the package through this context.
     */
    public static void init(Context context){
        mContext = context;
    }

    public static String getStringByKey(String key){
        PackageManager packageManager = mContext.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(),PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Uses toString so meta-data stored as a number or boolean still comes back as text; a
        // missing key, or no meta-data at all, gives null.
        Object value = applicationInfo.metaData == null ? null : applicationInfo.metaData.get(key);
        return value == null ? null : value.toString();
    }
    public static Boolean getBooleanByKey(String key){
        PackageManager packageManager = mContext.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(),PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Bundle.getBoolean yields false when the key is absent or not a boolean, as does no meta-data.
        return applicationInfo.metaData != null && applicationInfo.metaData.getBoolean(key);
    }
}
