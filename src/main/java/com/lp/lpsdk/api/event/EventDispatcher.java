/*
 * Sends analytics events to the analyze URL as a form POST. dispatch copies app, role and login
 * fields into a map on the caller's thread, then gives the blocking post to one worker thread, so
 * events go out in submission order. The callback gets the body, or null on failure, on that
 * worker thread. LPSDK also calls post directly for login and pay.
 */
package com.lp.lpsdk.api.event;

import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.config.UrlConfig;
import com.lp.lpsdk.util.FileStore;
import com.lp.lpsdk.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件上报到后端
 */
public class EventDispatcher {
    private static EventDispatcher instance;
    /**
     * One thread for all events, so posts never overlap and finish in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface Callback {
        /**
         * @param response the backend's answer, null when the post failed
         */
        void onResponse(String response);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two dispatchers, each with its own
     * executor, which could reorder events.
     */
    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    /**
     * The fields are read at call time; the post runs off the main thread, one event after another.
     */
    public void dispatch(final Callback callback, String eventName) {
        LPAppInfo appInfo = LPAppInfo.getInstance();
        // A fresh map per call; a null value here is sent by post as an empty value, for example
        // os=.
        final Map<String, String> params = new HashMap<>();
        params.put("eventName", eventName);
        params.put("gameCode", appInfo.getGameCode());
        params.put("siteCode", appInfo.getSiteCode());
        params.put("os", appInfo.getOs());
        params.put("language", appInfo.getLanguage());
        params.put("appVersion", appInfo.getAppVersion());
        params.put("machineNumber", appInfo.getMachineNumber());
        params.put("roleId", LPGameInfo.getRoleId());
        params.put("serverCode", LPGameInfo.getServerCode());
        params.put("level", LPGameInfo.getLevel());
        params.put("roleName", LPGameInfo.getRoleName());
        params.put("passport", LPCacheInfo.getPassport());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The callback runs on the executor thread, not the main thread, so it must post
                // any view work to the UI itself.
                callback.onResponse(post(UrlConfig.analyzeUrl, params));
            }
        });
    }

    /**
     * Posts the params as a form and returns the answer's body, or null when the post failed.
     * It blocks, so it is called off the main thread.
     */
    public static String post(String url, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            // HashMap order is unspecified, so the order of the pairs in the body varies. Each
            // pair is encoded on its own: a value "a b&c" becomes "a+b%26c".
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                String value = param.getValue() == null ? "" : param.getValue();
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the output stream ends the request body before the answer is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws an IOException for an HTTP error status, so an error answer
            // also ends in null.
            try (InputStream in = connection.getInputStream()) {
                return FileStore.readText(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Every network or encoding failure becomes null, so callers can tell only success
            // from failure.
            Logger.info("post " + url + " failed: " + e);
            return null;
        }
    }
}
