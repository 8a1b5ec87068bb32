/*
 * Builds the share dialog and a few AlertDialog helpers. showShareDialog inflates the share layout
 * and wires five share buttons and a cancel button to a ShareActionListener. It keeps the view,
 * the ad widgets and the Dialog in static fields, which setAdContent later fills and the click
 * handlers dismiss. The AlertDialog helpers are independent and hold no state.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;

public class ShareDialog {
	public interface ShareActionListener {
		void onWeChatClick();
		void onSinaClick();
		void onCircleClick();
		void onQqClick();
		void onQzoneClick();
		void onCancelClick();
	}

	private static View shareView;
	private static TextView adText;
	private static ImageView adImage;
	/**
	 * Shared by both show methods; each call replaces it, so the click handlers dismiss whichever
	 * dialog was shown last.
	 */
	public static Dialog dialog;

	public static void showShareDialog(Context mContext, final ShareActionListener listener) {
		shareView = View.inflate(mContext, R.layout.share_layout, null);
		TextView webchat = shareView.findViewById(R.id.tv_webchat);
		TextView weibo = shareView.findViewById(R.id.tv_sina);
		TextView friendCircle = shareView.findViewById(R.id.tv_frend_circle);
		TextView qq = shareView.findViewById(R.id.tv_qq);
		TextView qzone = shareView.findViewById(R.id.tv_qq_zone);
		ImageView bt_cancle = shareView.findViewById(R.id.bt_cancle);
		adText = shareView.findViewById(R.id.tv_ad);
		adImage = shareView.findViewById(R.id.iv_ad);
		
		// Each share button notifies the listener and closes the dialog; the friendCircle button
		// closes the dialog first, then notifies.
		webchat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onWeChatClick();
				dialog.dismiss();
			}
		});

		weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSinaClick();
				dialog.dismiss();
			}
		});
		
		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onQqClick();
				dialog.dismiss();
			}
		});
		
		qzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onQzoneClick();
				dialog.dismiss();
			}
		
		});
		
		friendCircle.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onCircleClick();
			}
		});
		
		bt_cancle.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Cancel notifies the listener without dismissing the dialog here.
				listener.onCancelClick();
			}
		});
		
		
		dialog = new Dialog(mContext, R.style.notitle_dialog);
		dialog.setCanceledOnTouchOutside(false);
		// The dialog is 4/5 of ScreenUtil.screenWidth, so ScreenUtil.init must have run: on a
		// screen 1080 pixels wide it is 864 px, and before init it is 0.
		dialog.setContentView(shareView, new ViewGroup.LayoutParams(ScreenUtil.screenWidth * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setWindowAnimations(R.style.dialog_Animation);
		dialog.show();
	}

	/**
	 * Writes into the ad widgets found by the latest showShareDialog, so it must be called after
	 * that; a null text shows as empty.
	 */
	public static void setAdContent(int resId, String text) {
		adText.setText(text == null?"":text);
		adImage.setBackgroundResource(resId);
	}

	public static void showConfirmDialog(Context mContext, String title,
			String content, String yesBtnText, String cancelBtnText,
			final DialogInterface.OnClickListener yesBtnListener,
			final DialogInterface.OnClickListener cancelBtnListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		// title must not be null, since equals is called on it; an empty title leaves the dialog
		// without a title.
		if (!title.equals(""))
			builder.setTitle(title);

		builder.setMessage(content)
				.setPositiveButton(yesBtnText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Both listeners are called without a null check, so both must be
								// non-null.
								yesBtnListener.onClick(dialog, id);
							}
						})
				.setNegativeButton(cancelBtnText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								cancelBtnListener.onClick(dialog, id);
							}
						});

		builder.create().show();
	}

	public static void showAlertDialog(Context mContext, String title,
			String content,
			String okText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		if (!title.equals(""))
			builder.setTitle(title);

		builder.setMessage(content)
				.setPositiveButton(okText,
						new DialogInterface.OnClickListener() {
							// The OK button has no action of its own; AlertDialog closes after any
							// button click.
							public void onClick(DialogInterface dialog, int id) {
							}
						});

		builder.create().show();
	}

	public static void showOkCancelDialog(Context mContext,
			String title,
			String content, String okText, final DialogInterface.OnClickListener okListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		if (!title.equals(""))
			builder.setTitle(title);

		builder.setMessage(content)
				.setPositiveButton(okText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								okListener.onClick(dialog, id);
							}
						});

		builder.create().show();
	}

	public interface ExtraShareListener {
		void onPrimaryAction();
		void onSecondaryAction();
	}

	/**
	 * Shows the extra share layout at its wrapped size; no click handlers are attached here, and
	 * the call replaces the shared dialog and shareView fields.
	 */
	public static void showExtraShareDialog(Context context) {
		shareView = View.inflate(context, R.layout.extra_share_dialog_layout, null);

		dialog = new Dialog(context, R.style.notitle_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(shareView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setWindowAnimations(R.style.dialog_Animation);
		dialog.show();
	}
}
