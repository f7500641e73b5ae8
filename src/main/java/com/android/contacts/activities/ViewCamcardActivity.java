/*
 * Full-screen viewer for a business-card photo stored with a contact. The photo URI and contact id
 * are read from the intent, and a non-positive id closes the screen at once. A weakly referenced
 * background task decodes the bitmap and shows it on the UI thread. Taps on the image toggle a
 * fading menu overlay, which InnerHandler hides again 3.5 seconds later. The delete action asks
 * for confirmation, then a worker thread removes the card-photo data rows of each raw contact and
 * deletes raw contacts left with no data rows. That thread then posts MSG_FINISH so the handler
 * closes the activity.
 */
package com.android.contacts.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.widget.ZoomImageView;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.AsyncTaskExecutors;
import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.ExceptionMapping;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.contacts.standardlib.util.HelpUtils;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * big photo activity
 */
public class ViewCamcardActivity extends BaseActivity implements View.OnClickListener,
        ZoomImageView.OnZoomImageTapListener {

    private static final String TAG = "ViewCamcardActivity";
    /**
     * Message codes handled by InnerHandler. MSG_FINISH closes the screen; MSG_HIDE_MENU fades out
     * the overlay.
     */
    private static final int MSG_FINISH = 0;
    private static final int MSG_HIDE_MENU = 1;
    /**
     * Delay in milliseconds (3.5 s) before a shown menu overlay hides itself.
     */
    private static final long HIDE_DELAY = 3500L;
    private ZoomImageView mExpandedImageView;
    private View mMenus;
    private InnerHandler mHandler;

    private Uri mCamcardPhotoUri;
    private Bitmap mPhotoBitmap;
    private long mContactId;
    /**
     * Created with the activity and holding only a weak reference, so a slow decode does not keep
     * a finished activity alive.
     */
    private CamcardLoadPhotoTask mCamcardPhotoloadTask = new CamcardLoadPhotoTask(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getColor(android.R.color.transparent));
        getWindow().setNavigationBarColor(getColor(android.R.color.black));
        // requestWindowFeature must be called before setContentView, which is why window setup
        // comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mCamcardPhotoUri = IntentHelper.getData(getIntent());
        mContactId = IntentHelper.getLongExtra(getIntent(), BaseColumns._ID, 0L);

        // Returning here skips the layout, handler and photo load, so none of the later callbacks
        // run with a missing handler.
        if (mContactId <= 0) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "Contact id error.");
            }
            HelpUtils.finishActivitySafely(ViewCamcardActivity.this);
            return;
        }

        setContentView(R.layout.view_camcard_activity);

        CommonNotchMethods.setActivityUseNotchScreen(this, false);

        mHandler = new InnerHandler(this);
        mExpandedImageView = (ZoomImageView) findViewById(R.id.expanded_image);
        mExpandedImageView.setZoomImageTapListener(this);

        findViewById(R.id.call_back_button).setOnClickListener(this);
        findViewById(R.id.menu_action_delete).setOnClickListener(this);
        // Setting even a null listener makes the gradient bars clickable, so taps on them are
        // consumed rather than reaching the image below.
        findViewById(R.id.top_gradient_background).setOnClickListener(null);

        View bottomBackground = findViewById(R.id.bottom_gradient_background);
        if (bottomBackground != null) {
            bottomBackground.setOnClickListener(null);
        }
        // set menus visibility when TabletWithLandedScreen
        mMenus = findViewById(R.id.menus_container);
        // Toggles the overlay's initial state. If it starts hidden, it is shown and its auto-hide
        // timer is started.
        setMenusVisibility();
        // On tablets in landscape, the menus are pushed below the status bar by its height.
        if ((mMenus != null) && CommonNotchMethods.isInLandscape() && Constants.IS_TABLET) {
            mMenus.setPadding(0, CommonNotchMethods.getStatusBarHeight(getBaseContext()), 0, 0);
        }

        AsyncTaskExecutors.createThreadPoolExecutor().submit("GET_CAMCARD_PHOTO",
                mCamcardPhotoloadTask);
    }

    @Override
    public void onClick(final View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.call_back_button:
                onBackPressed();
                break;
            case R.id.menu_action_delete:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onSingleTap(MotionEvent e) {
        setMenusVisibility();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        setMenusVisibility();
        return false;
    }

    /**
     * A pending hide is cancelled first, so an old timer cannot hide menus that were just shown
     * again. A visible overlay fades out; a hidden one fades in and schedules a new hide after
     * HIDE_DELAY.
     */
    private void setMenusVisibility() {
        if (mHandler.hasMessages(MSG_HIDE_MENU)) {
            mHandler.removeMessages(MSG_HIDE_MENU);
        }

        if (mMenus != null) {
            // The menu is visible.
            if (mMenus.getVisibility() == View.VISIBLE) {
                hideMenus();
            } else {
                showMenus();
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
            }
        }
    }

    /** set menus visible */
    private void showMenus() {
        if (mMenus != null) {
            mMenus.setVisibility(View.VISIBLE);
            // Alpha is reset to 0 before the 100 ms fade-in. Passing a null listener clears the
            // listener left by hideMenus, which would otherwise set the view INVISIBLE at the end
            // of this fade-in.
            mMenus.setAlpha(0);
            mMenus.animate()
                    .alpha(1)
                    .setDuration(100)
                    .setListener(null)
                    .start();
        }
    }

    /** set menus invisible */
    private void hideMenus() {
        if (mMenus != null) {
            mMenus.animate()
                    .alpha(0)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Visibility changes only after the fade-out ends, so the overlay
                            // stays visible during the animation.
                            mMenus.setVisibility(View.INVISIBLE);
                        }
                    })
                    .start();
        }
    }

    /**
     * Runs on the background task's thread. It returns null when the URI is null, when its last
     * segment is the contacts photo directory, when the descriptor cannot be opened, or when
     * decoding fails. The descriptor is closed in every case.
     */
    private Bitmap getBigPhoto() {
        HwLog.i(TAG, " getBigPhoto");
        Bitmap photo = null;
        if (mCamcardPhotoUri != null) {
            AssetFileDescriptor fd = null;
            try {
                String lastPathSegment = mCamcardPhotoUri.getLastPathSegment();
                if (ContactsContract.Contacts.Photo.CONTENT_DIRECTORY.equals(lastPathSegment)) {
                    return photo;
                }
                fd = getApplicationContext().getContentResolver()
                        .openAssetFileDescriptor(mCamcardPhotoUri, "r");
                if (fd == null) {
                    return photo;
                } else {
                    FileDescriptor fileDescriptor = fd.getFileDescriptor();
                    if (fileDescriptor != null) {
                        photo = BitmapFactory.decodeFileDescriptor(fileDescriptor, null,
                                null);
                    }
                }
            } catch (FileNotFoundException e) {
                HwLog.i(TAG, " file not found!!!");
            } finally {
                CloseUtils.closeQuietly(fd);
            }
        }
        return photo;
    }

    /**
     * show delete dialog
     */
    private void showDeleteDialog(){
        // The overlay is kept visible with no hide pending while the dialog is up. The dismiss
        // listener restarts the timer whether the user confirmed or cancelled.
        if (mHandler.hasMessages(MSG_HIDE_MENU)) {
            mHandler.removeMessages(MSG_HIDE_MENU);
        }
        if (mMenus != null) {
            mMenus.setVisibility(View.VISIBLE);
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(ViewCamcardActivity.this)
                .setMessage(R.string.pop_up_delete_business_card_photo)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.menu_deleteContact,
                        (dialog, which) -> {
                            removePhotos();
                            MainUsageReport.report(1244);
                        })
                .setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        // Dialog buttons exist only once the dialog is shown, so the positive button's delete
        // colour is applied in the show listener.
        alertDialog.setOnShowListener(dialog -> {
            Button deletePositiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Resources res = getResources();
            if (deletePositiveButton != null && res != null) {
                deletePositiveButton.setTextColor(res.getColor(
                        R.color.delete_text_color, getTheme()));
            }
        });
        alertDialog.setOnDismissListener(dialog -> {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
        });
        alertDialog.show();
    }

    /**
     * Holds the activity weakly, so delayed messages do not keep it alive. Messages that arrive
     * after the activity is no longer valid are dropped.
     */
    private static final class InnerHandler extends Handler {
        private WeakReference<ViewCamcardActivity> mActivityRef;

        InnerHandler(final ViewCamcardActivity activity) {
            mActivityRef = new WeakReference<ViewCamcardActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            ViewCamcardActivity activity = mActivityRef.get();
            if (!ActivityHelper.isActivityValid(activity)) {
                HwLog.i(TAG, false, "Skipping InnerHandler due to activity is invalid.");
                return;
            }
            switch (msg.what) {
                case MSG_FINISH:
                    HelpUtils.finishActivitySafely(activity);
                    break;
                case MSG_HIDE_MENU:
                    activity.hideMenus();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called from removePhotos' worker thread. It returns the handler made in onCreate, or creates
     * one if none exists; synchronized so concurrent callers share a single instance.
     */
    private synchronized InnerHandler getHandler() {
        if (mHandler == null) {
            mHandler = new InnerHandler(this);
        }
        return mHandler;
    }

    /**
     * camcard photo load asyn task
     */
    private static class CamcardLoadPhotoTask extends AsyncTask<Context, Void, Bitmap> {

        private WeakReference<ViewCamcardActivity> mWeakRef;

        CamcardLoadPhotoTask(final ViewCamcardActivity activity) {
            mWeakRef = new WeakReference<ViewCamcardActivity>(activity);
        }

        @Override
        protected Bitmap doInBackground(Context... params) {
            ViewCamcardActivity activity = mWeakRef.get();
            Bitmap photo = null;
            // The URI is read only while the activity is still alive and valid; otherwise the task
            // returns null.
            if (activity != null && activity.isActivityValid()) {
                HwLog.i(TAG, false, "CamcardLoadPhotoTask doInBackground.");

                if (activity.mCamcardPhotoUri == null) {
                    HwLog.i(TAG, false, "CamcardLoadPhotoTask camcard photo uri is null.");
                } else {
                    photo = activity.getBigPhoto();
                }
            }
            return photo;
        }

        @Override
        protected void onPostExecute(Bitmap photo) {
            super.onPostExecute(photo);
            ViewCamcardActivity activity = mWeakRef.get();
            if (activity != null && activity.isActivityValid()) {
                HwLog.i(TAG, false, " CamcardLoadPhotoTask onPostExecute.");

                // A null bitmap leaves the image view as it was, so the screen shows no photo.
                if (photo != null) {
                    activity.mPhotoBitmap = photo;
                    activity.mExpandedImageView.setImageBitmap(activity.mPhotoBitmap);
                    activity.mExpandedImageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * For each raw contact of the contact, deletes data rows whose mimetype_id matches the
     * card-photo MIME type through a subquery, then counts the remaining data rows; a null cursor
     * or zero rows deletes the raw contact too. For example, with raw contacts 5 and 7, where 5
     * holds only the card photo and 7 also has a phone number, raw contact 5 is deleted entirely
     * and 7 loses only its photo row. An exception stops the loop, but the finish message is still
     * posted afterwards.
     */
    private void removePhotos() {
        Thread thread = new Thread(() -> {
            ContentResolver resolver = getBaseContext().getContentResolver();
            List<Long> idList = getRawContactIdsByContactsId(resolver, mContactId);
            Cursor cursor = null;
            try {
                final int size = idList.size();
                for (int i = 0; i < size; i++) {
                    long id = idList.get(i);
                    StringBuilder whereClause = new StringBuilder(10);
                    whereClause.append("mimetype_id = ")
                            .append("(SELECT _id FROM mimetypes WHERE mimetype = '")
                            .append("vnd.android.cursor.item/vnd.com.huawei.camcard.photo")
                            .append("') and ")
                            .append("raw_contact_id =").append(id);
                    final Uri uri = ContactsContract.Data.CONTENT_URI;
                    final Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI;
                    resolver.delete(uri, whereClause.toString(), null);
                    final String[] projection = new String[] {
                            BaseColumns._ID
                    };

                    cursor = resolver.query(uri, projection,
                            ContactsContract.Data.RAW_CONTACT_ID + " = ?",
                            new String[] {
                                String.valueOf(id)
                            }, null);

                    // delete the raw contact when it has no data rows left
                    if (null == cursor || cursor.getCount() == 0) {
                        resolver.delete(ContentUris.withAppendedId(rawContactUri, id), null, null);
                    }
                    // Closing inside the loop releases each iteration's cursor before the variable
                    // is reassigned; the finally block covers a cursor left open when an exception
                    // breaks the loop.
                    CloseUtils.closeQuietly(cursor);
                }
            } catch (SQLException e) {
                HwLog.e(TAG, false, "Failed to remove photos due to "
                        + ExceptionMapping.getMappedException("SQLException"));
            } catch (SecurityException e) {
                HwLog.e(TAG, false, "Failed to remove photos due to SecurityException.");
            } catch (Exception e) {
                HwLog.w(TAG, false, "Failed to remove photos, exception occurred.");
            } finally {
               CloseUtils.closeQuietly(cursor);
            }
            // finish current activity
            if (!getHandler().hasMessages(MSG_FINISH)) {
                getHandler().sendEmptyMessage(MSG_FINISH);
            }
        });
        thread.setName("delete contact head picture Thread");
        // Anything escaping the thread's own catch blocks is only logged.
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                HwLog.e(TAG, false, "uncaughtException while deleting contact head picture");
            }
        });
        thread.start();
    }

    /**
     * Column 0 is _ID, as set by the projection, and unreadable values fall back to 0L. No
     * matching rows, or any query error, yields an empty list, so removePhotos then deletes
     * nothing.
     */
    private static List<Long> getRawContactIdsByContactsId(ContentResolver resolver, long contactId) {
        Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI;
        final String[] projection = new String[] {
                BaseColumns._ID
        };
        Cursor cursor = null;
        List<Long> idList = new ArrayList<>(10);
        try {
            cursor = resolver.query(rawContactUri, projection,
                    ContactsContract.RawContacts.CONTACT_ID + " = ?",
                    new String[] {String.valueOf(contactId)}, null);
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    idList.add(CursorHelperKt.getLongSafely(cursor, 0, 0L));
                }
            }
        } catch (SQLException e) {
            HwLog.w(TAG, "query rawContacts id error "
                    + ExceptionMapping.getMappedException("SQLException"));
        } catch (SecurityException e) {
            HwLog.e(TAG, false, "Failed to getRawContactIdsByContactsId due to SecurityException.");
        } catch (Exception e) {
            HwLog.e(TAG, false, "Failed to getRawContactIdsByContactsId, exception occurred.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return idList;
    }
}
