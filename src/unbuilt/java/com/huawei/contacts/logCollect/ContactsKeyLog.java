/*
 * Records short tagged log lines to two capped text files in device-protected storage and copies
 * them out on request. The public writeLog wraps each entry in a LogData stamped with the caller's
 * pid and time, then posts it to a handler running on a private HandlerThread, so file I/O happens
 * there, one entry at a time. The private writeLog appends the entry to one of two files that take
 * turns, and getKeyLogFile dumps both files into a caller's writer. Writing and dumping lock the
 * same sObject monitor, so a dump never sees a rotation half done.
 */
package com.huawei.contacts.logCollect;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.HwLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ContactsKeyLog {
    /**
     * Byte limit checked through File.length(); a file may pass it by one entry, since the check
     * runs before the append.
     */
    private static final int MAX_LOG_FILE_SIZE = 150000;
    private static final String LOG_FILE_NAME_1 = "key_log1.txt";
    private static final String LOG_FILE_NAME_2 = "key_log2.txt";
    private static final String LOG_TAG = "ContactsKeyLog";
    /**
     * Lock held by both file rotation and getKeyLogFile, which run on different threads.
     */
    private static Object sObject = new Object();
    private static ContactsKeyLog sContactsKeyLog = null;
    private Context mContext;
    private HandlerThread mHandlerThread = new HandlerThread("contactsKeyLog");
    private Handler mHandler = null;

    /**
     * Keeps only the application context, so the singleton holds no shorter-lived context; with a
     * null context every later write is dropped in the private writeLog.
     */
    private ContactsKeyLog (Context context) {
        mContext = null;
        if (null != context) {
            mContext = context.getApplicationContext();
        }
        mHandlerThread.start();
        mHandler =  new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof LogData) {
                    LogData data = (LogData) msg.obj;
                    writeLog(data.getTag(), data.getLogCotent(), data.getProcessId(), data.getDate());
                }
            }
        };
    }

    /**
     * Static synchronized, so it locks ContactsKeyLog.class, the same monitor deInit uses when
     * clearing the instance; the context given to calls after the first is ignored.
     */
    public static synchronized ContactsKeyLog getInstance(Context context) {
        if (sContactsKeyLog == null) {
            sContactsKeyLog = new ContactsKeyLog(context);
        }
        return sContactsKeyLog;
    }

    /**
     * After this, public writes are dropped and the next getInstance call builds a fresh instance
     * with a new thread.
     */
    public void deInit() {
        mHandlerThread.quit();
        mHandler = null;
        synchronized (ContactsKeyLog.class) {
            if (sContactsKeyLog == this) {
                sContactsKeyLog = null;
            }
        }
    }

    public void writeLog(String tag, String log) {
        // Reads the field once, so a concurrent deInit that nulls mHandler cannot cause a null
        // dereference between the check and sendMessage.
        Handler handler = mHandler;
        if (null == tag || null == log || null == handler) {
            return;
        }
        LogData logData = new LogData(tag, log);
        Message message = Message.obtain();
        message.obj = logData;
        handler.sendMessage(message);
    }

    private static class LogData {
        private String mTag;
        private int mProcessId;
        private String mLogContent;
        private String mDate;

        /**
         * Pid and timestamp are taken here on the calling thread, so each entry records when it
         * was logged, not when the handler thread wrote it.
         */
        LogData(String tag, String logContent) {
            mTag = tag;
            mLogContent = logContent;
            mProcessId = Process.myPid();
            mDate = getCurrentDate();
        }

        public String getTag() {
            return mTag;
        }

        public String getLogCotent() {
            return mLogContent;
        }

        public int getProcessId() {
            return mProcessId;
        }

        public String getDate() {
            return mDate;
        }
    }

    private void writeLog(String tag, String log, int pid, String date) {
        if (mContext == null) {
            return;
        }

        // Two files are used in rotation: once the active one is full, the other one is cleared.
        synchronized(sObject) {
            File recordFile1 = new File(mContext.createDeviceProtectedStorageContext().getFilesDir(), LOG_FILE_NAME_1);
            File recordFile2 = new File(mContext.createDeviceProtectedStorageContext().getFilesDir(), LOG_FILE_NAME_2);
            // A missing file has length 0, so it counts as not full. Example: file1 at 149990
            // bytes takes a 40-byte entry, reaches 150030, and file2 is deleted. Later entries go
            // to a fresh file2 until it fills, then file1 is deleted, and writing moves back to
            // file1.
            if (recordFile1.length() < MAX_LOG_FILE_SIZE) {
                write(tag, log, pid, date, recordFile1);
                if (recordFile1.length() >= MAX_LOG_FILE_SIZE) {
                    deleteFile(recordFile2);
                }
            } else {
                write(tag, log, pid, date, recordFile2);
                if (recordFile2.length() >= MAX_LOG_FILE_SIZE) {
                    deleteFile(recordFile1);
                }
            }
        }
    }

    private void deleteFile(File file) {
        // Tries up to three times and logs each failed attempt; the caller goes on whatever the
        // outcome.
        for (int i = 0; i < 3; i++) {
            if (file.delete()) {
                break;
            } else {
                HwLog.e(LOG_TAG, "delete file fail!");
            }
        }
    }

    private void write(String tag, String log, int pid, String date, File recordFile) {
        FileOutputStream fos = null;
        OutputStreamWriter writer = null;
        BufferedWriter output = null;
        try {
            // Opens in append mode so earlier entries stay; every line ends with CRLF, and
            // failures are only logged.
            fos = new FileOutputStream(recordFile, true);
            writer = new OutputStreamWriter(fos, "UTF-8");
            output = new BufferedWriter(writer);
            output.write(date + " " + pid + " " + tag + ":" + log);
            output.write("\r\n");
            output.flush();
        } catch (FileNotFoundException e) {
            HwLog.e(LOG_TAG, "write FileNotFoundException");
        } catch (UnsupportedEncodingException e) {
            HwLog.e(LOG_TAG, "write UnsupportedEncodingException");
        } catch (IOException e) {
            HwLog.e(LOG_TAG, "write IOException");
        } finally {
            CloseUtils.closeQuietly(LOG_TAG, output);
            CloseUtils.closeQuietly(LOG_TAG, fos);
            CloseUtils.closeQuietly(LOG_TAG, writer);
        }
    }

    /**
     * Copies file1 before file2, each framed by separator lines; because the files take turns,
     * this order is not always oldest first.
     */
    public void getKeyLogFile(BufferedWriter bw) {
        synchronized(sObject) {
            if (null == bw || mContext == null) {
                return;
            }
            File recordFile1 = new File(mContext.createDeviceProtectedStorageContext().getFilesDir(), LOG_FILE_NAME_1);
            File recordFile2 = new File(mContext.createDeviceProtectedStorageContext().getFilesDir(), LOG_FILE_NAME_2);
            getKeyLog(recordFile1, bw);
            getKeyLog(recordFile2, bw);
        }
    }

    private void getKeyLog(File recordFile, BufferedWriter bw) {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // If the file is missing, the exception comes before the first separator, so nothing
            // is written for that file.
            fis = new FileInputStream(recordFile);
            isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);
            bw.write("#############################################################################################################\n");
            String line = null;
            while((line = br.readLine()) != null) {
                    // readLine drops the CRLF that write added, so dumped lines end with a bare
                    // newline.
                    bw.write(line + "\n");
            }
            bw.write("#############################################################################################################\n");
            bw.flush();
        } catch (FileNotFoundException e) {
            HwLog.e(LOG_TAG, "getKeyLog FileNotFoundException");
        } catch (UnsupportedEncodingException e) {
            HwLog.e(LOG_TAG, "getKeyLog UnsupportedEncodingException");
        } catch (IOException e) {
            HwLog.e(LOG_TAG, "getKeyLog IOException");
        } finally {
            CloseUtils.closeQuietly(LOG_TAG, fis);
            CloseUtils.closeQuietly(LOG_TAG, isr);
            CloseUtils.closeQuietly(LOG_TAG, br);
        }
    }

    private static String getCurrentDate() {
        // A new formatter is built on each call, so none is shared between threads; times are
        // local and include milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }
}
