/*
 * Shows the share dialog for one link and wires each platform button to a UmengUtil share call
 * with the same title, description, link and image. A completed share records a per-platform
 * analytics event, while errors and cancels do nothing. Every button, cancel included, dismisses
 * the static ShareDialog.dialog.
 */
package unnamed;

import android.app.Activity;

import com.a15w.android.util.UmengUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareHelper {

	public static void shareContent(final Activity activity, final String title,
			final String description, final String link, final String imageUrl, int adType,
			final String adContent) {

		// A link that StringUtils reports as empty stops here with a toast, before any dialog is
		// built.
		if (StringUtils.isEmpty(link)) {
			ToastUtil.showMessage("分享链接不能为空");
			return;
		}

		// One UmengUtil, bound to the activity, serves every button of this dialog.
		final UmengUtil umengUtil = new UmengUtil(activity);

		ShareDialog.showShareDialog(activity, new ShareDialog.ShareActionListener() {
			@Override
			public void onSinaClick() {
				umengUtil.share(UmengUtil.SINA, title, description, link, imageUrl,
						new UmengUtil.ShareCallBack() {
							@Override
							public void onComplete(SHARE_MEDIA platform) {
								Analytics.onEvent(activity, "sina_share");
							}

							@Override
							public void onError(SHARE_MEDIA platform, Throwable t) {

							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {

							}
						}, null);
				// The dialog is dismissed right after share is called, not from a callback, so it
				// closes whether the share later completes, fails or is cancelled.
				ShareDialog.dialog.dismiss();

			}

			@Override
			public void onQzoneClick() {
				umengUtil.share(UmengUtil.QZONE, title, description, link, imageUrl,
						new UmengUtil.ShareCallBack() {
							@Override
							public void onComplete(SHARE_MEDIA platform) {
								Analytics.onEvent(activity, "qq_zone");
							}

							@Override
							public void onError(SHARE_MEDIA platform, Throwable t) {

							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {

							}
						}, null);
				ShareDialog.dialog.dismiss();

			}

			@Override
			public void onQqClick() {
				umengUtil.share(UmengUtil.QQ, title, description, link, imageUrl,
						new UmengUtil.ShareCallBack() {
							@Override
							public void onComplete(SHARE_MEDIA platform) {
								Analytics.onEvent(activity, "qq_share");
							}

							@Override
							public void onError(SHARE_MEDIA platform, Throwable t) {

							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {

							}
						}, null);
				ShareDialog.dialog.dismiss();

			}

			@Override
			public void onCircleClick() {
				umengUtil.share(UmengUtil.WEIXIN_CIRCLE, title, description, link,
						imageUrl, new UmengUtil.ShareCallBack() {
							@Override
							public void onComplete(SHARE_MEDIA platform) {
								Analytics.onEvent(activity, "wx_circle_share");
							}

							@Override
							public void onError(SHARE_MEDIA platform, Throwable t) {

							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {

							}
						}, null);
				ShareDialog.dialog.dismiss();

			}

			@Override
			public void onCancelClick() {
				// Cancel only closes the dialog; no share call or analytics event happens.
				ShareDialog.dialog.dismiss();

			}

			@Override
			public void onWeChatClick() {
				umengUtil.share(UmengUtil.WEIXIN, title, description, link, imageUrl,
						new UmengUtil.ShareCallBack() {
							@Override
							public void onComplete(SHARE_MEDIA platform) {
								Analytics.onEvent(activity, "wechat_share");
							}

							@Override
							public void onError(SHARE_MEDIA platform, Throwable t) {

							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {

							}
						}, null);
				ShareDialog.dialog.dismiss();

			}

		});

		// adType and adContent go only to the dialog, never to the share calls, and are set after
		// showShareDialog returns.
		ShareDialog.setAdContent(adType, adContent);
	}
}
