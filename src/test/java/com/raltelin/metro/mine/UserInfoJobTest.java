/*
 * Drives the profile screen. The nickname dialog's filters drop an emoji (with a toast), reject
 * text holding a symbol, and cut input to ten characters. Blank names are refused, and a valid
 * rename reaches the server and both the profile and the mine tab. The avatar path runs from the
 * camera intent with a file-provider URI, through a crop request wrapped in a chooser, to an
 * uploaded JPEG whose pixels show on both screens. Native graphics mode makes bitmaps really
 * encode and decode, so blue can read real pixel colours. profile grants the camera permission
 * before the screen exists, and takePhotoAndCrop leaves the chooser queued for its caller to
 * consume.
 */
package com.raltelin.metro.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltelin.metro.MainActivity;
import com.raltelin.metro.R;
import com.raltelin.metro.TestSession;
import com.raltelin.metro.util.PermissionUtils;
import com.raltelin.stubserver.SessionApi;
import com.raltelin.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * J22, the profile screen: the nickname dialog and its filters, and the avatar from the camera
 * through the crop, compression and upload; each change shows on the profile and the mine tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoJobTest {

    /**
     * The server is started once for the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void forgetTaps() {
        // The photo row and the dialog buttons are tapped more than once per test, so earlier taps
        // must not count as repeats.
        TestSession.forgetTaps();
    }

    @Test
    public void nicknameDialogFiltersRefusesEmptyAndRenamesOnBothScreens() throws Exception {
        TestSession.logIn(RuntimeEnvironment.getApplication(), "13900000001");
        MainActivity main = MineJobTest.mineTab().get();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView nick = info.findViewById(R.id.tv_nick_name);
        // The server has no nickname for this user, so the screen shows this fallback name.
        TestSession.await(() -> "地铁用户".equals(nick.getText().toString()));

        info.findViewById(R.id.rl_nick_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.etText);
        // A surrogate pair (an emoji) is removed entirely, and the toast says emoji input is not
        // supported.
        input.setText("\ud83d\ude00");
        assertEquals("", input.getText().toString());
        assertEquals("不支持输入表情", ShadowToast.getTextOfLatestToast());
        // The whole text is rejected, not only the symbol: the field ends empty rather than
        // holding "ab".
        input.setText("ab!");
        assertEquals("", input.getText().toString());
        // Twelve letters are cut to the first ten.
        input.setText("abcdefghijkl");
        assertEquals("abcdefghij", input.getText().toString());

        // Two spaces pass the input filters, but the confirm button refuses them. The dialog stays
        // open and the server's nickname stays null.
        input.setText("  ");
        dialog.findViewById(R.id.rightBtn).performClick();
        assertEquals(info.getString(R.string.text_nick_name_is_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(SessionApi.USERS.get("13900000001").nickName);

        // A confirm tap within 800 ms of the last one would be ignored, hence the 900 ms sleep.
        Thread.sleep(900); // the dialog ignores a second tap within 800 ms
        input.setText("地铁达人");
        dialog.findViewById(R.id.rightBtn).performClick();
        assertTrue(!dialog.isShowing());
        TestSession.await(() -> "地铁达人".equals(nick.getText().toString()));
        // The mine tab, built before the profile, shows the new name as well.
        assertEquals("地铁达人", ((TextView) main.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals("地铁达人", SessionApi.USERS.get("13900000001").nickName);
    }

    @Test
    public void cameraPictureIsCroppedCompressedAndUploadedAsAvatar() throws Exception {
        TestSession.logIn(RuntimeEnvironment.getApplication(), "13900000002");
        MainActivity main = MineJobTest.mineTab().get();
        UserInfoActivity info = profile();
        ShadowActivity host = shadowOf(info);

        // A cancelled crop uploads nothing.
        takePhotoAndCrop(info);
        // Answering the chooser with RESULT_CANCELED stands for the user backing out of the crop.
        host.receiveResult(host.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // The condition is already true, so TestSession's wait step runs once before the avatar is
        // checked.
        TestSession.await(() -> true);
        assertNull(SessionApi.USERS.get("13900000002").avatar);

        Intent crop = takePhotoAndCrop(info);
        // The chooser is consumed here, because takePhotoAndCrop only peeked at it.
        Intent chooser = host.getNextStartedActivity();
        // The crop app's result is written to the crop's output URI as a 200 px blue PNG.
        writePicture(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 200);
        host.receiveResult(chooser, Activity.RESULT_OK, null);
        TestSession.await(() -> SessionApi.USERS.get("13900000002").avatar != null);
        String avatar = SessionApi.USERS.get("13900000002").avatar;
        try (InputStream in = new URL(avatar).openStream()) {
            // FF D8 is the JPEG start-of-image marker; a PNG would begin with 0x89, so the picture
            // was re-encoded before upload.
            assertEquals(0xFF, in.read()); // the compressed JPEG
            assertEquals(0xD8, in.read());
        }
        ImageView onProfile = info.findViewById(R.id.iv_avatar);
        ImageView onMine = main.findViewById(R.id.iv_avatar);
        // Both images must end up drawing blue; each is polled until laid out and loaded.
        TestSession.await(() -> blue(onProfile) && blue(onMine));
    }

    private static UserInfoActivity profile() {
        // The photo permission is granted before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.TAKE_PHOTO);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // A filled mobile line shows the profile has loaded from the server.
        TestSession.await(() -> ((TextView) info.findViewById(R.id.tv_mobile)).getText().length() > 0);
        return info;
    }

    /** Picks the camera in the photo dialog, answers it with a picture; returns the crop request. */
    private static Intent takePhotoAndCrop(UserInfoActivity info) throws Exception {
        // The head row opens the photo dialog, whose take-photo item starts the camera for a
        // result.
        info.findViewById(R.id.ll_user_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app gets a content URI of the app's file provider and writes through it
        Uri picture = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.raltelin.metro.utilcode.fileprovider", picture.getAuthority());
        // A 600 px blue PNG is written through the camera's URI, as the camera app would write it.
        writePicture(picture, 600);
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // peek leaves the chooser queued so the caller decides whether to cancel or complete it.
        Intent chooser = shadowOf(info).peekNextStartedActivity();
        Intent crop = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop must read the same URI the camera wrote.
        assertEquals(picture, crop.getData());
        return crop;
    }

    private static void writePicture(Uri uri, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Whether the view shows the blue picture the camera took. */
    private static boolean blue(ImageView view) {
        Drawable d = view.getDrawable();
        // A zero width means the view is not yet laid out, and createBitmap would throw for a zero
        // size.
        if (d == null || view.getWidth() == 0) {
            return false;
        }
        // The drawable is rendered at the view's size, so any scaling is applied as on screen.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, view.getWidth(), view.getHeight());
        d.draw(new Canvas(shown));
        // The centre pixel is sampled, away from edges where scaling could blend colours.
        int c = shown.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        // Pure blue is red 0, blue 255; the margins allow for JPEG compression shifting the
        // colour.
        return Color.blue(c) > 200 && Color.red(c) < 60;
    }
}
