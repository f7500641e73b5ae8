package com.huawei.contacts.standardlib.pinyin;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DialMapConverterTest {
    private final Locale mDefault = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mDefault);
    }

    @Test
    public void namesMapToTheirKeypadDigits() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("262", DialMapConverter.convertToDialMap("Bob"));
        assertEquals("2662-533 9", DialMapConverter.convertToDialMapEx("Anna-Lee W", context));

        Locale.setDefault(Locale.GERMANY);
        assertEquals("7777", DialMapConverter.convertToDialMapEx("S\u00dfss", context));
        assertEquals("", DialMapConverter.convertToDialMapEx("Bob", null));
    }
}
