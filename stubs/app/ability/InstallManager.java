/*
 * Stand-in for InstallManager of the HarmonyOS local-ability SDK (app.ability), which no registry
 * serves: its launcher starts a HarmonyOS ability (a form or page) from an intent, and it installs an
 * ability on a device. The host runs no HarmonyOS ability manager, so every start and every install
 * is refused with an IllegalStateException.
 */
package app.ability;

import android.content.Context;
import android.content.Intent;

public class InstallManager {
    /** Starts abilities. */
    public static final class AbilityLauncher {
        public void startAbility(Context context, Intent intent) {
            throw new IllegalStateException("no HarmonyOS ability manager to start " + intent);
        }
    }

    public static final AbilityLauncher abilityLauncher = new AbilityLauncher();

    public static final InstallManager instance = new InstallManager();

    /** Installs the ability on the device named, silently or asking the user. */
    public void install(AbilityDescriptor ability, boolean silent, String deviceId) {
        throw new IllegalStateException("no HarmonyOS ability manager to install " + ability.getName()
                + " on " + deviceId);
    }

    /** Starts the page of an installed ability for the request; refused like any start. */
    public static void startPage(InstallManager manager, Intent intent, Context context, int requestId) {
        abilityLauncher.startAbility(context, intent);
    }
}
