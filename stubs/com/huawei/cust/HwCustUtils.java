/*
 * Stand-in for the Huawei framework class com.huawei.cust.HwCustUtils, which no registry serves:
 * builds a customisation hook. For a HwCust* class it builds its ...Impl class when there is one (same
 * name plus "Impl"), else the class itself, with the constructor that takes the arguments; null when
 * neither can be built.
 */
package com.huawei.cust;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

public class HwCustUtils {
    private static final String TAG = "HwCustUtils";

    public static Object createObj(Class<?> clazz, Object... args) {
        return createObj(clazz.getName(), clazz.getClassLoader(), args);
    }

    public static Object createObj(String className, ClassLoader classLoader, Object... args) {
        for (String name : new String[] {className + "Impl", className}) {
            try {
                Object obj = newInstance(Class.forName(name, true, classLoader), args == null ? new Object[0] : args);
                if (obj != null) {
                    return obj;
                }
            } catch (ClassNotFoundException e) {
                Log.d(TAG, "no class " + name);
            }
        }
        return null;
    }

    private static Object newInstance(Class<?> type, Object[] args) {
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            if (params.length != args.length || Modifier.isAbstract(type.getModifiers())) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < params.length && fits; i++) {
                fits = args[i] == null ? !params[i].isPrimitive() : wrap(params[i]).isInstance(args[i]);
            }
            if (fits) {
                try {
                    constructor.setAccessible(true);
                    return constructor.newInstance(args);
                } catch (ReflectiveOperationException e) {
                    Log.w(TAG, "cannot build " + type.getName(), e);
                }
            }
        }
        return null;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        return type == boolean.class ? Boolean.class : Object.class;
    }
}
