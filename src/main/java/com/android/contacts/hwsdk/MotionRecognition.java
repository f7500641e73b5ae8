package com.android.contacts.hwsdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The motion service's gestures (e.g. raising the phone to the ear to call). The service is an
 * app of its own; where it is not installed nothing is recognised.
 */
public final class MotionRecognition {
    private static final String MOTION_SERVICE_PACKAGE = "com.huawei.motionservice";

    private static MotionRecognition sInstance;

    private final Context mContext;
    private MotionEventHandler mHandler;

    /**
     * Told of a recognised motion.
     */
    public interface MotionEventHandler {
        void handleMotionEvent(int motion);

        boolean acceptThisEvent(int level);
    }

    private MotionRecognition(Context context) {
        mContext = context.getApplicationContext();
    }

    public static boolean isMotionRecoApkExist(Context context) {
        try {
            context.getPackageManager().getPackageInfo(MOTION_SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static synchronized MotionRecognition getInstance(Context context, MotionEventHandler handler) {
        if (sInstance == null) {
            sInstance = new MotionRecognition(context);
        }
        sInstance.mHandler = handler;
        return sInstance;
    }

    /**
     * Starts listening for the motions of the level; only when the motion service is there.
     */
    public void stratMotionRecognition(int level) {
        if (!isMotionRecoApkExist(mContext) || mHandler == null || !mHandler.acceptThisEvent(level)) {
            return;
        }
    }

    public void stopMotionRecognition(int level) {
    }

    public void destroy(MotionEventHandler handler) {
        synchronized (MotionRecognition.class) {
            if (mHandler == handler) {
                mHandler = null;
                sInstance = null;
            }
        }
    }
}
