/*
 * Exercises DeviceUtils' action bar styling, LocationHelper's choice of a last known fix, and
 * PermissionHelper's checks and requests. Robolectric activities and shadows are used to observe
 * the action bar view, the injected locations and the recorded permission requests.
 */
package app.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.location.ILocationManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    /**
     * Each call builds and resumes a new activity, so it starts with no recorded permission
     * request.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Checks only the most recent request the activity made.
     */
    private static void assertRequested(Activity activity, int requestCode, String... permissions) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);
    }

    @Test
    public void defaultActionBarStyle() {
        Activity activity = activity();
        DeviceUtils.applyDefaultActionBar(activity);
        ActionBar bar = activity.getActionBar();
        assertEquals(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME, bar.getDisplayOptions());
        // The container has no public id, so it is found by its framework resource name, and its
        // background is read from the private field.
        View container = activity.getWindow().getDecorView().findViewById(
                Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
        ColorDrawable background = ReflectionHelpers.getField(container, "mBackground");
        assertEquals(0xff293d53, background.getColor());
    }

    @Test
    public void lastKnownLocationPrefersPassiveThenNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // No provider has a fix yet, so the result is null.
        assertNull(LocationHelper.lastKnownLocation(manager));
        Location network = LocationHelper.createLocationFromDegrees(51.483, -0.5, 12.0);
        network.setProvider(LocationManager.NETWORK_PROVIDER);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
        assertEquals(51.483, LocationHelper.lastKnownLocation(manager).getLatitude(), 1e-9);
        assertEquals(-0.5, LocationHelper.lastKnownLocation(manager).getLongitude(), 1e-9);
        Location passive = LocationHelper.createLocationFromDegrees(10.0, 20.0, 0.0);
        // Once the passive provider also has a fix, it is preferred over the network one.
        shadowOf(manager).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, passive);
        assertEquals(10.0, LocationHelper.lastKnownLocation(manager).getLatitude(), 1e-9);

        // LocationManager's constructor needs a service; this proxy answers every call with null,
        // and the subclass below answers the lookups itself.
        ILocationManager service = (ILocationManager) Proxy.newProxyInstance(ILocationManager.class.getClassLoader(),
                new Class<?>[]{ILocationManager.class}, (proxy, method, args) -> null);
        // Asking the GPS provider throws SecurityException, so the helper must still return the
        // passive fix.
        LocationManager coarseOnly = new LocationManager(context, service) {
            @Override
            public Location getLastKnownLocation(String provider) {
                if (LocationManager.GPS_PROVIDER.equals(provider)) {
                    throw new SecurityException("needs ACCESS_FINE_LOCATION");
                }
                return manager.getLastKnownLocation(provider);
            }
        };
        assertEquals(10.0, LocationHelper.lastKnownLocation(coarseOnly).getLatitude(), 1e-9);
    }

    @Test
    public void permissionsAreRequestedWhenMissing() {
        Activity activity = activity();
        assertFalse(PermissionHelper.hasCameraPermission(activity));
        // Without the permission the call returns false and requests CAMERA under request code 14.
        assertFalse(PermissionHelper.requestCameraPermission(activity, false));
        assertRequested(activity, 14, Manifest.permission.CAMERA);
        assertFalse(PermissionHelper.requestStoragePermission(activity, false));
        assertRequested(activity, 10, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A fresh activity, so the assertNull below shows that no request was made.
        activity = activity();
        assertTrue(PermissionHelper.hasCameraPermission(activity));
        assertTrue(PermissionHelper.requestCameraPermission(activity, false));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // With true, a request is made even though the permission is held.
        assertTrue(PermissionHelper.requestCameraPermission(activity, true));
        assertRequested(activity, 14, Manifest.permission.CAMERA);
        // Only the missing permission is requested, under code 100, and the call returns false.
        assertFalse(PermissionHelper.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}));
        assertRequested(activity, 100, Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}));
    }
}
