/*
 * Replaces WebView's behavior in Robolectric tests that show pages from the local backend. loadUrl
 * fetches the page over HTTP, keeps its HTML in the html field, and calls the WebViewClient's
 * page-start and page-finish hooks, so the screen under test reacts as it would to a real load.
 * evaluateJavascript and submit then work from that stored HTML with regular expressions.
 */
package menu.quor;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A plain browser for the stand-in's pages: loads them over HTTP (or as data), submits their form, answers getElementById('x').value. */
@Implements(WebView.class)
public class BrowserShadow extends ShadowWebView {

    public String html = "";

    @Implementation
    @Override
    protected void loadUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // After reading, the URL becomes the connection's final one, so a redirect leaves the
            // page's real address for getUrl and for the hooks.
            url = connection.getURL().toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.loadUrl(url);
        WebView view = (WebView) realView;
        // A WebViewClient must be set before loading, since both hooks are called on it.
        getWebViewClient().onPageStarted(view, url, null);
        getWebViewClient().onPageFinished(view, url);
    }

    @Implementation
    @Override
    protected void loadData(String data, String mimeType, String encoding) {
        // A data load only stores the HTML; no page hooks fire.
        html = data;
        super.loadData(data, mimeType, encoding);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        // Only scripts of the form getElementById('x').value are understood. Example: for id token
        // and an input with id="token" value="a1", the callback gets "a1" with quotes, as a JSON
        // string; id must come before value in the tag, and no match gives null.
        Matcher id = Pattern.compile("getElementById\\('(\\w+)'\\)\\.value").matcher(script);
        Matcher value = id.find() ? Pattern.compile("id=\"" + id.group(1) + "\"[^>]*value=\"([^\"]*)\"").matcher(html) : null;
        callback.onReceiveValue(value != null && value.find() ? "\"" + value.group(1) + "\"" : "null");
    }

    /** Fills the page's form with these name/value pairs (its hidden inputs kept) and sends it. */
    public void submit(String... pairs) throws Exception {
        StringBuilder query = new StringBuilder();
        // Every input whose name comes before its value is carried over, hidden fields included,
        // ahead of the given pairs.
        Matcher input = Pattern.compile("<input[^>]*name=\"(\\w+)\"[^>]*value=\"([^\"]*)\"").matcher(html);
        while (input.find()) {
            query.append('&').append(input.group(1)).append('=').append(URLEncoder.encode(input.group(2), "UTF-8"));
        }
        // Pairs are read two at a time; an odd last name is dropped.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            query.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(html);
        action.find();
        // The form's action is resolved against the current URL, so a relative action works;
        // substring(1) drops the leading ampersand.
        loadUrl(new URL(getUrl() == null ? null : new URL(getUrl()), action.group(1)) + "?" + query.substring(1));
    }
}
