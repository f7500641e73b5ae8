/*
 * Builds a MECARD text from contact fields in a Bundle and renders it as a QR code bitmap,
 * optionally with a logo drawn over the centre. encodeQrCodeContents calls generateContents, which
 * copies the Bundle values into a QRCodeContacts and hands it to encode. encode writes each field,
 * through append or appendUpToUnique, into an encoded string and a parallel display string. The
 * encoded string then goes to encodeAsBitmap, which runs the zxing writer with the hints set in
 * the constructor and paints each module black or white; encodeAsBitmapWithLogoBitmap wraps that
 * to add the logo. setIsQrCodeWithWhiteEdge changes encodeAsBitmap's output only for calls made
 * after it.
 */
package com.android.contacts.hwsdk.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.huawei.contacts.standardlib.util.BitmapUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Optional;
import java.util.regex.Pattern;

public class QrCodeEncoder {

    private static final String[] PHONE_KEYS = {"phone", "secondary_phone", "tertiary_phone"};

    private static final String[] EMAIL_KEYS = {"email", "secondary_email", "tertiary_email"};

    /**
     * Matches a single backslash, colon or semicolon and captures it as group 1, so
     * ME_CARD_FIELD_FORMATTER can put a backslash before it.
     */
    private static final Pattern RESERVED_ME_CARD_CHARS = Pattern.compile("([\\\\:;])");

    private static final Pattern NEWLINE = Pattern.compile("\\n");

    private static final Pattern COMMA = Pattern.compile(",");

    private static final Pattern NOT_DIGITS = Pattern.compile("[^0-9]+");

    /**
     * When false, encodeAsBitmap crops the matrix to the set modules via deleteWhite, dropping the
     * margin; true keeps the margin.
     */
    private boolean mIsQrCodeWithWhiteEdge = true;

    /**
     * Filled once in the constructor and passed unchanged to every writer.encode call made by this
     * instance.
     */
    private HashMap<EncodeHintType, Object> hints;

    /**
     * Turns one field value into the text written for it; encode supplies one per field for the
     * display string only.
     */
    interface Formatter {
        String format(String value);
    }

    /**
     * Escapes the MECARD reserved characters, then deletes newlines, so a value cannot end its
     * field or start a new one early. Example: "a;b\nc" becomes "a\;bc".
     */
    private static final Formatter ME_CARD_FIELD_FORMATTER = new Formatter() {
        public String format(String value) {
            return NEWLINE.matcher(RESERVED_ME_CARD_CHARS.matcher(value).replaceAll("\\\\$1"))
                    .replaceAll("");
        }
    };

    public QrCodeEncoder() {
        hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MAX_SIZE, 135);
        hints.put(EncodeHintType.MARGIN, 2);
    }

    /**
     * Encode QrCode Contents
     *
     * @param data data
     * @param logo logo
     * @throws WriterException exception
     */
    public Bitmap encodeQrCodeContents(@NonNull Bundle data, Bitmap logo)
            throws WriterException {
        String contents = generateContents(data);
        Bitmap qrCodeBitmap = null;
        // An empty string means no field had text, so the method returns null and no encoding
        // runs.
        if (!TextUtils.isEmpty(contents)) {
            if (logo == null) {
                qrCodeBitmap = encodeAsBitmap(contents);
            } else {
                qrCodeBitmap = encodeAsBitmapWithLogoBitmap(contents, logo);
            }
        }
        return qrCodeBitmap;
    }

    /**
     * Reads each known key only when present; a missing key leaves "" or no list entry, a key
     * mapped to null yields null, and trim later drops both. Phones and emails keep key order,
     * primary first.
     */
    private String generateContents(Bundle data) {
        String name = "";
        if (data.containsKey("name")) {
            name = data.getString("name");
        }

        String organization = "";
        if (data.containsKey("company")) {
            organization = data.getString("company");
        }

        String address = "";
        if (data.containsKey("postal")) {
            address = data.getString("postal");
        }

        int i;
        Collection<String> phones = new ArrayList<>(PHONE_KEYS.length);
        for (i = 0; i < PHONE_KEYS.length; i++) {
            if (data.containsKey(PHONE_KEYS[i])) {
                phones.add(data.getString(PHONE_KEYS[i]));
            }
        }

        Collection<String> emails = new ArrayList<>(EMAIL_KEYS.length);
        for (i = 0; i < EMAIL_KEYS.length; i++) {
            if (data.containsKey(EMAIL_KEYS[i])) {
                emails.add(data.getString(EMAIL_KEYS[i]));
            }
        }

        String url = "";
        if (data.containsKey("URL_KEY")) {
            url = data.getString("URL_KEY");
        }

        String title = "";
        if (data.containsKey("job_title")) {
            title = data.getString("job_title");
        }

        String note = "";
        if (data.containsKey("NOTE_KEY")) {
            note = data.getString("NOTE_KEY");
        }

        // url is null only when URL_KEY is present with a null value; appendUpToUnique then skips
        // the URL field entirely.
        Collection<String> urls = url == null ? null : Collections.singletonList(url);

        QRCodeContacts qrCodeContacts = new QRCodeContacts()
                .setNames(Collections.singleton(name))
                .setOrganization(organization)
                .setAddresses(Collections.singleton(address))
                .setPhones(phones)
                .setEmails(emails)
                .setUrls(urls)
                .setTitle(title)
                .setNote(note);
        String[] contents = encode(qrCodeContacts);
        // The display string is empty only when no field was appended, in which case contents[0]
        // is just "MECARD:;" and "" is returned instead.
        return contents[1].length() > 0 ? contents[0] : "";
    }

    /**
     * Returns {encoded, display}. The encoded text is "MECARD:" followed by PREFIX:value; pairs
     * and a closing ';', and the display text has one line per written value. The call order below
     * sets the field order in the QR payload.
     */
    private String[] encode(QRCodeContacts contact) {
        StringBuilder newContents = new StringBuilder(100);
        newContents.append("MECARD:");
        StringBuilder newDisplayContents = new StringBuilder(100);

        // The comma-stripping formatter affects only the display line; the encoded N field keeps
        // its commas, escaped only by ME_CARD_FIELD_FORMATTER.
        appendUpToUnique(newContents, newDisplayContents, "N", contact.mNames, new Formatter() {
            public String format(String value) {
                return value == null ? value : COMMA.matcher(value).replaceAll("");
            }
        });
        append(newContents, newDisplayContents, "ORG", contact.mOrganization);
        appendUpToUnique(newContents, newDisplayContents, "ADR", contact.mAddresses, null);
        // Phones are encoded with their trimmed, escaped text; the display line gets
        // PhoneNumberUtils formatting followed by digit stripping, so "+1 23-45" shows as "12345".
        appendUpToUnique(newContents, newDisplayContents, "TEL", contact.mPhones,
                new Formatter() {
                    public String format(String value) {
                        return keepOnlyDigits(PhoneNumberUtils.formatNumber(value));
                    }
                });
        appendUpToUnique(newContents, newDisplayContents, "EMAIL", contact.mEmails, null);
        appendUpToUnique(newContents, newDisplayContents, "URL", contact.mUrls, null);
        append(newContents, newDisplayContents, "TIL", contact.mTitle);
        append(newContents, newDisplayContents, "NOTE", contact.mNote);
        // Closes the record, so the encoded text ends in ";;" after the last field.
        newContents.append(';');
        return new String[]{newContents.toString(), newDisplayContents.toString()};
    }

    /**
     * Removes every run of non-digit characters; null passes through unchanged.
     */
    private static String keepOnlyDigits(String value) {
        return value == null ? value : NOT_DIGITS.matcher(value).replaceAll("");
    }

    /**
     * Writes a single-valued field to both builders; null and whitespace-only values are skipped,
     * so an absent field leaves no "PREFIX:" in the output.
     */
    private static void append(StringBuilder contents, StringBuilder newContents, String prefix,
                               String value) {
        String trimmed = trim(value);
        if (trimmed != null) {
            contents.append(prefix).append(':').append(ME_CARD_FIELD_FORMATTER.format(trimmed))
                    .append(';');
            newContents.append(trimmed).append('\n');
        }
    }

    private static void appendUpToUnique(StringBuilder newContents, StringBuilder newDisplayContents,
                                         String prefix, Iterable<String> values, Formatter innerFormatter) {
        if (values == null) {
            return;
        }
        // N and ADR keep only the first usable value; every other prefix takes all distinct
        // values.
        int max = prefix.equals("N") || prefix.equals("ADR") ? 1 : Integer.MAX_VALUE;
        Collection<String> uniques = new HashSet<>(2);
        int count = 0;
        for (String value : values) {
            String trimmed = trim(value);
            // Duplicates are compared after trimming, so " x " and "x" count once; the comparison
            // is case-sensitive.
            if (trimmed != null && trimmed.length() > 0 && !uniques.contains(trimmed)) {
                newContents.append(prefix).append(':').append(ME_CARD_FIELD_FORMATTER.format(trimmed))
                        .append(';');
                newDisplayContents.append(innerFormatter == null ? trimmed : innerFormatter.format(trimmed))
                        .append('\n');
                count++;
                // The break comes before uniques.add, which does not matter because the loop ends
                // there; with max 1 only the first non-empty value is written.
                if (count == max) {
                    break;
                }
                uniques.add(trimmed);
            }
        }
    }

    /**
     * Holder filled by generateContents through chained setters and read directly by encode; the
     * Iterable fields let single-value and multi-value fields share appendUpToUnique.
     */
    private static class QRCodeContacts {

        private Iterable<String> mNames;

        private String mOrganization;

        private Iterable<String> mAddresses;

        private Iterable<String> mPhones;

        private Iterable<String> mEmails;

        private Iterable<String> mUrls;

        private String mTitle;

        private String mNote;

        private QRCodeContacts setNames(Iterable<String> names) {
            this.mNames = names;
            return this;
        }

        private QRCodeContacts setOrganization(String organization) {
            this.mOrganization = organization;
            return this;
        }

        private QRCodeContacts setAddresses(Iterable<String> addresses) {
            this.mAddresses = addresses;
            return this;
        }

        private QRCodeContacts setPhones(Iterable<String> phones) {
            this.mPhones = phones;
            return this;
        }

        private QRCodeContacts setEmails(Iterable<String> emails) {
            this.mEmails = emails;
            return this;
        }

        private QRCodeContacts setUrls(Iterable<String> urls) {
            this.mUrls = urls;
            return this;
        }

        private QRCodeContacts setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        private QRCodeContacts setNote(String note) {
            this.mNote = note;
            return this;
        }
    }

    /**
     * Scales the logo to 135 by 135 pixels regardless of its aspect ratio (a 270x90 logo uses sx
     * 0.5 and sy 1.5), then draws it centred onto the freshly encoded QR bitmap. With a
     * 440-pixel-wide code, startX is 440/2 - 135/2 = 220 - 67 = 153 in integer arithmetic.
     */
    private Bitmap encodeAsBitmapWithLogoBitmap(String contents,
                                                Bitmap logoBitmap) throws WriterException {
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        Matrix matrix = new Matrix();
        float sx = 135.0F / logoWidth;
        float sy = 135.0F / logoHeight;
        matrix.setScale(sx, sy);
        Bitmap newLogoBitmap = BitmapUtils.createBitmap(logoBitmap, 0,
                0, logoWidth, logoHeight, matrix, false);
        Bitmap bitmap = encodeAsBitmap(contents);
        Canvas canvas = new Canvas(bitmap);
        float startX = bitmap.getWidth() / 2 - newLogoBitmap.getWidth() / 2;
        float startY = bitmap.getHeight() / 2 - newLogoBitmap.getHeight() / 2;
        canvas.translate(startX, startY);
        canvas.drawBitmap(newLogoBitmap, 0, 0, new Paint());
        return bitmap;
    }

    /**
     * Requests a 440 by 440 matrix, but deleteWhite can shrink it, so the bitmap size is taken
     * from the final matrix rather than from the request.
     */
    private Bitmap encodeAsBitmap(String contents) throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = writer.encode(contents, BarcodeFormat.QR_CODE,
                440, 440, hints);
        if (!mIsQrCodeWithWhiteEdge) {
            // An empty Optional, returned when no module is set, leaves the uncropped matrix in
            // use.
            Optional<BitMatrix> op = deleteWhite(result);
            if (op.isPresent()) {
                result = op.get();
            }
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // Row-major ARGB array with index y * width + x, the layout setPixels reads with stride
        // width.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // opaque black for set modules, opaque white otherwise
                pixels[offset + x] = result.get(x, y) ?
                        0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = BitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Takes effect on the next encodeQrCodeContents call; the default, true, keeps the margin.
     */
    public void setIsQrCodeWithWhiteEdge(boolean isQrCodeWithWhiteEdge) {
        mIsQrCodeWithWhiteEdge = isQrCodeWithWhiteEdge;
    }

    /**
     * getEnclosingRectangle gives {left, top, width, height} of the set modules, or null when none
     * is set; the loops copy that window to origin 0,0 of a new matrix.
     */
    private static Optional<BitMatrix> deleteWhite(BitMatrix input) {
        if (input == null) {
            return Optional.empty();
        }
        int[] rec = input.getEnclosingRectangle();
        if (rec == null || rec.length != 4) {
            return Optional.empty();
        }
        int resWidth = rec[2];
        int resHeight = rec[3];
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (input.get(i + rec[0], j + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return Optional.of(resMatrix);
    }

    /**
     * Returns null for null or whitespace-only input, so callers test a single case; otherwise it
     * returns the trimmed text.
     */
    private static String trim(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return !(trimmed.length() == 0) ? trimmed : null;
    }
}
