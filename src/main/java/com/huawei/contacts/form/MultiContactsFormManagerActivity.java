/*
 * Edits a form holding up to four contacts, one per slot. Each ContactDto's orderId names its
 * slot. The starting slots are parsed from the "multi_contacts_data" JSON extra. Tapping row n
 * opens a phone picker with request code 1023+n, and onContactPicked maps the code back to the
 * slot and merges the result into mContacts. packageData then emits a four-element list holding a
 * data URI for each filled slot or an empty string.
 */
package com.huawei.contacts.form;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.android.contacts.external.IntentHelper;
import com.android.contacts.util.ActivityStartHelper;
import com.huawei.contacts.R;
import com.huawei.contacts.dtos.ContactDto;
import com.huawei.contacts.dtos.FormDto;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MultiContactsFormManagerActivity extends ContactsFormManagerActivity {
    /**
     * Stays null until valid JSON arrives in onInitData or the first pick creates it. Each reader
     * checks for null.
     */
    private FormDto mContacts;

    @Override
    protected int getSelectTitle() {
        return R.string.fa_select_contacts_title;
    }

    @Override
    protected void onInitData(Intent intent) {
        String contactStr = IntentHelper.getStringExtra(intent, "multi_contacts_data");
        if (contactStr == null || "".equals(contactStr)) {
            return;
        }
        mContacts = new Gson().fromJson(contactStr, FormDto.class);
    }

    @Override
    protected Intent packageData() {
        Intent dataIntent = new Intent();
        dataIntent.setAction("com.huawei.ohos.contacts.action.ADD_CONTACTS");
        ArrayList<String> dataList = new ArrayList<>();
        // Four slots, matching getFormMangerItemCount, so the list index always equals the slot.
        for (int i = 0; i < 4; i++) {
            boolean ifExit = false;
            if (mContacts != null) {
                for (ContactDto contactTmp : mContacts.getFormContacts()) {
                    // Only the first entry for a slot counts, and only if its id is positive. For
                    // example, ids 15 in slot 0 and 22 in slot 2 give [".../data/15", "",
                    // ".../data/22", ""].
                    if (contactTmp.getOrderId() == i && contactTmp.getId() > 0) {
                        Uri uri = Uri.withAppendedPath(
                                ContactsContract.Data.CONTENT_URI, String.valueOf(contactTmp.getId()));
                        dataList.add(uri.toString());
                        ifExit = true;
                        break;
                    }
                }
            }
            if (!ifExit) {
                // An empty string holds the place of an unset slot, so later entries keep their
                // positions.
                dataList.add("");
            }
        }
        dataIntent.putExtra("SelItemData_KeyValue", dataList);
        dataIntent.putExtra("ohos.extra.param.key.form_identity", getFormId());
        return dataIntent;
    }

    @Override
    protected int getFormMangerItemCount() {
        return 4;
    }

    @Override
    protected void onFormMangerBindViewHolder(FaContactHolder holder, int position) {
        if (holder != null) {
            holder.getContactLabel().setText(R.string.list_filter_single);
            if (position == 0) {
                setTopAndBottomMargin(holder.getContentView(), false, true);
                holder.itemView.setBackground(getDrawable(R.drawable.fa_back_bg_top));
                holder.getDividerView().setVisibility(View.VISIBLE);
            } else if (position == getFormMangerItemCount() - 1) {
                setTopAndBottomMargin(holder.getContentView(), false, false);
                holder.itemView.setBackground(getDrawable(R.drawable.fa_back_bg_bottom));
                holder.getDividerView().setVisibility(View.GONE);
            } else {
                holder.itemView.setBackground(getDrawable(R.drawable.fa_back_bg_center));
                holder.getDividerView().setVisibility(View.VISIBLE);
            }

            ContactDto contact = null;
            if (mContacts != null) {
                for (ContactDto contactTmp : mContacts.getFormContacts()) {
                    // The first entry with this slot's orderId is shown. An entry whose id is not
                    // positive shows as not set, just as in packageData.
                    if (contactTmp.getOrderId() == position) {
                        contact = contactTmp;
                        break;
                    }
                }
            }

            if (contact != null && contact.getId() > 0) {
                holder.getContactName().setText(contact.getName());
            } else {
                holder.getContactName().setText(R.string.not_set);
            }
        }
    }

    @Override
    protected void onContactPicked(int requestCode, Intent data) {
        if (data != null) {
            ContactDto contactDto = new ContactDto();
            // For a remove result the freshly built ContactDto is not replaced. Its fields
            // overwrite the slot's entry below, which clears the slot.
            if (!"com.huawei.ohos.contacts.action.REMOVE_CONTACT".equals(data.getAction())) {
                String contactStr = IntentHelper.getStringExtra(data, "single_contact_data");
                if (contactStr == null || "".equals(contactStr)) {
                    return;
                }
                contactDto = new Gson().fromJson(contactStr, ContactDto.class);
                if (contactDto == null) {
                    return;
                }
            }

            // Unknown request codes map to slot 0, as getPositionWithRequestCode shows.
            contactDto.setOrderId(getPositionWithRequestCode(requestCode));
            boolean ifExit = false;
            if (mContacts != null) {
                for (ContactDto item : mContacts.getFormContacts()) {
                    // An existing entry for the slot is updated in place, keeping one entry per
                    // slot. Otherwise the new DTO is appended.
                    if (item.getOrderId() == contactDto.getOrderId()) {
                        item.setId(contactDto.getId());
                        item.setContactId(contactDto.getContactId());
                        item.setLookupKey(contactDto.getLookupKey());
                        item.setName(contactDto.getName());
                        item.setPhotoId(contactDto.getPhotoId());
                        ifExit = true;
                        break;
                    }
                }
            } else {
                // The new FormDto has no entry with ifExit still false, so the picked contact is
                // appended next.
                mContacts = new FormDto();
            }
            if (!ifExit) {
                mContacts.getFormContacts().add(contactDto);
            }
        }
    }

    @Override
    protected void handleItemClick(int position) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/phone_v2");
        intent.putExtra("ohos.extra.param.key.form_identity", getFormId());
        intent.putExtra("PICK_CONTACT_PHOTO", false);
        intent.putExtra("key_form_edit_page", true);
        // The request code carries the row position, because onContactPicked has no other way to
        // learn which slot was picked.
        ActivityStartHelper.startActivityForResult(this, intent, getRequestCodeWithPosition(position));
    }

    /**
     * Maps positions 0 to 3 onto codes 1023 to 1026. Any other position gives 0.
     */
    private int getRequestCodeWithPosition(int position) {
        int requestCode = 0;
        switch (position) {
            case 0:
                requestCode = 1023;
                break;
            case 1:
                requestCode = 1024;
                break;
            case 2:
                requestCode = 1025;
                break;
            case 3:
                requestCode = 1026;
                break;
            default:
                break;
        }
        return requestCode;
    }

    /**
     * Inverse of getRequestCodeWithPosition. Any code outside 1023 to 1026, including 0, falls
     * back to slot 0.
     */
    private int getPositionWithRequestCode(int requestCode) {
        int position = 0;
        switch (requestCode) {
            case 1023:
                position = 0;
                break;
            case 1024:
                position = 1;
                break;
            case 1025:
                position = 2;
                break;
            case 1026:
                position = 3;
                break;
            default:
                break;
        }
        return position;
    }
}
