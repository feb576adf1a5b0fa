// Stand-in for the Facebook access token (Facebook login, not served): also carries the logged-in profile.
package com.facebook;

import android.os.Bundle;

public class AccessToken {

    private final String token;
    final Bundle profile;

    public AccessToken(String token, Bundle profile) {
        this.token = token;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }
}
