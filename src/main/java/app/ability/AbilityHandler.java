/*
 * Runs install requests on the given looper's thread: message code 1 installs the host's info with
 * the host's source, and code 2 installs a ContentPayload carried in msg.obj with the host's
 * target.
 */
package app.ability;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public class AbilityHandler extends Handler {
    public final AbilityHost host;

    public AbilityHandler(AbilityHost host, Looper mainLooper) {
        super(mainLooper);
        this.host = host;

    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (msg.what == 1) {
            InstallManager.instance.install(host.info, true, host.getSource());
        } else if (msg.what == 2) {
            // Any other obj, including null, is dropped without an install.
            if (msg.obj instanceof ContentPayload) {
                ContentPayload content = (ContentPayload) msg.obj;
                InstallManager.instance.install(content, true, host.getTarget());
            }

        }
        super.handleMessage(msg);
    }

}
