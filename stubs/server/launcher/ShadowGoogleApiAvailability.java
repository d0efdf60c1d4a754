// Robolectric shadow of Google Play services' GoogleApiAvailability: the simulated device has Google
// Play services, so the app's own check passes. Registered for tests and the start command in
// src/test/resources/robolectric.properties.
package launcher;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
