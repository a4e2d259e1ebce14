package com.bravavik.android.network;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.dp.proguard.as.t;
import com.bravavik.android.core.SignConfig;
import com.bravavik.android.core.TimeProvider;
import com.bravavik.android.r2.b;
import com.bravavik.android.r2.b0;
import com.bravavik.android.r2.c;
import com.bravavik.android.r2.d;
import com.bravavik.android.r2.u;
import com.bravavik.android.r2.x;
import com.bravavik.android.utils.CipherUtils;
import com.bravavik.android.utils.HashUtils;
import com.bravavik.android.utils.ParamEncoder;

import java.io.IOException;
import java.util.Locale;

public class SignInterceptor implements x {

    private SignInterceptor() {
    }

    private b0 signRequest(b0 request) throws IOException {
        // Only POST requests are signed; every other method passes through untouched.
        if (!"POST".equalsIgnoreCase(request.c())) {
            return request;
        }
        // A request without a non-empty "Salt" header is sent as is, with neither encryption nor
        // partner parameter.
        String salt = request.b("Salt");
        if (TextUtils.isEmpty(salt)) {
            return request;
        }
        b body = request.f();
        // The body is written into a buffer so its raw bytes can be encrypted and replaced.
        com.bravavik.android.q2.c buffer = new com.bravavik.android.q2.c();
        body.d(buffer);

        // The key comes from this request's own salt, so the server needs the same salt to
        // decrypt.
        String signatureKey = buildSaltKey(salt);
        byte[] content = buffer.r();
        byte[] output = CipherUtils.encrypt(content, signatureKey);
        // Base64.DEFAULT wraps lines and ends with a newline; the response side decodes with the
        // same flag.
        String base64 = Base64.encodeToString(output, Base64.DEFAULT);

        t url = request.a();
        // A partner value is added to the URL only when the URL has no non-empty one.
        if (TextUtils.isEmpty(url.q("partner"))) {
            url = url.F().e("partner", findPartner(body)).m();
        }
        // The new body keeps body.e() but carries the Base64 text instead of the plain bytes.
        b wrapBody = body.a(body.e(), base64);
        return request.g().d(url).a(wrapBody).i();
    }

    /**
     * One shared instance, created when the class loads; the constructor is private.
     */
    public static SignInterceptor getInstance() {
        return instance;
    }

    /**
     * Returns the first non-empty "partner" field of a form body, matched case-insensitively, else
     * the ParamEncoder default. Any error also falls back to the default.
     */
    private String findPartner(b requestBody) {
        String partner = ParamEncoder.getPartner(null);
        try {
            if (requestBody instanceof u) {
                u encodedBody = (u) requestBody;
                int count = encodedBody.g();
                for (int i = 0; i < count; i++) {
                    String key = encodedBody.i(i);
                    if ("partner".equalsIgnoreCase(key)) {
                        String original = encodedBody.j(i);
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
     * Example: salt "ab" gives hash(secret + "ab"), lowercased, cut to its first 16 characters. A
     * hash shorter than 16 characters makes substring throw.
     */
    private String buildSaltKey(String salt) {
        String key = String.format(Locale.getDefault(), "%s%s", SignConfig.secureKey, salt);
        key = HashUtils.hash(key);
        key = key.toLowerCase();
        return key.substring(0, 16);
    }

    /**
     * Seconds from the server are scaled to milliseconds. Example: 100 s against a local 98,500 ms
     * stores an offset of +1,500 ms. A missing, zero or non-numeric value leaves the offset
     * unchanged.
     */
    private void syncServerTime(c response) {
        try {
            String timestamp = response.r("timestamp", "0");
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
     * Only responses with their own "Salt" header are decrypted; the key uses that response salt.
     */
    private c decryptResponse(c response) throws IOException {
        String salt = response.q("Salt");
        if (TextUtils.isEmpty(salt)) {
            return response;
        }
        d body = response.z();
        byte[] encrypted = Base64.decode(body.w(), Base64.DEFAULT);
        String signatureKey = buildSaltKey(salt);
        byte[] decrypted = CipherUtils.decrypt(encrypted, signatureKey);
        d wrapBody = d.d(body.p(), decrypted);
        return response.A().d(wrapBody).k();
    }

    @Override
    public c a(x.a_2 chain) throws IOException {
        b0 request = signRequest(chain.a());
        c response = chain.a(request);
        // Time is read from the raw response, before the body is replaced.
        syncServerTime(response);
        return decryptResponse(response);
    }

    private static volatile SignInterceptor instance = new SignInterceptor();
}
