/*
 * Picks how to fill an ImageView with a recent call's avatar. A call with a positive photo id gets
 * a stored thumbnail. Any other call gets a circular default-image request, routed by third-party
 * call info, then contact id, then whether the call is from the user's own device. One lazily
 * created shared instance wraps the ContactPhotoManager obtained from the first context passed in.
 */
package com.android.contacts.hap.hicall.recent;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.hap.hicall.MyDeviceInfo;
import com.huawei.Caas.CaasUtils;

public class RecentCallPhotoManager {
    private static final String TAG = RecentCallPhotoManager.class.getSimpleName();

    private ContactPhotoManager mPhotoManager;

    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static RecentCallPhotoManager sInstance;

    private RecentCallPhotoManager(Context context) {
        mPhotoManager = ContactPhotoManager.getInstance(context);
    }

    public static RecentCallPhotoManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RecentCallPhotoManager(context);
        }

        return sInstance;
    }

    /**
     * A null recentCall leaves the view untouched. The branches are checked in order: third-party
     * info wins over a contact id, which wins over the own-device check. A call matching none of
     * them gets a default image keyed only by its display name.
     */
    public void bindPhoto(ImageView imageView, RecentCall recentCall) {
        if (recentCall != null) {
            if (recentCall.getPhotoId() > 0L) {
                mPhotoManager.loadThumbnail(imageView, recentCall.getPhotoId(), false, null, 10);
            } else {
                ContactPhotoManager.DefaultImageRequest request = new ContactPhotoManager.DefaultImageRequest();
                request.displayName = recentCall.getName();
                request.isCircular = true;

                String contactsId = recentCall.getContactId();
                if (!TextUtils.isEmpty(recentCall.getThirdCallInfo())) {
                    // With third-party call info present, the caller name replaces the display
                    // name and also serves as the identifier of the default image.
                    request.displayName = recentCall.getCallerName();
                    request.identifier = recentCall.getCallerName();
                    mPhotoManager.loadDirectoryPhoto(imageView, null, false, 0, request);
                } else if (!TextUtils.isEmpty(contactsId)) {
                    request.identifier = ContactPhotoManager.convertContactIdToLocal(contactsId);
                    mPhotoManager.loadDirectoryPhoto(imageView, null, false, 0, request);
                } else if (MyDeviceInfo.Companion.getInstance().isMyDeviceOrMyself
                        (recentCall.getDeviceComId())) {
                    // The own-device case is the only one that binds through bindDevicePhoto, with
                    // an identifier built from the device com id and a device type derived from
                    // the call feature bits.
                    request.contactType = 4;
                    request.identifier = ContactPhotoManager.convertDeviceComIdIdentifier
                            (recentCall.getDeviceComId());
                    mPhotoManager.bindDevicePhoto(imageView, true, CaasUtils.getDeviceTypeByFeature
                            (recentCall.getCallFeature()), 2,
                            request);
                } else {
                    mPhotoManager.loadDirectoryPhoto(imageView, null, false, 0, request);
                }
            }
        }
    }
}
