/*
 * Stand-in for the host's contacts provider (authority com.android.contacts), which the phone has and
 * Robolectric lacks: SQLite tables contacts, raw_contacts, data (with mimetypes) and groups, and the
 * URIs of ContactsContract that the app reads: contacts (by id, by lookup key, filter, their data and
 * entities), raw_contacts (and their data), data (phones, emails, their filters), phone_lookup, groups,
 * raw_contact_entities, and the same under profile/. Each raw contact gets a contact of its own (no
 * aggregation); its display name comes from its data as the host picks it. Inserts, queries with
 * selection arguments, updates and deletes run real SQL. Registered by the start's HostProviders.
 * The host's extensions are plain tables: recycle (deleted contacts kept for restoring; group_by=date
 * or delete_package groups its rows), restore_progress, feature (one row: each column a feature key,
 * is_support_recycle "2", log_collect "1"), database_debug_info (when the database was made, whether it
 * was ever corrupted), delete_linkedin_account (drops the LinkedIn account's raw contacts), with the
 * call "recycle_restore"; merge_suggestions lists contacts that
 * share name and number, in groups whose sizes the cursor's extras give under "count"; aggregation
 * exceptions that keep raw contacts together join them into one contact. Data rows also carry the
 * host's presence, status, company, title and privacy columns (empty) and MeeTime's
 * primary_meetime_contact (its contact's chosen row); data queries take the host's group_by and
 * group_concat parameters; the HiCall search (search_type=search_hicall on data/phones/filter) gives
 * the contacts' MeeTime devices and numbers that match the text. The letter search
 * (search_type=search_contacts on contacts/filter) matches typed letters to the starts of the name's
 * words, as written or in pinyin, and tells per row how under "match_info"; the dial pad search
 * (search_type=search_dialer) matches typed digits to names and numbers, then to calls from other numbers.
 * contacts/batch_delete deletes
 * the contacts its "contactsIds" parameter lists. As on the host, each user has contacts of their own: an
 * instance registered for another user ("0@com.android.contacts") keeps a database of its own.
 * display_photo/<file id> is a photo file of its own, read and written as the file it names.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.icu.text.Transliterator;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.DisplayNameSources;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Serves the contacts URIs from one SQLite file. MATCHER maps each URI to a Route, which names the
 * view that reads use, the table that writes use, and the filter the URI itself adds; the caller's
 * selection is added on top. Writes run in a transaction and then notify every URI in TABLE_URIS,
 * and changes to data rows recompute the owning raw contact's display name. Unlike the public
 * provider, the caller_is_syncadapter parameter is never read, so every caller gets the same
 * behaviour as every other caller.
 */
public class ContactsProvider extends ContentProvider {
    private static final String DATA_COLUMNS = "data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, "
            + "data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, "
            + "data13 TEXT, data14 TEXT, data15 BLOB, data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, "
            + "data_sync4 TEXT, primary_meetime_contact INTEGER NOT NULL DEFAULT 0";
    private static final String DATA_NAMES = "d.data1, d.data2, d.data3, d.data4, d.data5, d.data6, d.data7, "
            + "d.data8, d.data9, d.data10, d.data11, d.data12, d.data13, d.data14, d.data15, d.data_sync1, "
            + "d.data_sync2, d.data_sync3, d.data_sync4, d.primary_meetime_contact";
    /** The contact's columns that the data, entity and lookup views carry along. */
    private static final String CONTACT_NAMES = "c.display_name, c.display_name_alt, c.display_name_source, "
            + "c.phonetic_name, c.sort_key, c.sort_key_alt, c.phonebook_label, c.lookup, c.photo_id, "
            + "c.photo_uri, c.photo_thumb_uri, c.starred, c.pinned, c.times_contacted, c.last_time_contacted, "
            + "c.custom_ringtone, c.send_to_voicemail, c.in_visible_group, c.has_phone_number, "
            + "c.name_raw_contact_id, c.contact_last_updated_timestamp";
    /**
     * view_contacts differs from the public provider in several columns. lookup is just the
     * contact id as text, where the public provider builds an encoded lookup key. photo_uri and
     * photo_thumb_uri are always null. in_visible_group is fixed at 1 instead of following group
     * visibility. phonebook_label is only the upper-cased first character of sort_key, not a
     * locale-based index label.
     */
    private static final String[] SCHEMA = {
        "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name_raw_contact_id INTEGER, "
            + "contact_last_updated_timestamp INTEGER)",
        "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, "
            + "account_name TEXT, account_type TEXT, data_set TEXT, sourceid TEXT, version INTEGER NOT NULL "
            + "DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0, aggregation_mode "
            + "INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0, pinned INTEGER NOT NULL DEFAULT 0, "
            + "times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER, custom_ringtone TEXT, "
            + "send_to_voicemail INTEGER NOT NULL DEFAULT 0, display_name TEXT, display_name_alt TEXT, "
            + "display_name_source INTEGER NOT NULL DEFAULT 0, phonetic_name TEXT, phonetic_name_style INTEGER, "
            + "sort_key TEXT, sort_key_alt TEXT, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT, "
            + "is_profile INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE mimetypes (_id INTEGER PRIMARY KEY AUTOINCREMENT, mimetype TEXT NOT NULL UNIQUE)",
        "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, "
            + "mimetype_id INTEGER NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER "
            + "NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0, is_read_only INTEGER NOT NULL "
            + "DEFAULT 0, " + DATA_COLUMNS + ")",
        "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, "
            + "data_set TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL "
            + "DEFAULT 0, title TEXT, title_res INTEGER, res_package TEXT, notes TEXT, system_id TEXT, deleted "
            + "INTEGER NOT NULL DEFAULT 0, group_visible INTEGER NOT NULL DEFAULT 0, should_sync INTEGER NOT "
            + "NULL DEFAULT 1, auto_add INTEGER NOT NULL DEFAULT 0, favorites INTEGER NOT NULL DEFAULT 0, "
            + "group_is_read_only INTEGER NOT NULL DEFAULT 0, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT, "
            + "ringtone TEXT, ringtone_updated_timestamp INTEGER)",
        "CREATE VIEW view_contacts AS SELECT c._id AS _id, c.name_raw_contact_id AS name_raw_contact_id, "
            + "c.contact_last_updated_timestamp AS contact_last_updated_timestamp, r.display_name AS "
            + "display_name, r.display_name_alt AS display_name_alt, r.display_name_source AS "
            + "display_name_source, r.phonetic_name AS phonetic_name, r.phonetic_name_style AS "
            + "phonetic_name_style, r.sort_key AS sort_key, r.sort_key_alt AS sort_key_alt, "
            + "upper(substr(r.sort_key, 1, 1)) AS phonebook_label, upper(substr(r.sort_key_alt, 1, 1)) AS "
            + "phonebook_label_alt, r.starred AS starred, r.pinned AS pinned, r.times_contacted AS "
            + "times_contacted, r.last_time_contacted AS last_time_contacted, r.custom_ringtone AS "
            + "custom_ringtone, r.send_to_voicemail AS send_to_voicemail, r.is_profile AS is_user_profile, "
            + "r.is_profile AS is_profile, CAST(c._id AS TEXT) AS lookup, (SELECT d._id FROM data d JOIN "
            + "mimetypes m ON m._id = d.mimetype_id JOIN raw_contacts pr ON pr._id = d.raw_contact_id WHERE "
            + "pr.contact_id = c._id AND m.mimetype = 'vnd.android.cursor.item/photo' AND d.data15 IS NOT NULL "
            + "LIMIT 1) AS photo_id, NULL AS photo_file_id, NULL AS photo_uri, NULL AS photo_thumb_uri, "
            + "1 AS in_visible_group, 1 AS in_default_directory, EXISTS (SELECT 1 FROM data d JOIN mimetypes m "
            + "ON m._id = d.mimetype_id JOIN raw_contacts pr ON pr._id = d.raw_contact_id WHERE pr.contact_id "
            + "= c._id AND m.mimetype = 'vnd.android.cursor.item/phone_v2') AS has_phone_number "
            + "FROM contacts c JOIN raw_contacts r ON r._id = c.name_raw_contact_id",
        "CREATE VIEW view_raw_contacts AS SELECT r.*, r.display_name AS display_name_primary, "
            + "r.is_profile AS raw_contact_is_user_profile, upper(substr(r.sort_key, 1, 1)) AS "
            + "phonebook_label FROM raw_contacts r",
        "CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id, m.mimetype AS "
            + "mimetype, d.mimetype_id AS mimetype_id, d.is_primary AS is_primary, d.is_super_primary AS "
            + "is_super_primary, d.data_version AS data_version, d.is_read_only AS is_read_only, " + DATA_NAMES
            + ", r.contact_id AS contact_id, "
            + "r.account_name AS account_name, r.account_type AS account_type, r.data_set AS data_set, "
            + "r.sourceid AS sourceid, r.version AS version, r.dirty AS dirty, r.deleted AS deleted, "
            + "r.is_profile AS is_profile, NULL AS contact_presence, NULL AS contact_status, NULL AS company, "
            + "NULL AS title, 0 AS is_private, " + CONTACT_NAMES + " FROM data d JOIN mimetypes m ON m._id = "
            + "d.mimetype_id JOIN raw_contacts r ON r._id = d.raw_contact_id JOIN view_contacts c ON c._id = "
            + "r.contact_id",
        "CREATE VIEW view_entities AS SELECT r._id AS _id, r._id AS raw_contact_id, r.contact_id AS "
            + "contact_id, r.deleted AS deleted, r.account_name AS account_name, r.account_type AS account_type, "
            + "r.data_set AS data_set, r.sourceid AS sourceid, r.version AS version, r.dirty AS dirty, "
            + "r.is_profile AS is_profile, d._id AS data_id, m.mimetype AS mimetype, d.is_primary AS "
            + "is_primary, d.is_super_primary AS is_super_primary, d.data_version AS data_version, "
            + DATA_NAMES + ", " + CONTACT_NAMES + " FROM raw_contacts r JOIN view_contacts c ON c._id = "
            + "r.contact_id LEFT JOIN data d ON d.raw_contact_id = r._id LEFT JOIN mimetypes m ON m._id = "
            + "d.mimetype_id",
        "CREATE VIEW view_phone_lookup AS SELECT contact_id AS _id, contact_id, _id AS data_id, lookup, "
            + "display_name, photo_id, photo_uri, photo_thumb_uri, in_visible_group, has_phone_number, data1 AS "
            + "number, data2 AS type, data3 AS label, data4 AS normalized_number, custom_ringtone, "
            + "send_to_voicemail, starred, times_contacted, last_time_contacted, mimetype, is_profile "
            + "FROM view_data",
        "CREATE TABLE recycle (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, display_name TEXT, "
            + "action INTEGER NOT NULL DEFAULT 0, backup INTEGER NOT NULL DEFAULT 0, delete_time INTEGER, date TEXT, "
            + "deleted INTEGER NOT NULL DEFAULT 0, delete_package TEXT, sync1 TEXT, delete_account TEXT)",
        "CREATE TABLE restore_progress (trid TEXT PRIMARY KEY, status TEXT, total INTEGER, current INTEGER)",
        "CREATE TABLE feature (_id INTEGER PRIMARY KEY, is_support_recycle TEXT, is_support_caas TEXT, log_collect TEXT, "
            + "is_support_meetime_calllog_type TEXT, is_support_meetime_emergency_call TEXT, "
            + "is_support_meetime_detail_tips TEXT)",
        "INSERT INTO feature (is_support_recycle, log_collect) VALUES ('2', '1')",
        "CREATE TABLE database_debug_info (database_time_created TEXT, db_corrupted TEXT)",
        "INSERT INTO database_debug_info VALUES (CAST(strftime('%s', 'now') AS INTEGER) * 1000, '0')",
    };

    private static final int CONTACTS = 1;
    private static final int CONTACTS_ID = 2;
    private static final int CONTACTS_ID_DATA = 3;
    private static final int CONTACTS_ID_ENTITIES = 4;
    private static final int CONTACTS_LOOKUP = 5;
    private static final int CONTACTS_LOOKUP_ID = 6;
    private static final int CONTACTS_FILTER = 7;
    private static final int CONTACTS_LOOKUP_ENTITIES = 8;
    private static final int CONTACTS_LOOKUP_ID_ENTITIES = 9;
    private static final int RAW_CONTACTS = 10;
    private static final int RAW_CONTACTS_ID = 11;
    private static final int RAW_CONTACTS_ID_DATA = 12;
    private static final int RAW_CONTACT_ENTITIES = 13;
    private static final int DATA = 20;
    private static final int DATA_ID = 21;
    private static final int PHONES = 22;
    private static final int PHONES_ID = 23;
    private static final int PHONES_FILTER = 24;
    private static final int EMAILS = 25;
    private static final int EMAILS_ID = 26;
    private static final int EMAILS_FILTER = 27;
    private static final int PHONE_LOOKUP = 30;
    private static final int GROUPS = 40;
    private static final int GROUPS_ID = 41;
    private static final int RECYCLE = 50;
    private static final int RESTORE_PROGRESS = 51;
    private static final int FEATURE = 52;
    private static final int MERGE_SUGGESTIONS = 53;
    private static final int AGGREGATION_EXCEPTIONS = 54;
    private static final int DATABASE_DEBUG_INFO = 55;
    private static final int DELETE_LINKEDIN_ACCOUNT = 56;
    private static final int BATCH_DELETE = 57;
    private static final int DISPLAY_PHOTO_ID = 58;
    /** Profile URIs match as their plain counterparts plus this. */
    private static final int PROFILE = 100;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (String prefix : new String[] {"", "profile/"}) {
            int profile = prefix.isEmpty() ? 0 : PROFILE;
            add(prefix + "contacts", CONTACTS + profile);
            add(prefix + "contacts/#", CONTACTS_ID + profile);
            add(prefix + "contacts/#/data", CONTACTS_ID_DATA + profile);
            add(prefix + "contacts/#/entities", CONTACTS_ID_ENTITIES + profile);
            add(prefix + "contacts/lookup/*", CONTACTS_LOOKUP + profile);
            add(prefix + "contacts/lookup/*/#", CONTACTS_LOOKUP_ID + profile);
            add(prefix + "contacts/lookup/*/entities", CONTACTS_LOOKUP_ENTITIES + profile);
            add(prefix + "contacts/lookup/*/#/entities", CONTACTS_LOOKUP_ID_ENTITIES + profile);
            add(prefix + "contacts/filter", CONTACTS + profile);
            add(prefix + "contacts/filter/*", CONTACTS_FILTER + profile);
            add(prefix + "raw_contacts", RAW_CONTACTS + profile);
            add(prefix + "raw_contacts/#", RAW_CONTACTS_ID + profile);
            add(prefix + "raw_contacts/#/data", RAW_CONTACTS_ID_DATA + profile);
            add(prefix + "raw_contact_entities", RAW_CONTACT_ENTITIES + profile);
            add(prefix + "data", DATA + profile);
            add(prefix + "data/#", DATA_ID + profile);
            add(prefix + "data/phones", PHONES + profile);
            add(prefix + "data/phones/#", PHONES_ID + profile);
            add(prefix + "data/phones/filter", PHONES + profile);
            add(prefix + "data/phones/filter/*", PHONES_FILTER + profile);
            add(prefix + "data/emails", EMAILS + profile);
            add(prefix + "data/emails/#", EMAILS_ID + profile);
            add(prefix + "data/emails/filter", EMAILS + profile);
            add(prefix + "data/emails/filter/*", EMAILS_FILTER + profile);
            add(prefix + "phone_lookup/*", PHONE_LOOKUP + profile);
            add(prefix + "groups", GROUPS + profile);
            add(prefix + "groups/#", GROUPS_ID + profile);
        }
        // The profile's own contact (Profile.CONTENT_URI) and its entities.
        add("profile", CONTACTS + PROFILE);
        add("profile/entities", RAW_CONTACT_ENTITIES + PROFILE);
        add("recycle", RECYCLE);
        add("restore_progress", RESTORE_PROGRESS);
        add("feature", FEATURE);
        add("merge_suggestions", MERGE_SUGGESTIONS);
        add("aggregation_exceptions", AGGREGATION_EXCEPTIONS);
        add("database_debug_info", DATABASE_DEBUG_INFO);
        add("delete_linkedin_account", DELETE_LINKEDIN_ACCOUNT);
        add("contacts/batch_delete", BATCH_DELETE);
        add("display_photo/#", DISPLAY_PHOTO_ID);
    }

    private static void add(String path, int code) {
        MATCHER.addURI(ContactsContract.AUTHORITY, path, code);
    }

    private SQLiteOpenHelper mHelper;
    private Transliterator mPinyin;
    private String mDatabaseName = "contacts2.db";

    /** An instance for another user ("user@authority") keeps that user's contacts in a database of its own. */
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        int at = info == null || info.authority == null ? -1 : info.authority.indexOf('@');
        if (at > 0) {
            mDatabaseName = "user" + info.authority.substring(0, at) + "_contacts2.db";
        }
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), mDatabaseName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : SCHEMA) {
                    db.execSQL(statement);
                }
                // The host's first kinds, in its order: the car dialer reads phones by mimetype_id 5.
                for (String kind : new String[] {Email.CONTENT_ITEM_TYPE, Im.CONTENT_ITEM_TYPE,
                    Nickname.CONTENT_ITEM_TYPE, Organization.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE}) {
                    db.execSQL("INSERT INTO mimetypes (mimetype) VALUES (?)", new Object[] {kind});
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The view a query reads and the row filter (with its arguments) that the URI itself sets. */
    private static final class Route {
        final String view;
        final String table;
        final StringBuilder where = new StringBuilder();
        final List<String> args = new ArrayList<>();

        Route(String view, String table) {
            this.view = view;
            this.table = table;
        }

        Route and(String condition, String... values) {
            where.append(where.length() == 0 ? "" : " AND ").append('(').append(condition).append(')');
            args.addAll(Arrays.asList(values));
            return this;
        }

        String selection(String selection) {
            if (TextUtils.isEmpty(selection)) {
                return where.length() == 0 ? null : where.toString();
            }
            return where.length() == 0 ? selection : where + " AND (" + selection + ")";
        }

        /** " IN (the ids of the rows this route and the selection pick)". */
        String inView(String selection) {
            String where = selection(selection);
            return " IN (SELECT _id FROM " + view + (where == null ? "" : " WHERE " + where) + ")";
        }

        String[] arguments(String[] selectionArgs) {
            List<String> all = new ArrayList<>(args);
            if (selectionArgs != null) {
                all.addAll(Arrays.asList(selectionArgs));
            }
            return all.toArray(new String[0]);
        }
    }

    private static Route writableRoute(Uri uri) {
        Route route = route(uri);
        if (route.table == null) {
            throw new IllegalArgumentException("Read-only URI " + uri);
        }
        return route;
    }

    private static Route route(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        List<String> segments = uri.getPathSegments();
        if (code >= PROFILE) {
            segments = segments.subList(1, segments.size());
        }
        Route route = route(code % PROFILE, segments, uri);
        if (code % PROFILE < RECYCLE && !"groups".equals(route.view)) {
            route.and("is_profile = ?", code >= PROFILE ? "1" : "0");
        }
        return route;
    }

    private static Route route(int code, List<String> segments, Uri uri) {
        String idSegment = segments.isEmpty() ? null : segments.get(segments.size() - 1);
        switch (code) {
            case CONTACTS:
                return new Route("view_contacts", "contacts");
            case CONTACTS_ID:
                return new Route("view_contacts", "contacts").and("_id = ?", idSegment);
            case CONTACTS_ID_DATA:
                return new Route("view_data", "data").and("contact_id = ?", segments.get(1));
            case CONTACTS_ID_ENTITIES:
                return new Route("view_entities", "raw_contacts").and("contact_id = ?", segments.get(1));
            case CONTACTS_LOOKUP:
                return new Route("view_contacts", "contacts").and("lookup = ?", idSegment);
            case CONTACTS_LOOKUP_ID:
                return new Route("view_contacts", "contacts").and("_id = ?", idSegment);
            case CONTACTS_LOOKUP_ENTITIES:
                return new Route("view_entities", "raw_contacts").and(
                        "contact_id IN (SELECT _id FROM view_contacts WHERE lookup = ?)", segments.get(2));
            case CONTACTS_LOOKUP_ID_ENTITIES:
                return new Route("view_entities", "raw_contacts").and("contact_id = ?", segments.get(3));
            case CONTACTS_FILTER:
                // Without search_type, this filter matches the text only against the start of the
                // display name or of a word in it. The public provider searches its name lookup
                // entries instead.
                return new Route("view_contacts", "contacts").and(
                        "display_name LIKE ? || '%' OR display_name LIKE '% ' || ? || '%'", idSegment, idSegment);
            case RAW_CONTACTS:
                return new Route("view_raw_contacts", "raw_contacts");
            case RAW_CONTACTS_ID:
                return new Route("view_raw_contacts", "raw_contacts").and("_id = ?", idSegment);
            case RAW_CONTACTS_ID_DATA:
                return new Route("view_data", "data").and("raw_contact_id = ?", segments.get(1));
            case RAW_CONTACT_ENTITIES:
                return new Route("view_entities", "raw_contacts");
            case DATA:
                return new Route("view_data", "data");
            case DATA_ID:
            case PHONES_ID:
            case EMAILS_ID:
                return new Route("view_data", "data").and("_id = ?", idSegment);
            case PHONES:
                return new Route("view_data", "data").and("mimetype = ?", Phone.CONTENT_ITEM_TYPE);
            case PHONES_FILTER:
                return new Route("view_data", "data").and("mimetype = ?", Phone.CONTENT_ITEM_TYPE).and(
                        "data1 LIKE '%' || ? || '%' OR display_name LIKE ? || '%'", idSegment, idSegment);
            case EMAILS:
                return new Route("view_data", "data").and("mimetype = ?", Email.CONTENT_ITEM_TYPE);
            case EMAILS_FILTER:
                return new Route("view_data", "data").and("mimetype = ?", Email.CONTENT_ITEM_TYPE).and(
                        "data1 LIKE ? || '%' OR display_name LIKE ? || '%'", idSegment, idSegment);
            case PHONE_LOOKUP:
                String sip = uri.getQueryParameter(ContactsContract.PhoneLookup.QUERY_PARAMETER_SIP_ADDRESS);
                return "1".equals(sip) || Boolean.parseBoolean(sip)
                        ? new Route("view_phone_lookup", null).and("mimetype = ?", SipAddress.CONTENT_ITEM_TYPE)
                                .and("number = ?", idSegment)
                        : new Route("view_phone_lookup", null).and("mimetype = ?", Phone.CONTENT_ITEM_TYPE)
                                .and("PHONE_NUMBERS_EQUAL(number, ?)", idSegment);
            case GROUPS:
                return new Route("groups", "groups");
            case GROUPS_ID:
                return new Route("groups", "groups").and("_id = ?", idSegment);
            case RECYCLE:
                return new Route("recycle", "recycle");
            case RESTORE_PROGRESS:
                return new Route("restore_progress", null).and("trid = ?", uri.getQueryParameter("trid"));
            case FEATURE:
                return new Route("feature", "feature");
            case DATABASE_DEBUG_INFO:
                return new Route("database_debug_info", null);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (MATCHER.match(uri) == MERGE_SUGGESTIONS) {
            return mergeSuggestions(projection);
        }
        if (MATCHER.match(uri) == CONTACTS_FILTER && "search_contacts".equals(uri.getQueryParameter("search_type"))) {
            return searchContacts(uri, projection, sortOrder);
        }
        if (MATCHER.match(uri) == CONTACTS_FILTER && "search_dialer".equals(uri.getQueryParameter("search_type"))) {
            return searchDialer(uri, projection);
        }
        Route route = route(uri);
        String limit = uri.getQueryParameter("limit");
        String groupBy = MATCHER.match(uri) == RECYCLE ? uri.getQueryParameter("group_by") : null;
        if (groupBy != null && !"date".equals(groupBy) && !"delete_package".equals(groupBy)) {
            throw new IllegalArgumentException("Unknown group_by " + groupBy);
        }
        if ("view_data".equals(route.view)) {
            // The host groups data rows by its "group_by" expression and joins a column of each
            // group under "group_concat" (the parameter names the column and the separator).
            groupBy = uri.getQueryParameter("group_by");
            String concat = uri.getQueryParameter("group_concat");
            if (concat != null && projection != null) {
                projection = projection.clone();
                for (int i = 0; i < projection.length; i++) {
                    if ("group_concat".equals(projection[i])) {
                        projection[i] = "group_concat(" + concat + ") AS group_concat";
                    }
                }
            }
        }
        if (MATCHER.match(uri) == PHONES_FILTER && "search_hicall".equals(uri.getQueryParameter("search_type"))) {
            return searchHiCall(uri, projection, selection, selectionArgs, groupBy, sortOrder);
        }
        // As on the host, data rows are read under the name "data", which selections may name.
        String view = "view_data".equals(route.view) ? "view_data data" : route.view;
        Cursor cursor = mHelper.getReadableDatabase().query(view, projection, route.selection(selection),
                route.arguments(selectionArgs), groupBy, null, sortOrder, limit);
        cursor.setNotificationUri(getContext().getContentResolver(), notificationUri(route.view, uri));
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri) % PROFILE) {
            case CONTACTS:
            case CONTACTS_FILTER:
                return Contacts.CONTENT_TYPE;
            case CONTACTS_ID:
            case CONTACTS_LOOKUP:
            case CONTACTS_LOOKUP_ID:
                return Contacts.CONTENT_ITEM_TYPE;
            case RAW_CONTACTS:
                return RawContacts.CONTENT_TYPE;
            case RAW_CONTACTS_ID:
                return RawContacts.CONTENT_ITEM_TYPE;
            case PHONES:
            case PHONES_FILTER:
                return Phone.CONTENT_TYPE;
            case EMAILS:
            case EMAILS_FILTER:
                return Email.CONTENT_TYPE;
            case DATA_ID:
            case PHONES_ID:
            case EMAILS_ID:
                try (Cursor cursor = query(uri, new String[] {Data.MIMETYPE}, null, null, null)) {
                    return cursor.moveToFirst() ? cursor.getString(0) : null;
                }
            case GROUPS:
                return Groups.CONTENT_TYPE;
            case GROUPS_ID:
                return Groups.CONTENT_ITEM_TYPE;
            default:
                return Data.CONTENT_TYPE;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = MATCHER.match(uri);
        boolean profile = code >= PROFILE;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        long id;
        Uri base;
        db.beginTransaction();
        try {
            switch (code % PROFILE) {
                case RAW_CONTACTS:
                    row.remove(RawContacts.CONTACT_ID);
                    // Profile raw contacts share the ordinary tables and id sequence, marked only
                    // by is_profile. Their ids are therefore small, unlike the public provider's
                    // profile ids, which start at Profile.MIN_ID. ContactsContract.isProfileId
                    // gives false for them.
                    row.put("is_profile", profile ? 1 : 0);
                    id = db.insertOrThrow("raw_contacts", null, row);
                    ContentValues contact = new ContentValues();
                    contact.put("name_raw_contact_id", id);
                    contact.put("contact_last_updated_timestamp", System.currentTimeMillis());
                    long contactId = db.insertOrThrow("contacts", null, contact);
                    db.execSQL("UPDATE raw_contacts SET contact_id = ? WHERE _id = ?", new Object[] {contactId, id});
                    base = RawContacts.CONTENT_URI;
                    break;
                case RAW_CONTACTS_ID_DATA:
                    row.put(Data.RAW_CONTACT_ID, Long.parseLong(uri.getPathSegments().get(profile ? 2 : 1)));
                    // Fall through: a data row of that raw contact.
                case DATA:
                    toMimetypeId(db, row);
                    id = db.insertOrThrow("data", null, row);
                    updateDisplayName(db, row.getAsLong(Data.RAW_CONTACT_ID));
                    base = Data.CONTENT_URI;
                    break;
                case GROUPS:
                    id = db.insertOrThrow("groups", null, row);
                    base = Groups.CONTENT_URI;
                    break;
                case RECYCLE:
                    id = db.insertOrThrow("recycle", null, row);
                    base = uri;
                    break;
                default:
                    throw new IllegalArgumentException("Insert not supported on " + uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange();
        return ContentUris.withAppendedId(base, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) == AGGREGATION_EXCEPTIONS) {
            return keepTogether(values);
        }
        Route route = writableRoute(uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        String inView = route.inView(selection);
        String[] args = route.arguments(selectionArgs);
        int count;
        db.beginTransaction();
        try {
            // No update here sets dirty or raises version on the rows it changes. The public
            // provider does both for callers that are not sync adapters.
            switch (route.table) {
                case "contacts":
                    // A contact's options live on its raw contacts.
                    count = db.update("raw_contacts", row, "contact_id" + inView, args);
                    break;
                case "data":
                    List<Long> rawIds = ids(db, "SELECT DISTINCT raw_contact_id FROM data WHERE _id" + inView, args);
                    toMimetypeId(db, row);
                    count = db.update("data", row, "_id" + inView, args);
                    for (long rawId : rawIds) {
                        updateDisplayName(db, rawId);
                    }
                    break;
                default:
                    count = db.update(route.table, row, "_id" + inView, args);
                    break;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) == DELETE_LINKEDIN_ACCOUNT) {
            return deleteAccountType("com.android.huawei.social.linkedin");
        }
        if (MATCHER.match(uri) == BATCH_DELETE) {
            return batchDelete(uri.getQueryParameter("contactsIds"));
        }
        Route route = writableRoute(uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String inView = route.inView(selection);
        String[] args = route.arguments(selectionArgs);
        int count;
        db.beginTransaction();
        try {
            switch (route.table) {
                case "contacts":
                    List<Long> contactIds = ids(db, "SELECT _id FROM contacts WHERE _id" + inView, args);
                    for (long contactId : contactIds) {
                        deleteRawContacts(db, ids(db, "SELECT _id FROM raw_contacts WHERE contact_id = ?",
                                new String[] {Long.toString(contactId)}));
                    }
                    count = contactIds.size();
                    break;
                // Deleted raw contacts and their data rows are removed at once. The public
                // provider only sets deleted to 1 for callers that are not sync adapters and keeps
                // the rows until a sync adapter deletes them.
                case "raw_contacts":
                    List<Long> rawIds = ids(db, "SELECT _id FROM raw_contacts WHERE _id" + inView, args);
                    deleteRawContacts(db, rawIds);
                    count = rawIds.size();
                    break;
                case "data":
                    List<Long> owners = ids(db, "SELECT DISTINCT raw_contact_id FROM data WHERE _id" + inView, args);
                    count = db.delete("data", "_id" + inView, args);
                    for (long rawId : owners) {
                        updateDisplayName(db, rawId);
                    }
                    break;
                default:
                    count = db.delete(route.table, "_id" + inView, args);
                    break;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    /** The host's "contacts/batch_delete": deletes the contacts whose ids contactIds lists ("3,7"). */
    private int batchDelete(String contactIds) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (String contactId : TextUtils.split(contactIds == null ? "" : contactIds, ",")) {
                List<Long> rawIds = ids(db, "SELECT _id FROM raw_contacts WHERE contact_id = ?",
                        new String[] {contactId.trim()});
                deleteRawContacts(db, rawIds);
                count += rawIds.isEmpty() ? 0 : 1;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    /**
     * The host's "recycle_restore": takes back the deleted raw contacts of the recycle rows deleted on
     * the date given, or of the raw contact ids given as "5','7'"; the rows leave the recycle list. The
     * restore is done at once: its progress row says status "3" (finished) with the count restored.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"recycle_restore".equals(method) || arg == null) {
            return super.call(method, arg, extras);
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String trid = Long.toString(System.nanoTime());
        int total;
        db.beginTransaction();
        try {
            // Raw contact ids come quoted for an IN list, less its first quote: "5','7'".
            boolean byIds = arg.endsWith("'");
            String[] ids = arg.substring(0, arg.length() - 1).split("','");
            String where = byIds
                    ? "deleted = 0 AND raw_contact_id IN (" + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ")"
                    : "deleted = 0 AND date = ?";
            String[] args = byIds ? ids : new String[] {arg};
            List<Long> rawIds = ids(db, "SELECT raw_contact_id FROM recycle WHERE " + where, args);
            for (long rawId : rawIds) {
                db.execSQL("UPDATE raw_contacts SET deleted = 0 WHERE _id = ?", new Object[] {rawId});
            }
            ContentValues restored = new ContentValues();
            restored.put("deleted", 1);
            total = db.update("recycle", restored, where, args);
            ContentValues progress = new ContentValues();
            progress.put("trid", trid);
            progress.put("status", "3");
            progress.put("total", total);
            progress.put("current", total);
            db.insertOrThrow("restore_progress", null, progress);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange();
        Bundle result = new Bundle();
        result.putString("trid", trid);
        result.putString("status", "3");
        result.putInt("total", total);
        return result;
    }

    /**
     * Contacts that share their name and a phone number, in groups of two or more; the extras give
     * each group's size under "count", in the order of the rows.
     */
    private Cursor mergeSuggestions(String[] projection) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        String duplicates = "SELECT contact_id, display_name, raw_contact_id, data1, photo_id, 0 AS is_private, data4, "
                + "display_name || '|' || ifnull(data4, data1) AS match_key FROM view_data WHERE mimetype = ? "
                + "AND deleted = 0 AND match_key IN (SELECT display_name || '|' || ifnull(data4, data1) FROM view_data "
                + "WHERE mimetype = ? AND deleted = 0 GROUP BY 1 HAVING count(DISTINCT contact_id) > 1) "
                + "GROUP BY contact_id ORDER BY match_key, contact_id";
        String[] args = {Phone.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE};
        String[] columns = projection != null ? projection
                : new String[] {"_id", "display_name", "raw_contact_id", "data1", "photo_id", "is_private", "data4"};
        MatrixCursor result = new MatrixCursor(columns);
        List<Integer> counts = new ArrayList<>();
        String previousKey = null;
        try (Cursor cursor = db.rawQuery(duplicates, args)) {
            while (cursor.moveToNext()) {
                String key = cursor.getString(7);
                if (!key.equals(previousKey)) {
                    counts.add(0);
                    previousKey = key;
                }
                counts.set(counts.size() - 1, counts.get(counts.size() - 1) + 1);
                MatrixCursor.RowBuilder row = result.newRow();
                for (String column : columns) {
                    int index = "_id".equals(column) ? 0 : cursor.getColumnIndex(column);
                    row.add(index < 0 ? null : cursor.getString(index));
                }
            }
        }
        int[] count = new int[counts.size()];
        for (int i = 0; i < count.length; i++) {
            count[i] = counts.get(i);
        }
        Bundle extras = new Bundle();
        extras.putIntArray("count", count);
        result.setExtras(extras);
        return result;
    }

    /**
     * The host's letter search (contacts/filter/<letters>?search_type=search_contacts): the contacts
     * whose name gives each typed word as the starts of consecutive words of the name, e.g. "as" or
     * "al sm" for Alice Smith, or in pinyin "hxf" for a name spelled hua xiao feng. The column
     * "match_info" tells for each typed word how it matched: 40 on the name as written, 32 on its
     * pinyin. has_phone_number=true keeps the contacts with a phone number only; the sort order
     * "pinyin_name" sorts by the spelled name, any other by sort_key.
     */
    private Cursor searchContacts(Uri uri, String[] projection, String sortOrder) {
        String[] typed = uri.getLastPathSegment().trim().toLowerCase(Locale.ROOT).split("\\s+");
        String sql = "SELECT _id AS contact_id, display_name, NULL AS contact_presence, NULL AS contact_status, "
                + "photo_id, photo_thumb_uri, lookup, name_raw_contact_id AS raw_contact_id, sort_key, "
                + "times_contacted, (SELECT data1 FROM view_data d WHERE d.contact_id = c._id AND d.mimetype = ? "
                + "LIMIT 1) AS company, starred, 0 AS is_camcard FROM view_contacts c WHERE is_profile = 0 AND _id IN "
                + "(SELECT contact_id FROM raw_contacts WHERE deleted = 0)"
                + ("true".equals(uri.getQueryParameter("has_phone_number")) ? " AND has_phone_number = 1" : "");
        List<String> columns = new ArrayList<>(Arrays.asList(projection != null ? projection
                : new String[] {"contact_id", "display_name", "raw_contact_id", "sort_key"}));
        columns.add("match_info");
        List<Object[]> rows = new ArrayList<>();
        String[] args = {Organization.CONTENT_ITEM_TYPE};
        try (Cursor cursor = mHelper.getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                StringBuilder matchInfo = new StringBuilder();
                for (String word : typed) {
                    int type = nameMatchType(cursor.getString(1), word, false);
                    if (type == 0) {
                        matchInfo = null;
                        break;
                    }
                    matchInfo.append(matchInfo.length() == 0 ? "" : ",").append(type);
                }
                if (matchInfo != null) {
                    rows.add(row(cursor, columns, matchInfo.toString()));
                }
            }
        }
        boolean byPinyin = "pinyin_name".equals(sortOrder);
        int sortColumn = columns.indexOf(byPinyin ? "display_name" : "sort_key");
        if (sortColumn >= 0) {
            rows.sort((first, second) -> sortKey(first[sortColumn], byPinyin).compareTo(
                    sortKey(second[sortColumn], byPinyin)));
        }
        MatrixCursor result = new MatrixCursor(columns.toArray(new String[0]));
        for (Object[] row : rows) {
            result.addRow(row);
        }
        result.setNotificationUri(getContext().getContentResolver(), Contacts.CONTENT_URI);
        return result;
    }

    /**
     * The host's dial pad search (contacts/filter/<digits>?search_type=search_dialer): first the
     * contacts' phone numbers whose name the typed digits spell on the keypad as the starts of
     * consecutive words (as written, match type 40, or in pinyin, 32) or whose number holds them (48);
     * then the calls from numbers that are no contact's whose number holds them, the latest call of
     * each number, in the places of the call log's columns (_id, number, date, duration, type,
     * countryiso, voicemail_uri, geocoded_location, name, formatted_number, an empty lookup,
     * presentation, normalized_number, features). "match_type" and "match_info" tell how each row matched.
     */
    private Cursor searchDialer(Uri uri, String[] projection) {
        String typed = uri.getLastPathSegment().trim();
        List<String> columns = new ArrayList<>(Arrays.asList(projection != null ? projection
                : new String[] {"_id", "display_name", "data1", "contact_id", "lookup"}));
        columns.add("match_type");
        columns.add("match_info");
        MatrixCursor result = new MatrixCursor(columns.toArray(new String[0]));
        List<String> contactNumbers = new ArrayList<>();
        String sql = "SELECT * FROM view_data WHERE mimetype = ? AND is_profile = 0 AND deleted = 0 "
                + "ORDER BY times_contacted DESC, sort_key";
        try (Cursor cursor = mHelper.getReadableDatabase().rawQuery(sql, new String[] {Phone.CONTENT_ITEM_TYPE})) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                contactNumbers.add(number);
                int type = nameMatchType(name, typed, true);
                if (type == 0 && digitsOf(number).contains(typed)) {
                    type = 48;
                }
                if (type != 0) {
                    result.addRow(row(cursor, columns, type, String.valueOf(type)));
                }
            }
        }
        String[] callColumns = {Calls._ID, Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE, Calls.COUNTRY_ISO,
            Calls.VOICEMAIL_URI, Calls.GEOCODED_LOCATION, Calls.CACHED_NAME, Calls.CACHED_FORMATTED_NUMBER,
            Calls.CACHED_LOOKUP_URI, Calls.NUMBER_PRESENTATION, Calls.CACHED_NORMALIZED_NUMBER, Calls.FEATURES};
        List<String> seen = new ArrayList<>();
        try (Cursor cursor = getContext().getContentResolver().query(Calls.CONTENT_URI, callColumns, null, null,
                Calls.DATE + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (!digitsOf(number).contains(typed) || anyEqual(seen, number) || anyEqual(contactNumbers, number)) {
                    continue;
                }
                seen.add(number);
                Object[] row = new Object[columns.size()];
                for (int i = 0; i < callColumns.length && i < row.length - 2; i++) {
                    row[i] = Calls.CACHED_LOOKUP_URI.equals(callColumns[i]) ? null : cursor.getString(i);
                }
                row[row.length - 2] = 48;
                row[row.length - 1] = "48";
                result.addRow(row);
            }
        }
        result.setNotificationUri(getContext().getContentResolver(), Contacts.CONTENT_URI);
        return result;
    }

    private static boolean anyEqual(List<String> numbers, String number) {
        for (String other : numbers) {
            if (PhoneNumberUtils.compare(other, number)) {
                return true;
            }
        }
        return false;
    }

    private static String digitsOf(String number) {
        return number == null ? "" : number.replaceAll("[^0-9+*#]", "");
    }

    /**
     * A row of the columns: the cursor's values of the same names (null where it has none), then the
     * given last values.
     */
    private static Object[] row(Cursor cursor, List<String> columns, Object... last) {
        Object[] row = new Object[columns.size()];
        for (int i = 0; i < row.length - last.length; i++) {
            int index = cursor.getColumnIndex(columns.get(i));
            row[i] = index < 0 ? null : cursor.getString(index);
        }
        System.arraycopy(last, 0, row, row.length - last.length, last.length);
        return row;
    }

    /**
     * How the typed text gives the starts of consecutive words of the name: 40 as written, 32 in
     * pinyin, 0 not at all; keypad: the text is the digits that spell the words on the dial pad.
     */
    private int nameMatchType(String name, String typed, boolean keypad) {
        for (boolean pinyin : new boolean[] {false, true}) {
            List<String> words = nameWords(name == null ? "" : name, pinyin);
            if (startsOfWords(keypad ? keypadWords(words) : words, typed)) {
                return pinyin ? 32 : 40;
            }
        }
        return 0;
    }

    /** The words as the keys that spell them on the dial pad. */
    private static List<String> keypadWords(List<String> nameWords) {
        List<String> words = new ArrayList<>();
        for (String word : nameWords) {
            StringBuilder keys = new StringBuilder();
            for (char ch : word.toCharArray()) {
                int letter = "abcdefghijklmnopqrstuvwxyz".indexOf(ch);
                if (letter >= 0) {
                    keys.append("22233344455566677778889999".charAt(letter));
                } else if (Character.isDigit(ch)) {
                    keys.append(ch);
                }
            }
            words.add(keys.toString());
        }
        return words;
    }

    /**
     * The host's HiCall search (data/phones/filter/<text>?search_type=search_hicall): the caller's
     * selection, grouping and order run over hwsearch_data, the contacts' rows whose name has a word
     * starting with the text or whose number holds it, as the callers read them: MeeTime devices
     * under mimetype_id 3, phone numbers under 2; data_id is the data row, hw_account_id its data15.
     * The host's match bits (search_result) are not kept, so rows tie on them.
     */
    private Cursor searchHiCall(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String groupBy, String sortOrder) {
        String text = uri.getLastPathSegment();
        String rows = "WITH hwsearch_data AS (SELECT _id, _id AS data_id, contact_id, display_name, display_name_alt, "
                + "photo_id, photo_uri, lookup, sort_key, sort_key_alt, data1, data4, data5, data7, data10, data11, "
                + "data15 AS hw_account_id, CASE mimetype WHEN ? THEN 3 ELSE 2 END AS mimetype_id, "
                + "NULL AS search_result FROM view_data WHERE mimetype IN (?, ?) AND is_profile = 0 AND deleted = 0 "
                + "AND (display_name LIKE ? || '%' OR display_name LIKE '% ' || ? || '%' OR data1 LIKE '%' || ? "
                + "|| '%')) ";
        String device = "vnd.huawei.cursor.item/hicall_device";
        List<String> args = new ArrayList<>(Arrays.asList(device, device, Phone.CONTENT_ITEM_TYPE, text, text, text));
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        Cursor cursor = mHelper.getReadableDatabase().rawQuery(rows + SQLiteQueryBuilder.buildQueryString(false,
                "hwsearch_data", projection, selection, groupBy, null, sortOrder, null), args.toArray(new String[0]));
        cursor.setNotificationUri(getContext().getContentResolver(), Data.CONTENT_URI);
        return cursor;
    }

    private String sortKey(Object value, boolean byPinyin) {
        String key = value == null ? "" : value.toString();
        return byPinyin ? String.join(" ", nameWords(key, true)) : key.toLowerCase(Locale.ROOT);
    }

    /**
     * The words of a name in lower case, split at spaces and dots; with pinyin, each Chinese
     * character is a word of its own, spelled in pinyin.
     */
    private List<String> nameWords(String name, boolean pinyin) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i <= name.length(); i++) {
            char ch = i < name.length() ? name.charAt(i) : ' ';
            boolean han = pinyin && Character.UnicodeScript.of(ch) == Character.UnicodeScript.HAN;
            if (ch == ' ' || ch == '.' || han) {
                if (word.length() > 0) {
                    words.add(word.toString().toLowerCase(Locale.ROOT));
                    word.setLength(0);
                }
                if (han) {
                    words.add(pinyin(ch));
                }
            } else {
                word.append(ch);
            }
        }
        return words;
    }

    private synchronized String pinyin(char ch) {
        if (mPinyin == null) {
            mPinyin = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Lower");
        }
        return mPinyin.transliterate(String.valueOf(ch)).trim();
    }

    /** Whether the typed letters are the starts of consecutive words, from any word on. */
    private static boolean startsOfWords(List<String> words, String typed) {
        for (int first = 0; first < words.size(); first++) {
            if (startsOfWords(words, first, typed, 0)) {
                return true;
            }
        }
        return false;
    }

    private static boolean startsOfWords(List<String> words, int word, String typed, int at) {
        if (at == typed.length()) {
            return true;
        }
        if (word == words.size()) {
            return false;
        }
        String text = words.get(word);
        for (int length = Math.min(text.length(), typed.length() - at); length > 0; length--) {
            if (typed.regionMatches(at, text, 0, length) && startsOfWords(words, word + 1, typed, at + length)) {
                return true;
            }
        }
        return false;
    }

    /** An aggregation exception that keeps two raw contacts together puts the second in the first's contact. */
    private int keepTogether(ContentValues values) {
        Integer type = values.getAsInteger(AggregationExceptions.TYPE);
        // Only TYPE_KEEP_TOGETHER has an effect. TYPE_KEEP_SEPARATE and TYPE_AUTOMATIC change
        // nothing and return 0, since raw contacts are never aggregated here in the first place.
        if (type == null || type != AggregationExceptions.TYPE_KEEP_TOGETHER) {
            return 0;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("UPDATE raw_contacts SET contact_id = (SELECT contact_id FROM raw_contacts WHERE _id = ?) "
                    + "WHERE _id = ?", new Object[] {values.getAsLong(AggregationExceptions.RAW_CONTACT_ID1),
                        values.getAsLong(AggregationExceptions.RAW_CONTACT_ID2)});
            db.delete("contacts", "_id NOT IN (SELECT contact_id FROM raw_contacts)", null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange();
        return 1;
    }

    /** The host's delete_linkedin_account: every raw contact of the account type, the profile's too. */
    private int deleteAccountType(String accountType) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        List<Long> rawIds = ids(db, "SELECT _id FROM raw_contacts WHERE account_type = ?", new String[] {accountType});
        db.beginTransaction();
        try {
            deleteRawContacts(db, rawIds);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (!rawIds.isEmpty()) {
            notifyChange();
        }
        return rawIds.size();
    }

    private static void deleteRawContacts(SQLiteDatabase db, List<Long> rawIds) {
        for (long rawId : rawIds) {
            String[] arg = {Long.toString(rawId)};
            db.delete("data", "raw_contact_id = ?", arg);
            db.delete("raw_contacts", "_id = ?", arg);
        }
        db.delete("contacts", "_id NOT IN (SELECT contact_id FROM raw_contacts)", null);
    }

    private static List<Long> ids(SQLiteDatabase db, String sql, String[] args) {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    /** Replaces the row's mimetype name by the id of its row in mimetypes. */
    private static void toMimetypeId(SQLiteDatabase db, ContentValues row) {
        String mimetype = row.getAsString(Data.MIMETYPE);
        if (mimetype == null) {
            return;
        }
        row.remove(Data.MIMETYPE);
        db.execSQL("INSERT OR IGNORE INTO mimetypes (mimetype) VALUES (?)", new Object[] {mimetype});
        row.put("mimetype_id", DatabaseUtils.longForQuery(db, "SELECT _id FROM mimetypes WHERE mimetype = ?",
                new String[] {mimetype}));
    }

    /**
     * Sets the raw contact's display name from its data, as the host picks it: the structured name,
     * else the nickname, the organisation, a phone number, an email address.
     */
    private static void updateDisplayName(SQLiteDatabase db, Long rawContactId) {
        if (rawContactId == null) {
            return;
        }
        String[] kinds = {StructuredName.CONTENT_ITEM_TYPE, Nickname.CONTENT_ITEM_TYPE,
            Organization.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE};
        int[] sources = {DisplayNameSources.STRUCTURED_NAME, DisplayNameSources.NICKNAME,
            DisplayNameSources.ORGANIZATION, DisplayNameSources.PHONE, DisplayNameSources.EMAIL};
        String name = null;
        String alternative = null;
        String phonetic = null;
        int source = DisplayNameSources.UNDEFINED;
        for (int i = 0; i < kinds.length && name == null; i++) {
            try (Cursor cursor = db.rawQuery("SELECT d.data1, d.data2, d.data3, d.data4, d.data5, d.data6, d.data7, "
                    + "d.data8, d.data9 FROM data d JOIN mimetypes m ON m._id = d.mimetype_id WHERE "
                    + "d.raw_contact_id = ? AND m.mimetype = ? ORDER BY d.is_super_primary DESC, d.is_primary DESC, "
                    + "d._id", new String[] {Long.toString(rawContactId), kinds[i]})) {
                while (name == null && cursor.moveToNext()) {
                    if (i == 0) {
                        String given = join(cursor.getString(4), cursor.getString(1));
                        String family = join(cursor.getString(2), cursor.getString(5));
                        String full = join(cursor.getString(3), join(given, family));
                        name = TextUtils.isEmpty(cursor.getString(0)) ? full : cursor.getString(0);
                        alternative = TextUtils.isEmpty(family) || TextUtils.isEmpty(given) ? name
                                : family + ", " + given;
                        phonetic = join(join(cursor.getString(8), cursor.getString(6)), cursor.getString(7));
                    } else {
                        name = cursor.getString(0);
                    }
                    name = TextUtils.isEmpty(name) ? null : name;
                    source = sources[i];
                }
            }
        }
        // sort_key is the phonetic name if there is one, else the display name as stored. The
        // public provider builds sort keys with its locale's transliteration, for example pinyin
        // for Chinese names.
        db.execSQL("UPDATE raw_contacts SET display_name = ?, display_name_alt = ?, display_name_source = ?, "
                + "phonetic_name = ?, sort_key = ?, sort_key_alt = ? WHERE _id = ?", new Object[] {name,
                    alternative == null ? name : alternative, name == null ? DisplayNameSources.UNDEFINED : source,
                    TextUtils.isEmpty(phonetic) ? null : phonetic, TextUtils.isEmpty(phonetic) ? name : phonetic,
                    alternative == null ? name : alternative, rawContactId});
        db.execSQL("UPDATE contacts SET contact_last_updated_timestamp = ? WHERE _id = (SELECT contact_id FROM "
                + "raw_contacts WHERE _id = ?)", new Object[] {System.currentTimeMillis(), rawContactId});
    }

    private static String join(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return TextUtils.isEmpty(second) ? "" : second;
        }
        return TextUtils.isEmpty(second) ? first : first + " " + second;
    }

    /**
     * The host tells every observer under the authority of a change. Robolectric tells only the
     * observers of a notified URI and of its ancestors, so a change is told on each table's URI, and
     * a cursor watches its own table's (one notice a change).
     */
    private static final Uri[] TABLE_URIS = {Contacts.CONTENT_URI, RawContacts.CONTENT_URI, Data.CONTENT_URI,
        Groups.CONTENT_URI, Profile.CONTENT_URI, Profile.CONTENT_RAW_CONTACTS_URI,
        Uri.withAppendedPath(Profile.CONTENT_URI, Contacts.Data.CONTENT_DIRECTORY)};

    private static Uri notificationUri(String view, Uri uri) {
        boolean profile = MATCHER.match(uri) >= PROFILE;
        switch (view) {
            case "groups":
                return Groups.CONTENT_URI;
            case "view_contacts":
                return profile ? Profile.CONTENT_URI : Contacts.CONTENT_URI;
            case "view_raw_contacts":
                return profile ? Profile.CONTENT_RAW_CONTACTS_URI : RawContacts.CONTENT_URI;
            default:
                return profile ? TABLE_URIS[TABLE_URIS.length - 1] : Data.CONTENT_URI;
        }
    }

    private void notifyChange() {
        for (Uri uri : TABLE_URIS) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }

    /** The photo file display_photo/<file id> names, in the provider's own files. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != DISPLAY_PHOTO_ID) {
            throw new FileNotFoundException(uri.toString());
        }
        File dir = new File(getContext().getFilesDir(), "display_photos");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new FileNotFoundException(dir.toString());
        }
        return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
    }
}
