package com.android.contacts.hwsdk;

import android.content.res.Configuration;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.android.content.res.ConfigurationEx;

/**
 * Call huawei other interface for configuration.
 */
public class ConfigurationF {
    /**
     * Get simpleMode status
     *
     * @return true means simple mode is on.
     * @throws RemoteException
     */
    public static boolean isSimpleModeOn() throws RemoteException {
        // A RemoteException from reading the configuration propagates out of this method.
        Configuration curConfig = ActivityManagerF.getConfiguration();
        ConfigurationEx configex = new ConfigurationEx(curConfig);
        // 2 marks the simple UI mode as on
        return configex.getSimpleuiMode() == 2;
    }

    /**
     * Get theme id
     *
     * @param newConfig the new configuration
     * @return theme id
     */
    public static int getCurrentThemeId(@NonNull Configuration newConfig) {
        int currentTheme = 0;
        // Despite @NonNull, a null configuration yields theme id 0 instead of a crash.
        if (newConfig != null) {
            ConfigurationEx configuration = new ConfigurationEx(newConfig);
            currentTheme = configuration.getExtraConfigTheme();
        }
        return currentTheme;
    }
}
