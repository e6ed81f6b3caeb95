/*
 * Lets the user whose id is held in CustomerState fill in a profile of header picture, name, email
 * and phone, loading the stored values from the server and saving edits back. On open the refresh
 * layout refreshes itself, and that fetches the profile into the views. Tapping the header opens a
 * bottom sheet; a camera or album picture is cropped to a 400 by 400 square, shown, and its URI
 * kept in mUserPic. Save validates the input, uploads the picture first when one was chosen, then
 * posts the fields with the returned header URL; on success CustomerState is updated and the
 * screen closes. Two Disposable fields hold the open network subscriptions so onDestroy can
 * dispose them.
 */
package com.customer.xiangpu.view.personal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseActivity;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.request.common.FileUploadRequest;
import com.customer.xiangpu.model.request.personal.SaveNormalOtherInfoRequest;
import com.customer.xiangpu.model.request.personal.UserOtherInfoRequest;
import com.customer.xiangpu.model.response.common.FileUploadResponse;
import com.customer.xiangpu.model.response.personal.NormalOtherInfoResponse;
import com.customer.xiangpu.model.response.personal.SaveNormalOtherInfoResponse;
import com.customer.xiangpu.util.Util;
import com.customer.xiangpu.widget.SelfSmartRefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Extends BaseActivity, from which setPageView, the mTitle and mOption header views and the
 * progress dialog helpers used below are inherited.
 */
public class NormalImproveActivity extends BaseActivity {

    private static final String TAG = NormalImproveActivity.class.getSimpleName();

    /**
     * Pull-to-refresh container; each refresh starts getNormalOtherInfo.
     */
    private SelfSmartRefreshLayout mRefreshLayout;
    /**
     * Tapping it opens the picker sheet; it shows either the header URL from the server or the
     * cropped local picture.
     */
    private SimpleDraweeView mUserHeader;
    /**
     * checkInput validates these three, and saveNormalOtherInfo reads their text into the request.
     */
    private EditText mName, mEmail, mPhone;

    /**
     * Created in onCreate before any view setup; takePhoto and pickPhoto request runtime
     * permissions through it.
     */
    private RxPermissions mRxPermissions;
    /**
     * Built once by initPickDialog; its three buttons only hide it, while onDestroy dismisses it.
     */
    private BottomSheetDialog mPickDialog;
    /**
     * URI of the camera or album picture, and after a crop the crop output. It is null until a
     * picture is chosen.
     */
    private Uri mUserPic;
    /**
     * Where the crop writes the header: photo.jpg, the camera's file, so an album picture is left
     * as it is.
     */
    private Uri mCropUri;
    /**
     * Header URL returned by an upload made in this activity; null until an upload yields a
     * non-empty URL. saveNormalOtherInfo sends it as the header, and checkInput counts it as a
     * header being present.
     */
    private String mHeaderUrl;
    /**
     * Subscription of the profile fetch, set in its onSubscribe; each refresh overwrites it.
     */
    private Disposable mDisposable;
    /**
     * Shared by the upload and the save call: the save's onSubscribe replaces the upload's handle,
     * so onDestroy disposes whichever of the two subscribed last.
     */
    private Disposable mSaveDisposable;

    /**
     * One listener serves both the header view and the save button, told apart by view id.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.user_header:
                    mPickDialog.show();
                    break;

                case R.id.btn_save:
                    // With a chosen picture the upload runs first, and the save request follows
                    // from the upload's onNext. Without one, the progress dialog is shown here and
                    // the fields are saved at once, with mHeaderUrl as it stands.
                    if (checkInput()) {
                        if (mUserPic != null) {
                            uploadUserHeader();
                        } else if (checkInput()) {
                            showProgressDialog(R.string.loading, null);
                            saveNormalOtherInfo();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRxPermissions = new RxPermissions(this);
        setPageView(R.layout.activity_normal_improve);
        initTopView();
        initPageView();
        initPickDialog();

        // autoRefresh fires the listener set in initPageView, so the profile fetch starts as the
        // screen opens; initPageView has to run before this line.
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops callbacks of network calls still in flight from touching the views of
        // this finished activity.
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mSaveDisposable != null) {
            mSaveDisposable.dispose();
        }
        // dismiss releases the dialog window for good, whereas the sheet's buttons only hide it
        // while the activity lives.
        mPickDialog.dismiss();
    }

    private void initTopView() {
        // The option slot is made INVISIBLE rather than GONE, so it keeps its space in the header.
        mTitle.setText(R.string.title_activity_improve);
        mOption.setVisibility(View.INVISIBLE);
    }

    private void initPageView() {
        mRefreshLayout = (SelfSmartRefreshLayout) findViewById(R.id.refresh_layout);
        mUserHeader = (SimpleDraweeView) findViewById(R.id.user_header);
        mName = (EditText) findViewById(R.id.name);
        mEmail = (EditText) findViewById(R.id.email);
        mPhone = (EditText) findViewById(R.id.phone);

        // Only pull-to-refresh is used here, and each pull reloads the whole profile from the
        // server.
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getNormalOtherInfo();
            }
        });
        mUserHeader.setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_save).setOnClickListener(mOnClickListener);
    }

    private void initPickDialog() {
        // The null check keeps the sheet and its listeners built once, even if this is called
        // again.
        if (mPickDialog == null) {
            mPickDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogStyle);
            View bottomSheet = View.inflate(this, R.layout.bottom_sheet_pick, null);
            bottomSheet.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPickDialog.hide();
                }
            });
            bottomSheet.findViewById(R.id.take).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is hidden before the permission prompt and the camera screen
                    // appear over it.
                    mPickDialog.hide();
                    takePhoto();
                }
            });
            bottomSheet.findViewById(R.id.pick).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPickDialog.hide();
                    pickPhoto();
                }
            });
            mPickDialog.setContentView(bottomSheet);
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // RxPermissions emits true only when every requested permission is granted, and false
        // otherwise.
        mRxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Subject<Boolean>() {

                    @Override
                    public boolean hasObservers() {
                        return false;
                    }

                    @Override
                    public boolean hasThrowable() {
                        return false;
                    }

                    @Override
                    public boolean hasComplete() {
                        return false;
                    }

                    @Override
                    public Throwable getThrowable() {
                        return null;
                    }

                    @Override
                    protected void subscribeActual(Observer<? super Boolean> observer) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        // The camera writes photo.jpg into the root of external storage, so that
                        // storage must be mounted before the camera can start.
                        if (aBoolean) {
                            // 有sd卡才能拍照
                            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                Toast.makeText(NormalImproveActivity.this, R.string.sdcard_no_exist, Toast.LENGTH_SHORT).show();
                            } else {
                                // 图片路径
                                File file = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    mUserPic = FileProvider.getUriForFile(NormalImproveActivity.this, "com.customer.xiangpu.fileProvider", file);
                                } else {
                                    // mUserPic is set here, before the camera returns, so it is
                                    // non-null from this point whatever result the camera gives.
                                    mUserPic = Uri.fromFile(file);
                                }
                                // 保存图片路径
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUserPic);
                                // 调用相机
                                startActivityForResult(intent, 1000);
                                mPickDialog.hide();
                            }
                        } else {
                            // On denial only a toast asks the user to open the permission; nothing
                            // else runs.
                            Toast.makeText(NormalImproveActivity.this, R.string.open_permission, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 从相册选取
     */
    private void pickPhoto() {
        // READ lets the picker list images; WRITE is asked too, since the crop that follows writes
        // photo.jpg to external storage.
        mRxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Subject<Boolean>() {

                    @Override
                    public boolean hasObservers() {
                        return false;
                    }

                    @Override
                    public boolean hasThrowable() {
                        return false;
                    }

                    @Override
                    public boolean hasComplete() {
                        return false;
                    }

                    @Override
                    public Throwable getThrowable() {
                        return null;
                    }

                    @Override
                    protected void subscribeActual(Observer<? super Boolean> observer) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        if (aBoolean) {
                            // Matisse opens its picker for a single PNG, JPEG or GIF image and
                            // returns under code 1001. countable numbers the selection, 0.85
                            // scales the grid thumbnails, and Glide loads them.
                            Matisse.from(NormalImproveActivity.this)
                                    .choose(MimeType.of(MimeType.PNG, MimeType.JPEG, MimeType.GIF))
                                    .countable(true)
                                    .maxSelectable(1)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new GlideEngine())
                                    .forResult(1001);
                        } else {
                            Toast.makeText(NormalImproveActivity.this, R.string.open_permission, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled camera, picker or crop changes nothing here, and
        // the header view keeps its last picture.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // The camera has already written the photo to the file mUserPic points to, so
                    // that URI goes straight to the crop. The 400 by 400 size and false for
                    // return-data give a square file result under code 1002.
                    cropImageUri(mUserPic, 400, 400, false, 1002);
                    break;

                case 1001:
                    // maxSelectable(1) limits Matisse to one item, so index 0 is the single chosen
                    // image. It becomes mUserPic and is cropped under 1002.
                    mUserPic = Matisse.obtainResult(data).get(0);
                    cropImageUri(mUserPic, 400, 400, false, 1002);
                    break;

                case 1002:
                    // The crop wrote into mCropUri, which becomes mUserPic, so this shows the
                    // cropped picture. It is only uploaded later, when the user saves.
                    mUserPic = mCropUri;
                    mUserHeader.setImageURI(mUserPic);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Starts the crop activity on uri with a 1:1 frame, scaled to outputX by outputY pixels, and
     * returns under request. data is passed as return-data; with false the image goes only to the
     * EXTRA_OUTPUT file, not back as a bitmap in the result intent.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, boolean data, int request) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Logs the source URI so a camera or album crop can be traced.
        Log.i(TAG, uri.toString());
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX); // 输出图片大小
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // The two grant flags let the crop activity read the source content URI and write the
        // output URI when these are FileProvider URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The output target is photo.jpg, the file the camera writes, so a picture picked from the
        // album is not overwritten. The 1002 result takes it as mUserPic.
        File file = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        // Same rule as in takePhoto: a FileProvider content URI from Android N on, a plain file
        // URI before it.
        mCropUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.customer.xiangpu.fileProvider", file) : Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        intent.putExtra("return-data", data);
        // The format travels as the enum name string, "JPEG".
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 输出格式
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, request);
    }

    /**
     * 检查输入是否合法
     */
    private boolean checkInput() {
        // result starts false, and only a pass through every check sets it true. For example, with
        // a header present and an empty name, the name toast is shown, false is returned, and
        // email and phone are not read.
        boolean result = false;
        // The header check passes if a header URL is already stored in CustomerState, one was
        // uploaded in this activity, or a picked mUserPic waits to be uploaded on save. The
        // checks run in the order header, name, email, phone. The first failure shows a toast and
        // ends the check with false.
        if (!TextUtils.isEmpty(CustomerState.getInstance().getHeaderUrl()) || !TextUtils.isEmpty(mHeaderUrl) || mUserPic != null) {
            String userName = mName.getEditableText().toString();
            if (!TextUtils.isEmpty(userName)) {
                String mail = mEmail.getEditableText().toString();
                if (!TextUtils.isEmpty(mail)) {
                    if (Util.isEmail(mail)) {
                        String phNum = mPhone.getEditableText().toString();
                        if (!TextUtils.isEmpty(phNum)) {
                            if (Util.isMobileNO(phNum)) {
                                result = true;
                            } else {
                                // A malformed phone or email also gets focus with the cursor at
                                // the end of its text; an empty field only gets its toast.
                                Toast.makeText(NormalImproveActivity.this, R.string.hint_right_phone, Toast.LENGTH_SHORT).show();
                                mPhone.requestFocus();
                                mPhone.setSelection(phNum.length());
                            }
                        } else {
                            Toast.makeText(NormalImproveActivity.this, R.string.personal_info_input_phone, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(NormalImproveActivity.this, R.string.personal_info_input_email_hint, Toast.LENGTH_SHORT).show();
                        mEmail.requestFocus();
                        mEmail.setSelection(mail.length());
                    }
                } else {
                    Toast.makeText(NormalImproveActivity.this, R.string.personal_info_input_email, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(NormalImproveActivity.this, R.string.personal_info_input_name, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(NormalImproveActivity.this, R.string.personal_normal_info_upload_header_hint, Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * 获取个人完善信息
     */
    private void getNormalOtherInfo() {
        // Asks for the profile of the user id held in CustomerState. The call runs on the io
        // scheduler, and its callbacks run on the main thread, where the views may be touched.
        UserOtherInfoRequest request = new UserOtherInfoRequest(CustomerState.getInstance().getUserId());
        Log.i(TAG, "request -- " + request.toString());
        ApiRetrofit.getInstance().getNormalOtherInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<NormalOtherInfoResponse>() {

                    @Override
                    public boolean hasObservers() {
                        return false;
                    }

                    @Override
                    public boolean hasThrowable() {
                        return false;
                    }

                    @Override
                    public boolean hasComplete() {
                        return false;
                    }

                    @Override
                    public Throwable getThrowable() {
                        return null;
                    }

                    @Override
                    protected void subscribeActual(Observer<? super NormalOtherInfoResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull NormalOtherInfoResponse normalOtherInfoResponse) {
                        Log.i(TAG, "response -- " + normalOtherInfoResponse.toString());
                        // The refresh indicator is stopped both here and in onError, whichever way
                        // the fetch ends.
                        mRefreshLayout.finishRefresh();
                        // Only result "1" fills the views; any other result leaves the fields as
                        // they were, with no message. The fetched header URL is only shown and
                        // sets neither mUserPic nor mHeaderUrl.
                        if (TextUtils.equals(normalOtherInfoResponse.getResult(), "1")) {
                            mUserHeader.setImageURI(normalOtherInfoResponse.getHeaderUrl());
                            mName.setText(normalOtherInfoResponse.getUsername());
                            mEmail.setText(normalOtherInfoResponse.getEmail());
                            mPhone.setText(normalOtherInfoResponse.getPhone());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On a network error the fields stay as they were and no message is shown.
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 上传头像
     */
    private void uploadUserHeader() {
        // Util.getRealFilePath turns the URI in mUserPic into a file path. An empty or null path
        // shows the save-fail toast and nothing is sent; the progress dialog has not been shown
        // yet at that point.
        String filePath = Util.getRealFilePath(this, mUserPic);
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(NormalImproveActivity.this, R.string.save_fail, Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog(R.string.loading, null);
            // 创建 RequestBody，用于封装 构建RequestBody
            File file = new File(filePath);
            // A one-part form is built so that part(0) can be taken out as the MultipartBody.Part
            // with field name "upload" and the file's name. FileUploadRequest gets that part
            // together with the user id and the user-header type.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("upload", file.getName(), requestBody);
            FileUploadRequest request = new FileUploadRequest(CustomerState.getInstance().getUserId(),
                    FileUploadRequest.TYPE_USER_HEADER, builder.build().part(0));
            ApiRetrofit.getInstance().uploadFile(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subject<FileUploadResponse>() {

                        @Override
                        public boolean hasObservers() {
                            return false;
                        }

                        @Override
                        public boolean hasThrowable() {
                            return false;
                        }

                        @Override
                        public boolean hasComplete() {
                            return false;
                        }

                        @Override
                        public Throwable getThrowable() {
                            return null;
                        }

                        @Override
                        protected void subscribeActual(Observer<? super FileUploadResponse> observer) {

                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            mSaveDisposable = d;
                        }

                        @Override
                        public void onNext(@NonNull FileUploadResponse fileUploadResponse) {
                            Log.i(TAG, "response -- " + fileUploadResponse.toString());
                            // A non-empty URL chains straight into saveNormalOtherInfo, which
                            // reads it from mHeaderUrl, and the progress dialog stays up until the
                            // save ends. An empty URL ends the flow here with a toast.
                            mHeaderUrl = fileUploadResponse.getImgUrl();
                            if (!TextUtils.isEmpty(mHeaderUrl)) {
                                saveNormalOtherInfo();
                            } else {
                                hideProgressDialog();
                                Toast.makeText(NormalImproveActivity.this, R.string.upload_header_failed, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // On an upload error the dialog is hidden and nothing is saved;
                            // mUserPic stays set, so the next save tries the upload again.
                            hideProgressDialog();
                            Toast.makeText(NormalImproveActivity.this, R.string.upload_header_failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * 保存个人完善信息
     */
    private void saveNormalOtherInfo() {
        // The field texts are read when the request is sent. After an upload that is in the
        // upload's onNext, so edits made while it ran are included.
        String userName = mName.getEditableText().toString();
        String mail = mEmail.getEditableText().toString();
        String phNum = mPhone.getEditableText().toString();
        SaveNormalOtherInfoRequest request = new SaveNormalOtherInfoRequest(CustomerState.getInstance().getUserId(),
                userName, mail, phNum, mHeaderUrl);
        Log.i(TAG, "request -- " + request.toString());
        ApiRetrofit.getInstance().saveNormalOtherInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<SaveNormalOtherInfoResponse>() {

                    @Override
                    public boolean hasObservers() {
                        return false;
                    }

                    @Override
                    public boolean hasThrowable() {
                        return false;
                    }

                    @Override
                    public boolean hasComplete() {
                        return false;
                    }

                    @Override
                    public Throwable getThrowable() {
                        return null;
                    }

                    @Override
                    protected void subscribeActual(Observer<? super SaveNormalOtherInfoResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mSaveDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull SaveNormalOtherInfoResponse saveNormalOtherInfoResponse) {
                        Log.i(TAG, "response -- " + saveNormalOtherInfoResponse.toString());
                        // The dialog shown before the upload or the direct save is hidden here,
                        // whatever the result.
                        hideProgressDialog();
                        if (TextUtils.equals(saveNormalOtherInfoResponse.getResult(), "1")) {
                            // On result "1" the name and header URL returned by the server, not
                            // the typed values, go into CustomerState, and the activity then
                            // closes.
                            CustomerState.getInstance().setUserName(saveNormalOtherInfoResponse.getUsername());
                            CustomerState.getInstance().setHeaderUrl(saveNormalOtherInfoResponse.getHeaderUrl());
                            Toast.makeText(NormalImproveActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // Any other result keeps the screen and input as they are. mHeaderUrl
                            // keeps any uploaded URL, but mUserPic is still set, so the next save
                            // uploads the picture again before saving.
                            Toast.makeText(NormalImproveActivity.this, R.string.save_fail, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A network error is handled like a failed result: the dialog is hidden, a
                        // toast is shown, and the screen stays open.
                        hideProgressDialog();
                        Toast.makeText(NormalImproveActivity.this, R.string.save_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
