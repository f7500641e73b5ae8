/*
 * Tracks whether the call-log entry's primary number supports IP video calling and redraws a
 * video-call icon to match. onCreate formats the number, registers mUceListener with UCEApi and
 * starts a capability request. When results arrive, the listener picks the entry whose contact
 * equals the stored number, saves its flag in mIsEnabled and posts an icon update through
 * mHandler. onResume supplies the ImageView and replays the last known flag, and onDestroy
 * unregisters the listener. Icon updates do nothing until onResume has set the view.
 */
package com.android.contacts.hap.uce;

import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.contacts.util.HwLog;
import com.talromex.mway.rcs.client.aidl.uce.ContactCapInfo;
import com.talromex.mway.rcs.client.api.exception.ServiceDisconnectedException;
import com.talromex.mway.rcs.client.api.uce.UCEApi;
import com.talromex.mway.rcs.client.api.uce.UCEListener;
import com.talromex.mway.rcs.client.api.util.VerificationUtil;

public class HwRcsUceCallLogDetailFragmentHelper {
    /**
     * Created with no looper argument, so it is bound to the creating thread; capability results
     * reach the icon through it.
     */
    private Handler mHandler = new Handler();
    private ImageView mImageView;
    private String mPrimaryPhoneNumber;
    /**
     * Zero means no listener is registered; fetchCapability and onDestroy both test for it.
     */
    private int mUceListenerTag = 0;
    /**
     * Last video flag received for mPrimaryPhoneNumber; it stays false until a matching result
     * arrives.
     */
    private boolean mIsEnabled = false;
    private UCEListener mUceListener = new UCEListener() {
        public void onCapabilityReceived(int code, ContactCapInfo[] contactInfos) {
            HwLog.i("CallLogDetailRcsUce", "onCapabilityReceived.code =  " + code);
            int contactInfosLength = 0;
            if (contactInfos == null || contactInfos.length == 0) {
                return;
            }
            if (TextUtils.isEmpty(HwRcsUceCallLogDetailFragmentHelper.this.mPrimaryPhoneNumber)) {
                HwLog.i("CallLogDetailRcsUce", "onCapabilityReceived phone number is invalid");
                return;
            }
            boolean needRefresh = false;
            contactInfosLength = contactInfos.length;
            for (int i = 0; i < contactInfosLength; i++) {
                if (contactInfos[i] != null) {
                    String phonenumber = contactInfos[i].getContact();
                    boolean needEnabled = contactInfos[i].isIPVideoSupported();
                    // Matching uses exact string equality against the formatted number, so both
                    // sides must share one format; the break means the first matching entry
                    // decides.
                    if (HwRcsUceCallLogDetailFragmentHelper.this.mPrimaryPhoneNumber.equals(phonenumber)) {
                        HwRcsUceCallLogDetailFragmentHelper.this.mIsEnabled = needEnabled;
                        needRefresh = true;
                        break;
                    }
                }
            }
            if (needRefresh) {
                HwRcsUceCallLogDetailFragmentHelper.this.mHandler.post(new Runnable() {
                    public void run() {
                        HwRcsUceCallLogDetailFragmentHelper.this.updateVideoCallIconState(HwRcsUceCallLogDetailFragmentHelper.this.mIsEnabled);
                    }
                });
            }
        }
    };

    /**
     * The number is formatted before registering so that callbacks compare against the same form.
     * An empty number registers nothing, so later fetchCapability calls reset the icon, see a zero
     * tag and return.
     */
    public void onCreate(Intent intent, String number) {
        if (!TextUtils.isEmpty(number)) {
            try {
                this.mPrimaryPhoneNumber = VerificationUtil.formatNumber(number);
            } catch (ServiceDisconnectedException e) {
                HwLog.e("CallLogDetailRcsUce", "VerificationUtil.formatNumber Exception");
            } catch (RemoteException e2) {
                HwLog.e("CallLogDetailRcsUce", "VerificationUtil.formatNumber Exception");
            }
            this.mUceListenerTag = UCEApi.getInstance().addListener(this.mUceListener);
            fetchCapability(intent);
        }
    }

    public void onResume(ImageView imageView) {
        HwLog.i("CallLogDetailRcsUce", "onResume.mIsEnabled = " + this.mIsEnabled);
        if (imageView == null) {
            return;
        }
        this.mImageView = imageView;
        // The stored flag is replayed only while mobile data and video calling are both on.
        if (HwRcsUceUtils.isFetchUceCabalityRequired()) {
            updateVideoCallIconState(this.mIsEnabled);
        }
    }

    public void onDestroy() {
        if (this.mUceListenerTag != 0) {
            UCEApi.getInstance().removeListener(this.mUceListenerTag);
            this.mUceListenerTag = 0;
        }
    }

    /**
     * EXTRA_AUTO_DISMISS true selects queryCapability, otherwise fetchCapability; either way the
     * answer arrives later through mUceListener.
     */
    public void fetchCapability(Intent intent) {
        boolean autoDismiss = false;
        if (HwRcsUceUtils.isFetchUceCabalityRequired()) {
            // Shows not-capable while the request is pending, so an old flag is not left on
            // screen.
            updateVideoCallIconState(false);
            if (this.mUceListenerTag == 0) {
                HwLog.i("CallLogDetailRcsUce", "UceListenerTag is invalid ");
                return;
            }
            try {
                if (intent != null) {
                    autoDismiss = intent.getBooleanExtra("EXTRA_AUTO_DISMISS", false);
                }
                HwLog.i("CallLogDetailRcsUce", "fetchCapability autoDismiss=" + autoDismiss);
                if (autoDismiss) {
                    HwLog.i("CallLogDetailRcsUce", "UCEApi.getInstance().queryCapability");
                    UCEApi.getInstance().queryCapability(this.mUceListenerTag, new String[]{this.mPrimaryPhoneNumber});
                    return;
                }
                HwLog.i("CallLogDetailRcsUce", "UCEApi.getInstance().fetchCapability");
                UCEApi.getInstance().fetchCapability(this.mUceListenerTag, new String[]{this.mPrimaryPhoneNumber});
            } catch (ServiceDisconnectedException e) {
                HwLog.e("CallLogDetailRcsUce", "fetchCapability Exception");
            } catch (RemoteException e2) {
                HwLog.e("CallLogDetailRcsUce", "fetchCapability Exception");
            }
        } else {
            HwLog.i("CallLogDetailRcsUce", "fetchCapability vtLte is off");
        }
    }

    /**
     * The null check matters because a result can arrive before onResume has supplied the view.
     */
    private void updateVideoCallIconState(boolean isEnabled) {
        if (this.mImageView != null) {
            HwLog.i("CallLogDetailRcsUce", "mImageView.uceStatus = " + isEnabled);
            HwRcsUceUtils.updateVideoCallUceIconResource(this.mImageView.getContext(), this.mImageView, isEnabled, false);
        }
    }
}
