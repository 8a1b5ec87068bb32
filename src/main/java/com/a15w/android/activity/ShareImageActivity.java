/*
 * Builds a promotional poster screen from a QR code of the "url" intent extra and the signed-in
 * user's nickname and avatar. Tapping share saves a snapshot of the poster layout to external
 * storage. initViews binds the views and initData fills them. The share tap checks write
 * permission and either saves at once or asks for it; the permission callback then continues the
 * same save path. The saved PNG is also inserted into the media store, and a scan broadcast is
 * sent so galleries list it.
 */
package com.a15w.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.util.NetDialogUtil;
import com.a15w.android.widget.RoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import android.support.annotation.NonNull;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import unnamed.ImageLoader;
import unnamed.DensityUtil;
import unnamed.LoginChecker;

public class ShareImageActivity extends BaseActivity {

    private RelativeLayout captureLayout;
    private ImageView qrImageView;
    private TextView shareButton;
    private TextView nameText;
    private RoundImageView avatarImage;
    private NetDialogUtil dialogUtil;

    private String placeholderText = "";


    @Override
    protected int getLayoutId() {
        return R.layout.layout_share_image;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initViews() {
        setTitleText("我的专属推广海报");
        dialogUtil = new NetDialogUtil(this);
        qrImageView = (ImageView) findViewById(R.id.siv_qr);
        shareButton = (TextView) findViewById(R.id.tv_share_image);
        shareButton.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.tv_nickname);
        avatarImage = (RoundImageView) findViewById(R.id.iv_avatar);
        // captureLayout is the region rendered into the saved image, so only it and its children
        // appear in the poster.
        captureLayout = (RelativeLayout) findViewById(R.id.rl_capture);
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            String url = getIntent().getStringExtra("url");
            // With no url extra the QR view keeps its layout content; createQrCode returns null on
            // an encoding failure, and that null is passed to setImageBitmap.
            if (!android.text.TextUtils.isEmpty(url)) {
                Bitmap bmp = createQrCode(url, DensityUtil.dp2px(75.0F), DensityUtil.dp2px(75.0F));
                qrImageView.setImageBitmap(bmp);
            }
        }
        // Both avatar and nickname must be non-empty; if either is missing, neither is shown and
        // the layout defaults stay.
        if (!android.text.TextUtils.isEmpty(LoginChecker.getAvatar(this)) && !android.text.TextUtils.isEmpty(LoginChecker.getNickname(this))) {
            nameText.setText(LoginChecker.getNickname(this));
            ImageLoader.loadImage(avatarImage, LoginChecker.getAvatar(this), R.drawable.default_avtar, R.drawable.default_avtar);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_image:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 is what onRequestPermissionsResult matches in order to resume
                    // the save once the user grants.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    saveScreenshot();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array comes from an interrupted request, so it is handled as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveScreenshot();
                } else {
                    dialogUtil.dismiss();
                    Toast.makeText(this, "拒绝权限，无法保存图片", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void saveScreenshot() {
        RelativeLayout view = captureLayout;
        // Building the drawing cache renders the layout, children included, into the bitmap that
        // createBitmap takes.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
        // Any exception, including a failed write, is logged and a failure message is shown.
        try {
            // If the bitmap is null or external storage is not mounted, nothing is saved and no
            // message is shown.
            if ((bmp != null) && (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
                // 判断手机设备是否有SD卡
                File f = new File(Environment.getExternalStorageDirectory(), "posterapp/screen");
                if (!f.exists()) {// 判断文件夹是否存在，如果不存在就创建一个文件夹
                    f.mkdirs();
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                // The name is the current day as yyyyMMdd plus .png, so every save on the same day
                // writes the same file and replaces its contents.
                String fileName = sdf.format(new Date()) + ".png";
                File file = new File(f, fileName);// 把文件插入到指定文件夹
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);// 质量压缩方法，100表示不压缩
                    fos.flush();
                } finally {
                    // Closing in finally releases the stream even when compress or flush throws;
                    // that exception then reaches the outer catch.
                    fos.close();
                }
                Toast.makeText(this, "截图保存在" + f.getPath(), Toast.LENGTH_SHORT).show();
                try {
                    // insertImage copies the file into the system gallery; a failure here is only
                    // logged, after the success toast has already shown.
                    MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Encodes str as a UTF-8 QR code directly at the requested pixel size and returns an RGB_565
     * bitmap, or null if encoding throws WriterException.
     */
    private Bitmap createQrCode(String str, int width, int height) {
        QRCodeWriter writer = new QRCodeWriter();
        Bitmap bitmap = null;
        Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            //生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE, width, height, hst);
            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set cells become 0x00000000, which shows as black because RGB_565 has no
                    // alpha; clear cells become white. Rows are laid end to end: with width 150,
                    // cell x=4, y=2 goes to index 304.
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0x00000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用RGB_565
            bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
