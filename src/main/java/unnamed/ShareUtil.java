package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares through the Umeng share SDK once the user has picked a platform in ShareDialog.
 */
public class ShareUtil {

    /**
     * Offers the platforms, then shares bitmap as an image to the one picked; listener (may be null)
     * gets the outcome. A null bitmap (nothing captured yet) shares nothing.
     */
    public static void shareBitmap(final Activity activity, final Bitmap bitmap, final UMShareListener listener) {
        if (bitmap == null) {
            return;
        }
        ShareDialog.showShareDialog(activity, new ShareDialog.ShareActionListener() {
            @Override
            public void onWeChatClick() {
                share(SHARE_MEDIA.WEIXIN);
            }

            @Override
            public void onSinaClick() {
                share(SHARE_MEDIA.SINA);
            }

            @Override
            public void onCircleClick() {
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }

            @Override
            public void onQqClick() {
                share(SHARE_MEDIA.QQ);
            }

            @Override
            public void onQzoneClick() {
                share(SHARE_MEDIA.QZONE);
            }

            @Override
            public void onCancelClick() {
                ShareDialog.dialog.dismiss();
            }

            private void share(SHARE_MEDIA platform) {
                new ShareAction(activity).setPlatform(platform)
                        .withMedia(new UMImage(activity, bitmap))
                        .setCallback(listener)
                        .share();
            }
        });
    }
}
