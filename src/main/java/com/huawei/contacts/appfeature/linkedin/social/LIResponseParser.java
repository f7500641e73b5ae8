/*
 * Turns the JSON responses from LinkedIn calls into contact data: the member's own profile,
 * batches of connections, single or keyed contacts, email and phone handles, paging totals and
 * last-modified times. Each public entry point first goes through getResponseData, which accepts
 * only a status 200 and re-parses the nested responseData text into an object. The per-field
 * helpers then fill a shared Contact in a fixed order, so the social id is read before the URN and
 * profile URL are built from it. Parse failures are logged and turned into null or partial results
 * instead of being thrown.
 */
package com.huawei.contacts.appfeature.linkedin.social;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.contacts.appfeature.linkedin.R;
import com.huawei.contacts.appfeature.linkedin.utils.HwLog;
import com.huawei.contacts.appfeature.linkedin.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LIResponseParser {
    private static final String TAG = "LIResponseParser";
    /**
     * Only this status value lets getResponseData return data; any other StatusCode makes every
     * entry point see no data.
     */
    static final int RESPONSE_OK = 200;

    /**
     * Prepended to a bare social id to form the URN, e.g. id "abc" gives "urn:li:person:abc".
     */
    private static final String PEOPLE_URN_PREFIX = "urn:li:person:";
    /**
     * The single %s is filled with the social id by String.format after the base URL from
     * resources is prepended.
     */
    private static final String PUBLIC_PROFILE_URL_PATH = "chatin/nc/huawei/%s?integration=huawei";

    // Const variable for the locale string when get the country and language
    private static final int END_INDEX = 5;

    // Initialize a constant capacity for one.
    private static final int INIT_CAPACITY_ONE = 1;

    /**
     * Matched case-insensitively against a connection's "type" when choosing which handle field to
     * read and which Contact field to fill.
     */
    static final String CONTACTS_TYPE_PHONE_NUMBER = "PHONE";
    static final String CONTACTS_TYPE_EMAIL = "EMAIL";
    /**
     * A social id equal to this value, in any case, makes isContactValid drop the contact from
     * batch results.
     */
    static final String PRIVATE_CONTACT_ID = "private";

    /**
     * Holds one parsed person; fields are package-private and filled directly by the parser
     * helpers, and any field the response lacks stays null, 0 or false.
     */
    public static class Contact {
        String firstName;
        String lastName;
        String email;
        String phoneNumber;
        String profileUrl;
        Uri photoFileUri;
        String photoUrl;
        long rawContactId;
        String company;
        String positionTitle;
        String socialId;
        long lastModified;
        String linkedInUrn;
        // indicate if this is the user's own profile.
        boolean isProfile = false;

        /**
         * Lists every field except rawContactId, so the output includes email and phone number.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("firstName:").append(firstName).append(',');
            sb.append("lastName:").append(lastName).append(',');
            sb.append("email:").append(email).append(',');
            sb.append("phoneNumber:").append(phoneNumber).append(',');
            sb.append("profileUrl:").append(profileUrl).append(',');
            sb.append("photoFileUri:").append(photoFileUri).append(',');
            sb.append("photoUrl:").append(photoUrl).append(',');
            sb.append("company:").append(company).append(',');
            sb.append("positionTitle:").append(positionTitle).append(',');
            sb.append("socialId:").append(socialId).append(',');
            sb.append("lastModified:").append(lastModified).append(',');
            sb.append("linkedInUrn:").append(linkedInUrn).append(',');
            sb.append("isProfile:").append(isProfile);
            return sb.toString();
        }

        private boolean isEmptyInform() {
            return TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName);
        }

        private boolean isEmptyAdressAndTitle() {
            return TextUtils.isEmpty(company) && TextUtils.isEmpty(positionTitle);
        }

        /**
         * check the contact's information is empty or not
         *
         * @return true if the contact is empty,the empty contact must include empty
         *         name,email,phone,photo,company and title
         */
        public boolean isEmpty() {
            // All name, email, phone, photo URL, company and title fields must be empty for true;
            // socialId, profileUrl, photoFileUri, URN and lastModified are ignored, so a contact
            // with only an id still counts as empty.
            boolean result = true;
            result = result && isEmptyInform();
            result = result && TextUtils.isEmpty(email);
            result = result && TextUtils.isEmpty(phoneNumber);
            result = result && TextUtils.isEmpty(photoUrl);
            result = result && isEmptyAdressAndTitle();
            return result;
        }
    }

    /**
     * Pairs a social id with one email address or phone number plus the type string that says
     * which of the two it is.
     */
    public static class ConnectionInfo {
        String socialId;
        String connection;
        String type;

        public ConnectionInfo(String id, String connectin, String type) {
            this.socialId = id;
            this.connection = connectin;
            this.type = type;
        }
    }

    /**
     * parse json from response and return member user's profile
     *
     * @param jsonResult the json returned by server
     * @return the returned contact's data,null if request failed or any other
     *         wrong
     */
    static Contact parseUserProfile(JSONObject jsonResult, Context context) {
        // Stays null when the input is null or getResponseData rejects it, so callers must
        // null-check.
        Contact contact = null;
        if (jsonResult != null) {
            if (HwLog.HWFLOW) {
                HwLog.i(TAG, "parseUserProfile");
            }
            // get the data field in jsonResult
            JSONObject data = getResponseData(jsonResult);
            if (data != null) {
                contact = new Contact();
                // Only this path sets isProfile; contacts from parseContactData keep false.
                contact.isProfile = true;
                // The id must be read first because the profile URL and URN built next both skip
                // themselves when socialId is empty.
                parseSocialIdToContact(data, contact);
                parsePublicProfileUrl2Contact(contact, context);
                setUrnFromId(contact);
                parseName2Contact(data, contact);
                parseLastModifiedToContact(data, contact);
                parseHeadline2Contact(data, contact);
                parsePictureInfo2Contact(data, contact, context);
            }
        }
        return contact;
    }

    /**
     * parse responseData from LinkedIn server's retuened json data
     *
     * @param jsonResult the json which returned by server
     * @return the jsonObject from responseData field
     */
    private static JSONObject getResponseData(JSONObject jsonResult) {
        // Returns null for a null input, a missing or non-200 StatusCode, a missing responseData,
        // or responseData text that does not parse as an object.
        JSONObject obj = null;
        if (jsonResult != null) {
            try {
                if (jsonResult.has("StatusCode")) {
                    int responseCode = jsonResult.getInt("StatusCode");
                    HwLog.i(TAG, "StatusCode=" + responseCode);
                    if (RESPONSE_OK == responseCode && jsonResult.has("responseData")) {
                        // responseData is read as a string and parsed again, so it may arrive as
                        // JSON text rather than a nested object.
                        obj = new JSONObject(jsonResult.getString("responseData"));
                    }
                }
            } catch (JSONException ex) {
                HwLog.e(TAG, "getResponseData, JSONException");
            }
        }
        return obj;
    }

    /**
     * Leaves socialId unchanged when "id" is absent; a JSONException is logged, not thrown.
     */
    private static void parseSocialIdToContact(JSONObject jsonData, Contact contact) {
        try {
            if (jsonData.has("id")) {
                contact.socialId = jsonData.getString("id");
            }
        } catch (JSONException ex) {
            HwLog.e(TAG, "parseSocialIdToContact, JSONException");
        }
    }

    /**
     * With no social id the URN stays null rather than becoming a bare prefix.
     */
    private static void setUrnFromId(Contact contact) {
        if (!TextUtils.isEmpty(contact.socialId)) {
            contact.linkedInUrn = PEOPLE_URN_PREFIX + contact.socialId;
        }
    }

    /**
     * Each name part is an object of localized strings; a part with no key matching the locale
     * ends up null.
     */
    private static void parseName2Contact(JSONObject jsonData, Contact contact) {
        try {
            if (jsonData.has("firstName")) {
                contact.firstName = getLocalizedValue(jsonData.getJSONObject("firstName"));
            }
            if (jsonData.has("lastName")) {
                contact.lastName = getLocalizedValue(jsonData.getJSONObject("lastName"));
            }
        } catch (JSONException ex) {
            HwLog.e(TAG, "parseName2Contact, JSONException");
        }
    }

    /**
     * Get local supported value from LinkedIn returns data. LinkedIn supports
     * various languages, and the data is combined with country code and
     * language code, such as "locale": { "country": "US", "language": "en" }
     *
     * @param valueObject the localized value object
     * @return the local supported string value
     */
    private static String getLocalizedValue(JSONObject valueObject) {
        // The result depends on the device default locale at call time, so the same response can
        // give different names on different devices.
        final String localeName = Locale.getDefault().toString();
        // Keeps at most the first five characters of the locale string, e.g. "en_US_POSIX" becomes
        // "en_US" and "fr" stays "fr", so it matches "language_COUNTRY" keys.
        final String cc = localeName.substring(0, Math.min(END_INDEX, localeName.length()));
        String nc = "";
        String ret = null;
        try {
            if (valueObject.has("preferredLocale")) {
                JSONObject locale = valueObject.getJSONObject("preferredLocale");
                // Builds the member's preferred locale in the same "language_COUNTRY" form, e.g.
                // language "en" and country "US" give "en_US".
                nc += locale.getString("language") + "_" + locale.getString("country");
            }
            if (valueObject.has("localized")) {
                JSONObject localizedObject = valueObject.getJSONObject("localized");
                Iterator<String> keys = localizedObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A device-locale match ends the search at once, while a preferred-locale
                    // match is only kept and can still be replaced by a later device-locale key;
                    // so the device locale wins, then the preferred locale, otherwise null.
                    if (key.equals(cc)) {
                        ret = localizedObject.getString(key);
                        break;
                    } else if (key.equals(nc)) {
                        ret = localizedObject.getString(key);
                    }
                }
            }
        } catch (JSONException e) {
            // A failure partway through keeps whatever value was already matched.
            HwLog.e(TAG, "getLocalizedValue, JSONException");
        }
        return ret;
    }

    private static void parseLastModifiedToContact(JSONObject jsonData, Contact contact) {
        try {
            if (jsonData.has("lastModified")) {
                // lastModified stays 0 when absent, which parseUserProfile and parseContactData
                // pass on unchanged.
                contact.lastModified = jsonData.getLong("lastModified");
            }
        } catch (JSONException ex) {
            HwLog.e(TAG, "parseLastModifiedToContact, JSONException");
        }
    }

    private static void parseHeadline2Contact(JSONObject jsonData, Contact contact) {
        try {
            if (jsonData.has("headline")) {
                // The localized headline goes into company, and positionTitle is set to an empty
                // string, not null, whenever a headline exists.
                contact.company = getLocalizedValue(jsonData.getJSONObject("headline"));
                contact.positionTitle = "";
            }
        } catch (JSONException ex) {
            HwLog.e(TAG, "parseHeadline2Contact,JSONException");
        }
    }

    /**
     * Walks profilePicture → "displayImage~" → elements, and each missing level is logged by
     * hasTag and leaves photoUrl untouched.
     */
    private static void parsePictureInfo2Contact(JSONObject jsonData, Contact contact,
            Context context) {
        if (hasTag(jsonData, "profilePicture")) {
            try {
                JSONObject pictureElement = jsonData.getJSONObject("profilePicture");
                if (hasTag(pictureElement, "displayImage~")) {
                    JSONObject displayImageObject = pictureElement.getJSONObject("displayImage~");
                    if (hasTag(displayImageObject, "elements")) {
                        JSONArray elementsObjects = displayImageObject.getJSONArray("elements");

                        // Starting at 0 means elements whose width is missing or 0 are never
                        // chosen.
                        int maxSize = 0;
                        String imageUrl = null;
                        int count = elementsObjects.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject element = elementsObjects.getJSONObject(i);
                            if (hasTag(element, "data") && hasTag(element, "identifiers")) {
                                int size = getPictureSize(element);
                                // Strictly greater keeps the first of equal widths, e.g. widths
                                // 100, 200, 200 pick the second element's URL.
                                if (size > maxSize) {
                                    maxSize = size;
                                    imageUrl = getPictureUrl(element);
                                }
                            }
                        }
                        // Assigned after the loop, so a JSONException inside it leaves photoUrl as
                        // it was; when no element qualifies, null is written here.
                        contact.photoUrl = imageUrl;
                    }
                }
            } catch (JSONException ex) {
                HwLog.e(TAG, "parsePictureInfo2Contact, JSONException");
            }
        }
    }

    /**
     * Reads data → StillImage object → storageSize → width and returns 0 for any missing level; a
     * level that exists but is not an object throws to the caller.
     */
    private static int getPictureSize(JSONObject element) throws JSONException {
        int size = 0;
        JSONObject imageData = element.getJSONObject("data");
        String value = "com.linkedin.digitalmedia.mediaartifact.StillImage";
        if (hasTag(imageData, value)) {
            JSONObject storageSize = imageData.getJSONObject(value);
            if (hasTag(storageSize, "storageSize")) {
                JSONObject width = storageSize.getJSONObject("storageSize");

                if (hasTag(width, "width")) {
                    size = width.getInt("width");
                }
            }
        }
        return size;
    }

    /**
     * Takes the first identifier entry that has an "identifier" key and returns "" if none does,
     * so the widest image can still yield an empty URL.
     */
    private static String getPictureUrl(JSONObject element) throws JSONException {
        String url = "";
        JSONArray identifiers = element.getJSONArray("identifiers");
        int count = identifiers.length();
        for (int i = 0; i < count; i++) {
            JSONObject identifier = identifiers.getJSONObject(i);
            if (hasTag(identifier, "identifier")) {
                url = identifier.getString("identifier");
                break;
            }
        }
        return url;
    }

    /**
     * Every miss is logged at error level, including optional tags, so missing fields show up as
     * log noise rather than failures.
     */
    private static boolean hasTag(JSONObject jsonObject, String tag) {
        if (jsonObject.has(tag)) {
            return true;
        } else {
            HwLog.e(TAG, "hasTag, tag does not exist:" + tag);
            return false;
        }
    }

    /**
     * Needs both a social id and a context; otherwise profileUrl stays null.
     */
    private static void parsePublicProfileUrl2Contact(Contact contact, Context context) {
        if (!TextUtils.isEmpty(contact.socialId) && context != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(NetWorkUtil.getUrl(context, R.string.url_https_linkedin_home));
            sb.append(PUBLIC_PROFILE_URL_PATH);
            // The whole built string is the format pattern, so the path's %s receives the social
            // id.
            contact.profileUrl = String.format(sb.toString(), contact.socialId);
        }
    }

    /**
     * Get LinkedIn friends connections from response.
     *
     * @param jsonResult json from http request's response
     * @return List<ConnectionInfo> null if the response is invalid, or an empty
     *         list when there is no any connections
     */
    static List<ConnectionInfo> getConnectionsInfo(JSONObject jsonResult) {
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "getConnectionsInfo");
        }
        // Returned as null when the response is rejected or has no "elements", which is distinct
        // from an empty list for a response with zero elements.
        List<ConnectionInfo> connections = null;
        JSONObject data = getResponseData(jsonResult);
        if (data != null && data.has("elements")) {
            try {
                // Like responseData, "elements" is read as text and parsed again into an array.
                JSONArray elements = new JSONArray(data.getString("elements"));
                int count = elements.length();
                connections = new ArrayList<ConnectionInfo>(count);
                for (int i = 0; i < count; i++) {
                    String socialId = "";
                    String type = "";

                    JSONObject element = elements.getJSONObject(i);
                    if (element.has("member")) {
                        String memeberUrn = element.getString("member");
                        if (!TextUtils.isEmpty(memeberUrn)) {
                            // Takes the text after the last colon, e.g. "urn:li:person:abc" gives
                            // "abc"; with no colon lastIndexOf gives -1, so the whole string is
                            // used.
                            socialId = memeberUrn.substring(memeberUrn.lastIndexOf(':') + 1);
                        }
                    }

                    if (element.has("type")) {
                        type = element.getString("type");
                    }

                    // Elements without "handle~", or with a type other than EMAIL or PHONE, are
                    // skipped and add nothing.
                    if (element.has("handle~")) {
                        JSONObject handle = element.getJSONObject("handle~");
                        if (CONTACTS_TYPE_EMAIL.equalsIgnoreCase(type)) {
                            connections.add(new ConnectionInfo(socialId, handle
                                    .getString("emailAddress"), type));
                        } else if (CONTACTS_TYPE_PHONE_NUMBER.equalsIgnoreCase(type)) {
                            connections.add(new ConnectionInfo(
                                    socialId,
                                    handle.getJSONObject("phoneNumber").getString("number"), type));
                        }
                    }
                }
            } catch (JSONException e) {
                // The list is not reset here, so entries parsed before a bad element are still
                // returned.
                HwLog.e(TAG, "getConnectionsInfo, parse json error.");
            }
        }
        return connections;
    }

    /**
     * get count from paging in response data
     *
     * @param jsonResult json result return by LinkedIn
     * @return the count number ,or -1 if error occurred
     */
    static int getCountFromResponseData(JSONObject jsonResult) {
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "getCountFromResponseData");
        }
        // -1 means the response was rejected or lacked paging.total, so it can be told apart from
        // a real total of 0.
        int count = -1;
        JSONObject data = getResponseData(jsonResult);
        if (data != null) {
            try {
                if (data.has("paging")) {
                    // paging is parsed again from its string form, the same way responseData is.
                    JSONObject paging = new JSONObject(data.getString("paging"));
                    if (paging.has("total")) {
                        count = paging.getInt("total");
                    }
                }
            } catch (JSONException eJSONException) {
                HwLog.e(TAG, "getCountFromResponseData, JSONException");
            }
        }
        return count;
    }

    /**
     * parse jsonResult to get a list of Contact for batch get
     *
     * @param jsonResult json result return by LinkedIn
     * @param context The application context
     * @return the returned contacts, null if the response is invalid or parsing failed
     */
    static List<Contact> parseContacts(JSONObject jsonResult, Context context) {
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "parseContacts");
        }
        List<Contact> contacts = null;
        if (jsonResult != null && context != null) {
            JSONObject data = getResponseData(jsonResult);
            if (data != null) {
                try {
                    // getJSONArray throws when "elements" is missing, which sends control to the
                    // catch and a null result.
                    JSONArray elements = data.getJSONArray("elements");
                    int count = elements.length();
                    contacts = new ArrayList<Contact>(count);
                    for (int i = 0; i < count; i++) {
                        parseContactFromElement(elements.getJSONObject(i), contacts, context);
                    }
                } catch (JSONException eJSONException) {
                    HwLog.e(TAG, "parseContacts,json parse error:JSONException");
                    // Any parse error discards the contacts already gathered, so callers get all
                    // or nothing.
                    contacts = null;
                }
            }
        }
        return contacts;
    }

    private static void parseContactFromElement(JSONObject element, List<Contact> contacts,
            Context context) throws JSONException {
        // Elements without a "to~" object are skipped silently, so the list can be shorter than
        // the element count.
        if (element != null && element.has("to~")) {
            Contact contactTemp = new Contact();
            JSONObject data = element.getJSONObject("to~");
            parseContactData(contactTemp, data, context);
            // Contacts without a usable social id are dropped here, after all their fields have
            // been parsed.
            if (isContactValid(contactTemp)) {
                contacts.add(contactTemp);
            }
        }
    }

    /**
     * Parse contact data
     */
    private static void parseContactData(Contact contact, JSONObject data, Context context) {
        // Runs the same field steps as parseUserProfile except isProfile, which stays false; each
        // step catches its own JSONException, so one bad field does not stop the others.
        if (contact != null && data != null) {
            parseSocialIdToContact(data, contact);
            setUrnFromId(contact);
            parsePublicProfileUrl2Contact(contact, context);
            parseName2Contact(data, contact);
            parseLastModifiedToContact(data, contact);
            parseHeadline2Contact(data, contact);
            parsePictureInfo2Contact(data, contact, context);
        }
    }

    private static boolean isContactValid(Contact contact) {
        // Rejects a null contact, an empty id, or an id equal to PRIVATE_CONTACT_ID in any case.
        return contact != null &&!TextUtils.isEmpty(contact.socialId)&&
        !PRIVATE_CONTACT_ID.equalsIgnoreCase(contact.socialId);
    }

    /**
     * Parse one contact from response
     */
    public static Contact parseOneContact(JSONObject response, Context context) {
        // Unlike the batch path, the result is not validated, so it may have no social id or be
        // the private placeholder.
        Contact contact = null;
        JSONObject data = getResponseData(response);
        if (data != null && context != null) {
            contact = new Contact();
            parseContactData(contact, data, context);
        }
        return contact;
    }

    /**
     * parse jsonResult to get a map of contacts
     */
    static Map<String, Long> parseLastUpdateContacts(JSONObject jsonResult) {
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "parseLastUpdateContacts");
        }
        // Maps social id to lastModified; a repeated id keeps the value of its last element.
        Map<String, Long> contactsMap = null;
        JSONObject data = getResponseData(jsonResult);
        if (data != null && data.has("elements")) {
            try {
                JSONArray elementsArray = new JSONArray(data.getString("elements"));
                int count = elementsArray.length();
                contactsMap = new HashMap<String, Long>(count);
                for (int i = 0; i < count; i++) {
                    JSONObject element = elementsArray.getJSONObject(i);

                    // Elements without "to~" are skipped; others are handed to
                    // parseLastUpdateElement, which handles its own errors.
                    if (element.has("to~")) {
                        parseLastUpdateElement(element, contactsMap);
                    }
                }
            } catch (JSONException e) {
                HwLog.e(TAG, "parseLastUpdateContacts JSONException");
                // Only a failure outside the per-element step, such as bad elements text, discards
                // the whole map.
                contactsMap = null;
            }
        }
        return contactsMap;
    }

    /**
     * parse element with make linkedin id ,last updated time,and put them into
     * hash map
     */
    private static void parseLastUpdateElement(JSONObject element, Map<String, Long> contactsMap) {
        // An element whose "to~" lacks "id" or "lastModified" is logged and skipped, so one bad
        // entry does not stop the batch.
        try {
            JSONObject underlyJSONObject = element.getJSONObject("to~");
            String socialId = underlyJSONObject.getString("id");
            long lastModified = underlyJSONObject.getLong("lastModified");
            contactsMap.put(socialId, lastModified);
        } catch (JSONException e) {
            HwLog.e(TAG, "parseLastUpdateElement parse error");
        }
    }

    public static String getProfileUrlFromEmailQuery(JSONObject response, Context context) {
        final String methodName = "getProfileUrlFromEmailQuery";
        HwLog.d(TAG, methodName);
        String profileUrl = null;
        JSONObject data = getResponseData(response);
        if (data != null && context != null) {
            try {
                if (data.has("elements")) {
                    JSONArray elements = data.getJSONArray("elements");
                    // Only the first element is used; any further matches in the response are
                    // ignored.
                    if (elements.length() > 0) {
                        JSONObject one = elements.getJSONObject(0);
                        if (one.has("member")) {
                            String urn = one.getString("member");
                            if (!TextUtils.isEmpty(urn)) {
                                int index = urn.lastIndexOf(':');
                                // Requires a colon with at least one character after it, e.g.
                                // "urn:li:person:" gives index + 1 == length and the result stays
                                // null.
                                if (-1 != index && index + 1 < urn.length()) {
                                    String socialId = urn.substring(index + 1);
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(NetWorkUtil.getUrl(context,
                                            R.string.url_https_linkedin_home));
                                    sb.append(PUBLIC_PROFILE_URL_PATH);
                                    // Builds the same URL form as parsePublicProfileUrl2Contact,
                                    // but from the member URN instead of a parsed contact.
                                    profileUrl = String.format(sb.toString(), socialId);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                HwLog.e(TAG, methodName + ",JSONException");
            }
        }
        return profileUrl;
    }

    static List<Contact> parseIndicatedContacts(JSONObject jsonResult, Context context) {
        if (HwLog.HWFLOW) {
            HwLog.i(TAG, "parseIndicatedContacts");
        }
        List<Contact> contacts = null;
        JSONObject data = getResponseData(jsonResult);
        if (data != null && context != null) {
            // The list is created before "results" is checked, so a response without "results"
            // returns an empty list, not null.
            contacts = new ArrayList<Contact>(INIT_CAPACITY_ONE);
            if (data.has("results")) {
                try {
                    // "results" is an object whose keys are iterated; each value is parsed as one
                    // contact.
                    data = data.getJSONObject("results");
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Contact contact = new Contact();
                        JSONObject elem = data.getJSONObject(key);
                        parseContactData(contact, elem, context);
                        // Every entry is added without isContactValid, so empty or private
                        // contacts can appear here.
                        contacts.add(contact);
                    }
                } catch (JSONException e) {
                    HwLog.e(TAG, "parseIndicatedContacts JSONException");
                    // A JSONException drops all contacts parsed so far and returns null.
                    contacts = null;
                }
            }
        }
        return contacts;
    }
}
