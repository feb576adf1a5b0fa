/*
 * Runs the entry screen where a user signs up or logs in directly, or through a Google or Facebook
 * account, while a timer rotates a four-page carousel with matching indicator dots. onCreate
 * starts a background fetch of server settings, and a logout intent wipes local data. Social
 * sign-in results come back through onActivityResult, which uses loginWith and the request code to
 * send Google results, Facebook results and the email prompt into one SignUpModel. SignUp posts
 * that model, and a 200 answer goes to setUserInfo, which stores the profile in Preference and
 * picks the next screen. The shared progress dialog is shown before each social sign-in and
 * dismissed by the result handlers.
 */
package com.velvitec.smartstudy.presentation.signuploginwith;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.boardselection.chooseboard.ChooseBoardActivity;
import com.velvitec.smartstudy.database.DBHelper;
import com.velvitec.smartstudy.database.DatabaseManager;
import com.velvitec.smartstudy.database.ModuleStatusDBController;
import com.velvitec.smartstudy.model.ChapterStatus;
import com.velvitec.smartstudy.model.ModuleStatus;
import com.velvitec.smartstudy.model.SignUpModel;
import com.velvitec.smartstudy.model.SubjectStatus;
import com.velvitec.smartstudy.presentation.boardselection.chooseclass.ChooseClassActivity;
import com.velvitec.smartstudy.presentation.dashboard.HomeTabActivity;
import com.velvitec.smartstudy.presentation.dashboard.practicefragment.payment.cartdetails.model.GetDefaultDiscountResponse;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.needsupport.WelcomeActivity;
import com.velvitec.smartstudy.presentation.login.LoginActivity;
import com.velvitec.smartstudy.presentation.login.TermsWebViewActivity;
import com.velvitec.smartstudy.presentation.signup.SignUpActivity;
import com.velvitec.smartstudy.repository.ApiClient;
import com.velvitec.smartstudy.repository.pojo.RfGetSetting;
import com.velvitec.smartstudy.repository.pojo.RfLoginError;
import com.velvitec.smartstudy.repository.pojo.RfLstSetting;
import com.velvitec.smartstudy.repository.pojo.rfsignup.RfSignUp;
import com.velvitec.smartstudy.repository.server.rf.RfApi;
import com.velvitec.smartstudy.repository.server.rf.RfClient;
import com.velvitec.smartstudy.utility.AnalyticsUtil;
import com.velvitec.smartstudy.utility.Constant;
import com.velvitec.smartstudy.utility.Logging;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.smartstudy.utility.PreferenceHelper;
import com.velvitec.smartstudy.utility.Utility;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as page-change listener for the carousel dots, click listener for every button and link,
 * and retry target for the no-internet dialog through Utility.onRetryButtonClick. The Google
 * client built in initGooglePlusSignIn is given its own anonymous failure listener rather than
 * this activity.
 */
public class SignUpLoginWithActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, Utility.onRetryButtonClick {
    /**
     * Request code passed with the Google sign-in intent. onActivityResult checks it only while
     * loginWith is "Gmail", so a result with this code is ignored after another flow has been
     * chosen.
     */
    public static final int RequestSignInCode = 7;
    private String TAG = "SignUpLoginWithActivity";
    public FirebaseAuth firebaseAuth;
    private ViewPager mViewPager;
    private CustomPagerAdapter mAdapter;
    private Button btnSignUp, btnLogin;
    private FrameLayout btnGoogle, btnFacebook;
    private TextView sessionExpireMsg;
    private GoogleApiClient mGoogleApiClient;
    private LinearLayout pager_indicator;
    private int dotsCount;
    private ImageView[] dots;
    private Preference preference;
    private CallbackManager callbackManager;
    private TextView tv_privacyPolicy, tv_terms, maintenanceText;
    /**
     * loginWith starts as "" and is set to "Gmail" or "Facebook" by onClick, then to
     * Constant.EMAIL when the email prompt opens. That last value matches neither branch in
     * onActivityResult, so only the REQUEST_FOR_EMAIL block handles the prompt's result. The stFb
     * fields carry the Graph profile across that prompt.
     */
    private String stFbUserName, stFbEmail, stFbId, stFbProfile, loginWith = "";
    private Disposable disposable;
    /**
     * Request code for FbEmailActivity. onActivityResult checks it separately from the loginWith
     * branches.
     */
    public static int REQUEST_FOR_EMAIL = 3;
    private View maintenanceView;
    private PreferenceHelper preferenceHelper;
    private ProgressDialog dialog;
    RfApi apiInterface;
    private String screenEvent = "Login Signup Screen";
    /**
     * Holds the last Graph profile object, with the Facebook access token put into it under
     * "accessToken".
     */
    private JSONObject requestObj;
    private String stFbtoken = "";
    DatabaseManager databaseManager;
/**
 * Set to the latest created instance in inItUi, and replaced each time the activity is created
 * again.
 */
public static SignUpLoginWithActivity signUpLoginWithActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_login);
        // The API client must exist before getInetentData, because the settings fetch it starts
        // calls apiInterface.
        apiInterface = ApiClient.getClient().create(RfApi.class);
        AnalyticsUtil.getInstance().trackScreenView(screenEvent);
        // inItUi must run before getInetentData: it creates preference, the dialog and the views
        // that the settings response and clearPreferenceData use.
        inItUi();
        getInetentData();
    }

    private void inItUi() {
        // Publishes this instance through the static field before any other setup runs.
        signUpLoginWithActivity = this;
        databaseManager = DatabaseManager.getInstance(SignUpLoginWithActivity.this);
        maintenanceView = findViewById(R.id.maintenance_view);
        maintenanceText = maintenanceView.findViewById(R.id.maintenanceText);
        sessionExpireMsg = findViewById(R.id.session_expire_msg);
        // One dialog is shared by the Google and Facebook flows, SignUp and the settings response,
        // and each of them dismisses it only if it is showing.
        dialog = new ProgressDialog(SignUpLoginWithActivity.this, R.style.ProgressDialogStyle);

        preference = Preference.getInstance(this);
        preferenceHelper = PreferenceHelper.getInstance(this);
        mViewPager = findViewById(R.id.viewpager);
        pager_indicator = findViewById(R.id.viewPagerCountDots);
        tv_privacyPolicy = findViewById(R.id.tv_privacyPolicy);
        tv_terms = findViewById(R.id.tv_terms);
        // Html.fromHtml renders the markup from the helper and from the literal below, so the two
        // links appear underlined.
        tv_terms.setText(Html.fromHtml(Utility.getTermsConditionText(SignUpLoginWithActivity.this)));
        tv_privacyPolicy.setText(Html.fromHtml("<u>Privacy Policy</u> </font>"));
        btnLogin = findViewById(R.id.btnLogin);
        btnSignUp = findViewById(R.id.btnSignUp);
        btnGoogle = findViewById(R.id.btnGoogle);
        btnFacebook = findViewById(R.id.btnFacebook);
        // The Facebook SDK is initialised before the CallbackManager is created, and both exist
        // before any Facebook login can start from onClick.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // Builds mGoogleApiClient, which googlePlusSignIn needs to obtain the sign-in intent.
        initGooglePlusSignIn();

        // The Handler is created on the main thread here, so Runnables posted to it from the Timer
        // thread run on the UI thread, where ViewPager may be changed.
        handler = new Handler();
        // Shows currentPage and then increments it, wrapping at dotsCount. With four pages the
        // ticks show 0, 1, 2, 3; the counter then reaches 4, is reset to 0, and the cycle repeats.
        update = new Runnable() {
            public void run() {
                if (currentPage == dotsCount) {
                    currentPage = 0;
                }
                mViewPager.setCurrentItem(currentPage++, true);
            }
        };
        // The first tick comes 3000 ms after scheduling and then every 3000 ms. dotsCount is set
        // by setPageViewIndicator a few lines below, well before that first tick.
        timer.schedule(new TimerTask() {
            public void run() {
                handler.post(update);
            }
        }, 3000, 3000);
        // The adapter gets the four images and four captions from the fields at the end of the
        // class; entries at the same index form one page.
        mAdapter = new CustomPagerAdapter(this, mResources, data);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // Every page change, whether from a swipe, a timer tick or a dot touch, reaches
        // onPageSelected, which redraws the dots.
        mViewPager.setOnPageChangeListener(this);
        // This call has to follow setAdapter, because it sizes the dot array from
        // mAdapter.getCount().
        setPageViewIndicator();

        btnSignUp.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnGoogle.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        tv_terms.setOnClickListener(this);
        tv_privacyPolicy.setOnClickListener(this);
    }

    /**
     * Adds one dot per adapter page to pager_indicator, all drawn unselected with 5 px side
     * margins. The first dot is then marked selected to match setCurrentItem(0).
     */
    private void setPageViewIndicator() {
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(SignUpLoginWithActivity.this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(5, 0, 5, 0);
            final int presentPosition = i;
            // Touching a dot jumps straight to its page without animation. Returning true consumes
            // the touch.
            dots[presentPosition].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mViewPager.setCurrentItem(presentPosition);
                    return true;
                }
            });
            pager_indicator.addView(dots[presentPosition], layoutParams);
        }
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    /**
     * Resets every dot to the unselected drawable and then highlights the one at position, so
     * exactly one dot shows as selected after each change.
     */
    @Override
    public void onPageSelected(int position) {
        Log.d("###onPageSelected, pos ", String.valueOf(position));
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    /**
     * Starts the settings fetch and then reads the launch extras. sessionExpire defaults to false
     * when it is missing. Any "logout" key calls clearPreferenceData, which clears data only when
     * the value is "1".
     */
    private void getInetentData() {
        // The AsyncTask only enqueues a Retrofit call, and Retrofit on Android delivers the answer
        // on the main thread. That thread is busy with onCreate, so the answer cannot arrive
        // before clearPreferenceData below finishes, and the settings it stores are written after
        // any clear.
        new GetServerSetting().execute();
        Bundle parms = getIntent().getExtras();

        if (parms != null) {
            boolean sessionExpire = parms.getBoolean("sessionExpire");
            if (sessionExpire) {
                sessionExpireMsg.setVisibility(View.VISIBLE);
            }
            if (parms.containsKey("logout")) {
                clearPreferenceData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch logs an analytics event under screenEvent before acting, except the privacy
        // policy link, which opens its page without logging.
        switch (view.getId()) {
            case R.id.btnLogin:
                AnalyticsUtil.getInstance().trackEvent(screenEvent, "Direct Login Main Screen",null);

                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btnGoogle:
                AnalyticsUtil.getInstance().trackEvent(screenEvent, "Gmail Login",null);
                // loginWith is set before the connectivity check, so that onRetryClick in the
                // no-internet dialog restarts this same flow.
                loginWith = "Gmail";
                if (Utility.checkInternetConnection(this))
                    googlePlusSignIn();
                else
                    showAlertInternet();
                break;
            case R.id.btnFacebook:
                AnalyticsUtil.getInstance().trackEvent(screenEvent, "FB Login",null);
                loginWith = "Facebook";

                if (Utility.checkInternetConnection(this))
                    facebookCustomLogin();
                else
                    showAlertInternet();
                break;
            case R.id.tv_terms:
                AnalyticsUtil.getInstance().trackEvent(screenEvent, "Terms & Condition Main Screen",null);
                Intent termsIntent = new Intent(this, TermsWebViewActivity.class);
                // TermsWebViewActivity receives the page address from a string resource in the
                // "url" extra. The privacy branch below does the same with a different resource.
                termsIntent.putExtra("url", getResources().getString(R.string.terms_web_view));
                startActivity(termsIntent);
                break;
            case R.id.btnSignUp:
                AnalyticsUtil.getInstance().trackEvent(screenEvent, "Direct Signup Main Screen",null);
                startActivity(new Intent(this, SignUpActivity.class));
                break;
            case R.id.tv_privacyPolicy:
                Intent policyIntent = new Intent(this, TermsWebViewActivity.class);
                policyIntent.putExtra("url", getResources().getString(R.string.policy_web_view));
                startActivity(policyIntent);
                break;
        }
    }

    /**
     * Shows a non-cancelable progress dialog and then starts Facebook login. A callback is
     * registered on the same CallbackManager on every call, and results reach it through
     * onActivityResult. Cancel and error dismiss the dialog; on success it stays up through the
     * Graph request until the profile proves unusable, the sign-up answer arrives or the email
     * prompt closes without an email.
     */
    private void facebookCustomLogin() {
        dialog.setMessage("Please wait");
        dialog.show();
        dialog.setCancelable(false);
        List<String> permissionNeeds = Arrays.asList("email", "public_profile");
        // The login result returns through onActivityResult. It reaches the callback below only
        // because loginWith is already "Facebook", which routes it to callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(SignUpLoginWithActivity.this, permissionNeeds);

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Logging.d(TAG, "FaceBook() onSuccess call");
                        /* Get User Profile */
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(final JSONObject object, GraphResponse response) {

                                        try {
                                            requestObj = object;
                                            // A failed request gives no profile object.
                                            if (object == null) {
                                                dialog.dismiss();
                                                Utility.showSnackBar(findViewById(android.R.id.content), getString(R.string.fb_error));
                                                return;
                                            }
                                            // Adds the token to the profile object. A
                                            // JSONException thrown here goes to the catch below,
                                            // which dismisses the dialog and shows the error.
                                            requestObj.put("accessToken", response.getRequest().getAccessToken().getToken());
                                            // JSONObject.getString throws rather than returning
                                            // null when the key is missing, so a profile without
                                            // an id reaches the catch or the else branch. In every
                                            // case that profile only produces the error snackbar.
                                            if (object.has("id")) {
                                                if (object.getString("id") != null) {
                                                    String id = object.optString("id", "");
                                                    String fbtoken = response.getRequest().getAccessToken().getToken();
                                                    // The profile picture address is built from the
                                                    // Facebook id alone and is stored in stFbProfile.
                                                    String image_url = "https://graph.facebook.com/" + id + "/picture?type=large";
                                                    String first_name = object.optString("first_name", "");
                                                    String last_name = object.optString("last_name", "");
                                                    String email = object.optString("email", "");
                                                    String mobile_phone = object.optString("mobile_phone", "");
                                                    Logging.d(TAG, "FB DETAIL firstName " + first_name + " lastName " + last_name + " id " + id + " email " + email + " picture " + image_url);
                                                    // The name is first and last joined by one space, so
                                                    // an empty last name gives "A " for a first name
                                                    // "A".
                                                    stFbUserName = first_name + " " + last_name;
                                                    stFbEmail = email;
                                                    stFbId = id;
                                                    stFbtoken = fbtoken;
                                                    stFbProfile = image_url;
                                                    // The prompt opens only when both email and mobile
                                                    // are empty. With a mobile number but no email,
                                                    // sign-up goes ahead with an empty email string. The
                                                    // dialog stays up while the prompt is open.
                                                    if (email.isEmpty() && mobile_phone.isEmpty()) {
                                                        // Moves loginWith off "Facebook", so when the prompt
                                                        // returns only the REQUEST_FOR_EMAIL block in
                                                        // onActivityResult acts on it.
                                                        loginWith = Constant.EMAIL;
                                                        Intent emailFB = new Intent(SignUpLoginWithActivity.this, FbEmailActivity.class);
                                                        startActivityForResult(emailFB, REQUEST_FOR_EMAIL);
                                                    } else {
                           /* Create model object*/
                                                        SignUpModel signUpModel = RfClient.singleDeviceId ? new SignUpModel(stFbEmail, "", "", stFbUserName, stFbId, "", stFbtoken, "1", stFbProfile, Utility.androidDeveiceID(SignUpLoginWithActivity.this), preference.getInstituteUserID(), preference.getFreeTrialDays(), true) :
                                                                new SignUpModel(stFbEmail, "", "", stFbUserName, stFbId, "", stFbtoken, "1", stFbProfile, null, preference.getInstituteUserID(), preference.getFreeTrialDays(), true);
                                                        SignUp(signUpModel);
                                                    }
                                                } else {
                                                    dialog.dismiss();
                                                    Utility.showSnackBar(findViewById(android.R.id.content), getString(R.string.fb_error));
                                                }
                                            } else {
                                                dialog.dismiss();
                                                Utility.showSnackBar(findViewById(android.R.id.content), getString(R.string.fb_error));
                                            }
                                        } catch (JSONException e) {
                                            dialog.dismiss();
                                            Utility.showSnackBar(findViewById(android.R.id.content), getString(R.string.fb_error));
                                        }
                                    }
                                });

                        Bundle parameters = new Bundle();
                        // Restricts the Graph response to these fields. The callback reads
                        // mobile_phone as well, but it is not among them, so optString gives ""
                        // for it unless the response includes it anyway.
                        parameters.putString("fields", "id,name,email,first_name,last_name");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Logging.e(TAG, "Facebook() onCancel()");
                    }

                    @Override
                    public void onError(FacebookException error) {

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Logging.e(TAG, "Facebook() onError()" + error.toString());
                    }
                });
    }

    /**
     * Asks Google for an ID token for the server client id plus the account email. The token
     * becomes the SignUpModel token in onActivityResult. enableAutoManage ties the client's
     * connection to this activity's lifecycle.
     */
    private void initGooglePlusSignIn() {
        firebaseAuth = FirebaseAuth.getInstance();
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(SignUpLoginWithActivity.this, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {

            }
        })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    /**
     * Shows the non-cancelable dialog and launches the Google account picker with
     * RequestSignInCode. When no intent is returned, only the dialog is dismissed and nothing else
     * happens.
     */
    private void googlePlusSignIn() {
        dialog.setMessage("Please wait");
        dialog.show();
        dialog.setCancelable(false);
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        if (intent != null) {
            startActivityForResult(intent, RequestSignInCode);
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Google and Facebook branches are exclusive and chosen by loginWith, not by the
        // request code. For example, a Facebook result while loginWith is "Gmail" never reaches
        // callbackManager.
        if (loginWith.equals("Gmail")) {
            if (requestCode == RequestSignInCode) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // A failed or cancelled Google sign-in only dismisses the dialog. No message is
                // shown.
                if (result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    /*create model object here*/
                    String firstName;
                    String lastName = "";
                    if (acct.getDisplayName() != null) {
                        // The display name is split on single spaces. The first word becomes
                        // firstName and the remaining words are joined with single spaces. For
                        // example, "A B C" gives firstName "A" and lastName "B C", and "A" gives
                        // lastName "" with a stored name of "A ". Consecutive spaces produce empty
                        // words, which add nothing.
                        String[] userName_arr = acct.getDisplayName().split(" ");
                        firstName = userName_arr[0];
                        if (userName_arr.length > 1) {
                            for (int i = 1; i < userName_arr.length; i++) {
                                lastName += (lastName.isEmpty() || userName_arr[i].isEmpty() ? "" : " ") + userName_arr[i];
                            }
                        }
                    } else {
                        firstName = "";
                    }
                    String id = acct.getId();
                    String email = acct.getEmail();
                    String token = acct.getIdToken();
                    Uri imageuri = acct.getPhotoUrl();
                    // A missing photo becomes "", which is both stored as the profile image and
                    // sent in the model.
                    String imageurlString = imageuri != null ? imageuri.toString() : "";
                    // The Google name and picture are stored locally before the server answers. On
                    // a 200 answer setUserInfo overwrites them with the server's profile values.
                    preference.setUserProfile(imageurlString);
                    preference.setUserName(firstName + " " + lastName);
                    preference.save(SignUpLoginWithActivity.this);

                    if (imageuri != null) {
                        Logging.d(TAG, "GMAIL ImageUri " + acct.getPhotoUrl());
                    }
                    Logging.d(TAG, "GMAIL firstName " + firstName + " lastName " + lastName + " id " + id + " email " + email);
                    /* Create model object*/
                    SignUpModel signUpModel = RfClient.singleDeviceId ? new SignUpModel(email, "", "", firstName + " " + lastName, "", id, token, "1", imageurlString, Utility.androidDeveiceID(this), preference.getInstituteUserID(), preference.getFreeTrialDays(), true) :
                            new SignUpModel(email, "", "", firstName + " " + lastName, "", id, token, "1", imageurlString, null, preference.getInstituteUserID(), preference.getFreeTrialDays(), true);
                    SignUp(signUpModel);
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();

                    }
                }
            }
        } else if (loginWith.equals("Facebook")) {
            // Hands the result to the SDK, which calls the FacebookCallback registered in
            // facebookCustomLogin.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // This check sits outside the loginWith branches, so the email from FbEmailActivity is
        // handled whatever loginWith holds. A missing intent or an empty email starts no sign-up
        // and only dismisses the progress dialog.
        // The name, id, token and picture used here were stored by the Graph callback before that
        // activity opened, so those fields must not be reset in between.
        if (requestCode == REQUEST_FOR_EMAIL) {
            stFbEmail = data != null ? data.getStringExtra(Constant.EMAIL) : null;
            if (stFbEmail != null && stFbEmail.length() > 0) {
                SignUpModel signUpModel = RfClient.singleDeviceId ? new SignUpModel(stFbEmail, "", "", stFbUserName, stFbId, "", stFbtoken, "1", stFbProfile, Utility.androidDeveiceID(SignUpLoginWithActivity.this), preference.getInstituteUserID(), preference.getFreeTrialDays(), true) :
                        new SignUpModel(stFbEmail, "", "", stFbUserName, stFbId, "", stFbtoken, "1", stFbProfile, null, preference.getInstituteUserID(), preference.getFreeTrialDays(), true);
                SignUp(signUpModel);
            } else if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Sends the sign-up request and handles only HTTP 200 and 400. Any other status code falls
     * through the switch and only dismisses the progress dialog.
     */
    private void SignUp(SignUpModel model) {

        // The call runs asynchronously. Both callbacks run on the main thread, where they touch
        // the dialog and views.
        retrofit2.Call<RfSignUp> call = apiInterface.performSignUp(model);
        call.enqueue(new retrofit2.Callback<RfSignUp>() {
            @Override
            public void onResponse(retrofit2.Call<RfSignUp> call, retrofit2.Response<RfSignUp> response) {

                // body() is null for non-2xx answers, so it is read only in the 200 branch, and
                // the 400 branch uses errorBody instead.
                RfSignUp rf_signUp = response.body();
                int statuscode = response.code();
                // The dialog is closed before any branch, so the popups and screen changes below
                // appear without it.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                switch (statuscode) {
                    case 200:
                        // On 200, the single-device checks come first. If either flag is set, a
                        // popup is shown and nothing is stored, so the user stays on this screen.
                        if (rf_signUp.getIsUserActiveOnOtherDevice()) {
                            Utility.singleDeviceNewUserPopup(SignUpLoginWithActivity.this);
                            return;
                        }
                        if (rf_signUp.getIsLoggedinFromOtherDevice()) {
                            Utility.singleDeviceLoginPopup(SignUpLoginWithActivity.this);
                            return;
                        }

                        setUserInfo(rf_signUp);
                        break;
                    case 400:
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A 400 answer is logged as a failed login click before the error text is
                        // parsed.
                        AnalyticsUtil.getInstance().trackEvent(screenEvent, "Login Button Click", "Failure");
                        // convert string response into error model
                        RfLoginError rfLoginError = null;
                        try {
                            // The raw error body is parsed with Gson into RfLoginError, and its
                            // description decides what the user sees.
                            String s = response.errorBody().string();
                            Gson gson = new Gson();
                            rfLoginError = gson.fromJson(s, RfLoginError.class);
                            // A description containing "suspended" opens the inactive-user dialog;
                            // any other text is shown as is. An error body that can't be read or
                            // has no description shows nothing.
                            if (rfLoginError.getErrorDescription().contains("suspended")) {
                                Utility.dialogUserInactive(SignUpLoginWithActivity.this,"1");
                            } else
                                Utility.showErrorSnackBar(findViewById(android.R.id.content), rfLoginError.getErrorDescription());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }

            @Override
            public void onFailure(retrofit2.Call<RfSignUp> call, Throwable t) {
                // A network or conversion failure shows the generic error text after closing the
                // dialog.
                call.cancel();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong));
            }
        });
    }

    /**
     * Stores the session token and profile, then chooses the next screen. A null or empty mobile
     * number leads to OTP verification, with the board, medium and class ids passed along.
     * Otherwise the route depends on which ids hold the all-zero value: an unset board goes to
     * WelcomeActivity, a set board with an unset class goes to ChooseClassActivity, board,
     * medium and class all set goes to HomeTabActivity, and a set board and class without a
     * medium goes to ChooseBoardActivity.
     */
    private void setUserInfo(RfSignUp rf_signUp) {
        // The token, ids, names and mobile are written and saved before navigation, so the next
        // screen can read them from Preference.
        preference.setUserToken(rf_signUp.getAccessToken());
        preference.setTokenType(rf_signUp.getTokenType());
        preference.setUserId(rf_signUp.getUserProfile().getUserID());
        preference.setUserName(rf_signUp.getUserProfile().getName());
        preference.setEmailId(rf_signUp.getUserName());
        String userId = rf_signUp.getUserProfile().getUserID();
        preference.setUserId(userId);
        preference.setClassName(rf_signUp.getUserProfile().getClassNameDisp());
        preference.setClassId(rf_signUp.getUserProfile().getClassID());
        preference.setBoardName(rf_signUp.getUserProfile().getBoardNameDisp());
        preference.setMediumName(rf_signUp.getUserProfile().getMediumNameDisp());
        preference.setBoardId(rf_signUp.getUserProfile().getBoardID());
        preference.setMediumId(rf_signUp.getUserProfile().getMediumID());
        preference.setCreatedDate(rf_signUp.getUserProfile().getCreatedDateTime());
        preference.setUserProfile(rf_signUp.getUserProfile().getProfileImageLink());
        preference.setMobile(rf_signUp.getUserProfile().getMobile());
        preference.save(SignUpLoginWithActivity.this);
        String mobile = rf_signUp.getUserProfile().getMobile();
        String stBoardID = rf_signUp.getUserProfile().getBoardID();
        String stMediumID = rf_signUp.getUserProfile().getMediumID();
        String stClassID = rf_signUp.getUserProfile().getClassID();
        // stEmailMobile is read from the profile name and passed to the OTP screen as "userName".
        String stEmailMobile = rf_signUp.getUserProfile().getName();

        Intent intentVerifyOTP;
        if (mobile == null || mobile.isEmpty()) {
            // No mobile number yet, verify it first
            intentVerifyOTP = new Intent(this, VerifyOTPEmailActivity.class);
            intentVerifyOTP.putExtra("bordID", stBoardID);
            intentVerifyOTP.putExtra("mediumID", stMediumID);
            intentVerifyOTP.putExtra("classID", stClassID);
            intentVerifyOTP.putExtra("userName", stEmailMobile);
            startActivity(intentVerifyOTP);
        } else {
            Intent homeIntent = null;
            // The remaining branches are checked in order. For example, a set board with a null
            // class or a null medium fails both the ChooseClassActivity and HomeTabActivity tests
            // and ends in ChooseBoardActivity.
            if (stBoardID == null || stBoardID.equals("00000000-0000-0000-0000-000000000000")) {
                preference.setMobile(mobile);
                preference.save(SignUpLoginWithActivity.this);
                homeIntent = new Intent(this, WelcomeActivity.class);
            } else if (!stBoardID.equals("00000000-0000-0000-0000-000000000000") && stClassID != null && stClassID.equals("00000000-0000-0000-0000-000000000000")) {
                preference.setBoardId(stBoardID);
                preference.setMediumId(stMediumID);
                preference.setMobile(mobile);
                preference.save(SignUpLoginWithActivity.this);
                homeIntent = new Intent(this, ChooseClassActivity.class);
            } else if (!stBoardID.equals("00000000-0000-0000-0000-000000000000") && stMediumID != null
                    && !stMediumID.equals("00000000-0000-0000-0000-000000000000") && stClassID != null
                    && !stClassID.equals("00000000-0000-0000-0000-000000000000")) {
                homeIntent = new Intent(this, HomeTabActivity.class);
                preference.setBoardId(stBoardID);
                preference.setClassId(stClassID);
                preference.setMediumId(stMediumID);
                preference.setMobile(mobile);
                preference.save(SignUpLoginWithActivity.this);
            } else {
                // A set board and class without a medium: the board and medium are chosen again.
                homeIntent = new Intent(this, ChooseBoardActivity.class);
            }
            // CLEAR_TASK with NEW_TASK starts the next screen in an emptied task, so Back does not
            // return to this screen. The OTP branch above does not set these flags.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
        }
    }

    /**
     * Stops the carousel: the Timer stops scheduling, already queued update posts are removed, and
     * any RxJava subscription held in disposable is disposed.
     */
    @Override
    public void onPause() {
        super.onPause();
        timer.cancel();
        if (disposable != null) {
            disposable.dispose();
        }
        handler.removeCallbacks(update);
        // Also removes plain messages with what 0 from the handler queue.
        handler.removeMessages(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        timer.cancel();
        handler.removeCallbacks(update);
        handler.removeMessages(0);
    }

    /**
     * Closes the shared progress dialog if it is showing; nothing else is done with the connection
     * result.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Logs the Base64 of each signing certificate's SHA digest for the package named in the call.
     * Base64.DEFAULT wraps the output line.
     */
    private void getKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.websmith.oyeexams",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" names the SHA-1 digest in standard Java providers. It is computed over
                // each signature's bytes separately.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e(TAG, "hash key " + hashKey);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    /**
     * Called from the no-internet dialog. Any loginWith other than "Facebook", including "" and
     * Constant.EMAIL, restarts the Google flow. The dialog is dismissed only when the connection
     * check passes; otherwise it stays open.
     */
    @Override
    public void onRetryClick() {
        if (loginWith.equals("Facebook")) {
            if (Utility.checkInternetConnection(this)) {
                facebookCustomLogin();
                Utility.dialogInternet.dismiss();
            }
        } else {
            if (Utility.checkInternetConnection(this)) {
                googlePlusSignIn();
                Utility.dialogInternet.dismiss();
            }
        }
    }

    /**
     * Shows the no-internet dialog and registers this activity, so its Retry button calls
     * onRetryClick.
     */
    private void showAlertInternet() {
        Utility.dailogInetrnet(this);
        Utility.setOnRetryClick(SignUpLoginWithActivity.this);
    }

    /**
     * On each resume, ids equal to the all-zero value are treated as missing. HomeTabActivity
     * opens only when token, user id, board, medium and class are all non-empty, so a user with a
     * class still unset stays here. Any exception is printed and ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            String stBoardID = preference.getBoardId();
            if (stBoardID != null && stBoardID.equals("00000000-0000-0000-0000-000000000000")) {
                stBoardID = null;
            }
            String stMediumID = preference.getMediumId();
            if (stMediumID != null && stMediumID.equals("00000000-0000-0000-0000-000000000000")) {
                stMediumID = null;
            }
            String stClassID = preference.getClassId();
            if (stClassID != null && stClassID.equals("00000000-0000-0000-0000-000000000000")) {
                stClassID = null;
            }
            if (preference.getUserToken() != null && preference.getUserToken().length() > 0 &&
                    preference.getUserId() != null && preference.getUserId().length() > 0 && stBoardID != null && stBoardID.length() > 0 &&
                    stMediumID != null && stMediumID.length() > 0 && stClassID != null && stClassID.length() > 0) {
                startActivity(new Intent(this, HomeTabActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs getServerSetting off the main thread. The work there is only enqueuing, and the answer
     * comes back on the main thread.
     */
    public class GetServerSetting extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            getServerSetting();
            return null;
        }
    }

    /**
     * Get App version, Free trial, maintenance state etc.
     */
    private void getServerSetting() {
        try {
            // Asks for settings with the all-zero id and the stored sync date.
            retrofit2.Call<RfGetSetting> rfGetSetting = apiInterface.updateVersion("00000000-0000-0000-0000-000000000000", preference.getSyncDate());
            rfGetSetting.enqueue(new retrofit2.Callback<RfGetSetting>() {
                @Override
                public void onResponse(retrofit2.Call<RfGetSetting> call, retrofit2.Response<RfGetSetting> response) {
                    RfGetSetting rfGetSetting = response.body();
                    // Dismisses the shared dialog even if a sign-in flow opened it, and does so
                    // before the response is checked.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (rfGetSetting != null) {
                        if (rfGetSetting.getSuccess()) {
                            List<RfLstSetting> rfLstSetting = rfGetSetting.getLstSettings();
                            // Maintenance mode needs both the server flag on the first settings
                            // entry and RfClient.isMaintenance. It makes the main buttons and the
                            // terms link unclickable, but the privacy policy link is not among
                            // them.
                            if (rfLstSetting.get(0).getIsMaintenance() && RfClient.isMaintenance) {
                                maintenanceText.setVisibility(View.VISIBLE);
                                btnSignUp.setClickable(false);
                                btnLogin.setClickable(false);
                                btnGoogle.setClickable(false);
                                btnFacebook.setClickable(false);
                                tv_terms.setClickable(false);
                                maintenanceView.setVisibility(View.VISIBLE);
                                String maintenanceMsg = rfGetSetting.getLstSettings().get(0).getMaintenanceDescription();
                                // Server text of five characters or fewer is replaced by the
                                // default message. For example, "Down" (4 characters) shows the
                                // default.
                                if (maintenanceMsg != null && maintenanceMsg.length() > 5)
                                    maintenanceText.setText(maintenanceMsg);
                                else
                                    maintenanceText.setText("Sorry for inconvenience, We are on maintenance");
                                maintenanceView.setVisibility(View.VISIBLE);
                            } else {
                                // Outside maintenance, the settings are stored through Preference
                                // first. The helper values below sit in their own try, so a
                                // missing version or settings entry does not stop the module
                                // handling after it.
                                Preference.setSetting(rfGetSetting, SignUpLoginWithActivity.this);
                                try {
                                    preferenceHelper = PreferenceHelper.getInstance(SignUpLoginWithActivity.this);
                                    preferenceHelper.setVersionNumber(rfGetSetting.getLstApplicationVersion().get(0).getApplicationVersionNumber());
                                    preferenceHelper.setisCheckCCS(rfGetSetting.isCheckCCS());
                                    preferenceHelper.setFreeTrials(rfGetSetting.getLstSettings().get(0).getFreeTrialDays());
                                    preferenceHelper.setWhatsUpLink(rfGetSetting.getLstSettings().get(0).getWhatsappClickUrl());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (rfGetSetting.getData() != null) {
                                    for (int i = 0; i < rfGetSetting.getData().size(); i++) {
                                        // Modules with status 2 have their cart section deleted by
                                        // module name.
                                        if (rfGetSetting.getData().get(i).getModuleStatus() == 2) {
                                            databaseManager.deleteSectionCart(rfGetSetting.getData().get(i).getModuleName());
                                        }
                                    }

                                    // everything is free unless some module has status 1
                                    boolean allFree = true;
                                    for (int i = 0; i < rfGetSetting.getData().size(); i++) {


                                        if (rfGetSetting.getData().get(i).getModuleStatus() == 1) {
                                            allFree = false;
                                            break;
                                        }


                                    }
                                    // Statuses [0, 2, 1] give false. An empty data list leaves it
                                    // true. When getData() is null, this flag is not written at
                                    // all.
                                    preference.setAllFree(allFree);

                                }
                                // Hides the maintenance overlay when the server does not report
                                // maintenance or the local flag is off.
                                maintenanceView.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<RfGetSetting> call, Throwable t) {
                    call.cancel();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Wipes local tables, the app's file directory, Preference and PreferenceHelper, but only when
     * the "logout" extra equals "1". Errors while clearing are printed and the remaining steps are
     * skipped.
     */
    public void clearPreferenceData() {
        if (SignUpLoginWithActivity.this.getIntent().getStringExtra("logout").equals("1")) {
            try {
                DBHelper.getInstance(SignUpLoginWithActivity.this).clearAllTableRecord();
                Utility.deleteOyeExamsDir(SignUpLoginWithActivity.this);
                preference.clear(SignUpLoginWithActivity.this);
                preferenceHelper.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A separate dialog used only by getDefaultDiscount, so it does not interfere with the shared
     * sign-in dialog.
     */
    ProgressDialog progressDialog;

    /**
     * Fetches per-module visibility and replaces the local status tables with it, then opens
     * HomeTabActivity and saves the whole response in Preference. The other-device flag is checked
     * before success, so it stops the flow even when success is false.
     */
    private void getDefaultDiscount() {
        try {
            progressDialog = new ProgressDialog(SignUpLoginWithActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.pleasewait));
            progressDialog.show();
            String deviceId = Utility.androidDeveiceID(SignUpLoginWithActivity.this);
            // Sends the auth header, the all-zero id, the stored class, sync date and device id,
            // and true.
            retrofit2.Call<GetDefaultDiscountResponse> getDefaultDiscountResponseCall = apiInterface.rfDefaultDiscount(preference.getHeader(), "00000000-0000-0000-0000-000000000000", preference.getClassId(),
                    preference.getSyncDate(), deviceId, true);
            getDefaultDiscountResponseCall.enqueue(new retrofit2.Callback<GetDefaultDiscountResponse>() {
                @Override
                public void onResponse(retrofit2.Call<GetDefaultDiscountResponse> call, retrofit2.Response<GetDefaultDiscountResponse> response) {
                    GetDefaultDiscountResponse getDefaultDiscountResponse = response.body();
                    progressDialog.dismiss();
                    if(getDefaultDiscountResponse != null && getDefaultDiscountResponse.isLogeedinFromOtherDevice)
                    {
                        Utility.singleDeviceLoginPopup(SignUpLoginWithActivity.this);
                        return;
                    }
                    if (getDefaultDiscountResponse != null && getDefaultDiscountResponse.getSuccess() != null) {
                        if (getDefaultDiscountResponse.getSuccess()) {
                            // Store Discount Data Using ModuleStatusDBController functions
                            ModuleStatusDBController moduleStatusDBController = ModuleStatusDBController.getInstance(SignUpLoginWithActivity.this);
                            // Old module rows are deleted first, and CCS modules are inserted
                            // next. The isModuleExist checks below therefore see only the modules
                            // from this response.
                            moduleStatusDBController.deleteModuleStatusData();
                            //Store ModuleStatus data
                            List<GetDefaultDiscountResponse.CCSModule> CCS_Modules = getDefaultDiscountResponse.getcCSModules();
                            if (CCS_Modules != null) {
                                for (int i = 0; i < CCS_Modules.size(); i++) {
                                    ModuleStatus moduleStatus = new ModuleStatus();
                                    // Appending "" turns the module code into the String that
                                    // ModuleStatus expects.
                                    moduleStatus.setModuleCode(CCS_Modules.get(i).getCustomContentSettingModuleCode() + "");
                                    moduleStatus.setModuleStatus(CCS_Modules.get(i).getShowInAppStatus());
                                    moduleStatusDBController.insertModule(moduleStatus);
                                }
                            }
                            // Store Subject status
                            List<GetDefaultDiscountResponse.DataTextBookPdf> TextbookpdfList = getDefaultDiscountResponse.getDataTextBookPdf();
                            if (TextbookpdfList != null) {
                                for (int i = 0; i < TextbookpdfList.size(); i++) {
                                    // Each textbook PDF row is stored only if the TB_PDF module
                                    // arrived in this response. The later lists follow the same
                                    // rule, each with its own module code.
                                    if (moduleStatusDBController.isModuleExist(Constant.MODULE_CODE_TB_PDF)) {
                                        SubjectStatus subjectStatus = new SubjectStatus();
                                        subjectStatus.setModuleCode(Constant.MODULE_CODE_TB_PDF);
                                        subjectStatus.setSubjectID(TextbookpdfList.get(i).getTextBookID());
                                        subjectStatus.setSubjectStatus(TextbookpdfList.get(i).getPDFVisible());
                                        moduleStatusDBController.insertSubject(subjectStatus);
                                    }
                                }
                            }
                            List<GetDefaultDiscountResponse.DataTextBookMaster> dataTextBookMasters = getDefaultDiscountResponse.getDataTextBookMaster();
                            if (dataTextBookMasters != null) {
                                for (int i = 0; i < dataTextBookMasters.size(); i++) {
                                    if (moduleStatusDBController.isModuleExist(Constant.MODULE_CODE_TB)) {
                                        SubjectStatus subjectStatus = new SubjectStatus();
                                        subjectStatus.setModuleCode(Constant.MODULE_CODE_TB);
                                        subjectStatus.setSubjectID(dataTextBookMasters.get(i).getTextBookID());
                                        subjectStatus.setSubjectStatus(dataTextBookMasters.get(i).getTextbookVisible());
                                        // After each textbook subject row, its chapters are stored
                                        // with the same textbook id and the TB module code, one
                                        // row per chapter, using the chapter's show-answers
                                        // status.
                                        moduleStatusDBController.insertSubject(subjectStatus);
                                        // Store textBookChapter data
                                        List<GetDefaultDiscountResponse.TextBookChapter> textBookChapter = dataTextBookMasters.get(i).getTextBookChapters();
                                        for (int j = 0; j < textBookChapter.size(); j++) {
                                            ChapterStatus chapterStatus = new ChapterStatus();
                                            chapterStatus.setChapterID(textBookChapter.get(j).getChapterTopicID());
                                            chapterStatus.setSubjectID(dataTextBookMasters.get(i).getTextBookID());
                                            chapterStatus.setChapterStatus(textBookChapter.get(j).getShowAnswers());
                                            chapterStatus.setModuleCode(Constant.MODULE_CODE_TB);
                                            moduleStatusDBController.insertChapter(chapterStatus);
                                        }
                                    }
                                }
                            }
                            List<GetDefaultDiscountResponse.DataPapersetModel> PapersetModel = getDefaultDiscountResponse.getDataPapersetModels();

                            if (PapersetModel != null) {
                                for (int i = 0; i < PapersetModel.size(); i++) {
                                    // Store PapersetModel data
                                    if (moduleStatusDBController.isModuleExist(Constant.MODULE_CODE_SOLVED_PAPER)) {
                                        SubjectStatus subjectStatus = new SubjectStatus();
                                        subjectStatus.setModuleCode(Constant.MODULE_CODE_SOLVED_PAPER);
                                        subjectStatus.setSubjectID(PapersetModel.get(i).getPaperSetID());
                                        subjectStatus.setSubjectStatus(PapersetModel.get(i).getShowAnswer());
                                        moduleStatusDBController.insertSubject(subjectStatus);
                                    }
                                }
                            }
                            List<GetDefaultDiscountResponse.DataQuestionBankChapterList> QuestionBankChapterList = getDefaultDiscountResponse.getDataQuestionBankChapterList();
                            if (QuestionBankChapterList != null) {
                                for (int i = 0; i < QuestionBankChapterList.size(); i++) {
                                    // Store QuestionBankChapterList data
                                    if (moduleStatusDBController.isModuleExist(Constant.MODULE_CODE_QB)) {
                                        SubjectStatus subjectStatus = new SubjectStatus();
                                        subjectStatus.setModuleCode(Constant.MODULE_CODE_QB);
                                        subjectStatus.setSubjectID(QuestionBankChapterList.get(i).getChapterID());
                                        subjectStatus.setSubjectStatus(QuestionBankChapterList.get(i).getShowInAppStatus());
                                        moduleStatusDBController.insertSubject(subjectStatus);
                                    }
                                }
                            }

                            // Navigation starts before setDefaultDiscountData runs. Both happen in
                            // this callback, so the stored data is written before the new screen's
                            // lifecycle callbacks run on the main thread.
                            Intent homeIntent = new Intent(SignUpLoginWithActivity.this, HomeTabActivity.class);
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(homeIntent);
                            preference.setDefaultDiscountData(getDefaultDiscountResponse, getApplicationContext());
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<GetDefaultDiscountResponse> call, Throwable t) {
                    call.cancel();
                    // A failed call shows the username_wrong string and closes the dialog.
                    Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.username_wrong));
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                }
            });
        } catch (Exception e) {

        }
    }


    //-----------------------------All global Variable--------------------------------------------------------
    private int currentPage;
    /**
     * Created in inItUi and used to move timer ticks onto the main thread; onPause and onStop
     * clear its queue.
     */
    private Handler handler;
    /**
     * The carousel step posted on every tick; it is also the Runnable removed in onPause and
     * onStop.
     */
    private Runnable update;
    /**
     * Created with the activity and scheduled once in inItUi. onPause and onStop cancel it.
     */
    private Timer timer = new Timer();
    /**
     * Carousel images in page order. The adapter's count sets dotsCount and so the number of dots.
     */
    int[] mResources = {
            R.drawable.pic_w1,
            R.drawable.pic_w2,
            R.drawable.pic_w3,
            R.drawable.pic_w4
    };

    /**
     * Captions paired by index with mResources; both arrays have four entries.
     */
    String[] data = {"We provide quality and affordable Practice  and Reference Materials",
            "Textbook solutions, Explainer videos and Subject Textbooks",
            "Question bank, Previous years solved papers, Sample Papers and Graphical Weightage",
            "Search Questions directly via image, voice or text and user feed"
    };
}
