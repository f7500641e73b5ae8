/*
 * Helpers for the contact detail screen: a static loading flag, a click listener that sends an
 * SMS, and an adapter that lists numbers with their labels. SendSmsListener decides once, when it
 * is built, whether to strip an IP prefix from the number. On each click it parses the number and
 * passes it to the contact listener. UserAdapter turns its entries into NumberInfo display strings
 * once in its constructor, by parsing and then formatting each number, and getView binds those
 * strings to recycled rows through a ViewHolder.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.PhoneNumberFormatter;
import com.huawei.contacts.R;

import java.util.ArrayList;

public class ContactDetailUtils {
    /**
     * Static, so one value is shared by every caller in the process.
     */
    private static boolean sIsLoading = false;

    public static void setLoading(boolean state) {
        sIsLoading = state;
    }

    public static class SendSmsListener implements View.OnClickListener {

        private String mPhoneNum;
        private IContactInfoPresenter.ContactListener mContactListener;

        /**
         * The IP-call setting is read only here, so a later change to it does not affect an
         * existing listener.
         */
        public SendSmsListener(String num, IContactInfoPresenter.ContactListener contactListener) {
            if (CommonUtilMethods.isIpCallEnabled()) {
                mPhoneNum = CommonUtilMethods.deleteIpHead(num);
            } else {
                mPhoneNum = num;
            }
            mContactListener = contactListener;
        }

        @Override
        public void onClick(View view) {
            // A null number makes the click a no-op; the contact listener is called with no null
            // check, so it must be set when a number is present.
            if (mPhoneNum != null) {
                String number = PhoneNumberFormatter.parsePhoneNumber(mPhoneNum);
                mContactListener.sendMessage(number);
            }
        }
    }

    public static class UserAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<NumberInfo> mEspaceCallEntries = new ArrayList<>();

        private int mEspaceCount = 0;

        public UserAdapter(ArrayList<ContactDetailEntry.DetailViewEntry> espaceCallEntries,
                           Context context) {
            mContext = context;
            // With a null context the entries are never read, the list stays empty and the count
            // is 0.
            if (null != context) {
                int entryCount = espaceCallEntries.size();
                for (int i = 0; i < entryCount; i++) {
                    NumberInfo number = new NumberInfo();
                    String realNumber = PhoneNumberFormatter
                            .parsePhoneNumber(espaceCallEntries.get(i).data);
                    // The raw data is parsed first and then formatted for display with the
                    // context.
                    number.mNumber = PhoneNumberFormatter.formatNumber(context, realNumber);
                    number.mLabel = espaceCallEntries.get(i).typeString;
                    mEspaceCallEntries.add(number);
                }
            }
            // The count is fixed here, so the adapter's content cannot change after construction.
            mEspaceCount = mEspaceCallEntries.size();
        }

        @Override
        public int getCount() {
            return mEspaceCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A holder is created only for newly inflated rows; recycled rows reuse the holder
                // stored in their tag.
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.contact_phone_number_selection_item, null);
                ViewHolder holder = new ViewHolder();
                holder.number = (TextView) convertView.findViewById(R.id.contacts_phone_number);
                holder.type = (TextView) convertView.findViewById(R.id.contacts_phone_label);
                convertView.setTag(holder);
            }

            Object object = convertView.getTag();
            // An out-of-range position or a foreign tag returns the row unchanged, which can leave
            // a recycled row's old text in place.
            if (position < 0 || position >= mEspaceCount
                    || !(object instanceof ViewHolder)) {
                return convertView;
            }
            ViewHolder holder = (ViewHolder) object;
            holder.number.setText(mEspaceCallEntries.get(position).mNumber);
            holder.type.setText(mEspaceCallEntries.get(position).mLabel);
            return convertView;
        }

        private static class ViewHolder {
            TextView number;
            TextView type;
        }
    }

    /**
     * Holds preformatted display text; UserAdapter can read the private fields because both
     * classes are nested in the same outer class.
     */
    public static class NumberInfo {
        private String mNumber;
        private String mLabel;
    }
}
