package com.android.contacts.hap.calllog;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The recordings of calls with one number. The recorder saves a call as
 * "[number]_[yyyyMMddHHmmss].[ext]" (the start of the call) in one of the folders that
 * {@link CallRecordUtils#getRecordStoragePaths} lists; a recording belongs to the call of that number
 * during which it started.
 */
public class CallRecord {
    private final Context mContext;
    private final String mNumber;
    private final List<CallRecordItem> mItems = new ArrayList<>();

    /**
     * One recording.
     */
    public static class CallRecordItem {
        public final String absolutePath;
        public final long startTime;

        public CallRecordItem(String absolutePath, long startTime) {
            this.absolutePath = absolutePath;
            this.startTime = startTime;
        }
    }

    public CallRecord(Context context, String number) {
        mContext = context;
        mNumber = number;
    }

    /**
     * Reads the recordings folders once for the number's recordings.
     */
    public void setup(boolean isParseCursor) {
        mItems.clear();
        List<File> files = new ArrayList<>();
        for (String path : CallRecordUtils.getRecordStoragePaths(mContext)) {
            File[] folderFiles = new File(path).listFiles();
            if (folderFiles != null) {
                files.addAll(Arrays.asList(folderFiles));
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        for (File file : files) {
            String name = file.getName();
            int underscore = name.lastIndexOf('_');
            int dot = name.lastIndexOf('.');
            if (!file.isFile() || underscore <= 0 || dot < underscore + 15) {
                continue;
            }
            String number = name.substring(0, underscore);
            if (!"unknown".equals(mNumber) && !PhoneNumberUtils.compare(number, mNumber)) {
                continue;
            }
            try {
                mItems.add(new CallRecordItem(file.getAbsolutePath(),
                        format.parse(name.substring(underscore + 1, underscore + 15)).getTime()));
            } catch (ParseException e) {
                continue;
            }
        }
    }

    /**
     * The recordings started during the call from beginTime to endTime.
     */
    public CallRecordItem[] getCallRecordItems(long beginTime, long endTime, String number) {
        List<CallRecordItem> items = new ArrayList<>();
        for (CallRecordItem item : mItems) {
            // the file name keeps whole seconds, so the call's first second counts
            if (item.startTime >= beginTime - 1000L && item.startTime <= endTime) {
                items.add(item);
            }
        }
        return items.toArray(new CallRecordItem[0]);
    }
}
