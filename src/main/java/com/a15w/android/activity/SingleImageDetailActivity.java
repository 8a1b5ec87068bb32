/*
 * Full-screen viewer for one image. The url and title extras are read, and the image loads with
 * Picasso into a zoomable PhotoView while a loading layout is shown; tapping the image closes the
 * screen. The download icon passes the url to PicassoImageLoader.init. picassoTarget holds the
 * save logic: a delivered bitmap is written as a PNG named by the MD5 of the url, announced to the
 * media scanner and reported in a toast.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.squareup.picasso.Picasso;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

import unnamed.BitmapUtil;
import com.squareup.picasso.Callback;
import unnamed.Md5Utils;
import uk.co.senab.photoview.PhotoViewAttacher;
import unnamed.PicassoImageLoader;
import com.squareup.picasso.Target;
import unnamed.StoragePaths;
import unnamed.ToastUtil;

/**
 * 单个图片显示界面
 */
public class SingleImageDetailActivity extends BaseActivity implements PhotoViewAttacher.OnViewTapListener {
    private TextView descriptionView;
    private View loadingLayout;
    private String title = "";
    private String imageUrl;
    private PhotoView photoView;
    /**
     * Set from the result of saveBitmap; scanMediaFile builds its file from it, so it must be
     * assigned before that call.
     */
    private String savedPath;
    private Bitmap bitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_image_detail;
    }

    @Override
    public void initViews() {
        setStatusBarColor(R.color.black, 255);

        photoView = (PhotoView) findViewById(R.id.touch_iv);
        photoView.setOnViewTapListener(this);

        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);

        descriptionView = (TextView) findViewById(R.id.tv_description);
        descriptionView.setMovementMethod(new ScrollingMovementMethod());
        // title starts as an empty string, and only a non-null extra replaces it.
        descriptionView.setText(title == null ? "" : title);

        findViewById(R.id.iv_download).setOnClickListener(this);
    }

    private Target picassoTarget = new Target() {

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap != null) {
                // The file name comes from the URL hash, so saving the same image again writes to
                // the same file.
                savedPath = BitmapUtil.saveBitmap(StoragePaths.imageDir, Md5Utils.md5(imageUrl) + ".png", bitmap);
                //更新相册
                scanMediaFile();

                // The toast appears only when saveBitmap returned a non-empty path.
                if (!TextUtils.isEmpty(savedPath)) {
                    ToastUtil.show("图片已保存到" + savedPath);
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {

        }
    };

    /**
     * 更新相册
     */
    private void scanMediaFile() {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(savedPath));
        scanIntent.setData(uri);
        sendBroadcast(scanIntent);
    }

    @Override
    public void initData() {
        // Picasso rejects an empty path string, so an empty or missing url is replaced by a fixed
        // address before loading.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "www.baidu.com";
        }
        Picasso.with(this).load(imageUrl)
                .placeholder(R.drawable.squre_default)
                .error(R.drawable.squre_default)
                .into(photoView, new LoadCallback(photoView));
    }

    /**
     * Hides the loading layout whether the load succeeds or fails, leaving the image or the error
     * drawable visible.
     */
    class LoadCallback implements Callback {
        ImageView iv;

        public LoadCallback(ImageView iv) {
            this.iv = iv;
        }

        @Override
        public void onSuccess() {
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onError() {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void prepareData(Bundle intent) {
        super.prepareData(intent);

        // Each extra is read only when present; otherwise imageUrl stays null and title stays
        // empty.
        if (getIntent() != null && getIntent().getStringExtra("url") != null) {
            imageUrl = getIntent().getStringExtra("url");
        }
        if (getIntent() != null && getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_download:
                //下载
                PicassoImageLoader.init(this, imageUrl, "");
                break;
        }
    }
}
