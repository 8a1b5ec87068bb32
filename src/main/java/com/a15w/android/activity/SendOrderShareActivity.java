/*
 * Lets the user attach square photos from the gallery or camera to a text comment and post them to
 * a server in one multipart request. initView builds the title bar and an image grid whose last
 * cell, the literal "add", leads through a permission check to a gallery-or-camera choice.
 * onActivityResult turns each returned picture into a saved JPEG whose path goes into both
 * gridItems and imagePaths. The publish button uploads imagePaths with the comment, shopId and the
 * stored user id through Retrofit, and on success sets the result and finishes. The two temporary
 * Uris are shared by the request that writes a picture and the result branch that reads it back.
 */
package com.a15w.android.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.util.NetDialogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.app.ActivityCompat;
import unnamed.AppInfo;
import unnamed.BitmapSaver;
import retrofit2.Call;
import retrofit2.Callback;
import android.support.v4.content.ContextCompat;
import unnamed.FileUtils;
import unnamed.UserPrefs;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import unnamed.ShareDialog;
import unnamed.ThreeImageAdapter;
import unnamed.ToastUtil;
import unnamed.HttpClientProvider;
import com.orhanobut.logger.Logger;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * <desc>
 * 晒单分享
 * <Desc/>
 */
public class SendOrderShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for permission, gallery, camera and crop. They must stay distinct, because
     * onActivityResult and onRequestPermissionsResult pick their branch only by this value.
     */
    private static final int REQUEST_PERMISSION = 0x00;
    private static final int REQUEST_PICK_IMAGE = 0x01;
    private static final int REQUEST_CAPTURE_IMAGE = 0x02;
    private static final int REQUEST_CROP = 0x21;
    /**
     * Side length in pixels of the square crop requested from both the gallery picker and the crop
     * activity, so each image is asked for at 800x800.
     */
    private static final int IMAGE_SIZE = 800;

    /**
     * Fixed scratch files. Each new pick or capture overwrites the previous one, so only the
     * latest picture is ever read back from them.
     */
    private static final String TEMP_IMAGE_PATH = "file:///sdcard/temp.jpg";
    private static final String TEMP_CAMERA_IMAGE_PATH = "file:///sdcard/tempcamera.jpg";
    /**
     * Folder that keeps the JPEGs whose paths are uploaded. It is created in initView before any
     * image can be saved.
     */
    private static final String SHARE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/shopapp/share/";

    Uri tempImageUri = Uri.parse(TEMP_IMAGE_PATH);
    Uri tempCameraUri = Uri.parse(TEMP_CAMERA_IMAGE_PATH);

    ThreeImageAdapter imageGridAdapter;

    private TextView cancelButton;
    private TextView publishButton;
    private TextView titleView;
    private RelativeLayout titleLayout;
    private GridView imageGrid;
    private EditText contentEdit;

    private NetDialogUtil loadingDialog;

    /**
     * gridItems feeds the adapter and always ends with the "add" sentinel. imagePaths holds only
     * real file paths and is what gets uploaded. saveAndAddImage inserts at index 0 in both, so
     * they stay in the same order.
     */
    private List<String> gridItems = new ArrayList<>();
    private List<String> imagePaths = new ArrayList<>();

    String shopId = "";
    private boolean isShared = false;
    private int position = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_send_share;
    }

    @Override
    public void initView() {
        // Makes sure SHARE_DIR exists before saveAndAddImage writes into it.
        FileUtils.createDirectory(SHARE_DIR);

        loadingDialog = new NetDialogUtil(this);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.red_e03131));

        titleView = (TextView) findViewById(R.id.center_icon);
        titleView.setText("晒单分享");
        titleView.setTextColor(Color.WHITE);

        cancelButton = (TextView) findViewById(R.id.left_icon);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        publishButton = (TextView) findViewById(R.id.right_icon);
        publishButton.setText("发布");
        publishButton.setOnClickListener(this);

        imageGrid = (GridView) findViewById(R.id.publish_grid);
        contentEdit = (EditText) findViewById(R.id.edit);

        // Sentinel cell. The item click handler compares against this exact string to tell the add
        // cell from an image cell.
        gridItems.add("add");
        imageGridAdapter = new ThreeImageAdapter(this, gridItems);

        imageGrid.setAdapter(imageGridAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicks on image cells fall through and do nothing; only the "add" cell opens the
                // picker.
                if ("add".equals(gridItems.get(i))) {
                    // Only CAMERA is checked here, even though READ_EXTERNAL_STORAGE is requested
                    // alongside it below.
                    if (ContextCompat.checkSelfPermission(SendOrderShareActivity.this, android.Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        String[] items = new String[]{"相册选图", "手机拍照"};
                        showPickDialog(items);
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(SendOrderShareActivity.this, Manifest.permission.CAMERA)
                                || ActivityCompat.shouldShowRequestPermissionRationale(SendOrderShareActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            ToastUtil.show("添加图片需要此权限");
                        }

                        // The answer arrives in onRequestPermissionsResult under
                        // REQUEST_PERMISSION.
                        ActivityCompat.requestPermissions(SendOrderShareActivity.this,
                                new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_PERMISSION);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // Only the first result, CAMERA in the order requested above, decides whether the
                // picker opens. The storage result is not inspected.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String[] items = new String[]{"相册选图", "手机拍照"};
                    showPickDialog(items);
                } else {
                    ToastUtil.show("设置头像功能已禁用");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        // pos comes back unchanged in the success result. shopId becomes null, replacing its ""
        // default, when the intent has no "shopid" extra, since getStringExtra returns null for a
        // missing key.
        position = getIntent().getIntExtra("pos", 0);
        shopId = getIntent().getStringExtra("shopid");
    }


    /**
     * The dialog's two buttons map directly to openGallery and openCamera. The items array is not
     * read.
     */
    private void showPickDialog(String[] items) {
        ShareDialog.showConfirmDialog(this, "添加图片", "相册选择OR拍照?",
                "相册", "拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openGallery();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openCamera();
                    }
                });
    }

    private void openGallery() {
        // The crop and output extras ask the picker to write an 800x800 JPEG into tempImageUri.
        // onActivityResult then reads that file rather than the Uri in the returned intent.
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.putExtra("crop", "true");
        photoPickerIntent.putExtra("aspectX", 1);
        photoPickerIntent.putExtra("aspectY", 1);
        photoPickerIntent.putExtra("outputX", IMAGE_SIZE);
        photoPickerIntent.putExtra("outputY", IMAGE_SIZE);
        photoPickerIntent.putExtra("scale", true);
        photoPickerIntent.putExtra("return-data", false);
        photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
        photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        photoPickerIntent.putExtra("noFaceDetection", true);
        startActivityForResult(Intent.createChooser(photoPickerIntent, "选择图片"), REQUEST_PICK_IMAGE);
    }

    /**
     * The capture is written to tempCameraUri. Its result branch starts a crop on that same Uri,
     * and only the crop's result is decoded.
     */
    private void openCamera() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, tempCameraUri);
        startActivityForResult(camera, REQUEST_CAPTURE_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery flow: pick, then decode tempImageUri. Camera flow: capture, then cropImage, then
        // decode tempCameraUri. Cancelled or failed steps leave resultCode different from
        // RESULT_OK, and the chain stops there.
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (resultCode == RESULT_OK && null != tempImageUri) {
                    Bitmap bmp = decodeUri(tempImageUri);
                    if (null != bmp) {
                        saveAndAddImage(bmp);
                    }
                }
                break;
            case REQUEST_CAPTURE_IMAGE:
                if (resultCode == RESULT_OK) {
                    // The crop's output Uri equals its input, so the cropped image replaces the
                    // capture in tempcamera.jpg.
                    cropImage(tempCameraUri, IMAGE_SIZE, IMAGE_SIZE, REQUEST_CROP);
                }
                break;
            case REQUEST_CROP:
                if (resultCode == RESULT_OK && null != tempCameraUri) {
                    Bitmap bmp = decodeUri(tempCameraUri);
                    if (null != bmp) {
                        saveAndAddImage(bmp);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returns null when the Uri cannot be opened, because FileNotFoundException is caught, or when
     * BitmapFactory cannot decode the stream. Callers skip null and add nothing.
     */
    private Bitmap decodeUri(Uri selectedImage) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(selectedImage);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        // Uses the camera app's crop action with a square aspect ratio. The result is written back
        // to the given Uri and reported under requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    private void saveAndAddImage(Bitmap bmp) {
        // The name has one-second resolution, for example shopapp_share_ followed by 14 digits and
        // .jpg, so two saves within the same second produce the same name.
        String imagePath = "shopapp_share_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        String imageLoc = BitmapSaver.save(SHARE_DIR, imagePath, bmp);
        // An empty location from BitmapSaver is treated as failure. Nothing is added and a toast
        // is shown.
        if (!TextUtils.isEmpty(imageLoc)) {
            // Inserting at index 0 puts the newest image first and keeps "add" last. After two
            // saves, gridItems is [img2, img1, "add"] and imagePaths is [img2, img1].
            gridItems.add(0, imageLoc);
            imagePaths.add(0, imageLoc);
            imageGridAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.show("图片生成失败");
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The cancel button has its own listener, so only the publish button reaches this
            // switch.
            case R.id.right_icon: //提交分享信息
                if (!AppInfo.isNetworkConnected(this)) {
                    ToastUtil.show("没有联网哦");
                    return;
                }
                final String comment = contentEdit.getEditableText().toString().trim();
                // A comment is required and images are optional. With no images, parts is empty
                // and the request carries only the text fields.
                if (!TextUtils.isEmpty(comment)) {

                    List<MultipartBody.Part> parts = new ArrayList<>();
                    if (imagePaths.size() > 0) {
                        for (String imagePath : imagePaths) {
                            File file = new File(imagePath);
                            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
                            // Every image is sent under the same field "image[]" with the file
                            // name "image" and type image/jpg, in imagePaths order.
                            parts.add(MultipartBody.Part.createFormData("image[]", "image", requestBody));
                        }
                    }

                    if (loadingDialog != null) {
                        loadingDialog.showLoading();
                    }
                    // Blocks a second submit while the call is in flight. Both callbacks turn
                    // clicking back on.
                    publishButton.setClickable(false);

                    // A new Retrofit instance is built on every publish. The scalars converter
                    // hands the body back as a plain String, which is then parsed as JSON below.
                    Retrofit retrofit = new Retrofit
                            .Builder()
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .baseUrl("https://api.shopapp.example/")
                            .client(HttpClientProvider.get())
                            .build();
                    RequestInterface requestInterface = retrofit.create(RequestInterface.class);
                    Call call = requestInterface.sendShare(UserPrefs.getUserId(this), shopId, comment, parts);
                    call.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            publishButton.setClickable(true);
                            if (loadingDialog != null) {
                                loadingDialog.dismissLoading();
                            }
                            // status is true when the body is null or empty. In that case the try
                            // block does nothing: no toast, and the activity stays open.
                            boolean status = response.body() == null || TextUtils.isEmpty(response.body().toString());
                            try {
                                if (!status) {
                                    // A body that is not JSON, or that lacks "code" or "message",
                                    // ends in the catch below. The user then sees a generic
                                    // failure text.
                                    int code = new JSONObject(response.body().toString()).getInt("code");
                                    // The body is parsed a second time to read "message". A
                                    // missing "message" throws JSONException even when "code" is
                                    // present.
                                    String msg = new JSONObject(response.body().toString()).getString("message");
                                    Logger.e("code=" + code, new Object[0]);
                                    // Only code 10000 counts as success. Any other code shows the
                                    // server message, or a generic text when the message is empty.
                                    if (code == 10000) {
                                        ToastUtil.show("您已晒单成功!");
                                        isShared = true;
                                        Intent intent = new Intent();
                                        // The caller receives isShare true together with the pos
                                        // it passed in, then the activity finishes.
                                        intent.putExtra("isShare", isShared);
                                        intent.putExtra("pos", position);
                                        SendOrderShareActivity.this.setResult(RESULT_OK, intent);
                                        closeActivity();
                                    } else {
                                        if (TextUtils.isEmpty(msg)) {
                                            ToastUtil.show("您晒单失败!");
                                        } else {
                                            ToastUtil.show(msg);
                                        }
                                    }
                                }
                            } catch (JSONException ex) {
                                ToastUtil.show("您晒单失败!");
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            // Network or conversion failures re-enable publishing and show the
                            // same generic failure text as a bad response.
                            publishButton.setClickable(true);
                            if (loadingDialog != null) {
                                loadingDialog.dismissLoading();
                            }
                            ToastUtil.show("您晒单失败!");
                        }
                    });


                } else {
                    ToastUtil.show("请输入您的想法!");
                }

                break;
        }
    }

    private void closeActivity() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the loading dialog when the activity leaves the foreground, for example while the
        // picker or camera is shown or after closeActivity. A response that arrives later
        // dismisses it again, which the null check permits.
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
    }
}
