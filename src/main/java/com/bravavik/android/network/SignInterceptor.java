/*
 * OkHttp interceptor that encrypts POST bodies carrying a Salt header, syncs a clock offset from
 * the server, and decrypts responses that carry a Salt header. Both directions derive a
 * 16-character key from SignConfig.secureKey plus the salt, so request and response may use
 * different salts. Signing happens before proceed, time sync reads the raw response headers, and
 * decryption replaces the body last. One shared instance is exposed through getInstance.
 */
package com.bravavik.android.network;

import android.text.TextUtils;
import android.util.Base64;

import com.bravavik.android.core.SignConfig;
import com.bravavik.android.core.TimeProvider;
import com.bravavik.android.utils.CipherUtils;
import com.bravavik.android.utils.HashUtils;
import com.bravavik.android.utils.ParamEncoder;

import java.io.IOException;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class SignInterceptor implements Interceptor {

    private SignInterceptor() {
    }

    /**
     * Only POST requests with a non-empty Salt header are changed; others pass through untouched.
     * The whole body is serialized into memory, encrypted, Base64-encoded and sent with the
     * original content type. The Salt header stays on the request.
     */
    private Request signRequest(Request request) throws IOException {
        if (!"POST".equalsIgnoreCase(request.method())) {
            return request;
        }
        String salt = request.header("Salt");
        if (TextUtils.isEmpty(salt)) {
            return request;
        }
        RequestBody body = request.body();
        Buffer buffer = new Buffer();
        body.writeTo(buffer);

        String signatureKey = buildSaltKey(salt);
        byte[] content = buffer.readByteArray();
        byte[] output = CipherUtils.encrypt(content, signatureKey);
        // Base64.DEFAULT wraps lines and appends a newline, so the encoded body contains line
        // breaks.
        String base64 = Base64.encodeToString(output, Base64.DEFAULT);

        HttpUrl url = request.url();
        // A partner query parameter is added only when the URL lacks one, and is taken from the
        // form body when possible.
        if (TextUtils.isEmpty(url.queryParameter("partner"))) {
            url = url.newBuilder().addQueryParameter("partner", findPartner(body)).build();
        }
        RequestBody wrapBody = RequestBody.create(body.contentType(), base64);
        return request.newBuilder().url(url).post(wrapBody).build();
    }

    public static SignInterceptor getInstance() {
        return instance;
    }

    /**
     * Returns the first non-empty "partner" field of a FormBody, with the name matched
     * case-insensitively. For any other body type, a missing field or an error, it falls back to
     * ParamEncoder.encode(null).
     */
    private String findPartner(RequestBody requestBody) {
        String partner = ParamEncoder.encode(null);
        try {
            if (requestBody instanceof FormBody) {
                FormBody encodedBody = (FormBody) requestBody;
                int count = encodedBody.size();
                for (int i = 0; i < count; i++) {
                    String key = encodedBody.name(i);
                    if ("partner".equalsIgnoreCase(key)) {
                        String original = encodedBody.value(i);
                        if (!TextUtils.isEmpty(original)) {
                            return original;
                        }
                    }
                }
            }
            return partner;
        } catch (Throwable ignore) {
        }
        return partner;
    }

    /**
     * The key is the lower-cased hash of secureKey followed by salt, cut to its first 16
     * characters. A hash shorter than 16 characters would throw here.
     */
    private String buildSaltKey(String salt) {
        String key = String.format(Locale.getDefault(), "%s%s", SignConfig.secureKey, salt);
        key = HashUtils.hash(key);
        key = key.toLowerCase();
        return key.substring(0, 16);
    }

    /**
     * The timestamp header is read as seconds. A missing header defaults to "0", and a non-numeric
     * one throws and is ignored, so neither changes the offset. For example, timestamp 1000 gives
     * 1,000,000 ms, and with a local clock of 999,500 ms the stored diff is +500.
     */
    private void syncServerTime(Response response) {
        try {
            String timestamp = response.header("timestamp", "0");
            long currentTimeSec = Long.valueOf(timestamp);
            if (currentTimeSec > 0) {
                long currentTime = currentTimeSec * 1000;
                long timeDiffer = currentTime - System.currentTimeMillis();
                TimeProvider.getInstance().setTimeDiff(timeDiffer);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Only responses with a non-empty Salt header are decrypted, using that response's own salt.
     * bytes() reads the whole body, which is then replaced by the plaintext with the same content
     * type.
     */
    private Response decryptResponse(Response response) throws IOException {
        String salt = response.header("Salt");
        if (TextUtils.isEmpty(salt)) {
            return response;
        }
        ResponseBody body = response.body();
        byte[] encrypted = Base64.decode(body.bytes(), Base64.DEFAULT);
        String signatureKey = buildSaltKey(salt);
        byte[] decrypted = CipherUtils.decrypt(encrypted, signatureKey);
        ResponseBody wrapBody = ResponseBody.create(body.contentType(), decrypted);
        return response.newBuilder().body(wrapBody).build();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = signRequest(chain.request());
        Response response = chain.proceed(request);
        // Runs for every response, signed or not, and before decryption, since it needs only
        // headers.
        syncServerTime(response);
        return decryptResponse(response);
    }

    private static volatile SignInterceptor instance = new SignInterceptor();
}
