package com.android.contacts.dialpad;

import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Stack;

/**
 * i put a layout to inflate queue.
 * i will inflate the layout in order
 */
public class MtInflateWork implements Runnable {

    private LayoutInflater mInflater;
    private ArrayList<InflateInfoObject> mTaskList = new ArrayList<>();

    @Override
    public void run() {
        final int size = mTaskList.size();
        for (int i = 0; i < size; i++) {
            InflateInfoObject info = mTaskList.get(i);
            for (int j = 0; j < info.mCount; j++) {
                // A null parent means the root's layout_* attributes are not applied until the
                // view is attached somewhere.
                View v = mInflater.inflate(info.mLayoutId, null);
                info.mViews.push(v);
            }
            // Set only after all mCount views are pushed, so a true flag means the stack is
            // complete.
            info.isTaskOver = true;
        }
        // Cleared so a later run does not inflate the same layouts again.
        mTaskList.clear();
    }

    /**
     * I use this object to manage layout inflate
     */
    private static class InflateInfoObject {
        private int mLayoutId;
        private Stack<View> mViews;
        private int mCount;
        /**
         * check the task whether is over
         */
        private boolean isTaskOver;
    }
}
