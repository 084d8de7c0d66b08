/*
 * Posts form-encoded event reports to the config server, with the event, a message and the package
 * name. Each report gets its own thread, and failures are only printed.
 */
package com.brimevex.free.util;

import android.content.Context;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Reports to the config server, off the main thread. */
public class RequestManager {

    public void fail_to_open(Context context, String message) {
        report(context, "fail_to_open", message);
    }

    public void open_app(Context context, AppConfig config) {
        // "version" comes from the config loaded last, or -1 when it is absent, which gives
        // "version -1".
        report(context, "open_app", "version " + config.getIntValue("version"));
    }

    private void report(Context context, String event, String message) {
        // The address is read on the calling thread, before the request thread starts.
        String address = new Variables().getAddress(context);
        FormBody body = new FormBody.Builder()
                .add("event", event)
                .add("message", message)
                .add("package", context.getPackageName())
                .build();
        new Thread(() -> {
            // try-with-resources closes the response, so its connection is released.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(address).post(body).build()).execute()) {
                response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
