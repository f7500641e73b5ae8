/*
 * Passes an enable flag to setScrollTopEnable on a list view. An AutoScrollListView is called
 * directly, while the vendor ListView and ExpandableListView get the same call through reflection,
 * and any reflection failure is logged as a warning and swallowed.
 */
package com.android.contacts.hap.utils;

import android.widget.ListView;

import com.android.contacts.util.HwLog;
import com.android.contacts.widget.AutoScrollListView;

import huawei.android.widget.ExpandableListView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtil {
    /**
     * A null view only logs a warning. A ListView of any other type is left unchanged, with
     * nothing logged.
     */
    public static void setListViewScrollTopEnabled(ListView listView, boolean enable) {
        if (listView == null) {
            HwLog.w("ReflectionUtil", false, "setListViewScrollTopEnabled listView is null");
        } else if (listView instanceof AutoScrollListView) {
            ((AutoScrollListView) listView).setScrollTopEnable(enable);
        } else if (listView instanceof huawei.android.widget.ListView || listView instanceof ExpandableListView) {
            try {
                // getMethod finds only public methods, inherited ones included. The parameter must
                // be the primitive boolean, so a method taking Boolean would not match and would
                // end in NoSuchMethodException.
                Method method = listView.getClass().getMethod("setScrollTopEnable", new Class[]{Boolean.TYPE});
                // If setScrollTopEnable itself throws, the exception arrives wrapped as
                // InvocationTargetException and is only logged, so the caller never sees it.
                method.invoke(listView, new Object[]{Boolean.valueOf(enable)});
            } catch (NoSuchMethodException e) {
                HwLog.w("ReflectionUtil", "reflect setListViewScrollTopEnabled failed, NoSuchMethodException");
            } catch (IllegalAccessException e) {
                HwLog.w("ReflectionUtil", "reflect setListViewScrollTopEnabled failed, IllegalAccessException");
            } catch (InvocationTargetException e) {
                HwLog.w("ReflectionUtil", "reflect setListViewScrollTopEnabled failed, InvocationTargetException");
            }
        }
    }
}
