// Stand-in for Google Play services' connection result (Google sign-in, not served).
package com.google.android.gms.common;

public class ConnectionResult {
}
