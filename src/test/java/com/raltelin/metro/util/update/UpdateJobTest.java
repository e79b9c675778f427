package com.raltelin.metro.util.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raltelin.metro.MainActivity;
import com.raltelin.metro.R;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.raltelin.metro.TestSession;
import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.mine.MineJobTest;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.stubserver.HomeApi;
import com.raltelin.stubserver.MineApi;
import com.raltelin.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * J23, the app update: a newer release offered from the mine row and from home, downloaded with
 * progress by UpdateService, checked against the installed app's package and signer and handed to
 * the installer; the same version is the newest; a package of another name is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignedArchives.class)
public class UpdateJobTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private UpdateService mService;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** The app as installed: signed with the release key. */
    @Before
    public void installSignedApp() throws Exception {
        TestSession.forgetTaps();
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).signatures =
                new Signature[]{new Signature(MineApi.releaseCertificate())};
        MApplication.DOWNLOAD_STATE = DownloadState.NO_TASK;
        // The device has room for the download.
        ShadowStatFs.registerStats(UpdateUtil.getSaveFile(mApp), 100_000, 100_000, 100_000);
        // The system creates the manifest's providers as the process starts.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.raltelin.metro.com.liulishuo.okdownload");
        // The app's start fetches the token every call carries.
        TestSession.runStartedServices(mApp);
        TestSession.await(() -> !TextUtils.isEmpty(MPreference.getToken(mApp)));
    }

    @Test
    public void newerReleaseFromMineRowIsDownloadedCheckedAndInstalled() throws Exception {
        HomeApi.release(2, "1.1.0", "1", MineApi.apkUrl(MineApi.APP_APK), "新功能");
        UpdateActivity update = download(offer(true));
        ProgressBar bar = update.findViewById(R.id.progress_bar);
        TestSession.await(update::isFinishing);
        assertEquals(1000, bar.getProgress());
        Intent install = shadowOf(mApp).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(MApplication.DOWNLOAD_STATE, DownloadState.NO_TASK);
        // The download's notification goes, with the service's foreground state.
        assertTrue(shadowOf(mService).isForegroundStopped());
    }

    @Test
    public void homeOffersTheNewerReleaseAndTheSameVersionIsTheNewest() throws Exception {
        HomeApi.release(2, "1.1.0", "1", MineApi.apkUrl(MineApi.APP_APK), "新功能");
        offer(false);
        HomeApi.release(1, "1.0.0", "1", MineApi.apkUrl(MineApi.APP_APK), "");
        MainActivity main = MineJobTest.mineTab().get();
        main.findViewById(R.id.ll_check_version).performClick();
        TestSession.await(() -> "已是最新版本".equals(toast()));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("UpdateNoticeDialog"));
    }

    @Test
    public void packageOfAnotherNameIsRefused() throws Exception {
        HomeApi.release(3, "1.2.0", "1", MineApi.apkUrl(MineApi.OTHER_APK), "");
        UpdateActivity update = download(offer(true));
        TextView progress = update.findViewById(R.id.tv_progress);
        TestSession.await(() -> update.getString(R.string.update_download_error).equals(progress.getText().toString()));
        assertEquals("安装包校验失败，请重试下载", toast());
        assertEquals(update.getString(R.string.update_retry), ((TextView) update.findViewById(R.id.btn_action)).getText().toString());
        assertFalse(new File(UpdateUtil.getSaveFile(mApp), "1.2.0.apk").exists());
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    /**
     * Opens the update prompt from the mine row (or from home) and taps download; returns the
     * screen it asks for.
     */
    private static Intent offer(boolean fromMine) {
        MainActivity main = fromMine ? MineJobTest.mineTab().get()
                : Robolectric.buildActivity(MainActivity.class).setup().get();
        if (fromMine) {
            main.findViewById(R.id.ll_check_version).performClick();
        }
        TestSession.await(() -> main.getSupportFragmentManager().findFragmentByTag("UpdateNoticeDialog") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("UpdateNoticeDialog");
        TextView version = dialog.getView().findViewById(R.id.tv_version);
        assertTrue(version.getText().toString().contains(HomeApi.VERSIONS.get("0").versionName));
        dialog.getView().findViewById(R.id.btn_download).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The text of the latest toast, which ToastUtils shows in a view of its own. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView message = toast == null ? null : toast.getView().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Starts the update screen with UpdateService bound to it, as the system would. */
    private UpdateActivity download(Intent intent) {
        mService = Robolectric.buildService(UpdateService.class).create().get();
        ComponentName name = new ComponentName(mApp, UpdateService.class);
        shadowOf(mApp).setComponentNameAndServiceForBindService(name, mService.onBind(new Intent()));
        return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
    }
}
