// Stand-in for a Facebook Graph API response (Facebook login, not served).
package com.facebook;

public class GraphResponse {

    private final GraphRequest request;

    GraphResponse(GraphRequest request) {
        this.request = request;
    }

    public GraphRequest getRequest() {
        return request;
    }
}
