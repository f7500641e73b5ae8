package com.android.contacts.list;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.contacts.R;

/**
 * A contact list row: the contact's photo, name and a snippet line under it, and a divider below
 * the row, set in from the start and end.
 */
public class ContactListItemView extends LinearLayout {
    private final LinearLayout mRow;
    private final TextView mNameView;
    private final TextView mSnippetView;
    private final View mDivider;
    private ImageView mPhotoView;

    public ContactListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.contact_list_divider_margin_start);
        mRow = new LinearLayout(context);
        mRow.setGravity(Gravity.CENTER_VERTICAL);
        mRow.setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPaddingRelative(padding, 0, 0, 0);
        mNameView = new TextView(context);
        mNameView.setSingleLine();
        mNameView.setEllipsize(TextUtils.TruncateAt.END);
        mNameView.setTextSize(16);
        mSnippetView = new TextView(context);
        mSnippetView.setTextSize(13);
        texts.addView(mNameView);
        texts.addView(mSnippetView);
        mRow.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mDivider = new View(context);
        mDivider.setBackgroundColor(0x1f000000);
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    /** The row shows no check box. */
    public boolean isCheckBoxVisible() {
        return false;
    }

    /** The row leaves no room for an alphabet index at its end. */
    public boolean isDisplayEndAlphaIndexer() {
        return false;
    }

    public void setHorizontalDividerPadding(int start, int end) {
        LayoutParams params = (LayoutParams) mDivider.getLayoutParams();
        params.setMarginStart(start);
        params.setMarginEnd(end);
        mDivider.setLayoutParams(params);
    }

    public void setDividerVisible(boolean visible) {
        mDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Whether the snippet keeps to one line (true) or wraps. */
    public void setIsMaxLineOfSnippetView(boolean isMaxLine) {
        mSnippetView.setSingleLine(isMaxLine);
    }

    /**
     * Shows the name in the cursor's column nameColumnIndex; alternativeNameColumnIndex (-1: none)
     * is used when that one is empty.
     */
    public void showDisplayName(Cursor cursor, int nameColumnIndex, int alternativeNameColumnIndex) {
        CharSequence name = cursor.getString(nameColumnIndex);
        if (TextUtils.isEmpty(name) && alternativeNameColumnIndex >= 0) {
            name = cursor.getString(alternativeNameColumnIndex);
        }
        mNameView.setText(name);
    }

    public void setSnippet(String text) {
        mSnippetView.setText(text);
        mSnippetView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** The photo at the row's start, added when first asked for (the photo manager loads photoId into it). */
    public ImageView getPhotoView(long photoId) {
        if (mPhotoView == null) {
            mPhotoView = new ImageView(getContext());
            int size = getResources().getDimensionPixelSize(R.dimen.contact_list_photo_size);
            mRow.addView(mPhotoView, 0, new LayoutParams(size, size));
        }
        return mPhotoView;
    }

    public void removePhotoView() {
        if (mPhotoView != null) {
            mRow.removeView(mPhotoView);
            mPhotoView = null;
        }
    }
}
