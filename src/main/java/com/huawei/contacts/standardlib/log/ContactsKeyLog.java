/*
 * Appends tagged log lines to two rotating files in device-protected storage on one background
 * thread, and can copy both files into a caller's writer. The public writeLog stamps each entry
 * with the time and process id on the caller's thread, then posts it to a handler, and the handler
 * calls the private writeLog to pick a file and append. Entries go to key_log1.txt until it holds
 * 150000 bytes, then to key_log2.txt. When either file reaches the limit, the other is deleted, so
 * writing later restarts in the emptied file. getInstance lazily builds one shared instance, and
 * deInit clears it and stops its thread.
 */
package com.huawei.contacts.standardlib.log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.contacts.standardlib.util.CloseUtils;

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

/**
 * To record KeyLog to the file of the project
 *
 */
public class ContactsKeyLog {

    /**
     * Used only when copying lines out in getKeyLog; the stored lines themselves end in "\r\n"
     * from write.
     */
    private static final String SLASH_N = System.lineSeparator();
    /**
     * Static, so appends and dumps are serialized across every instance, including one replaced
     * after deInit.
     */
    private static final Object LOCK = new Object();

    private static ContactsKeyLog sContactsKeyLog = null;

    private Context mContext;
    /**
     * Started in the constructor; its looper runs handleMessage, so file writes happen off the
     * caller's thread, in posting order.
     */
    private HandlerThread mHandlerThread = new HandlerThread("contactsKeyLog");
    private Handler mHandler = null;

    private ContactsKeyLog(Context context) {
        // The application context is kept instead of the given one; a null context leaves mContext
        // null, which makes the private writeLog and getKeyLogFile return without touching files.
        if (context != null) {
            mContext = context.getApplicationContext();
        } else {
            mContext = null;
        }

        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages that do not carry a LogData are ignored.
                if (msg != null && msg.obj instanceof LogData) {
                    LogData logData = (LogData) msg.obj;
                    writeLog(logData.getTag(), logData.getLogCotent(), logData.getProcessId(),
                            logData.getDate());
                }
            }
        };
    }

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored until deInit
     * clears the instance.
     */
    public static synchronized ContactsKeyLog getInstance(@NonNull Context cxt) {
        if (sContactsKeyLog == null) {
            sContactsKeyLog = new ContactsKeyLog(cxt);
        }

        return sContactsKeyLog;
    }

    public void deInit() {
        synchronized (ContactsKeyLog.class) {
            // The static is cleared only if it still points at this instance, so a stale instance
            // calling deInit does not drop a newer one.
            if (sContactsKeyLog == this) {
                sContactsKeyLog = null;
            }
        }
        // Looper quit drops messages still queued, so entries not yet handled are never written.
        mHandlerThread.quit();
        mHandler = null;
    }

    public void writeLog(String tag, String logCotent) {
        if (tag == null || logCotent == null) {
            return;
        }
        // The time and pid are captured here, so each entry records when it was logged, not when
        // the handler thread wrote it.
        LogData logData = new LogData(tag, logCotent);
        Message msg = Message.obtain();
        msg.obj = logData;
        mHandler.sendMessage(msg);
    }

    private void writeLog(String tag, String logCotent, int processId, String date) {
        if (mContext == null) {
            return;
        }
        synchronized (LOCK) {
            File file1 = new File(this.mContext.createDeviceProtectedStorageContext().getFilesDir(),
                    "key_log1.txt");

            File file2 = new File(this.mContext.createDeviceProtectedStorageContext().getFilesDir(),
                    "key_log2.txt");
            // Trace: key_log1 at 149990 bytes takes a line and reaches 150030, so key_log2 is
            // deleted. Later lines go to key_log2 until it also reaches the limit and key_log1 is
            // deleted. key_log1 then reads length 0, so writing switches back to it.
            if (file1.length() < 150000L) {
                write(tag, logCotent, processId, date, file1);
                if (file1.length() >= 150000L) {
                    deleteFile(file2);
                }
            } else {
                write(tag, logCotent, processId, date, file2);
                if (file2.length() >= 150000L) {
                    deleteFile(file1);
                }
            }
        }
    }

    private void deleteFile(File file) {
        // Up to three attempts, stopping at the first success and logging each failure.
        for (int i = 0; i < 3; i++) {
            if (file.delete()) {
                break;
            }
            HwLog.e("ContactsKeyLog", "delete file fail!");
        }
    }

    private void write(String tag, String logCotent, int processId, String date, File file) {
        FileOutputStream os = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // Append mode keeps earlier entries; each line reads "<date> <pid> <tag>:<content>"
            // followed by CRLF.
            os = new FileOutputStream(file, true);
            osw = new OutputStreamWriter(os, "UTF-8");
            bw = new BufferedWriter(osw);
            bw.write(date + " " + processId + " " + tag + ":" + logCotent);
            bw.write("\r\n");
            bw.flush();
        } catch (FileNotFoundException e) {
            HwLog.e("ContactsKeyLog", "write file failed");
        } catch (UnsupportedEncodingException e) {
            HwLog.e("ContactsKeyLog", "write UnsupportedEncodingException");
        } catch (IOException e) {
            HwLog.e("ContactsKeyLog", "write IOException");
        } finally {
            CloseUtils.closeQuietly("ContactsKeyLog", bw);
            CloseUtils.closeQuietly("ContactsKeyLog", os);
            CloseUtils.closeQuietly("ContactsKeyLog", osw);
        }
    }

    /**
     * Get the KeyLog file from the project.
     *
     * @param writer:
     *            the destination writer to write the KeyLog
     */
    public void getKeyLogFile(BufferedWriter writer) {
        // Holding LOCK keeps a dump from interleaving with an append made on the handler thread.
        synchronized (LOCK) {
            if (writer == null || mContext == null) {
                return;
            }

            File file1 = new File(this.mContext.createDeviceProtectedStorageContext().getFilesDir(),
                    "key_log1.txt");
            File file2 = new File(this.mContext.createDeviceProtectedStorageContext().getFilesDir(),
                    "key_log2.txt");

            // key_log1 is copied first, then key_log2. A missing file fails when it is opened in
            // getKeyLog, so only an error is logged and no separators are written for it.
            getKeyLog(file1, writer);
            getKeyLog(file2, writer);
        }
    }

    private void getKeyLog(File file, BufferedWriter bufferedWriter) {
        FileInputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = new FileInputStream(file);
            isr = new InputStreamReader(is, "UTF-8");
            br = new BufferedReader(isr);
            String line;
            // Separator lines before and after each file's content mark where one file ends in the
            // combined output.
            bufferedWriter.write(
                    "#############################################################################################################"
                            + SLASH_N);
            while ((line = br.readLine()) != null) {
                bufferedWriter.write(line + SLASH_N);
            }
            bufferedWriter.write(
                    "#############################################################################################################"
                            + SLASH_N);
            bufferedWriter.flush();
        } catch (FileNotFoundException e) {
            HwLog.e("ContactsKeyLog", "getKeyLog: read file failed");
        } catch (UnsupportedEncodingException e) {
            HwLog.e("ContactsKeyLog", "getKeyLog UnsupportedEncodingException");
        } catch (IOException e) {
            HwLog.e("ContactsKeyLog", "getKeyLog IOException");
        } finally {
            CloseUtils.closeQuietly("ContactsKeyLog", is);
            CloseUtils.closeQuietly("ContactsKeyLog", isr);
            CloseUtils.closeQuietly("ContactsKeyLog", br);
        }
    }

    private static String getCurrentDate() {
        // A new formatter on each call means no SimpleDateFormat is shared between caller threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        Date currentDate = new Date(System.currentTimeMillis());
        String dataString = format.format(currentDate);

        return dataString;
    }

    /**
     * Snapshot of one entry, carried from the caller's thread to the handler in Message.obj.
     */
    private static class LogData {
        private String mTag;
        private String mLogContent;
        private String mDate;
        private int mProcessId;

        LogData(String tag, String logContent) {
            mTag = tag;
            mLogContent = logContent;
            mDate = getCurrentDate();
            mProcessId = android.os.Process.myPid();
        }

        public String getTag() {
            return mTag;
        }

        public String getLogCotent() {
            return mLogContent;
        }

        public String getDate() {
            return mDate;
        }

        public int getProcessId() {
            return mProcessId;
        }

    }
}
