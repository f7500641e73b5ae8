/*
 * Keeps one process-wide UniPerfF around the UniPerfEx instance and passes performance events,
 * with their varargs array, through it.
 */
package com.android.contacts.hwsdk;

import com.huawei.android.iawareperf.UniPerfEx;

public class UniPerfF {

    private static UniPerfF sUniPerfEx;
    private UniPerfEx mUniPerf;

    private UniPerfF(UniPerfEx uniPerf){
        mUniPerf = uniPerf;
    }

    /**
     * Synchronized so that concurrent first calls create a single wrapper; later calls return the
     * cached one without asking UniPerfEx again.
     */
    public static synchronized UniPerfF getInstance() {
        if (null == sUniPerfEx) {
            sUniPerfEx = new UniPerfF(UniPerfEx.getInstance());
        }
        return sUniPerfEx;
    }

    public int uniPerfEvent(int cmdId, String pkgName, int... arg){
        return mUniPerf.uniPerfEvent(cmdId,pkgName,arg);
    }
}
