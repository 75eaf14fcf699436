/*
 * Sends log output to a remote log server. While it is active and a websocket is open, each event
 * is formatted like a file log line and sent over the socket. Enabling also uploads a copy of
 * every local .txt log file as a multipart POST. Independently of that switch, events at the wtf
 * level are posted to an error endpoint, at most five times for the life of the instance. The
 * on/off state is saved in preferences under "web_log_trigger", so setClient can turn it back on.
 */
package com.lanrera.zxbook.common.log;

import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.network.HeaderInterceptor;
import com.lanrera.zxbook.common.network.NetworkConfig;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.common.utils.FileUtils;
import com.lanrera.zxbook.common.utils.PreferenceUtils;
import com.lanrera.zxbook.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class WebLogHandler implements LogSink {
    /**
     * enable sets this before the socket opens. log sends only when both this is set and a socket
     * is present.
     */
    private boolean active;
    private SimpleDateFormat dateFormat;
    private int pid;
    private int tid;
    private String packageName;
    //打印的剩余限额
    private int printQuota = 5;
    /**
     * Built lazily for error reports and reused. Uploads and websocket connections each build a
     * fresh client.
     */
    private OkHttpClient httpClient;
    /**
     * Static, and read by newHttpClient for the header interceptor, so a client built before
     * setClient gets the value held at that time.
     */
    private static NetworkConfig client;
    /**
     * Created eagerly when the class loads; Logger.init registers this one instance.
     */
    private static WebLogHandler instance = new WebLogHandler();

    /**
     * Stores the config and then restores the saved switch: when the preference is true, enable
     * runs again, with its upload, connection and toast.
     */
    public void setClient(NetworkConfig client) {
        WebLogHandler.client = client;
        if (PreferenceUtils.getBoolean("web_log_trigger")) {
            enable();
        }
    }

    public static WebLogHandler getInstance() {
        return instance;
    }

    /**
     * Set only in the onOpen callback, so events logged between enable and the socket opening are
     * not sent.
     */
    private WebSocket webSocket;

    private WebLogHandler() {

    }

    public void enable() {
        // A second enable while already active only shows a toast.
        if (!active) {
            active = true;
            uploadLogFiles();
            // A new connection is made only when no socket is held; resetState clears it on close
            // or failure, so a later enable reconnects.
            if (webSocket == null) {
                connectWebSocket();
            }
            ToastUtils.showShort("开启网络日志");
            PreferenceUtils.setBoolean("web_log_trigger", true);
        } else {
            ToastUtils.showShort("已开启网络日志");
        }
    }

    private void uploadLogFiles() {
        // Uses FileLogHandler's directory if it has been resolved, otherwise the same "logs"
        // folder under the external files directory.
        File logFileDir = FileLogHandler.getLogDir();
        if (logFileDir == null) {
            File externalFilesDir = AppContext.getContext().getExternalFilesDir(null);
            if (externalFilesDir == null) {
                Log.e("WebLogHandler", "externalFilesDir == null");
                return;
            }
            logFileDir = new File(externalFilesDir, "logs");
        }
        if (!logFileDir.exists()) {
            if (!logFileDir.mkdirs()) {
                return;
            }
        }
        File[] files = logFileDir.listFiles();
        OkHttpClient uploadClient = newHttpClient();
        for (File logFile : files) {
            if (logFile == null) {
                continue;
            }
            // Skips files that are not .txt, as well as earlier copies whose names start with
            // "upload". Example: "<day>.txt" is copied to "upload<day>.txt" and that copy is sent.
            if (logFile.getName().endsWith(".txt") && !logFile.getName().startsWith("upload")) {
                String fileName = logFile.getName();
                String uploadFilePath = logFileDir.getAbsolutePath() + File.separator + "upload" + fileName;
                File uploadFile = new File(uploadFilePath);
                // The copy is uploaded rather than the live file, which FileLogHandler may keep
                // appending to.
                boolean copyFile = FileUtils.copyFile(logFile.getAbsolutePath(), uploadFilePath);
                if (copyFile) {
                    // The copy is sent as form part "file" with filename "log" to the log_server
                    // string resource plus "log/upload".
                    RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), uploadFile);
                    okhttp3.MultipartBody requestMultipartBody = new okhttp3.MultipartBody.Builder()
                            .setType(okhttp3.MultipartBody.FORM)
                            .addFormDataPart("file", "log", requestBody)
                            .build();
                    Request request = new Request.Builder().url(AppContext.getContext().getString(R.string.log_server) + "log/upload").post(requestMultipartBody).build();
                    // The call is asynchronous. Its callbacks log through Logger, which passes the
                    // result to every sink again, including this one.
                    uploadClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {
                            // This matches the (tag, throwable) overload, so the text becomes the
                            // message and "Logger" the tag.
                            Logger.error("上传日志失败", e);
                        }

                        @Override
                        public void onResponse(okhttp3.Call call, Response response) throws IOException {
                            Logger.debug("上传日志成功, code = " + response.code());
                        }
                    });

                } else {
                    Logger.debug("copyFile failed");
                }
            }
        }
    }

    /**
     * Closes with normal-closure code 1000 and resets state at once, so sending stops and the
     * preference turns false without waiting for the server's close.
     */
    public void disable() {
        if (webSocket != null) {
            webSocket.close(1000, "close by user");
        } else {
            Logger.error("webSocket is null when close");
        }
        ToastUtils.showShort("关闭网络日志");
        resetState();
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void log(int priority, String tag, String message, Throwable error) {
        // Both checks are needed: active alone is set before the socket opens.
        if (active && webSocket != null) {
            sendLog(priority, tag, message, error);
        }

        // Only the wtf level (ASSERT + 1) and above trigger the quota-limited HTTP report, whether
        // or not web logging is active.
        if (priority >= Log.ASSERT + 1) {
            printLimited(message, error);
        }
    }

    private void sendLog(int priority, String tag, String message, Throwable error) {
        String logMsg = formatLog(priority, tag, message, error);
        webSocket.send(logMsg);
    }

    /**
     * Builds a LogRecord for its time, level letter and caller fields and uses the same line
     * layout as FileLogHandler. After the line it appends only the throwable's stack frames, one
     * per line, without the exception's class or message.
     */
    private String formatLog(int priority, String tag, String message, Throwable throwable) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.CHINA);
        }
        if (pid == 0) {
            pid = Process.myPid();
        }
        if (tid == 0) {
            tid = Process.myTid();
        }
        if (packageName == null) {
            packageName = AppContext.getContext().getPackageName();
        }
        FileLogHandler.LogRecord record = new FileLogHandler.LogRecord(priority, tag, message, throwable);

        String time = dateFormat.format(new Date(record.timeMillis));
        String level = record.levelName();
        String callerClass = record.callerClass;
        String callerMethod = record.callerMethod;
        int lineNumber = record.lineNumber;
        String stackMessage = "";
        if (throwable != null) {
            StackTraceElement[] stackElements = throwable.getStackTrace();
            if (stackElements != null) {
                StringBuilder stackBuilder = new StringBuilder();
                for (StackTraceElement ele : stackElements) {
                    stackBuilder.append(ele);
                    stackBuilder.append("\n");
                }
                stackMessage = stackBuilder.toString();
            }
        }
        return String.format(Locale.CHINA,
                "%s %s-%s/%s %s/%s %s#%s(%d): %s%n%s",
                time, pid, tid, packageName, level, tag, callerClass, callerMethod, lineNumber,
                message, stackMessage);
    }

    /**
     * Requests a websocket to the log_socket string resource. The handler keeps the socket only
     * once it opens.
     */
    private void connectWebSocket() {
        try {
            Request connectRequest = new Request.Builder().url(AppContext.getContext().getString(R.string.log_socket)).build();
            WebSocketListener listener = new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    // The socket is kept only from here, once the server has accepted the
                    // connection.
                    WebLogHandler.this.webSocket = webSocket;
                    Logger.debug("onOpen");
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    // Closing, closed and failure all reset state, which clears the socket and
                    // stores the switch as off.
                    resetState();
                    Logger.debug("onClosed: code = " + code + ", reason = " + reason);
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    resetState();
                    Logger.debug("onClosing: code = " + code + ", reason = " + reason);
                }

                @Override
                public void onMessage(WebSocket webSocket, okio.ByteString bytes) {
                    Logger.debug("onMessage: bytes = " + bytes);
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    Logger.debug("onMessage: text = " + text);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                    Logger.error("onFailure", t);
                    resetState();
                }
            };
            // Each connection gets its own fresh client.
            OkHttpClient request = newHttpClient();
            request.newWebSocket(connectRequest, listener);
            //关闭客户端调度器的线程池
            request.dispatcher().executorService().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by disable and by the close and failure callbacks. Clearing the preference stops
     * setClient from enabling again on the next start.
     */
    private void resetState() {
        active = false;
        webSocket = null;
        PreferenceUtils.setBoolean("web_log_trigger", false);
    }

    public void printLimited(String message, Throwable throwable) {
        // After five reports each further wtf call only logs a debug line, which itself goes
        // through every sink.
        if (printQuota <= 0) {
            Logger.debug("网络日志打印次数已用尽");
            return;
        }
        printQuota--;
        // Reformatted as ERROR under tag "Logger", whatever the original priority and tag were.
        String errorMsg = formatLog(Log.ERROR, "Logger", message, throwable);
        reportError(errorMsg);
    }

    /**
     * Posts the text as form field "message" to the log_server string resource plus
     * "system/logerror". Both outcomes are ignored.
     */
    private void reportError(String message) {
        if (httpClient == null) {
            httpClient = newHttpClient();
        }
        FormBody requestBody = new FormBody.Builder()
                .add("message", message)
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url(AppContext.getContext().getString(R.string.log_server) + "system/logerror")
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                //do nothing
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                //do nothing
            }
        });
    }

    /**
     * Each client gets 10 s connect, write and read timeouts and a HeaderInterceptor built from
     * the static config.
     */
    @NonNull
    private OkHttpClient newHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new HeaderInterceptor(client))
                .build();
    }
}
