/*
 * Shows a swipeable gallery of captioned pictures with a page counter, a download button and a
 * share button. Pictures come either from the intent (when a type is given, via the "pictures"
 * extra) or from a request by itemId; both paths end in bindDetail, which installs the pager
 * adapter and shows the first item. After that, onPageSelected keeps the counter, caption, title
 * and imageUrl in step with the visible page. The download button hands imageUrl to Picasso, and
 * saveTarget writes the bitmap to disk and asks the media scanner to index it. The lock flag
 * restored from saved state is reapplied to the pager each time an adapter is set.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.DetailImagesBean;
import com.a15w.android.bean.PlayerPictureBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.util.UmengUtil;
import com.a15w.android.widget.EditCommentView;
import com.a15w.android.widget.HackyViewPager;
import com.a15w.android.widget.TopShareDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.BitmapUtil;
import unnamed.Md5Utils;
import unnamed.StoragePaths;
import unnamed.StringUtils;
import com.squareup.picasso.Target;
import unnamed.DetailImagePagerAdapter;
import unnamed.ToastUtil;

/**
 * 图片查看页面，该页面包罗一个返回键，一个分享键，一个滑动viewpage等等
 * 1.点击返回键，finish掉当前页面
 * 2.点击分享按钮，弹出分享dialog，
 * 3.横向滑动viewpage能够进行图片切换；
 */
public class ImageViewpagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private static String[] shareLabels;
    /**
     * Bundle key for the pager lock flag that initData reads back from the saved state.
     */
    private static final String LOCKED_KEY = "isLocked";
    private ViewPager viewPager;
    private TextView summaryText;
    private TextView numText;
    private TextView titleText;
    private TextView countText;
    private TextView rightIcon;
    private String type;
    private ImageView leftIcon;
    private DetailImagesBean detailBean;
    /**
     * Defaults to false, and is only set from the saved state, so a fresh start leaves the pager
     * unlocked.
     */
    private boolean locked;
    private EditCommentView commentView;

    /**
     * Filled when detail data arrives and stays null until then; onResume passes it to the comment
     * view either way.
     */
    private String changyanSid;
    private String itemId;
    private UmengUtil umengUtil;

    //底部bar
    private View bottomBar;

    private String shareText;
    private String[] shareTexts;
    private Random random;
    private int randomIndex;
    private int[] shareIconIds;
    private int shareIcon;
    /**
     * The URL of the picture on screen; the download button and saveTarget both read it.
     */
    private String imageUrl;
    private int currentPosition;

    /**
     * 图片保存的路径
     */
    private String savedPath;
    /**
     * Picasso target for the download button. A loaded bitmap is saved as a PNG named by the MD5
     * of imageUrl, so the same URL always gives the same file name. Load failures and placeholders
     * are ignored, so a failed download shows nothing to the user.
     */
    private Target saveTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            if (bitmap != null) {
                savedPath = BitmapUtil.saveBitmap(StoragePaths.imageDetailDir, Md5Utils.md5(imageUrl) + ".png", bitmap);
                // The scan runs before the empty check, so the broadcast is sent even when no path
                // came back.
                scanSavedFile();
                if (!TextUtils.isEmpty(savedPath)) {
                    ToastUtil.show("图片已保存到" + savedPath);
                }
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_view_pager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // type and itemId come only from the intent extras; initView and loadData both branch on
        // type, so they rely on this having run first.
        if (getIntent() != null && getIntent().getExtras() != null) {
            itemId = getIntent().getExtras().getString("id");
            type = getIntent().getExtras().getString("type");
        }
        if (savedInstanceState != null) {
            locked = savedInstanceState.getBoolean(LOCKED_KEY, false);
        }
        umengUtil = new UmengUtil(this);
        shareTexts =

                getResources().

                        getStringArray(R.array.share);
        random =

                new Random();
        // nextInt(11) gives 0 to 10, one slot for each of the eleven icons below.
        randomIndex = random.nextInt(11);
        shareIconIds = new
                int[]{

                R.drawable.share_one, R.drawable.share_two, R.drawable.share_three,
                R.drawable.share_four, R.drawable.share_five, R.drawable.share_six,
                R.drawable.share_seven, R.drawable.share_eight, R.drawable.share_nine,
                R.drawable.share_ten, R.drawable.share_eleven,
        };

        // If the string array is shorter than the drawn index, both text and icon fall back to
        // slot 0. For example, with 8 share texts and randomIndex 9, index 0 is used for both.
        if (shareTexts.length >randomIndex &&shareIconIds.length >randomIndex)

        {
            shareText = shareTexts[randomIndex];
            shareIcon = shareIconIds[randomIndex];

        } else

        {
            shareText = shareTexts[0];
            shareIcon = shareIconIds[0];

        }

    }

    /**
     * Broadcasts a media-scan request for the file at savedPath so that gallery apps list the
     * saved picture; savedPath must be set first.
     */
    private void scanSavedFile() {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(savedPath)));
        sendBroadcast(scanIntent);
    }

    @Override
    public void initView(){

        // imageUrl is the shown picture (bindDetail, onPageSelected); while it is empty, tapping
        // download does nothing.
        findViewById(R.id.iv_download).

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(imageUrl)) {
                            Picasso.with(ImageViewpagerActivity.this).load(imageUrl).into(saveTarget);
                        }
                    }
                });

        //透明背景
        findViewById(R.id.layout_title).

                setBackgroundColor(0x00000000);

        leftIcon = (ImageView)

                findViewById(R.id.left_icon);

        leftIcon.setImageResource(R.drawable.selector_back_bg_white);

        leftIcon.setOnClickListener(new View.OnClickListener()

        {

            @Override
            public void onClick(View v) {
                ImageViewpagerActivity.this.finish();

            }

        });

        rightIcon = (TextView)

                findViewById(R.id.right_icon);
        // A type means the pictures came in through the intent, and the share button is
        // hidden.
        if (StringUtils.isNotEmpty(type))

        {
            rightIcon.setVisibility(View.GONE);
        }

        rightIcon.setBackgroundResource(R.drawable.selector_share_bg_white);

        rightIcon.setOnClickListener(new View.OnClickListener()

        {

            @Override
            public void onClick(View v) {
                // detailBean is null until data is bound, so taps before that do nothing.
                if (detailBean != null) {
                    TopShareDialog mDialog = new TopShareDialog(ImageViewpagerActivity.this);
                    mDialog.setData(detailBean.getTitle(), detailBean.getExcerpt(), detailBean.getShareUrl(), detailBean.getThumbnail());
                    mDialog.show();
                }
            }

        });

        // The view is stored as a plain ViewPager, but bindDetail casts it back to HackyViewPager
        // to lock it, so the layout must supply that type.
        viewPager =(HackyViewPager)

                findViewById(R.id.view_pager);

        summaryText = (TextView)

                findViewById(R.id.summary_tv);

        numText = (TextView)

                findViewById(R.id.num_tv);

        titleText = (TextView)

                findViewById(R.id.title_tv);

        countText = (TextView)

                findViewById(R.id.count_tv);
        bottomBar= findViewById(R.id.bottom_bar);
        // Lets a long caption scroll inside its TextView; bindDetail and onPageSelected reset it
        // to the top on each change.
        summaryText.setMovementMethod(new ScrollingMovementMethod());

        int tmpMargin=getResources().

                getDimensionPixelSize(R.dimen.margin_small);
        viewPager.setPageMargin(tmpMargin);

        viewPager.

                setOnPageChangeListener(this);

        commentView = (EditCommentView)

                findViewById(R.id.edit_comment_view);
        commentView.setCommentIcon(R.drawable.icon_comment_white);
    }

    @Override
    public void loadData(){
        // With a type, builds a DetailImagesBean from the "pictures" extra, copying the title,
        // content and image of each item. The "pos" extra picks the starting page and defaults to 0.
        if (StringUtils.isNotEmpty(type)) {
            // The "pictures" extra and its list must be present whenever a type is given, because
            // they are dereferenced without checks.
            PlayerPictureBean pictures = (PlayerPictureBean) getIntent().getSerializableExtra("pictures");
            DetailImagesBean imagesBean = new DetailImagesBean();
            imagesBean.setChangyanSid(pictures.getChangyanSid());
            imagesBean.setExcerpt(pictures.getExcerpt());
            imagesBean.setTitle(pictures.getTitle());
            imagesBean.setThumbnail(pictures.getThumbnail());
            List<DetailImagesBean.ListBean> list = new ArrayList<>();
            for (PlayerPictureBean.ListBean tmpListBean : pictures.getList()) {
                DetailImagesBean.ListBean tmpNew = new DetailImagesBean.ListBean();
                tmpNew.setTitle(tmpListBean.getTitle());
                tmpNew.setContent(tmpListBean.getContent());
                tmpNew.setImage(tmpListBean.getImage());
                list.add(tmpNew);
            }
            imagesBean.setList(list);
            detailBean = imagesBean;
            changyanSid = detailBean.getChangyanSid();
            bindDetail(detailBean);
            int position = getIntent().getIntExtra("pos",0);
            // A non-zero position moves the pager after bindDetail, and onPageSelected then
            // replaces the first page's caption, title and imageUrl.
            viewPager.setCurrentItem(position);
        } else {
            // Without a type, the detail is fetched by itemId instead.
            requestDetail();
        }
    }

    /**
     * 请求详情数据数据
     */
    public void requestDetail() {
        // Fetches the detail for itemId; on success the same bindDetail path as the intent branch
        // runs.
        RequestApi<DetailImagesBean> api = new RequestApi<>(
                2, "");
        try {
            // getDetailImage is looked up by reflection with one String parameter, and itemId is
            // passed as that argument. If the lookup fails, the exception is only printed and no
            // data loads.
            api.request(this, "", true,
                    RequestInterface.class,
                    RequestInterface.class.getMethod("getDetailImage", String.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            detailBean = (DetailImagesBean) data;
                            changyanSid = detailBean.getChangyanSid();
                            bindDetail(detailBean);
                        }

                        @Override
                        public void onFailure(String errMsg, int errCode) {
                        }

                        @Override
                        public void onError() {
                        }
                    }, itemId);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private void bindDetail(DetailImagesBean detailBean) {

        commentView.setTopic(detailBean.getChangyanSid(), detailBean.getTitle(), "");
        // A new adapter is built on every bind, from the bean's list and the support fragment
        // manager.
        viewPager.setAdapter(new DetailImagePagerAdapter(getSupportFragmentManager(), detailBean.getList(), this));
        // lock after any changes to the adapter.
        ((HackyViewPager) viewPager).setLocked(locked);
        String count = detailBean.getList().size() + "";
        // The counter starts at page one whatever page is later selected; onPageSelected updates
        // it.
        numText.setText("1");
        String tmpImgCount=getString(R.string.img_count,count);
        countText.setText(tmpImgCount);
        // Item 0 fills the caption, title and imageUrl, so the list is read as having at least one
        // entry.
        String desc = detailBean.getList().get(0).getContent();
            summaryText.setText(desc);//第一次加载数据，显示第一张图片
            summaryText.scrollTo(0, 0);
            titleText.setText(detailBean.getList().get(0).getTitle());
            imageUrl = detailBean.getList().get(0).getImage();
    }

    //切换底框
    public void toggleBottomBar() {

        // Flips the bar between shown and hidden and plays the matching slide-in or slide-out
        // animation.
        if (View.GONE == bottomBar.getVisibility()) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_bottom_in));
        } else {
            bottomBar.setVisibility(View.GONE);
            bottomBar.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_bottom_out));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Ignores selections until detail data is bound. Positions are 0-based and the counter is
        // 1-based: selecting index 2 shows "3".
        if (detailBean != null && detailBean.getList() != null && detailBean.getList().get(position) != null) {
            currentPosition = position;
            numText.setText(position + 1 + "");
            String tmpImgCount=getString(R.string.img_count,detailBean.getList().size() + "");
            countText.setText(tmpImgCount);
            String desc = detailBean.getList().get(position).getContent();
            summaryText.setText(desc);
            summaryText.scrollTo(0, 0);
            titleText.setText(detailBean.getList().get(position).getTitle());
            // Keeping imageUrl in step with the page makes the download button save the picture
            // that is on screen.
            imageUrl = detailBean.getList().get(position).getImage();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the comment count every time the page returns to the foreground.
        commentView.updateCommentCount(changyanSid);
    }
}
