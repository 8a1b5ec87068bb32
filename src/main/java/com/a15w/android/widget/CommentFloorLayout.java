/*
 * Shows the chain of quoted comments above a reply as numbered floors, one row per comment.
 * setData copies the list in reverse, and initView reuses existing child rows, inflating new ones
 * or hiding spare ones to match the count. When there are more than three floors, the middle ones
 * are folded behind a show-all link. Each row's like button records the like locally in
 * CommentLikeStore, sends a DING action for topicId through the Cyan SDK and plays a +1 animation.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CommentLikeStore;
import unnamed.Logger;

public class CommentFloorLayout extends LinearLayout {

    private Context mContext;
    /**
     * Working copy of the last data passed to setData, in reversed order; child i shows
     * comments.get(i).
     */
    private List<Comment> comments = new ArrayList<Comment>();
    private long topicId;

    public CommentFloorLayout(Context context) {
        this(context, null);
    }

    public CommentFloorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentFloorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        setOrientation(VERTICAL);
    }

    public void setData(List<Comment> data, long topicId) {
        this.topicId = topicId;
        // Null or empty data only hides the layout; old rows and comments are kept.
        if (data != null && data.size() != 0) {
            setVisibility(VISIBLE);
            comments.clear();
            comments.addAll(data);
            Collections.reverse(comments);
            initView();
        } else {
            setVisibility(GONE);
        }

    }

    private void initView() {
        int dataSize = comments.size();
        int viewSize = getChildCount();
        // Example: 2 rows and 5 comments rebind both rows and inflate 3 more. 5 rows and 2
        // comments rebind 2 rows and hide the other 3.
        if (dataSize >= viewSize) {
            for (int i = 0; i < viewSize; i++) {
                View view = getChildAt(i);
                view.setVisibility(VISIBLE);
                setViewData(view, i);
            }
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            for (int i = viewSize; i < dataSize; i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_floor, null);
                setViewData(view, i);
                addView(view, layoutParams);
            }
        } else {
            for (int i = 0; i < dataSize; i++) {
                View view = getChildAt(i);
                view.setVisibility(VISIBLE);
                setViewData(view, i);
            }
            for (int i = dataSize; i < viewSize; i++) {
                View view = getChildAt(i);
                view.setVisibility(GONE);
            }
        }

        // 楼层较多时折叠中间的楼层，点击后全部展开
        if (dataSize > 3) {
            // Example: 6 floors give max 5, so rows 1 to 3 are hidden and row 4 shows the link,
            // leaving rows 0, 4 and 5. With 4 floors, only row 1 is hidden and the link sits on
            // row 2.
            final int max = dataSize - 1;
            for (int i = 1; i < max - 1; i++) {
                View view = getChildAt(i);
                view.setVisibility(GONE);
            }
            View view = getChildAt(max - 1);
            final View all_comment = view.findViewById(R.id.comment_floor_all);
            all_comment.setVisibility(VISIBLE);
            TextView all_comment_tv = (TextView) view.findViewById(R.id.all_comment_tv);
            all_comment_tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    all_comment.setVisibility(GONE);
                    // Expanding shows the hidden rows again. The link stays hidden until the next
                    // bind, where setViewData resets it.
                    for (int i = 1; i < max - 1; i++) {
                        View hiddenView = CommentFloorLayout.this.getChildAt(i);
                        hiddenView.setVisibility(VISIBLE);
                    }
                }
            });
        }
        // dataSize is at least 1 here, because setData calls initView only for non-empty data; the
        // last floor gets no divider.
        getChildAt(dataSize - 1).findViewById(R.id.comment_floor_line).setVisibility(GONE);
    }

    private void setViewData(View itemView, int position) {
        final Comment comment = comments.get(position);
        TextView tv_num = (TextView) itemView.findViewById(R.id.comment_floor_num);
        TextView tv_name = (TextView) itemView.findViewById(R.id.comment_floor_name);
        final TextView add_1 = (TextView) itemView.findViewById(R.id.add_1_tv);
        TextView tv_content = (TextView) itemView.findViewById(R.id.comment_floor_content);
        final TextView tv_zan = (TextView) itemView.findViewById(R.id.comment_floor_zan);
        // Link and divider are reset on every bind, because rows are reused across setData calls.
        itemView.findViewById(R.id.comment_floor_all).setVisibility(GONE);
        itemView.findViewById(R.id.comment_floor_line).setVisibility(VISIBLE);
        if (comment != null) {
            // Numbering starts at 1 with the first entry of the reversed list.
            tv_num.setText(String.valueOf(position + 1));
            tv_name.setText(comment.passport.nickname);
            tv_content.setText(comment.content);
            tv_zan.setText("" + comment.support_count);
            tv_zan.setTextColor(mContext.getResources().getColor(R.color.gray_bbbbbb));
            // A liked comment shows support_count + 1, adding the local like to the count, and
            // gets no click listener.
            if (CommentLikeStore.isLiked(mContext, comment.comment_id)) {
                tv_zan.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zan_red, 0);
                tv_zan.setText(String.valueOf(comment.support_count + 1));
                tv_zan.setOnClickListener(null);
                tv_zan.setTextColor(mContext.getResources().getColor(R.color.yellow_efd200));
            } else {
                tv_zan.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zan_gray, 0);
                tv_zan.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again at click time, so a second tap after a like does not count
                        // twice.
                        if (!CommentLikeStore.isLiked(mContext, comment.comment_id)) {
                            tv_zan.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zan_red, 0);
                            int likes = comment.support_count + 1;
                            tv_zan.setText(String.valueOf(likes));
                            tv_zan.setTextColor(mContext.getResources().getColor(R.color.yellow_efd200));
                            // Marked as liked before the request; a failed request leaves the
                            // local mark and the raised count in place.
                            CommentLikeStore.markLiked(mContext, comment.comment_id);
                            try {
                                CyanSdk.getInstance(mContext).commentAction(topicId, comment.comment_id, CyanSdk.CommentActionType.DING, new CyanRequestListener<CommentActionResp>() {
                                    @Override
                                    public void onRequestSucceeded(CommentActionResp commentActionResp) {
                                        Logger.debug("====点赞成功");
                                    }

                                    @Override
                                    public void onRequestFailed(CyanException e) {

                                    }
                                });
                            } catch (CyanException e) {
                                e.printStackTrace();
                            }
                            add_1(add_1);
                        }
                    }
                });
            }
        }
    }

    private void add_1(final TextView tv) {
        // The +1 view is visible while the animation runs and is set INVISIBLE afterwards, so it
        // keeps its space in the layout.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_userteam_zan);
        tv.startAnimation(animation);
        // The listener is attached right after startAnimation; the animation begins on the next
        // drawn frame, so onAnimationStart still reaches it.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                tv.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv.setVisibility(INVISIBLE);
            }
        });
    }
}
