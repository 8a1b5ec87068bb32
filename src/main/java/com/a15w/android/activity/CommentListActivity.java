/*
 * Shows the full comment list for one topic through the comment SDK, loading the first page (with
 * hot comments) and then appending later pages as the user scrolls down to a "loading" footer row.
 * initData reads the topic's source id, title, id and url from the launching intent, and initViews
 * starts the first load. The load callback builds the adapter and only then registers this
 * activity as scroll listener. The scroll callbacks share lastVisibleItem, currentPage and
 * totalPages with loadMoreComments. Tapping a comment opens a reply/copy menu, and a successful
 * reply returned from SendCommentActivity reloads the list from page one.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.widget.CustomAlertDialog;
import com.a15w.android.widget.EditCommentView;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;

import unnamed.CommentAdapter;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class CommentListActivity extends BaseActivity implements OnScrollListener, CommentAdapter.CommentActionListener {
    private ListView commentListView;
    private CommentAdapter commentAdapter;
    /**
     * Starts as the intent's value (0 if absent) but is overwritten with the server's topic_id on
     * every topic load; later pages are requested by this id, not by sourceId.
     */
    private long topicId;
    private String sourceId;
    private String topicTitle;
    private String topicUrl;

    private View emptyView;// 没有评论时的文字
    private Button loadingView;

    private RelativeLayout titleLayout;
    private TextView backView;


    /**
     * Absolute position of the last visible row, footer included, as computed in onScroll.
     */
    private int lastVisibleItem;

    /**
     * 1-based page counter; page 1 comes from statListLoadTopic, and later pages are fetched by
     * loadMoreComments.
     */
    private int currentPage = 1;
    private int totalPages = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setStatusBarColor(R.color.red_e03131, 0);

        sourceId = getIntent().getStringExtra("topicSourceId");
        topicTitle = getIntent().getStringExtra("topicTitle");
        topicId = getIntent().getLongExtra("topicId", 0l);
        topicUrl = getIntent().getStringExtra("topicUrl");
    }

    @Override
    public void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        backView = (TextView) findViewById(R.id.left_icon);
        backView.setText("全部评论");
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 评论列表
        commentListView = (ListView) findViewById(R.id.comment_lv);

        // 没有评论时的文字
        emptyView = findViewById(R.id.no_comment_view);

        // Footer row shown only while a next page is being fetched; its visibility also serves as
        // the "request in flight" flag checked in onScrollStateChanged.
        loadingView = new Button(this);
        loadingView.setText("加载中...");
        loadingView.setBackgroundDrawable(null);
        loadingView.setVisibility(View.GONE);
        loadingView.setFocusable(false);
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        loadingView.setLayoutParams(p);
        loadingView.setGravity(Gravity.CENTER);

        // Loads the topic by sourceId and title and returns its first page plus hot comments; the
        // page size comes from SDK config, and the literal 5 is passed through unchanged.
        CyanSdk.getInstance(this).statListLoadTopic(sourceId, null, topicTitle, null,
                CyanSdk.config.comment.latestsize, 5,
                CyanSdk.config.ui.style, CyanSdk.config.ui.order, CyanSdk.config.ui.depth,
                CyanSdk.config.ui.sub_size, new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp data) {
                        loadTopicResult(data);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        ToastUtil.show(e.error_msg);
                    }

                    public void loadTopicResult(TopicLoadResp data) {

                        // Later page requests use this id, so it must be set before any scroll can
                        // call loadMoreComments.
                        topicId = data.topic_id;
                        ArrayList<Comment> hotComments = data.hots;
                        ArrayList<Comment> comments = data.comments;
                        totalPages = data.total_page_no;

                        commentAdapter = new CommentAdapter(CommentListActivity.this, getLayoutInflater(), comments, hotComments, topicId);
                        commentAdapter.setListener(CommentListActivity.this);
                        commentListView.setAdapter(commentAdapter);

                        // The scroll listener is registered only here, after commentAdapter
                        // exists, so the scroll callbacks never see a null adapter.
                        commentListView.setOnScrollListener(CommentListActivity.this);


                        // The adapter count includes hot and regular comments, so the empty text
                        // shows only when both are empty.
                        if (commentAdapter.getCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });

        // The footer is added to the list directly rather than through the adapter, so once the
        // adapter is set it sits at position commentAdapter.getCount().
        commentListView.addFooterView(loadingView);

        // 评论输入视图
        EditCommentView editCommentView = (EditCommentView) findViewById(R.id.edit_comment_view);
        editCommentView.setTopic(sourceId, topicTitle, topicUrl);
        editCommentView.hideCommentListIcon();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 页脚占一个位置，最后可见项等于适配器数量时即滚动到底部
        int itemsLastIndex = commentAdapter.getCount();
        // The last visible row equals the footer's position. With 20 adapter rows the footer is at
        // 20, so firstVisibleItem 12 with 9 visible rows gives 20 and triggers a load if more
        // pages remain. The visibility check stops a second request while one is pending.
        if (lastVisibleItem == itemsLastIndex && currentPage < totalPages
                && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            loadMoreComments();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Minus one turns the count into a position, e.g. first 0 and 10 visible gives position 9.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    private void loadMoreComments() {
        //加载更多的评论
        currentPage++;
        CyanSdk.getInstance(this).getTopicComments(topicId, CyanSdk.config.comment.latestsize, currentPage, CyanSdk.config.ui.style, CyanSdk.config.ui.order, CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size, new CyanRequestListener<TopicCommentsResp>() {
            @Override
            public void onRequestSucceeded(TopicCommentsResp data) {
                loadMoreCommentsResult(data);
            }

            @Override
            public void onRequestFailed(CyanException e) {
                ToastUtil.show(e.error_msg);
                // Rolling back and hiding the footer lets the next scroll to the bottom retry the
                // same page.
                currentPage--;
                loadingView.setVisibility(View.GONE);
            }

            public void loadMoreCommentsResult(TopicCommentsResp data) {
                try {
                    // Each comment of the new page goes to the adapter, and the list is refreshed
                    // once afterwards.
                    for (Comment comment : data.comments) {
                        commentAdapter.addComment(comment, 0);
                    }
                    commentAdapter.notifyDataSetChanged();

                    loadingView.setVisibility(View.GONE);
                } catch (NullPointerException e) {
                    loadingView.setVisibility(View.GONE);
                    ToastUtil.show("加载失败");
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from SendCommentActivity, matched by its request code, reloads
        // the list.
        if (SendCommentActivity.requestCode == requestCode && resultCode == RESULT_OK) {
            CyanSdk.getInstance(this).statListLoadTopic(sourceId, null, topicTitle, null,
                    CyanSdk.config.comment.latestsize, 5,
                    CyanSdk.config.ui.style, CyanSdk.config.ui.order, CyanSdk.config.ui.depth,
                    CyanSdk.config.ui.sub_size, new CyanRequestListener<TopicLoadResp>() {
                        @Override
                        public void onRequestSucceeded(TopicLoadResp data) {
                            loadTopicResult(data);
                        }

                        @Override
                        public void onRequestFailed(CyanException e) {
                            ToastUtil.show(e.error_msg);
                        }

                        public void loadTopicResult(TopicLoadResp data) {

                            topicId = data.topic_id;
                            ArrayList<Comment> hotComments = data.hots;
                            ArrayList<Comment> comments = data.comments;
                            totalPages = data.total_page_no;
                            // Paging restarts because the adapter below is replaced with a fresh
                            // first page. The scroll listener set in the first load stays attached
                            // to the ListView.
                            currentPage = 1;

                            commentAdapter = new CommentAdapter(CommentListActivity.this, getLayoutInflater(), comments , hotComments, topicId);
                            commentAdapter.setListener(CommentListActivity.this);
                            commentListView.setAdapter(commentAdapter);

                            if (commentAdapter.getCount() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    @Override
    public void onCommentClicked(Comment comment) {
        showCommentMenu(comment);
    }

    @Override
    public void onReplyClicked(Comment comment) {
        // Passes the topic fields plus the target comment's id and author nickname so
        // SendCommentActivity can post a reply; the shared request code makes onActivityResult
        // reload afterwards.
        Intent intent = new Intent(CommentListActivity.this, SendCommentActivity.class);
        intent.putExtra("topicSourceId", sourceId);
        intent.putExtra("topicTitle", topicTitle);
        intent.putExtra("topicUrl", topicUrl);
        intent.putExtra("replyId", comment.comment_id);
        intent.putExtra("nickName", comment.passport.nickname);
        startActivityForResult(intent, SendCommentActivity.requestCode);
    }

    /**
     * Opens a two-action dialog for one comment. The reply action launches the same intent as
     * onReplyClicked, and the copy action puts the comment text on the clipboard; each action
     * dismisses the dialog.
     */
    private void showCommentMenu(final Comment comment) {
        CustomAlertDialog dialog = new CustomAlertDialog(CommentListActivity.this) {
            @Override
            public void initView(View view) {
                TextView replyTv = (TextView) view.findViewById(R.id.reply_tv);
                TextView copyTv = (TextView) view.findViewById(R.id.copy_tv);
                replyTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CommentListActivity.this, SendCommentActivity.class);
                        intent.putExtra("topicSourceId", sourceId);
                        intent.putExtra("topicTitle", topicTitle);
                        intent.putExtra("topicUrl", topicUrl);
                        intent.putExtra("replyId", comment.comment_id);
                        intent.putExtra("nickName", comment.passport.nickname);
                        startActivityForResult(intent, SendCommentActivity.requestCode);
                        dismiss();
                    }
                });
                copyTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringUtils.copyToClipboard(CommentListActivity.this, comment.content);
                        dismiss();
                    }
                });
            }
        };
        // This layout must contain reply_tv and copy_tv, which initView looks up to attach the
        // actions.
        dialog.setLayoutID(R.layout.reply_copy_layout);
        dialog.show();
    }

}
