/*
 * Keeps an Activity as context, both directly and through a WeakReference, exposes it as a
 * Listener when it implements that interface, and resolves color resources for it.
 */
package app.ability;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.lang.ref.WeakReference;

public class ActivityHolder {
    public WeakReference<Context> contextRef;
    public Context context;
    public Activity activity;
    public Listener listener;

    public ActivityHolder(Activity context) {
        this.context = context;
        this.contextRef = new WeakReference<>(context);
        this.activity = context;
        if (context instanceof Listener) {
            // Otherwise listener stays null, so callers must check it.
            this.listener = (Listener) context;
        }
    }

    public int getColor2(int resourceId) {
        int color = 0;
        // From API 23 the theme-aware getColor is used; older releases fall back to the
        // one-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = context.getResources().getColor(resourceId, context.getTheme());
        } else {
            color = context.getResources().getColor(resourceId);
        }
        return color;
    }


    public interface Listener {
        public void onEvent();
    }

}
