/*
 * Chooses a locale-specific asset folder for a file, reads HTML assets as text without their style
 * blocks, builds locale-dependent web links from string resources, and checks for any connected
 * network. Folder lookup starts in getFolderName, which captures the default locale in a
 * LocalEntry. getAssetFolderName then normalizes language and country to a small supported set,
 * probes the assets through isFileExist, and recurses with a mapped country, no country and then
 * English, changing that same entry. The public methods return an empty string or false for a null
 * context instead of throwing.
 */
package com.android.contacts.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.contacts.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HtmlUtil {

    /**
     * Only the lowercased language code is compared against these, so the country never affects
     * the Chinese or English choice.
     */
    private static final String[] CHINESE_LANGUAGE_LIST = {"zh", "bo", "ug"};

    private static final String[] CHINESE_LANGUAGE_THIRD_LIST = {"zh", "bo", "ug", "TW", "tw", "hk"};

    public static String getFolderName(Context context, @NonNull String fileDir, String fileName) {
        String folderName = "";
        if (context == null || TextUtils.isEmpty(fileName)) {
            return folderName;
        }
        AssetManager assetManager = context.getAssets();
        Locale locale = Locale.getDefault();
        // Language and country are lowercased with a fixed locale so the result does not depend on
        // the device's case rules. The script keeps its case because setLocalCountry compares it
        // exactly, as in "Hans".
        String language = locale.getLanguage().toLowerCase(Locale.ENGLISH);
        String country = locale.getCountry().toLowerCase(Locale.ENGLISH);
        String script = locale.getScript();
        LocalEntry localEntry = new LocalEntry(language, country, script);
        folderName = getAssetFolderName(fileDir, assetManager, fileName, localEntry);
        return folderName;
    }

    /**
     * The result is assigned only after the whole file is read, so a null context or path, or a
     * failure to open or read, returns an empty string. Each kept line is followed by the platform
     * line separator, including the last.
     */
    public static String getStringFromHtmlFile(Context context, String filePath) {
        String htmlString = "";
        if (context == null || filePath == null) {
            return htmlString;
        }
        AssetManager am = context.getAssets();
        InputStream in = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            in = am.open(filePath);
            inputStreamReader = new InputStreamReader(in, "utf-8");
            reader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // Lines from a "<style" line up to (not including) the "</style" line are skipped.
            boolean copyFlag = true;
            while ((line = reader.readLine()) != null) {
                // A line holding both tags matches here first, so skipping goes on until a later
                // line contains "</style".
                if (line.contains("<style")) {
                    copyFlag = false;
                } else if (line.contains("</style")) {
                    copyFlag = true;
                } else {
                    HwLog.i("HtmlUtils", "getStringFromHtmlFile: no style tag.");
                }
                if (copyFlag) {
                    stringBuilder.append(line).append(System.lineSeparator());
                }
            }
            htmlString = stringBuilder.toString();
        } catch (FileNotFoundException e) {
            HwLog.e("HtmlUtils", "getStringFromHtmlFile: failed to read file");
        } catch (IOException exception) {
            HwLog.e("HtmlUtils", "IOException!");
        } finally {
            // Closing the reader also closes what it wraps, and the helper swallows errors, so the
            // repeated closes do no harm.
            close(reader);
            close(inputStreamReader);
            close(in);
        }
        return htmlString;
    }

    /**
     * The language is appended straight after the getGrsHtml result with no separator, so for
     * language "fr" the link ends in "fr/contact-us".
     */
    public static String getContactHwUrl(Context context) {
        if (context == null) {
            return "";
        }
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toLowerCase(Locale.ENGLISH);
        String baseUrl = context.getString(R.string.contact_huawei_base_url);
        return GrsUtil.getGrsHtml(baseUrl) + language + "/contact-us";
    }

    public static String getPrivacyPolicyUrl(Context context) {
        if (context == null) {
            return "";
        }
        String privacyPolicyUrlCn = context.getString(R.string.huawei_privacy_policy_url_cn);
        String privacyPolicyUrlEn = context.getString(R.string.huawei_privacy_policy_url_en);
        String privacyUrl = isChineseLanguage() ? privacyPolicyUrlCn : privacyPolicyUrlEn;
        return GrsUtil.getGrsHtml(privacyUrl);
    }

    public static String getQuestionUrl(Context context) {
        if (context == null) {
            return "";
        }
        String questionUrlCn = context.getString(R.string.contact_question_url_cn);
        String questionUrlEn = context.getString(R.string.contact_question_url_en);
        String questionPolicyUrl = isChineseLanguage() ? questionUrlCn : questionUrlEn;
        return GrsUtil.getGrsHtml(questionPolicyUrl);
    }

    /**
     * Unlike the privacy and question links, the chosen resource string is returned as is without
     * GrsUtil.getGrsHtml, and the wider language list decides it.
     */
    public static String getThirdListUrl(Context context) {
        if (context == null) {
            HwLog.i("HtmlUtils", "getThirdListUrl context is null");
            return "";
        }
        String thirdListUrlCn = context.getString(R.string.intsig_card_sdk_link_cn);
        String thirdListUrlEn = context.getString(R.string.intsig_card_sdk_link_en);
        String thirdListUrl = isThirdListChineseLanguage() ? thirdListUrlCn : thirdListUrlEn;
        return thirdListUrl;
    }

    public static boolean isChineseLanguage() {
        return Arrays.asList(CHINESE_LANGUAGE_LIST)
                .contains(Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH));
    }

    private static boolean isThirdListChineseLanguage() {
        return Arrays.asList(CHINESE_LANGUAGE_THIRD_LIST)
                .contains(Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH));
    }

    /**
     * Joins fileDir and filePathName with no separator, lists that asset directory and checks for
     * an exact fileName entry; an IOException yields false.
     */
    private static boolean isFileExist(String fileDir, AssetManager assetManager, String fileName,
            String filePathName) {
        String filePath = fileDir + filePathName;
        boolean isExistFlag = false;
        try {
            List<String> files = Arrays.asList(assetManager.list(filePath));
            isExistFlag = files.contains(fileName);
        } catch (IOException exception) {
            HwLog.e("HtmlUtils", "IOException!");
        }
        return isExistFlag;
    }

    /**
     * Example: zh with no script and country "mo" gives "zh_MO", which normalizes to "en". If the
     * "en" folder holds the file, that match triggers the mapped-country retry with "HK", and the
     * recursive call returns "zh_HK" when that folder has it. Each retry changes the shared
     * localEntry, so later steps see the changed values.
     */
    private static String getAssetFolderName(String fileDir, AssetManager assetManager,
            String fileName, LocalEntry localEntry) {
        String folderName = "";
        String country = localEntry.getCountry();
        String oldCountry = country;
        String country_str = "";
        if (!TextUtils.isEmpty(country)) {
            // The country is uppercased because the supported keys compared next, such as "zh_CN",
            // use uppercase countries.
            country_str = "_" + country.toUpperCase(Locale.ENGLISH);
        }
        String langCountryStr = localEntry.getLanguage() + country_str;
        langCountryStr = getLangCountryString(langCountryStr);

        // The normalized name is tried first, and the raw language code, such as "fr", only when
        // that folder lacks the file.
        if (isFileExist(fileDir, assetManager, fileName, langCountryStr)) {
            folderName = langCountryStr;
        } else if (isFileExist(fileDir, assetManager, fileName, localEntry.getLanguage())) {
            folderName = localEntry.getLanguage();
        } else {
            HwLog.w("HtmlUtils", "getAssetFolderName: using default folderName");
        }

        // Retry with a mapped country, then without country, then with English.
        if (TextUtils.isEmpty(folderName) || folderName.contains("zh") || folderName.contains("my")
                || folderName.contains("en")) {
            // Recursion happens only when the mapped country differs from the current one ignoring
            // case; languages setLocalCountry does not map keep their country, so this step is
            // skipped.
            country = setLocalCountry(localEntry, country);
            if (!oldCountry.equalsIgnoreCase(country)) {
                localEntry.setCountry(country);
                folderName = getAssetFolderName(fileDir, assetManager, fileName, localEntry);
            }
        }

        // Clearing the country is skipped when it already equals what an empty country maps to,
        // for example "us" for Spanish, which maps to "US".
        if (TextUtils.isEmpty(folderName) && !TextUtils.isEmpty(oldCountry)
                && !oldCountry.equalsIgnoreCase(setLocalCountry(localEntry, ""))) {
            localEntry.setCountry("");
            folderName = getAssetFolderName(fileDir, assetManager, fileName, localEntry);
        }

        // The guard keeps an entry that is already English from recursing again.
        if (TextUtils.isEmpty(folderName) && !"en".equals(localEntry.getLanguage())) {
            localEntry.setLanguage("en");
            localEntry.setCountry("");
            folderName = getAssetFolderName(fileDir, assetManager, fileName, localEntry);
        }
        return folderName;
    }

    /**
     * "en", "zh_CN", "zh_HK" and "zh_TW" pass through, codes containing "bo" become "bo_CN" and
     * those containing "ug" become "ug". Everything else, including an empty code, becomes "en",
     * so "fr_FR" gives "en".
     */
    private static String getLangCountryString(String langCountryStr) {
        if (TextUtils.isEmpty(langCountryStr)) {
            langCountryStr = "en";
        } else if (isSupportLanguageTypeOne(langCountryStr)
                || isSupportLanguageTypeMore(langCountryStr)) {
            if (langCountryStr.contains("bo")) {
                langCountryStr = "bo_CN";
            } else if (langCountryStr.contains("ug")) {
                langCountryStr = "ug";
            } else {
                HwLog.i("HtmlUtils", "use support language");
            }
        } else {
            langCountryStr = "en";
        }
        return langCountryStr;
    }

    private static boolean isSupportLanguageTypeMore(String langCountryStr) {
        return langCountryStr.equals("zh_TW") || langCountryStr.contains("bo")
                || langCountryStr.contains("ug");
    }

    private static boolean isSupportLanguageTypeOne(String langCountryStr) {
        return langCountryStr.equals("en") || langCountryStr.equals("zh_CN")
                || langCountryStr.equals("zh_HK");
    }

    /**
     * Returns a country without touching the entry. Spanish maps "GQ" and "PH" to "ES" and any
     * other country to "US", so "mx" gives "US". Portuguese other than "BR" gives "PT". Chinese
     * gives "CN" for the "Hans" script, "HK" for HK or MO, and "TW" otherwise. "my" and "en" with
     * script "Qaag" give "ZG" and "GB". Any other input comes back unchanged.
     */
    private static String setLocalCountry(LocalEntry localEntry, String country) {
        if ("es".equals(localEntry.getLanguage())) {
            country = ("GQ".equalsIgnoreCase(country) || "PH".equalsIgnoreCase(country)) ? "ES"
                    : "US";
        } else if ("pt".equals(localEntry.getLanguage()) && !"BR".equalsIgnoreCase(country)) {
            country = "PT";
        } else if ("zh".equals(localEntry.getLanguage())) {
            if ("Hans".equals(localEntry.getScript())) {
                country = "CN";
            } else if ("HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country)) {
                country = "HK";
            } else {
                country = "TW";
            }
        } else if ("my".equals(localEntry.getLanguage()) && "Qaag".equals(localEntry.getScript())) {
            country = "ZG";
        } else if ("en".equals(localEntry.getLanguage()) && "Qaag".equals(localEntry.getScript())) {
            country = "GB";
        } else {
            HwLog.w("HtmlUtils", "getAssetPath: invalid language, so using default value.");
        }
        return country;
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException exception) {
                HwLog.e("HtmlUtils", "close IOException!");
            }
        }
    }

    /**
     * Returns true at the first network in the CONNECTED state; a null or empty array gives false.
     */
    public static boolean isNetWorkConnected(Context context) {
        if (context == null) {
            HwLog.d("HtmlUtils", "context is null");
            return false;
        }
        ConnectivityManager connectivityManager = context.getSystemService(
                ConnectivityManager.class);
        if (connectivityManager == null) {
            HwLog.d("HtmlUtils", "connectivityManager is null");
            return false;
        }
        NetworkInfo[] networkInfoArray = connectivityManager.getAllNetworkInfo();
        if (networkInfoArray == null || networkInfoArray.length <= 0) {
            return false;
        }
        for (int i = 0; i < networkInfoArray.length; i++) {
            if (networkInfoArray[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Language and country change between retries, while the script, which has no setter, stays as
     * read from the locale.
     */
    private static class LocalEntry {
        private String mLanguage;

        private String mCountry;

        private String mScript;

        LocalEntry(String language, String country, String script) {
            mLanguage = language;
            mCountry = country;
            mScript = script;
        }

        public String getLanguage() {
            return mLanguage;
        }

        public void setLanguage(String language) {
            mLanguage = language;
        }

        public String getCountry() {
            return mCountry;
        }

        public void setCountry(String country) {
            mCountry = country;
        }

        public String getScript() {
            return mScript;
        }
    }
}
