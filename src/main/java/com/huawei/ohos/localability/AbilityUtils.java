package com.huawei.ohos.localability;

import app.ability.InstallManager;

import android.content.Context;
import android.content.Intent;

/**
 * ability utils
 */
public class AbilityUtils {
    /**
     * start ability
     *
     * @param context Context
     * @param intent  Intent
     */
    public static void startAbility(Context context, Intent intent) {
        // Delegates directly to InstallManager.abilityLauncher, with no null checks or exception
        // handling here.
        InstallManager.abilityLauncher.startAbility(context, intent);
    }
}
