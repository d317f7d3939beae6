/*
 * The program's start on this machine (not part of the app): Robolectric is the host. It brings up the stand-in
 * servers, starts the manifest's content providers and launches its MAIN/LAUNCHER activity as a device would,
 * and writes a picture of its screen to target/start.png. Run with: mvn -B test -Dtest=AppStart
 */
package stubs;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.backend.Backend;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The application whose content providers are up (a new one comes with each test). */
    private static Context providersStartedFor;

    /** Starts the launcher activity the manifest names, with the stand-in servers up. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        Backend.get();
        stubs.aeps.AepsProvider.get(); // the AEPS provider hosts
        stubs.miniatm.CardReader.install(); // the paired card reader, its processor and report server
        stubs.rdservice.RdService.install("com.scl.rdservice"); // the fingerprint scanner's RD service app (Morpho)
        Context ctx = RuntimeEnvironment.getApplication();
        if (providersStartedFor != ctx) {
            // As a device does when the app's process starts: the manifest's content providers come up first.
            for (ProviderInfo p : ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                try {
                    ContentProviderController.of((ContentProvider) Class.forName(p.name).getDeclaredConstructor().newInstance()).create(p);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot start the provider " + p.name, e);
                }
            }
            providersStartedFor = ctx;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        ResolveInfo info = ctx.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("the manifest names no launcher activity", info);
        intent.setClassName(ctx, info.activityInfo.name);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Draws the activity's window into a PNG file. */
    public static void shot(Activity a, String file) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    @Test
    public void start() throws Exception {
        Activity a = launch();
        shot(a, "target/start.png");
        System.out.println("Started " + a.getClass().getName() + "; its screen is in target/start.png; stand-in backend at "
                + Backend.get().http.url());
    }
}
