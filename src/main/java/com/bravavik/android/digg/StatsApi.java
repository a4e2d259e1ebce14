/*
 * Asks for a related feed for a group and item pair by POSTing a signed, form-encoded set of
 * partner, token, device and app details, then hands the parsed FeedResponse to a Callback2.
 * queryStats fills the URL template, merges buildStatsParams with fixed device_id, format and
 * count values, enqueues the call and maps the reply the same way DiggApi does. No state is kept,
 * and each call builds a new nonce, timestamp and signature.
 */
package com.bravavik.android.digg;

import android.os.Build;
import android.text.TextUtils;

import com.bravavik.android.callback.RequestCallback;
import com.bravavik.android.client.HttpClientProvider;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.core.EventDispatcher;
import com.bravavik.android.core.SignConfig;
import com.bravavik.android.core.TimeProvider;
import com.bravavik.android.http.BaseRequest;
import com.bravavik.android.http.ApiResponse;
import com.bravavik.android.model.FeedResponse;
import com.bravavik.android.network.ApiRequest;
import com.bravavik.android.player.PlayerFactory;
import com.bravavik.android.stream.Callback2;
import com.bravavik.android.stream.ErrorMessages;
import com.bravavik.android.stream.UrlBuilder;
import com.bravavik.android.utils.AppUtil;
import com.bravavik.android.utils.DeviceInfo;
import com.bravavik.android.utils.HashUtils;
import com.bravavik.android.utils.ParamEncoder;
import com.bravavik.android.utils.StringUtils;
import com.bravavik.android.utils.ViewUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class StatsApi {


    /**
     * The signature is built the same way as in DiggApi's buildParams, from a new nonce, the time
     * in seconds and SignConfig.secureKey. The remaining entries describe the device and app and
     * are read again on every call.
     */
    private static Map<String, String> buildStatsParams(String partner) {
        Map<String, String> params = new HashMap<>();
        String udid = DeviceInfo.getDeviceId();
        String nonce = HashUtils.generateNonce();
        String timestamp = String.valueOf(TimeProvider.getInstance().getCurrentTime() / 1000);
        String sign = HashUtils.sign(nonce,
                SignConfig.secureKey, timestamp);
        String access_token = EventDispatcher.getInstance().getToken();
        String sdkVersion = "2.2.1.0";
        params.put("sdk_version", sdkVersion);
        params.put("vod_version", PlayerFactory.getEngineVersion());
        params.put("signature", sign);
        params.put("timestamp", timestamp);
        params.put("nonce", nonce);
        params.put("partner", ParamEncoder.encode(partner));
        params.put("access_token", access_token);
        params.put("dt", DeviceInfo.getDeviceModel());
        // The platform API level is sent as a decimal string, for example 30 becomes "30".
        params.put("os_api", "" + Build.VERSION.SDK_INT);
        params.put("ac", AppUtil.getAppCode(AdContext.getContext()));
        params.put("uuid", udid);
        params.put("openudid", DeviceInfo.getOpenUdid());
        params.put("imsi", DeviceInfo.getImsi());
        params.put("type", "" + DeviceInfo.getDeviceType(AdContext.getContext()));
        params.put("os", "Android");
        params.put("os_version", DeviceInfo.getOsVersion());
        params.put("device_brand", DeviceInfo.getBrand());
        params.put("clientVersion", StringUtils.getClientVersion());
        // Width and height are joined with "*", so 1080 and 1920 become "1080*1920". The default
        // locale decides how the digits are formatted.
        params.put("resolution", String.format(Locale.getDefault(), "%d*%d", ViewUtils.getScreenWidth(AdContext.getContext()), ViewUtils.getScreenHeight(AdContext.getContext())));

        return params;
    }

    public static void queryStats(String partner, long groupId, long itemId, final Callback2<FeedResponse> callback) {
        // The template from UrlBuilder is filled with groupId and then itemId, so its placeholders
        // must match that order and type.
        String url = String.format(UrlBuilder.getRelatedUrl(), groupId, itemId);
        // The casts keep the chain typed as ApiRequest up to enqueueCall. device_id repeats the
        // value already sent as uuid, and count asks for a fixed "10".
        ApiRequest request = (ApiRequest) HttpClientProvider.post()
                .url(url)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Salt", HashUtils.generateSalt());
        ((ApiRequest) ((ApiRequest) ((ApiRequest) request.params(buildStatsParams(partner))
                .param("device_id", DeviceInfo.getDeviceId()))
                .param("format", "json"))
                .param("count", "10"))
                .enqueueCall(new RequestCallback<String>() {
                    @Override
                    public void onError(BaseRequest _req, int errorCode, String errorMsg, Throwable cause) {
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg, null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseRequest _req, ApiResponse<String> _res) {
                        FeedResponse ad;
                        try {
                            JSONObject json = new JSONObject(_res.body);
                            // Parsing is left to FeedLoader, and a non-success result goes to
                            // onFailure together with the parsed response.
                            ad = FeedLoader.parse(json);
                            if (ad.isSuccess()) {
                                if (callback != null) {
                                    callback.onSuccess(ad);
                                }
                            } else {
                                //业务错误
                                int code = ad.getCode();
                                String err = ad.getMessage();
                                if (TextUtils.isEmpty(err)) {
                                    err = ErrorMessages.getErrorMessage(code);
                                }
                                if (callback != null) {
                                    callback.onFailure(code, err, ad);
                                }
                            }
                        } catch (Throwable e) {
                            //client
                            int code = -2;
                            // Code -2 covers any Throwable here, including an exception thrown by
                            // the caller's onSuccess, since that call sits inside the try.
                            String err = ErrorMessages.getErrorMessage(code);
                            ad = null;
                            if (callback != null) {
                                callback.onFailure(code, err, ad);
                            }
                        }
                    }
                });
    }


}
