/*
 * Click listener that passes a click on to onMultiClick only if at least 1000 ms have passed since
 * the last click it passed on.
 */
package com.huawei.contacts.form;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    private long mLastClickTime;

    @Override
    public void onClick(View view) {
        // 防抖动处理
        long curClickTime = System.currentTimeMillis();
        // The second test accepts a click when the clock has moved back, so a changed system time
        // cannot block clicks.
        if ((curClickTime - mLastClickTime >= 1000L) || curClickTime < mLastClickTime) {
            mLastClickTime = curClickTime;
            onMultiClick(view);
        }
    }

    public abstract void onMultiClick(View view);
}
