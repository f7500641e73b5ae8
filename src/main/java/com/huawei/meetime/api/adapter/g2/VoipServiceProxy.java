/*
 * Stores the context given at construction in mContext and declares no other operations.
 */
package com.huawei.meetime.api.adapter.g2;

import android.content.Context;

/**
 * 畅Voip接口调用Proxy
 */
public class VoipServiceProxy {
    private static final String TAG = VoipServiceProxy.class.getSimpleName();

    private Context mContext;

    public VoipServiceProxy(Context context) {
        mContext = context;
    }
}
