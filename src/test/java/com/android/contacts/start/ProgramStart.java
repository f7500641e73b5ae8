package com.android.contacts.start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the program under Robolectric as the host would: the application from the manifest, then the
 * launcher activity or the activity that an intent names. Used by the start command and the tests.
 */
public final class ProgramStart {
    private ProgramStart() {
    }

    /**
     * Builds the intent from the start command's words: an activity class, then
     * {@code --action A}, {@code --data URI}, {@code --extra key=value} (int or boolean values are read as such).
     * {@code --contact NAME=NUMBER} and {@code --call NUMBER=TYPE} (a call-log type, 1 incoming, 2 outgoing,
     * 3 missed) put a contact or a call into the host's providers first, as a user would have.
     * {@code --qualifiers Q} gives the host's screen Robolectric's qualifiers (e.g. {@code w960dp-h540dp-land}).
     */
    public static Intent intentFrom(String[] args) {
        Intent intent = new Intent();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            switch (arg) {
                case "--action":
                    intent.setAction(args[++i]);
                    break;
                case "--data":
                    intent.setData(Uri.parse(args[++i]));
                    break;
                case "--extra":
                    putExtra(intent, args[++i]);
                    break;
                case "--qualifiers":
                    RuntimeEnvironment.setQualifiers(args[++i]);
                    break;
                case "--contact":
                case "--call":
                    HostProviders.register();
                    insert(arg, args[++i]);
                    break;
                default:
                    intent.setClassName(context(), arg);
                    break;
            }
        }
        if (intent.getComponent() == null && intent.getAction() == null) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        return intent;
    }

    private static void putExtra(Intent intent, String pair) {
        int eq = pair.indexOf('=');
        String key = pair.substring(0, eq);
        String value = pair.substring(eq + 1);
        if (value.matches("-?\\d{1,9}")) {
            intent.putExtra(key, Integer.parseInt(value));
        } else if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    private static void insert(String what, String pair) {
        ContentResolver resolver = context().getContentResolver();
        String[] parts = pair.split("=", 2);
        ContentValues values = new ContentValues();
        if ("--call".equals(what)) {
            values.put(CallLog.Calls.NUMBER, parts[0]);
            values.put(CallLog.Calls.TYPE, parts.length > 1 ? Integer.parseInt(parts[1]) : CallLog.Calls.INCOMING_TYPE);
            values.put(CallLog.Calls.DATE, System.currentTimeMillis());
            resolver.insert(CallLog.Calls.CONTENT_URI, values);
            return;
        }
        long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, values));
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, parts[0]);
        resolver.insert(Data.CONTENT_URI, values);
        values.remove(StructuredName.DISPLAY_NAME);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, parts[1]);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        resolver.insert(Data.CONTENT_URI, values);
    }

    /**
     * Registers the host's providers (HostProviders), starts the activity the intent resolves to and
     * lets its main looper run.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        HostProviders.register();
        if (intent.getComponent() == null) {
            Intent query = new Intent(intent).setPackage(context().getPackageName());
            // As the system does, a content uri's type comes from its provider.
            query.setDataAndType(intent.getData(), intent.resolveType(context()));
            List<ResolveInfo> found = context().getPackageManager().queryIntentActivities(query, 0);
            if (found.isEmpty()) {
                throw new IllegalArgumentException("No activity for " + intent);
            }
            intent.setComponent(new ComponentName(context().getPackageName(), found.get(0).activityInfo.name));
        }
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // As the system does, an activity that finishes while it is created is neither started nor resumed.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * The visible texts of the window, one line each: the view id's name (or "-") and the text.
     */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(idName(view) + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "-";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return Integer.toString(view.getId());
        }
    }

    /**
     * Draws the window into a PNG file.
     */
    public static void writePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Allows every permission the manifest asks for, as a user who has said yes to them. */
    public static void grantRequestedPermissions() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
                app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /**
     * Lets the main looper and the program's worker threads run until the condition holds, for five
     * seconds at most; fails the test if it never does.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Assert.assertTrue(condition.getAsBoolean());
    }
}
