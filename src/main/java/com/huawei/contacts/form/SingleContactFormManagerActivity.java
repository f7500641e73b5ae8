/*
 * Edits a form holding one contact. The starting contact is parsed from the "single_contact_data"
 * JSON extra, and the single row shows its name or "not set". A tap opens a phone picker that also
 * asks for the photo. onContactPicked updates or clears mContact and keeps the picker's result
 * intent. packageData returns that intent, renamed ADD_CONTACT unless it is a removal, or null
 * when nothing has been picked yet.
 */
package com.huawei.contacts.form;

import android.content.Intent;
import android.view.View;

import com.android.contacts.external.IntentHelper;
import com.android.contacts.util.ActivityStartHelper;
import com.huawei.contacts.R;
import com.huawei.contacts.dtos.ContactDto;
import com.google.gson.Gson;

public class SingleContactFormManagerActivity extends ContactsFormManagerActivity {
    private ContactDto mContact;
    /**
     * The last usable picker result, reused as the outgoing data intent. It stays null until a
     * pick arrives.
     */
    private Intent mBackIntent;

    @Override
    protected int getSelectTitle() {
        return R.string.fa_select_contact_title;
    }

    @Override
    protected void onInitData(Intent intent) {
        String contactStr = IntentHelper.getStringExtra(intent, "single_contact_data");
        if (contactStr == null || "".equals(contactStr)) {
            return;
        }
        this.mContact = new Gson().fromJson(contactStr, ContactDto.class);
    }

    @Override
    protected void handleItemClick(int position) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/phone_v2");
        intent.putExtra("ohos.extra.param.key.form_identity", getFormId());
        intent.putExtra("PICK_CONTACT_PHOTO", true);
        intent.putExtra("key_form_edit_page", true);
        // Request code 0 is enough because there is one slot, and onContactPicked ignores the
        // code.
        ActivityStartHelper.startActivityForResult(this, intent, 0);
    }

    @Override
    protected int getFormMangerItemCount() {
        return 1;
    }

    @Override
    protected Intent packageData() {
        if (this.mBackIntent != null) {
            // A removal keeps its action. Any other result is relabeled ADD_CONTACT but keeps the
            // picker's extras, including the contact JSON.
            if (!"com.huawei.ohos.contacts.action.REMOVE_CONTACT".equals(this.mBackIntent.getAction())) {
                this.mBackIntent.setAction("com.huawei.ohos.contacts.action.ADD_CONTACT");
            }
        }

        return this.mBackIntent;
    }

    @Override
    protected void onFormMangerBindViewHolder(FaContactHolder holder, int position) {
        if (holder != null) {
            holder.getContactLabel().setText(R.string.list_filter_single);
            // The only row gets both margins and no divider.
            setTopAndBottomMargin(holder.getContentView(), true, true);
            holder.getDividerView().setVisibility(View.GONE);

            if (this.mContact != null && this.mContact.getId() > 0) {
                holder.getContactName().setText(this.mContact.getName());
            } else {
                holder.getContactName().setText(R.string.not_set);
            }
        }
    }

    @Override
    protected void onContactPicked(int requestCode, Intent data) {
        if (data != null) {
            if ("com.huawei.ohos.contacts.action.REMOVE_CONTACT".equals(data.getAction())) {
                this.mContact = null;
            } else {
                String contactStr = IntentHelper.getStringExtra(data, "single_contact_data");
                if (contactStr == null || "".equals(contactStr)) {
                    // An empty payload returns before mBackIntent is stored, so the earlier pick
                    // stays in effect.
                    return;
                }
                this.mContact = new Gson().fromJson(contactStr, ContactDto.class);
            }
            this.mBackIntent = data;
        }
    }
}
