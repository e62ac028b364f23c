/*
 * Robolectric tests of the profile screen, ChangeDataActivity, which is reached only when the page
 * in row 2's CampaignActivity asks for it, and of avatar upload through ChangeHeadPicActivity. The
 * picture flow is driven by answering the activity's result requests in the order it made them:
 * gallery or camera first, then crop. Before the crop is answered, the test writes crop_photo.jpg
 * onto the shadow external storage, and the stub server keeps what is uploaded. The tests share
 * the storage root, SaveCommand's cached user and the server's user list, and uploadForm removes
 * and re-adds its user to get a refused upload and then an accepted one.
 */
package com.example.zona.catchdoll.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.campaign.CampaignActivity;
import com.example.zona.catchdoll.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.GameData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends MineTest {

    /**
     * The shadow external storage root; the picked picture and the crop output both live under it.
     */
    private final File card = Environment.getExternalStorageDirectory();

    @Before
    public void phoneWithCard() throws Exception {
        // The static cache of path roots outlives a single test, while each test gets its own
        // storage root, so an old entry would map file URIs into an earlier test's directory.
        Field roots = FileProvider.class.getDeclaredField("sCache"); // per process: this test's card
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Code that checks getExternalStorageState sees a mounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens the profile screen from the page, the player having allowed storage and camera. */
    private static ChangeDataActivity openProfile(MainActivity main) throws Exception {
        // Granting at application level lets the permission checks pass without a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Row 2 opens the page, and the page bridge then opens the profile screen by name.
        return openByPage(row(main, 2, CampaignActivity.class), "mine.ChangeDataActivity", ChangeDataActivity.class);
    }

    @Test
    public void profileShowsTheUserAndAPickedPictureBecomesTheAvatar() throws Exception {
        // A fresh user with password "pw" and an empty head picture URL, so the upload below is
        // this test's own.
        GameData.User u = newUser("头像玩家");
        MainActivity main = openMyTab(u.userName, "pw");
        ChangeDataActivity data = openProfile(main);
        assertText("头像玩家", data.getWindow().getDecorView(), R.id.my_username_tv);
        data.findViewById(R.id.username_layout).performClick();
        // The username screen's field starts filled with the current nickname.
        assertText("头像玩家", next(data, ChangeUsernameActivity.class).getWindow().getDecorView(), R.id.username_et);
        data.findViewById(R.id.head_pic_layout).performClick();
        ChangeHeadPicActivity head = next(data, ChangeHeadPicActivity.class);

        File picked = new File(card, "DCIM/cat.png");
        picked.getParentFile().mkdirs();
        // Any valid image will do; png gives an 8x8 PNG whose first pixel has this colour.
        Files.write(picked.toPath(), png(0xFF8800));
        head.findViewById(R.id.choosePic_bt).performClick();
        // The oldest result request is the gallery pick; answering it with the picked file makes
        // the activity ask for a crop.
        Intent gallery = answer(head, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // peek leaves the crop request queued, so the later answer consumes it.
        Intent crop = shadowOf(head).peekNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop asks for a 480 pixel wide output with a 1:1 aspect.
        assertEquals(480, crop.getIntExtra("outputX", 0));
        assertEquals(1, crop.getIntExtra("aspectY", 0));
        // The test writes the file the crop app would leave; the crop is then answered with no
        // data, and the activity reads that file.
        Files.write(new File(card, "crop_photo.jpg").toPath(), png(0x3366FF));
        answer(head, Activity.RESULT_OK, null);
        // The upload runs in the background; the server stores the picture as headpic/<user
        // id>.png and sends back its URL.
        waitUntil("the upload", () -> SaveCommand.getWawaUserCommand().getHeadimgurl().contains("headpic/" + u.id + ".png"));
        // The server's record and the app's cached user now hold the same URL.
        assertEquals(u.headimgurl, SaveCommand.getWawaUserCommand().getHeadimgurl());
    }

    /** The shot or picked picture goes up as the crop app left it, under the user's id; no picture, no upload; a refused one is not kept. */
    @Test
    public void uploadForm() throws Exception {
        // An empty nickname shows as "未设置" on the profile and as an empty field with a hint on the
        // username screen.
        GameData.User u = newUser("");
        MainActivity main = openMyTab(u.userName, "pw");
        ChangeDataActivity data = openProfile(main);
        assertText("未设置", data.getWindow().getDecorView(), R.id.my_username_tv);
        data.findViewById(R.id.username_layout).performClick();
        TextView name = next(data, ChangeUsernameActivity.class).findViewById(R.id.username_et);
        assertEquals("", name.getText().toString());
        assertEquals("请输入你想修改的昵称", name.getHint().toString());
        data.findViewById(R.id.head_pic_layout).performClick();
        ChangeHeadPicActivity head = next(data, ChangeHeadPicActivity.class);

        File crop = new File(card, "crop_photo.jpg");
        // With no crop output, the first camera round below has nothing to upload.
        crop.delete();
        head.findViewById(R.id.takePic_bt).performClick();
        // Answering the camera request returns it; its EXTRA_OUTPUT is the URI the shot is written
        // to.
        Intent camera = answer(head, Activity.RESULT_OK, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The next request is the crop, and its input is that same shot URI; with no crop file, no
        // progress dialog appears and the head picture stays empty.
        assertEquals(shot, answer(head, Activity.RESULT_OK, null).getData());
        assertNull(dialog());
        assertEquals("", SaveCommand.getWawaUserCommand().getHeadimgurl());

        // The same bytes serve both later rounds, so the final byte comparison checks the accepted
        // upload.
        byte[] picture = png(0x22AA44);
        synchronized (server.data()) {
            server.data().users.remove(u); // the server refuses it: 用户不存在
        }
        head.findViewById(R.id.takePic_bt).performClick();
        // The order matters: camera answered, then the crop file written, then the crop answered,
        // so the file exists when the crop result is handled.
        answer(head, Activity.RESULT_OK, null);
        Files.write(crop.toPath(), picture);
        answer(head, Activity.RESULT_OK, null);
        // A refused upload ends in the failure toast, leaves no dialog open and keeps the old
        // empty URL.
        waitUntil("the refused upload", () -> "头像上传失败".equals(lastToast()));
        assertNull(dialog());
        assertEquals("", SaveCommand.getWawaUserCommand().getHeadimgurl());

        synchronized (server.data()) {
            // The same object is put back, so the id and the password "pw" still match the
            // logged-in session.
            server.data().users.add(u);
        }
        head.findViewById(R.id.takePic_bt).performClick();
        answer(head, Activity.RESULT_OK, null);
        Files.write(crop.toPath(), picture);
        answer(head, Activity.RESULT_OK, null);
        waitUntil("the upload", () -> !SaveCommand.getWawaUserCommand().getHeadimgurl().isEmpty());
        // The URL the server sent back is fetched, and its bytes must equal the file exactly.
        try (InputStream in = new URL(SaveCommand.getWawaUserCommand().getHeadimgurl()).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
    }

    @Test
    public void aboutAndCustomerServiceOpen() throws Exception {
        MainActivity main = openMyTab("tester01", "123456");
        AboutMeActivity about = row(main, 6, AboutMeActivity.class);
        about.findViewById(R.id.back_iv).performClick();
        // The back icon finishes the about screen.
        assertTrue(about.isFinishing());
        // Customer service, like the profile, opens only through the page bridge.
        CustomerActivity customer = openByPage(row(main, 2, CampaignActivity.class), "mine.CustomerActivity", CustomerActivity.class);
        assertTrue(customer.getWindow().getDecorView().isShown());
    }

    /** The app the activity started for a result (gallery, camera or crop) returns; gives its request. */
    private static Intent answer(Activity activity, int result, Intent data) {
        // getNextStartedActivityForResult takes the oldest pending request, so calls must follow
        // the order the activity made its requests.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // receiveResult delivers onActivityResult with the request code that was recorded for that
        // intent.
        shadowOf(activity).receiveResult(asked.intent, result, data);
        return asked.intent;
    }

    private static byte[] png(int rgb) throws Exception {
        // Only pixel (0,0) gets the colour, so two calls with different colours give different
        // bytes.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
