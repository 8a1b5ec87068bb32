/*
 * Lets a user compose a share post of text and photos and upload it. Tapping the grid's trailing
 * "add" cell checks the camera permission and then offers the gallery or the camera. Each result
 * comes back through onActivityResult, is resolved to a file path, decoded with downsampling and
 * EXIF rotation by loadBitmap, and written as a new JPEG under SAVE_DIR by saveBitmap, which puts
 * the path at the front of both path lists. The publish button sends the trimmed text, the user
 * id, the shop id from the starting intent and every saved file as one multipart Retrofit request,
 * then reports the JSON code the server returns. captureUri is the state shared between openCamera
 * and the camera branch of the result handler.
 */
package com.a15w.android.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BitmapUtil;
import unnamed.FileUtil;
import unnamed.ShareDialog;
import unnamed.AppInfo;
import unnamed.UserPrefs;
import com.orhanobut.logger.Logger;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import unnamed.HttpClientProvider;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import unnamed.ThreeImageAdapter;
import unnamed.ToastUtil;

/**
 * Publish clicks are handled by onClick(View) below, while the cancel button and grid taps use
 * anonymous listeners.
 */
public class SendOrderShareActivity2 extends BaseActivity implements View.OnClickListener {
    private File imageFile;
    private String imagePath;
    private Uri imageUri;
    private byte[] imageBytes;
    /**
     * Set by createImageUri before the camera starts and read when request code 1 returns, because
     * the capture reply does not need to carry the file's Uri when EXTRA_OUTPUT is given.
     */
    private Uri captureUri;
    private TextView publishButton;
    private TextView cancelButton;
    private RelativeLayout titleLayout;
    private TextView titleText;
    private EditText contentEdit;
    private GridView imageGrid;
    /**
     * Backs the grid adapter. Saved image paths come first, and the literal "add" sentinel stays
     * last because new paths are always inserted at index 0.
     */
    private List<String> displayPaths = new ArrayList<>();
    private static final int REQUEST_CODE_PERMISSION = 0;
    private NetDialogUtil netDialog;
    /**
     * Shared by camera captures and saved share images. initView creates it, and createImageUri
     * creates it again if it is missing.
     */
    private static final String SAVE_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/demoapp/share/";
    private static final int MAX_PHOTO_COUNT = 200;
    /**
     * Holds only real image files, in the same order as displayPaths without the sentinel. This
     * list is what gets uploaded on publish.
     */
    private List<String> selectedPaths = new ArrayList<>();
    ThreeImageAdapter imageAdapter;
    /**
     * initData replaces this with the intent's "shopid" extra, which is null when the extra is
     * absent.
     */
    String shopId = "";
    Bitmap previewBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_share;
    }

    @Override
    public void initView() {
        // The directory must exist before any capture or save writes into it.
        FileUtil.makeDirs(SAVE_DIR);
        netDialog = new NetDialogUtil(this);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.red_e03131));
        titleText = (TextView) findViewById(R.id.center_icon);
        titleText.setText("晒单分享");
        titleText.setTextColor(Color.WHITE);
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
        // The publish tap goes to onClick(View), which switches on R.id.right_icon.
        publishButton.setOnClickListener(this);
        imageGrid = (GridView) findViewById(R.id.publish_grid);
        contentEdit = (EditText) findViewById(R.id.edit);
        // The sentinel is added before the adapter is built, so the grid starts with only the add
        // cell.
        displayPaths.add("add");
        imageAdapter = new ThreeImageAdapter(this, displayPaths);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the sentinel cell reacts. Taps on images that are already added do nothing.
                if ("add".equals(displayPaths.get(position))) {
                    // Only the camera permission decides whether the picker opens at once,
                    // although the requests below ask for camera and storage together.
                    int selfPermission = ContextCompat.checkSelfPermission(SendOrderShareActivity2.this, Manifest.permission.CAMERA);
                    if (selfPermission == PackageManager.PERMISSION_GRANTED) {
                        String[] arrays = {"相册选图", "手机拍照"};
                        showPickDialog(arrays);
                    } else {//申请权限
                        //检测是否有权限申请弹框
                        boolean cameraRationale = ActivityCompat.shouldShowRequestPermissionRationale(SendOrderShareActivity2.this, Manifest
                                .permission.CAMERA);
                        boolean storageRationale = ActivityCompat.shouldShowRequestPermissionRationale(SendOrderShareActivity2.this, Manifest
                                .permission.READ_EXTERNAL_STORAGE);
                        //false: 不弹  true弹
                        if (!cameraRationale && !storageRationale) {
                            //申请相机权限和内存卡读权限
                            ActivityCompat.requestPermissions(SendOrderShareActivity2.this, new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission
                                                    .READ_EXTERNAL_STORAGE},
                                    REQUEST_CODE_PERMISSION);
                        } else {
                            // Both branches request the same two permissions, and the rationale
                            // case only shows a toast first. The answer arrives in
                            // onRequestPermissionsResult.
                            ToastUtil.show("添加图片需要此权限");
                            ActivityCompat.requestPermissions(SendOrderShareActivity2.this, new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission
                                                    .READ_EXTERNAL_STORAGE},
                                    REQUEST_CODE_PERMISSION);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {//当有onRequestPermissionsResult方法回调之后，会判断权限是否同意
            case REQUEST_CODE_PERMISSION:
                // Only the first result, the camera entry, is checked before the picker opens.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String[] arrays = {"相册选图", "手机拍照"};
                    showPickDialog(arrays);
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
        // Runs after initView in BaseActivity's order only if the base class calls it so. The
        // value is used only when a post is sent.
        shopId = getIntent().getStringExtra("shopid");
    }

    private void showPickDialog(String[] arrays) {
        // The first dialog button opens the gallery and the second opens the camera.
        ShareDialog.showConfirmDialog(this, "添加图片", "相册选择OR拍照?", "相册", "拍照", new DialogInterface.OnClickListener() {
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


    /**
     * 打开相册
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 0 routes the result to the gallery branch of onActivityResult.
        startActivityForResult(Intent.createChooser(intent,"选择图片"), 0);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When storage is not mounted, the extra is null and captureUri keeps whatever value it
        // held before.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
        // Request code 1 routes the result to the camera branch, which reads captureUri instead of
        // the reply intent.
        startActivityForResult(intent, 1);
    }

    /**
     * 生成拍照图片的保存Uri，SD卡未挂载时返回null
     * @return Uri
     */
    private Uri createImageUri() {
        Uri uri = null;
        String state = Environment.getExternalStorageState();
        // Only mounted external storage can hold the capture file. Otherwise the user is told, and
        // null is returned.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File storeDirectory = new File(SAVE_DIR);
            if (!storeDirectory.exists()) {
                storeDirectory.mkdirs();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String time = sdf.format(new Date());
            // A millisecond timestamp keeps successive captures from sharing a name.
            String fileName = "demoapp_camera_" + System.currentTimeMillis() + ".jpg";
            imagePath = SAVE_DIR + fileName;
            imageFile = new File(imagePath);
            imageUri = Uri.fromFile(imageFile);
            // captureUri is the field onActivityResult reads. The other three fields describe the
            // same file as a path, a File and a Uri.
            captureUri = imageUri;
            uri = imageUri;
        } else {
            ToastUtil.show("无法保存上传的头像，请检查SD卡是否挂载");
        }
        return uri;
    }

    //判断Uri是否为外部存储文档
    public static boolean isExternalStorageDocument(Uri uri) {
        // Each of these four helpers only compares the Uri's authority with a fixed provider name
        // and never touches the content.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    //判断Uri是否为下载存储文档类型
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    //判断Uri是否为多媒体文档
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    //判断Uri是否为Google Photos
    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ContentResolver resolver = getContentResolver();
        // A cancelled or failed pick returns without changing either list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The gallery reply carries the chosen content Uri. It is turned into a
                    // filesystem path because loadBitmap and ExifInterface work on paths.
                    if (data.getData()!=null){
                        String imgPath = getPathFromUri(this,data.getData());
                        if (!TextUtils.isEmpty(imgPath)){
                            // Passing null options makes loadBitmap choose its own downsampling. A
                            // null bitmap, from a failed decode or out of memory, skips the save.
                            Bitmap bitmap = loadBitmap(imgPath,null);
                            if (bitmap != null) {
                                saveBitmap(bitmap);
                            }
                        }
                    }
                    break;
                case 1:
                    // captureUri is a file Uri, so getPathFromUri returns its path directly
                    // without any query.
                    if (captureUri != null) {
                        String imgPath = getPathFromUri(this,captureUri);
                        if (!TextUtils.isEmpty(imgPath)){
                            Bitmap bitmap = loadBitmap(imgPath,null);
                            if (bitmap != null) {
                                saveBitmap(bitmap);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Returns null for a null Uri, for schemes other than file and content, and when the content
     * query gives no cursor, no row or no DATA column.
     */
    public String getPathFromUri(Context context, Uri uri) {
        String data = null;
        if (uri != null) {
            String scheme = uri.getScheme();//获取图片uri的主机格式
            Cursor cursor;
            if (scheme == null)
                data = uri.getPath();//直接获取图片绝对路径
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {//类似file://sdcard/image/frame1.png的格式
                data = uri.getPath();//在这里获取
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {//content://格式
                // Asks the provider only for the DATA column, which holds a file path when the
                // provider fills it in.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);//查询
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            data = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return data;
    }


    /**
     * Copies the stream in 1 KB chunks until read returns -1, then closes the output and input
     * streams before returning the bytes.
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inputStream.close();
        return data;
    }

    /**
     * Returns null for null data. Otherwise it decodes the whole array, using the options only
     * when they are given.
     */
    public static Bitmap decodeBytes(byte[] data, BitmapFactory.Options opts) {
        return data != null ? (null!=opts
                ? BitmapFactory.decodeByteArray(data, 0, data.length, opts)
                : BitmapFactory.decodeByteArray(data, 0, data.length)) : null;
    }

    /**
     * @param bitmap 图片数据
     */
    private void saveBitmap(Bitmap bitmap) {
        // The file name has one-second resolution, so two saves within the same second produce the
        // same name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(new Date());
        Log.d("jytjnjtjh", "saveImage --combm");
        String fileName = "demoapp_share_" + time + ".jpg";
        // An empty or null return from BitmapUtil.saveToFile counts as failure, and no list is
        // changed.
        String imager = BitmapUtil.saveToFile(SAVE_DIR, fileName, bitmap);
        if (!TextUtils.isEmpty(imager)) {
            // Inserting at index 0 in both lists keeps them aligned and keeps the add sentinel
            // last in displayPaths.
            displayPaths.add(0, imager);
            selectedPaths.add(0, imager);
            imageAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.show("图片生成失败");
        }
    }

    private Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first pass always uses quality 50. If that result is 100 KB or less, the loop is
        // skipped and this encoding is decoded back.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);//质量压缩方法，这里50表示压缩50%，把压缩后的数据存放在baos中
        int options = 100;
        // Sizes are compared in whole kilobytes, so the loop stops once length/1024 is 100 or
        // less. A larger first pass is re-encoded at 100, 90, and so on. After the pass at quality
        // 10, options becomes 0 and the loop ends whatever the size.
        while (baos.toByteArray().length / 1024 > 100 && options >= 10) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            Log.d("jytjnjtjh", "toByteArray===========" + baos.toByteArray().length / 1024);
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        //把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        //把ByteArrayInputStream数据生成图片
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * 图片的缩放方法
     *
     * @param bm 位图
     */
    public Bitmap scaleAndCompress(Bitmap bm) {
        //create a stream
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //set a compress rate
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        //check if the image is bigger than 1M
        if (baos.toByteArray().length / 1024 > 1024) {
            // Above 1024 KB at quality 100, the source is re-encoded at quality 50. These bytes
            // feed both decodes below.
            baos.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        //从ByteArrayInputStream创建一个图片对象
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        //获得options，这个只是做一个对图片的参数设置
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//不把数据载入内存的设置
        //解析到bitmap
        BitmapFactory.decodeStream(isBm, null, options);
        //再将该标志设置为false，否则无法把数据加载到内存中
        options.inJustDecodeBounds = false;

        //设置缩放后图片的宽高，这里要注意横向，还是竖向
        int width = options.outWidth;
        int height = options.outHeight;
        float ww = 480f;
        float wh = 800f;

        int scale = 1;    //be=1表示不缩放
        // Landscape images are sized by width against 480 and portrait images by height against
        // 800. Square or small images keep scale 1. Example: 1920x1080 gives (int)(1920/480)=4,
        // and 1080x1920 gives (int)(1920/800)=2.
        if (width > height && width > ww) {    //如果宽度大的话根据宽度固定大小缩放
            scale = (int) (options.outWidth / ww);
        } else if (width < height && height > wh) {   //如果高度高的话根据高度固定大小缩放
            scale = (int) (options.outHeight / wh);
        }
        // Keeps inSampleSize at 1 or more whatever the division gave.
        if (scale <= 0) {
            scale = 1;
        }
        options.inSampleSize = scale;        //设置缩放比例
        //重新声明一个InputStream，再从ByteArrayInputStream中生成图片
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bm = BitmapFactory.decodeStream(isBm, null, options);
        //图片压缩
        bm = compressBitmap(bm);
        return bm;
    }

    /**
     * 根据路径加载图片，并按EXIF方向旋转
     */
    public Bitmap loadBitmap(String imgpath, BitmapFactory.Options options) {
        // Caller-supplied options are used as given. Only null options trigger the bounds pass and
        // the sample calculation.
        Bitmap bitmap = null;
        if (options == null) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;// 此时返回的bitmap为null
            BitmapFactory.decodeFile(imgpath, options);
            // 源图片的宽高
            int width = options.outWidth;
            int height = options.outHeight;
            // 计算压缩比例，宽大于720或高大于1500就压缩
            int sample = 1;
            // Halves until the width is at most 720 and the height at most 1500. Example:
            // 4000x3000 goes to 2000x1500, then 1000x750, then 500x375, so sample is 8.
            while ((width > 720
                    || height > 1500)) {
                sample *= 2;
                width /= 2;
                height /= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        // RGB_565 uses two bytes per pixel instead of four, and it is applied to supplied options
        // as well.
        options.inPreferredConfig = Bitmap.Config.RGB_565;// 16位
        options.inPurgeable = true;// 同时设置才会有效
        options.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        try {
            // A decode exception or out-of-memory error leaves bitmap null here instead of
            // propagating.
            bitmap = BitmapFactory.decodeFile(imgpath, options);
        } catch (Exception e) {
            System.gc();
            bitmap = null;
        } catch (OutOfMemoryError e) {
            System.gc();
            bitmap = null;
            e.printStackTrace();
        }
        String photo_path = imgpath;
        int degress = 0;
        try {
            // Orientation is read from the file itself. Tags other than the four handled,
            // including the mirrored ones, leave degress at 0.
            ExifInterface exif = new ExifInterface(photo_path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degress = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degress = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degress = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degress = 270;
                    break;
            }
            // With a null bitmap and a rotation tag, rotateBitmap throws, and the outer catch
            // returns null. After a rotation the unrotated bitmap is recycled, so if rotateBitmap
            // ran out of memory the caller gets null.
            if (degress != 0) {
                Bitmap mBitmap = rotateBitmap(bitmap,
                        degress, false);
                try {
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mBitmap;
            } else {
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Draws the bitmap through a rotation matrix onto a new RGB_565 bitmap whose sides are swapped
     * for 90 and 270 degrees. pPostScale adds a mirror flip, and out of memory returns null.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientationDegree, boolean pPostScale) {
        Bitmap rotateBitmap = null;
        try {
            Matrix matrix = new Matrix();
            // Setup the matrix
            matrix.setRotate(orientationDegree);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // 原图的大小
            RectF src = new RectF(0, 0, width, height);
            // 如果旋转90度或者270度，则bitmap的宽度和高度应该调换，否则显示的图片会有偏差
            if (orientationDegree == 90 || orientationDegree == 270) {
                int tempSwap = 0;
                tempSwap = width;
                width = height;
                height = tempSwap;
            }
            rotateBitmap = Bitmap
                    .createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(rotateBitmap);
            RectF dst = new RectF();

            if (pPostScale) {
                if (orientationDegree == 90 || orientationDegree == 270) {
                    matrix.postScale(-1, 1);
                } else if (orientationDegree == 0 || orientationDegree == 180) {
                    matrix.postScale(1, -1);
                }
            }

            // Mapping the source rectangle gives the rotated bounds, and translating by their
            // negative corner moves the image back to the origin. Example: 90 degrees on 400x300
            // maps to left -300, top 0, right 0, bottom 400, so a shift of +300 in x fills the
            // 300x400 canvas.
            matrix.mapRect(dst, src);
            matrix.postTranslate(-dst.left, -dst.top);

            canvas.drawBitmap(bitmap, matrix, null);
        } catch (OutOfMemoryError e) {
            return null;
        }
        return rotateBitmap;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_icon:
                // Without a network, no request is built and the button stays enabled.
                if (!AppInfo.isNetworkAvailable(this)) {
                    ToastUtil.show("没有联网哦");
                    return;
                }
                String content = contentEdit.getEditableText().toString().trim();
                // Text is required but images are optional, so a post may carry no file parts.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show("请输入您的想法!");
                } else {
                    List<MultipartBody.Part> parts = new ArrayList<>();
                    if (selectedPaths.size() > 0) {
                        for (String path : selectedPaths) {
                            File file = new File(path);
                            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
                            // Each file becomes a part named image[] with the fixed file name
                            // "image" and type image/jpg. The file is read when the request body
                            // is written.
                            parts.add(MultipartBody.Part.createFormData("image[]", "image", fileBody));
                        }
                    }
                    if (null != netDialog) {
                        netDialog.showLoading();
                    }
                    // Stays disabled until one of the callbacks runs, so a second tap cannot send
                    // a duplicate post.
                    publishButton.setClickable(false);
                    String Url = "https://api.shop.example/";
                    // The scalars converter lets the body arrive as a raw String, which is parsed
                    // as JSON below.
                    Retrofit retrofit = new Retrofit.Builder().client(HttpClientProvider.get())
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .baseUrl(Url).build();
                    retrofit.create(RequestInterface.class).sendShare(UserPrefs.getUserId(this), shopId, content, parts)
                            .enqueue(new Callback() {
                                @Override
                                public void onResponse(Call call, Response response) {
                                    // Retrofit delivers these callbacks on the Android main
                                    // thread, so the views can be touched here.
                                    publishButton.setClickable(true);
                                    if (null != netDialog) {
                                        netDialog.dismissLoading();
                                    }
                                    // HTTP error statuses and null bodies are both reported as
                                    // failure.
                                    if (!response.isSuccessful() || response.body() == null) {
                                        ToastUtil.show("您晒单失败!");
                                        return;
                                    }
                                    String body = (String) response.body();
                                    boolean isEmpty = TextUtils.isEmpty(body);
                                    // An empty body only clears the loading state and shows no
                                    // toast.
                                    if (!isEmpty) {
                                        try {
                                            int err_code = new JSONObject(body)
                                                    .getInt("code");
                                            String message = new JSONObject(body).getString("message");
                                            Logger.e("code=" + err_code, new Object[0]);
                                            // Code 10000 means success and closes the screen. Any
                                            // other code shows the server message, or a fallback
                                            // when the message is empty. A body that is not valid
                                            // JSON shows the generic failure text.
                                            if (err_code == 10000) {
                                                ToastUtil.show("您已晒单成功!");
                                                closeActivity();
                                            } else {
                                                if (TextUtils.isEmpty(message)) {
                                                    ToastUtil.show("您晒单失败!");
                                                } else {
                                                    ToastUtil.show(message);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            ToastUtil.show("您晒单失败!");
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call call, Throwable t) {
                                    // Transport errors also re-enable the button, so the user can
                                    // try again.
                                    publishButton.setClickable(true);
                                    if (null != netDialog) {
                                        netDialog.dismissLoading();
                                    }
                                    ToastUtil.show("您晒单失败!");
                                }
                            });
                }
                break;
        }
    }

    private void closeActivity() {
        // Called only after a success code, so a failed post leaves the text and images in place
        // for a retry.
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the loading dialog on pause does not cancel the request. Its callbacks still run
        // later and re-enable the button.
        if (null != netDialog) {
            netDialog.dismissLoading();
        }
    }
}
