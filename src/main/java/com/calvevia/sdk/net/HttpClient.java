/*
 * Performs one blocking HTTP exchange for a RequestBase and returns the body as UTF-8 text,
 * leaving the status code in a field for the caller to read afterwards. The URL is re-escaped
 * through URI before connecting. Calls on one instance must not overlap, since they share the
 * status field.
 */
package com.calvevia.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HttpURLConnection exchange: GET puts the params on the URL, POST sends them as the body.
 */
public class HttpClient {
    /**
     * Set only once a response code arrives; if a later call throws first, the previous value
     * remains.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    /**
     * Error statuses do not throw: the error body is returned and getStatus tells the cases apart.
     */
    public String execute(RequestBase<?> request) throws IOException {
        String url = request.getUrlString();
        String params = request.getParams();
        boolean isGet = "GET".equals(request.getMethod());
        if (isGet && params != null) {
            // E.g. url /links with params a=1 becomes /links?a=1, while /x?y=2 becomes /x?y=2&a=1.
            url += (url.contains("?") ? "&" : "?") + params;
        }
        HttpURLConnection connection = (HttpURLConnection) toUrl(url).openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            // The same millisecond limit covers connecting and reading.
            connection.setConnectTimeout(request.getTimeOut());
            connection.setReadTimeout(request.getTimeOut());
            if (request.getDataType() != null) {
                connection.setRequestProperty("Content-Type", request.getDataType());
            }
            if (request.getClientInfo() != null) {
                connection.setRequestProperty("Client-Info", String.valueOf(request.getClientInfo()));
            }
            if (!isGet && params != null) {
                // Only non-GET requests write a body, encoded as UTF-8.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.getBytes(StandardCharsets.UTF_8));
                }
            }
            status = connection.getResponseCode();
            // Statuses of 400 and above supply their body through getErrorStream, which can be
            // null, giving empty text.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return in == null ? "" : read(in);
        } finally {
            // Runs even when reading fails, so the connection is always released.
            connection.disconnect();
        }
    }

    // 参数未做URL编码，空格、中文等由URI转义
    private static URL toUrl(String url) throws IOException {
        // The multi-argument URI constructor quotes illegal characters, e.g. a space in the query
        // becomes %20, and toASCIIString percent-encodes non-ASCII as UTF-8; a syntax error is
        // rethrown as IOException.
        try {
            URL raw = new URL(url);
            // Passing null drops any fragment.
            return new URL(new URI(raw.getProtocol(), raw.getAuthority(), raw.getPath(), raw.getQuery(), null).toASCIIString());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded only once at the end, so multi-byte characters split across reads stay
            // intact.
            return out.toString("UTF-8");
        }
    }
}
