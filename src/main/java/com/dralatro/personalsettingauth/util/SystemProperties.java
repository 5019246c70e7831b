package com.dralatro.personalsettingauth.util;

import java.lang.reflect.Method;

/**
 * 通过反射读取 android.os.SystemProperties；读取失败时返回空串或默认值
 */
public class SystemProperties {

    private SystemProperties() {
    }

    public static String get(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            return (String) method.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    public static int getInt(String key, int def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("getInt", String.class, int.class);
            return (Integer) method.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
