/*
 * Binds one reflectively found handler method to its handler and runs it for page calls. invoke
 * first fills args from the call's JSON text, matching each @RequestParam name to a key and
 * converting the value to the declared parameter type. It then calls the method, and when the call
 * carried a req_sn it sends any non-void return value back through JsCallBuilder to the handler's
 * WebView. A last parameter marked @ResponseParam or @NotifyParam receives a callback object
 * instead, so the method can answer later, e.g. from a background task. args is rebuilt on each
 * call and kept in a field between parsing and invoking.
 */
package com.lanrera.zxbook.common.hybrid.method;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanrera.zxbook.common.hybrid.HybridDebug;
import com.lanrera.zxbook.common.hybrid.error.HybridArgumentException;
import com.lanrera.zxbook.common.hybrid.error.HybridException;
import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.jscall.JsCallBuilder;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HandlerMethodInfo {
    private static final String TAG = "d";
    private static Gson gson = new Gson();
    private Method method;
    private Object[] args;
    private String host;
    /**
     * "host/method", used as the JavaScript target for results; stays null when either part is
     * empty.
     */
    private String key;
    private BaseUrlHandler handler;

    public HandlerMethodInfo(BaseUrlHandler handler, Method method, String host, String key) {
        this.handler = handler;
        this.method = method;
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(key)) {
            this.key = host + "/" + key;
        }
        this.host = host;
    }

    public void invoke(String params, String resSn) throws HybridException {
        //首先解析参数
        parseParameters(params, resSn);
        //然后调用方法
        try {
            Object returnValue = null;
            // A method with no parameters is invoked without the args array.
            if (args == null || args.length == 0) {
                //调用方法
                returnValue = method.invoke(handler);
            } else {
                //执行方法
                returnValue = method.invoke(handler, args);
            }
            //如果有res_sn,说明需要发送结果，在这里判断是否有返回值和是否需要发送调用结果
            if (!TextUtils.isEmpty(resSn) && method.getReturnType() != void.class) {
                //把结果发送
                sendResult(returnValue, resSn);
            }
        } catch (IllegalAccessException e) {
            // Reflection failures, including exceptions thrown inside the handler method, become
            // HybridException for invokeMethod to print.
            throw new HybridException(e);
        } catch (InvocationTargetException e) {
            throw new HybridException(e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new HybridException(e);
        }
    }

    private void sendResult(Object returnValue, String resSn) {
        ResultObject resultObject = new ResultObject();
        // Booleans are sent as 1 or 0, e.g. true with req_sn "7" sends value 1 and res_sn "7".
        if (returnValue instanceof Boolean) {
            resultObject.setValue(((boolean) returnValue) ? 1 : 0);
        } else {
            resultObject.setValue(returnValue);
        }
        resultObject.setRes_sn(resSn);
        // Reads the handler's WebView at send time, so a late callback uses whatever WebView the
        // handler then holds.
        JsCallBuilder.create("").invoke(key, resultObject, handler.getWebView());
    }

    private void notifyWeb(Object returnValue) {
        ResultObject resultObject = new ResultObject();
        if (returnValue instanceof Boolean) {
            resultObject.setValue(((boolean) returnValue) ? 1 : 0);
        } else {
            resultObject.setValue(returnValue);
        }
        // Notifications carry no res_sn and are addressed by host alone, to the method name
        // notifyWeb.
        JsCallBuilder.create("").setMethodName("notifyWeb").invoke(host, resultObject, handler.getWebView());
    }

    /**
     * 解析参数
     */
    private void parseParameters(String params, String resSn) throws HybridException {

        HybridDebug.logDebug(TAG, "parseParameters = " + params);

        Class<?>[] argumentTypes = method.getParameterTypes();
        Annotation[][] argumentsAnnotations = method.getParameterAnnotations();

        int argumentParsered = 0;
        int argCount = argumentTypes.length;
        args = new Object[argCount];

        // Only the first annotation on the last parameter decides whether it is a callback slot.
        Annotation lastParamAnnotation = argCount > 0 && argumentsAnnotations[argCount - 1].length > 0 ? argumentsAnnotations[argCount - 1][0] : null;
        //如果最后一个参数是ResponseCallback，那么在parseParameter为其赋值
        if (isResponseParam(lastParamAnnotation)) {
            args[argCount - 1] = new ResponseCallback(resSn);
            argumentParsered++;
        } else if (isNotifyParam(lastParamAnnotation)) {
            args[argCount - 1] = new NotifyCallback();
            argumentParsered++;
        }

        // Example: base64ToFile has four parameters; the callback takes slot 3 and slots 0 to 2
        // are parsed from JSON, so callback parameters must come last.
        if (argCount - argumentParsered > 0) {
            try {
                // Gson gives null for null or empty params text, and every annotated parameter
                // then becomes null.
                JsonObject jsonObject = gson.fromJson(params, JsonObject.class);
                //根据参数类型解析对应的参加
                Annotation[] argAnnotations = new Annotation[argCount - argumentParsered];
                for (int i = 0; i < argCount - argumentParsered; i++) {
                    Class<?> argClass = argumentTypes[i];
                    argAnnotations = argumentsAnnotations[i];
                    if (null == argAnnotations || argAnnotations.length == 0) {   //param without annotation
                        // A parameter with no annotation receives the whole raw params text.
                        args[i] = params;
                    } else {
                        //解析每个参数
                        for (Annotation annotation : argAnnotations) {
                            if (null == annotation) {
                                throw new HybridArgumentException("The Annotation Type of the Parameter required!");
                            }
                            Class<? extends Annotation> type = annotation.annotationType();
                            if (type == RequestParam.class) {
                                //解析请求参数
                                String name = ((RequestParam) annotation).value();
                                //根据参数设置param
                                JsonElement element = null;
                                if (jsonObject != null) {
                                    element = jsonObject.get(name);
                                }
                                // A missing key or JSON null gives null, which makes Method.invoke
                                // reject a primitive parameter.
                                if (element == null || element.toString().equals("null")) {
                                    args[i] = null; //无参数，设置为null
                                } else {
                                    // Types outside this chain, such as Character, Byte or other
                                    // classes, leave the slot null.
                                    if (argClass == String.class) {
                                        args[i] = element.getAsString();
                                    } else if (argClass == boolean.class || argClass == Boolean.class) {
                                        args[i] = element.getAsBoolean();
                                    } else if (argClass == JsonObject.class) {
                                        args[i] = element.getAsJsonObject();
                                    } else if (argClass == JsonArray.class) {
                                        args[i] = element.getAsJsonArray();
                                    } else if (argClass == int.class || argClass == Integer.class) {
                                        args[i] = element.getAsInt();
                                    } else if (argClass == long.class || argClass == Long.class) {
                                        args[i] = element.getAsLong();
                                    } else if (argClass == double.class || argClass == Double.class) {
                                        args[i] = element.getAsDouble();
                                    } else if (argClass == short.class || argClass == Short.class) {
                                        args[i] = element.getAsShort();
                                    } else if (argClass == float.class || argClass == Float.class) {
                                        args[i] = element.getAsFloat();
                                    } else if (argClass == char.class) {
                                        args[i] = element.getAsCharacter();
                                    } else if (argClass == byte.class) {
                                        args[i] = element.getAsByte();
                                    }
                                }
                            } else {
                                //不接受或无法解析的参数类型
                                throw new HybridArgumentException("The Annotation Type of the Parameter can't be " + type.getSimpleName());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse or conversion error, e.g. {"flag":"abc"} for an int, is rethrown as
                // one HybridException carrying the raw params text.
                throw new HybridException("params: " + params + " can not is illegal");
            }
        }
    }

    private boolean isResponseParam(Annotation annotation) {
        return annotation != null && annotation.annotationType() == ResponseParam.class;
    }

    private boolean isNotifyParam(Annotation annotation) {
        return annotation != null && annotation.annotationType() == NotifyParam.class;
    }

    /**
     * Keeps the req_sn of the call that created it, so each send, even after the method returned,
     * goes out with that request number; each send call sends again.
     */
    public class ResponseCallback {

        private final String resSn;

        ResponseCallback(String resSn) {
            this.resSn = resSn;
        }

        public void send(Object object) {
            sendResult(object, resSn);
        }
    }


    public class NotifyCallback {
        public void send(Object object) {
            notifyWeb(object);
        }
    }
}
