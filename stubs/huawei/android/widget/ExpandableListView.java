/*
 * Stand-in for the Huawei framework widget huawei.android.widget.ExpandableListView, which no registry serves: the
 * platform's android.widget.ExpandableListView.
 */
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ExpandableListView extends android.widget.ExpandableListView {
    public ExpandableListView(Context context) {
        super(context);
    }

    public ExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
