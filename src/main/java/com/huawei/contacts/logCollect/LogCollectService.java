package com.huawei.contacts.logCollect;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.contacts.logCollect.client.ILogCollect;

public class LogCollectService extends Service {
    private final ILogCollect.Stub mBinder = new ILogCollect.Stub() {
        @Override
        public int submitDeletedRawContactsReport(String path) {
            return LogUtil.createDeletedRawContactsRecordFile(getApplicationContext(), path);
        }
    };

    /**
     * Called when the client is binding to the log collect service.
     *
     * @param intent parameter
     * @return the service
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
