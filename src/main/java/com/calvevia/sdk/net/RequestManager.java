/*
 * One process-wide executor runs HttpClient.execute off the caller's thread, then posts the
 * outcome through a main-looper Handler so listeners can touch views. Only status 200 counts as
 * success; any other status passes the body as the failure message.
 */
package com.calvevia.sdk.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request off the main thread and hands its answer to the listener on the main thread.
 */
public class RequestManager {
    private static RequestManager instance;
    /**
     * Cached pool: threads grow with concurrent requests and idle ones are reused.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void excute(final HttpClient client, final RequestBase request, final BaseRequestListener listener) {
        // Bound to the main looper whatever thread calls excute.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                final String body = client.execute(request);
                final int status = client.getStatus();
                handler.post(() -> {
                    // Other 2xx codes such as 201 are also reported as failures, with their body.
                    if (status == 200) {
                        listener.onSuccess(status, "ok", body);
                    } else {
                        listener.onFailure(status, body);
                    }
                });
            } catch (IOException | RuntimeException e) {
                // I/O or runtime errors report status -1 with the exception message, or the text
                // null when there is none.
                handler.post(() -> listener.onFailure(-1, String.valueOf(e.getMessage())));
            }
        });
    }
}
