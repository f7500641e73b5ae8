package com.android.contacts.hap.calllog;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the sound recorder keeps call recordings.
 */
public class CallRecordUtils {
    private static final String[] RECORD_FOLDERS = new String[]{"Sounds/CallRecord", "record"};

    private CallRecordUtils() {
    }

    /**
     * The folders of call recordings on the shared storage.
     */
    public static String[] getRecordStoragePaths(Context context) {
        File storage = Environment.getExternalStorageDirectory();
        String[] paths = new String[RECORD_FOLDERS.length];
        for (int i = 0; i < RECORD_FOLDERS.length; i++) {
            paths[i] = new File(storage, RECORD_FOLDERS[i]).getPath();
        }
        return paths;
    }
}
