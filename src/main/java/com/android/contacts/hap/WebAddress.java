package com.android.contacts.hap;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A web address as a user or a server writes it ("example.com/a", "HTTPS://Example.com:8443"),
 * made whole: a scheme (http when none), the host in lower case, the port when it is not the
 * scheme's own, and the path.
 */
public class WebAddress {
    private static final Pattern ADDRESS = Pattern.compile(
            "^(?:([a-zA-Z][a-zA-Z0-9+.-]*)://)?(?:[^@/]*@)?([^:/?#\\s]+)(?::(\\d{1,5}))?([/?#]\\S*)?$");

    private final String mScheme;
    private final String mHost;
    private final int mPort;
    private final String mPath;

    public WebAddress(String address) {
        if (address == null) {
            throw new ParseException("null address");
        }
        Matcher matcher = ADDRESS.matcher(address.trim());
        if (!matcher.matches()) {
            throw new ParseException("bad address");
        }
        String scheme = matcher.group(1);
        mScheme = scheme == null ? "http" : scheme.toLowerCase(Locale.ROOT);
        mHost = matcher.group(2).toLowerCase(Locale.ROOT);
        String port = matcher.group(3);
        mPort = port == null ? -1 : Integer.parseInt(port);
        String path = matcher.group(4);
        mPath = path == null ? "/" : path;
    }

    @Override
    public String toString() {
        boolean isDefaultPort = mPort == -1 || ("http".equals(mScheme) && mPort == 80)
                || ("https".equals(mScheme) && mPort == 443);
        return mScheme + "://" + mHost + (isDefaultPort ? "" : ":" + mPort) + mPath;
    }
}
