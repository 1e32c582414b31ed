/*
 * Runs the sign-in screen. It binds to CompanionUtilSessionService and, once connected, either
 * refreshes a stored refresh token or starts the OAuth sign-in process through
 * CompanionUtilOAuthClient. An authorization code that arrives later through onNewIntent is
 * exchanged for a token, and then the account is fetched. The three AsyncTasks pass their state
 * through mOAuthToken and mAccountLoadTask, and their chain ends in finishResult, which returns a
 * CompanionUtilSigninData extra to the caller. While the activity is resumed, a Handler loop
 * rotates a loading image, and a network failure shows a single error dialog whose detail code
 * depends on which stage failed.
 */
package com.ralverio.companionutil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ralverio.companionutil.web.CompanionUtilAccount;
import com.ralverio.companionutil.web.CompanionUtilAccountClient;
import com.ralverio.companionutil.web.CompanionUtilOAuthClient;
import com.ralverio.companionutil.web.CompanionUtilOAuthToken;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;

/**
 * The view to show the sign in page
 */
public class CompanionUtilSigninActivity extends Activity implements ICompanionUtilSessionServiceCallback {

    /** Log tag */
    private static final String TAG = "CompanionUtilSignInActivity";

    /**
     * The what code of the only message MyHandler acts on; it ignores every other code.
     */
    private static final int MSG_PROGRESS_TIMER = 1;

    /**
     * At 12 degrees every 40 ms, the image turns 300 degrees a second, which is one full turn
     * every 1200 ms (30 ticks).
     */
    private static final int PROGRESS_TIMER = 40; // [msec] Lap time of the
                                                  // progress image
    private static final int PROGRESS_ROTATE_DEGREE = 12; // Angle of the
                                                          // progress image

    private ICompanionUtilSessionService mSessionServiceIf;

    /** Whether bindService bound mConnection, so onDestroy unbinds it. */
    private boolean mBound;

    /** OAuth client */
    private CompanionUtilOAuthClient mOAuthClient;
    /**
     * Fetches the account for mOAuthToken's access token inside AccountLoadTask.
     */
    private CompanionUtilAccountClient mAccountClient;

    /**
     * onCreate overwrites this value from the intent. With 262, doSignin clears the stored
     * credentials and signs in as another user; any other value tries the stored refresh token
     * first. AccountLoadTask switches it to 262 when the fetched account differs from the stored
     * one.
     */
    private int mRequestCode = 0;

    /**
     * Holds the token from the last successful load or refresh. AccountLoadTask reads its access
     * token and stores it on success, so it must be set before that task runs.
     */
    private CompanionUtilOAuthToken mOAuthToken;

    /**
     * Current rotation of the loading image. It grows by 12 each tick without wrapping, which
     * gives the same result because a rotation repeats every 360 degrees.
     */
    private float mDegree = 0.0f;

    /**
     * Holds the activity only weakly, so a queued timer message does not keep a destroyed activity
     * alive.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * These references are kept so that onPause can cancel the tasks when the activity finishes. A
     * non-null mAccountLoadTask also makes showErrorDialog report the account-stage detail.
     */
    private AccessTokenLoadTask mAccessTokenLoadTask;
    private AccessTokenRefreshTask mAccessTokenRefreshTask;
    private AccountLoadTask mAccountLoadTask;

    /**
     * Created on the first error only, so later failures do not stack more dialogs.
     */
    private CompanionUtilAlertDialog mFailDialog;

    /**
     * Back key down finishes this activity as cancelled and returns false;
     * other events are dispatched to the proper target
     * 
     * @param event
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the down event of the back key is handled here; its up event and all other keys go
        // on to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Gives the same result as the cancel button, RESULT_CANCELED with detail 0, in
                // place of the default back handling.
                finishResult(Activity.RESULT_CANCELED, 0); // Cancel
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or Android rejects the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.com_ralverio_companionutil_layout_activity_signin);

        // Sign-in type flag read from the shared initial info and handed as is to the OAuth
        // client.
        boolean type = CompanionUtilStoreInitialInfo.getInstance().getSigninType();
        this.mOAuthClient = new CompanionUtilOAuthClient(this, new CompanionUtilNpConfig().getNpName(this), type);
        this.mAccountClient = new CompanionUtilAccountClient(new CompanionUtilNpConfig().getNpName(this));

        // The default of 261 applies when the caller sets no request code; only 262 changes what
        // doSignin does.
        mRequestCode = getIntent().getIntExtra("request_code", 261);
        String authCode = getIntent().getStringExtra("authCode");

        // A fresh start must not carry an authCode. Sign-in begins only after the service connects
        // and calls doSignin.
        if (null == authCode) {
            Intent intent = new Intent(this, CompanionUtilSessionService.class);
            // BIND_AUTO_CREATE starts the service if it is not running; the work continues in
            // onServiceConnected.
            mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } else {
            finishResult(Activity.RESULT_CANCELED, -2131228415); // Cancel
                                                                 // this
                                                                 // activity
                                                                 // as
                                                                 // parameter
                                                                 // is
                                                                 // invalid.
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Tasks are cancelled only when the activity is really finishing, so after a mere pause
        // they still run to completion and deliver their result.
        if (isFinishing()) {
            if (mAccessTokenLoadTask != null) {
                mAccessTokenLoadTask.cancel(true);
                mAccessTokenLoadTask = null;
            }
            if (mAccountLoadTask != null) {
                mAccountLoadTask.cancel(true);
                mAccountLoadTask = null;
            }
            if (mAccessTokenRefreshTask != null) {
                mAccessTokenRefreshTask.cancel(true);
                mAccessTokenRefreshTask = null;
            }
        }
        // The rotation loop stops on every pause and starts again from onResume.
        mHandler.removeMessages(MSG_PROGRESS_TIMER);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts the tick loop. Each rotateProgressImage call posts the next tick, so the chain
        // runs until onPause removes the pending message.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_PROGRESS_TIMER), PROGRESS_TIMER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering when the service never connected or has already
        // disconnected; the binding is released whenever it was made.
        if (this.mSessionServiceIf != null) {
            this.mSessionServiceIf.unregisterCallback(CompanionUtilSigninActivity.this);
            this.mSessionServiceIf = null;
        }
        if (mBound) {
            unbindService(this.mConnection);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        CompanionUtilLogUtil.v(TAG, "onNewIntent called");
        // With an authorization code, the token exchange starts on a background thread; without
        // one, the activity ends as cancelled.
        String authCode = intent.getStringExtra("authCode");
        if (null != authCode) {
            mAccessTokenLoadTask = new AccessTokenLoadTask();
            mAccessTokenLoadTask.execute(authCode);
        } else {
            finishResult(Activity.RESULT_CANCELED, -2131228415); // Cancel
                                                                 // this
                                                                 // activity
                                                                 // as
                                                                 // parameter
                                                                 // is
                                                                 // invalid.
        }
    }

    public void onButtonCancelClick(final View view) {
        CompanionUtilLogUtil.d(TAG, "onButtonCancelClick");

        finishResult(Activity.RESULT_CANCELED, 0);
    }

    @Override
    public void onResultReady(int requestCode, Object dataCodeList) {
        // Results from the session service are only logged; this activity takes no action on them.
        CompanionUtilLogUtil.i(TAG, "onResultReady recv[" + requestCode + "]");
    }

    /**
     * error is used both as the Activity result code and as the error inside
     * CompanionUtilSigninData. For example, success passes RESULT_OK (-1) with detail 0, and the
     * error dialog passes 3 with a stage detail.
     */
    private void finishResult(final int error, final int errorDetail) {
        CompanionUtilLogUtil.i(TAG, "finishResult");
        Intent data = new Intent();

        CompanionUtilSigninData signinData = new CompanionUtilSigninData();
        signinData.setError(error);
        signinData.setDetailError(errorDetail);
        data.putExtra("SigninData", signinData);
        this.setResult(error, data);
        finish();
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to SessionServiceBinder requires the service to run in this process. The
            // callback registered here is removed in onServiceDisconnected or onDestroy.
            mSessionServiceIf = ((CompanionUtilSessionService.SessionServiceBinder) service).getService();
            mSessionServiceIf.registerCallback(CompanionUtilSigninActivity.this);

            CompanionUtilLogUtil.d(TAG, "onServiceConnected");
            // Sign-in waits for the connection so that the force-close command in doSignin can
            // reach the service.
            doSignin();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CompanionUtilLogUtil.d(TAG, "onServiceDisconnected");
            // The same guard as in onDestroy, so the callback is unregistered only while a service
            // reference is held.
            if (mSessionServiceIf != null) {
                mSessionServiceIf.unregisterCallback(CompanionUtilSigninActivity.this);
                mSessionServiceIf = null;
            }

        }
    };

    private void rotateProgressImage() {
        ImageView img = (ImageView) findViewById(R.id.com_ralverio_companionutil_id_phone_loading_image_view);

        // The bitmap is decoded on every tick, but only its width and height are used to build the
        // matrix.
        Bitmap icon =
                BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.com_ralverio_companionutil_drawable_phone_loading);
        int width;
        int height;

        if (icon != null) {
            width = icon.getWidth();
            height = icon.getHeight();
        } else {
            // A 90x90 size is assumed when decoding returns null.
            width = 90;
            height = 90;
        }

        // Before layout the view reports 0, so the scale factors are 0 and the image stays
        // invisible until the view has a size.
        float widthMag = img.getWidth();
        float heightMag = img.getHeight();
        Matrix matrix = new Matrix();
        // Rotates about the bitmap centre using integer halves (45,45 for 90x90), then scales to
        // fill the view. For example, a 180x120 view over a 90x90 bitmap gives factors of 2.0 and
        // about 1.33.
        matrix.postRotate(mDegree, width / 2, height / 2);
        matrix.postScale(widthMag / width, heightMag / height);
        // Angle for next time
        mDegree += PROGRESS_ROTATE_DEGREE;

        // setImageMatrix takes effect only with the MATRIX scale type.
        img.setScaleType(ScaleType.MATRIX);
        img.setImageMatrix(matrix);

        // Posts the next tick, which keeps the loop running until onPause removes it.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_PROGRESS_TIMER), PROGRESS_TIMER);
    }

    private void showErrorDialog() {

        // Shown only once; later calls do nothing while mFailDialog exists.
        if (mFailDialog == null) {

            String msg =
                    getResources().getString(
                            com.ralverio.companionutil.R.string.com_ralverio_companionutil_msg_error_occurred);
            // Add C-ERROR
            int detail = this.mAccountLoadTask == null ? -2131228159
                    : -2131227903;
            msg += "\n";
            // Negative details print as eight hex digits in two's complement; for example, -1
            // would appear as C-FFFFFFFF.
            msg += "(C-" + Integer.toHexString(detail).toUpperCase(Locale.ENGLISH) + ")";
            mFailDialog = new CompanionUtilAlertDialog(this);
            mFailDialog.setMessage(msg);
            mFailDialog.setPositiveButton(getResources().getString(R.string.com_ralverio_companionutil_msg_ok),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The stage is read again when the button is clicked, so the detail
                            // reflects mAccountLoadTask at that moment.
                            int detail =
                                    CompanionUtilSigninActivity.this.mAccountLoadTask == null ? -2131228159
                                            : -2131227903;
                            // Finishes with result 3 and the stage detail; cancelling the dialog
                            // gives the same result.
                            finishResult(3, detail);
                        }
                    });
            mFailDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    int detail =
                            CompanionUtilSigninActivity.this.mAccountLoadTask == null ? -2131228159
                                    : -2131227903;
                    finishResult(3, detail);
                }
            });
            mFailDialog.show();
        }
    }

    private void doSignin() {
        // Request code 262 forces a fresh sign-in as another user.
        if (this.mRequestCode == 262) {
            // Close Contents and Disconnect from Console
            if (this.mSessionServiceIf != null) {
                CompanionUtilLogUtil.d(TAG, "doSignin SERVICE_COMMAND_FORCE_CLOSE");
                mSessionServiceIf.serviceCommand(5, null);
            }

            // Clears the in-memory token and account, and below that the saved refresh-token
            // preferences, so the refresh path is not taken for the previous user.
            CompanionUtilStoreToken.getInstance().clear();
            CompanionUtilStoreAccount.getInstance().clear();

            new CompanionUtilTokenUtil(this).clearRefreshToken();
            // Start sign-in for oAuth2
            this.mOAuthClient.doSigninAsAnotherUserinProcess(CompanionUtilStoreInitialInfo.getInstance().getClientId(),
                    CompanionUtilStoreInitialInfo.getInstance().getClientSecret());
        } else {
            // When a refresh token is stored, a silent refresh is tried first;
            // AccessTokenRefreshTask falls back to doSigninProcess if the refresh fails.
            if (CompanionUtilStoreToken.getInstance().hasRefreshToken()) {
                this.mAccessTokenRefreshTask = new AccessTokenRefreshTask();
                this.mAccessTokenRefreshTask.execute(CompanionUtilStoreToken.getInstance().getRefreshToken());
            } else {

                // With no refresh token, the OAuth sign-in process starts, and onNewIntent handles
                // any authorization code delivered later.
                this.mOAuthClient.doSigninProcess(CompanionUtilStoreInitialInfo.getInstance().getClientId(),
                        CompanionUtilStoreInitialInfo.getInstance().getClientSecret());
            }
        }

    }

    /**
     * Get your access token from each server
     */
    class AccessTokenLoadTask extends AsyncTask<String, Void, CompanionUtilOAuthToken> {

        /** Log tag */
        private static final String TAG = "AccessTokenLoadTask";

        /** {@inheritDoc} */
        @Override
        protected CompanionUtilOAuthToken doInBackground(final String... params) {
            CompanionUtilLogUtil.i(TAG, "doInBackground");

            // Only params[0] is used. Null params or a network exception give null, which
            // onPostExecute turns into the error dialog.
            if (params != null) {
                String authCode = params[0];

                CompanionUtilOAuthToken result = null;
                try {

                    CompanionUtilStoreInitialInfo initialData = CompanionUtilStoreInitialInfo.getInstance();
                    // The client id and secret are read from the shared initial info when the call
                    // is made.
                    result =
                            CompanionUtilSigninActivity.this.mOAuthClient.getTokenFromAuthorizationCode(authCode,
                                    initialData.getClientId(), initialData.getClientSecret());

                } catch (ClientProtocolException e) {
                    CompanionUtilLogUtil.w(TAG, "failed to request:" + e);
                } catch (IOException e) {
                    CompanionUtilLogUtil.w(TAG, "IOException:" + e);
                }

                return result;

            } else {

                return null;

            }
        }

        /** {@inheritDoc} */
        @Override
        protected void onCancelled() {
            CompanionUtilLogUtil.i(TAG, "onCancelled");
        }

        /** {@inheritDoc} */
        @Override
        protected void onPostExecute(final CompanionUtilOAuthToken result) {
            CompanionUtilLogUtil.i(TAG, "onPostExecute:" + result);
            // A null result means the exchange failed; showErrorDialog chooses its detail from
            // whether mAccountLoadTask is set.
            if (result == null) {
                showErrorDialog();
            } else {
                // The token must be stored before the account task starts, because that task reads
                // mOAuthToken.accessToken.
                mOAuthToken = result;
                mAccountLoadTask = new AccountLoadTask();
                mAccountLoadTask.execute();
            }
        }
    }

    /**
     * Refresh your access token at each server
     */
    class AccessTokenRefreshTask extends AsyncTask<String, Void, CompanionUtilOAuthToken> {

        /** Log tag */
        private static final String TAG = "AccessTokenRefreshTask";

        /** {@inheritDoc} */
        @Override
        protected CompanionUtilOAuthToken doInBackground(final String... params) {
            CompanionUtilLogUtil.i(TAG, "doInBackground");

            // Handles null in the same way as AccessTokenLoadTask: any failure returns null and
            // leads to the interactive sign-in below.
            if (params != null) {
                String refreshToken = params[0];

                CompanionUtilOAuthToken result = null;
                try {

                    CompanionUtilStoreInitialInfo initialData = CompanionUtilStoreInitialInfo.getInstance();
                    result =
                            CompanionUtilSigninActivity.this.mOAuthClient.getTokenFromRefreshToken(refreshToken,
                                    initialData.getClientId(), initialData.getClientSecret());

                } catch (ClientProtocolException e) {
                    CompanionUtilLogUtil.w(TAG, "failed to request:" + e);
                } catch (IOException e) {
                    CompanionUtilLogUtil.w(TAG, "IOException:" + e);
                }

                return result;

            } else {

                return null;

            }
        }

        /** {@inheritDoc} */
        @Override
        protected void onCancelled() {
            CompanionUtilLogUtil.i(TAG, "onCancelled");
        }

        /** {@inheritDoc} */
        @Override
        protected void onPostExecute(final CompanionUtilOAuthToken result) {
            CompanionUtilLogUtil.i(TAG, "onPostExecute:" + result);
            if (result != null) {
                mOAuthToken = result;

                CompanionUtilStoreAccount olduser = CompanionUtilStoreAccount.getInstance();

                // A known account id means the account was loaded before, so the refreshed token
                // is saved and sign-in succeeds without another account request.
                if (olduser.getmAccountId() != null) {

                    CompanionUtilStoreToken token = CompanionUtilStoreToken.getInstance();

                    token.setToken(mOAuthToken);
                    CompanionUtilTokenUtil utility = new CompanionUtilTokenUtil(CompanionUtilSigninActivity.this);
                    // Saves the refresh token held by the stored token through
                    // CompanionUtilTokenUtil, which ignores null.
                    utility.saveRefreshToken(token.getRefreshToken());

                    // Success
                    finishResult(Activity.RESULT_OK, 0);
                } else {
                    // No stored account yet: load it
                    mAccountLoadTask = new AccountLoadTask();
                    mAccountLoadTask.execute();
                }

            } else {

                // SHOW Signin UI
                mOAuthClient.doSigninProcess(CompanionUtilStoreInitialInfo.getInstance().getClientId(),
                        CompanionUtilStoreInitialInfo.getInstance().getClientSecret());

            }

        }
    }

    /**
     * Gets the account information from each server
     */
    class AccountLoadTask extends AsyncTask<Void, Void, CompanionUtilAccount> {

        /** Log tag */
        private static final String TAG = "AccountLoadTask";

        /** {@inheritDoc} */
        @Override
        protected CompanionUtilAccount doInBackground(final Void... params) {
            CompanionUtilLogUtil.i(TAG, "doInBackground");

            CompanionUtilAccount result = null;
            try {
                // Depends on mOAuthToken being set by the load or refresh task before execute is
                // called.
                result = mAccountClient.getAccount(mOAuthToken.accessToken);

            } catch (ClientProtocolException e) {
                CompanionUtilLogUtil.w(TAG, "failed to request:" + e);
            } catch (IOException e) {
                CompanionUtilLogUtil.w(TAG, "IOException:" + e);
            }

            return result;
        }

        /** {@inheritDoc} */
        @Override
        protected void onCancelled() {
            CompanionUtilLogUtil.i(TAG, "onCancelled");
        }

        /** {@inheritDoc} */
        @Override
        protected void onPostExecute(final CompanionUtilAccount result) {
            CompanionUtilLogUtil.i(TAG, "onPostExecute:" + result);

            // A failed account request shows the error dialog; mAccountLoadTask is set at this
            // point, so the dialog shows the account-stage detail.
            if (result == null) {
                showErrorDialog();
            } else {

                CompanionUtilStoreToken token = CompanionUtilStoreToken.getInstance();

                CompanionUtilStoreAccount olduser = CompanionUtilStoreAccount.getInstance();

                // A stored id that differs from the fetched one takes the 262 path, which clears
                // the stores and restarts sign-in as another user. No stored id, or a matching
                // one, counts as success.
                if (olduser.getmAccountId() != null && !olduser.getmAccountId().equals(result.mAccountId)) {

                    // Different Account Name at Account Load
                    mRequestCode = 262;
                    doSignin();

                } else {

                    // The token, the account and the refresh token are all saved before the
                    // activity finishes with RESULT_OK and detail 0.
                    token.setToken(mOAuthToken);
                    olduser.setAccount(result);
                    CompanionUtilTokenUtil utility = new CompanionUtilTokenUtil(CompanionUtilSigninActivity.this);
                    utility.saveRefreshToken(token.getRefreshToken());
                    // Success
                    finishResult(Activity.RESULT_OK, 0);
                }

            }
        }
    }

    /**
     * Handler of CompanionUtilSigninActivity
     */
    private static class MyHandler extends Handler {
        private final WeakReference<CompanionUtilSigninActivity> mActivity;

        /**
         * when create the Activity
         * 
         * @param activity
         *            CompanionUtilSigninActivity
         */
        public MyHandler(CompanionUtilSigninActivity activity) {
            mActivity = new WeakReference<CompanionUtilSigninActivity>(activity);
        }

        /** {@inheritDoc} */
        @Override
        public void handleMessage(Message msg) {
            CompanionUtilSigninActivity activity = mActivity.get();
            // Once the activity has been collected, the message is dropped, and because nothing
            // posts a new one, the tick loop ends.
            if (activity != null) {
                switch (msg.what) {
                    case MSG_PROGRESS_TIMER:
                        activity.rotateProgressImage();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
