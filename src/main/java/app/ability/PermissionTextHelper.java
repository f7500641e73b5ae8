/*
 * Builds the text of a permission dialog and configures its window. buildPermissionList styles
 * each permission group label with two spans, picks a localized template by label count and fills
 * it through formatWithSpans, which finds placeholders with the shared placeholderPattern.
 * buildPhonePermissionList does the same for plain strings with String.format, using the locale
 * from resolveLocale. configureDialogWindow does not touch the text methods and only adjusts a
 * dialog's window flags. Every member is static and the class keeps no mutable state.
 */
package app.ability;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.LocaleList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.ohos.localability.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Permission describes the dialog related to the helper class, mainly used to format the text in
 * the dialog.
 *
 */
public class PermissionTextHelper {
    /**
     * Matches positional placeholders such as %2$s and captures the one-based argument number; a
     * bare %s or %d does not match and stays in the text. One compiled instance is reused by every
     * call, while each call makes its own Matcher.
     */
    public static final Pattern placeholderPattern = Pattern.compile("%([0-9]+)\\$s");

    /**
     * builds a formatted permission summary
     *
     * @param context Application Context
     * @param permissinGroupLabels Permission group name array
     * @param languageString Text substituted for the first placeholder
     * @param highlightSpan Typeface span applied to each label
     * @param secondarySpan Color span applied to each label
     * @return permission summary, or null for an empty list or more than 11 labels
     */
    public static SpannableStringBuilder buildPermissionList(Context context,
                                                             List<String> permissinGroupLabels,
                                                             SpannableStringBuilder languageString,
                                                             TypefaceSpan highlightSpan,
                                                             ForegroundColorSpan secondarySpan) {
        SpannableStringBuilder permissionList = null;
        int labelsSize = permissinGroupLabels.size();
        // Templates exist only for one to eleven labels, so a longer list is rejected before any
        // spans are built.
        if (labelsSize > 11) {
            return null;
        }
        List<SpannableStringBuilder> formatedLabels = new ArrayList<SpannableStringBuilder>();
        for (String label : permissinGroupLabels) {
            SpannableStringBuilder formatedLabel = new SpannableStringBuilder(label);
            // Each label gets its own wrapper objects; setting one span object twice in a
            // Spannable moves it instead of adding a range, so shared instances would lose all but
            // one label's styling once the labels are inserted into a single builder.
            formatedLabel.setSpan(CharacterStyle.wrap(highlightSpan), 0, formatedLabel.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            formatedLabel.setSpan(CharacterStyle.wrap(secondarySpan), 0, formatedLabel.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            formatedLabels.add(formatedLabel);
        }
        // Checked after the loop, so an empty list returns before any template string is looked
        // up.
        if (formatedLabels.isEmpty()) {
            return null;
        }
        // Arguments are passed as languageString followed by the labels in list order, so %1$s in
        // each template refers to the language string and %2$s onward to the labels; for two
        // labels formatWithSpans receives three arguments.
        switch (labelsSize) {
            case 1:
                permissionList = formatWithSpans(context.getResources().getString(
                        R.string.permission_list_1), languageString, formatedLabels.get(0));
                break;
            case 2:
                permissionList = formatWithSpans(context.getResources().getString(
                        R.string.permission_list_2), languageString, formatedLabels.get(0),
                        formatedLabels.get(1));
                break;
            case 3:
                permissionList = formatWithSpans(context.getResources().getString(
                        R.string.permission_list_3), languageString, formatedLabels.get(0),
                        formatedLabels.get(1), formatedLabels.get(2));
                break;
            case 4:
                permissionList = formatWithSpans(context.getResources().getString(
                        R.string.permission_list_4), languageString, formatedLabels.get(0),
                        formatedLabels.get(1), formatedLabels.get(2), formatedLabels.get(3));
                break;
            case 5:
                permissionList = formatWithSpans(context.getResources().getString(
                        R.string.permission_list_5), languageString, formatedLabels.get(0),
                        formatedLabels.get(1), formatedLabels.get(2), formatedLabels.get(3),
                        formatedLabels.get(4));
                break;
            case 6:
                permissionList = formatWithSpans(context.getResources().getString(
                        R.string.permission_list_6), languageString, formatedLabels.get(0),
                        formatedLabels.get(1), formatedLabels.get(2), formatedLabels.get(3),
                        formatedLabels.get(4), formatedLabels.get(5));
                break;
            case 7:
                permissionList = formatWithSpans(context.getResources().getString(
                        R.string.permission_list_7), languageString, formatedLabels.get(0),
                        formatedLabels.get(1), formatedLabels.get(2), formatedLabels.get(3),
                        formatedLabels.get(4), formatedLabels.get(5), formatedLabels.get(6));
                break;
            case 8:
                permissionList = formatWithSpans(context.getResources().getString(
                        R.string.permission_list_8), languageString, formatedLabels.get(0),
                        formatedLabels.get(1), formatedLabels.get(2), formatedLabels.get(3),
                        formatedLabels.get(4), formatedLabels.get(5), formatedLabels.get(6),
                        formatedLabels.get(7));
                break;
            case 9:
                permissionList = formatWithSpans(context.getResources().getString(
                        R.string.permission_list_9), languageString, formatedLabels.get(0),
                        formatedLabels.get(1), formatedLabels.get(2), formatedLabels.get(3),
                        formatedLabels.get(4), formatedLabels.get(5), formatedLabels.get(6),
                        formatedLabels.get(7), formatedLabels.get(8));
                break;
            case 10:
                permissionList = formatWithSpans(context.getResources().getString(
                        R.string.permission_list_10), languageString, formatedLabels.get(0),
                        formatedLabels.get(1), formatedLabels.get(2), formatedLabels.get(3),
                        formatedLabels.get(4), formatedLabels.get(5), formatedLabels.get(6),
                        formatedLabels.get(7), formatedLabels.get(8), formatedLabels.get(9));
                break;
            case 11:
                permissionList = formatWithSpans(context.getResources().getString(
                        R.string.permission_list_11), languageString, formatedLabels.get(0),
                        formatedLabels.get(1), formatedLabels.get(2), formatedLabels.get(3),
                        formatedLabels.get(4), formatedLabels.get(5), formatedLabels.get(6),
                        formatedLabels.get(7), formatedLabels.get(8), formatedLabels.get(9),
                        formatedLabels.get(10));
                break;
            default:
                break;
        }
        return permissionList;
    }

    /**
     * Replaces each "%N$s" placeholder in the input with the N-th argument, keeping the spans of
     * spannable arguments.
     */
    public static SpannableStringBuilder formatWithSpans(CharSequence input, Object ...objects) {
        // Copying the template into a new builder lets replacements edit it in place while keeping
        // any spans already present in input.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(input);
        // Example: for "%1$s: %2$s" with "App" and "Camera", the match at 0..4 becomes "App" and
        // index moves to 3; the next search finds %2$s at 5, inserts "Camera", index becomes 11,
        // equal to the length, and the loop ends. Skipping past inserted text means a label
        // containing "%1$s" is not expanded again.
        for (int index = 0; index < spannableStringBuilder.length();) {
            // A fresh Matcher is made on each pass because the previous replace changed the text
            // under it.
            Matcher placeholder = placeholderPattern.matcher(spannableStringBuilder);
            if (!placeholder.find(index)) {
                break;
            }
            int pos = placeholder.start();
            int endPos = placeholder.end();
            // The captured number is one-based, so %1$s reads objects[0]; every placeholder number
            // in the template must lie between 1 and objects.length.
            Object object = objects[Integer.parseInt(placeholder.group(1)) - 1];
            // A SpannableStringBuilder argument is inserted with its spans, so a label's typeface
            // and color carry over into the result at the new offsets.
            if (object instanceof SpannableStringBuilder) {
                spannableStringBuilder.replace(pos, endPos, (SpannableStringBuilder) object);
            } else {
                spannableStringBuilder.replace(pos, endPos, (CharSequence) object);
            }
            // continue searching after the inserted text
            index = pos + ((CharSequence) object).length();
        }
        return spannableStringBuilder;
    }

    /**
     * Plain-text counterpart of buildPermissionList for up to five labels: no spans and no
     * language string, and the labels are passed in list order to String.format with the template
     * for their count.
     */
    public static String buildPhonePermissionList(Context context, List<String> permissinGroupLabels) {
        String phoneList = null;
        int labelsSize = permissinGroupLabels.size();
        // Lists longer than five have no template and return null; an empty list falls to the
        // default branch and returns null as well.
        if (labelsSize > 5) {
            return null;
        }
        // Resolved once before the switch so every branch formats with the same locale.
        Locale usingLocale = resolveLocale(context);
        switch (labelsSize) {
            case 1:
                phoneList = String.format(usingLocale, context.getResources().getString(
                        R.string.phone_permission_list_1), permissinGroupLabels.get(0));
                break;
            case 2:
                phoneList = String.format(usingLocale, context.getResources().getString(
                        R.string.phone_permission_list_2), permissinGroupLabels.get(0),
                        permissinGroupLabels.get(1));
                break;
            case 3:
                phoneList = String.format(usingLocale, context.getResources().getString(
                        R.string.phone_permission_list_3), permissinGroupLabels.get(0),
                        permissinGroupLabels.get(1), permissinGroupLabels.get(2));
                break;
            case 4:
                phoneList = String.format(usingLocale, context.getResources().getString(
                        R.string.phone_permission_list_4), permissinGroupLabels.get(0),
                        permissinGroupLabels.get(1), permissinGroupLabels.get(2),
                        permissinGroupLabels.get(3));
                break;
            case 5:
                phoneList = String.format(usingLocale, context.getResources().getString(
                        R.string.phone_permission_list_5), permissinGroupLabels.get(0),
                        permissinGroupLabels.get(1), permissinGroupLabels.get(2),
                        permissinGroupLabels.get(3), permissinGroupLabels.get(4));
                break;
            default:
                break;
        }
        return phoneList;
    }

    /**
     * Picks the locale used for formatting: the default locale when there is no context, otherwise
     * a choice based on the API level.
     */
    public static Locale resolveLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        // From API 24 the first entry of the default LocaleList, the top preferred locale, is used
        // and the context is not read; older releases take the single locale from the context's
        // configuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Removes the title, keeps the window unfocusable until the dialog is shown and lets the input
     * method stay behind it.
     */
    public static void configureDialogWindow(Dialog dialog) {
        // A dialog without a window is left unchanged, and no show listener is installed.
        final Window window = dialog.getWindow();
        if (window != null) {
            // requestFeature must run before the dialog's content is added or the framework
            // throws, so this method has to be called before setContentView or show.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // Value and mask are the same flag, so only that bit is set and all other window flags
            // are kept.
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // The flag stays set for as long as the dialog has not been shown, since only the show
            // listener clears it.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // A Dialog holds a single show listener, so this replaces any listener set earlier,
            // and a later setOnShowListener call would drop the flag clearing.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Uses the captured outer window; the dialog parameter here shadows the outer
                    // one and is not read.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            });
        }
    }
}
