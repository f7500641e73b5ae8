/*
 * Checks that the privacy statement's asset folder is chosen from the default locale, with English
 * as the fallback, and that reading an HTML file that isn't there gives an empty string. Each case
 * changes the JVM default locale, and restoreLocale puts the captured one back after every test so
 * that later tests see the original.
 */
package com.android.contacts.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HtmlUtilTest {
    /**
     * Read when the test instance is built, before the test body changes the default.
     */
    private final Locale mDefault = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mDefault);
    }

    private String folderFor(Locale locale) {
        Locale.setDefault(locale);
        Context context = RuntimeEnvironment.getApplication();
        return HtmlUtil.getFolderName(context, "privacystatementhtml/", "accurate_identification_and_privacy.html");
    }

    @Test
    public void privacyPageFolderFollowsTheLocaleAndFallsBackToEnglish() {
        assertEquals("en", folderFor(Locale.US));
        assertEquals("en", folderFor(Locale.FRANCE));
        // The script subtag in zh-Hans-CN still leads to zh_CN, while France has no folder of its
        // own and falls back to en.
        assertEquals("zh_CN", folderFor(Locale.forLanguageTag("zh-Hans-CN")));
        assertEquals("zh_HK", folderFor(Locale.forLanguageTag("zh-HK")));
        assertEquals("zh_TW", folderFor(Locale.TRADITIONAL_CHINESE));
    }

    @Test
    public void aMissingPageReadsEmpty() {
        assertEquals("", HtmlUtil.getStringFromHtmlFile(RuntimeEnvironment.getApplication(), "thirdSdkListhtml/en/missing.html"));
    }
}
