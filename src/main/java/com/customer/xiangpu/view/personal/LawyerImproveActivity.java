/*
 * Lets a lawyer view and edit their profile: a pull-to-refresh loads the profile and then the list
 * of specialty options, and the form offers a header picture (camera or gallery, then a square
 * crop), up to nine attachment images, a set of specialties and a certificate date. Picks go
 * through RxPermissions, then the camera, the Matisse gallery or the crop activity, and come back
 * in onActivityResult, where mPickType decides whether the image becomes the header or an
 * attachment. Saving first runs checkInput and then a chain in which each step starts the next
 * from its success callback: the header upload if a new header was picked, then each local
 * attachment one at a time, then the save request. The fields mHeaderUrl, mLocalFileUrlList and
 * uploadPicIndex carry results between these steps. A successful save updates CustomerState and
 * closes the screen.
 */
package com.customer.xiangpu.view.personal;

import android.Manifest;
import android.app.DatePickerDialog;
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
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseActivity;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.ImageFileUrlModel;
import com.customer.xiangpu.model.LawyerGoodFiledModel;
import com.customer.xiangpu.model.request.common.FileUploadRequest;
import com.customer.xiangpu.model.request.home.LawyerGoodFiledRequest;
import com.customer.xiangpu.model.request.personal.SaveLawyerOtherInfoRequest;
import com.customer.xiangpu.model.request.personal.UserOtherInfoRequest;
import com.customer.xiangpu.model.response.BaseResponse;
import com.customer.xiangpu.model.response.common.FileUploadResponse;
import com.customer.xiangpu.model.response.home.LawyerGoodFiledResponse;
import com.customer.xiangpu.model.response.personal.LawyerOtherInfoResponse;
import com.customer.xiangpu.util.Util;
import com.customer.xiangpu.view.home.adapter.ConsultationPhotoPickAdapter;
import com.customer.xiangpu.view.personal.adapter.LawyerGoodFieldAdapter;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Relies on BaseActivity for setPageView, the title bar views mTitle and mOption, and the
 * showProgressDialog and hideProgressDialog helpers that the upload and save chain uses.
 */
public class LawyerImproveActivity extends BaseActivity {

    private static final String TAG = LawyerImproveActivity.class.getSimpleName();

    /**
     * Tells where a picked image goes: TYPE_HEADER sends camera and gallery results to the header
     * crop, and TYPE_OTHER adds them to the attachment grid. mPickType holds the current target
     * and is read both when the pick starts and again in onActivityResult.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_OTHER = 1;

    /**
     * Upper bound on attachments, counted across the server images and the local picks together;
     * both the grid tap check and the gallery selection limit use it.
     */
    private static final int MAX_PHOTO = 9;

    private SelfSmartRefreshLayout mRefreshLayout;

    private SimpleDraweeView mUserHeader;
    private EditText mName;
    private EditText mEmail;
    private EditText mPhone;
    private EditText mLawFirm;
    private EditText mAddress;
    private EditText mCertificate;
    private TextView mCertificateTime;
    private TextView mSpecialty;
    private GridView mGridView;
    private ConsultationPhotoPickAdapter mAdapter;

    private RxPermissions mRxPermissions;

    private DatePickerDialog mDatePickerDialog;
    private BottomSheetDialog mFieldDialog;
    private BottomSheetDialog mPickDialog;
    private LawyerGoodFieldAdapter mGoodFieldAdapter;

    /**
     * Header image picked in this session and not yet uploaded. A non-null value makes the save
     * upload it before anything else, and it also satisfies the header check in checkInput.
     */
    private Uri mUserPic;
    /**
     * Where the camera writes the photo it is taking: mUserPic for the header, a file of its own for
     * an attachment; and where the crop writes the header, photo.jpg.
     */
    private Uri mPhotoUri;
    /**
     * Local attachment URIs picked in this session; at save time they are uploaded one by one in
     * this order by the uploadPic chain.
     */
    private List<Uri> mFilePathList = new ArrayList<>();
    /**
     * Attachments already on the server, filled by getLawyerOtherInfo; saveLawyerInfo sends their
     * URLs again, ahead of the new ones.
     */
    private List<ImageFileUrlModel> mFileUrlList = new ArrayList<>();
    /**
     * URLs returned for each uploaded local attachment, in upload order. It is cleared before each
     * upload run, so a retried save does not send a URL twice.
     */
    private List<String> mLocalFileUrlList = new ArrayList<>();
    /**
     * URL returned by the header upload. It stays null while the header is unchanged; it is then
     * sent as it is, and CustomerState keeps its old header.
     */
    private String mHeaderUrl;
    /**
     * Gallery limit for a header pick (1). For attachments, pickPhoto computes the remaining room
     * instead of reading this value.
     */
    private int mMaxImageNumber = 1;
    private int mPickType = TYPE_HEADER;
    /**
     * Comma-separated specialty codes sent with the save; set from the server in
     * getLawyerOtherInfo or rebuilt by the field dialog's finish button.
     */
    private String mSpecialtyValue;
    /**
     * Codes split from the server's specialty string. getLawyerGoodField uses them to pre-check
     * the matching options; it is null when the server returned none.
     */
    private String[] mSpecialtyArray;
    private List<LawyerGoodFiledModel> mLawyerGoodFieldList = new ArrayList<>();
    /**
     * Index into mFilePathList of the attachment being uploaded; each successful upload advances
     * it and starts the next one until the list ends.
     */
    private int uploadPicIndex = 0;
    /**
     * Skips the field reload on the first onResume, which follows onCreate directly.
     */
    private boolean mIsFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRxPermissions = new RxPermissions(this);

        // The layout must be set before initPageView and the dialogs look up their views.
        setPageView(R.layout.activity_lawyer_improve);

        initTopView();
        initPageView();
        initFieldDialog();
        initDataPicker();
        initPickDialog();

        // Comes last so that every view, adapter and dialog exists before the refresh listener set
        // in initPageView calls getLawyerOtherInfo, which fills them and then loads the fields.
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume needs no load, because the refresh from onCreate already loads the
        // fields through getLawyerOtherInfo. Later resumes retry only while the list is still
        // empty, e.g. after a failed load or a result other than "1".
        if (!mIsFirst) {
            if (mLawyerGoodFieldList.size() == 0)
                getLawyerGoodField();
        }

        mIsFirst = false;
    }

    private void initTopView() {
        mTitle.setText(R.string.title_activity_improve);
        // INVISIBLE hides the option button but keeps its space in the title bar.
        mOption.setVisibility(View.INVISIBLE);
    }

    private void initPageView() {
        mRefreshLayout = findViewById(R.id.refresh_layout);

        mUserHeader = findViewById(R.id.user_header);
        mName = findViewById(R.id.name);
        mEmail = findViewById(R.id.email);
        mPhone = findViewById(R.id.phone);
        mLawFirm = findViewById(R.id.law_firm);
        mAddress = findViewById(R.id.address);
        mCertificate = findViewById(R.id.certificate);
        mCertificateTime = findViewById(R.id.certificate_time);
        mSpecialty = findViewById(R.id.specialty);

        // Only pull-to-refresh is used, and it reloads the whole profile.
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getLawyerOtherInfo();
            }
        });

        mUserHeader.setOnClickListener(mOnClickListener);
        mCertificateTime.setOnClickListener(mOnClickListener);
        mSpecialty.setOnClickListener(mOnClickListener);

        mGridView = findViewById(R.id.grid_view);
        // The adapter reads both attachment lists directly, so every change to either list needs
        // notifyDataSetChanged.
        mAdapter = new ConsultationPhotoPickAdapter(this, mFileUrlList, mFilePathList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap at the position equal to the number of images shown, one past the
                // last picture, starts a pick; taps on the pictures themselves do nothing here.
                // Example: 2 server images and 1 local pick put that slot at position 3.
                if (position == mFileUrlList.size() + mFilePathList.size()) {
                    // The limit counts both lists, so 4 server images and 5 local picks already
                    // reach the 9 allowed.
                    if (mFileUrlList.size() + mFilePathList.size() >= MAX_PHOTO) {
                        Toast.makeText(LawyerImproveActivity.this, R.string.max_image_count,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // pickPhoto does not read mMaxImageNumber for TYPE_OTHER; it computes the
                        // remaining room from the two lists.
                        mMaxImageNumber = MAX_PHOTO;
                        mPickType = TYPE_OTHER;
                        mPickDialog.show();
                    }
                }
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(mOnClickListener);
    }

    private void initFieldDialog() {
        // The dialog is built once; later calls reuse it.
        if (mFieldDialog == null) {
            mFieldDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogStyle);

            View dialogView = View.inflate(this, R.layout.bottom_sheet_type_checkbox, null);
            ListView listView = dialogView.findViewById(R.id.list_view);
            // The adapter shares mLawyerGoodFieldList with getLawyerGoodField, which refills that
            // list in place and then notifies this adapter.
            mGoodFieldAdapter = new LawyerGoodFieldAdapter(this, mLawyerGoodFieldList);
            listView.setAdapter(mGoodFieldAdapter);

            dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hide keeps the dialog and its view for the next show. Cancel leaves
                    // mSpecialtyValue and the specialty text as they were.
                    mFieldDialog.hide();
                }
            });

            dialogView.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFieldDialog.hide();

                    // Checked models are first collected in list order and then joined. Example:
                    // with codes "2" and "5" checked, mSpecialtyValue becomes "2,5", and the text
                    // shows the two labels from Util.getSpecialtyByCode separated by a line break.
                    List<LawyerGoodFiledModel> temp = new ArrayList<>();
                    StringBuffer specialty = new StringBuffer();

                    for (int i = 0; i < mLawyerGoodFieldList.size(); i++) {
                        LawyerGoodFiledModel model = mLawyerGoodFieldList.get(i);
                        if (model.isCheck()) {
                            temp.add(model);
                        }
                    }

                    // With nothing checked, both the value and the text end up empty, and
                    // checkInput then rejects the save.
                    mSpecialtyValue = "";
                    for (int i = 0; i < temp.size(); i++) {
                        LawyerGoodFiledModel model = temp.get(i);

                        // The last item gets no trailing comma or line break.
                        if (i == temp.size() - 1) {
                            mSpecialtyValue += model.getCode();
                            specialty.append(Util.getSpecialtyByCode(model.getCode()));
                        } else {
                            mSpecialtyValue += model.getCode() + ",";
                            specialty.append(Util.getSpecialtyByCode(model.getCode())).append("\n");
                        }
                    }

                    Log.i(TAG, mSpecialtyValue);

                    mSpecialty.setText(specialty.toString());
                }
            });

            // Back presses and outside taps do not close it; only the cancel and finish buttons
            // do.
            mFieldDialog.setCancelable(false);
            mFieldDialog.setContentView(dialogView);
        }
    }

    private void initPickDialog() {
        // The pick dialog is built once and shared by header and attachment picks; mPickType, set
        // before show, decides what the result is used for.
        if (mPickDialog == null) {
            mPickDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogStyle);

            View dialogView = View.inflate(this, R.layout.bottom_sheet_pick, null);
            dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPickDialog.hide();
                }
            });
            dialogView.findViewById(R.id.take).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPickDialog.hide();
                    takePhoto();
                }
            });

            dialogView.findViewById(R.id.pick).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPickDialog.hide();
                    pickPhoto();
                }
            });

            mPickDialog.setContentView(dialogView);
        }
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_header:
                    // A header pick allows a single image, and its result goes to the crop.
                    mMaxImageNumber = 1;
                    mPickType = TYPE_HEADER;
                    mPickDialog.show();
                    break;

                case R.id.specialty:
                    mFieldDialog.show();
                    break;

                case R.id.certificate_time:
                    mDatePickerDialog.show();
                    break;

                case R.id.btn_save:
                    if (checkInput()) {
                        // A newly picked header is uploaded first; its success callback then
                        // continues with the attachments or the save, just as the branches below
                        // do.
                        if (mUserPic != null) {
                            uploadUserHeader();
                        } else {
                            if (mFilePathList.size() > 0) {
                                showProgressDialog(R.string.uploading_pic, null);
                                // The collected URLs and the index are reset before the first
                                // upload, because every success callback appends to the list and
                                // advances the index.
                                mLocalFileUrlList.clear();
                                uploadPicIndex = 0;
                                uploadPic(mFilePathList.get(uploadPicIndex));
                            } else {
                                // With nothing to upload, the stored URLs go straight into the
                                // save.
                                showProgressDialog(R.string.saving_info, null);
                                saveLawyerInfo();
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void takePhoto() {
        // RxPermissions emits one Boolean, true only when every requested permission is granted.
        mRxPermissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Subject<Boolean>() {
                    // The anonymous Subject serves only as an Observer: its Observable-side
                    // methods return fixed values and subscribeActual does nothing, so only onNext
                    // and onError do any work. Every subscription in this class follows this
                    // pattern.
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
                            // The camera output goes to the external storage root, so it needs
                            // mounted storage.
                            if (!Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                Toast.makeText(LawyerImproveActivity.this, R.string.sdcard_no_exist,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // The camera writes to a file in the external storage root, kept in
                                // mPhotoUri so onActivityResult can find the photo: photo.jpg for
                                // the header, which only then also becomes mUserPic, and for an
                                // attachment a name after its place in mFilePathList, so the next
                                // shot does not overwrite it.
                                File file = new File(Environment.getExternalStorageDirectory(),
                                        mPickType == TYPE_HEADER ? "photo.jpg" : "photo" + mFilePathList.size() + ".jpg");
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    mPhotoUri = FileProvider
                                            .getUriForFile(LawyerImproveActivity.this,
                                                    "com.customer.xiangpu.fileProvider", file);
                                } else {
                                    mPhotoUri = Uri.fromFile(file);
                                }
                                if (mPickType == TYPE_HEADER)
                                    mUserPic = mPhotoUri;

                                // EXTRA_OUTPUT makes the camera save the full image at mPhotoUri
                                // instead of returning a thumbnail. Request code 1000 routes the
                                // result in onActivityResult.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                                startActivityForResult(intent, 1000);
                                mPickDialog.hide();
                            }
                        } else {
                            Toast.makeText(LawyerImproveActivity.this, R.string.open_permission,
                                    Toast.LENGTH_SHORT).show();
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

    private void pickPhoto() {
        // Gallery picking needs storage read access instead of the camera.
        mRxPermissions.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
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
                            // Opens the Matisse gallery, limited to PNG, JPEG and GIF, with
                            // numbered selection; its result comes back with request code 1001.
                            Matisse.from(LawyerImproveActivity.this)
                                    .choose(MimeType.of(MimeType.PNG, MimeType.JPEG, MimeType.GIF))
                                    .countable(true)
                                    .maxSelectable(mPickType == TYPE_HEADER ? mMaxImageNumber : MAX_PHOTO - mFileUrlList.size() - mFilePathList.size())
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new GlideEngine())
                                    .forResult(1001);
                        } else {
                            Toast.makeText(LawyerImproveActivity.this, R.string.open_permission,
                                    Toast.LENGTH_SHORT).show();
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
        // Any result code other than RESULT_OK leaves every field and list as it was.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 1000: camera, 1001: gallery, 1002: crop
            switch (requestCode) {
                case 1000:
                    // A header photo is cropped before use. An attachment photo joins the local
                    // list alone, as it is, and leaves the header untouched.
                    if (mPickType == TYPE_HEADER) {
                        cropImageUri(mUserPic, 400, 400, false, 1002);
                    } else {
                        mFilePathList.add(mPhotoUri);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;

                case 1001:
                    if (mPickType == TYPE_HEADER) {
                        // A header pick allows a single selection, so the first URI is the picked
                        // image; the crop then writes its output to photo.jpg.
                        mUserPic = Matisse.obtainResult(data).get(0);
                        cropImageUri(mUserPic, 400, 400, false, 1002);
                    } else {
                        // Every selected URI is added after the existing local picks; the limit
                        // set in pickPhoto keeps the total within MAX_PHOTO.
                        mFilePathList.addAll(Matisse.obtainResult(data));
                        mAdapter.notifyDataSetChanged();
                    }
                    break;

                case 1002:
                    // The crop wrote its output into mPhotoUri (EXTRA_OUTPUT in cropImageUri),
                    // which now becomes mUserPic and shows the cropped image.
                    mUserPic = mPhotoUri;
                    // mUserPic now points to the cropped file, which the save uploads.
                    mUserHeader.setImageURI(mUserPic);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Asks the system crop activity for a square outputX by outputY JPEG. When data is false the
     * result is written to photo.jpg (mPhotoUri) rather than returned in the intent, so a picture
     * picked from the album is left as it is.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, boolean data, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The picked or captured image is the crop input.
        intent.setDataAndType(uri, "image/*");
        Log.i(TAG, uri.toString());
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // The grant flags let the crop app read the input content URI and write to the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        File file = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        // The same FileProvider choice as in takePhoto. mPhotoUri is overwritten here so that case
        // 1002 reads the crop output.
        mPhotoUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.customer.xiangpu.fileProvider", file) : Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        intent.putExtra("return-data", data);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, requestCode);
    }

    private void initDataPicker() {
        // The picker opens on today's date, read from Calendar.
        mDatePickerDialog = new DatePickerDialog(this, 0,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so one is added and single digits are
                        // padded: month 2 gives "03", month 9 gives "10", and day 5 gives "05",
                        // for a year-MM-dd text.
                        mCertificateTime.setText(year + "-" + (month < 9 ? "0" + (month + 1) : (month + 1)) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));
                    }
                }, Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    private boolean checkInput() {
        // A header is required: one already on record in the shared user state, one uploaded in
        // this session, or a picked one (mUserPic) that the save uploads first.
        if (TextUtils.isEmpty(CustomerState.getInstance().getHeaderUrl()) &&
                TextUtils.isEmpty(mHeaderUrl) && mUserPic == null) {
            Toast.makeText(this, R.string.personal_lawyer_info_upload_header,
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        // The checks run in the order the form is meant to be filled, and the first failing one
        // shows its toast and returns false.
        String name = mName.getEditableText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.personal_info_input_name,
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        String email = mEmail.getEditableText().toString();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, R.string.personal_info_input_email,
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        // The format is checked by Util.isEmail only after the empty check; on failure the field
        // gets focus with the cursor at the end of the text.
        if (!Util.isEmail(email)) {
            Toast.makeText(this, R.string.personal_info_input_email_hint,
                    Toast.LENGTH_SHORT).show();
            mEmail.requestFocus();
            mEmail.setSelection(email.length());
            return false;
        }

        String phone = mPhone.getEditableText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.personal_info_input_phone,
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        // Same pattern as the email: an empty check, then Util.isMobileNO, then focus with the
        // cursor at the end.
        if (!Util.isMobileNO(phone)) {
            Toast.makeText(this, R.string.hint_right_phone,
                    Toast.LENGTH_SHORT).show();
            mPhone.requestFocus();
            mPhone.setSelection(phone.length());
            return false;
        }

        String address = mAddress.getEditableText().toString();
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, R.string.personal_info_input_address,
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        String lawFirm = mLawFirm.getEditableText().toString();
        if (TextUtils.isEmpty(lawFirm)) {
            Toast.makeText(this, R.string.personal_info_input_law_firm,
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        String certificate = mCertificate.getEditableText().toString();
        if (TextUtils.isEmpty(certificate)) {
            Toast.makeText(this, R.string.personal_info_input_certificate,
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        // This text is set only by the date picker or by the server response, so it is empty until
        // one of them runs.
        String certificateTime = mCertificateTime.getText().toString();
        if (TextUtils.isEmpty(certificateTime)) {
            Toast.makeText(this, R.string.personal_info_input_certificate_time,
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        // The specialty text comes from the field dialog or the server. If it is empty, no
        // specialty has been chosen.
        String specialty = mSpecialty.getText().toString();
        if (TextUtils.isEmpty(specialty)) {
            Toast.makeText(this, R.string.personal_info_input_specialty,
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void getLawyerGoodField() {
        // Loads the specialty options for the current user id from CustomerState.
        LawyerGoodFiledRequest request = new LawyerGoodFiledRequest(CustomerState.getInstance().getUserId());

        ApiRetrofit.getInstance().getLawyerGoodField(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<LawyerGoodFiledResponse>() {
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
                    protected void subscribeActual(Observer<? super LawyerGoodFiledResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull LawyerGoodFiledResponse lawyerGoodFiledResponse) {
                        Log.i(TAG, "response -- " + lawyerGoodFiledResponse.toString());

                        // "1" marks success; any other result leaves the list as it was.
                        if (TextUtils.equals(lawyerGoodFiledResponse.getResult(), "1")) {
                            // The list is refilled in place because the field dialog's adapter
                            // holds this same list object.
                            mLawyerGoodFieldList.clear();
                            mLawyerGoodFieldList.addAll(lawyerGoodFiledResponse.getLawyerGoodFieldList());
                            // Pre-checks each model whose code appears in mSpecialtyArray; the
                            // break stops at the first match for each code. Example: ["2","5"]
                            // checks the models with codes "2" and "5".
                            if (mSpecialtyArray != null) {
                                for (String specialty : mSpecialtyArray) {
                                    for (LawyerGoodFiledModel model : mLawyerGoodFieldList) {
                                        if (TextUtils.equals(model.getCode(), specialty)) {
                                            model.setCheck(true);
                                            break;
                                        }
                                    }
                                }
                            }
                            mGoodFieldAdapter.notifyDataSetChanged();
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

    private void getLawyerOtherInfo() {
        // Loads the profile of the current user id; this is the refresh listener's only action.
        UserOtherInfoRequest request = new UserOtherInfoRequest(CustomerState.getInstance().getUserId());
        Log.i(TAG, "request -- " + request.toString());

        ApiRetrofit.getInstance().getLawyerOtherInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<LawyerOtherInfoResponse>() {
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
                    protected void subscribeActual(Observer<? super LawyerOtherInfoResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull LawyerOtherInfoResponse lawyerOtherInfoResponse) {
                        Log.i(TAG, "response -- " + lawyerOtherInfoResponse.toString());

                        // The refresh indicator is stopped on every response, before the result is
                        // checked, and in onError too.
                        mRefreshLayout.finishRefresh();
                        if (TextUtils.equals(lawyerOtherInfoResponse.getResult(), "1")) {
                            // The header is shown from the server URL, but mHeaderUrl is not set
                            // here, so an unchanged header is sent with its existing value.
                            mUserHeader.setImageURI(lawyerOtherInfoResponse.getHeaderUrl());
                            mName.setText(lawyerOtherInfoResponse.getUsername());
                            mEmail.setText(lawyerOtherInfoResponse.getEmail());
                            mPhone.setText(lawyerOtherInfoResponse.getPhone());
                            mAddress.setText(lawyerOtherInfoResponse.getAddress());
                            mLawFirm.setText(lawyerOtherInfoResponse.getLawFirm());
                            mCertificate.setText(lawyerOtherInfoResponse.getCertificate());
                            mCertificateTime.setText(lawyerOtherInfoResponse.getCertificateTime());

                            mSpecialtyValue = lawyerOtherInfoResponse.getSpecialty();
                            if (!TextUtils.isEmpty(mSpecialtyValue)) {
                                // Example: "2,5" splits into ["2","5"], and their labels are
                                // joined by line breaks, the same way the field dialog's finish
                                // button does it.
                                mSpecialtyArray = mSpecialtyValue.split(",");
                                StringBuffer specialty = new StringBuffer();
                                if (mSpecialtyArray != null && mSpecialtyArray.length > 0) {
                                    for (int i = 0, length = mSpecialtyArray.length; i < length; i++) {
                                        String code = mSpecialtyArray[i];
                                        if (i == length - 1) {
                                            specialty.append(Util.getSpecialtyByCode(code));
                                        } else {
                                            specialty.append(Util.getSpecialtyByCode(code)).append("\n");
                                        }
                                    }
                                }

                                mSpecialty.setText(specialty.toString());
                            } else
                                mSpecialtyArray = null;

                            // A non-empty server list replaces mFileUrlList and drops the local
                            // picks. A null or empty list leaves both lists as they were.
                            if (lawyerOtherInfoResponse.getFileUrlList() != null &&
                                    lawyerOtherInfoResponse.getFileUrlList().size() > 0) {
                                mFileUrlList.clear();
                                mFileUrlList.addAll(lawyerOtherInfoResponse.getFileUrlList());
                                mFilePathList.clear();
                            }
                            mAdapter.notifyDataSetChanged();

                            // The fields load only once, and after mSpecialtyArray is set so that
                            // the pre-check applies; once the list is loaded, a later refresh
                            // keeps its current check marks.
                            if (mLawyerGoodFieldList.size() == 0)
                                getLawyerGoodField();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void uploadUserHeader() {
        // Util.getRealFilePath turns the URI into a file path. An empty result ends the save with
        // a toast, before any progress dialog is shown.
        String filePath = Util.getRealFilePath(this, mUserPic);
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(this, R.string.upload_header_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressDialog(R.string.uploading_header, null);

        File file = new File(filePath);

        // Builds a single multipart form part named "upload" that carries the file and its name;
        // part(0) takes that part for the request.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("upload", file.getName(), requestBody);

        // The TYPE_USER_HEADER type is passed with the user id; uploadPic sends TYPE_ATTACHMENT
        // instead.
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

                    }

                    @Override
                    public void onNext(@NonNull FileUploadResponse fileUploadResponse) {
                        Log.i(TAG, "response -- " + fileUploadResponse.toString());
                        // A non-empty URL means success. It is kept for saveLawyerInfo and for
                        // CustomerState, and the chain continues exactly as a save without a new
                        // header would.
                        mHeaderUrl = fileUploadResponse.getImgUrl();
                        if (!TextUtils.isEmpty(mHeaderUrl)) {
                            if (mFilePathList.size() > 0) {
                                showProgressDialog(R.string.uploading_pic, null);
                                mLocalFileUrlList.clear();
                                uploadPicIndex = 0;
                                uploadPic(mFilePathList.get(uploadPicIndex));
                            } else {
                                showProgressDialog(R.string.saving_info, null);
                                saveLawyerInfo();
                            }
                        } else {
                            // An empty URL is a failure: the chain stops here, and no attachment
                            // or save request is sent.
                            hideProgressDialog();
                            Toast.makeText(LawyerImproveActivity.this, R.string.upload_header_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideProgressDialog();
                        Toast.makeText(LawyerImproveActivity.this, R.string.upload_header_failed,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void uploadPic(Uri uri) {
        // Resolved the same way as the header. An unresolved path shows a toast and ends the
        // chain, so saveLawyerInfo is not reached.
        String filePath = Util.getRealFilePath(this, uri);
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(this, R.string.upload_pic_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        File file = new File(filePath);

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("upload", file.getName(), requestBody);

        // The file goes as a single "upload" part, like the header, but with the TYPE_ATTACHMENT
        // type.
        FileUploadRequest request = new FileUploadRequest(CustomerState.getInstance().getUserId(),
                FileUploadRequest.TYPE_ATTACHMENT, builder.build().part(0));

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

                    }

                    @Override
                    public void onNext(@NonNull FileUploadResponse fileUploadResponse) {
                        Log.i(TAG, "response -- " + fileUploadResponse.toString());

                        String url = fileUploadResponse.getImgUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // Example with 3 local picks: uploads 0, 1 and 2 each add a URL and
                            // advance the index, and index 3 equals the size, so the save starts.
                            mLocalFileUrlList.add(url);
                            uploadPicIndex++;
                            if (uploadPicIndex < mFilePathList.size()) {
                                uploadPic(mFilePathList.get(uploadPicIndex));
                            } else {
                                Log.e(TAG, mLocalFileUrlList.toString());
                                showProgressDialog(R.string.saving_info, null);
                                saveLawyerInfo();
                            }
                        } else {
                            // An empty URL stops the chain. The URLs gathered so far stay in
                            // mLocalFileUrlList until the next save clears it.
                            hideProgressDialog();
                            Toast.makeText(LawyerImproveActivity.this, R.string.upload_pic_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A network or parse error stops the chain the same way as an empty URL.
                        hideProgressDialog();
                        Toast.makeText(LawyerImproveActivity.this, R.string.upload_pic_failed,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void saveLawyerInfo() {
        // final because onNext reads it to update CustomerState.
        final String name = mName.getEditableText().toString();
        String email = mEmail.getEditableText().toString();
        String phone = mPhone.getEditableText().toString();
        String address = mAddress.getEditableText().toString();
        String lawFirm = mLawFirm.getEditableText().toString();
        String certificate = mCertificate.getEditableText().toString();
        String certificateTime = mCertificateTime.getText().toString();

        // Server URLs come first, joined by commas. Example: server [a, b] and local [c] give
        // "a,b,c".
        StringBuffer urls = new StringBuffer();
        for (int i = 0; i < mFileUrlList.size(); i++) {
            if (i == mFileUrlList.size() - 1) {
                urls.append(mFileUrlList.get(i).getUrl());
            } else {
                urls.append(mFileUrlList.get(i).getUrl()).append(",");
            }
        }

        if (mLocalFileUrlList.size() > 0) {
            // The comma between the two groups is added only when the first group is non-empty:
            // server [] and local [c, d] give "c,d", and two empty groups give "".
            if (urls.length() > 0)
                urls.append(",");

            for (int i = 0; i < mLocalFileUrlList.size(); i++) {
                if (i == mLocalFileUrlList.size() - 1) {
                    urls.append(mLocalFileUrlList.get(i));
                } else {
                    urls.append(mLocalFileUrlList.get(i)).append(",");
                }
            }
        }

        // mSpecialtyValue is the code string, not the shown labels. mHeaderUrl is null when no new
        // header was uploaded.
        SaveLawyerOtherInfoRequest request = new SaveLawyerOtherInfoRequest(CustomerState.getInstance().getUserId(),
                name, email, mSpecialtyValue, certificate, certificateTime, lawFirm, phone, address,
                mHeaderUrl, urls.toString());
        Log.i(TAG, "request -- " + request.toString());

        ApiRetrofit.getInstance().saveLawyerOtherInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<BaseResponse>() {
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
                    protected void subscribeActual(Observer<? super BaseResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull BaseResponse baseResponse) {
                        Log.i(TAG, "response -- " + baseResponse.toString());

                        // The progress dialog from the upload chain is closed on every response,
                        // whatever its result.
                        hideProgressDialog();
                        if (TextUtils.equals(baseResponse.getResult(), "1")) {
                            Toast.makeText(LawyerImproveActivity.this, R.string.save_success,
                                    Toast.LENGTH_SHORT).show();
                            // On success the shared state takes the new name, and the header only
                            // when one was uploaded in this session; the screen then closes.
                            CustomerState.getInstance().setUserName(name);
                            if (!TextUtils.isEmpty(mHeaderUrl))
                                CustomerState.getInstance().setHeaderUrl(mHeaderUrl);

                            finish();
                        } else {
                            // On failure the screen stays open with every entry kept, so the user
                            // can save again; a retried save uploads the local picks again.
                            Toast.makeText(LawyerImproveActivity.this, R.string.save_fail,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error also keeps the screen and its entries for another try.
                        hideProgressDialog();
                        Toast.makeText(LawyerImproveActivity.this, R.string.save_fail,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
