/*
 * Downloads a URL into the app's external Downloads directory through one shared OkHttp client,
 * reporting progress, success or error to a DownloadCallback. download() enqueues the request and
 * records the call in activeCall; once the response arrives, the target file goes into
 * downloadFile so that cancelAndDelete() can cancel the call and remove the partial file. The
 * remaining static helpers build an SSL socket factory, trust managers and a hostname verifier,
 * and every certificate or hostname check is handed to the platform defaults.
 */
package com.bravavik.android.download;

import android.content.Context;
import android.os.Environment;

import com.bravavik.android.utils.AdLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    /**
     * Created lazily on the first getInstance() call and reused afterwards, so all downloads share
     * activeCall and downloadFile.
     */
    private static FileDownloader instance;
    private final OkHttpClient client;

    /**
     * Passes each check to a freshly built default X509 trust manager, so a chain is accepted only
     * when the system trust store accepts it.
     */
    private static TrustManager trustManager = new X509TrustManager() {
        // Holds the first chain that passed either check; later chains leave it unchanged.
        private X509Certificate[] acceptedChain;

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager().checkClientTrusted(chain, authType);
            if (acceptedChain == null) {
                acceptedChain = chain;
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager().checkServerTrusted(chain, authType);
            if (acceptedChain == null) {
                acceptedChain = chain;
                }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager().getAcceptedIssuers();
        }
    };



    private FileDownloader() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        client = builder.build();

    }

    public static FileDownloader getInstance() {
        if (null == instance) {
            instance = new FileDownloader();
        }
        return instance;
    }


    public static boolean isHttps(String url){
        return url.startsWith("https");
    }

    /**
     * Sets the downloader's target file directly, which makes it the file that cancelAndDelete()
     * removes.
     */
    public static File assignFile(FileDownloader downloader, File file) {
        downloader.downloadFile = file;
        return file;
    }

    /**
     * Stays null from the start of download() until the response begins writing, so a cancel
     * before then deletes nothing.
     */
    private File downloadFile;

    /**
     * Only the most recent call is kept, so cancelAndDelete() can reach only the latest download.
     */
    private Call activeCall;

    /**
     * Acts only when a call exists; if the file is missing or cannot be deleted, both fields keep
     * their values.
     */
    public void cancelAndDelete(){
        if (null != activeCall){
            // call.isCanceled() 用于判断是否已经取消了。
            activeCall.cancel();

            // 执行删除文件的操作
            if (null != downloadFile && downloadFile.exists()){
                try {
                    boolean result = downloadFile.delete();

                    // The fields are cleared only after a successful delete, so a failed delete
                    // can be retried by calling this again.
                    if (result){
                        downloadFile = null;

                        activeCall = null;

                        AdLogger.INSTANCE.log("删除成功===");
                    }
                }catch (Exception e){
                    AdLogger.INSTANCE.log("删除出错==="+e.getMessage());

                }
            }
        }
    }


    /**
     * Finishes with exactly one onSuccess or onError, except that an exception thrown by onSuccess
     * also leads to onError; network callbacks arrive on OkHttp's background thread.
     */
    public void download(final Context context,String url, final String fileName, final DownloadCallback listener) {

        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);

        final String pat = file.getAbsolutePath();

        AdLogger.INSTANCE.log("downloadutils ====path ==" + pat);

        // Any existing file with this name counts as done, even if an earlier run left it
        // incomplete; no request is made and activeCall is not replaced.
        if (file.exists()) {
            listener.onSuccess(file);
        } else {

            Request request = new Request.Builder().url(url).build();

            activeCall = client.newCall(request);
            // Cleared so that cancelling the new call before its response cannot delete the file
            // of a previous download.
            downloadFile = null;

            activeCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx status writes nothing; the body is closed to free the
                        // connection before onError is called.
                        if (!response.isSuccessful()) {
                            response.body().close();
                            listener.onError(new IOException("HTTP " + response.code()));
                            return;
                        }
                        InputStream is = null;
                        boolean done = false;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;

                        // The directory is created here, on the response thread, before the output
                        // stream opens the file.
                        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        final File file = new File(dir, fileName);
                        // Published before writing begins, so a cancel during the copy loop
                        // removes the partial file.
                        downloadFile =   file;
                        try {
                            is = response.body().byteStream();
                            long total = response.body().contentLength();
                            fos = new FileOutputStream(file);
                            long sum = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                // Content length is -1 when unknown, and then no progress is
                                // reported; for example, 1024 of 4096 bytes gives (int)(0.25 ×
                                // 100) = 25.
                                if (total > 0) {
                                    int progress = (int) (sum * 1.0f / total * 100);
                                    AdLogger.INSTANCE.log("====download cur progress ==="+ progress);
                                    listener.onProgress(progress);
                                }
                            }
                            fos.flush();
                            // Set before onSuccess, so a failure inside onSuccess does not delete
                            // the finished file.
                            done = true;
                            listener.onSuccess(file);
                        } catch (Exception e) {
                            // Any failure goes here, including an exception thrown by onSuccess,
                            // so onError can follow onSuccess. A partly written file is deleted
                            // here.
                            if (!done) {
                                file.delete();
                            }
                            listener.onError(e);
                        } finally {
                            // Close errors are ignored so that the error or success already
                            // reported stays the final outcome.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }

            });
        }
    }

    /**
     * Starts the context with the platform default trust managers and no key managers; any setup
     * failure is rethrown unchecked.
     */
    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, createTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Initialising with a null KeyStore makes the factory use the system's default trust store; a
     * new factory is built on every call.
     */
    private static TrustManager[] createTrustManagers() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            return tmf.getTrustManagers();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Rebuilds the trust managers on each call and returns the first X509 one; if none exists, it
     * throws instead of returning null.
     */
    private static X509TrustManager defaultTrustManager() {
        for (TrustManager tm : createTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    public interface DownloadCallback {
        void onSuccess(File file);

        void onProgress(int progress);

        void onError(Exception e);
    }


    /**
     * Accepts a hostname only when the default HttpsURLConnection verifier does.
     */
    public static class AllowAllHostnames implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    }
    /**
     * All three methods use the default X509 trust manager, so certificates are checked exactly as
     * the system checks them.
     */
    public static class TrustAllCertificates implements X509TrustManager {
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager().checkClientTrusted(chain, authType);
        }
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager().checkServerTrusted(chain, authType);
        }
        public X509Certificate[] getAcceptedIssuers() { return defaultTrustManager().getAcceptedIssuers(); }
    }

}
