package com.lanrera.zxbook.common.log;

import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import b.aa;
import b.ab;
import b.ac;
import b.ag;
import b.ah;
import b.f;
import b.q;
import b.v;
import b.x;

import com.lanrera.zxbook.common.network.HeaderInterceptor;
import com.lanrera.zxbook.common.network.NetworkConfig;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.common.utils.FileUtil;
import com.lanrera.zxbook.common.utils.PreferenceUtils;
import com.lanrera.zxbook.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class WebLogHandler implements LogSink {
    private boolean active;
    private SimpleDateFormat dateFormat;
    private int pid;
    private int tid;
    private String packageName;
    //打印的剩余限额
    private int printQuota = 5;
    private x httpClient;
    private static NetworkConfig client;
    private static WebLogHandler instance = new WebLogHandler();

    public void setClient(NetworkConfig client) {
        WebLogHandler.client = client;
        if (PreferenceUtils.getBoolean("web_log_trigger")) {
            enable();
        }
    }

    public static WebLogHandler getInstance() {
        return instance;
    }

    private ag webSocket;

    private WebLogHandler() {

    }

    public void enable() {
        if (!active) {
            active = true;
            uploadLogFiles();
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
        x uploadClient = newHttpClient();
        for (File logFile : files) {
            if (logFile == null) {
                continue;
            }
            if (logFile.getName().endsWith(".txt") && !logFile.getName().startsWith("upload")) {
                String fileName = logFile.getName();
                String uploadFilePath = logFileDir.getAbsolutePath() + File.separator + "upload" + fileName;
                File uploadFile = new File(uploadFilePath);
                boolean copyFile = FileUtil.copyFile(logFile.getAbsolutePath(), uploadFilePath);
                if (copyFile) {
                    ab requestBody = ab.a(v.a("text/plain"), uploadFile);
                    b.w requestMultipartBody = new b.w.a_2()
                            .a(b.w.e)
                            .a("file", "log", requestBody)
                            .a();
                    aa request = new aa.a_2().a("http://logs.example:80/log/upload").a(requestMultipartBody).b();
                    uploadClient.a(request).a(new f() {
                        @Override
                        public void a(b.e call, IOException e) {
                            Logger.error("上传日志失败", e);
                        }

                        @Override
                        public void a(b.e call, ac response) throws IOException {
                            Logger.debug("上传日志成功, code = " + response.c());
                        }
                    });

                } else {
                    Logger.debug("copyFile failed");
                }
            }
        }
    }

    public void disable() {
        if (webSocket != null) {
            webSocket.a(1000, "close by user");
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
        if (active && webSocket != null) {
            sendLog(priority, tag, message, error);
        }

        if (priority >= Log.ASSERT + 1) {
            printLimited(message, error);
        }
    }

    private void sendLog(int priority, String tag, String message, Throwable error) {
        String logMsg = formatLog(priority, tag, message, error);
        webSocket.a(logMsg);
    }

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

    private void connectWebSocket() {
        try {
            aa connectRequest = new aa.a_2().a("ws://logs.example:9999/logger").b();
            ah listener = new ah() {
                @Override
                public void a(ag webSocket, ac response) {
                    WebLogHandler.this.webSocket = webSocket;
                    Logger.debug("onOpen");
                }

                @Override
                public void a(ag webSocket, int code, String reason) {
                    resetState();
                    Logger.debug("onClosed: code = " + code + ", reason = " + reason);
                }

                @Override
                public void b(ag webSocket, int code, String reason) {
                    resetState();
                    Logger.debug("onClosing: code = " + code + ", reason = " + reason);
                }

                @Override
                public void a(ag webSocket, c.f bytes) {
                    Logger.debug("onMessage: bytes = " + bytes);
                }

                @Override
                public void a(ag webSocket, String text) {
                    Logger.debug("onMessage: text = " + text);
                }

                @Override
                public void a(ag webSocket, Throwable t, @Nullable ac response) {
                    Logger.error("onFailure", t);
                    resetState();
                }
            };
            x request = newHttpClient();
            request.a(connectRequest, listener);
            //关闭客户端调度器的线程池
            request.t().a().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetState() {
        active = false;
        webSocket = null;
        PreferenceUtils.setBoolean("web_log_trigger", false);
    }

    public void printLimited(String message, Throwable throwable) {
        if (printQuota <= 0) {
            Logger.debug("网络日志打印次数已用尽");
            return;
        }
        printQuota--;
        String errorMsg = formatLog(Log.ERROR, "Logger", message, throwable);
        reportError(errorMsg);
    }

    private void reportError(String message) {
        if (httpClient == null) {
            httpClient = newHttpClient();
        }
        q requestBody = new q.a_2()
                .a("message", message)
                .a();
        aa request = new aa.a_2()
                .a(requestBody)
                .a("http://logs.example:80/system/logerror")
                .b();
        httpClient.a(request).a(new f() {
            @Override
            public void a(b.e call, IOException e) {
                //do nothing
            }

            @Override
            public void a(b.e call, ac response) throws IOException {
                //do nothing
            }
        });
    }

    @NonNull
    private x newHttpClient() {
        x.a_2 builder = new x.a_2();
        return builder
                .a(10000L, TimeUnit.MILLISECONDS)
                .c(10000L, TimeUnit.MILLISECONDS)
                .b(10000L, TimeUnit.MILLISECONDS)
                .a(new HeaderInterceptor(client))
                .a();
    }
}
