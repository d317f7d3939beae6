/*
 * Stand-in for the Samsung enterprise licence behind com.sec.enterprise.biometric.permission.IRIS_RECOGNITION,
 * which the SDK's Activation screen asks for before a Samsung tablet's iris scanner may be used. No such licence
 * can be had here, so the stand-in always refuses: it answers Activation's permission request with "denied".
 * Device is the application every run here starts with (robolectric.properties): the licence is absent from the start.
 */
package stubs.fingpay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

public class SamsungIrisLicence {

    public static final String IRIS_PERMISSION = "com.sec.enterprise.biometric.permission.IRIS_RECOGNITION";

    /** The device here, as the host's application: it has no Samsung licence. */
    public static class Device extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            absent(this);
        }
    }

    /** The device as it is without the licence: the app's manifest asks for the permission, but it is not granted. */
    private static void absent(Context ctx) {
        PackageInfo info = shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName());
        // Robolectric treats every permission the app's own manifest requests as granted, so it is taken off the list
        for (int i = 0; i < info.requestedPermissions.length; i++)
            if (IRIS_PERMISSION.equals(info.requestedPermissions[i])) info.requestedPermissions[i] = null;
        shadowOf((Application) ctx.getApplicationContext()).denyPermissions(IRIS_PERMISSION);
    }

    /** Answers the permission request the activity made last; returns the permissions it asked for. */
    public static String[] refuse(Activity activation) {
        ShadowActivity.PermissionsRequest req = shadowOf(activation).getLastRequestedPermission();
        int[] denied = new int[req.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activation.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, denied);
        return req.requestedPermissions;
    }
}
