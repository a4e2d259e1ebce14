/*
 * Maps result codes to Chinese user-facing messages: negative codes for network, parsing and
 * empty-data cases, 0 for success, and a few positive server codes.
 */
package com.bravavik.android.stream;

/**
 * 错误消息映射
 */
public final class ErrorMessages {

    public static String getErrorMessage(int code) {
        switch (code) {
            case -3:
                return "数据返回为空";
            case -2:
                return "数据解析异常";
            case -1:
                return "网络异常";
            case 0:
                return "成功";
            case 1:
                return "access_token验证失败";
            case 22:
                return "缺少必要参数";
            case 26:
                return "请求频繁";
            case 999:
                return "服务器错误";
            // Any unlisted code, for example 5, gives the unknown-error text.
            default:
                return "未知错误";
        }
    }
}
