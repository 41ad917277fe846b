/*
 * Looks up resource IDs by name at runtime instead of through compiled R constants. Each typed
 * getter passes its resource type name to getIdentifier, which searches the context's package and
 * returns 0 when nothing matches. Styleable attribute indices are not in the resource table, so
 * getStyleableId reads them by reflection from the package's R$styleable class and returns -1 on
 * any failure.
 */
package com.huawei.mjet.utility;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 运行时按名称查找资源 ID。
 * 资源在 context 所在包中查找；找不到时返回 0。
 */
public class CR {

    private static final String LOG_TAG = CR.class.getSimpleName();

    private CR() {
    }

    public static int getIdId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringsId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getRawId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    /**
     * styleable 不在资源表中，从包的 R.styleable 读取属性下标（如 "PullToRefresh_ptrHeaderTextColor"）。
     * @return 下标；找不到时返回 -1
     */
    public static int getStyleableId(Context context, String name) {
        try {
            // The class name is built from the context's package name, so an R class generated
            // under a different package is not found and the result is -1.
            Class<?> styleable = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = styleable.getField(name);
            // Styleable entries are static fields, so no instance is passed.
            Object value = field.get(null);
            // Fields that are not Integer, such as the int[] arrays in R$styleable, fall through
            // to -1.
            if (value instanceof Integer) {
                return (Integer) value;
            }
        } catch (Exception e) {
            LogTools.e(LOG_TAG, "styleable not found: " + name, e);
        }
        return -1;
    }

    private static int getIdentifier(Context context, String name, String type) {
        // A null context or name returns 0 without logging.
        if (context == null || name == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        // getIdentifier reports a missing resource as 0, which is logged and passed on to the
        // caller.
        if (id == 0) {
            LogTools.w(LOG_TAG, "resource not found: " + type + "/" + name);
        }
        return id;
    }
}
