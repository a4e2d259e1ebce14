package com.bravavik.android.provider;

import java.util.Map;

/** Fetches the TNC's config: a GET of url with the given headers, answering the body. */
public interface HttpRequester {
    String request(AppInfoProvider appInfo, String url, Map<String, String> headers) throws Exception;
}
