/*
 * Subclasses of this abstract JobIntentService get a dequeueWork that wraps the parent's version:
 * a SecurityException or any other exception is logged under the class tag, and null is returned
 * in place of a work item.
 */
package androidx.core.app;

import com.huawei.contacts.standardlib.log.HwLog;

public abstract class HwContactsJobIntentService extends JobIntentService {
    private static final String TAG = "HwContactsJobIntentService";

    @Override // androidx.core.app.JobIntentService
    JobIntentService.GenericWorkItem dequeueWork() {
        JobIntentService.GenericWorkItem genericWorkItem = null;
        try {
            genericWorkItem = super.dequeueWork();
        } catch (SecurityException e) {
            HwLog.e(TAG, false, "dequeueWork SecurityException.");
        } catch (Exception e) {
            HwLog.e(TAG, false, "dequeueWork fail.");
        }
        return genericWorkItem;
    }
}
