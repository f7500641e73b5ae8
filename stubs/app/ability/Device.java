/*
 * Stand-in for Device of the HarmonyOS local-ability SDK (app.ability), which no registry serves:
 * whether this device runs HarmonyOS abilities. The host runs no HarmonyOS ability manager (see
 * InstallManager), so it runs none.
 */
package app.ability;

public final class Device {
    private Device() {
    }

    public static boolean supportsAbilities() {
        return false;
    }
}
