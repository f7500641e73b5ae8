package com.android.contacts.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.android.contacts.R;
import com.android.contacts.util.HwLog;

/**
 * The class is used as a ListPreference to set contacts sort order.
 */
public final class SortOrderPreference extends ListPreference implements CardStyleSate {
    /**
     * This field initializer runs after the super constructor, so getContext() is already set
     * before initPreference uses it.
     */
    private Context mContext = getContext();
    private boolean mIsUseCardStyle;
    private ContactsPreferences mPreferences;

    /**
     * Constructor.
     *
     * @param context context
     */
    public SortOrderPreference(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     *
     * @param context context
     * @param attrs The attributes of the XML tag that is inflating the preference.
     */
    public SortOrderPreference(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor.
     *
     * @param context context
     * @param attrs The attributes of the XML tag that is inflating the preference.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a
     * style resource that supplies default values for the view. Can be 0 to not look for defaults.
     */
    public SortOrderPreference(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Constructor.
     *
     * @param context context
     * @param attrs The attributes of the XML tag that is inflating the preference.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a
     * style resource that supplies default values for the view. Can be 0 to not look for defaults.
     * @param defStyleRes A resource identifier of a style resource that supplies default values for
     * the view, used only if defStyleAttr is 0 or can not be found in the theme. Can be 0 to not
     * look for defaults.
     */
    public SortOrderPreference(@NonNull Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray preferenceTypeArray = context.obtainStyledAttributes(attrs,
                R.styleable.ContactsPreference);
        // Card style is on unless the XML turns it off. With null attrs, as from the one-argument
        // constructor, the default true applies.
        mIsUseCardStyle = preferenceTypeArray.getBoolean(0, true);
        preferenceTypeArray.recycle();
        initPreference();
    }

    private void initPreference() {
        String nameOptionGivenName = mContext.getString(
                com.huawei.contacts.R.string.display_options_sort_by_given_name);
        String nameOptionFamilyName = mContext.getString(
                com.huawei.contacts.R.string.display_options_sort_by_family_name);
        // These values must match the sort order integers in ContactsPreferences. getSummary and
        // persistString depend on 1 and 2, and entries pair with entryValues by index.
        String sortOrderPrimaryOption = String.valueOf(1);
        String sortOrderAlternativeOption = String.valueOf(2);

        mPreferences = new ContactsPreferences(mContext);
        String[] entries = {nameOptionGivenName, nameOptionFamilyName};
        String[] entryValues = {sortOrderPrimaryOption, sortOrderAlternativeOption};
        setEntries(entries);
        setEntryValues(entryValues);
        // The selection comes from ContactsPreferences. setValue goes through persistString, which
        // writes nothing here because the value already matches.
        setValue(String.valueOf(mPreferences.getSortOrder()));
    }

    @Override
    protected boolean shouldPersist() {
        // Default SharedPreferences storage is bypassed. persistString below stores the value in
        // ContactsPreferences.
        return false;
    }

    @Override
    public boolean isUseCardStyle() {
        return mIsUseCardStyle;
    }

    @Override
    public CharSequence getSummary() {
        CharSequence summaryString = null;
        // Read live each time, so the summary follows changes made elsewhere. Any order other than
        // 1 or 2 gives a null summary.
        switch (mPreferences.getSortOrder()) {
            case 1:
                summaryString =
                        mContext.getString(com.huawei.contacts.R.string.display_options_sort_by_given_name);
                break;
            case 2:
                summaryString =
                        mContext.getString(com.huawei.contacts.R.string.display_options_sort_by_family_name);
                break;
            default:
                break;
        }
        return summaryString;
    }

    @Override
    protected boolean persistString(String value) {
        try {
            int sortOrder = Integer.parseInt(value);
            int currentOrder = mPreferences.getSortOrder();
            // Writes and refreshes only on an actual change.
            if (sortOrder != currentOrder) {
                mPreferences.setSortOrder(sortOrder);
                notifyChanged();
            }
        } catch (NumberFormatException e) {
            HwLog.e("SortOrderPreference", "persistString: parse string to int error.");
        }
        // Reports success even when the value could not be parsed.
        return true;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The card background is applied after the base binding.
        PreferenceCardManager.newInstance().onBindViewHolder(SortOrderPreference.this, holder);
    }
}
