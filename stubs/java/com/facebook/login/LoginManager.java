// Stand-in for the Facebook LoginManager (Facebook login, not served): starts LOGIN_ACTION for
// LOGIN_REQUEST_CODE and hands the result intent to the registered callback, no canned account.
// Result: RESULT_OK with string extras "token" (the access token) and the profile fields "id", "name",
// "first_name", "last_name", "email", "mobile_phone" -> onSuccess; an "error" extra -> onError;
// otherwise -> onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                Bundle extras = data != null ? data.getExtras() : null;
                if (extras != null && extras.getString("error") != null) {
                    callback.onError(new FacebookException(extras.getString("error")));
                } else if (resultCode == Activity.RESULT_OK && extras != null) {
                    String token = extras.getString("token");
                    extras.remove("token");
                    callback.onSuccess(new LoginResult(new AccessToken(token, extras)));
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
