/*
 * Handler that buffers stat events as lines in a file under the app's files directory and uploads
 * them in one request when a flush is due. Code 21 appends a line and then posts code 22, and code
 * 22 uploads if shouldFlush allows; code 0 releases the handler. All of this runs on the looper
 * thread, so appends and uploads never overlap. A successful upload deletes the file, resets the
 * send timer and clears the pending-sync flag in memory and in settings.
 */
package app.stat;

import app.Settings;
import app.StateStore;
import app.config.InstallData;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 数据统计处理器
 */

public class LogStatHandler extends EventHandler {
    private com.bravavik.android.r4.c logger = com.bravavik.android.r4.c.a(LogStatHandler.class);
    private File logFile;
    private boolean needsSync;
    /**
     * Null until set through the static setter, and while null no upload ever happens.
     */
    private Long timeoutSeconds;
    /**
     * Starts at construction, so the first timed flush waits a full timeout from creation.
     */
    private long lastSendTime;
    public LogStatHandler(Context context, Looper looper, StateStore networkState, Settings settings, InstallData installData) {
        super(context, looper, networkState, settings, installData);

        logFile = new File(context.getFilesDir(), "AliveLog.txt");
        // When set, a flush happens on the next check regardless of elapsed time, but only once
        // timeoutSeconds is set.
        needsSync = settings.isSyncPending();
        lastSendTime = System.currentTimeMillis();
        installData.setListener(new ConfigListener(this));
    }

    public static Long setTimeoutSeconds(LogStatHandler statHandler, Long timeoutSeconds) {
        statHandler.timeoutSeconds = timeoutSeconds;
        return timeoutSeconds;
    }

    private String buildUrl(String path) {
        return String.format("https://%s/api/v2/android/%s/%s", "stat.openinstall.io", appKey, path);
    }

    @Override
    public ThreadPoolExecutor createMainExecutor() {
        // No executors are used here; the base release skips the null ones.
        return null;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 21: {
                // statEvent
                EventMessage myObj = (EventMessage) msg.obj;
                String data = (String) myObj.getPayload();
                // The payload must be a String, or the cast throws on the handler thread.
                appendLog(data);
            }
            break;
            case 22: {
                // statFlush
                if (shouldFlush()) {
                    // Runs after every successful append, so the flush check happens once per
                    // event.
                    flushStats();
                }
            }
            break;
            case 0: {
                //stop
                release();
            }
            break;
            default:
                break;
        }

    }

    @Override
    public ThreadPoolExecutor createWorkerExecutor() {
        return null;
    }



    /***
     * 缓存到本地
     */
    private void appendLog(String data) {
        // An IOException is swallowed and skips sendFlush, so that event is neither written nor
        // followed by a flush check.
        BufferedWriter bufferedWriter = null;
        FileWriter fileWriter = null;
        try {
            if (!logFile.exists()) {
                //创建新文件
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            }
            long fileSize = logFile.length();
            // At or above 10 MiB (10485760 bytes) the file is recreated empty, dropping every
            // buffered event that was not yet uploaded.
            if (fileSize >= 10 * 1024 * 1024) {
                logFile.delete();
                logFile.createNewFile();
            }
            fileWriter = new FileWriter(logFile, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(data);
            bufferedWriter.newLine();
            bufferedWriter.flush();
            sendFlush();
        } catch (IOException e) {

        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private boolean shouldFlush() {
        boolean flush = false;
        //如果没有设置timeoutSeconds，不发送数据
        if (timeoutSeconds == null) {
            return false;
        }
        if (needsSync) {
            return true;
        }
        long now = System.currentTimeMillis();
        // With timeoutSeconds 60 this is 60000 ms, and a flush needs more than 60000 ms since the
        // last successful send; exactly 60000 is not enough.
        long flushTime = timeoutSeconds * 1000L;
        if (flushTime < now - lastSendTime) {
            flush = true;
        }
        return flush;
    }

    private void flushStats() {
        // The error text is read but not used; the file is kept for a later attempt.
        if (!networkState.isReady()) {
            settings.getErrorMessage();
            return;
        }
        // With stats disabled the file is kept and keeps growing until the size cap.
        if (!installData.isStatEnabled()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (!logFile.exists()) {
            return;
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(logFile);
            bufferedReader = new BufferedReader(fileReader);
            String tempString = null;
            // readLine drops line endings and the lines are joined with no separator, so the body
            // is the entries back to back.
            while ((tempString = bufferedReader.readLine()) != null) {
                builder.append(tempString);
            }
        } catch (IOException e) {

        } finally {
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {

            }
        }
        // An existing but empty file leads to no request.
        if (TextUtils.isEmpty(builder)) {
            return;
        }
        String logObject = builder.toString();
        com.bravavik.android.q4.b callback = com.bravavik.android.q4.a_2.a(false)
                .b(buildUrl("stats/events"), buildParams(), logObject);
        // Install data from the reply is merged whether or not the upload succeeded.
        updateInstallData(callback.k());
        if (callback.b() == com.fm.openinstall.b.c.SUCCESS) {
            // log
            if (com.bravavik.android.r4.b.a){
                com.bravavik.android.r4.b.a("statEvents success : %s",callback.i());
            }
            if (!TextUtils.isEmpty(callback.g())) {
                if (com.bravavik.android.r4.b.a){
                    com.bravavik.android.r4.b.b("statEvents warning : %s",callback.g());
                }
            }
        } else {
            //log
            if (com.bravavik.android.r4.b.a) {
                com.bravavik.android.r4.b.c("statEvents fail : %s",callback.g());
            }
        }

        //如果日志发送成功删除日志文件
        if (callback.b() == com.fm.openinstall.b.c.SUCCESS) {
            if (logFile.exists()) {
                logFile.delete();
            }
            // Restarts the timeout window that shouldFlush measures from.
            lastSendTime = System.currentTimeMillis();
            if (needsSync) {
                this.settings.setSyncPending(false);
                needsSync = false;
            }
        }
    }
}
