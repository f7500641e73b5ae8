/*
 * Base screen for editing what a form shows. Once permissions are granted, it reads the form name
 * from the intent, lets the subclass load its data, picks a one- or multi-column layout, blurs the
 * wallpaper as the background and shows the subclass's adapter in a vertical list. Subclasses set
 * isChanged. On back, home key or recent apps, handUpdateForm clears the flag, calls packageData
 * and sends the result to SyncDataServiceAbility in this package, so each change is sent once.
 * When isQcomPlatform is true, home key and motion broadcasts also finish the task. onDestroy
 * releases the receivers and the blur bitmap.
 */
package com.huawei.contacts.form;

import android.app.ActionBar;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.HwTelephonyManager;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.activities.RequestPermissionsActivity;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.huawei.android.app.WallpaperManagerEx;
import com.huawei.android.app.WindowManagerEx;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.util.HelpUtils;

import huawei.android.widget.HwToolbar;

/**
 * Form manager base activity
 *
 */
public abstract class FormManagerActivity extends NotchAdapterActivity {
    /**
     * Holds the blurred wallpaper so that its bitmap can be recycled when it is replaced or when
     * the activity is destroyed.
     */
    private BitmapDrawable mDrawable;
    private String mFromName;
    /**
     * Package-private so that subclasses in this package can set it. Only handUpdateForm reads and
     * resets it.
     */
    boolean isChanged = false;
    private RecyclerView mListView;
    private View mMainView;
    private final BroadcastReceiver mMotionEventBroadCastReceiver = new MotionEventBroadCastReceiver();
    private final BroadcastReceiver mHomeKeyEventBroadCastReceiver = new HomeKeyEventBroadCastReceiver();
    /**
     * Both flags record what was registered, so onDestroy unregisters only those receivers. The
     * motion receiver is registered only when isQcomPlatform is true.
     */
    private boolean mIsHomeKeyBroadcastRegistered = false;
    private boolean mIsMotionBroadcastRegistered = false;
    private boolean mIsQcomPlatform = HwTelephonyManager.getDefault().isQcomPlatform();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
        } else {
            HwLog.i("FormManagerActivity", "onCreate");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Intent intent = getIntent();
            // Order matters: initData sets mFromName before initViews shows it, and initViews
            // finds mListView before initRecyclerView uses it.
            initData(intent);
            initViews();
            initRecyclerView();
            registerBroadCastReceiver();
        }
    }

    private void initData(Intent intent) {
        if (intent != null) {
            mFromName = IntentHelper.getStringExtra(intent, "key_form_name");
            onInitData(intent);
        }
    }

    /**
     * Returns 0 when the intent lacks the form identity extra.
     */
    protected long getFormId() {
        return IntentHelper.getLongExtra(getIntent(), "ohos.extra.param.key.form_identity", 0);
    }

    private void initViews() {
        // Unfolded devices, tablets and landscape screens get the column layout; everything else
        // gets the single layout.
        if (CommonUtilMethods.isUnfoldedState() || Constants.IS_TABLET || isLandScreen(this)) {
            setContentView(R.layout.activity_fa_manager_column);
        } else {
            setContentView(R.layout.activity_fa_manager);
        }
        // mMainView must be found before setRootViewBlurEnable, because that method sets its
        // background.
        mMainView = findViewById(R.id.fa_root_view);
        // set background
        setRootViewBlurEnable();
        HwToolbar hwToolbar = findViewById(R.id.hwtoolbar);
        setActionBar(hwToolbar);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        TextView mFaNameTextView = findViewById(R.id.fa_name);
        mListView = findViewById(R.id.fa_item_list);
        // Without a form name, the name view keeps whatever text the layout gives it.
        if (mFromName != null) {
            mFaNameTextView.setText(mFromName);
        }
        TextView mFaSelectTitle = findViewById(R.id.fa_select_title);
        mFaSelectTitle.setText(getSelectTitle());
    }

    private void finishTaskIfFromForm() {
        finishAndRemoveTask();
    }

    private void registerBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Only senders holding INJECT_EVENTS can deliver to this receiver. It is exported so that
        // the system broadcast reaches it.
        registerReceiver(mHomeKeyEventBroadCastReceiver, intentFilter, "android.permission.INJECT_EVENTS", null,
                Context.RECEIVER_EXPORTED);
        mIsHomeKeyBroadcastRegistered = true;

        if (mIsQcomPlatform) {
            IntentFilter moveFilter = new IntentFilter("com.huawei.motion.change.noification");
            registerReceiver(mMotionEventBroadCastReceiver, moveFilter,
                    "com.android.launcher.permission.RECEIVE_LAUNCH_BROADCASTS", null, Context.RECEIVER_EXPORTED);
            mIsMotionBroadcastRegistered = true;
        }
    }

    /**
     * Reads the "reason" extra. "recentapps" sends pending changes, and "homekey" sends them and,
     * when isQcomPlatform is true, also closes the task. A null or any other reason does nothing.
     */
    public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || null == intent.getAction()) {
                return;
            }
            String reason = IntentHelper.getStringExtra(intent, "reason");
            if (reason != null) {
                if (reason.equals("recentapps")) {
                    handUpdateForm();
                } else if (reason.equals("homekey")) {
                    handUpdateForm();
                    if (mIsQcomPlatform) {
                        finishTaskIfFromForm();
                    }
                } else {
                    HwLog.i("FormManagerActivity", "do nothing.");
                }
            }
        }
    }

    /**
     * Closes the task when the "category" extra is "return_home" or "exit_recent".
     */
    public class MotionEventBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || null == intent.getAction()) {
                return;
            }
            String category = IntentHelper.getStringExtra(intent, "category");
            if (category != null && ("return_home".equals(category)
                    || "exit_recent".equals(category))) {
                finishTaskIfFromForm();
            }
        }
    }

    private void initRecyclerView() {
        mListView.setLayoutManager(new LinearLayoutManager(this));
        // Declares that item changes never resize the RecyclerView itself.
        mListView.setHasFixedSize(true);
        mListView.setAdapter(getRecyclerViewAdapter());
    }

    /**
     * In landscape, width and height are swapped. For example, a point of 1080 by 2340 becomes a
     * 2340 by 1080 rect. The old drawable is recycled only when a new blur bitmap was obtained,
     * and the new one is darkened with form_manager_background.
     */
    private void setRootViewBlurEnable() {
        WallpaperManager mWallpaperManager = getSystemService(WallpaperManager.class);
        Point point = getOriginDisplayPoint(getApplication());
        boolean isLand = isLandScreen(getApplication());
        int screenWidth = isLand? point.y : point.x;
        int screenHeight = isLand? point.x : point.y;
        Rect rect = new Rect(0, 0, screenWidth, screenHeight);
        Bitmap bm = WallpaperManagerEx.getBlurBitmap(mWallpaperManager, rect);
        if (bm != null) {
            clearBlurBitmap();
            mDrawable = new BitmapDrawable(getResources(), bm);
            mDrawable.setColorFilter(getResources().getColor(R.color.form_manager_background),
                    PorterDuff.Mode.DARKEN);
            mMainView.setBackground(mDrawable);
        }
    }

    /**
     * Falls back to the display's real size and returns a zero point when either the context or
     * the WindowManager is missing.
     */
    private Point getPoint(Context context) {
        Point size;
        if (context == null) {
            HwLog.w("FormManagerActivity", "getPoint context is null");
            size = new Point();
        } else {
            WindowManager wm = context.getSystemService(WindowManager.class);
            if (wm == null) {
                size = new Point();
            } else {
                Display display = wm.getDefaultDisplay();
                size = new Point();
                display.getRealSize(size);
            }
        }
        return size;
    }

    private Point getOriginDisplayPoint(Context context) {
        Point point1 = new Point();
        try {
            // Asks for the default display's size. getPoint is used only if that call throws
            // RemoteException.
            WindowManagerEx.getDisplaySize(Display.DEFAULT_DISPLAY, 0, point1);
        } catch (RemoteException exception) {
            HwLog.e("FormManagerActivity", "RemoteException : getOriginDisplayPoint Fail");
            point1 = getPoint(context);
        }
        return point1;
    }

    /**
     * Clears the filter, recycles the bitmap unless it is already recycled, and drops the
     * reference, so a second call does nothing.
     */
    private void clearBlurBitmap() {
        if (mDrawable != null) {
            mDrawable.clearColorFilter();
            Bitmap bitmap = mDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            mDrawable = null;
        }
    }

    private void handUpdateForm() {
        if (isChanged) {
            // The flag is cleared before packaging. A null intent from packageData therefore drops
            // the change, and a later call without a new change sends nothing.
            isChanged = false;
            Intent intent = packageData();
            if (intent != null) {
                // notify update
                intent.setComponent(new ComponentName(getPackageName(),
                        "com.huawei.ohos.contacts" + ".service.SyncDataServiceAbility"));
                NotifyFa.startAbility(FormManagerActivity.this, intent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final @NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow goes through onBackPressed so that pending changes are sent
            // first.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        HwLog.i("FormManagerActivity", "onBackPressed isChanged = " + isChanged);
        handUpdateForm();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The views and list are rebuilt so the layout choice follows the new orientation or fold
        // state. This also fetches a fresh blur bitmap and recycles the previous one.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
        initRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearBlurBitmap();
        // If the receiver was not registered, unregisterReceiver throws IllegalArgumentException.
        // That is logged, and the flag stays set.
        if (mIsHomeKeyBroadcastRegistered && mHomeKeyEventBroadCastReceiver != null) {
            try {
                unregisterReceiver(mHomeKeyEventBroadCastReceiver);
                mIsHomeKeyBroadcastRegistered = false;
            } catch (IllegalArgumentException e) {
                HwLog.e("FormManagerActivity",
                        "mHomeKeyEventBroadCastReceiver is not registered: IllegalArgumentException");
            }
        }

        if (mIsMotionBroadcastRegistered && mMotionEventBroadCastReceiver != null) {
            try {
                unregisterReceiver(mMotionEventBroadCastReceiver);
                mIsMotionBroadcastRegistered = false;
            } catch (IllegalArgumentException e) {
                HwLog.e("FormManagerActivity",
                        "mIsMotionBroadcastRegistered is not registered: IllegalArgumentException");
            }
        }
    }

    /**
     * Both hooks return the root view found in initViews, which is null before initViews runs.
     */
    @Override
    public View getLayoutViewGroup() {
        return mMainView;
    }

    @Override
    public View getBackupViewGroup() {
        return mMainView;
    }

    /**
     * Called only with a non-null intent, before any view exists.
     */
    protected abstract void onInitData(final Intent intent);

    protected abstract RecyclerView.Adapter getRecyclerViewAdapter();

    protected abstract int getSelectTitle();

    /**
     * Returning null skips the notification, although isChanged has already been cleared by then.
     */
    protected abstract Intent packageData();
}
