/*
 * Stand-in for InstallManager of the HarmonyOS local-ability SDK (app.ability), which no registry
 * serves: its launcher starts a HarmonyOS ability (a form or page) from an intent. The host runs no
 * HarmonyOS ability manager, so every start is refused with an IllegalStateException.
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
}
