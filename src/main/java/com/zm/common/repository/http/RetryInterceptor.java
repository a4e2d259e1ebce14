/*
 * Retries failed HTTP calls in an OkHttp chain and falls back to a cached response. intercept
 * makes one call, then retries while the result counts as failed (null, an unsuccessful code or no
 * body). Before each retry it sleeps retryInterval, and it makes at most executionCount retries.
 * If the last result still fails, it closes it and asks CacheManager for a stored response, and
 * throws the last IOException only when no cached response exists. Settings come from Builder,
 * which defaults to 3 retries at 1000 ms.
 */
package com.zm.common.repository.http;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravavik.android.utils.AdLogger;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.CacheManager;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpHeaders;

public class RetryInterceptor implements Interceptor {
    public int executionCount;
    private long retryInterval;
    private Context context;

    public RetryInterceptor(Builder builder,Context context) {
        this.executionCount = builder.executionCount;
        this.retryInterval = builder.retryInterval;
        this.context = context;
    }

    /**
     * retryCnt is the attempt number. An IOException is turned into a null response so the loop
     * retries, except on the attempt whose number equals executionCount, where it is rethrown.
     * With the default of 3, attempts 0 to 2 give null on error and attempt 3 throws.
     */
    private Response doRequest(Interceptor.Chain chain, Request request,int retryCnt) throws IOException {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (IOException e){
            if(retryCnt!=executionCount){
                return null;
            }else{
                throw e;
            }
        }

        return response;
    }

    private Response getCacheResponse(Request request){
        return CacheManager.getInstance(context).getCache(request);
    }

    /**
     * A response that OkHttp treats as having no body, such as any reply to a HEAD request, counts
     * as failed and is retried.
     */
    private boolean isFail(@Nullable Response response){
        return response == null || !response.isSuccessful() ||
                !HttpHeaders.hasBody(response);
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = doRequest(chain, request, 0);

        // Starts as an empty IOException so the final throw has something to raise when every
        // failure was a bad status or a missing body rather than an exception.
        IOException exception = new IOException();
        int retryCount = 0;
        String url = request.url().url().toString();
        // Worst case with the defaults: one call plus three retries, with about 3000 ms of sleep
        // in total, before the cache is tried.
        while (isFail(response) && retryCount<executionCount) {

            AdLogger.INSTANCE.tag("HttpCore").log("intercept Request is not successful, url : " + url + "retry : " + retryCount);

            final long nextInterval = getRetryInterval();
            try {
                AdLogger.INSTANCE.tag("HttpCore").log("Wait for = " + nextInterval);
                Thread.sleep(nextInterval);
                retryCount++;
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException();
            }
            try {
                if(response != null){
                    // The previous response is closed before the next attempt so that its
                    // connection and body are released.
                    response.close();
                }else{
                    AdLogger.INSTANCE.tag("HttpCore").log("response == null , url = " + url);
                }
                response = doRequest(chain, request,retryCount);
            }catch (IOException e){
                // Only the exception from the final attempt reaches here, since earlier ones
                // become null in doRequest. It is kept for the throw after the cache lookup.
                exception = e;
            }
        }

        if(isFail(response)){
            if(response != null) response.close();
            response = getCacheResponse(request);
            if(response == null){
                throw exception;
            }
        }
        return response;
    }

    public static final class Builder {
        private int executionCount;
        private long retryInterval;

        public Builder() {
            executionCount = 3;
            retryInterval = 1000;
        }

        @NonNull
        public Builder executionCount(int executionCount) {
            this.executionCount = executionCount;
            return this;
        }

        @NonNull
        public Builder retryInterval(long retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        @NonNull
        public RetryInterceptor build(Context context) {
            return new RetryInterceptor(this,context);
        }
    }
}
