package com.raltelin.metro;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import com.raltelin.metro.preference.MPreference;
import com.raltelin.metro.push.CssPushService;
import com.raltelin.metro.util.PermissionUtils;
import com.raltelin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app in Robolectric against the stand-in server on this machine, from
 * SplashActivity through its countdown to MainActivity and each of its five tabs, and saves each
 * screen as a PNG under target/screens/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final int[] TABS = {R.id.tab_home, R.id.tab_news, R.id.tab_qr_code, R.id.tab_station, R.id.tab_mine};

    @Test
    public void start() throws IOException {
        StubServer.start();
        deliverPushClientId();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The user grants what the splash asks for at launch; its answer starts the countdown.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.LAUNCH_APP_PERMISSION);
        int[] granted = new int[PermissionUtils.LAUNCH_APP_PERMISSION.length];
        splash.onRequestPermissionsResult(101, PermissionUtils.LAUNCH_APP_PERMISSION, granted);
        ShadowLooper.idleMainLooper();
        save(splash, "splash");
        ShadowLooper.idleMainLooper(3300, TimeUnit.MILLISECONDS);
        Intent next;
        do {
            next = Shadows.shadowOf(splash).getNextStartedActivity();
            assertNotNull(next);
        } while (next.getComponent() == null || !MainActivity.class.getName().equals(next.getComponent().getClassName()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String[] names = {"home", "news", "qrcode", "station", "mine"};
        for (int i = 0; i < TABS.length; i++) {
            main.findViewById(TABS[i]).performClick();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            save(main, "tab-" + names[i]);
        }
    }

    /**
     * Runs the push service the app registered with the client id the push SDK sent it, as the
     * device would: it fetches the API token that the news list needs, then waits for it.
     */
    private static void deliverPushClientId() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent service; (service = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (CssPushService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(CssPushService.class, service).create().startCommand(0, 1);
            }
        }
        for (int i = 0; i < 100 && TextUtils.isEmpty(MPreference.getToken(app)); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
    }

    private static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
