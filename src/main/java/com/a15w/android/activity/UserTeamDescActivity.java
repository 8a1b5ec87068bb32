/*
 * Shows the expanded description of the team or player opened from UserTeamActivity, using only
 * the TeamPlayerinfoBean passed as an intent extra, so no request is made. showTeamInfo sets the
 * name and excerpt, then adds one title/content row to infoLayout for each usable entry of
 * getMore(). Closing plays anim_top_out, the counterpart of the anim_top_in used when this screen
 * opens.
 */
package com.a15w.android.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.TeamPlayerinfoBean;

import unnamed.ScreenUtil;

public class UserTeamDescActivity extends BaseActivity {

    private RelativeLayout rootLayout;
    private ImageView upButton;
    private TextView nameText;
    private TextView descText;
    private LinearLayout infoLayout;

    private int teamType = 0;
    private String dataId="";
    private TeamPlayerinfoBean teamInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userteam_desc;
    }

    @Override
    public void initView() {

        rootLayout = (RelativeLayout) findViewById(R.id.rlyt_desc);
        upButton = (ImageView) findViewById(R.id.img_up);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        nameText = (TextView) findViewById(R.id.txt_name);
        descText = (TextView) findViewById(R.id.txt_desc);
        infoLayout = (LinearLayout) findViewById(R.id.llyt_info);

    }

    @Override
    public void initData() {
        teamType = getIntent().getIntExtra("type",0 );
        dataId = getIntent().getStringExtra("dataId");
        // Without the serialized bean nothing is filled and the views keep their layout defaults.
        teamInfo = (TeamPlayerinfoBean) getIntent().getSerializableExtra("userteambean");

        if (teamInfo!=null){
            showTeamInfo(teamInfo);
        }
    }

    // 设置团队 / 队员信息
    private void showTeamInfo(TeamPlayerinfoBean bean) {
        if(null!=bean){
            nameText.setText(bean.getSname()==null?"":bean.getSname());
            descText.setText(bean.getExcerpt()==null?"":bean.getExcerpt());

            // 新增布局
            if(null!=bean.getMore()&&bean.getMore().size()>0){
                infoLayout.setVisibility(View.VISIBLE);
                for (int i=0;i <bean.getMore().size();i++){
                    // An entry that is null or lacks a title or content adds no row.
                    if(null!=bean.getMore().get(i)&&!TextUtils.isEmpty(bean.getMore().get(i).getTitle())
                            &&!TextUtils.isEmpty(bean.getMore().get(i).getContent())){
                        View view= View.inflate(this,R.layout.text_userteam,null);
                        TextView  titleText= (TextView) view.findViewById(R.id.txt_title);
                        TextView contentText= (TextView) view.findViewById(R.id.txt_content);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // A 服役战队 row gets a 25 dp gap above it and every other row gets 3 dp,
                        // which sets that row apart from the ones before it.
                        if("服役战队".equals(bean.getMore().get(i).getTitle())){
                            layoutParams.topMargin = ScreenUtil.dpToPx(25.0F);
                        }else {
                            layoutParams.topMargin = ScreenUtil.dpToPx(3.0F);
                        }
                        view.setLayoutParams(layoutParams);

                        titleText.setText(bean.getMore().get(i).getTitle());
                        contentText.setText(bean.getMore().get(i).getContent());
                        infoLayout.addView(view);
                    }
                }
            }else{
                infoLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_top_out);
    }

}
