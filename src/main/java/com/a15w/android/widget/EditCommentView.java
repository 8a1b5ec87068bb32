/*
 * Builds a comment bar in code and links it to a comment topic on the Changyan service. setTopic
 * stores the topic's source id, title and url and loads the comment count. The count icon opens
 * the comment list with those three values. Sending first loads the topic to get its id, then
 * submits the text under the signed-in user's nickname and avatar. A sending flag keeps one send
 * in flight, and each success or failure clears it.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.activity.CommentListActivity;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.greenrobot.eventbus.EventBus;

import unnamed.FlagBean;
import unnamed.LoginNavigator;
import unnamed.UserPrefs;

/**
 * Comment bar under the detail pages: an input with a "发送" button that sends the comment to the
 * page's comment topic (set with setTopic), a comment icon with the topic's comment count that
 * opens CommentListActivity, and an optional extra icon the page uses for its own menu.
 * Sending needs a signed-in user (otherwise the login screen opens); after a comment is sent a
 * FlagBean(true) is posted so the open page reloads its comments.
 */
public class EditCommentView extends LinearLayout {

    private final EditText inputView;
    private final TextView sendView;
    private final FrameLayout commentLayout;
    private final ImageView commentIcon;
    private final TextView countView;
    private final ImageView extraIcon;

    /**
     * The topic fields stay null until setTopic; until then the count icon does nothing and
     * sending shows a toast.
     */
    private String sourceId;
    private String title;
    private String url;
    /**
     * True from the start of a send until its request succeeds or fails; a second tap in that time
     * is ignored.
     */
    private boolean sending;

    public EditCommentView(Context context) {
        this(context, null);
    }

    public EditCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        setPadding(pad, pad / 2, pad, pad / 2);

        // Weight 1 with width 0 gives the input all the width that the send button and icons
        // leave.
        inputView = new EditText(context);
        inputView.setHint("写评论...");
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The input grows to at most three lines before it scrolls.
        inputView.setMaxLines(3);
        inputView.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable inputBg = new GradientDrawable();
        inputBg.setColor(0xFFF2F2F2);
        inputBg.setCornerRadius(16 * density);
        inputView.setBackground(inputBg);
        addView(inputView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        sendView = new TextView(context);
        sendView.setText("发送");
        sendView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        sendView.setTextColor(0xFF242424);
        sendView.setPadding(pad, pad, pad, pad);
        // Hidden until the input holds non-blank text; see the watcher below.
        sendView.setVisibility(GONE);
        addView(sendView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        commentLayout = new FrameLayout(context);
        commentIcon = new ImageView(context);
        commentIcon.setImageResource(R.drawable.icon_comment_white);
        // Both icons are 28dp squares, e.g. 84px at density 3.
        int iconSize = (int) (28 * density);
        FrameLayout.LayoutParams ilp = new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER);
        ilp.setMargins(pad, pad / 2, pad, pad / 2);
        commentLayout.addView(commentIcon, ilp);
        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        countView.setTextColor(Color.WHITE);
        countView.setPadding(pad / 2, 0, pad / 2, 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(0xFFE84C3D);
        badge.setCornerRadius(8 * density);
        countView.setBackground(badge);
        // The badge stays hidden until a loaded count is above zero.
        countView.setVisibility(GONE);
        commentLayout.addView(countView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        addView(commentLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        extraIcon = new ImageView(context);
        extraIcon.setImageResource(R.drawable.ic_comment_more);
        // Shown only when the page calls setExtraIconVisible(true); its click handler comes from
        // setOnExtraIconClickListener.
        extraIcon.setVisibility(GONE);
        addView(extraIcon, new LayoutParams(iconSize, iconSize));

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so spaces or line breaks alone don't show the send button, matching the
                // check in sendComment.
                boolean hasText = s.toString().trim().length() > 0;
                sendView.setVisibility(hasText ? VISIBLE : GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list screen needs the topic, so taps before setTopic are dropped.
                if (TextUtils.isEmpty(sourceId)) {
                    return;
                }
                Intent intent = new Intent(getContext(), CommentListActivity.class);
                intent.putExtra("topicSourceId", sourceId);
                intent.putExtra("topicTitle", title);
                intent.putExtra("topicUrl", url);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Names the comment topic of the page (its Changyan source id, title and url) and shows its
     * comment count.
     */
    public void setTopic(String sourceId, String title, String url) {
        this.sourceId = sourceId;
        this.title = title;
        this.url = url;
        // An empty source id makes updateCommentCount return at once and leaves any earlier badge
        // as it is.
        updateCommentCount(sourceId);
    }

    /** Reloads and shows the comment count of the topic with this source id. */
    public void updateCommentCount(final String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            return;
        }
        // With one comment per page the page count is the number of comments.
        CyanSdk.getInstance(getContext()).statListLoadTopic(sourceId, null, title, null, 1, 0,
                CyanSdk.config.ui.style, CyanSdk.config.ui.order, CyanSdk.config.ui.depth,
                CyanSdk.config.ui.sub_size, new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp data) {
                        // A failed load, handled below, changes nothing, so the badge keeps its
                        // previous value.
                        showCount(data.total_page_no);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                    }
                });
    }

    private void showCount(int count) {
        if (count > 0) {
            // Counts above 999 are capped, e.g. 1500 shows "999+"; 0 or less hides the badge.
            countView.setText(count > 999 ? "999+" : String.valueOf(count));
            countView.setVisibility(VISIBLE);
        } else {
            countView.setVisibility(GONE);
        }
    }

    public void hideCommentListIcon() {
        // Hides the icon together with its badge, since both sit in this layout.
        commentLayout.setVisibility(GONE);
    }

    public void setCommentIcon(int resId) {
        commentIcon.setImageResource(resId);
    }

    public void setExtraIconVisible(boolean visible) {
        extraIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnExtraIconClickListener(OnClickListener listener) {
        extraIcon.setOnClickListener(listener);
    }

    private void sendComment() {
        final String content = inputView.getText().toString().trim();
        // Blank input and a send already in flight both return before any request is made.
        if (content.length() == 0 || sending) {
            return;
        }
        // If the user is not signed in, the login screen opens and the typed text stays in the
        // field.
        if (!UserPrefs.isLoggedIn(getContext())) {
            LoginNavigator.startLoginActivity(getContext());
            return;
        }
        if (TextUtils.isEmpty(sourceId)) {
            Toast.makeText(getContext(), "评论暂不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set only after each check has passed, so an early return does not leave it stuck at
        // true.
        sending = true;
        final CyanSdk sdk = CyanSdk.getInstance(getContext());
        // The topic is loaded again with the same arguments as the count request, because
        // submitComment needs its topic_id rather than the source id.
        sdk.statListLoadTopic(sourceId, null, title, null, 1, 0,
                CyanSdk.config.ui.style, CyanSdk.config.ui.order, CyanSdk.config.ui.depth,
                CyanSdk.config.ui.sub_size, new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp topic) {
                        // The nickname and avatar come from the stored user profile, read when the
                        // topic load returns.
                        sdk.submitComment(topic.topic_id, 0, content,
                                UserPrefs.getUserNickname(getContext()), UserPrefs.getUserAvatar(getContext()),
                                new CyanRequestListener<Comment>() {
                                    @Override
                                    public void onRequestSucceeded(Comment comment) {
                                        sending = false;
                                        // On success the input is emptied, which also hides the
                                        // send button through the watcher, and the keyboard is
                                        // closed.
                                        inputView.setText("");
                                        hideKeyboard();
                                        Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
                                        FlagBean flag = new FlagBean();
                                        flag.setFlag(true);
                                        EventBus.getDefault().post(flag);
                                        // The count is reloaded after the event is posted, using
                                        // the same source id as the send.
                                        updateCommentCount(sourceId);
                                    }

                                    @Override
                                    public void onRequestFailed(CyanException e) {
                                        // Clearing the flag lets the user retry; the text stays in
                                        // the input.
                                        sending = false;
                                        Toast.makeText(getContext(), "评论失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        // A failed topic load ends the send the same way as a failed submit.
                        sending = false;
                        Toast.makeText(getContext(), "评论失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void hideKeyboard() {
        inputView.clearFocus();
        // The keyboard is hidden for the input's window; a null InputMethodManager skips that
        // step.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }
}
