/*
 * Tests feed CallLogGroupBuilder hand-built cursors and record each group it reports as
 * "position+size" in mGroups. In these cases, calls left on their own produce no entry.
 */
package com.android.contacts.calllog;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;
import android.provider.CallLog.Calls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Which adjacent calls the call log shows as one row.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogGroupBuilderTest {
    private final List<String> mGroups = new ArrayList<>();
    private final CallLogGroupBuilder mBuilder =
            new CallLogGroupBuilder((position, size) -> mGroups.add(position + "+" + size));

    private static MatrixCursor calls(Object[]... rows) {
        // Columns are only named c0 onward up to NUMBER_PRESENTATION. Each row fills the number at
        // index 1, the type at index 4 and the presentation, which defaults to allowed.
        String[] columns = new String[CallLogQuery.NUMBER_PRESENTATION + 1];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = "c" + i;
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            values[1] = row[0];
            values[4] = row[1];
            values[CallLogQuery.NUMBER_PRESENTATION] = row.length > 2 ? row[2] : Calls.PRESENTATION_ALLOWED;
            cursor.addRow(values);
        }
        return cursor;
    }

    @Test
    public void adjacentCallsOfOneNumberGroupAndMissedCallsStayApart() {
        mBuilder.addGroups(calls(
                new Object[] {"5550100", Calls.INCOMING_TYPE},
                new Object[] {"555-0100", Calls.OUTGOING_TYPE},
                new Object[] {"5550100", Calls.MISSED_TYPE},
                new Object[] {"5550100", Calls.REJECTED_TYPE},
                new Object[] {"5550111", Calls.MISSED_TYPE},
                new Object[] {"5550100", Calls.INCOMING_TYPE}));
        // Trace: the incoming and outgoing calls group although one number is formatted (0+2). The
        // missed and rejected calls group with each other but not with those (2+2). The missed
        // call from another number and the last incoming call stay single.
        assertEquals(Arrays.asList("0+2", "2+2"), mGroups);
    }

    @Test
    public void hiddenNumbersGroupOnlyWithTheSamePresentation() {
        mBuilder.addGroups(calls(
                new Object[] {"", Calls.INCOMING_TYPE, Calls.PRESENTATION_RESTRICTED},
                new Object[] {"", Calls.INCOMING_TYPE, Calls.PRESENTATION_RESTRICTED},
                new Object[] {"", Calls.INCOMING_TYPE, Calls.PRESENTATION_UNKNOWN},
                new Object[] {"5550100", Calls.INCOMING_TYPE}));
        // The two restricted blanks form 0+2. The unknown blank does not join them, despite the
        // same empty number, and the last number stands alone.
        assertEquals(Arrays.asList("0+2"), mGroups);
    }
}
