/*
 * Collects a consultation form and submits it in one chain. onCreate reads an optional designated
 * lawyer from the intent, binds the views and starts loading the consultation types. The type
 * dialog, the lawyer search screen and the photo picker each hand back a choice, the last two
 * through onActivityResult. On submit, checkInput gates everything; uploadPic then sends the
 * picked pictures one after another, advancing uploadPicIndex and collecting URLs in
 * mLocalFileUrlList from its own success callback, and saveConsultation finally sends the form
 * with those URLs joined. Network callbacks are observed on the main thread, so the shared lists
 * and index are changed there.
 */
package com.customer.xiangpu.view.home.normal;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseActivity;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.LawyerGoodFiledModel;
import com.customer.xiangpu.model.request.common.FileUploadRequest;
import com.customer.xiangpu.model.request.home.LawyerGoodFiledRequest;
import com.customer.xiangpu.model.request.home.SaveConsultationRequest;
import com.customer.xiangpu.model.response.BaseResponse;
import com.customer.xiangpu.model.response.common.FileUploadResponse;
import com.customer.xiangpu.model.response.home.LawyerGoodFiledResponse;
import com.customer.xiangpu.util.Util;
import com.customer.xiangpu.view.home.adapter.ConsultationPhotoPickAdapter;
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
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Function:在线咨询，填写标题、联系电话、咨询类型、内容，选择公开或私密，可指定律师并附带图片
 */
public class OnlineConsultationActivity extends BaseActivity {

    /**
     * Tag for the request and response lines logged around each network call.
     */
    private static final String TAG = OnlineConsultationActivity.class.getSimpleName();

    /**
     * Upper bound on the pictures attached to one consultation.
     */
    private static final int MAX_PHOTO = 9;

    /**
     * Request codes that onActivityResult uses to tell a picker result from a lawyer-search
     * result; they must stay distinct.
     */
    private static final int REQUEST_PICK_PHOTO = 1001;
    private static final int REQUEST_POINT_LAWYER = 1003;

    private EditText mConsultationTitle;
    private EditText mPhone;
    private TextView mField;
    private TextView mLawyer;
    /**
     * Checked means the consultation is sent as public ("1"), unchecked as private ("0").
     */
    private RadioButton mPublic;
    private EditText mContent;
    private GridView mGridView;
    /**
     * Grid adapter built over mFilePathList; after that list changes, notifyDataSetChanged has to
     * be called for the grid to redraw, as onActivityResult does.
     */
    private ConsultationPhotoPickAdapter mAdapter;

    /**
     * Built in onCreate and used by pickPhoto to ask for storage access before opening the picker.
     */
    private RxPermissions mRxPermissions;

    /**
     * Consultation types from the good-field call; one of them is chosen as the field.
     */
    private List<LawyerGoodFiledModel> mLawyerGoodFieldList = new ArrayList<>();
    /**
     * Code of the chosen consultation type, null until the user picks one.
     */
    private String mFieldCode;
    /**
     * Designated lawyer, from the starting intent or from LawyerSearchActivity in point mode. Both
     * stay null when no lawyer is designated.
     */
    private String mLawyerId;
    private String mLawyerName;
    /**
     * Local pictures picked and not yet uploaded, shown by the grid before its add cell.
     */
    private List<Uri> mFilePathList = new ArrayList<>();
    /**
     * URLs returned for the uploads of mFilePathList, in the same order. Cleared before each
     * submit chain.
     */
    private List<String> mLocalFileUrlList = new ArrayList<>();
    /**
     * Index into mFilePathList of the picture being uploaded in the current chain.
     */
    private int uploadPicIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRxPermissions = new RxPermissions(this);

        // Both extras are optional. They are read before initPageView, which copies mLawyerName
        // into the lawyer row, and mLawyerId is sent as is unless the user picks another lawyer.
        mLawyerId = getIntent().getStringExtra("lawyerId");
        mLawyerName = getIntent().getStringExtra("lawyerName");

        setPageView(R.layout.activity_online_consultation);
        initTopView();
        initPageView();

        // Loaded right away so the types are usually ready before the user taps the field row;
        // showFieldDialog reloads them if they are not.
        getLawyerGoodField();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTopView() {
        mTitle.setText(R.string.title_activity_online_consultation);
        // INVISIBLE hides the title bar's option button while keeping its space in the layout.
        mOption.setVisibility(View.INVISIBLE);
    }

    private void initPageView() {
        mConsultationTitle = (EditText) findViewById(R.id.consultation_title);
        mPhone = (EditText) findViewById(R.id.phone);
        mField = (TextView) findViewById(R.id.field);
        mLawyer = (TextView) findViewById(R.id.lawyer);
        mPublic = (RadioButton) findViewById(R.id.radio_public);
        mContent = (EditText) findViewById(R.id.consultation_content);

        // With no lawyer passed in, the row keeps the text the layout gives it.
        if (!TextUtils.isEmpty(mLawyerName)) {
            mLawyer.setText(mLawyerName);
        }

        // The field row, the lawyer row and the submit button share one listener that dispatches
        // on view id.
        mField.setOnClickListener(mOnClickListener);
        mLawyer.setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_submit).setOnClickListener(mOnClickListener);

        mGridView = (GridView) findViewById(R.id.grid_view);
        // No stored pictures here, so the URL list is null and the grid shows only local picks.
        mAdapter = new ConsultationPhotoPickAdapter(this, null, mFilePathList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add cell after the pictures opens the picker.
                if (position == mFilePathList.size()) {
                    // The add cell's position equals the picture count, e.g. 4 pictures put it at
                    // position 4. At 9 pictures a toast replaces the picker, and taps on picture
                    // cells do nothing here.
                    if (mFilePathList.size() >= MAX_PHOTO) {
                        Toast.makeText(OnlineConsultationActivity.this, R.string.max_image_count,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        pickPhoto();
                    }
                }
            }
        });
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.field:
                    showFieldDialog();
                    break;

                case R.id.lawyer:
                    // Point mode: the search screen hands the chosen lawyer back as a result.
                    Intent intent = new Intent(OnlineConsultationActivity.this, LawyerSearchActivity.class);
                    intent.putExtra("point", true);
                    // REQUEST_POINT_LAWYER routes the returned lawyer to onActivityResult.
                    startActivityForResult(intent, REQUEST_POINT_LAWYER);
                    break;

                // Submitting runs as one chain: each picked picture is uploaded one at a time,
                // and only after the last one the consultation is saved. A failure at any step
                // stops the chain and nothing is saved.
                case R.id.btn_submit:
                    // An invalid form stops here, before any upload starts.
                    if (checkInput()) {
                        if (mFilePathList.size() > 0) {
                            // This dialog stays through every upload and the save; it is hidden
                            // only on a failure or when the save answers.
                            showProgressDialog(R.string.uploading_pic, null);
                            // Clearing drops URLs from an earlier attempt: if 3 pictures were
                            // picked and the second upload failed, the first URL is still in the
                            // list, and a retry would otherwise send it twice.
                            mLocalFileUrlList.clear();
                            uploadPicIndex = 0;
                            // Only the first upload starts here; each later one is started from
                            // the previous upload's success callback.
                            uploadPic(mFilePathList.get(uploadPicIndex));
                        } else {
                            showProgressDialog(R.string.submitting_consultation, null);
                            // Without pictures the form is saved at once, with an empty URL
                            // string.
                            saveConsultation();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Lists the consultation types by name; tapping one makes it the field.
     */
    private void showFieldDialog() {
        // The types may not have arrived yet; ask again and let the user retry.
        if (mLawyerGoodFieldList.size() == 0) {
            Toast.makeText(this, R.string.loading, Toast.LENGTH_SHORT).show();
            // The dialog does not open when the reload finishes; the user has to tap the row
            // again.
            getLawyerGoodField();
            return;
        }

        // names is built in list order, so the tapped index which maps straight back to the same
        // model.
        String[] names = new String[mLawyerGoodFieldList.size()];
        for (int i = 0; i < mLawyerGoodFieldList.size(); i++) {
            names[i] = mLawyerGoodFieldList.get(i).getName();
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.consultation_choose_field)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LawyerGoodFiledModel model = mLawyerGoodFieldList.get(which);
                        // The code is what checkInput tests and saveConsultation sends; the name
                        // is only shown.
                        mFieldCode = model.getCode();
                        mField.setText(model.getName());
                    }
                })
                .show();
    }

    private void pickPhoto() {
        // RxPermissions emits one Boolean for both permissions, true only when every requested
        // permission is granted.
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
                        // When access is granted the picker opens; e.g. with 4 pictures already
                        // picked, at most 5 more can be selected. The choice returns through
                        // onActivityResult under REQUEST_PICK_PHOTO.
                        if (aBoolean) {
                            // Only as many as still fit under MAX_PHOTO can be selected.
                            Matisse.from(OnlineConsultationActivity.this)
                                    .choose(MimeType.of(MimeType.PNG, MimeType.JPEG, MimeType.GIF))
                                    .countable(true)
                                    .maxSelectable(MAX_PHOTO - mFilePathList.size())
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new GlideEngine())
                                    .forResult(REQUEST_PICK_PHOTO);
                        } else {
                            // A refusal only shows a toast; the pictures already picked stay.
                            Toast.makeText(OnlineConsultationActivity.this, R.string.open_permission,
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
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result leaves the pictures and the lawyer unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_PHOTO:
                    // New picks are appended, so 4 earlier pictures plus 3 new ones give 7; the
                    // picker's limit in pickPhoto keeps the total at or below 9.
                    mFilePathList.addAll(Matisse.obtainResult(data));
                    // Redraws the grid so the new pictures and the moved add cell appear.
                    mAdapter.notifyDataSetChanged();
                    break;

                case REQUEST_POINT_LAWYER:
                    // LawyerSearchActivity returns the same "lawyerId" and "lawyerName" extras
                    // this screen is started with.
                    if (data != null && !TextUtils.isEmpty(data.getStringExtra("lawyerId"))) {
                        // A result without an id leaves the earlier lawyer in place.
                        mLawyerId = data.getStringExtra("lawyerId");
                        mLawyerName = data.getStringExtra("lawyerName");
                        mLawyer.setText(mLawyerName);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Checks the required fields in screen order and stops at the first empty one with a toast.
     */
    private boolean checkInput() {
        // TextUtils.isEmpty checks only the length, so a title made of spaces passes.
        if (TextUtils.isEmpty(mConsultationTitle.getEditableText().toString())) {
            Toast.makeText(this, R.string.consultation_input_title, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only emptiness is checked; the phone text is not matched against a number format here.
        if (TextUtils.isEmpty(mPhone.getEditableText().toString())) {
            Toast.makeText(this, R.string.consultation_input_phone, Toast.LENGTH_SHORT).show();
            return false;
        }

        // mFieldCode stays null until a type is picked in showFieldDialog.
        if (TextUtils.isEmpty(mFieldCode)) {
            Toast.makeText(this, R.string.consultation_choose_field, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(mContent.getEditableText().toString())) {
            Toast.makeText(this, R.string.consultation_input_content, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Loads the consultation types the user chooses the field from.
     */
    private void getLawyerGoodField() {
        // The request carries the signed-in user's id from CustomerState.
        LawyerGoodFiledRequest request = new LawyerGoodFiledRequest(CustomerState.getInstance().getUserId());
        Log.i(TAG, "request -- " + request.toString());

        // The call runs on an io thread and its callbacks on the main thread, so onNext can change
        // the list and show toasts.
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
                        // A result of "1" marks success; a success without a list is handled as a
                        // failure.
                        if (TextUtils.equals(lawyerGoodFiledResponse.getResult(), "1")
                                && lawyerGoodFiledResponse.getLawyerGoodFieldList() != null) {
                            // Clearing first makes a repeat load replace the list instead of
                            // doubling it, e.g. 12 types loaded twice stay 12.
                            mLawyerGoodFieldList.clear();
                            mLawyerGoodFieldList.addAll(lawyerGoodFiledResponse.getLawyerGoodFieldList());
                        } else {
                            // On failure the list is left as it was; if it is still empty, the
                            // next tap on the field row tries again.
                            Toast.makeText(OnlineConsultationActivity.this, R.string.loading_fail,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Toast.makeText(OnlineConsultationActivity.this, R.string.loading_fail,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uploads one picked picture as part of the chain started by the submit button, which has
     * already reset uploadPicIndex and mLocalFileUrlList.
     */
    private void uploadPic(Uri uri) {
        // Util.getRealFilePath gives null for Uris it cannot resolve to a local file.
        String filePath = Util.getRealFilePath(this, uri);
        // A path that cannot be resolved ends the chain: the dialog closes, later pictures are not
        // uploaded and nothing is saved.
        if (TextUtils.isEmpty(filePath)) {
            hideProgressDialog();
            Toast.makeText(this, R.string.upload_pic_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        File file = new File(filePath);

        // The file is put in a multipart form under the part name "upload" with its own file name;
        // the request takes that single part, part(0), together with the user id and the
        // consultation upload type.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("upload", file.getName(), requestBody);

        FileUploadRequest request = new FileUploadRequest(CustomerState.getInstance().getUserId(),
                FileUploadRequest.TYPE_CONSULTATION, builder.build().part(0));

        // Callbacks run on the main thread, where the next upload or the save is started.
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

                    // Each success keeps the returned URL and uploads the next picture; after
                    // the last one the consultation is saved.
                    @Override
                    public void onNext(@NonNull FileUploadResponse fileUploadResponse) {
                        Log.i(TAG, "response -- " + fileUploadResponse.toString());

                        // Success is judged by a non-empty image URL, not by a result code.
                        String url = fileUploadResponse.getImgUrl();
                        if (!TextUtils.isEmpty(url)) {
                            mLocalFileUrlList.add(url);
                            // For example, with 3 pictures: after the first success the index is 1
                            // and the second upload starts; after the third it is 3, equal to the
                            // size, so the form is saved. Only one upload is in flight at a time.
                            uploadPicIndex++;
                            if (uploadPicIndex < mFilePathList.size()) {
                                uploadPic(mFilePathList.get(uploadPicIndex));
                            } else {
                                // The progress text switches from uploading to submitting before
                                // the save.
                                showProgressDialog(R.string.submitting_consultation, null);
                                saveConsultation();
                            }
                        } else {
                            // An empty URL ends the chain like a network error; URLs already
                            // collected stay in mLocalFileUrlList until the next submit clears
                            // them.
                            hideProgressDialog();
                            Toast.makeText(OnlineConsultationActivity.this, R.string.upload_pic_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A network error on any upload ends the chain the same way: no later
                        // picture and no save.
                        hideProgressDialog();
                        Toast.makeText(OnlineConsultationActivity.this, R.string.upload_pic_failed,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the consultation with the uploaded picture URLs joined by commas, e.g. "a,b,c".
     */
    private void saveConsultation() {
        // The fields are read at send time, after all uploads have finished.
        String title = mConsultationTitle.getEditableText().toString();
        String phone = mPhone.getEditableText().toString();
        String content = mContent.getEditableText().toString();
        // "1" is public, "0" is private.
        String isPublic = mPublic.isChecked() ? "1" : "0";

        // With no uploads the loop does not run and an empty string is sent; a single URL is sent
        // without a comma.
        StringBuffer urls = new StringBuffer();
        for (int i = 0; i < mLocalFileUrlList.size(); i++) {
            if (i == mLocalFileUrlList.size() - 1) {
                urls.append(mLocalFileUrlList.get(i));
            } else {
                urls.append(mLocalFileUrlList.get(i)).append(",");
            }
        }

        // mFieldCode is set because checkInput passed; mLawyerId is null when no lawyer was
        // designated.
        SaveConsultationRequest request = new SaveConsultationRequest(CustomerState.getInstance().getUserId(),
                title, phone, mFieldCode, content, isPublic, mLawyerId, urls.toString());
        Log.i(TAG, "request -- " + request.toString());

        ApiRetrofit.getInstance().saveConsultation(request)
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

                        // The dialog closes before the result is checked, whichever way it goes.
                        hideProgressDialog();
                        if (TextUtils.equals(baseResponse.getResult(), "1")) {
                            Toast.makeText(OnlineConsultationActivity.this, R.string.consultation_submit_success,
                                    Toast.LENGTH_SHORT).show();
                            // Success closes the screen. On failure the form stays, and a new
                            // submit uploads every picture again starting from index 0.
                            finish();
                        } else {
                            Toast.makeText(OnlineConsultationActivity.this, R.string.consultation_submit_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A network error also keeps the form so the user can submit again.
                        hideProgressDialog();
                        Toast.makeText(OnlineConsultationActivity.this, R.string.consultation_submit_failed,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
