/*
 * Invokes a named method on an object through reflection, logs failures and returns null when the
 * call cannot be made.
 */
package com.huawei.contacts.standardlib.util;

import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.HwLog;

import java.lang.reflect.InvocationTargetException;

public class ReflectHelper {
    /**
     * getDeclaredMethod finds only methods declared on the container's runtime class itself, not
     * inherited ones, and since access is not widened a private method ends in
     * IllegalAccessException. A null result can mean failure, a void method, or a method that
     * returned null.
     */
    public static Object callReflectMethod(Object container, String methodName, Class[] parameterTypes, Object[] args) {
        Object result = null;
        if (container == null || TextUtils.isEmpty(methodName)) {
            HwLog.e("ReflectHelper", "ReflectHelper callReflectMethod container is null or methodName is null");
            return null;
        }
        try {
            result = container.getClass().getDeclaredMethod(methodName, parameterTypes).invoke(container, args);
        } catch (NoSuchMethodException e) {
            HwLog.e("ReflectHelper", "NoSuchMethodException occurs when call reflect method.");
        } catch (IllegalAccessException e) {
            HwLog.e("ReflectHelper", "IllegalAccessException occurs when call reflect method.");
        } catch (InvocationTargetException e) {
            HwLog.e("ReflectHelper", "InvocationTargetException occurs when call reflect method.");
        }
        return result;
    }
}
