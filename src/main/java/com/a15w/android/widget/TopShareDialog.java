/*
 * A bottom-anchored share sheet. The constructor inflates the layout, binds the five share targets
 * and the cancel area to this dialog's onClick, and stretches the window to the display width.
 * Callers store the share payload with setData and can turn on screenshot mode with setSpecialTag
 * before the user taps. onClick then passes the stored fields to UmengUtil.share for the tapped
 * platform, logs an analytics event only when that platform reports completion, and dismisses the
 * dialog.
 */
package com.a15w.android.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.util.UmengUtil;

import unnamed.Analytics;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class TopShareDialog extends Dialog  implements View.OnClickListener{
	
	private Context mContext;
	private ImageView iv_preview;          //分享预览图片
	private View layout_cancle; 			   //取消分享
	private TextView iv_share_webchat;      //分享微信
	private TextView iv_share_frendship;    //分享微信朋友圈
	private TextView iv_share_qq;           //分享qq
	private TextView iv_share_qq_zone;      //分享qq空间
	private TextView iv_share_sina;  //分享新浪微博
	
	private String title;
	private String content;
	private String targetUrl;
    private String imageUrl;
    private TextView cancel;
    private TextView tv_title;
    
	private UmengUtil util;

	private Bitmap screenshot;
	private boolean isSpecail;
	/**
	 * The context must be an Activity, since both this constructor and initView cast it; any other
	 * Context throws ClassCastException. initView must run before setListener, which uses the
	 * views it finds.
	 */
	public TopShareDialog(Context context) {
		super(context, R.style.bottom_dialog);
		this.mContext = context;
		setContentView(R.layout.top_share_dialog_layout);
		initView();
		setListener();
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		Window window = getWindow();
	    window.setGravity(Gravity.BOTTOM);
	    Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();// 获取屏幕宽、高用  
	    WindowManager.LayoutParams lp = this.getWindow().getAttributes(); // 获取对话框当前的参数值 
	    // Only the width is set, taken from the default display, so the sheet spans the full
	    // screen; the height keeps whatever the window already has.
	    lp.width =  display.getWidth();  
	    window.setAttributes(lp);
	}

	private void initView() {
		util = new UmengUtil((Activity)mContext);
		layout_cancle = findViewById(R.id.layout_cancle);
		iv_share_webchat = (TextView) findViewById(R.id.iv_share_webchat);
		iv_share_frendship = (TextView) findViewById(R.id.iv_share_frendship);
		iv_share_qq = (TextView) findViewById(R.id.iv_share_qq);
		iv_share_qq_zone = (TextView) findViewById(R.id.iv_share_qq_zone);
		iv_share_sina = (TextView) findViewById(R.id.iv_share_sina);

	}

	private void setListener() {
		layout_cancle.setOnClickListener(this);
		iv_share_webchat.setOnClickListener(this);
		iv_share_frendship.setOnClickListener(this);
		iv_share_qq.setOnClickListener(this);
		iv_share_qq_zone.setOnClickListener(this);
		iv_share_sina.setOnClickListener(this);
	}
	/**
	 * The local bitmap stays null unless screenshot mode is on, so normal shares send only the
	 * text, the link and imageUrl.
	 */
	@Override
	public void onClick(View v) {
		Bitmap bitmap = null;
		switch (v.getId()) {
		case R.id.iv_share_webchat:
			// In screenshot mode the stored title, content and link are overwritten with null and
			// stay null for later taps until setData is called again. The share then carries the
			// screenshot plus imageUrl.
			if(isSpecail){
				title = null;
				content = null;
				targetUrl = null;
				bitmap = screenshot;
			}
			util.share(UmengUtil.WEIXIN, title, content, targetUrl,
					imageUrl,new UmengUtil.ShareCallBack() {
						@Override
						public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
						}
						@Override
						public void onComplete(SHARE_MEDIA shareMedia) {
							// Events are logged only from onComplete; errors and cancels record
							// nothing.
							Analytics.onEvent(mContext, "wechat_share");
						}
						@Override
						public void onCancel(SHARE_MEDIA shareMedia) {
						}
					},bitmap);
			dismiss();
			break;
		case R.id.iv_share_frendship:
			if(isSpecail){
				title = null;
				content = null;
				targetUrl = null;
				bitmap = screenshot;
			}
			util.share(UmengUtil.WEIXIN_CIRCLE, title, content, targetUrl,
					imageUrl,new UmengUtil.ShareCallBack() {
						@Override
						public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
						}
						@Override
						public void onComplete(SHARE_MEDIA shareMedia) {
							Analytics.onEvent(mContext, "wx_circle_share");
						}
						@Override
						public void onCancel(SHARE_MEDIA shareMedia) {
						}
					},bitmap);
			dismiss();
			break;
		case R.id.iv_share_qq:
			if(isSpecail){
				title = null;
				content = null;
				targetUrl = null;
				bitmap = screenshot;
			}
			util.share(UmengUtil.QQ, title, content, targetUrl,
					imageUrl,new UmengUtil.ShareCallBack() {
						@Override
						public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
						}
						@Override
						public void onComplete(SHARE_MEDIA shareMedia) {
							Analytics.onEvent(mContext, "qq_share");
						}
						@Override
						public void onCancel(SHARE_MEDIA shareMedia) {
						}
					},bitmap);
			dismiss();
			break;
		case R.id.iv_share_qq_zone:
			// This case ignores isSpecail and always passes a null bitmap, so QQ zone shares use
			// the stored text, link and imageUrl.
			util.share(UmengUtil.QZONE, title, content, targetUrl,
					imageUrl,new UmengUtil.ShareCallBack() {
						@Override
						public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
						}
						@Override
						public void onComplete(SHARE_MEDIA shareMedia) {
							Analytics.onEvent(mContext, "qq_zone");
						}
						@Override
						public void onCancel(SHARE_MEDIA shareMedia) {
						}
					},null);
			dismiss();
			break;
		case R.id.iv_share_sina:
			// Unlike the other screenshot cases, content is kept here, so the SINA share sends the
			// stored content along with the screenshot.
			if(isSpecail){
				title = null;
				targetUrl = null;
				bitmap = screenshot;
			}
			util.share(UmengUtil.SINA, title, content, targetUrl,
					imageUrl,new UmengUtil.ShareCallBack() {
						@Override
						public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
						}
						@Override
						public void onComplete(SHARE_MEDIA shareMedia) {
							Analytics.onEvent(mContext, "sina_share");
						}
						@Override
						public void onCancel(SHARE_MEDIA shareMedia) {
						}
					},bitmap);
			dismiss();
			break;
		default:
			break;
		}
		dismiss();
	}
	/**
	 * Only stores the values; nothing is sent until a share target is tapped.
	 */
	public void setData(String title, String content, String targetUrl, String imageUrl){
		this.title = title;
		this.content = content;
		this.targetUrl = targetUrl;
		this.imageUrl = imageUrl;
	}
	
	/**
	 * When isSpecail is true, the WEIXIN, WEIXIN_CIRCLE, QQ and SINA taps share this bitmap. Both
	 * values are read at tap time, so they can be set any time after construction.
	 */
	public void setSpecialTag(boolean isSpecail, Bitmap screenshot) {
		this.isSpecail = isSpecail;
		this.screenshot = screenshot;
		
	}
}
