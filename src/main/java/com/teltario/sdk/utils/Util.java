/*
 * Resolves a resource id from its type and name, such as type "drawable", searching only the app's
 * own package.
 */
package com.teltario.sdk.utils;

import android.content.Context;

public class Util {

    /**
     * 按名字查找应用自身包内的资源 id，找不到时返回 0
     */
    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
