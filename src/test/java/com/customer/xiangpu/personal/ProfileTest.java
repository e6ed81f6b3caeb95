/*
 * Robolectric tests of the profile screens for normal users and lawyers, with no real camera,
 * album or cropper behind them. choose grants the camera and storage permissions, runs a trigger
 * and taps a button in the latest dialog. answer and crop then take the activity the screen
 * started for a result, write bytes of a chosen size to the files behind its Uris, and send back
 * RESULT_OK. Each upload can then be told apart by the Content-Length served at its URL. pick
 * builds ClipData from one or more Uris, and pickCroppedHeader runs the album and then the crop.
 */
package com.customer.xiangpu.personal;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.customer.xiangpu.AppRunner;
import com.customer.xiangpu.MainActivity;
import com.customer.xiangpu.R;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.ImageFileUrlModel;
import com.customer.xiangpu.util.Util;
import com.customer.xiangpu.view.personal.LawyerImproveActivity;
import com.customer.xiangpu.view.personal.NormalImproveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Completing the profile of a normal user and of a lawyer, with pictures picked from the album. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws IOException {
        CustomerState.getInstance().clear();
        // FileProvider keeps the roots it first saw for the whole run: every test's camera gets one
        // external storage
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get("target", "external")).toAbsolutePath());
        // Mounted state is set as well, so the screen's storage checks find external storage
        // usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Writes size zero bytes to a file of this name in the app's cache directory and returns its
     * file Uri; only the size tells the pictures apart.
     */
    private static Uri picture(String name, int size) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), new byte[size]);
        return Uri.fromFile(file);
    }

    /** Taps the trigger, then the choice (拍照 or 从相册选择) in the pick dialog it opened. */
    private static void choose(Activity screen, Runnable trigger, int choice) {
        // The permissions are granted before the trigger runs, so the tapped choice goes straight
        // on to start the camera or the picker.
        Shadows.shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        trigger.run();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /**
     * Answers the camera, which writes a photo of the given size to the file behind the Uri that the
     * screen gave it, or the picker; then the crop if the screen asks for one, which keeps the whole
     * picture.
     */
    private static void answer(Activity screen, Intent data, int photo) throws IOException {
        ShadowActivity shadow = Shadows.shadowOf(screen);
        // Takes the intent the choice started. A non-null EXTRA_OUTPUT marks the camera, whose
        // file gets photo bytes before the result is sent.
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            Files.write(new File(Util.getRealFilePath(screen, output)).toPath(), new byte[photo]);
        }
        shadow.receiveResult(asked, Activity.RESULT_OK, data);
        // After the result the screen may start a crop. Its input file is read back whole and
        // written as the crop output, so the picture comes through unchanged.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        if (crop != null && "com.android.camera.action.CROP".equals(crop.intent.getAction())) {
            crop(screen, crop.intent, Files.readAllBytes(Paths.get(Util.getRealFilePath(screen, crop.intent.getData()))));
        }
    }

    /** Answers the crop, which writes the given picture to the file behind the Uri that the screen gave it. */
    private static void crop(Activity screen, Intent crop, byte[] picture) throws IOException {
        // The crop's EXTRA_OUTPUT file gets the picture first, then the result goes back with no
        // data.
        Files.write(Paths.get(Util.getRealFilePath(screen, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))), picture);
        Shadows.shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
    }

    /** Picks a picture of 500 bytes from the album as the header, cropped to the given size; answers the album's file. */
    private static File pickCroppedHeader(Activity improve, int cropped) throws IOException {
        // The album file has 500 bytes, unlike the crop size passed in, so any write to the album
        // file would change its length.
        Uri album = picture("album.png", 500);
        choose(improve, () -> improve.findViewById(R.id.user_header).performClick(), R.id.pick);
        ShadowActivity shadow = Shadows.shadowOf(improve);
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", album));
        // The picker is answered here rather than through answer, so that the crop gets its own
        // size instead of a copy of the album picture.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        crop(improve, shadow.getNextStartedActivityForResult().intent, new byte[cropped]);
        return new File(album.getPath());
    }

    private static void pick(Activity screen, Runnable trigger, Uri... pictures) throws IOException {
        choose(screen, trigger, R.id.pick);
        Intent data = new Intent();
        // The first Uri creates the ClipData and the others are added as items, so pictures must
        // hold at least one Uri.
        data.setClipData(ClipData.newRawUri("", pictures[0]));
        for (int i = 1; i < pictures.length; i++) {
            data.getClipData().addItem(new ClipData.Item(pictures[i]));
        }
        // Photo size 0 only matters if the picker intent carries an EXTRA_OUTPUT.
        answer(screen, data, 0);
    }

    private static Activity openImprove(ActivityController<MainActivity> main) {
        Accounts.page(main.get()).findViewById(R.id.prefect_info).performClick();
        return AppRunner.follow(main.get());
    }

    private static void save(Activity screen, String toast) {
        screen.findViewById(R.id.btn_save).performClick();
        assertTrue(AppRunner.until(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void normalUserPicksAHeaderAndSavesTheProfile() throws IOException {
        Accounts user = new Accounts(CustomerState.TYPE_NORMAL);
        ActivityController<MainActivity> main = user.logInOnPersonalPage();
        Activity improve = openImprove(main);
        assertTrue(improve instanceof NormalImproveActivity);
        // Waits for the loaded mobile to appear, so the fields hold the stored profile before
        // anything is typed.
        assertTrue(AppRunner.until(() -> user.mobile.equals(text(improve, R.id.phone))));
        assertEquals(user.name, text(improve, R.id.name));

        pick(improve, () -> improve.findViewById(R.id.user_header).performClick(), picture("header.png", 321));
        type(improve, R.id.name, "张三");
        // Saves are refused in order: first for the incomplete email, then for the 4-digit phone.
        // Only with both valid does the save succeed and finish the screen.
        type(improve, R.id.email, "zhangsan@");
        save(improve, "请输入正确的邮箱");
        type(improve, R.id.email, "zhangsan@example.com");
        type(improve, R.id.phone, "1234");
        save(improve, "请输入正确的手机号");
        type(improve, R.id.phone, user.mobile);
        save(improve, "保存成功");
        assertTrue(improve.isFinishing());

        // the header on record is the picked picture, uploaded as a header
        String header = CustomerState.getInstance().getHeaderUrl();
        assertTrue(header.contains("/files/header/"));
        // A Content-Length of 321 at the header URL shows that the bytes uploaded are those of the
        // picked file.
        assertEquals(321, new URL(header).openConnection().getContentLength());
        main.pause().resume();
        View page = Accounts.page(main.get());
        assertEquals("张三", PersonalPageTest.text(page, R.id.name));
        // The drawee controller's string must contain the exact header URL followed by a comma, so
        // a longer URL with the same start does not pass.
        assertTrue(((com.facebook.drawee.view.SimpleDraweeView) page.findViewById(R.id.user_header))
                .getController().toString().contains("uri=" + header + ","));
    }

    @Test
    public void aHeaderTakenWithTheCameraIsUploaded() throws IOException {
        Accounts user = new Accounts(CustomerState.TYPE_NORMAL);
        Activity improve = openImprove(user.logInOnPersonalPage());
        assertTrue(AppRunner.until(() -> user.mobile.equals(text(improve, R.id.phone))));
        // the camera refused asks for the permission again
        improve.findViewById(R.id.user_header).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take).performClick();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(improve).getLastRequestedPermission();
        // The request is answered with the first permission denied and the second granted; one
        // denial is enough to bring the refusal toast.
        improve.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(AppRunner.until(() -> "请先开启相关权限".equals(ShadowToast.getTextOfLatestToast())));
        choose(improve, () -> improve.findViewById(R.id.user_header).performClick(), R.id.take);
        // The camera writes 77 bytes to its output file, and the upload behind the saved header
        // must carry exactly that many.
        answer(improve, null, 77);
        type(improve, R.id.email, "wang@example.com");
        save(improve, "保存成功");
        assertEquals(77, new URL(CustomerState.getInstance().getHeaderUrl()).openConnection().getContentLength());
    }

    @Test
    public void aCroppedAlbumHeaderLeavesTheAlbumPictureAsItIs() throws IOException {
        // A lawyer's screen and then a normal user's screen each pick a cropped header. In both,
        // the album file keeps its 500 bytes although the crop wrote 40.
        Activity lawyerImprove = openImprove(new Accounts(CustomerState.TYPE_LAWYER).logInOnPersonalPage());
        assertEquals(500, pickCroppedHeader(lawyerImprove, 40).length());

        // Clearing the state logs the lawyer out, so a normal user can log in on a new page.
        CustomerState.getInstance().clear();
        Accounts user = new Accounts(CustomerState.TYPE_NORMAL);
        Activity improve = openImprove(user.logInOnPersonalPage());
        assertTrue(AppRunner.until(() -> user.mobile.equals(text(improve, R.id.phone))));
        assertEquals(500, pickCroppedHeader(improve, 40).length());
        // the header saved is the cropped one
        type(improve, R.id.email, "wang@example.com");
        save(improve, "保存成功");
        // Forty bytes at the header URL show that the cropped file was uploaded, not the album
        // picture.
        assertEquals(40, new URL(CustomerState.getInstance().getHeaderUrl()).openConnection().getContentLength());
    }

    @Test
    public void lawyerSavesFieldsDateHeaderAndAttachments() throws IOException {
        Accounts lawyer = new Accounts(CustomerState.TYPE_LAWYER);
        ActivityController<MainActivity> main = lawyer.logInOnPersonalPage();
        // For a lawyer the question view is GONE, while a normal user sees it VISIBLE.
        assertEquals(View.GONE, Accounts.page(main.get()).findViewById(R.id.question).getVisibility());
        Activity improve = openImprove(main);
        assertTrue(improve instanceof LawyerImproveActivity);
        assertTrue(AppRunner.until(() -> lawyer.mobile.equals(text(improve, R.id.phone))));

        type(improve, R.id.name, "李律师");
        type(improve, R.id.email, "li@example.com");
        type(improve, R.id.address, "北京市朝阳区");
        type(improve, R.id.law_firm, "正义律师事务所");
        type(improve, R.id.certificate, "11101201510000001");
        improve.findViewById(R.id.certificate_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 5 is June and the field shows 2015-06-01 after
        // the positive button.
        date.updateDate(2015, 5, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.until(() -> "2015-06-01".equals(text(improve, R.id.certificate_time))));

        improve.findViewById(R.id.specialty).performClick();
        Dialog fields = ShadowDialog.getLatestDialog();
        ListView list = fields.findViewById(R.id.list_view);
        // The specialty dialog loads 12 fields. Checking rows 0 and 2 and finishing puts their
        // names in the field, one per line in list order.
        assertTrue(AppRunner.until(() -> list.getAdapter().getCount() == 12));
        list.getAdapter().getView(0, null, list).findViewById(R.id.check).performClick();
        list.getAdapter().getView(2, null, list).findViewById(R.id.check).performClick();
        fields.findViewById(R.id.finish).performClick();
        assertEquals("婚姻家庭\n交通事故", text(improve, R.id.specialty));

        // a lawyer without a header on record must pick one: a camera photo for the attachments is none
        GridView grid = improve.findViewById(R.id.grid_view);
        // A 200-byte camera photo goes to grid cell 0 as an attachment, yet the save is still
        // refused because no header has been picked.
        choose(improve, () -> grid.performItemClick(null, 0, 0), R.id.take);
        answer(improve, null, 200);
        save(improve, "请上传头像");
        // The header is a 100-byte album picture. The attachments go on with a 300-byte photo in
        // cell 1 and a 400-byte album picture in cell 2.
        pick(improve, () -> improve.findViewById(R.id.user_header).performClick(), picture("lawyer.png", 100));
        choose(improve, () -> grid.performItemClick(null, 1, 0), R.id.take);
        answer(improve, null, 300);
        pick(improve, () -> grid.performItemClick(null, 2, 0), picture("c.png", 400));
        // With three attachments added, the grid adapter counts four items.
        assertEquals(4, grid.getAdapter().getCount());
        save(improve, "保存成功");

        // opened again, the profile shows what was saved, each photo and picture its own attachment
        Activity again = openImprove(main);
        GridView stored = again.findViewById(R.id.grid_view);
        assertTrue(AppRunner.until(() -> stored.getAdapter().getCount() == 4));
        // Attachments come back in the order they were added, so item i has 200 + 100 * i bytes:
        // 200, 300 and 400.
        for (int i = 0; i < 3; i++) {
            String url = ((ImageFileUrlModel) stored.getAdapter().getItem(i)).getUrl();
            assertTrue(url, url.contains("/files/attachment/"));
            assertEquals(200 + 100 * i, new URL(url).openConnection().getContentLength());
        }
        assertEquals("李律师", text(again, R.id.name));
        assertEquals("2015-06-01", text(again, R.id.certificate_time));
        assertEquals("婚姻家庭\n交通事故", text(again, R.id.specialty));

        // the saved lawyer counts as examined, with the album picture as his header
        CustomerState.getInstance().clear();
        lawyer.logInOnPersonalPage();
        assertTrue(CustomerState.getInstance().isExamined());
        String header = CustomerState.getInstance().getHeaderUrl();
        assertTrue(header, header.contains("/files/header/"));
        // The header on record is the 100-byte album picture, not the 200-byte photo that was
        // picked as an attachment before it.
        assertEquals(100, new URL(header).openConnection().getContentLength());
    }
}
