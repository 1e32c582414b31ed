/*
 * Tests CompanionUtilSigninActivity against a local SigninServer, whose port is taken from the np
 * name. Before each test, the stored token and account are cleared and the session service is
 * bound through the shadow application, and each request code the service passes to its callback
 * is collected in commands. A test launches the activity and then acts as the user and the
 * WebView: it fetches the sign-in page over HTTP, submits the form, and feeds the redirect back
 * through shouldOverrideUrlLoading and newIntent. The result codes, the SigninData extra and the
 * token and account stores are then checked.
 */
package com.ralverio.companionutil;

import static com.calranor.OnyxEngine.AppTestRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calranor.OnyxEngine.AppTestRunner;
import com.ralverio.companionutil.web.CompanionUtilAccount;
import com.ralverio.companionutil.web.CompanionUtilOAuthToken;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.SigninServer;

@RunWith(AppTestRunner.class)
public class SigninTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Request codes passed to the service callback, in order. The tests look for 5, which the
     * service sends when the stored account or token is dropped.
     */
    private final List<Integer> commands = new ArrayList<Integer>();
    private SigninServer server;

    @Before
    public void startServerAndService() throws Exception {
        CompanionUtilStoreInitialInfo.getInstance().setClientId("watchdogs");
        CompanionUtilStoreInitialInfo.getInstance().setClientSecret("s3cret");
        // The stores are singletons that outlive a test, so they are cleared to start each test
        // signed out.
        CompanionUtilStoreToken.getInstance().clear();
        CompanionUtilStoreAccount.getInstance().clear();
        String npName = new CompanionUtilNpConfig().getNpName(app);
        // The port follows the first ':' in the np name, so a name such as host:8443 gives 8443.
        // The client ID and secret match those set above, so /token accepts the activity's
        // requests.
        server = new SigninServer(Integer.parseInt(npName.substring(npName.indexOf(':') + 1)), "watchdogs", "s3cret");

        Intent bind = new Intent(app, CompanionUtilSessionService.class);
        CompanionUtilSessionService service = Robolectric.buildService(CompanionUtilSessionService.class, bind).create().get();
        // Robolectric does not create bound services by itself. This maps the bind intent to the
        // binder of the service built here, so the activity's bindService reaches it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, CompanionUtilSessionService.class), service.onBind(bind));
        service.registerCallback((requestCode, data) -> commands.add(requestCode));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signinThroughThePageStoresTokenAndAccount() throws Exception {
        String refreshToken = signedIn("aiden");
        assertEquals("aiden", CompanionUtilStoreAccount.getInstance().getmAccountId());
        // The stored refresh token differs from the one issued, but loadRefreshToken turns it back
        // into the original.
        String stored = app.getSharedPreferences("com.ralverio.companionutil.CompanionUtilTokenUtil_preferences", 0)
                .getString("KEY_REFRESH_TOKEN", null);
        assertNotEquals(refreshToken, stored);
        CompanionUtilTokenUtil tokenUtil = new CompanionUtilTokenUtil(app);
        assertEquals(refreshToken, tokenUtil.loadRefreshToken());
        tokenUtil.clearRefreshToken();
        assertNull(tokenUtil.loadRefreshToken());
    }

    @Test
    public void refreshTokenSignsInWithoutThePage() throws Exception {
        String refreshToken = signedIn("aiden");
        // With a refresh token kept, the activity finishes OK without showing any page. The server
        // issues a fresh refresh token and drops the one used.
        ActivityController<CompanionUtilSigninActivity> signin = signin(new Intent());
        await(() -> signin.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signin.get()).getResultCode());
        assertNull(page(signin.get()));
        assertNotEquals(refreshToken, CompanionUtilStoreToken.getInstance().getRefreshToken());

        // The server does not know "refused", so the token request fails. The activity falls back
        // to the sign-in page and stays open.
        CompanionUtilStoreToken.getInstance().setToken(new CompanionUtilOAuthToken("old", "refused"));
        ActivityController<CompanionUtilSigninActivity> refused = signin(new Intent());
        await(() -> page(refused.get()) != null);
        assertFalse(refused.get().isFinishing());

        CompanionUtilStoreToken.getInstance().clear();
        // Signing in as aiden while jordi is stored sends command 5 and clears the account. The
        // activity stays open.
        CompanionUtilStoreAccount.getInstance().setAccount(new CompanionUtilAccount("jordi"));
        ActivityController<CompanionUtilSigninActivity> other = signin(new Intent());
        signInOnPage(other, "aiden");
        await(() -> commands.contains(5));
        assertNull(CompanionUtilStoreAccount.getInstance().getmAccountId());
        assertFalse(other.get().isFinishing());
    }

    @Test
    public void requestCode262SignsInAnew() throws Exception {
        signedIn("aiden");
        // With request_code 262, command 5 is sent as the activity starts, the token, account and
        // saved refresh token are cleared, and the page loads /authorize.
        ActivityController<CompanionUtilSigninActivity> signin = signin(new Intent().putExtra("request_code", 262));
        assertEquals(List.of(5), commands);
        assertFalse(CompanionUtilStoreToken.getInstance().hasRefreshToken());
        assertNull(CompanionUtilStoreAccount.getInstance().getmAccountId());
        assertNull(new CompanionUtilTokenUtil(app).loadRefreshToken());
        assertTrue(shadowOf(page(signin.get())).getLastLoadedUrl().contains("/authorize?"));
    }

    @Test
    public void errorsShowTheDialogAndEndWith3() throws Exception {
        ActivityController<CompanionUtilSigninActivity> signin = signin(new Intent());
        // The server never issued "forged", so the code exchange fails with C-80F80A01.
        signin.newIntent(new Intent().putExtra("authCode", "forged"));
        assertEquals(-2131228159, errorDialogOk(signin, "(C-80F80A01)"));

        ActivityController<CompanionUtilSigninActivity> account = signin(new Intent());
        signInOnPage(account, "aiden");
        // Waits until the main looper has work queued by the sign-in in progress, then stops the
        // server. The next request finds no server, giving C-80F80B01.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(10);
        }
        server.stop();
        assertEquals(-2131227903, errorDialogOk(account, "(C-80F80B01)"));
    }

    @Test
    public void backCancelAndMissingCodeEndCanceled() throws Exception {
        ActivityController<CompanionUtilSigninActivity> back = signin(new Intent());
        // Back and Cancel both end RESULT_CANCELED with detail 0.
        back.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, canceled(back));

        ActivityController<CompanionUtilSigninActivity> cancel = signin(new Intent());
        ((ViewGroup) cancel.get().findViewById(R.id.com_ralverio_companionutil_id_phone_loading_image_view).getParent())
                .getChildAt(1).performClick();
        assertEquals(0, canceled(cancel));

        // An authCode arriving at launch, or a new intent without one, also cancels, with a
        // nonzero detail.
        assertEquals(-2131228415, canceled(signin(new Intent().putExtra("authCode", "early"))));

        ActivityController<CompanionUtilSigninActivity> noCode = signin(new Intent());
        noCode.newIntent(new Intent());
        assertEquals(-2131228415, canceled(noCode));
    }

    private ActivityController<CompanionUtilSigninActivity> signin(Intent intent) {
        ActivityController<CompanionUtilSigninActivity> signin =
                Robolectric.buildActivity(CompanionUtilSigninActivity.class, intent.setClass(app, CompanionUtilSigninActivity.class)).setup();
        // Running the main looper's queued work lets setup's posted steps, such as loading the
        // page, happen before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return signin;
    }

    /** Signs in through the page and returns the refresh token kept. */
    private String signedIn(String user) throws Exception {
        ActivityController<CompanionUtilSigninActivity> signin = signin(new Intent());
        signInOnPage(signin, user);
        // Finishing follows the code exchange and account request, which end on another thread, so
        // the test waits for it.
        await(() -> signin.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signin.get()).getResultCode());
        // getError carries RESULT_OK (-1) on success, and getDetailError is 0.
        assertEquals(Activity.RESULT_OK, signinData(signin).getError());
        assertEquals(0, signinData(signin).getDetailError());
        assertNotNull(CompanionUtilStoreToken.getInstance().getRefreshToken());
        return CompanionUtilStoreToken.getInstance().getRefreshToken();
    }

    /** Does what the user and the WebView do: the page, its form, its redirect into the activity. */
    private void signInOnPage(ActivityController<CompanionUtilSigninActivity> signin, String user) throws Exception {
        WebView page = page(signin.get());
        // The page's last URL is the /authorize request. Appending &user= sends the form as a GET
        // would.
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("name=\"user\""));
        HttpURLConnection form = (HttpURLConnection) new URL(url + "&user=" + user).openConnection();
        // Redirects are not followed, so the Location header with the code or error can be read.
        form.setInstanceFollowRedirects(false);
        // The client must claim the redirect, and the activity then starts an intent carrying it.
        // Handing that intent to newIntent completes the round trip.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, form.getHeaderField("Location")));
        signin.newIntent(shadowOf(signin.get()).getNextStartedActivity());
    }

    /**
     * Returns the first WebView child of the content view, or null when no page is shown.
     */
    private static WebView page(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof WebView) {
                return (WebView) content.getChildAt(i);
            }
        }
        return null;
    }

    /** Checks the error dialog's message, presses OK and returns the detail of the result 3. */
    private static int errorDialogOk(ActivityController<CompanionUtilSigninActivity> signin, String code) throws Exception {
        // The dialog appears only after background requests fail, so the test waits for it.
        await(() -> ShadowDialog.getLatestDialog() instanceof CompanionUtilAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.com_ralverio_companionutil_id_alert_text)).getText().toString();
        assertTrue(message, message.endsWith(code));
        dialog.findViewById(R.id.com_ralverio_companionutil_id_alert_positive_button).performClick();
        assertEquals(3, shadowOf(signin.get()).getResultCode());
        // Clearing the latest dialog keeps a later call from finding this one again.
        ShadowDialog.reset();
        return signinData(signin).getDetailError();
    }

    private static int canceled(ActivityController<CompanionUtilSigninActivity> signin) {
        // A canceled sign-in must already be finishing with RESULT_CANCELED. The returned detail
        // tells the different cancel paths apart.
        assertTrue(signin.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signin.get()).getResultCode());
        return signinData(signin).getDetailError();
    }

    private static CompanionUtilSigninData signinData(ActivityController<CompanionUtilSigninActivity> signin) {
        // The result intent carries SigninData as a Serializable under "SigninData".
        return (CompanionUtilSigninData) shadowOf(signin.get()).getResultIntent().getSerializableExtra("SigninData");
    }
}
