/*
 * A comment editor for a topic or a reply. readIntentExtras takes the topic and reply data from
 * the Intent, initViews picks the title and hint from it, and the send button runs sendComment.
 * sendComment checks the input, login and topic, loads the topic through the comment SDK for its
 * topic id, and in that callback submits the comment. The sending flag spans both requests, so a
 * second tap cannot send twice.
 */
package com.a15w.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.greenrobot.eventbus.EventBus;

import unnamed.ExitHelper;
import unnamed.FlagBean;
import unnamed.LoginNavigator;
import unnamed.UserPrefs;

/**
 * Writes a comment on a topic, or a reply to one of its comments, and sends it through the comment
 * SDK as EditCommentView does: the topic is loaded by its source id for its topic id, then the
 * comment is submitted under the user's nickname and avatar. When it is sent, FlagBean(true) is
 * posted (pages that show the topic's comments reload) and the screen closes with RESULT_OK, which
 * CommentListActivity reads under {@link #requestCode}.
 * Extras: "topicSourceId", "topicTitle", "topicUrl", and for a reply "replyId" (long) and
 * "nickName" (the author replied to).
 */
public class SendCommentActivity extends BaseActivity {

    public static final int requestCode = 0x95;

    private RelativeLayout titleLayout;
    private ImageView leftIcon;
    private TextView titleText;
    private TextView sendText;
    private EditText contentInput;

    private String sourceId;
    private String topicTitle;
    private String topicUrl;
    private long replyId;
    private String nickName;
    /**
     * True from the start of the topic load until the submit succeeds or either request fails.
     * While it is true, send taps are ignored.
     */
    private boolean sending;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_comment;
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        super.readIntentExtras(savedInstanceState);
        sourceId = getIntent().getStringExtra("topicSourceId");
        topicTitle = getIntent().getStringExtra("topicTitle");
        topicUrl = getIntent().getStringExtra("topicUrl");
        // A replyId of 0 means the extra was absent. It marks a new comment rather than a reply,
        // both here and when it is passed to submitComment.
        replyId = getIntent().getLongExtra("replyId", 0L);
        nickName = getIntent().getStringExtra("nickName");
    }

    @Override
    public void initViews() {
        // The keyboard is asked to show at once, since the content field takes focus below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.black_242424));
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setImageResource(R.drawable.selector_back_bg_white);
        leftIcon.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.center_icon);
        titleText.setText(replyId != 0 ? "回复评论" : "发表评论");
        titleText.setTextColor(getResources().getColor(R.color.white_ffffff));
        sendText = (TextView) findViewById(R.id.right_icon);
        sendText.setText("发送");
        sendText.setOnClickListener(this);

        contentInput = (EditText) findViewById(R.id.et_comment_content);
        // The hint names the author only for a reply that carries a nickname. Otherwise the
        // layout's own hint stays.
        if (replyId != 0 && !TextUtils.isEmpty(nickName)) {
            contentInput.setHint("回复 " + nickName + "：");
        }
        contentInput.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                closeSelf();
                break;
            case R.id.right_icon:
                sendComment();
                break;
            default:
                break;
        }
    }

    private void closeSelf() {
        ExitHelper.onExit(this);
        finish();
    }

    private void sendComment() {
        // The checks run in order: a send already in progress, empty text (whitespace only counts
        // as empty), no login, which opens the login screen and keeps the text, and then no topic
        // source id. Only after all of them pass is the SDK called.
        final String content = contentInput.getText().toString().trim();
        if (sending) {
            return;
        }
        if (content.length() == 0) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!UserPrefs.isLoggedIn(this)) {
            LoginNavigator.startLoginActivity(this);
            return;
        }
        if (TextUtils.isEmpty(sourceId)) {
            Toast.makeText(this, "评论暂不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        sending = true;
        final CyanSdk sdk = CyanSdk.getInstance(this);
        // The topic is looked up by its source id, url and title, with the SDK's configured list
        // style, order, depth and sub size. Only its topic_id is used, for the submit.
        sdk.statListLoadTopic(sourceId, topicUrl, topicTitle, null, 1, 0,
                CyanSdk.config.ui.style, CyanSdk.config.ui.order, CyanSdk.config.ui.depth,
                CyanSdk.config.ui.sub_size, new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp topic) {
                        // The comment goes to the loaded topic with replyId as the parent (0 for
                        // none). It carries the nickname and avatar stored at login.
                        sdk.submitComment(topic.topic_id, replyId, content,
                                UserPrefs.getUserNickname(SendCommentActivity.this),
                                UserPrefs.getUserAvatar(SendCommentActivity.this),
                                new CyanRequestListener<Comment>() {
                                    @Override
                                    public void onRequestSucceeded(Comment comment) {
                                        sending = false;
                                        Toast.makeText(SendCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                                        FlagBean flag = new FlagBean();
                                        flag.setFlag(true);
                                        // The flag is posted before the screen closes, so pages
                                        // listening for FlagBean reload even though this screen's
                                        // result only reaches the caller.
                                        EventBus.getDefault().post(flag);
                                        setResult(RESULT_OK);
                                        closeSelf();
                                    }

                                    @Override
                                    public void onRequestFailed(CyanException e) {
                                        sending = false;
                                        Toast.makeText(SendCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        // A failed topic load ends the send just like a failed submit. The text
                        // stays in the field for another try.
                        sending = false;
                        Toast.makeText(SendCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
