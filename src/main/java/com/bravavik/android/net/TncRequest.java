package com.bravavik.android.net;

import java.net.URL;

/** A request as the TNC sees it: its URL, and the server's address when the URL names it. */
public class TncRequest {
    private final String url;

    public TncRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The host when it is an IPv4 address; a host name gives null (an interceptor sees no socket). */
    public String getIp() {
        try {
            String host = new URL(url).getHost();
            return host.matches("\\d{1,3}(\\.\\d{1,3}){3}") ? host : null;
        } catch (Exception e) {
            return null;
        }
    }
}
