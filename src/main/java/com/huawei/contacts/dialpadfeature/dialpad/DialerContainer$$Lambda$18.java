package com.huawei.contacts.dialpadfeature.dialpad;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.function.Consumer;

/**
 * Consumer that sets a received Drawable as the captured view's background. A value that is not a
 * Drawable throws ClassCastException.
 */
final class DialerContainer$$Lambda$18 implements Consumer {
    private final View mView;

    private DialerContainer$$Lambda$18(View view) {
        this.mView = view;
    }

    static Consumer get$Lambda(View view) {
        return new DialerContainer$$Lambda$18(view);
    }

    @Override
    public void accept(Object obj) {
        this.mView.setBackgroundDrawable((Drawable) obj);
    }
}
