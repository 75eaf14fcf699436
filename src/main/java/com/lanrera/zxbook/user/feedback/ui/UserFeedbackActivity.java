/*
 * Feedback form where the user types content and contact text, can attach images, and submits
 * everything to the feedback service. Text watchers keep a character counter and the commit
 * button's enabled state in step with the limits, and submitFeedback checks the limits again
 * before sending. Each picked image is read from the media store, compressed to a temporary JPEG,
 * uploaded, and on success the server's returned value is URL-encoded into imagePaths while the
 * local path is shown in the image list. Opening the picker needs storage permission: request code
 * 10002 asks for it, and request code 10001 marks the picker result. The company QQ from the
 * config fills the hint text.
 */
package com.lanrera.zxbook.user.feedback.ui;

import io.reactivex.Observable;
import io.reactivex.Single;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.config.ConfigEntity;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.dialog.LoadingDialog;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.utils.FileUtils;
import com.lanrera.zxbook.common.utils.ResourceUtils;
import com.lanrera.zxbook.common.view.CommonTitleView;
import com.lanrera.zxbook.user.UserTracker;
import com.lanrera.zxbook.user.feedback.FeedbackImageAdapter;
import com.lanrera.zxbook.user.feedback.FeedbackService;
import com.lanrera.zxbook.user.feedback.ImageBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈
 */
public class UserFeedbackActivity extends BaseActivity {

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.listview_image)
    RecyclerView listviewImage;
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.feedback_hint)
    TextView tvFeedbackHint;
    @BindView(R.id.ctv_feedback)
    CommonTitleView mCtvTitle;
    @BindView(R.id.scroll_view)
    ScrollView mScrollView;

    @BindView(R.id.ll_root_view)
    LinearLayout llRootView;
    private FeedbackImageAdapter imageAdapter;
    /**
     * Holds the URL-encoded values returned by image uploads in upload order; these, not local
     * file paths, are sent with the feedback.
     */
    private List<String> imagePaths = new ArrayList<>();
    private LoadingDialog loadingDialog;

    private FeedbackService feedbackService;
    /**
     * Set from the loaded config and used only to format the hint text.
     */
    private String companyQq;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_feedback;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        loadingDialog = new LoadingDialog(this);

        initTitleBar();

        feedbackService = ApiClient.getInstance().create(FeedbackService.class);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sets the counter from the current length: under 10 shows the "less than" text
                // with 10 in the main colour, over 200 shows for example "230/200" in the main
                // colour, and 150 shows "150/200" in the grey text colour.
                long count = s.toString().length();
                if (count < 10) {
                    tvCount.setText(String.format(getResources().getString(R.string.feedback_content_less_than), 10));
                    tvCount.setTextColor(getResources().getColor(R.color.main_color));
                } else if (count > 200) {
                    tvCount.setText(String.format("%d/%d", count, 200));
                    tvCount.setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    tvCount.setTextColor(getResources().getColor(R.color.text_color_black_20));
                    tvCount.setText(String.format("%d/%d", count, 200));
                }
                // Re-evaluated on every content edit so the button follows the current text.
                updateCommitButtonState();
            }
        });

        etContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Contact edits also affect whether submission is allowed.
                updateCommitButtonState();
            }
        });

        initImageList();

    }

    @Override
    public void initData() {
        loadCompanyInfo();
    }

    private void updateCommitButtonState() {
        Editable contentText = etContent.getText();
        Editable contactText = etContact.getText();

        // The button is enabled only when content length is from 10 to 200 and contact length is
        // at least 5; content of 9 characters or contact of 4 keeps it disabled. The contact upper
        // limit of 50 is checked only in submitFeedback.
        if (!TextUtils.isEmpty(contentText) && contentText.length() >= 10 &&contentText.length() <= 200) {

            if (!TextUtils.isEmpty(contactText) && contactText.length() >= 5) {
                tvCommit.setEnabled(true);
            } else {
                tvCommit.setEnabled(false);
            }

        } else {
            tvCommit.setEnabled(false);
        }
    }

    private void loadCompanyInfo() {
        // Single.just(true) only starts a chain so getConfig runs on an io thread and the result
        // is applied on the main thread. Errors are ignored, which leaves the hint as it was.
        addDisposable(Single.just(true)
                .map(new Function<Boolean, ConfigEntity>() {
                    @Override
                    public ConfigEntity apply(Boolean aBoolean) throws Exception {
                        return ConfigManager.getInstance().getConfig();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ConfigEntity>() {
                    @Override
                    public void accept(ConfigEntity entity) throws Exception {
                        if (entity != null) {
                            companyQq = entity.companyQQ;
                            tvFeedbackHint.setText(ResourceUtils.getFormattedString(R.string.feedback_hint_, companyQq));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    private void initImageList() {
        imageAdapter = new FeedbackImageAdapter();
        // Seeds the list with one entry built with no path; addImagePath always replaces the last
        // entry when an image is added.
        imageAdapter.addImage(new ImageBean());
        listviewImage.setAdapter(imageAdapter);
        listviewImage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageAdapter.setListener(new FeedbackImageAdapter.OnImageActionListener() {
            @Override
            public void onAddClick(int position) {

                // The picker opens only if both storage permissions are granted. Otherwise
                // permission is requested with code 10002, and onRequestPermissionsResult opens
                // the picker once it is granted.
                if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    UserFeedbackActivity.this.startActivityForResult(intent, 10001);
                } else {
                    requestStoragePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE});
                }
            }
        });
    }

    private void initTitleBar() {
        mCtvTitle.setTitle(ResourceUtils.getString(R.string.feedback_title));
        // Builds a text button at runtime for the title bar's right side, which opens the user's
        // earlier feedback list.
        TextView tvRight = new TextView(this);
        tvRight.setText(ResourceUtils.getString(R.string.feedback_my_feedback));
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvRight.setTextColor(ResourceUtils.getColor(R.color.main_color));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFeedBackActivity.start(UserFeedbackActivity.this);
            }
        });
        mCtvTitle.setRightView(tvRight);
    }

    @OnClick({R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                // Passes the shared imagePaths list, so only images whose upload succeeded are
                // included.
                submitFeedback(etContent.getText().toString(), etContact.getText().toString(), imagePaths);
                break;
            default:
                break;
        }
        // Runs after submitFeedback returns, including when a validation check stopped the
        // submission.
        UserTracker.commitFeedback();
    }

    private void submitFeedback(String content, String contactInfo, List<String> images) {
        // Checks run in this order: content too long, contact over 50, contact under 5, content
        // under 10. The first failure shows its toast and stops, so content of 5 characters with a
        // contact of 3 characters reports the contact error.
        if (content.length() > 200) {
            showToast(String.format(ResourceUtils.getString(R.string.feedback_content_more_than), 200));
            return;
        }
        if (contactInfo.length() > 50) {
            showToast(String.format(getResources().getString(R.string.feedback_contact_warning), 50));
            return;
        }

        if(contactInfo.length() < 5) {
            showToast(String.format(getString(R.string.feedback_contact_less_than), 5));
            return;
        }

        if (content.length() < 10) {
            showToast(String.format(ResourceUtils.getString(R.string.feedback_content_less_than), 10));
            return;
        }
        String[] imgs;
        // With no uploaded images, the "imgs" key gets null instead of an empty array.
        if (images.size() != 0) {
            imgs = images.toArray(new String[images.size()]);
        } else {
            imgs = null;
        }
        showLoading(R.string.loading_commit);
        Map<String, Object> body = new HashMap<>();
        body.put("content", content);
        body.put("contact", contactInfo);
        body.put("imgs", imgs);

        // The commit runs on an io thread and results are handled on the main thread. The loading
        // dialog is hidden on every outcome, code 2000 counts as success and closes the screen,
        // other codes show the server message, and exceptions show the generic failure toast.
        addDisposable(feedbackService.commit(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<String>>() {
                    @Override
                    public void accept(HttpResultBean<String> response) throws Exception {
                        hideLoading();
                        if (response.getCode() == 2000) {
                            showToast(getString(R.string.feedback_commit_success));
                            finish();
                        } else {
                            showToast(response.getMessage());
                            Logger.error("feedback error : " + response.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        Logger.error("feedback exception : " + throwable.toString());
                        showToast(getString(R.string.feedback_commit_fail));
                    }
                }));
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result from the picker launched with 10001; getData gives the
        // content Uri of the chosen image.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            Uri uri = data.getData();
            loadPickedImage(uri);
        }
    }

    /**
     * Replaces the last entry with the new image and appends an entry with no path while the list
     * holds fewer than 4 entries. Starting from one empty entry, the first three images each leave
     * a trailing empty entry after them; the fourth leaves 4 images and no trailing entry.
     */
    private void addImagePath(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        imageAdapter.images.remove(imageAdapter.images.size() - 1);
        imageAdapter.images.add(new ImageBean(imagePath));
        if (imageAdapter.images.size() < 4) {
            imageAdapter.images.add(new ImageBean());
        }
        imageAdapter.notifyDataSetChanged();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 10002) {
            // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE because of the
            // order in the array sent by onAddClick.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.debug("user granted permission");
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                UserFeedbackActivity.this.startActivityForResult(intent, 10001);
            } else {
                Logger.debug("user deny permission");
                showToast("未获取图片读取权限,请先至手机管家允许读书应用读取手机存储权限");
            }
        }
    }

    /**
     * 检查是否已经有某权限
     */
    private boolean hasPermission(String permission) {
        return (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 请求目录访问权限
     */
    private void requestStoragePermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, 10002);
    }

    /**
     * Compresses the whole bitmap into memory as JPEG at the given quality (0 to 100), then writes
     * the bytes in one go. Write errors are only logged, and the stream is closed in every case.
     */
    private void saveCompressedBitmap(Bitmap bitmap, File targetFile, int quality) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        byte[] data = os.toByteArray();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(targetFile);
            outputStream.write(data);
            outputStream.flush();
        } catch (Exception e) {
            Logger.error("qualityCompressBitmap : " + e.toString());
        } finally {
            FileUtils.closeQuietly(outputStream);
        }

    }

    /**
     * On an io thread, resolves the picked Uri to a file path through the media store DATA column,
     * decodes it, and writes a quality-10 JPEG to tempImage/image.jpg under the external cache. It
     * then starts the upload. The loading dialog shown here is hidden by the upload callbacks, or
     * by this chain's error handler if a step here throws. Each pick reuses the same temp file
     * name.
     */
    private void loadPickedImage(final Uri uri) {
        showLoading(R.string.loading_update_img);
        addDisposable(Observable.just(true)
                .subscribeOn(Schedulers.io())
                .map(new Function<Boolean, String>() {
                    @Override
                    public String apply(Boolean aBoolean) throws Exception {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                        cursor.moveToFirst();
                        int index = cursor.getColumnIndex(proj[0]);
                        String filePath = cursor.getString(index);
                        cursor.close();

                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

                        File externalFileDir = getExternalCacheDir();
                        if (externalFileDir != null) {
                            File fileDir = new File(externalFileDir, "tempImage");
                            // Continues if the directory already exists or was just created;
                            // otherwise the thrown exception reaches the error handler below,
                            // which hides the loading dialog and shows a toast.
                            if (fileDir.exists() || fileDir.mkdirs()) {
                                File tempFile = new File(fileDir, "image.jpg");
                                saveCompressedBitmap(bitmap, tempFile, 10);

                                // 上传图片
                                uploadImage(tempFile, filePath);
                            } else {
                                throw new Exception("tempImage fileDir exception");
                            }
                        } else {
                            throw new Exception("externalFileDir == null");
                        }

                        // The returned path is only logged by the success handler; the image list
                        // is updated from the upload callback instead.
                        return filePath;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String filePath) throws Exception {
                        Logger.debug("feedback picture path : " + filePath);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error("feedback image exception : " + throwable.toString());
                        hideLoading();
                        showToast(getResources().getString(R.string.feedback_image_exception));
                    }
                }));

    }

    private void uploadImage(final File tempFile, final String filePath) {
        // Sends the temp file as a multipart part named "file" with the file's own name,
        // image.jpg.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), tempFile);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", tempFile.getName(), requestFile);

        addDisposable(feedbackService.uploadImage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<String>>() {
                    @Override
                    public void accept(HttpResultBean<String> response) throws Exception {
                        Logger.debug(className,"uploadImage" + response.getValue() + "\n" + response.getCode());
                        // Only code 2000 records the image: the returned value is URL-encoded as
                        // UTF-8 for the submit body, and the original local path is added to the
                        // visible list. Other codes drop the image without a message.
                        if (response.getCode() == 2000) {
                            String encode = URLEncoder.encode(response.getValue(), "UTF-8");
                            imagePaths.add(encode);
                            addImagePath(filePath);
                        }
                        // The temp file is deleted and the dialog hidden on both success and
                        // error, so the next pick starts fresh.
                        FileUtils.deleteFile(tempFile);
                        hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error("feedback upload exception " + throwable.toString());
                        FileUtils.deleteFile(tempFile);
                        hideLoading();
                    }
                }));
    }


    /**
     * Null checks cover calls made before initView has created the dialog.
     */
    private void showLoading(int text) {
        if (loadingDialog != null) {
            loadingDialog.showMessage(text);
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    public static void start(Context context){
        Intent intent = new Intent(context,UserFeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing from an upload or commit when the screen is
        // destroyed.
        hideLoading();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records a stats event each time the screen becomes visible.
        StatsUtils.onEventOnly("feedback");
    }
}
