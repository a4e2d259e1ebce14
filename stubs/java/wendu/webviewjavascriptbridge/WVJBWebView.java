// Stand-in for the WebViewJavascriptBridge web view (wendux/WebViewJavascriptBridge, JitPack only,
// not served here): an own small replacement with the members the task module calls. The page
// talks to native code through window.WebViewJavascriptBridge (injected when a page has loaded):
// callHandler(name, data, callback) reaches the handler registered here under that name, and its
// answer goes back to the page's callback; native callHandler calls a handler the page registered.
// Messages are JSON: {handlerName, data, callbackId} one way, {responseId, responseData} back.
package wendu.webviewjavascriptbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges a page's JavaScript and native handlers with JSON messages. After each page finishes
 * loading, the injected script defines window.WebViewJavascriptBridge, whose callHandler posts
 * {handlerName, data, callbackId} through the WVJBInterface object. postMessage moves each message
 * to the main thread, where handleMessage either completes a stored native callback by its
 * responseId or runs the registered handler, whose answer returns as {responseId, responseData}.
 * Native callHandler goes the other way through _handleMessageFromNative and keeps its callback
 * under a native_ id until the page answers. When no handler matches a name, nothing is sent back,
 * so the page's callback stays pending.
 */
public class WVJBWebView extends WebView {

    /** A native handler the page calls by name. */
    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    /** The answer of a handler, handed back to its caller. */
    public interface WVJBResponseCallback<T> {
        void onResult(T result);
    }

    /** The name the page reaches the native side under. */
    static final String INTERFACE = "WVJBInterface";

    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var h={},c={},n=0;"
            + "window.WebViewJavascriptBridge={registerHandler:function(a,f){h[a]=f},"
            + "callHandler:function(a,d,f){if(typeof d=='function'){f=d;d=null}var m={handlerName:a};"
            + "if(d!==null&&d!==undefined)m.data=d;if(f){var i='cb_'+(++n);c[i]=f;m.callbackId=i}"
            + INTERFACE + ".postMessage(JSON.stringify(m))},"
            + "_handleMessageFromNative:function(m){if(m.responseId){var f=c[m.responseId];delete c[m.responseId];"
            + "if(f)f(m.responseData)}else{var g=h[m.handlerName];var r=function(d){if(m.callbackId)"
            + INTERFACE + ".postMessage(JSON.stringify({responseId:m.callbackId,responseData:d}))};"
            + "if(g)g(m.data,r);else r()}}};"
            + "var q=window.WVJBCallbacks;delete window.WVJBCallbacks;"
            + "if(q)for(var k=0;k<q.length;k++)q[k](WebViewJavascriptBridge);})();";

    private final Map<String, WVJBHandler<Object, Object>> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback<Object>> responseCallbacks = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long nextCallbackId = 0;

    public WVJBWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(this, INTERFACE);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript(BRIDGE_JS, null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T, R> void registerHandler(String handlerName, WVJBHandler<T, R> handler) {
        if (handlerName == null || handler == null) return;
        handlers.put(handlerName, (WVJBHandler<Object, Object>) (WVJBHandler<?, ?>) handler);
    }

    public void removeHandler(String handlerName) {
        handlers.remove(handlerName);
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null, null);
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    /** Calls the handler the page registered under [handlerName]; its answer goes to [callback]. */
    @SuppressWarnings("unchecked")
    public <T> void callHandler(String handlerName, Object data, WVJBResponseCallback<T> callback) {
        try {
            JSONObject message = new JSONObject().put("handlerName", handlerName);
            if (data != null) message.put("data", data);
            if (callback != null) {
                String id = "native_" + (++nextCallbackId);
                responseCallbacks.put(id, (WVJBResponseCallback<Object>) (WVJBResponseCallback<?>) callback);
                message.put("callbackId", id);
            }
            dispatchToPage(message);
        } catch (Exception e) {
            Log.e("WVJBWebView", "callHandler " + handlerName, e);
        }
    }

    /** A message from the page (the injected script's postMessage); handled on the main thread. */
    @JavascriptInterface
    public void postMessage(final String json) {
        main.post(new Runnable() {
            @Override
            public void run() {
                handleMessage(json);
            }
        });
    }

    private void handleMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            String responseId = message.optString("responseId", "");
            if (!responseId.isEmpty()) {
                WVJBResponseCallback<Object> callback = responseCallbacks.remove(responseId);
                if (callback != null) callback.onResult(message.opt("responseData"));
                return;
            }
            final String callbackId = message.optString("callbackId", "");
            WVJBHandler<Object, Object> handler = handlers.get(message.optString("handlerName"));
            WVJBResponseCallback<Object> answer = new WVJBResponseCallback<Object>() {
                @Override
                public void onResult(Object result) {
                    if (callbackId.isEmpty()) return;
                    try {
                        JSONObject response = new JSONObject().put("responseId", callbackId);
                        if (result != null) response.put("responseData", result);
                        dispatchToPage(response);
                    } catch (Exception e) {
                        Log.e("WVJBWebView", "response", e);
                    }
                }
            };
            if (handler == null) {
                Log.w("WVJBWebView", "no handler " + message.optString("handlerName"));
                return;
            }
            Object data = message.opt("data");
            handler.handler(data == JSONObject.NULL ? null : data, answer);
        } catch (Exception e) {
            Log.e("WVJBWebView", "message " + json, e);
        }
    }

    private void dispatchToPage(final JSONObject message) {
        final String js = "WebViewJavascriptBridge._handleMessageFromNative(" + message + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(js, null);
                }
            });
        }
    }
}
