/*
 * Binds a cursor of deleted contacts into RecyclerView rows. Each row shows a name, a hint naming
 * the app that deleted the contact, and how many of the 30 days remain. In multi-select mode each
 * row's checkbox shows a state built from three sources: a select-all flag, a set of raw contact
 * ids, and a one-shot position from setChecked. The mode flags are read only while binding, so
 * callers change them and then rebind. When a delete-animation helper is set and supported, row
 * positions and the item count are remapped through it. Row clicks go to OnActionListener.
 */
package com.android.contacts.hap.list;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.ContactDpiAdapter;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.ThemeUtils;
import com.huawei.contacts.R;
import com.huawei.contacts.adapter.RecyclerCursorAdapter;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ContactsRecycleAdapter extends RecyclerCursorAdapter {

    private static final String TAG = "ContactsRecycleAdapter";

    /**
     * Read by bindViewHolder, resetLayout, setClickListener and inverseCheckbox, so a switchMode
     * call only affects rows as they are rebound.
     */
    private boolean mIsMultiSelect = false;

    private boolean mIsAllSelected = false;

    /**
     * Raw contact ids, taken as strings from cursor column 6, that bind as checked; setSelectedIds
     * replaces the whole set.
     */
    private Set<String> mSelectedIds = new HashSet<>(16);

    /**
     * Cache of package name to display label, filled by getAppNameByPackageName and seeded in the
     * constructor.
     */
    private final Map<String, String> mAppNames = new HashMap<>(16);

    private OnActionListener mListener;

    private CompoundButton.OnCheckedChangeListener mCheckListener;

    private HwListDeleteAnimationHelper mHwListDeleteAnimationHelper;

    /**
     * Row position to force checked on its next bind; -1 means none, and the value is reset once
     * used.
     */
    private int mPosition = -1;

    public ContactsRecycleAdapter(@NonNull Context context, @NonNull Cursor cursor) {
        super(context, cursor);
        // Both contacts package names resolve to the contacts-list label. The third entry maps a
        // package to its own name, which setTextViewHolderItem checks for to pick a dedicated
        // hint.
        String mAppName = mContext.getString(R.string.contactsList);
        mAppNames.put("com.huawei.contacts", mAppName);
        mAppNames.put("com.android.contacts", mAppName);
        mAppNames.put("com.huawei.hidisk", "com.huawei.hidisk");
    }

    @Override
    protected void onContentChanged() {
        // Do nothing.
    }

    public void setHwListDeleteAnimationHelper(HwListDeleteAnimationHelper hwListDeleteAnimationHelper) {
        mHwListDeleteAnimationHelper = hwListDeleteAnimationHelper;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        if (holder instanceof ViewHolder && cursor != null) {
            // With the animation helper active, the cursor position is remapped, and a result of
            // -1 skips binding this row.
            int position = cursor.getPosition();
            int calculatedPosition = position;
            if (CommonUtilMethods.isSupportDeleteWithAnimator() && mHwListDeleteAnimationHelper != null) {
                calculatedPosition = mHwListDeleteAnimationHelper.updateItemPosition(position, 1);
            }
            if (calculatedPosition != -1) {
                // The item view is tagged with the id of the remapped row.
                holder.itemView.setTag(Long.valueOf(super.getItemId(calculatedPosition)));
                ViewHolder viewHolder = (ViewHolder) holder;
                // The listener is attached before any setChecked call below, so state restored
                // during binding also reaches mCheckListener.
                viewHolder.mCheckbox.setOnCheckedChangeListener(mCheckListener);
                if (!mIsMultiSelect) {
                    viewHolder.mCheckbox.setVisibility(View.GONE);
                } else {
                    // column 6: raw contact id
                    String contactsId = CursorHelperKt.getStringSafely(mCursor, 6, "");
                    // These tags let the check listener tell which contact and which row changed.
                    viewHolder.mCheckbox.setTag(R.id.CURSOR_DATA, contactsId);
                    viewHolder.mCheckbox.setTag(R.id.CURSOR_POSITION, calculatedPosition);
                    viewHolder.mCheckbox.setVisibility(View.VISIBLE);
                    // The checkbox takes no focus or clicks of its own; a row click toggles it
                    // through inverseCheckbox instead.
                    viewHolder.mCheckbox.setFocusable(false);
                    viewHolder.mCheckbox.setClickable(false);
                    setCheckBoxByState(viewHolder.mCheckbox, mIsAllSelected
                            || mSelectedIds.contains(contactsId));

                    // A pending position from setChecked checks this row even if the selection set
                    // does not contain it, and is consumed here.
                    if (calculatedPosition == mPosition) {
                        viewHolder.mCheckbox.setChecked(true);
                        mPosition = -1;
                    }
                }

                // Skips the checked/unchecked transition animation when a recycled view gets a new
                // state.
                Drawable drawable = viewHolder.mCheckbox.getButtonDrawable();
                drawable.jumpToCurrentState();
                // Adjust the layout for the current display density and font size
                resetLayout(viewHolder);
                setTextViewHolderItem(viewHolder);
                setViewClickable(viewHolder.itemView, false);
                setClickListener(calculatedPosition, viewHolder);
            }
        }
    }

    /**
     * A negative count from the helper is treated as bad data and the raw count is kept. For
     * example, a count of 10 with a helper result of -1 gives 10.
     */
    private int updateItemCountHelper(int count) {
        int calculatedCount = count;
        if (CommonUtilMethods.isSupportDeleteWithAnimator() && mHwListDeleteAnimationHelper != null) {
            calculatedCount = mHwListDeleteAnimationHelper.updateItemCount(count);
            if (calculatedCount < 0) {
                calculatedCount = count;
                HwLog.w(TAG, false, "The data is error when update item count.");
            }
        }
        return calculatedCount;
    }

    @Override
    public int getItemCount() {
        return updateItemCountHelper(mCursor.getCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.contacts_recycle_detail_content, null);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mListItem;

        private TextView mListItemHint;

        private TextView mRemainingDaysAnother;

        private TextView mRemainingDaysTv;

        private CheckBox mCheckbox;

        private LinearLayout mLinearLayout;

        private LinearLayout mLinearLayoutCheck;

        private RelativeLayout mRelativeLayoutWrap;

        public ViewHolder(View itemView) {
            super(itemView);

            mListItem = (TextView) itemView.findViewById(R.id.list_item);
            CommonUtilMethods.setPhoneNumberDescription(mListItem);
            mListItemHint = (TextView) itemView.findViewById(R.id.list_item_hint);
            mRemainingDaysAnother = (TextView) itemView.findViewById(R.id.remaining_days_another);
            mRemainingDaysTv = (TextView) itemView.findViewById(R.id.remaining_days);
            mCheckbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.liner_text);
            mLinearLayoutCheck = (LinearLayout) itemView
                    .findViewById(R.id.text_checkbox_layout);
            mRelativeLayoutWrap = (RelativeLayout) itemView.findViewById(R.id.relativelayout);
        }
    }

    /**
     * Calls setChecked only on a real change, so the listener is not fired when the box already
     * matches; that no-change case is what gets logged.
     */
    private void setCheckBoxByState(CheckBox box, boolean isToBeCheck) {
        if (isToBeCheck && !box.isChecked()) {
            box.setChecked(true);
        } else if (!isToBeCheck && box.isChecked()) {
            box.setChecked(false);
        } else {
            HwLog.i(TAG, false, "setCheckBoxByState: checked status error.");
        }
    }

    /**
     * Does nothing unless the view's params support margins; setting the params again applies the
     * new margin.
     */
    private static void setEndMargin(View view, int endMargin) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view
                    .getLayoutParams();
            layoutParams.setMarginEnd(endMargin);
            view.setLayoutParams(layoutParams);
        }
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener checkListener) {
        this.mCheckListener = checkListener;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.mListener = listener;
    }

    /**
     * Only stores the position; it takes effect on the next bind of that row.
     */
    public void setChecked(int position) {
        mPosition = position;
    }

    /**
     * Both callbacks receive the remapped position captured when the row was bound.
     */
    public interface OnActionListener {
        void onContactClicked(int position);

        void onContactLongClicked(int position);
    }

    public void setAllSelected(boolean allSelect) {
        this.mIsAllSelected = allSelect;
    }

    /**
     * Copies the ids into the adapter's own set, so later changes to the caller's set are not
     * seen.
     */
    public void setSelectedIds(Set<String> ids) {
        mSelectedIds.clear();
        mSelectedIds.addAll(ids);
    }

    public void switchMode(boolean isMultiSelectMode) {
        mIsMultiSelect = isMultiSelectMode;
    }

    /**
     * Looks up the cache first, then the PackageManager label, then the generic unknown string.
     * Every outcome, including the fallback, is cached, so a package that was not found stays
     * unknown for the adapter's lifetime.
     */
    private String getAppNameByPackageName(String pkgName) {
        String name = mAppNames.get(pkgName);
        if (TextUtils.isEmpty(name)) {
            PackageManager pm = mContext.getPackageManager();
            try {
                name = pm
                        .getApplicationLabel(pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA))
                        .toString();
            } catch (PackageManager.NameNotFoundException e) {
                if (HwLog.IS_HWFLOW_ON) {
                    HwLog.i(TAG, false, "Can not find: %s", pkgName);
                }
            }

            if (TextUtils.isEmpty(name)) {
                name = mContext.getString(R.string.unknown);
            }
            mAppNames.put(pkgName, name);
        }
        return name;
    }

    /**
     * Whole days elapsed are floored, clamped to 0..30, and subtracted from 30. Deleted 45 hours
     * ago gives 1 day, so 29 remain. A deletion time in the future gives 30, and more than 30 days
     * gives 0.
     */
    private int calcRemainingDays(long deletedTime) {
        long currentTime = System.currentTimeMillis();
        long differentTime = currentTime - deletedTime;
        long dayInMs = 1000 * 60 * 60 * 24;
        int nDays = (int) (differentTime <= 0 ? 0 : differentTime / dayInMs);
        // contacts stay in the recycle bin for at most 30 days
        nDays = nDays > 30 ? 30 : nDays;
        return 30 - nDays;
    }

    /**
     * Reads columns 0 (name), 5 (package) and 3 (deletion time) from mCursor at its current row.
     */
    private void setTextViewHolderItem(ViewHolder viewHolder) {
        // set name
        String name = CursorHelperKt.getStringSafely(mCursor, 0, "");
        if (TextUtils.isEmpty(name)) {
            name = mContext.getString(R.string.missing_name);
        }
        viewHolder.mListItem.setText(name);
        // set delete hint
        String packageName = CursorHelperKt.getStringSafely(mCursor, 5, "");
        String appName = getAppNameByPackageName(packageName);
        // The resolved name equals this package string only through the constructor's self-mapped
        // entry.
        if (appName.equals("com.huawei.hidisk")) {
            viewHolder.mListItemHint.setText(mContext.getString(R.string.contacts_deleted_from_hidisk));
        } else {
            viewHolder.mListItemHint.setText(mContext.getString(R.string.contacts_deleted_from_app, appName));
        }
        // set recycle hint
        long deletedTime = CursorHelperKt.getLongSafely(mCursor, 3, 0L);
        int nDaysLeft = calcRemainingDays(deletedTime);
        // The plural form is chosen from nDaysLeft. Both day views get the same text, and
        // resetLayout decides which one is visible.
        String tempText = String.format(Locale.getDefault(), mContext.getResources()
                        .getQuantityString(R.plurals.contacts_recycle_days_left, nDaysLeft),
                nDaysLeft);
        viewHolder.mRemainingDaysTv.setText(tempText);
        viewHolder.mRemainingDaysAnother.setText(tempText);
    }

    /**
     * The toggle fires mCheckListener, which bindViewHolder attached, so selection tracking stays
     * with that listener.
     */
    private void inverseCheckbox(ViewHolder holder, int position) {
        if (mIsMultiSelect) {
            if (holder.mCheckbox.isChecked()) {
                holder.mCheckbox.setChecked(false);
            } else {
                holder.mCheckbox.setChecked(true);
            }
        }
    }

    /**
     * The lambdas capture the bind-time position, and mListener must be set before the user
     * clicks. Outside multi-select, plain clicks are removed but long clicks still report.
     */
    private void setClickListener(int position, ViewHolder holder) {
        View itemView = holder.itemView;
        if (itemView != null) {
            if (mIsMultiSelect) {
                itemView.setOnClickListener(v -> {
                    mListener.onContactClicked(position);
                    inverseCheckbox(holder, position);
                });
                setViewClickable(itemView, true);
            } else {
                itemView.setOnClickListener(null);
            }
            itemView.setOnLongClickListener(v -> {
                mListener.onContactLongClicked(position);
                // Returning false leaves the long click unconsumed.
                return false;
            });
        }
    }

    /**
     * Installs a new delegate each call, so the last call wins. bindViewHolder sets false, and
     * setClickListener then sets true in multi-select mode. The delegate also sets the host's
     * clickable flag whenever accessibility node info is built.
     */
    private void setViewClickable(View view, boolean isClickable) {
        if (view != null) {
            view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host,
                        AccessibilityNodeInfo info) {
                    if (host == null || info == null) {
                        return;
                    }
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    host.setClickable(isClickable);
                }
            });
        }
    }

    /**
     * Two theme dimensions give the start padding and the multi-select end padding. Huge font at
     * the source density, or large font above it, shows the alternate days view and hides the main
     * one. Otherwise the main days view is capped at a third of the free width: with a width of
     * 1080, padding 24, end padding 16 and reserved width 40, the cap is (1080-24-16-40)/3 = 333.
     */
    private void resetLayout(ViewHolder holder) {
        int padding = ThemeUtils.getDimensionPixelOffset(mContext.getResources(), mContext.getTheme(),
                33620168);
        int paddingEnd = ThemeUtils.getDimensionPixelOffset(mContext.getResources(), mContext.getTheme(),
                33620169);
        int remainingDaysLeftWidth = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.contacts_recycle_blandk_tri_rl_end);

        // The checkbox column gets fresh params on every bind because holders are recycled across
        // modes and font settings.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT, 0f);
        holder.mLinearLayoutCheck.setLayoutParams(layoutParams);

        boolean isHugeFont = ContactDpiAdapter.getRealDpi() == ContactDpiAdapter.SRC_DPI
                && Constants.isFontSizeHugeorMore();
        boolean isLargeFont = ContactDpiAdapter.getRealDpi() > ContactDpiAdapter.SRC_DPI
                && Constants.isFontSizeLargeOrMore();
        if (isHugeFont || isLargeFont) {
            holder.mRemainingDaysAnother.setVisibility(View.VISIBLE);
            holder.mRemainingDaysTv.setVisibility(View.GONE);
            if (mIsMultiSelect) {
                holder.mRelativeLayoutWrap.setPaddingRelative(padding, 0, paddingEnd, 0);
                setEndMargin(holder.mLinearLayout, mContext.getResources()
                        .getDimensionPixelOffset(R.dimen.contacts_recycle_blandk_tri_rl_left));
            } else {
                holder.mRelativeLayoutWrap.setPaddingRelative(padding, 0, padding, 0);
                setEndMargin(holder.mLinearLayout,
                        mContext.getResources().getDimensionPixelOffset(R.dimen.contacts_recycle_blank_view_width_tri));
            }
        } else {
            holder.mRemainingDaysAnother.setVisibility(View.GONE);
            holder.mRemainingDaysTv.setVisibility(View.VISIBLE);
            int maxWidth;
            if (mIsMultiSelect) {
                holder.mRelativeLayoutWrap.setPaddingRelative(padding, 0, paddingEnd, 0);
                maxWidth = (mContext.getResources().getDisplayMetrics().widthPixels - padding
                        - paddingEnd - remainingDaysLeftWidth)
                        / 3;
                holder.mRemainingDaysTv.setMaxWidth(maxWidth);
                setEndMargin(holder.mRemainingDaysTv, mContext.getResources()
                        .getDimensionPixelSize(R.dimen.contacts_recycle_blandk_tri_rl_left_minus));
            } else {
                holder.mRelativeLayoutWrap.setPaddingRelative(padding, 0, padding, 0);
                maxWidth = (mContext.getResources().getDisplayMetrics().widthPixels
                        - padding * 2 - remainingDaysLeftWidth)
                        / 3;
                holder.mRemainingDaysTv.setMaxWidth(maxWidth);
                setEndMargin(holder.mRemainingDaysTv, mContext.getResources()
                        .getDimensionPixelSize(R.dimen.contacts_recycle_blank_view_width_tri));
            }
        }
    }
}
