/*
 * Shows the comment topic for the team or player in the hosting UserTeamActivity through CyanSdk.
 * It lists hot and latest comments, pages in more as the user scrolls to the end, and offers a
 * menu to reply to or copy a comment. initViews reads the topic id and title from the activity,
 * registers with EventBus and builds the footer, then loadData loads the topic once and builds a
 * CommentAdapter from its first page. The scroll callbacks track the last visible row and call
 * loadMoreComments, which appends the next page. A FlagBean event with a true flag reloads the
 * topic from page 1, and page, totalPages and topicId are shared by all these paths.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.SendCommentActivity;
import com.a15w.android.activity.UserTeamActivity;
import com.a15w.android.widget.CustomAlertDialog;
import com.a15w.android.widget.EditCommentView;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 通用-赛事话题评论
 */

public class UserTeamCommentFragment extends BaseFragment2 implements AbsListView.OnScrollListener, CommentAdapter.CommentActionListener{
    private boolean viewCreated; //判断是否加载数据和viewGroup是否初始化
    private View loadingView, emptyView;
    private ListView commentList;
    private CommentAdapter adapter;
    private LayoutInflater inflater;
    private View rootView;
    /**
     * Lets loadData load the topic at most once. Later reloads come only from the FlagBean event.
     */
    private boolean firstLoad = true;
    private String sourceId = "";//话题的自定义 id
    private String topicTitle = "";
    /**
     * Never assigned in this class, so replies and the comment box always receive an empty URL.
     */
    private String topicUrl = "";
    private long topicId;
    private int page = 1, totalPages = 0; // 总页数
    private Button footerButton;//load more
    /**
     * Index of the last visible row, which onScroll updates and onScrollStateChanged compares with
     * the adapter's count.
     */
    private int lastVisibleItem;

    public static UserTeamCommentFragment newInstance(){
        return new UserTeamCommentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused. On later calls it is detached from its old parent,
        // since a View can have only one parent.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(rootView);
            }
            viewCreated = true;
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_usertam_comment, container, false);
        initViews();
        viewCreated = true;
        loadData();
        return rootView;
    }

    @Override
    protected void loadData() {
        // Returns unless the view exists, the page is visible and the topic has not yet been
        // requested. firstLoad is cleared before the request, so a second call cannot start
        // another one.
        if (!viewCreated || !userVisible || !firstLoad) {
            return;
        }
        firstLoad = false;
        // 用自定义id查询
        CyanSdk.getInstance(getActivity()).statListLoadTopic(sourceId, null, topicTitle, null, CyanSdk.config.comment.latestsize,5,CyanSdk.config.ui.style,CyanSdk.config.ui.order,CyanSdk.config.ui.depth,CyanSdk.config.ui.sub_size, new CyanRequestListener<TopicLoadResp>() {

            @Override
            public void onRequestSucceeded(TopicLoadResp topicInfo) {
                onTopicLoaded(topicInfo);
            }

            public void onTopicLoaded(TopicLoadResp topicInfo) {
                loadingView.setVisibility(View.GONE);
                // topicId and totalPages from this reply drive loadMoreComments, and page keeps
                // its starting value of 1.
                topicId = topicInfo.topic_id;
                ArrayList<Comment> hots = topicInfo.hots;
                ArrayList<Comment> comments = topicInfo.comments;
                totalPages = topicInfo.total_page_no;
                adapter = new CommentAdapter(getActivity(), inflater, comments, hots, topicId,"message");
                adapter.setListener(UserTeamCommentFragment.this);
                commentList.setAdapter(adapter);
                // The scroll listener is set only once an adapter exists, because
                // onScrollStateChanged reads adapter.getCount().
                commentList.setOnScrollListener(UserTeamCommentFragment.this);
                if (adapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onRequestFailed(CyanException exception) {
                // On failure the loading view hides and the SDK message is shown as a toast. No
                // adapter or scroll listener is set, so paging stays off.
                loadingView.setVisibility(View.GONE);
                ToastUtil.show(exception.error_msg);
            }
        });
    }

    @Override
    public View getScrollableView() {
        return commentList;
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Paired with the unregister in onDestroy. Since the view is inflated once, this
        // registration happens once per instance.
        EventBus.getDefault().register(this);
        UserTeamActivity teamActivity = (UserTeamActivity) getActivity();
        sourceId=teamActivity.getChangyanSid();
        topicTitle=teamActivity.getTeamName();
        loadingView = rootView.findViewById(R.id.first_loading_content);
        inflater = getActivity().getLayoutInflater();
        commentList = (ListView) rootView.findViewById(R.id.comment_lv);
        emptyView = rootView.findViewById(R.id.no_comment_view);
        footerButton = new Button(getActivity());
        footerButton.setText("加载中...");
        // The footer has no background and stays hidden until a page load starts. While it is
        // visible, it also marks a load in progress.
        footerButton.setBackgroundDrawable(null);
        footerButton.setVisibility(View.GONE);
        footerButton.setFocusable(false);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        footerButton.setLayoutParams(params);
        footerButton.setGravity(Gravity.CENTER);
        commentList.addFooterView(footerButton);
        EditCommentView editCommentView = (EditCommentView) rootView.findViewById(R.id.edit_comment_view);
        editCommentView.setTopic(sourceId,topicTitle,topicUrl);
        editCommentView.hideCommentListIcon();

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚到底部且还有下一页时加载更多
        if (lastVisibleItem == adapter.getCount()) {
            // A visible footer means a request is in flight, so repeated scroll events do not send
            // duplicates. The check page < totalPages stops paging at the last page.
            if (page<totalPages && footerButton.getVisibility() != View.VISIBLE) {
                footerButton.setVisibility(View.VISIBLE);
                loadMoreComments();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, a first visible row of 12 with 9 rows visible gives 12 + 9 - 1 = 20.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    private void loadMoreComments() {
        // page is advanced before the request and rolled back in onRequestFailed, so a retry asks
        // for the same page again.
        page++;
        CyanSdk.getInstance(getActivity()).getTopicComments(topicId, CyanSdk.config.comment.latestsize, page, CyanSdk.config.ui.style, CyanSdk.config.ui.order, CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size, new CyanRequestListener<TopicCommentsResp>() {
            @Override
            public void onRequestSucceeded(TopicCommentsResp data) {
                onCommentsLoaded(data);
            }

            public void onCommentsLoaded(TopicCommentsResp data) {
                try {
                    for (Comment comment : data.comments) {
                        adapter.addComment(comment, 0);
                    }
                    adapter.notifyDataSetChanged();
                    footerButton.setVisibility(View.GONE);
                }catch (NullPointerException e){
                    footerButton.setVisibility(View.GONE);
                    ToastUtil.show("加载失败");
                }
            }

            @Override
            public void onRequestFailed(CyanException e) {
                ToastUtil.show(e.error_msg);
                page--;
                footerButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 接收刷新参数
     */
    @Subscribe
    public void onEventMainThread(FlagBean flag) {
        // A true flag reloads the topic from the start. page goes back to 1 and a new adapter
        // replaces the old one, which drops any appended pages.
        if (flag.getFlag()) {
            // 用自定义id查询
            CyanSdk.getInstance(getActivity()).statListLoadTopic(sourceId, null, topicTitle, null, CyanSdk.config.comment.latestsize, 5, CyanSdk.config.ui.style, CyanSdk.config.ui.order, CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size, new CyanRequestListener<TopicLoadResp>() {

                @Override
                public void onRequestSucceeded(TopicLoadResp topicInfo) {
                    onTopicLoaded(topicInfo);
                }

                public void onTopicLoaded(TopicLoadResp topicInfo) {
                    topicId = topicInfo.topic_id;
                    ArrayList<Comment> hots = topicInfo.hots;
                    ArrayList<Comment> comments = topicInfo.comments;
                    totalPages = topicInfo.total_page_no;
                    page = 1;
                    adapter = new CommentAdapter(getActivity(), inflater, comments, hots, topicId, "message");
                    adapter.setListener(UserTeamCommentFragment.this);
                    // If the first load succeeded, the scroll listener it set stays attached and
                    // now reads this new adapter.
                    commentList.setAdapter(adapter);
                    if (adapter.getCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onRequestFailed(CyanException exception) {
                    // On failure the previous adapter, page and totalPages are kept.
                    ToastUtil.show(exception.error_msg);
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
        // Builds the same reply request as the menu's reply action, keyed by the topic's sourceId
        // and by the replied comment's id and author nickname.
        Intent intent = new Intent(getActivity(), SendCommentActivity.class);
        intent.putExtra("topicSourceId", sourceId);
        intent.putExtra("topicTitle", topicTitle);
        intent.putExtra("topicUrl", topicUrl);
        intent.putExtra("replyId", comment.comment_id);
        intent.putExtra("nickName", comment.passport.nickname);
        startActivityForResult(intent, SendCommentActivity.requestCode);

    }
    /**
     * 显示评论菜单
     *
     * @param comment 评论
     */
    private void showCommentMenu(final Comment comment) {
        // The dialog shows reply_copy_layout, and initView wires its reply and copy actions. Each
        // action dismisses the dialog after it runs.
        CustomAlertDialog alertDialog = new CustomAlertDialog(getActivity()) {

            @Override
            public void initView(View rootView) {
                TextView replyTv = (TextView) rootView.findViewById(R.id.reply_tv);
                TextView copyTv = (TextView) rootView.findViewById(R.id.copy_tv);

                replyTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UserTeamCommentFragment.this.getActivity(), SendCommentActivity.class);
                        intent.putExtra("topicSourceId", sourceId);
                        intent.putExtra("topicTitle", topicTitle);
                        intent.putExtra("topicUrl", topicUrl);
                        intent.putExtra("replyId", comment.comment_id);
                        intent.putExtra("nickName", comment.passport.nickname);
                        UserTeamCommentFragment.this.startActivityForResult(intent, SendCommentActivity.requestCode);
                        dismiss();
                    }
                });

                copyTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StringUtils.copyText(UserTeamCommentFragment.this.getActivity(), comment.content);
                        dismiss();
                    }
                });
            }
        };
        alertDialog.setLayoutID(R.layout.reply_copy_layout);
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the registration made in initViews.
        EventBus.getDefault().unregister(this);
    }
}
