package com.huawei.contacts.appfeature.linkedin.utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * A web address as a user or a server writes it, completed: "www.linkedin.com/in/x" reads as
 * "http://www.linkedin.com/in/x". The scheme and host are lower case, the path starts with "/".
 */
public class WebAddress {
    private final String mScheme;
    private final String mHost;
    private final int mPort;
    private final String mPath;

    /**
     * @throws ParseException when the address has no host or isn't an address
     */
    public WebAddress(String address) throws ParseException {
        if (address == null || address.trim().isEmpty()) {
            throw new ParseException("empty web address");
        }
        String text = address.trim();
        if (!text.contains("://")) {
            text = "http://" + text;
        }
        URI uri;
        try {
            uri = new URI(text);
        } catch (URISyntaxException e) {
            throw new ParseException("bad web address");
        }
        if (uri.getHost() == null) {
            throw new ParseException("web address without a host");
        }
        mScheme = uri.getScheme().toLowerCase(Locale.ROOT);
        mHost = uri.getHost().toLowerCase(Locale.ROOT);
        mPort = uri.getPort();
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        mPath = uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery();
    }

    @Override
    public String toString() {
        String port = mPort == -1 ? "" : ":" + mPort;
        return mScheme + "://" + mHost + port + mPath;
    }
}
