/*
 * Sends "digg" and "undigg" actions for a group as signed, form-encoded POST requests and turns
 * each JSON reply into a CommentResponse for a Callback2. addDigg and removeDigg differ only in
 * the action string they pass to postAction. postAction builds the parameters with buildParams,
 * enqueues the request and parses the body through parseResponse and parseResult. The caller hears
 * back through onSuccess or onFailure, and a transport error, a server-reported error and a parse
 * failure each end in onFailure. No state is kept between calls, and every request gets its own
 * nonce and timestamp.
 */
package com.bravavik.android.digg;

import android.text.TextUtils;

import com.bravavik.android.callback.RequestCallback;
import com.bravavik.android.client.HttpClientProvider;
import com.bravavik.android.core.EventDispatcher;
import com.bravavik.android.core.SignConfig;
import com.bravavik.android.core.TimeProvider;
import com.bravavik.android.http.BaseRequest;
import com.bravavik.android.http.ApiResponse;
import com.bravavik.android.model.CommentResponse;
import com.bravavik.android.network.ApiRequest;
import com.bravavik.android.stream.Callback2;
import com.bravavik.android.stream.ErrorMessages;
import com.bravavik.android.stream.UrlBuilder;
import com.bravavik.android.utils.HashUtils;
import com.bravavik.android.utils.ParamEncoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DiggApi {
    /**
     * Public entry to the same parsing postAction uses, so other code can turn a reply body into a
     * CommentResponse in the same way.
     */
    public static CommentResponse parseResponse(JSONObject json) {
        CommentResponse response = parseResult(json);
        return response;
    }

    /**
     * The nonce and timestamp are made fresh on each call and signed together with
     * SignConfig.secureKey, so the signature belongs to this one parameter set. The timestamp is
     * in seconds, for example 12345678 ms becomes "12345".
     */
    private static Map<String, String> buildParams(String partner, String action, long groupId) {
        String nonce = HashUtils.generateNonce();
        String timestamp = String.valueOf(TimeProvider.getInstance().getCurrentTime() / 1000);
        String sign = HashUtils.sign(nonce,
                SignConfig.secureKey, timestamp);
        Map<String, String> params = new HashMap<>();
        String sdkVersion = "2.2.1.0";
        params.put("sdk_version", sdkVersion);
        params.put("nonce", nonce);
        params.put("timestamp", timestamp);
        params.put("signature", sign);
        // Only partner is passed through ParamEncoder; the token, group id and action go in as
        // they are, and the token may be null, which a HashMap accepts.
        params.put("partner", ParamEncoder.encode(partner));
        String access_token = EventDispatcher.getInstance().getToken();
        params.put("access_token", access_token);
        params.put("group_id", String.valueOf(groupId));
        params.put("action", action);
        return params;
    }

    public static void removeDigg(String partner, long groupId, final Callback2<CommentResponse> callback) {
        postAction(partner, "undigg", groupId, callback);
    }

    /**
     * The callback may be null, so every path checks it before reporting. Each request also sends
     * a freshly generated Salt header.
     */
    private static void postAction(String partner, String action, long groupId, final Callback2<CommentResponse> callback) {
        ApiRequest request = (ApiRequest) HttpClientProvider.post()
                .url(UrlBuilder.getItemActionUrl())
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Salt", HashUtils.generateSalt());
        request.params(buildParams(partner, action, groupId))
                .enqueueCall(new RequestCallback<String>() {
                    @Override
                    public void onError(BaseRequest _req, int errorCode, String errorMsg, Throwable cause) {
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg, null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseRequest _req, ApiResponse<String> _res) {
                        CommentResponse rsp;
                        try {
                            JSONObject json = new JSONObject(_res.body);
                            rsp = parseResponse(json);
                            // A reply that parses but is not marked successful by CommentResponse
                            // is reported as a failure, and the parsed response goes along so the
                            // caller can read its counts.
                            if (rsp.isSuccess()) {
                                if (callback != null) {
                                    callback.onSuccess(rsp);
                                }
                            } else {
                                //业务错误
                                int code = rsp.getCode();
                                String err = rsp.getMessage();
                                // optString yields "" for a missing "msg", so the check also
                                // covers an absent key and falls back to the message stored for
                                // that code.
                                if (TextUtils.isEmpty(err)) {
                                    err = ErrorMessages.getErrorMessage(code);
                                }
                                if (callback != null) {
                                    callback.onFailure(code, err, rsp);
                                }
                            }
                        } catch (Throwable e) {
                            //client
                            int code = -2;
                            // Code -2 stands for any Throwable in this block. That includes a body
                            // that is not JSON, and also an exception thrown by the caller's own
                            // onSuccess, since that call sits inside the try.
                            String err = ErrorMessages.getErrorMessage(code);
                            rsp = null;
                            if (callback != null) {
                                callback.onFailure(code, err, rsp);
                            }
                        }
                    }
                });

    }

    /**
     * Every field is read with opt*, so missing keys give 0 or "" instead of throwing. For
     * example, {"ret":0} yields code 0, an empty message and digg and bury counts of 0.
     */
    private static CommentResponse parseResult(JSONObject json) {
        CommentResponse rsp = new CommentResponse();
        rsp.setCode(json.optInt("ret"));
        rsp.setMessage(json.optString("msg"));
        rsp.setRequestId(json.optString("req_id"));
        rsp.setActionExist(json.optString("action_exist"));
        rsp.setDiggCount(json.optInt("digg_count"));
        rsp.setBuryCount(json.optInt("bury_count"));
        return rsp;
    }

    /**
     * Same request path as removeDigg, with only the action value changed.
     */
    public static void addDigg(String partner, long groupId, final Callback2<CommentResponse> callback) {
        postAction(partner, "digg", groupId, callback);
    }


}
