/*
 * Adapts the HTTP library's JSON handler to ApiRequest callbacks. parseResponse turns the body
 * into an ApiResponse envelope and, when caching is on and the code is 1, queues an encrypted
 * copy. onSuccess then picks a branch by the envelope code and builds the typed model for code 1.
 * onFailure either falls back to the cache through CacheFallbackTask or reports the failure,
 * moving delivery onto the main thread when it started there; the fields are fixed per request and
 * read by the helper tasks.
 */
package com.jalviro.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.utils.request.JsonResponseHandler;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;

final class JsonHttpHandler extends JsonResponseHandler {
    final ApiRequest.ApiCallback callback;
    final Context context;
    /**
     * Model class built from the envelope's data for code 1; ApiResponse itself means the envelope
     * is passed through unchanged.
     */
    final Class<?> responseClass;
    final String url;
    final boolean useCache;
    /**
     * Name of the cache file written by CacheWriteTask and read by CacheFallbackTask.
     */
    final String cacheKey;
    /**
     * When true, the cache fallback reads on ApiRequest.executor and posts its result back through
     * the captured Handler.
     */
    final boolean asyncCache;

    JsonHttpHandler(ApiRequest.ApiCallback callback, Context context, Class<?> responseClass, String url, boolean useCache, String cacheKey, boolean asyncCache) {
        this.callback = callback;
        this.context = context;
        this.responseClass = responseClass;
        this.url = url;
        this.useCache = useCache;
        this.cacheKey = cacheKey;
        this.asyncCache = asyncCache;
    }

    protected ApiResponse parseJson(String jsonStr, boolean isFromCache) throws Throwable {
        // The second argument is only logged here.
        LoggerFactory.getInstance().log("forum_app", "ConnectionUtils parseResponse rawJsonData = [" + jsonStr + "], isFailure = [" + isFromCache + "]");
        JSONObject jsonObject = new JSONObject(jsonStr);
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.onResponse(jsonObject);
        // Successful responses are stored encrypted so they can be replayed when the request fails later
        if (useCache && apiResponse.getCode() == 1) {
            ApiRequest.executor.submit(new CacheWriteTask(this, jsonStr));
        }
        return apiResponse;
    }

    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, ApiResponse errorResponse) {
        if (callback != null) {
            try {
                // A null response makes this throw NullPointerException, which the final catch
                // turns into a -100 failure.
                int code = errorResponse.getCode();
                // For code 4 the callback first gets a -100 failure, then the login redirect runs
                // on the main thread: directly if already there, otherwise posted to the context's
                // main looper.
                if (code == 4) {
                    LoggerFactory.getInstance().log("forum_app", "doRequest onSuccess \u767b\u5f55\u4f1a\u8bdd\u8fc7\u671f");
                    callback.onFailure(-100, "\u767b\u5f55\u4f1a\u8bdd\u8fc7\u671f", errorResponse, null);
                    if (context != null) {
                        Runnable runnable = new SessionExpiredTask(this);
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            runnable.run();
                        } else {
                            new Handler(context.getMainLooper()).post(runnable);
                        }
                    }
                } else if (code == 1) {
                    if (ApiResponse.class == this.responseClass) {
                        callback.onSuccess2(errorResponse);
                    } else {
                        // The data string must be a JSON object, and the class needs an accessible
                        // no-argument constructor; the message and from-cache flag are copied from
                        // the envelope before onResponse fills the rest.
                        JSONObject jsonObject = new JSONObject(errorResponse.getData());
                        BaseModel newInstance = (BaseModel) this.responseClass.newInstance();
                        newInstance.setErrorMessage(errorResponse.getErrorMessage());
                        newInstance.setFromCache(errorResponse.isFromCache());
                        newInstance.onResponse(jsonObject);
                        callback.onSuccess2(newInstance);
                    }
                } else {
                    // Any other code is a failure with status -100 and the server's message.
                    callback.onFailure(-100, errorResponse.getErrorMessage(), errorResponse, null);
                }
            } catch (InstantiationException e) {
                LoggerFactory.getInstance().error("forum_app", "doRequest onSuccess InstantiationException", e);
                callback.onFailure(-100, "\u89e3\u6790\u6570\u636e\u51fa\u9519", errorResponse, e);
            } catch (JSONException e2) {
                LoggerFactory.getInstance().error("forum_app", "doRequest onSuccess JSONException", e2);
                callback.onFailure(-100, "\u89e3\u6790\u6570\u636e\u51fa\u9519", errorResponse, e2);
            } catch (IllegalAccessException e3) {
                LoggerFactory.getInstance().error("forum_app", "doRequest onSuccess IllegalAccessException", e3);
                callback.onFailure(-100, "\u89e3\u6790\u6570\u636e\u51fa\u9519", errorResponse, e3);
            } catch (Exception e4) {
                LoggerFactory.getInstance().error("forum_app", "doRequest onSuccess Exception", e4);
                callback.onFailure(-100, "\u8fd0\u884c\u65f6\u51fa\u9519", errorResponse, e4);
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String str, Object obj) {
        onSuccess(statusCode, headers, str, (ApiResponse) obj);
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ApiResponse errorResponse) {
        LoggerFactory.getInstance().error("forum_app", "ConnectionUtils doRequest onFailure url = [" + this.url + "] statusCode = [" + statusCode + "], headers = [" + Arrays.toString(headers) + "], throwable = [" + throwable + "], rawJsonData = [" + rawJsonData + "], errorResponse = [" + errorResponse + "]", throwable);
        // A Handler is created only on the main thread, bound to its looper; off the main thread
        // it stays null and delivery happens inline.
        final Handler handler = Looper.myLooper() == Looper.getMainLooper() ? new Handler() : null;
        if (this.callback != null) {
            if (this.useCache) {
                // Fall back to the last cached response instead of reporting the failure directly
                LoggerFactory.getInstance().log("forum_app", "ConnectionUtils doRequest onFailure use cache");
                Runnable cacheFallbackTask = new CacheFallbackTask(this, handler, statusCode, rawJsonData, errorResponse, throwable);
                // With asyncCache the cache read runs on ApiRequest.executor; otherwise it runs
                // here and may call onSuccess synchronously.
                if (this.asyncCache) {
                    ApiRequest.executor.submit(cacheFallbackTask);
                } else {
                    cacheFallbackTask.run();
                }
            } else if (handler != null) {
                // On the main thread the failure is posted rather than called, so the callback
                // runs after the current message finishes.
                handler.post(new FailureCallbackTask(this, statusCode, rawJsonData, errorResponse, throwable));
            } else {
                // The raw body is passed only for status -1002; otherwise the message is null.
                this.callback.onFailure(statusCode, statusCode == -1002 ? rawJsonData : null, errorResponse, throwable);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object obj) {
        onFailure(statusCode, headers, throwable, rawJsonData, (ApiResponse) obj);
    }

    @Override
    protected Object parseResponse(String responseBody, boolean isFailure) throws Throwable {
        // Delegates to parseJson, so every parsed body may also update the cache.
        return parseJson(responseBody, isFailure);
    }
}
