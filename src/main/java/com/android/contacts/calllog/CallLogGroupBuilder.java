package com.android.contacts.calllog;

import android.database.Cursor;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.contacts.hap.CommonUtilMethods;

/**
 * Finds the runs of adjacent call-log rows that the list shows as one item: calls with the same
 * number (hidden numbers: the same presentation), missed calls apart from answered and outgoing
 * ones. Each run of two or more rows goes to the GroupCreator.
 */
public class CallLogGroupBuilder {
    private final GroupCreator mGroupCreator;

    /**
     * Receives the runs: the cursor position of a run's first row and its number of rows.
     */
    public interface GroupCreator {
        void addGroup(int cursorPosition, int size);
    }

    public CallLogGroupBuilder(GroupCreator groupCreator) {
        mGroupCreator = groupCreator;
    }

    /**
     * Walks the cursor (columns of CallLogQuery) from its first row and leaves it after the last.
     */
    public void addGroups(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        int groupStart = 0;
        int groupSize = 1;
        String firstNumber = cursor.getString(1);
        int firstType = cursor.getInt(4);
        int firstPresentation = cursor.getInt(CallLogQuery.NUMBER_PRESENTATION);
        while (cursor.moveToNext()) {
            String number = cursor.getString(1);
            int type = cursor.getInt(4);
            int presentation = cursor.getInt(CallLogQuery.NUMBER_PRESENTATION);
            if (isSameGroup(firstNumber, firstType, firstPresentation, number, type, presentation)) {
                groupSize++;
                continue;
            }
            if (groupSize > 1) {
                mGroupCreator.addGroup(groupStart, groupSize);
            }
            groupStart = cursor.getPosition();
            groupSize = 1;
            firstNumber = number;
            firstType = type;
            firstPresentation = presentation;
        }
        if (groupSize > 1) {
            mGroupCreator.addGroup(groupStart, groupSize);
        }
    }

    static boolean isSameGroup(String number1, int type1, int presentation1, String number2, int type2,
            int presentation2) {
        if (CommonUtilMethods.isMissedType(type1) != CommonUtilMethods.isMissedType(type2)) {
            return false;
        }
        if (TextUtils.isEmpty(number1) || TextUtils.isEmpty(number2)) {
            return TextUtils.isEmpty(number1) && TextUtils.isEmpty(number2) && presentation1 == presentation2;
        }
        return PhoneNumberUtils.compare(number1, number2);
    }
}
