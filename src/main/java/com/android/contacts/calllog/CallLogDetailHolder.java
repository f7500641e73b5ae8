/*
 * Holds the views of one row of the call detail, looked up once from the row's root, so binding
 * code reads them through getters instead of searching the layout again. The voicemail actions
 * come from a ViewStub that initActionView inflates at most once. showActions and setTranscription
 * do nothing until that has happened. The call type, number, voicemail URI and detail-entry flag
 * are per-row values that the binding code stores here.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dialer.voicemail.VoicemailPlaybackPresenter;
import com.huawei.contacts.R;

/**
 * The views of one call of the call detail: when and how long, its type and SIM card, the number
 * it was made with, its recordings, and for a voicemail the actions that unfold under it.
 */
public class CallLogDetailHolder {
    private final View mRoot;
    private final View mActionView;
    private final TextView mCallNumber;
    private final TextView mDateView;
    private final TextView mDurationView;
    private final TextView mRingTimesView;
    private final TextView mCallTypeTextView;
    private final CallTypeIconsView mCallTypeIconView;
    private final ImageView mCardTypeImage;
    private final ImageView mHdCallIconImage;
    private final TextView mEspaceText;
    private final View mCallRecord;
    private final ImageView mCallRecordButton;
    private final ImageView mPictureImage;
    private final TextView mVoiceDuration;
    private final View mDivider;
    /**
     * Created with the holder rather than looked up from the root, so its getter never returns
     * null.
     */
    private final EncryptCallLogDetailHistoryViewHolder mEncryptViewHolder = new EncryptCallLogDetailHistoryViewHolder();
    /**
     * Null until initActionView finds and inflates the stub; mTranscriptionView is set in the same
     * step.
     */
    private View mActionsView;
    private TextView mTranscriptionView;
    private int mCallType;
    private String mNumber;
    private String mVoicemailUri;
    /**
     * False until setNeedShowDetailEntry is called.
     */
    private boolean mIsNeedShowDetailEntry;

    /**
     * An id missing from the root's layout leaves its field null, and its getter then returns
     * null, so callers must check the views their layout may lack.
     */
    public CallLogDetailHolder(View root, Context context, VoicemailPlaybackPresenter voicemailPlaybackPresenter) {
        mRoot = root;
        mActionView = root.findViewById(R.id.call_detail_item_action);
        mCallNumber = root.findViewById(R.id.call_number_text);
        mDateView = root.findViewById(R.id.date);
        mDurationView = root.findViewById(R.id.duration);
        mRingTimesView = root.findViewById(R.id.ring_times);
        mCallTypeTextView = root.findViewById(R.id.call_type_text);
        mCallTypeIconView = root.findViewById(R.id.call_type_icons);
        mCardTypeImage = root.findViewById(R.id.card_type_image);
        mHdCallIconImage = root.findViewById(R.id.hd_call_icon);
        mEspaceText = root.findViewById(R.id.espace_text);
        mCallRecord = root.findViewById(R.id.call_record);
        mCallRecordButton = root.findViewById(R.id.call_record_button);
        mPictureImage = root.findViewById(R.id.picture_image);
        mVoiceDuration = root.findViewById(R.id.voice_duration);
        mDivider = root.findViewById(R.id.call_detail_item_divider);
    }

    /**
     * The voicemail's actions, inflated the first time the row unfolds.
     */
    public void initActionView() {
        // The null check makes later calls do nothing. Once inflated, the stub leaves the view
        // hierarchy, so looking it up again would return null.
        if (mActionsView == null) {
            ViewStub stub = mRoot.findViewById(R.id.voicemail_actions_stub);
            // A layout without the stub leaves both action fields null, so showActions and
            // setTranscription stay no-ops for this row.
            if (stub != null) {
                mActionsView = stub.inflate();
                mTranscriptionView = mActionsView.findViewById(R.id.voicemail_transcription);
            }
        }
    }

    public void showActions(boolean isShow) {
        if (mActionsView != null) {
            // GONE rather than INVISIBLE, so folded actions take no room in the row.
            mActionsView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setTranscription(String transcription) {
        if (mTranscriptionView != null) {
            // Text passed before initActionView is dropped; it has to be set again after the
            // actions are inflated.
            mTranscriptionView.setText(transcription);
        }
    }

    public View getActionView() {
        return mActionView;
    }

    public View getActionsView() {
        return mActionsView;
    }

    public TextView getCallNumber() {
        return mCallNumber;
    }

    public TextView getDateView() {
        return mDateView;
    }

    public TextView getDurationView() {
        return mDurationView;
    }

    public TextView getRingTimesView() {
        return mRingTimesView;
    }

    public TextView getCallTypeTextView() {
        return mCallTypeTextView;
    }

    public CallTypeIconsView getCallTypeIconView() {
        return mCallTypeIconView;
    }

    public ImageView getCardTypeImage() {
        return mCardTypeImage;
    }

    public ImageView getHdCallIconImage() {
        return mHdCallIconImage;
    }

    public TextView getEspacetext() {
        return mEspaceText;
    }

    public View getCallRecord() {
        return mCallRecord;
    }

    public ImageView getCallRecordButton() {
        return mCallRecordButton;
    }

    public ImageView getPictureImage() {
        return mPictureImage;
    }

    public TextView getVoiceDuration() {
        return mVoiceDuration;
    }

    public View getDivider() {
        return mDivider;
    }

    public EncryptCallLogDetailHistoryViewHolder getEncryptCallLogDetailHistoryAdapterViewHolder() {
        return mEncryptViewHolder;
    }

    public int getCallType() {
        return mCallType;
    }

    public void setCallType(int callType) {
        mCallType = callType;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public void setVoicemailUri(String voicemailUri) {
        mVoicemailUri = voicemailUri;
    }

    public boolean isNeedShowDetailEntry() {
        return mIsNeedShowDetailEntry;
    }

    public void setNeedShowDetailEntry(boolean isNeedShowDetailEntry) {
        mIsNeedShowDetailEntry = isNeedShowDetailEntry;
    }
}
