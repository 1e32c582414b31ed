package com.ralverio.companionutil.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralverio.companionutil.CompanionUtilSigninActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OAuth client of the network platform's sign-in server, at http://npName/
 */
public class CompanionUtilOAuthClient {

    /** Where the sign-in page sends its result */
    private static final String REDIRECT_URI = "companionutil://signin";

    /**
     * This must be an Activity: doSigninProcess casts it to add the WebView, and it also starts
     * the sign-in activity.
     */
    private final Context mContext;
    private final String mNpName;

    /** Kept as the game sets it */
    private final boolean mSigninType;

    /** The sign-in page, shown over the activity */
    private WebView mWebView;

    public CompanionUtilOAuthClient(Context context, String npName, boolean signinType) {
        this.mContext = context;
        this.mNpName = npName;
        this.mSigninType = signinType;
    }

    /**
     * Shows the sign-in page. Its redirect starts CompanionUtilSigninActivity again with the code as
     * "authCode", or without it when the page returns an error.
     */
    public void doSigninProcess(final String clientId, final String clientSecret) {
        // The WebView is built and added only once. A later call just reloads the authorize page,
        // so views are never stacked over the activity.
        if (mWebView == null) {
            mWebView = new WebView(mContext);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView load the server's own pages itself. Only
                    // the redirect is intercepted, and it is never loaded.
                    if (!url.startsWith(REDIRECT_URI)) {
                        return false;
                    }
                    Intent intent = new Intent(mContext, CompanionUtilSigninActivity.class);
                    String authCode = Uri.parse(url).getQueryParameter("code");
                    if (authCode != null) {
                        intent.putExtra("authCode", authCode);
                    }
                    mContext.startActivity(intent);
                    return true;
                }
            });
            ((Activity) mContext).addContentView(mWebView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Both values are percent-encoded. Under the OAuth standard, the redirect_uri sent here
        // must match the one posted with the code in getTokenFromAuthorizationCode.
        mWebView.loadUrl(baseUrl(mNpName) + "authorize?response_type=code&client_id=" + Uri.encode(clientId)
                + "&redirect_uri=" + Uri.encode(REDIRECT_URI));
    }

    /**
     * Shows the sign-in page without the previous user's session, so the page asks again
     */
    public void doSigninAsAnotherUserinProcess(final String clientId, final String clientSecret) {
        // removeAllCookie drops every cookie held by the app's WebViews, so the platform's session
        // is lost and its page asks for credentials again.
        CookieManager.getInstance().removeAllCookie();
        doSigninProcess(clientId, clientSecret);
    }

    public CompanionUtilOAuthToken getTokenFromAuthorizationCode(final String authCode, final String clientId,
            final String clientSecret) throws ClientProtocolException, IOException {
        // Trades the one-time code from the redirect for tokens, repeating the same redirect_uri
        // that the authorize request used.
        return requestToken(clientId, clientSecret, new BasicNameValuePair("grant_type", "authorization_code"),
                new BasicNameValuePair("code", authCode), new BasicNameValuePair("redirect_uri", REDIRECT_URI));
    }

    public CompanionUtilOAuthToken getTokenFromRefreshToken(final String refreshToken, final String clientId,
            final String clientSecret) throws ClientProtocolException, IOException {
        // Gets fresh tokens without showing the page, using the refresh token from an earlier
        // sign-in.
        return requestToken(clientId, clientSecret, new BasicNameValuePair("grant_type", "refresh_token"),
                new BasicNameValuePair("refresh_token", refreshToken));
    }

    private CompanionUtilOAuthToken requestToken(String clientId, String clientSecret, NameValuePair... grant)
            throws IOException {
        // The grant pairs are copied into an ArrayList because the list from Arrays.asList has a
        // fixed size and would throw on add.
        List<NameValuePair> params = new ArrayList<NameValuePair>(Arrays.asList(grant));
        params.add(new BasicNameValuePair("client_id", clientId));
        params.add(new BasicNameValuePair("client_secret", clientSecret));
        HttpPost post = new HttpPost(baseUrl(mNpName) + "token");
        post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        // Both keys are required, so a reply without refresh_token fails in execute rather than
        // giving a token with a null refresh token.
        String[] tokens = execute(post, "access_token", "refresh_token");
        return new CompanionUtilOAuthToken(tokens[0], tokens[1]);
    }

    static String baseUrl(String npName) {
        return "http://" + npName + "/";
    }

    /**
     * Sends the request and reads the given keys of its JSON reply. A refusal raises
     * ClientProtocolException (HttpResponseException), so does a reply without those keys.
     */
    static String[] execute(HttpUriRequest request, String... keys) throws IOException {
        // A new client is made for each request and closed in finally, whether the request
        // succeeds or throws.
        CloseableHttpClient client = HttpClients.createDefault();
        try {
            // BasicResponseHandler returns the body for a status below 300 and throws
            // HttpResponseException otherwise. JSONObject throws JSONException on a body that is
            // not a JSON object, and getString throws it on a missing key.
            JSONObject reply = new JSONObject(client.execute(request, new BasicResponseHandler()));
            String[] values = new String[keys.length];
            for (int i = 0; i < keys.length; i++) {
                values[i] = reply.getString(keys[i]);
            }
            return values;
        } catch (JSONException e) {
            // Wrapping the JSON error keeps every failure an IOException, so callers catch a
            // single type.
            throw new ClientProtocolException(e);
        } finally {
            client.close();
        }
    }
}
