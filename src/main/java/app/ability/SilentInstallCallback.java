/*
 * Receives the result of a silent install and, only when it succeeds, starts the page for the
 * stored intent and request id.
 */
package app.ability;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SilentInstallCallback extends InstallCallback.InstallCallbackStub {
    public final Intent intent;
    public final InstallManager manager;
    public final Context context;
    public final int requestId;

    public SilentInstallCallback(InstallManager manager, Intent intent, Context context, int requestId) {
        this.manager = manager;
        this.intent = intent;
        this.context = context;
        this.requestId = requestId;
    }

    @Override
    public void onFinished(int resultCode, String resultMsg) {
        // Any non-zero resultCode counts as failure: it is logged under the AbilityProxy tag and
        // no page is started.
        if (resultCode != 0) {
            Log.e("AbilityProxy", "silentInstallPageAbility onFinished resultCode = " + resultCode + ",resultMsg = " + resultMsg);
        } else {
            InstallManager.startPage(manager, intent, context, requestId);
        }
    }
}
