/*
 * Sends a message to android.util.HwLogException entirely through reflection, so this code builds
 * and runs where that class is absent. Each sendMsg call looks up the class, its no-argument
 * getInstance and its four-argument msg method anew, invokes msg on the returned instance and
 * hands back msg's int result, or -1 when any lookup or invocation step fails with one of the
 * caught exceptions.
 */
package com.android.contacts.hwsdk;

import com.android.contacts.util.HwLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * class for HwLogException.
 */
public class HwLogExceptionF {

    private final static String TAG = "HwLogExceptionF";

    /**
     * Resolved with Class.forName on every call; nothing is cached between calls.
     */
    private final static String HWLOG_EXCEPTION_CLASS = "android.util.HwLogException";

    private final static String GETINSTANCE_METHOD_NAME = "getInstance";

    private final static String MSG_METHOD_NAME = "msg";

    /**
     * Send a message to HwLogException.
     *
     * @param category message category
     * @param level message level
     * @param header message header
     * @param body message body
     * @return -1 : error
     */
    public static int sendMsg(String category, int level, String header, String body) {
        Class<?> hwLogExceptionClass;
        try {
            hwLogExceptionClass = Class.forName(HWLOG_EXCEPTION_CLASS);
            Method getInstanceMethod = hwLogExceptionClass.getMethod(GETINSTANCE_METHOD_NAME);
            Method msgMethhod = hwLogExceptionClass.getMethod(MSG_METHOD_NAME,
                    String.class, int.class, String.class, String.class);
            // A null receiver is passed, which Method.invoke accepts only when the method is
            // static.
            Object hwLogException = getInstanceMethod.invoke(null);
            return (Integer) msgMethhod.invoke(hwLogException, category, level, header, body);
        } catch (ClassNotFoundException e) {
            HwLog.w(TAG, "sendMsg ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            HwLog.w(TAG, "sendMsg NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            HwLog.w(TAG, "sendMsg IllegalArgumentException");
        } catch (InvocationTargetException e) {
            HwLog.w(TAG, "sendMsg InvocationTargetException");
        } catch (IllegalAccessException e) {
            HwLog.w(TAG, "sendMsg IllegalAccessException");
        }
        return -1;
    }
}
