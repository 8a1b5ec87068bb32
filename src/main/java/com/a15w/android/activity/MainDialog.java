/*
 * Shows an overlay screen that posts a DialogCloseEvent and finishes when tapped, and places an
 * arrow image on the right edge, above another image, at a margin derived from the screen size.
 */
package com.a15w.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import unnamed.ScreenUtil;
import unnamed.DialogCloseEvent;

public class MainDialog extends BaseActivity {
	
	private RelativeLayout dialogLayout;
	private RelativeLayout imageLayout;
	private ImageView arrowIcon;
	private ImageView myIcon;

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_main;
	}

	@Override
	public void initViews() {
		dialogLayout = (RelativeLayout) findViewById(R.id.rlyt_dialog);
		imageLayout = (RelativeLayout) findViewById(R.id.rlyt_img1);
		arrowIcon = (ImageView) findViewById(R.id.img_jiantou);
		myIcon = (ImageView) findViewById(R.id.img_my);
		dialogLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posted before finish so subscribers learn the overlay is closing.
				EventBus.getDefault().post(new DialogCloseEvent());
				finish();
			}
			
		});
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ABOVE, myIcon.getId());
		// The right margin is 40 dp when no size is available or size[0] is zero, otherwise a
		// fifth of size[0] minus 10 pixels using integer division, so 1080 gives 216 - 10 = 206.
		int[] size = ScreenUtil.getScreenSizeFromWindow(this);
		if (null ==size || 0 == size[0]) {
			lp.rightMargin = ScreenUtil.dpToPx(40.0F);
		}else {
			lp.rightMargin = (int) (size[0] / 5 - 10);
		}
		lp.bottomMargin = ScreenUtil.dpToPx(36.0F);
		arrowIcon.setLayoutParams(lp);
	}

	@Override
	public void initData() {
		
	}

	@Override
	protected void onPause() {
		// Zero animations make the overlay leave without a transition.
		overridePendingTransition(0, 0);
		super.onPause();
	}
	
}
