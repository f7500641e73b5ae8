package com.huawei.contacts.dialpadfeature.dialpad;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.animator.DialPadAnimate;
import com.huawei.contacts.dialpadfeature.dialpad.dialer.greetin.GreetingContract;
import com.huawei.contacts.dialpadfeature.dialpad.hwsdk.PhoneStateListenerF;
import com.huawei.contacts.dialpadfeature.dialpad.util.ActivityStartHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.huawei.contacts.dialpadfeature.dialpad.util.EmuiFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImsStateChangeBroadcastReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.IntentHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.MdmUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.huawei.contacts.standardlib.model.ImsState;

import java.lang.ref.WeakReference;

/**
 * dialpad container class
 */
public class DialerContainer implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, DialpadKeyButton.OnPressedListener,
        ContactImsConfig.ImsConfigChangeListener,
        ImsStateChangeBroadcastReceiver.ImsStateChangeListener {
    private Context mContext;
    private Resources mResource;
    private int mLastVisible;

    private Handler mHandler;
    private DialerView mDialerView;
    protected boolean mEnableDelete;
    private DialPadAnimate mDialPadAnimate;
    private IDialerCallBack mFragmentStateCallBack;
    private ImageView mKeyboardBgView;
    private View.OnLayoutChangeListener mKeyboardLayoutListener;
    private boolean mIsLandscape;
    private boolean mHasResponseLongClick;
    private ImsState mImsState;
    private boolean mIsWifiOnlyTablet;
    private boolean mBePause;
    private DialerButtonView mDialButtonView;

    private HwCustDialpadFragmentHelper mCust;
    private View mDeleteButton;
    private String mPhoneAccountId;
    private View.OnClickListener mEmptylistbuttonListener;

    /**
     * Caps the additional-button image size and padding for the given density and pads the row to
     * make up for the smaller image.
     */
    private void restrictAdditionalButtonsImg(float currentDensity, View view) {
        if (view == null) {
            return;
        }
        ImageView pimage = view.findViewById(R.id.menu_item_image);
        if (pimage == null) {
            return;
        }
        int padding = 0;
        ViewGroup.LayoutParams layoutParams = pimage.getLayoutParams();
        layoutParams.height = (int) ContactDpiAdapter.getDialerPixelMaxFromId(
                R.dimen.contact_imageview_feedback, mContext, currentDensity);
        layoutParams.width = (int) ContactDpiAdapter.getDialerPixelMaxFromId(
                R.dimen.contact_imageview_feedback, mContext, currentDensity);
        padding = (int) ContactDpiAdapter.getDialerPixelMaxFromId(
                R.dimen.contact_imageview_padding, mContext, currentDensity);
        pimage.setPadding(padding, padding, padding, padding);
        pimage.setLayoutParams(layoutParams);
        int deleteViewPadding = 0;
        if (mContext != null) {
            deleteViewPadding = (int) (mContext.getResources().getDimensionPixelSize(
                    R.dimen.contact_imageview_feedback) - ContactDpiAdapter
                    .getDialerPixelMaxFromId(R.dimen.contact_imageview_feedback,
                            mContext, currentDensity));
        }
        // When the capped size exceeds the resource size, the difference is negative and no
        // padding is added.
        if (deleteViewPadding < 0) {
            deleteViewPadding = 0;
        }
        // Half of the height lost by the size cap goes to each side, so the row keeps its original
        // width while the image shrinks.
        view.setPadding(view.getPaddingLeft() + deleteViewPadding / 2, view.getPaddingTop(),
                view.getPaddingRight() + deleteViewPadding / 2, view.getPaddingBottom());
    }

    private void adjustDeleteBtnImageForHiCar() {
        // Only LinearLayout parameters carry a gravity, so other layouts keep their size and only
        // lose padding and scale type.
        ImageView delImageView = (ImageView) (mDeleteButton.findViewById(R.id.menu_item_image));

        if (delImageView != null) {
            delImageView.setScaleType(ImageView.ScaleType.CENTER);
            delImageView.setPadding(0, 0, 0, 0);
            ViewGroup.LayoutParams baseLp = delImageView.getLayoutParams();
            if (baseLp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) baseLp;
                int size =  mContext.getResources()
                        .getDimensionPixelSize(R.dimen.hicar_dialpad_delete_btn_size);
                layoutParams.width = size;
                layoutParams.height = size;
                layoutParams.gravity = Gravity.CENTER;
                delImageView.setLayoutParams(layoutParams);
            }
        }
    }

    private void initKeyboardListener() {
        if (mKeyboardBgView != null) {
            // Recomputes the image matrix on every layout pass of the background view, passing the
            // old and new heights so growth and shrink can be told apart.
            mKeyboardLayoutListener =
                    (View view, int left, int top, int right, int bottom,
                     int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
                        int newHeight = bottom - top;
                        int oldHeight = oldBottom - oldTop;
                        setKeyboardBackgroundImageMatrix(oldHeight, newHeight);
                    };
            mKeyboardBgView.addOnLayoutChangeListener(mKeyboardLayoutListener);
        }
    }

    /**
     * Keeps the background image scaled to cover the keyboard area, cropping the overflow, and
     * keeps its bottom edge aligned when the keyboard shrinks.
     */
    private void setKeyboardBackgroundImageMatrix(int oldHeight, int newHeight) {
        // If the height is unchanged, nothing needs to be done. A zero new height would produce a
        // zero or negative target box, so it is skipped too.
        if (mResource == null || newHeight == oldHeight || newHeight == 0) {
            return;
        }
        int baseShiftHeight = 0;
        if (!mIsLandscape) {
            baseShiftHeight += mResource.getDimensionPixelSize(
                    R.dimen.dialpad_huawei_function_row_height)
                    + mResource.getDimensionPixelSize(R.dimen.dialpad_dial_top_divider_height);
        }
        // On the first layout (old height 0) in portrait, the image is sized taller by the
        // function row and divider heights. After that it keeps the larger of the two heights, so
        // shrinking crops the image rather than rescaling it.
        int baseImageHeight = oldHeight == 0 ? newHeight + baseShiftHeight
                : Math.max(oldHeight, newHeight);
        mKeyboardBgView.setImageResource(R.drawable.dialpad_background_drawable);
        int srcWidth = mKeyboardBgView.getDrawable().getBounds().width();
        int srcHeight = mKeyboardBgView.getDrawable().getBounds().height();
        // Guards the divisions below when the drawable has no bounds.
        if (srcWidth == 0 || srcHeight == 0) {
            return;
        }
        DisplayMetrics displayMetrics = mResource.getDisplayMetrics();
        int view_w = mKeyboardBgView.getWidth() == 0 ?
                displayMetrics.widthPixels : mKeyboardBgView.getWidth();
        HwLog.i("DialerContainer", "setKeyboardBackgroundImageMatrix:  displayMetrics " + displayMetrics);
        int maxWidth = view_w - mKeyboardBgView.getPaddingLeft()
                - mKeyboardBgView.getPaddingRight();
        int maxHeight = baseImageHeight - mKeyboardBgView.getPaddingTop()
                - mKeyboardBgView.getPaddingBottom();
        float scale;
        float dx = 0;
        float dy = 0;
        // Compares aspect ratios without dividing. The image scales by whichever side needs the
        // larger factor, and the other side is centred and cropped. Example: a 1080x600 source in
        // a 1080x800 box gives 864000 > 648000, so scale = 800/600 ≈ 1.33 and dx = (1080 - 1440) /
        // 2 = -180. In a 1080x500 box it gives 540000 < 648000, so scale = 1 and dy = (500 - 600)
        // / 2 = -50.
        if (srcWidth * maxHeight > maxWidth * srcHeight) {
            scale = (float) maxHeight / (float) srcHeight;
            dx = (maxWidth - srcWidth * scale) * 0.5f;
        } else {
            scale = (float) maxWidth / (float) srcWidth;
            dy = (maxHeight - srcHeight * scale) * 0.5f;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        int offSetX = Math.round(dx);
        int offSetY = Math.round(dy);
        // On the first layout the image moves up by baseShiftHeight, so only its lower part shows.
        // When the keyboard shrinks, the image keeps the old height, and moving it up by oldHeight
        // - newHeight keeps its bottom on the view's bottom. Growing needs no shift, since the
        // image is then sized to the new height.
        if (oldHeight == 0 || oldHeight > newHeight) {
            offSetY += oldHeight == 0 ? -baseShiftHeight : newHeight - oldHeight;
        }
        matrix.postTranslate(offSetX, offSetY);
        mKeyboardBgView.setImageMatrix(matrix);
    }

    public int getModeChangedTableRow0Visible() {
        return mLastVisible;
    }



    private class SimPhoneStateListener extends PhoneStateListenerF {
        SimPhoneStateListener(int subscription) {
            super(subscription);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // The button refresh is posted to mHandler, so the view is updated on the handler's
            // thread rather than the listener's.
            if (state != TelephonyManager.CALL_STATE_OFFHOOK) {
                if (!phoneIsInUse()) {
                    showDialpadChooser();
                }
                mHandler.post(() -> mDialButtonView.updateButtonStates(true, false));
            }
        }
    }


    private class GuideGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2,
                               final float velocityX, final float velocityY) {
            boolean flag = false;
            // Fling events can arrive with a null start event, and then nothing is done. Only in
            // portrait, when no long click has been handled, does a downward drag of over 200 px
            // with a vertical speed above the horizontal one hide the digits.
            if (e1 != null && e2 != null) {
                if (!mIsLandscape && !mHasResponseLongClick
                        && (e2.getY() - e1.getY()) > 200.0F
                        && velocityY > velocityX) {
                    mDialerView.setDigitsVisible(false, true);
                }
                flag = super.onFling(e1, e2, velocityX, velocityY);
            }
            return flag;
        }
    }

    private static final class DialerContainerHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding the container alive. Messages that
         * arrive after it is collected, or after the fragment is detached, are dropped.
         */
        private WeakReference<DialerContainer> mWeakRef;

        private DialerContainerHandler(DialerContainer dialerContainer) {
            mWeakRef = new WeakReference<>(dialerContainer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final DialerContainer host = mWeakRef.get();
            if (host == null || host.mFragmentStateCallBack.isFragmentNotAttached()) {
                HwLog.i("DialerContainerHandler", false,
                        "Skipping DialerContainerHandler#handleMessage due to host is invalid.");
                return;
            }
            switch (msg.what) {
                // Re-enables deletion.
                case 259:
                    host.mEnableDelete = true;
                    break;
                // Refreshes video-call visibility and dial button states, then the animator's
                // button states, in that order.
                case 9000:
                    host.checkVideoCallVisibility();
                    host.mDialButtonView.updateButtonStates(false, false, host.mImsState);
                    host.mDialPadAnimate.updateDialerButtonStates();
                    break;
                case 9001:
                    HwLog.i("DialerContainerHandler", false, "update single card dialpad bin mode "
                            + "message -> updateSingleCardButton");
                    host.mDialButtonView.updateSingleCardButton();
                    break;
                default:
                    break;
            }
        }
    }

    public interface DialerEventHandler extends DialpadKeyButton.KeyTimes {
        boolean onKeyPressed(int keyCode);
    }

    /**
     * customized menu
     */
    private class CustomizedMenuListener implements SplitActionBarView.OnCustomMenuListener {
        @Override
        public boolean onCustomSplitMenuItemClick(int itemId) {
            if (itemId == R.string.menu_deleteContact) {
                mFragmentStateCallBack.startToDeleteMultiCallLog();
            } else if (itemId == R.string.dialer) {
                mDialerView.startShowOrHideDialpad();
            } else if (itemId == R.string.menu_greeting) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(GreetingContract.Greetings.CONTENT_URI);
                // The greeting screen is opened in this app's own package for the current phone
                // account.
                intent.putExtra("phone_account_id", mPhoneAccountId);
                intent.setPackage(mContext.getPackageName());
                ActivityStartHelper.startActivity(mContext, intent, "");
            } else {
                // Unknown ids return false, so the caller can handle the item itself.
                return false;
            }
            return true;
        }

        @Override
        public boolean onCustomMenuItemClick(MenuItem item) {
            return mFragmentStateCallBack.performOnOptionsItemSelected(item);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            mFragmentStateCallBack.performOnPrepareOptionsMenu(menu);
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The action is read before posting, so the lambda does not keep the intent. The work
            // runs later on mHandler and is dropped while the container is paused.
            final String action = IntentHelper.getAction(intent);

            mHandler.post(() -> {

                HwLog.i("DialerContainer", false, "mBroadcastReceiver action: " + action);

                if (mBePause) {
                    HwLog.i("DialerContainer", false, "BePaused, no need to refresh buttons");
                    return;
                }
                if ("com.huawei.android.dsdscardmanager.SIM_CARD_NAME_SUB1_UPDATED_ACTION".equals(action)
                        || "com.huawei.android.dsdscardmanager.SIM_CARD_NAME_SUB2_UPDATED_ACTION".equals(action)) {
                    mDialButtonView.updateButtonStates(true, true);
                } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                    mDialButtonView.updateButtonStates(true, true);
                } else {
                    HwLog.d("DialerContainer", false, "onReceive: do nothing");
                }
            });
        }
    }
    public class EmptyListAdapter extends BaseAdapter {
        private ChoiceItem[] mChoiceItems = null;
        private LayoutInflater mInflater;
        private boolean mIsVtLteOn = false;

        public EmptyListAdapter(final Context context) {
            initData(context);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        private void initData(final Context context) {
            mIsVtLteOn = VtLteUtils.isVtLteOn(context);
            if (mCust != null) {
                mIsVtLteOn = mCust.updateVideoButtonVisibilityLand(mIsVtLteOn);
            }
            // The array size must match getCount(). There are two fixed items, plus one when video
            // calling is on, minus one on a Wi-Fi-only tablet. In that case the last slot is never
            // written, so the Wi-Fi-only tablet size removes exactly the message item.
            mChoiceItems = new ChoiceItem[3 + (mIsVtLteOn ? 1 : 0)
                    - (mIsWifiOnlyTablet ? 1 : 0)];
            mInflater = LayoutInflater.from(context);
            int index = 0;
            // The id values 0, 3, 4 and 2 are what rows carry as their tag. getView() relies on id
            // 2 for the ride-mode rule.
            mChoiceItems[index++] = new ChoiceItem(
                    context.getString(R.string.pickerNewContactText),
                    0, R.drawable.ic_dialer_selector_new_contact);
            mChoiceItems[index++] = new ChoiceItem(
                    context.getString(R.string.contact_saveto_existed_contact),
                    3,
                    R.drawable.ic_dialer_selector_add_exist_contact);
            if (mIsVtLteOn) {
                mChoiceItems[index++] = new ChoiceItem(
                        context.getString(R.string.contact_menu_video_call),
                        4,
                        R.drawable.ic_dialer_selector_video_call);
            }
            if (!mIsWifiOnlyTablet) {
                // index is not advanced here because this is always the last slot.
                mChoiceItems[index] = new ChoiceItem(
                        context.getString(R.string.contact_menu_send_message),
                        2,
                        R.drawable.ic_dialer_selector_send_sms);
            }
        }

        @Override
        public int getCount() {
            // Repeats the sizing formula used in initData(). Both must change together, or
            // getView() can index past the array or return an empty row.
            int num = 3 + (mIsVtLteOn ? 1 : 0) - (mIsWifiOnlyTablet ? 1 : 0);
            return num;
        }

        @Override
        public Object getItem(final int position) {
            return mChoiceItems[position];
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View rowView, final ViewGroup parent) {
            View view = rowView;
            if (view == null) {
                view = mInflater.inflate(R.layout.dialpad_empty_list_item, null);
            }
            TextView text = view.findViewById(R.id.dialpadlisttext);
            ImageView image = view.findViewById(R.id.dialpadlist_icon);
            image.setImageResource(mChoiceItems[position].mIconId);
            text.setText(mChoiceItems[position].text);

            View divider = view.findViewById(R.id.dialpadlist_divider);
            // Only the last row hides its divider.
            if (position == mChoiceItems.length - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            // Every row shares mEmptylistbuttonListener. The ChoiceItem stored as the tag is the
            // only per-row data set here.
            view.setTag(mChoiceItems[position]);
            ChoiceItem item = null;

            if (view.getTag() instanceof ChoiceItem) {
                item = (ChoiceItem) view.getTag();
            }
            view.setOnClickListener(mEmptylistbuttonListener);

            // the send message item is dimmed and disabled in ride mode
            if (item != null && item.id == 2) {
                boolean rideMode = EmuiFeatureManager.isRideModeEnabled();
                view.setAlpha(rideMode ? 0.2f : 1);
                view.setEnabled(!rideMode);
            } else {
                view.setAlpha(1);
                view.setEnabled(true);
            }
            MdmUtils.refreshAddtionButtonsForLandscapeDialer(view, item != null ? item.id : -1);
            return view;
        }
    }

    /**
     * empty list view item entity
     */
    public static class ChoiceItem {
        /**
         * text for menu item
         */
        String text;
        /**
         * id for menu item
         */
        int id;

        /**
         * icon for menu item
         */
        int mIconId;

        public ChoiceItem(String text, int id, int iconId) {
            this.text = text;
            this.id = id;
            this.mIconId = iconId;
        }
    }
}
