package com.android.contacts.start;

import android.content.res.AssetManager;
import android.util.TypedValue;

import com.huawei.contacts.R;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntSupplier;

/**
 * Stands in for the phone's Huawei framework resource package (package id 0x02), whose theme attributes,
 * colours, dimensions and dialog theme the program reads by number and this host lacks. Plain values, by
 * what their callers use them for (dp and sp; colours are the app's own):
 * <ul>
 * <li>theme attributes: 33620155 the dial pad's floating dial button, where its transitions start
 * ({@code fab_background_color}); 33620167 a call log row's start margin, 16dp; 33620168 and 33620170 the
 * start and end margins of rows and windows (call log, recycle bin, call detail, HiCall tab and devices,
 * dial pad search, floating windows), 16dp; 33620169 the margin between a row's parts, 8dp; 33620173
 * the about page's copyright bottom margin, 24dp; 33620184 the search guide rows' top margin, 8dp;
 * 33620200 a row's first line (name, missed count), 16sp; 33620201 a row's second line (number,
 * location, date), 13sp; 33620203 the voicemail playback state, 13sp; 33620246 the search guide's keys,
 * 14sp; 33620227 the call log filter tab's indicator ({@code hwsubtab_accent}); 33620365 the border of a
 * chosen card ({@code attr_color_accent});</li>
 * <li>colours: 33882487 and 33882525 links (SIM import notice, privacy statement, SDK list)
 * ({@code attr_color_accent}); 33882538 a note's length near its limit ({@code attr_text_color_secondary});
 * 33882523 a note's length at its limit ({@code attr_text_color_error});</li>
 * <li>dimensions: 34472217 the SIM import notice's side padding, 24dp; 34472224 the gap above the dial
 * pad's paste popup, 8dp; 34472234 the SIM import notice's text, 14sp; 34472236 the voicemail
 * transcription, 14sp;</li>
 * <li>style: 33948078 the alert dialogs' theme, the host's {@code Theme.Material.Light.Dialog.Alert}.</li>
 * </ul>
 * Everything else Robolectric's asset manager (binary resources) answers.
 */
@Implements(AssetManager.class)
public class ShadowHwFrameworkResources extends ShadowArscAssetManager14 {
    private static final Map<Integer, Integer> DIMENSIONS = new HashMap<>();
    private static final Map<Integer, Integer> COLOURS = new HashMap<>();

    static {
        dimension(TypedValue.COMPLEX_UNIT_DIP, 16, 33620167, 33620168, 33620170);
        dimension(TypedValue.COMPLEX_UNIT_DIP, 8, 33620169, 33620184, 34472224);
        dimension(TypedValue.COMPLEX_UNIT_DIP, 24, 33620173, 34472217);
        dimension(TypedValue.COMPLEX_UNIT_SP, 16, 33620200);
        dimension(TypedValue.COMPLEX_UNIT_SP, 13, 33620201, 33620203);
        dimension(TypedValue.COMPLEX_UNIT_SP, 14, 33620246, 34472234, 34472236);
        COLOURS.put(33620155, R.color.fab_background_color);
        COLOURS.put(33620227, R.color.hwsubtab_accent);
        COLOURS.put(33620365, R.color.attr_color_accent);
        COLOURS.put(33882487, R.color.attr_color_accent);
        COLOURS.put(33882525, R.color.attr_color_accent);
        COLOURS.put(33882538, R.color.attr_text_color_secondary);
        COLOURS.put(33882523, R.color.attr_text_color_error);
    }

    private static void dimension(int unit, int value, int... ids) {
        for (int id : ids) {
            DIMENSIONS.put(id, TypedValue.createComplexDimension(value, unit));
        }
    }

    /**
     * The stand-in's value of a framework id into {@code outValue} with its cookie, else the host's answer.
     */
    private static int frameworkValue(long ptr, int id, TypedValue outValue, IntSupplier host) {
        if (COLOURS.containsKey(id)) {
            return ShadowArscAssetManager14.nativeGetResourceValue(ptr, COLOURS.get(id), (short) 0, outValue, true);
        }
        if (!DIMENSIONS.containsKey(id)) {
            return host.getAsInt();
        }
        outValue.type = TypedValue.TYPE_DIMENSION;
        outValue.data = DIMENSIONS.get(id);
        outValue.string = null;
        outValue.resourceId = 0;
        outValue.assetCookie = 1;
        outValue.changingConfigurations = 0;
        outValue.density = 0;
        return 1;
    }

    @Implementation
    protected static int nativeGetResourceValue(long ptr, int resid, short density, TypedValue outValue,
            boolean resolve) {
        return frameworkValue(ptr, resid, outValue,
                () -> ShadowArscAssetManager14.nativeGetResourceValue(ptr, resid, density, outValue, resolve));
    }

    @Implementation
    protected static int nativeThemeGetAttributeValue(long ptr, long themePtr, int resid, TypedValue outValue,
            boolean resolve) {
        return frameworkValue(ptr, resid, outValue,
                () -> ShadowArscAssetManager14.nativeThemeGetAttributeValue(ptr, themePtr, resid, outValue, resolve));
    }

    @Implementation
    protected static void nativeThemeApplyStyle(long ptr, long themePtr, int resid, boolean force) {
        ShadowArscAssetManager14.nativeThemeApplyStyle(ptr, themePtr,
                resid == 33948078 ? android.R.style.Theme_Material_Light_Dialog_Alert : resid, force);
    }
}
