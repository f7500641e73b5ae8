package com.huawei.carcontact.dial.calllog;

import android.database.Cursor;
import android.telephony.CallerInfoHW;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.carcontact.common.LogUtils;
import com.huawei.carcontact.dial.utils.VdrivePhoneNumberUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Finds runs of adjacent call log rows that belong together and reports each run of two or more
 * rows to the GroupCreator passed in at construction.
 */
class CallLogGroupBuilder {
    private final GroupCreator mGroupCreator;
    private final boolean mIsUseCallerInfo;
    /**
     * Static, so the single attempt with CallerInfoHW is shared by every builder in the process.
     */
    private static boolean sIsMethodInit = false;

    public interface GroupCreator {
        void addGroup(int cursorPosition, int size, boolean isExpanded);
    }

    CallLogGroupBuilder(GroupCreator groupCreator) {
        mGroupCreator = groupCreator;
        mIsUseCallerInfo = true;
    }

    private static boolean compareNumsHw(String number, String number2) {
        if (!sIsMethodInit) {
            // Only the first call tries CallerInfoHW; later calls use VdrivePhoneNumberUtils.
            try {
                // Set before the call, so a thrown NoExtAPIException still counts as the attempt
                // and is not retried.
                sIsMethodInit = true;
                return CallerInfoHW.getInstance().compareNums(number, number2);
            } catch (NoExtAPIException e) {
                LogUtils.e("compareNumsHw" , "NoExtAPIException when compareNums");
            }
        }

        return VdrivePhoneNumberUtils.compare(number, number2);
    }

    /**
     * Finds groups of adjacent entries in the call log which should be grouped together and calls
     * {@link GroupCreator#addGroup(int, int, boolean)} on {@link #mGroupCreator} for each of them.
     * <p>
     * Adjacent entries are grouped when they have the same number and their call types are both
     * 1 or 2, or both 3 or 5.
     *
     * @param cursor The call log cursor.
     */
    void addGroups(Cursor cursor) {
        final int count = cursor.getCount();
        if (count == 0) {
            return;
        }

        // Every row starts as a group of one; only groups larger than one reach the creator.
        int currentGroupSize = 1;
        cursor.moveToFirst();
        // The number of the first entry in the group (column 1).
        String firstNumber = cursor.getString(1);
        // The call type of the first entry in the group (column 4).
        int firstCallType = cursor.getInt(4);

        // Walk the cursor from top to bottom, grouping adjacent calls together.
        while (cursor.moveToNext()) {
            String number = cursor.getString(1);
            int callType = cursor.getInt(4);
            // Group missed calls with missed calls.
            // If the current call is an outgoing call and the previous call was an missed call so
            // don't merge MISSED call and OUTGOING call.
            boolean shouldGroup = false;
            // Type 4 is accepted as a first type but is in neither grouping set below, so a row of
            // type 4 never starts a group that grows.
            Integer[] firstCalls = new Integer[]{1, 2, 4, 3, 5};
            List<Integer> firstList = Arrays.asList(firstCalls);
            boolean firstSupport = firstList.contains(firstCallType);

            Integer[] followingCalls = new Integer[]{1, 2, 3, 5};
            List<Integer> followingList = Arrays.asList(followingCalls);
            boolean followingSupport = followingList.contains(callType);

            // Numbers are compared only when both types are in the supported sets, which skips the
            // cost of a number comparison for other types.
            if (firstSupport && followingSupport && equalNumbers(firstNumber, number)) {
                Integer[] groupGikeCalls = new Integer[]{1, 2};
                Integer[] groupMissedCalls = new Integer[]{3, 5};

                List<Integer> groupGikeCallList = Arrays.asList(groupGikeCalls);
                List<Integer> groupMissedCallList = Arrays.asList(groupMissedCalls);
                if (groupGikeCallList.contains(firstCallType) && groupGikeCallList.contains(callType)) {
                    shouldGroup = true;
                } else if (groupMissedCallList.contains(firstCallType) &&
                    groupMissedCallList.contains(callType)) {
                    shouldGroup = true;
                } else {
                    // Reached only when the numbers match but the two types fall in different
                    // sets, for example 1 followed by 3.
                    LogUtils.w("CallLogGroupBuilder ","onClick-->addGroups ==" + firstCallType );
                }
            }

            if (shouldGroup) {
                // Increment the size of the group to include the current call, but do not create
                // the group until we find a call that does not match.
                currentGroupSize++;
            } else {
                // This *could* be the first call in the next group, so we still have to decide if
                // we are going to group it possibly with subsequent calls.
                // If there is only one entry in the group, we do not set the values and do not
                // bother grouping, since it would be grouping a single call.
                if (currentGroupSize > 1) {
                    // The current row is not part of the group, so the group ends just before it;
                    // for example, at position 5 with size 3 the group starts at 2 and covers rows
                    // 2, 3 and 4.
                    addGroup(cursor.getPosition() - currentGroupSize, currentGroupSize);
                }
                // The row that broke the group becomes the first entry that the following rows are
                // compared against.
                currentGroupSize = 1;
                firstNumber = number;
                firstCallType = callType;
            }
        }
        // Add the last group if it has more than one entry.
        if (currentGroupSize > 1) {
            // After the loop the open group ends on the last row; for example, count 10 and size 3
            // give a start position of 7.
            addGroup(count - currentGroupSize, currentGroupSize);
        }
    }

    /**
     * Creates a group when group need to add
     *
     * @param cursorPosition Cursor position
     * @param size Grouping size
     */
    private void addGroup(int cursorPosition, int size) {
        // Groups are created collapsed.
        final boolean groupExpanded = false;

        mGroupCreator.addGroup(cursorPosition, size, groupExpanded);
    }

    /**
     * Compares two phone numbers and returns true if they match. SIP addresses are compared by
     * {@link #compareSipAddresses(String, String)}. When both numbers have at least two characters,
     * their last two characters must be equal before the numbers are compared.
     */
    private boolean equalNumbers(String number1, String number2) {
        // If either value is a URI address, both go through the SIP comparison, which returns
        // false when either is null.
        if (VdrivePhoneNumberUtils.isUriNumber(number1) || VdrivePhoneNumberUtils.isUriNumber(number2)) {
            return compareSipAddresses(number1, number2);
        }
        final int matchCount = 2;

        // Make sure the last two digits are good enough to match.
        final boolean numberLengthEnough = (number1 != null) && (number1.length() > 1);
        final boolean number2LengthEnough = (number2 != null) && (number2.length() > 1);
        // The last two code points act as a cheap prefilter; for example, "5551234" and "5559934"
        // both end in "34" and go on to the full comparison, while an ending of "35" returns false
        // at once.
        final boolean lastTwoDigitsMatch = numberLengthEnough
            && number2LengthEnough
            && (number1.codePointAt(number1.length() - 1) ==
            number2.codePointAt(number2.length() - 1))
            && (number1.codePointAt(number1.length() - matchCount) ==
            number2.codePointAt(number2.length() - matchCount));

        boolean isSamePhoneNumber = false;

        // Short numbers are always compared; longer ones only when the last two digits match.
        if (!numberLengthEnough || !number2LengthEnough || lastTwoDigitsMatch) {
            if (mIsUseCallerInfo) {
                isSamePhoneNumber = compareNumsHw(number1, number2);
            } else {
                isSamePhoneNumber = VdrivePhoneNumberUtils.compare(number1, number2);
            }
        }

        return isSamePhoneNumber;
    }

    /**
     * Compares two sip address.
     *
     * @param number1 The first number.
     * @param number2 The second number.
     * @return True if the parts before '@' are equal and the parts from '@' on are equal
     * ignoring case.
     */
    private boolean compareSipAddresses(String number1, String number2) {
        // The user part before '@' must match exactly, but the part from '@' on is compared
        // ignoring case, so "a@X" equals "a@x" while "A@x" does not equal "a@x".
        boolean result = false;
        if (number1 != null && number2 != null) {
            String number1Before;
            String number1After;
            int index;
            index = number1.indexOf('@');
            if (index != -1) {
                number1Before = number1.substring(0, index);
                number1After = number1.substring(index);
            } else {
                number1Before = number1;
                // Without '@' the domain part is empty, so such a value matches only another value
                // that has no '@'.
                number1After = "";
            }

            String number2Before;
            String number2After;
            index = number2.indexOf('@');
            if (index != -1) {
                number2Before = number2.substring(0, index);
                number2After = number2.substring(index);
            } else {
                number2Before = number2;
                number2After = "";
            }

            if (number1Before.equals(number2Before) && number1After.equalsIgnoreCase(number2After)) {
                result = true;
            }
        }
        return result;
    }
}
