package garteto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HttpsURLConnection;

/**
 * A minimal wrapper for an HTTPS GET request.
 */
public class HttpGetRequest {
    /**
     * The URL must use https, because execute() casts the opened connection to HttpsURLConnection
     * and an http URL fails that cast.
     */
    public final String url;
    public final Map<String, String> params;
    public final Map<String, String> headers;

    public HttpGetRequest(final String url, final Map<String, String> params) {
        this.url = url;
        this.params = params;
        headers = new HashMap<>();
    }

    /**
     * Builds a query string from a map of parameters. Null values are written as empty values.
     * 
     * @param params
     *            the map of parameters
     * @return a query string of the given parameters
     */
    public final String buildQueryString(final Map<String, String> params) {
        // Pairs follow the map's iteration order. Keys and values are appended verbatim, so any
        // escaping must already be applied. An empty map yields "".
        String str = "";
        boolean first = true;

        final Iterator<Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            final Entry<String, String> param = it.next();
            if (first) {
                first = false;
            } else {
                str += "&";
            }
            str += param.getKey() + "=";
            if (param.getValue() != null) {
                str += param.getValue();
            }
        }

        return str;
    }

    /**
     * Appends the given parameters as a query string to the given URL.
     * 
     * @param url
     *            the base URL
     * @param params
     *            the parameters to append
     * @return the URL with the query string
     */
    public final String buildUrl(final String url, final Map<String, String> params) {
        final String queryString = buildQueryString(params);
        // With no parameters the base URL is returned unchanged, so no stray "?" is added.
        if (queryString.isEmpty()) {
            return url;
        }

        // For "a" the separator is "?", for "a?b=1" it is "&", and for "a?b=1&" it is empty.
        final String separator = url.contains("?") ? (url.endsWith("&") ? "" : "&") : "?";
        return url + separator + queryString;
    }

    /**
     * Executes the request.
     * 
     * @return the response code and body from the server
     * @throws IOException
     *             potentially thrown by the {@link HttpsURLConnection} class
     */
    public HttpResponse execute() throws IOException {
        final String requestURL = buildUrl(url, params);
        Logger.getLogger().log("GET Request URL: " + requestURL);

        InputStream input = null;
        HttpsURLConnection conn = null;
        try {
            conn = (HttpsURLConnection) new URL(requestURL).openConnection();
            // Connect and read each give up after 10 seconds.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(10000 /* milliseconds */);
            conn.setRequestMethod("GET");

            // Request properties can only be set before connect(), so headers are added here.
            // Their order follows the HashMap.
            final Iterator<Entry<String, String>> it = headers.entrySet().iterator();
            while (it.hasNext()) {
                final Entry<String, String> header = it.next();
                conn.addRequestProperty(header.getKey(), header.getValue());
            }

            conn.connect();
            final int responseCode = conn.getResponseCode();
            // For error status codes HttpURLConnection throws here instead of returning a stream,
            // so those responses surface as IOException rather than as an HttpResponse.
            input = conn.getInputStream();

            String body = null;
            if (input != null) {
                body = readStream(input);
            }

            return new HttpResponse(responseCode, body);
        } finally {
            // The stream is closed before disconnecting, on both the success path and the
            // exception path.
            if (input != null) {
                input.close();
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Adds a header field to the request.
     * 
     * @param field
     *            the key for the request header
     * @param newValue
     *            the value for the request header
     * @return Object for method chaining
     */
    public HttpGetRequest addHeader(final String field, final String newValue) {
        // Setting the same field twice keeps only the last value.
        headers.put(field, newValue);
        return this;
    }

    /**
     * Reads the input stream into a string.
     * 
     * @param stream
     *            the input stream to read
     * @return a string representation of the InputStream
     * @throws IOException
     *             if the Reader's read method throws an IOException
     */
    public final String readStream(final InputStream stream) throws IOException {
        // The body is always decoded as UTF-8 and read 8192 chars at a time. The stream is not
        // closed here; the caller owns it.
        int n = 0;
        final char[] buffer = new char[1024 * 8];
        final BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        final StringBuilder builder = new StringBuilder();
        while ((n = reader.read(buffer)) != -1) {
            builder.append(buffer, 0, n);
        }

        return builder.toString();
    }
}
