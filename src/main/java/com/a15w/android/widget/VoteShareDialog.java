/*
 * Shows a bottom-anchored dialog that previews a score or vote result and shares it through
 * UmengUtil to one of five targets. setData must be called with a non-null ScoreVoteBean before
 * show, because show only opens the dialog once a bean is held. setData copies the share text
 * fields, chooses the mark or vote layout, and sizes the vote bars. Each share button sends either
 * the thumbnail URL (GIF items) or a bitmap captured from the second layout of the current kind. A
 * completed share logs an analytics event, and every click dismisses the dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.bean.ScoreVoteBean;
import com.a15w.android.util.UmengUtil;

import unnamed.ImageLoader;
import unnamed.ScreenUtil;
import unnamed.AppUtils;
import unnamed.Analytics;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Acts as its own click listener; setListener routes the cancel row and all five share buttons to
 * onClick.
 */
public class VoteShareDialog extends Dialog implements android.view.View.OnClickListener {
	private ScoreVoteBean bean;
	private TextView cancel;

	private Context mContext;
	/**
	 * True selects the score layout with average and seek bar, false the two-option vote layout
	 * with percentage bars; read by both setDataToView and onClick.
	 */
	private boolean isMark;

	private UmengUtil util;

	/**
	 * title, content, targetUrl and imageUrl are copied from the bean in setData and used by every
	 * share call except QZONE, which reads the bean directly.
	 */
	private String title;
	private String content;
	private String targetUrl;
	private String imageUrl;
	private View layout_cancle;
	private TextView iv_share_webchat;
	private TextView iv_share_frendship;
	private TextView iv_share_qq;
	private TextView iv_share_qq_zone;
	private TextView iv_share_sina;
	private boolean isSpecail;
	private Bitmap screenshot;
	/**
	 * Set from bean.getIsGif(); when true, shares send imageUrl with a null bitmap instead of a
	 * captured screenshot.
	 */
	private boolean isGif;
	private View layout_share_vote;
	/**
	 * Captured as the share bitmap in non-GIF vote mode, while layout_share_vote is the one
	 * setDataToView toggles.
	 */
	private View layout_share_vote2;// 拍片用的
	private ImageView iv_top_img_vote;
	private TextView tv_qustion_title_vote;
	private TextView tv_result_one_percent;
	private TextView tv_option_one_vote;
	private View layout_one_progress_vote;
	private TextView tv_result_two_percent;
	private TextView tv_option_two_vote;
	private View layout_two_progress_vote;
	private View layout_share_mark;
	/**
	 * Captured as the share bitmap in non-GIF score mode, while layout_share_mark is the one
	 * toggled visible.
	 */
	private View layout_share_mark2;// 拍片用的
	private ImageView iv_top_img;
	private TextView tv_qustion_title;
	private TextView tv_average;
	private NumberSeekBar numSeekbar;
	/**
	 * Full bar width in pixels, recomputed in every vote branch of setDataToView.
	 */
	private int maxLength;

	/**
	 * The context is cast to Activity here and in initView, so any other kind of Context throws
	 * ClassCastException.
	 */
	public VoteShareDialog(Context context) {
		super(context, R.style.bottom_dialog);
		mContext = context;
		setContentView(R.layout.vote_share_dialog_layout);
		initView();
		setListener();
		setCanceledOnTouchOutside(true);
		setCancelable(true);

		// Anchoring at the bottom and setting the width to the display width makes the dialog span
		// the screen edge to edge.
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Looks up every view once; the UmengUtil is created first and also requires the context to be
	 * an Activity.
	 */
	private void initView() {
		util = new UmengUtil((Activity) mContext);
		layout_cancle = findViewById(R.id.layout_cancle);
		layout_share_vote = findViewById(R.id.layout_vote);
		layout_share_vote2 = findViewById(R.id.layout_share_vote);
		iv_top_img_vote = (ImageView) findViewById(R.id.iv_top_img_vote);
		tv_qustion_title_vote = (TextView) findViewById(R.id.tv_qustion_title_vote);
		tv_result_one_percent = (TextView) findViewById(R.id.tv_result_one_percent);
		tv_option_one_vote = (TextView) findViewById(R.id.tv_option_one_vote);
		tv_result_two_percent = (TextView) findViewById(R.id.tv_result_two_percent);
		tv_option_two_vote = (TextView) findViewById(R.id.tv_option_two_vote);
		layout_one_progress_vote = findViewById(R.id.layout_one_progress_vote);
		layout_two_progress_vote = findViewById(R.id.layout_two_progress_vote);

		layout_share_mark = findViewById(R.id.layout_mark);
		layout_share_mark2 = findViewById(R.id.layout_share_mark);
		iv_top_img = (ImageView) findViewById(R.id.iv_top_img);
		tv_qustion_title = (TextView) findViewById(R.id.tv_qustion_title);
		tv_average = (TextView) findViewById(R.id.tv_average);
		numSeekbar = (NumberSeekBar) findViewById(R.id.numSeekbar);
		numSeekbar.notTouch();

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

	@Override
	public void onClick(View v) {
		// Each case calls dismiss, and the dismiss after the switch also covers layout_cancle,
		// which has no case of its own.
		switch (v.getId()) {
		case R.id.iv_share_webchat:// 微信分享
			// GIF items are shared by thumbnail URL with a null bitmap; other items share a
			// screenshot of the current layout.
			if (isGif) {
				util.share(UmengUtil.WEIXIN, title, content, targetUrl,
						imageUrl, new UmengUtil.ShareCallBack() {

							@Override
							public void onError(
									SHARE_MEDIA shareMedia,
									Throwable throwable) {
						
							}

							@Override
							public void onComplete(SHARE_MEDIA shareMedia) {
								// Only a completed share is logged; errors and cancels are
								// ignored.
								Analytics.onEvent(mContext, "wechat_share");
							}

							@Override
							public void onCancel(SHARE_MEDIA shareMedia) {
							
							}

						}, null);
			} else {
				// The screenshot source follows isMark; if captureView returns null, nothing is
				// shared but the dialog still closes.
				Bitmap screenshot = null;
				if (isMark) {
					screenshot = AppUtils.captureView(layout_share_mark2);
				} else {
					screenshot = AppUtils.captureView(layout_share_vote2);
				}
				if (screenshot != null) {
					util.share(UmengUtil.WEIXIN, title, content, targetUrl,
							imageUrl, new UmengUtil.ShareCallBack() {

								@Override
								public void onError(
										SHARE_MEDIA shareMedia,
										Throwable throwable) {
								
								}

								@Override
								public void onComplete(SHARE_MEDIA shareMedia) {
									Analytics.onEvent(mContext, "wechat_share");
								}

								@Override
								public void onCancel(SHARE_MEDIA shareMedia) {
	
								}

							}, screenshot);
				}
			}
			dismiss();
			break;
		case R.id.iv_share_frendship:// 朋友圈
			// Same GIF or screenshot split as the first case, with a different target and event
			// name.
			if (isGif) {
				util.share(UmengUtil.WEIXIN_CIRCLE, title, content, targetUrl,
						imageUrl, new UmengUtil.ShareCallBack() {

							@Override
							public void onError(
									SHARE_MEDIA shareMedia,
									Throwable throwable) {
							}

							@Override
							public void onComplete(SHARE_MEDIA shareMedia) {
								Analytics.onEvent(mContext, "wx_circle_share");
							}

							@Override
							public void onCancel(SHARE_MEDIA shareMedia) {

							}

						}, null);
			} else {
				Bitmap screenshot = null;
				if (isMark) {
					screenshot = AppUtils.captureView(layout_share_mark2);
				} else {
					screenshot = AppUtils.captureView(layout_share_vote2);
				}
				if (screenshot != null) {
					util.share(UmengUtil.WEIXIN_CIRCLE, title, content,
							targetUrl, imageUrl,
							new UmengUtil.ShareCallBack() {

								@Override
								public void onError(
										SHARE_MEDIA shareMedia,
										Throwable throwable) {
								}

								@Override
								public void onComplete(SHARE_MEDIA shareMedia) {
									Analytics.onEvent(mContext, "wx_circle_share");
								}

								@Override
								public void onCancel(SHARE_MEDIA shareMedia) {

								}

							}, screenshot);
				}
			}
			dismiss();
			break;
		case R.id.iv_share_qq:// qq
			// Same GIF or screenshot split as the first case, with a different target and event
			// name.
			if (isGif) {
				util.share(UmengUtil.QQ, title, content, targetUrl, imageUrl,
						new UmengUtil.ShareCallBack() {

							@Override
							public void onError(
									SHARE_MEDIA shareMedia,
									Throwable throwable) {
						
							}

							@Override
							public void onComplete(SHARE_MEDIA shareMedia) {
								Analytics.onEvent(mContext, "qq_share");
							}

							@Override
							public void onCancel(SHARE_MEDIA shareMedia) {
							

							}

						}, null);
			} else {

				Bitmap screenshot = null;

				if (isMark) {
					screenshot = AppUtils.captureView(layout_share_mark2);
				} else {
					screenshot = AppUtils.captureView(layout_share_vote2);
				}
				if (screenshot != null) {
					util.share(UmengUtil.QQ, title, content, targetUrl,
							imageUrl, new UmengUtil.ShareCallBack() {

								@Override
								public void onError(
										SHARE_MEDIA shareMedia,
										Throwable throwable) {
	
								}

								@Override
								public void onComplete(SHARE_MEDIA shareMedia) {
									Analytics.onEvent(mContext, "qq_share");
								}

								@Override
								public void onCancel(SHARE_MEDIA shareMedia) {
			

								}

							}, screenshot);

				}
			}
			dismiss();
			break;

		case R.id.iv_share_qq_zone:
			if (isGif) {
				// Both QZONE paths take their text from the bean and pass a null bitmap, so this
				// target never receives a screenshot.
				util.share(UmengUtil.QZONE, bean.getTitle(),
						bean.getExcerpt(), bean.getShareUrl(),
						bean.getThumbnail(), new UmengUtil.ShareCallBack() {

							@Override
							public void onError(
									SHARE_MEDIA shareMedia,
									Throwable throwable) {
		
							}

							@Override
							public void onComplete(SHARE_MEDIA shareMedia) {
								Analytics.onEvent(mContext, "qq_zone");
							}

							@Override
							public void onCancel(SHARE_MEDIA shareMedia) {
							

							}

						}, null);
			} else {
				// In non-GIF mode the share is skipped entirely when no bean is held, and only the
				// dialog is dismissed.
				if (bean != null) {
					util.share(UmengUtil.QZONE, bean.getTitle(),
							bean.getExcerpt(), bean.getShareUrl(),
							bean.getThumbnail(), new UmengUtil.ShareCallBack() {

								@Override
								public void onError(
										SHARE_MEDIA shareMedia,
										Throwable throwable) {
				
								}

								@Override
								public void onComplete(SHARE_MEDIA shareMedia) {
									Analytics.onEvent(mContext, "qq_zone");
								}

								@Override
								public void onCancel(SHARE_MEDIA shareMedia) {
		

								}

							}, null);
				}
			}
			dismiss();
			break;
		case R.id.iv_share_sina:// 新浪
			if (isGif) {
				util.share(UmengUtil.SINA, title, content, targetUrl, imageUrl,
						new UmengUtil.ShareCallBack() {

							@Override
							public void onError(
									SHARE_MEDIA shareMedia,
									Throwable throwable) {
	
							}

							@Override
							public void onComplete(SHARE_MEDIA shareMedia) {
								Analytics.onEvent(mContext, "sina_share");
							}

							@Override
							public void onCancel(SHARE_MEDIA shareMedia) {
			

							}

						}, null);
			} else {
				Bitmap screenshot = null;
				if (isMark) {
					screenshot = AppUtils.captureView(layout_share_mark2);
				} else {
					screenshot = AppUtils.captureView(layout_share_vote2);
				}
				if (screenshot != null) {
					// After setData, content and bean.getExcerpt() hold the same value, so the
					// text matches the GIF path.
					util.share(UmengUtil.SINA, title, bean.getExcerpt(),
							targetUrl, imageUrl, new UmengUtil.ShareCallBack() {

								@Override
								public void onError(
										SHARE_MEDIA shareMedia,
										Throwable throwable) {
					
								}

								@Override
								public void onComplete(SHARE_MEDIA shareMedia) {
									Analytics.onEvent(mContext, "sina_share");
								}

								@Override
								public void onCancel(SHARE_MEDIA shareMedia) {
						

								}

							}, screenshot);
				}
			}

			dismiss();
			break;
		}
		dismiss();
	}

	/**
	 * A null bean is ignored, so earlier data and flags stay unchanged, and show still refuses if
	 * no bean was ever set.
	 */
	public void setData(ScoreVoteBean bean, boolean isMark) {
		if (bean != null) {
			this.bean = bean;
			this.isMark = isMark;
			title = bean.getTitle();
			content = bean.getExcerpt();
			targetUrl = bean.getShareUrl();
			imageUrl = bean.getThumbnail();
			// Only the value 1 marks a GIF; 0 and any other value count as not GIF.
			switch (bean.getIsGif()) {
			case 0:
				isGif = false;
				break;
			case 1:
				isGif = true;
				break;
			default:
				isGif = false;
				break;
			}
			// Views are refilled on every call, so calling setData again updates an open dialog.
			setDataToView();
		}
	}

	@Override
	public void show() {
		// Calling show without a bean only raises a toast, so setData must come first.
		if (bean == null) {
			Toast.makeText(mContext, "数据有误,暂时无法分享", Toast.LENGTH_SHORT).show();
		} else {
			super.show();
		}
	}

	/**
	 * Toggles only the first layout of each pair; the second layouts that onClick captures are not
	 * changed here.
	 */
	private void setDataToView() {
		if (isMark) {
			layout_share_mark.setVisibility(View.VISIBLE);
			layout_share_vote.setVisibility(View.GONE);
			ImageLoader.loadImageCached(iv_top_img, bean.getThumbnail(),
					R.drawable.share_default_mar, R.drawable.share_default_mar);
			tv_qustion_title.setText("" + bean.getTitle());
			tv_average.setText("平均得分" + bean.getAverage());
			// The bar rates are read as percentages, because the percent sign is appended to them.
			numSeekbar.setProgress(bean.getProgress());
		} else {
			layout_share_mark.setVisibility(View.GONE);
			layout_share_vote.setVisibility(View.VISIBLE);
			ImageLoader.loadImageCached(iv_top_img_vote, bean.getThumbnail(),
					R.drawable.share_default_vote,
					R.drawable.share_default_vote);
			tv_qustion_title_vote.setText("" + bean.getTitle());
			tv_result_one_percent.setText(bean.getRate_A() + "%");
			tv_option_one_vote.setText(bean.getName_A());
			tv_result_two_percent.setText(bean.getRate_B() + "%");
			tv_option_two_vote.setText(bean.getName_B());
			LinearLayout.LayoutParams params = null;
			// The larger rate gets the full maxLength, and the smaller bar is scaled by the ratio
			// of the two rates.
			if (bean.getRate_A() > bean.getRate_B()) {// A大于B
				// With screenWidth 1080 and dpToPx(107) giving 321 at density 3, maxLength is 1080
				// - 321 - 120 = 639.
				maxLength = ScreenUtil.screenWidth
						- ScreenUtil.dpToPx(107.0F) - 120;
				params = (LinearLayout.LayoutParams) layout_one_progress_vote
						.getLayoutParams();
				params.width = maxLength;
				layout_one_progress_vote.setLayoutParams(params);

				params = (LinearLayout.LayoutParams) layout_two_progress_vote
						.getLayoutParams();
				// For rate A 60 and B 40, bar two is (int)(639 * 40 / 60) = 426 pixels; the cast
				// truncates any fraction.
				params.width = (int) (maxLength * bean.getRate_B() / bean
						.getRate_A());
				if (params.width == 0 && bean.getRate_B() != 0) {// 宽度为0，看不到，最小也是2，只有在都是0的时候才不显示
					params.width = 2;
				}
				// The right margin is cleared only when the bar is truly empty, so a zero-rate bar
				// leaves no gap.
				if (params.width == 0) {
					params.rightMargin = 0;
				}
				layout_two_progress_vote.setLayoutParams(params);
			} else if (bean.getRate_A() == bean.getRate_B()) {

				// Equal rates, including both zero, give both bars maxLength; the params object
				// from bar one is applied to both views.
				maxLength = ScreenUtil.screenWidth
						- ScreenUtil.dpToPx(107.0F) - 120;
				params = (LinearLayout.LayoutParams) layout_one_progress_vote
						.getLayoutParams();
				params.width = maxLength;
				layout_one_progress_vote.setLayoutParams(params);
				layout_two_progress_vote.setLayoutParams(params);

			} else {// B大于A
				maxLength = ScreenUtil.screenWidth
						- ScreenUtil.dpToPx(107.0F) - 120;
				params = (LinearLayout.LayoutParams) layout_two_progress_vote
						.getLayoutParams();
				params.width = maxLength;
				layout_two_progress_vote.setLayoutParams(params);

				params = (LinearLayout.LayoutParams) layout_one_progress_vote
						.getLayoutParams();
				// Mirrors the A branch: for A 25 and B 75 with maxLength 639, bar one is (int)(639
				// * 25 / 75) = 213 pixels.
				params.width = (int) (maxLength * bean.getRate_A() / bean
						.getRate_B());
				// As in the A branch, a non-zero rate never shows a zero-width bar.
				if (params.width == 0 && bean.getRate_A() != 0) {// 宽度为0，看不到
					params.width = 2;
				}
				if (params.width == 0) {
					params.rightMargin = 0;
				}
				layout_one_progress_vote.setLayoutParams(params);
			}
		}
	}

	/**
	 * Only stores both values; the views are not refreshed by this call.
	 */
	public void setSpecialTag(boolean isSpecial, Bitmap screenshot) {
		this.isSpecail = isSpecial;
		this.screenshot = screenshot;
	}
}
