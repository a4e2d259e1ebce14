/*
 * Submits a content report as a signed form POST and turns the server's JSON reply into an
 * ActionResponse. submitReport gathers the report fields through buildReportParams and enqueues
 * the request. It then routes the reply body through parseReport, which keeps only ret, msg and
 * req_id. The caller's Callback2 gets onSuccess only when the parsed response reports success, and
 * onFailure for transport errors, server failures and unreadable bodies.
 */
package com.bravavik.android.digg;

import android.text.TextUtils;

import com.bravavik.android.http.BaseRequest;
import com.bravavik.android.http.ApiResponse;
import com.bravavik.android.utils.DeviceInfo;
import com.bravavik.android.utils.HashUtils;
import com.bravavik.android.utils.ParamEncoder;
import com.bravavik.android.client.HttpClientProvider;
import com.bravavik.android.network.ApiRequest;
import com.bravavik.android.callback.RequestCallback;
import com.bravavik.android.core.EventDispatcher;
import com.bravavik.android.core.SignConfig;
import com.bravavik.android.core.TimeProvider;
import com.bravavik.android.stream.Callback2;
import com.bravavik.android.stream.ErrorMessages;
import com.bravavik.android.stream.UrlBuilder;
import com.bravavik.android.model.ActionResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportApi {

    /**
     * Public wrapper over readReportResult, used by submitReport's success handler.
     */
    public static ActionResponse parseReport(JSONObject jsonObject) {
        return readReportResult(jsonObject);
    }

    /**
     * Signs a fresh nonce and the truncated current time with SignConfig.secureKey, then sends
     * nonce, timestamp and signature together so the server can check them. goodsId goes through
     * ParamEncoder into partner. reportType and groupId become decimal strings, e.g. groupId 42
     * becomes "42". content goes into desc and reportForm into report_form unchanged.
     */
    private static Map<String, String> buildReportParams(String goodsId,
                                                         int reportType,
                                                         long groupId,
                                                         String content,
                                                         String reportForm) {
        Map<String, String> params = new HashMap<>();

        String nonce = HashUtils.generateNonce();
        String timeStamp = String.valueOf(TimeProvider.getInstance().getCurrentTime() / 1000);
        String signature;
        signature = HashUtils.sign(nonce, SignConfig.secureKey, timeStamp);

        String accessToken = EventDispatcher.getInstance().getToken();
        // source and platform_id are the same fixed values for every report, and evidence_urls and
        // the identity fields are always empty.
        params.put("source", "2208");
        params.put("report_type", String.valueOf(reportType));
        params.put("group_id", String.valueOf(groupId));
        params.put("content_type", "608");//直接写死
        params.put("report_form", reportForm);
        params.put("desc", content);
        params.put("evidence_urls", "");
        params.put("app_name", "");
        params.put("ouid", "");
        params.put("partner", ParamEncoder.encode(goodsId));
        params.put("user_id", "");
        params.put("access_token", accessToken);
        params.put("platform_id", "1");
        params.put("os_version", DeviceInfo.getOsVersion());
        params.put("channel", "");
        params.put("install_id", DeviceInfo.getInstallId());
        params.put("timestamp", timeStamp);
        params.put("signature", signature);
        params.put("nonce", nonce);

        return params;
    }

    /**
     * Returns immediately; callback may be null and is then skipped in every branch.
     */
    public static void submitReport(String goodsId,
                                    int reportType,
                                    long groupId,
                                    String content,
                                    String reportForm,
                                    final Callback2<ActionResponse> callback) {
        ApiRequest request = (ApiRequest) HttpClientProvider.post().url(UrlBuilder.getReportUrl())
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Salt", HashUtils.generateSalt());

        // Parameters are built per call, so each submission gets its own nonce, timestamp and
        // signature.
        request.params(buildReportParams(goodsId, reportType, groupId, content, reportForm))
                .enqueueCall(new RequestCallback<String>() {
                    @Override
                    public void onError(BaseRequest request, int errCode, String errDesc, Throwable cause) {
                        if (callback != null) {
                            callback.onFailure(errCode, errDesc, null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseRequest request, ApiResponse<String> response) {
                        try {

                            // A body that is not a JSON object throws here and is reported as -2.
                            // On a server failure the parsed response is still given to onFailure,
                            // with an empty msg replaced by the text mapped to ret.
                            ActionResponse result = ReportApi.parseReport(new JSONObject(response.body));
                            if (!result.isSuccess()) {
                                int errCode = result.getRet();
                                String errMsg = result.getMsg();
                                if (TextUtils.isEmpty(errMsg)) {
                                    errMsg = ErrorMessages.getErrorMessage(errCode);
                                }

                                if (callback != null) {
                                    callback.onFailure(errCode, errMsg, result);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }

                        } catch (Throwable e) {
                            // This also catches exceptions thrown by the callback itself, so
                            // onFailure can follow an onSuccess that threw.
                            if (callback != null) {
                                callback.onFailure(-2, ErrorMessages.getErrorMessage(-2), null);

                            }
                        }
                    }
                });
    }

    /**
     * A missing ret reads as 0, and a missing msg or req_id as empty strings; any other fields in
     * the reply are ignored.
     */
    private static ActionResponse readReportResult(JSONObject jsonObject) {
        ActionResponse result = new ActionResponse();
        result.setRet(jsonObject.optInt("ret"));
        result.setMsg(jsonObject.optString("msg"));
        result.setReqId(jsonObject.optString("req_id"));

        return result;
    }
}
