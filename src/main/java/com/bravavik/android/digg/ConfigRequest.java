/*
 * Registers this device for an access token. It takes FeedLoader's signed fields, drops the access
 * token, adds the device id and posts them to the register url. The JSON answer fills a
 * ConfigResponse, whose tokenInfo exists only when a data object came back. The callback gets
 * onSuccess only when the response reports success and holds a token info; a network error, an
 * unparsable body or a failing code go to onFailure, and with a null callback the answer is
 * dropped.
 */
package com.bravavik.android.digg;

import android.text.TextUtils;

import com.bravavik.android.bean.TokenInfo;
import com.bravavik.android.callback.RequestCallback;
import com.bravavik.android.http.ApiResponse;
import com.bravavik.android.http.BaseRequest;
import com.bravavik.android.model.ConfigResponse;
import com.bravavik.android.stream.Callback2;
import com.bravavik.android.stream.ErrorMessages;
import com.bravavik.android.stream.UrlBuilder;
import com.bravavik.android.utils.DeviceIdHolder;

import org.json.JSONObject;

import java.util.Map;

/** The access-token registration of this device with the content server. */
public class ConfigRequest {
    public static void send(final Callback2<ConfigResponse> callback) {
        Map<String, String> params = FeedLoader.signedParams();
        // The token being asked for is not sent; the nonce, timestamp and signature stay.
        params.remove("access_token");
        String did = DeviceIdHolder.getDid();
        // A missing device id goes as an empty string.
        params.put("did", did == null ? "" : did);
        FeedLoader.signedPost(UrlBuilder.getRegisterUrl(), params)
                .enqueueCall(new RequestCallback<String>() {
                    @Override
                    public void onError(BaseRequest request, int code, String message, Throwable cause) {
                        if (callback != null) callback.onFailure(code, message, null);
                    }

                    @Override
                    public void onSuccess(BaseRequest request, ApiResponse<String> response) {
                        ConfigResponse config = new ConfigResponse();
                        try {
                            JSONObject json = new JSONObject(response.body);
                            config.code = json.optInt("ret");
                            config.message = json.optString("msg");
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                config.did = data.optString("did");
                                config.tokenInfo = new TokenInfo();
                                config.tokenInfo.token = data.optString("access_token");
                                config.tokenInfo.expiresIn = data.optLong("expires_in");
                                config.tokenInfo.userId = data.optString("user_id");
                                config.tokenInfo.userType = data.optInt("user_type");
                            }
                        } catch (Throwable e) {
                            // Any throw while reading the body, such as text that is not JSON,
                            // becomes code -2 with ErrorMessages' text for it.
                            if (callback != null) callback.onFailure(-2, ErrorMessages.getErrorMessage(-2), null);
                            return;
                        }
                        if (callback == null) return;
                        // A success code without a data object still fails here, because tokenInfo
                        // is then null.
                        if (config.isSuccess() && config.tokenInfo != null) {
                            callback.onSuccess(config);
                        } else {
                            // The server's msg wins; with ret 5 and an empty msg, the text comes
                            // from ErrorMessages.getErrorMessage(5).
                            String msg = TextUtils.isEmpty(config.getMessage()) ? ErrorMessages.getErrorMessage(config.getCode()) : config.getMessage();
                            callback.onFailure(config.getCode(), msg, config);
                        }
                    }
                });
    }
}
