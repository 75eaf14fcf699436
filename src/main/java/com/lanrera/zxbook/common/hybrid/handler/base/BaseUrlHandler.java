/*
 * Base for objects that answer calls from a WebView page encoded as URLs. handleUrl splits a URL
 * into host, method name, JSON argument text and request number. invokeMethod then finds the
 * public method of that name, requires @HandlerMethod on it, and wraps it in a HandlerMethodInfo
 * cached under "host/method". That object converts the arguments and sends any result back.
 * HandlerRegistry injects the activity, WebView and base URL before calls arrive. mergeRequest
 * runs several non-void handler methods in one background call and returns all their results in
 * one map.
 */
package com.lanrera.zxbook.common.hybrid.handler.base;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.c.a.a.c_2;
import com.lanrera.zxbook.common.hybrid.error.HybridException;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethodInfo;
import com.lanrera.zxbook.common.hybrid.method.RequestParam;
import com.lanrera.zxbook.common.hybrid.method.ResponseParam;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class BaseUrlHandler {

    private static final String TAG = "a";
    /**
     * Resolved methods keyed by "host/method"; a failed lookup stores nothing, so the reflective
     * search repeats on every later call with that name.
     */
    private final HashMap<String, HandlerMethodInfo> handlerCache =
            new LinkedHashMap<String, HandlerMethodInfo>();
    protected WebView webView;
    protected Activity activity;
    protected String baseUrl = "";
    /**
     * Public methods of the concrete class, inherited ones included, filled lazily by
     * initHandlerMethods on the first cache miss.
     */
    private Method[] handlerMethods;


    /**
     * Used as the registry key, while dispatch looks handlers up by URL host, so calls reach this
     * handler only when the host equals this key, the class name unless a subclass overrides it.
     */
    public String getHandlerKey() {
        return getClass().getName();
    }

    /**
     * Handles a call URL of the form scheme://host/method?value=...&req_sn=...
     *
     * @param uri
     */
    public final void handleUrl(Uri uri) {
        String host = uri.getHost();
        // The URL must have at least one path segment; segment 0 names the method.
        String method = uri.getPathSegments().get(0);
        // req_sn is echoed back with the result; without it a non-void return value is not sent.
        String resSn = uri.getQueryParameter("req_sn");
        String params = uri.getQueryParameter("value");
        invokeMethod(host, method, params, resSn);
    }

    /**
     * Returns "" for a null URL or empty name, otherwise the decoded query value, which is null
     * when the parameter is absent.
     */
    protected String getQueryParam(Uri url, String paramName) {
        if (url == null || TextUtils.isEmpty(paramName)) {
            return "";
        }
        return url.getQueryParameter(paramName);
    }


    /*Json转换后的方法参数对象*/
    protected void addMethodParam(JsonObject paramArray, String key, String value) {
        if (paramArray == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        paramArray.addProperty(key, value);
    }

    /**
     * Booleans and chars cannot be null, so only the target and key are checked.
     */
    protected void addMethodParam(JsonObject paramArray, String key, boolean value) {
        if (paramArray == null || TextUtils.isEmpty(key)) {
            return;
        }
        paramArray.addProperty(key, value);
    }

    protected void addMethodParam(JsonObject paramArray, String key, Number value) {
        // A null Number is skipped rather than written as JSON null.
        if (paramArray == null || TextUtils.isEmpty(key) || value == null) {
            return;
        }
        paramArray.addProperty(key, value);
    }

    protected void addMethodParam(JsonObject paramArray, String key, char value) {
        if (paramArray == null || TextUtils.isEmpty(key)) {
            return;
        }
        paramArray.addProperty(key, value);
    }


    /**
     * Lookup and invocation failures are printed and swallowed, so the page gets no reply for an
     * unknown or unannotated method.
     */
    private void invokeMethod(String host, String method, String params, String resSn) {
        String key = host + "/" + method;
        HandlerMethodInfo methodInfo = handlerCache.get(key);

        if (methodInfo == null) {
            // Must run before generateHandlerMethodInfo, which iterates handlerMethods.
            initHandlerMethods();
            try {
                methodInfo = generateHandlerMethodInfo(host, method);
                handlerCache.put(key, methodInfo);
            } catch (HybridException e) {
                e.printStackTrace();
            }
        }

        if (methodInfo != null) {
            try {
                methodInfo.invoke(params, resSn);
            } catch (HybridException e) {
                e.printStackTrace();
            }
        }
    }

    private void initHandlerMethods() {
        if (handlerMethods == null) {
            handlerMethods = getClass().getMethods();
        }
    }

    private HandlerMethodInfo generateHandlerMethodInfo(String host, String method)
            throws HybridException {
        Method matchedMethod = null;
        // The first method getMethods lists with that name is taken whatever its parameters; if it
        // lacks @HandlerMethod, validation throws and no other overload is tried.
        for (Method childMethod : handlerMethods) {
            if (childMethod.getName().equals(method)) {
                validateHandlerMethod(childMethod);
                matchedMethod = childMethod;
                break;
            }
        }
        if (matchedMethod != null) {
            return new HandlerMethodInfo(this, matchedMethod, host, method);
        } else {
            Log.e(TAG, method + " has no defined in native interface");
            throw new HybridException("non method matched");
        }

    }

    private void validateHandlerMethod(Method method) throws HybridException {
        // Only annotated methods are reachable from the page; any other public method, such as the
        // setters below, raises HybridException.
        HandlerMethod methodAnnotation = method.getAnnotation(HandlerMethod.class);
        if (methodAnnotation == null) {
            throw new HybridException(method.getName()
                    + "can't be invoke by Javascript! @HandlerMethod annotation couldn't be found!");
        }
    }


    public WebView getWebView() {
        return webView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Takes a JSON array of {method, args, callbackId} entries and answers once with a map from
     * callbackId to each result's string form; a repeated callbackId keeps the later result.
     */
    @HandlerMethod
    public void mergeRequest(@RequestParam(value = "requestInfo") final JsonArray requestInfo,
                             @ResponseParam final HandlerMethodInfo.ResponseCallback callback) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // TypeToken keeps the generic List<MethodCall> type so Gson builds MethodCall
                // objects from the array.
                Type requestType = new TypeToken<List<MethodCall>>() {
                }.getType();

                Gson gson = new Gson();
                List<MethodCall> methodCalls = gson.fromJson(requestInfo, requestType);
                // A JSON null array gives null from Gson and is answered with null.
                if (methodCalls == null) {
                    callback.send(null);
                } else {
                    HashMap<String, String> results = new HashMap<>();
                    c_2 resolver = new c_2(BaseUrlHandler.this);
                    for (MethodCall methodCall : methodCalls) {
                        // Nested mergeRequest entries are skipped so a merged call cannot run
                        // itself again.
                        if (TextUtils.equals("mergeRequest", methodCall.getMethod())) {
                            continue;
                        }
                        try {
                            String args = methodCall.getArgs();
                            Object[] params;
                            Class<?>[] paramTypes;
                            // With args, a one-String-parameter method is sought and receives the
                            // raw args text unparsed; without args, a no-parameter method is
                            // sought.
                            if (args == null) {
                                paramTypes = new Class[0];
                                params = new Object[0];
                            } else {
                                paramTypes = new Class[]{String.class};
                                params = new Object[]{args};
                            }
                            Method method = resolver.a(methodCall.getMethod(), paramTypes);
                            // Void and unannotated methods are left out of the results, and a null
                            // result maps to "" so its key still appears; e.g. on a
                            // UsageStatsUrlHandler, [{method:"getSessionId",callbackId:"c1"}]
                            // answers {"c1": the session UUID}.
                            if (!void.class.equals(method.getReturnType())
                                    && method.getAnnotation(HandlerMethod.class) != null) {
                                Object result = method.invoke(BaseUrlHandler.this, params);
                                results.put(methodCall.getCallbackId(), result == null ? "" : result.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    callback.send(results);
                }
                return null;
            }
        };
        // The thread-pool executor lets this run beside other AsyncTasks instead of queuing behind
        // them.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lifecycle hooks, empty here: HandlerRegistry calls onStart when a handler is put into it and
     * onDestroy when it is removed or cleared.
     */
    public void onDestroy() {

    }

    public void onStart() {

    }

    private static Class<?>[] generateTypeArray(Object[] args) {
        int length = args == null ? 0 : args.length;

        // for all null parameters, we can only guess it's type be String.
        // And forbidden use this function call overloads method.
        // Because jsonObject has no type info.
        // ex. call setA(Type a) setA(Object a), use null to call setA method is very dangerous!
        Class<?>[] types = new Class<?>[length];
        if (length > 0) {
            for (int i = 0; i < types.length; i++) {
                Object obj = args[i];
                types[i] = obj == null ? String.class : obj.getClass();
            }
        }
        return types;
    }

    /**
     * Gson fills these fields by reflection from JSON keys of the same names, so renaming a field
     * changes the JSON an entry must use.
     */
    private static class MethodCall {
        //调用的方法名
        private String method = null;
        //参数
        private String args = null;
        //回调id,在合并请求时有用
        private String callbackId = null;

        public String getMethod() {
            return method;
        }

        public String getArgs() {
            return args;
        }

        public String getCallbackId() {
            return callbackId;
        }
    }
}
