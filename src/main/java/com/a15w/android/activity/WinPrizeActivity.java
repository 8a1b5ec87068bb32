/*
 * Shows a congratulation screen for a won prize, built from the issue number, shop id and title
 * passed in the intent. initViews wires the close and look buttons, and initData reads the extras
 * and fills the text. The look listener reads prizeShopId when it is clicked, so it sends the
 * value that initData stored.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;

public class WinPrizeActivity extends BaseActivity {

    private LinearLayout prizeLayout;
    private TextView prizeText;

    private ImageView closeButton;

    String prizeNper = "";
    String prizeShopId = "";
    String prizeTitle = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_win_prize;
    }

    @Override
    public void initViews() {


        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        prizeLayout = (LinearLayout) findViewById(R.id.llyt_win_prize);
        prizeText = (TextView) findViewById(R.id.text_prize);
        findViewById(R.id.look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WinPrizeActivity.this, WinRecordDetailActivity.class);
                intent.putExtra("shopid", prizeShopId);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        prizeNper = getIntent().getStringExtra("prize_nper");
        prizeShopId = getIntent().getStringExtra("prize_shopid");
        prizeTitle = getIntent().getStringExtra("prize_title");
        Log.d("prize", "activity  = prize_nper=" + prizeNper + "-----title=" + prizeTitle);

        // Both the issue number and the title are needed. If either is missing or empty, the prize
        // text is hidden rather than showing a partial message.
        if (!TextUtils.isEmpty(prizeNper) && !TextUtils.isEmpty(prizeTitle)) {
            // Html.fromHtml turns this markup into three lines: the greeting, the issue number in
            // the highlight colour between white text, and the title in the highlight colour.
            String prize = "<font color='#ffffff'>恭喜您获得</font><br/><font color='#ffffff'>第</font><font color= '#ffff18'>" + prizeNper + "</font><font color= '#ffffff'>期</font><br/><font color='#ffff18'>" + prizeTitle + "</font>";
            prizeText.setText(Html.fromHtml(prize));
        } else {
            prizeText.setVisibility(View.GONE);
        }
    }
}
