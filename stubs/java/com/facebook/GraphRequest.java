// Stand-in for the Facebook Graph API "me" request (Facebook login, not served): answers with the
// profile the login result carried, limited to the requested "fields" when given.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * Builds the reply from the profile carried in the token, filtered by the comma-separated
     * fields, instead of querying the Graph API as the SDK does; it also returns nothing, where
     * the SDK returns the started task.
     */
    public void executeAsync() {
        String fields = parameters.getString("fields");
        List<String> wanted = fields != null ? Arrays.asList(fields.split(",")) : null;
        final JSONObject object = new JSONObject();
        try {
            for (String key : accessToken.profile.keySet()) {
                String value = accessToken.profile.getString(key);
                if (value != null && (wanted == null || wanted.contains(key))) {
                    object.put(key, value);
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse(GraphRequest.this));
            }
        });
    }
}
