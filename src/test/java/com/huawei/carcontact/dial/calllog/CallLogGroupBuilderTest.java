/*
 * Checks how CallLogGroupBuilder folds adjacent call log rows into groups. groupsOf builds a
 * cursor with ids from 1, then runs addGroups with a callback that records each group as
 * "position+size" and ignores the expanded flag. It returns those strings in the order the
 * callback got them.
 */
package com.huawei.carcontact.dial.calllog;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;
import android.provider.CallLog.Calls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallLogGroupBuilderTest {
    private static List<String> groupsOf(Object[][] rows) {
        MatrixCursor cursor = new MatrixCursor(new String[] {Calls._ID, Calls.NUMBER, Calls.DATE, Calls.DURATION,
            Calls.TYPE});
        long id = 1;
        for (Object[] row : rows) {
            // Each input row is {number, type}, and date and duration are both 0, so only number
            // and type can decide the grouping.
            cursor.addRow(new Object[] {id++, row[0], 0L, 0L, row[1]});
        }
        List<String> groups = new ArrayList<>();
        new CallLogGroupBuilder((position, size, expanded) -> groups.add(position + "+" + size)).addGroups(cursor);
        return groups;
    }

    /**
     * Trace of the first case: rows 0 to 2 are one number written in two forms, answered or
     * outgoing, so they give 0+3. Row 3 is missed and stands alone. Rows 4 and 5, missed and
     * rejected, give 4+2. Row 6 is answered and row 7 has another number. No group is reported for
     * a single row, so the second case reports none.
     */
    @Test
    public void adjacentCallsOfOneNumberGroupByKind() {
        // Answered and outgoing calls group together, missed with rejected; the kinds don't mix.
        assertEquals("[0+3, 4+2]", groupsOf(new Object[][] {
            {"+4930123456", Calls.INCOMING_TYPE}, {"030123456", Calls.OUTGOING_TYPE},
            {"+4930123456", Calls.INCOMING_TYPE}, {"+4930123456", Calls.MISSED_TYPE},
            {"5550100", Calls.MISSED_TYPE}, {"5550100", Calls.REJECTED_TYPE},
            {"5550100", Calls.INCOMING_TYPE}, {"5550199", Calls.INCOMING_TYPE}}).toString());
        // Voicemail rows and calls of other numbers in between break a run.
        assertEquals("[]", groupsOf(new Object[][] {
            {"5550100", Calls.VOICEMAIL_TYPE}, {"5550100", Calls.INCOMING_TYPE},
            {"5550199", Calls.OUTGOING_TYPE}, {"5550100", Calls.OUTGOING_TYPE}}).toString());
    }

    @Test
    public void sipAddressesMatchWithTheDomainInAnyCase() {
        // The first two addresses differ only in the case of the domain and group as 0+2, while
        // the third changes the case of the user part and is left out.
        assertEquals("[0+2]", groupsOf(new Object[][] {
            {"anna@sip.example.org", Calls.INCOMING_TYPE}, {"anna@SIP.Example.org", Calls.OUTGOING_TYPE},
            {"Anna@sip.example.org", Calls.OUTGOING_TYPE}}).toString());
    }
}
