/*
 * Turns two comment lists into one sectioned list. Position 0 is the hot-section header, then come
 * the hot comments, then the latest-section header, then the latest comments. getView maps each
 * position to createHeaderView or bindCommentView. Comment rows cache their children in a holder
 * tag and reuse convertView unless it is a header row. CommentLikeStore decides how the like
 * counter is drawn: a tap on an unliked comment marks it locally, sends a DING action through
 * CyanSdk and plays a "+1" animation. Reply and row taps go to the listener given via setListener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.widget.CommentFloorLayout;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    Context context;
    /*热门评论*/
    List<Comment> hotComments;
    /*最新评论*/
    List<Comment> latestComments;
    LayoutInflater inflater;
    /**
     * Holds one true flag per row position. The constructors fill it with hot + latest + 2
     * entries, and addComment appends one for each added comment.
     */
    List<Boolean> itemFlags;

    private long topicId;
    private CommentActionListener listener;

    /**
     * When non-empty, the section headers use the 留言 labels instead of the 评论 ones.
     */
    private String tabKey = "";

    /**
     * Null lists are replaced with empty ones so every later size() call works. With 3 hot and 5
     * latest comments, itemFlags gets 3 + 5 + 2 = 10 entries.
     */
    public CommentAdapter(Context mContext, LayoutInflater mInflater, List<Comment> mLatest,
                          List<Comment> mHot, long topic) {
        if (mLatest == null) {
            mLatest = new ArrayList<Comment>();
        }
        if (mHot == null) {
            mHot = new ArrayList<Comment>();
        }
        this.context = mContext;
        this.inflater = mInflater;
        this.hotComments = mHot;
        this.latestComments = mLatest;
        this.topicId = topic;

        itemFlags = new ArrayList<Boolean>();
        for (int j = 0; j < hotComments.size() + latestComments.size() + 2; j++) {
            itemFlags.add(true);
        }
    }

    /**
     * Same setup as the other constructor, plus the tab key that switches the header wording.
     */
    public CommentAdapter(Context mContext, LayoutInflater mInflater, List<Comment> mLatest,
                          List<Comment> mHot, long topic, String tabKey) {
        if (mLatest == null) {
            mLatest = new ArrayList<Comment>();
        }
        if (mHot == null) {
            mHot = new ArrayList<Comment>();
        }
        this.context = mContext;
        this.inflater = mInflater;
        this.hotComments = mHot;
        this.latestComments = mLatest;
        this.topicId = topic;
        this.tabKey = tabKey;

        itemFlags = new ArrayList<Boolean>();
        for (int j = 0; j < hotComments.size() + latestComments.size() + 2; j++) {
            itemFlags.add(true);
        }
    }

    /**
     * Example: 2 hot and 3 latest give 7 rows: header at 0, hot at 1–2, header at 3, latest at
     * 4–6. With 0 hot and 3 latest the count is 5: header at 0, header at 1, latest at 2–4.
     */
    @Override
    public int getCount() {
        /*如果热门评论和最新评论都为空，返回的count值为0
         * 否则返回两者数量之和再加上两个分区标题
         */
        return (hotComments.size() == 0 && latestComments.size() == 0) ? 0 : hotComments.size()
                + latestComments.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so callers must read the comment lists themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = null;
        // Position 0 is always a header, even when there are no hot comments, so the index
        // arithmetic below stays the same in both cases.
        if (position == 0) {
            // With no hot comments the header is still inflated, but its text is GONE, so the slot
            // takes a row without a title.
            if (hotComments.size() == 0) {
                ViewGroup top = (ViewGroup) inflater.inflate(R.layout.item_comment_head, null);
                TextView top1Txt = (TextView) top.findViewById(R.id.item_head_tv);
                top1Txt.setVisibility(View.GONE);
                row = top;
            } else {
                if (StringUtils.isNotEmpty(tabKey)) {
                    row = createHeaderView("热门留言", parent);
                } else {
                    row = createHeaderView("热门评论", parent);
                }

            }
        } else if (position == hotComments.size() + 1) {
            // Position hot + 1 is always the latest-section header, e.g. position 3 when there are
            // 2 hot comments.
            if (StringUtils.isNotEmpty(tabKey)) {
                row = createHeaderView("最新留言", parent);
            } else {
                row = createHeaderView("最新评论", parent);
            }

        } else if (position <= hotComments.size()) {
            // Positions 1 to hot map to hot index position − 1, e.g. position 1 is hotComments[0].
            row = bindCommentView(hotComments.get(position - 1), parent, position, convertView);
        } else if (position > hotComments.size() + 1) {
            // Skips the hot rows and both headers. With 2 hot comments, position 4 gives index 4 −
            // 2 − 2 = 0.
            int index = position - hotComments.size() - 2;
            row = bindCommentView(latestComments.get(index), parent, position, convertView);
        }

        return row;
    }

    /**
     * Caches the children of item_comment_layout and is stored as that row's tag, so recycled rows
     * skip findViewById.
     */
    class CommentViewHolder {
        public ImageView headImage;
        public TextView nameText;
        public TextView timeText;
        public TextView contentText;
        public TextView zanText;
        public CommentFloorLayout floorView;
        public TextView add1Text;
        private LinearLayout commentLayout;
        private ImageView replyImage;

    }

    //创建带标题文字的分区view
    private View createHeaderView(String txt, ViewGroup parent) {
        // Header rows are always freshly inflated without a parent and are never recycled.
        ViewGroup top = (ViewGroup) inflater.inflate(R.layout.item_comment_head, null);
        TextView top1Txt = (TextView) top.findViewById(R.id.item_head_tv);
        top1Txt.setText(txt);
        // Keeps the header text from taking focus away from the list.
        top1Txt.setFocusable(false);
        return top;
    }

    private View bindCommentView(final Comment comment, ViewGroup parent, final int pos,
                                 View convertView) {

        CommentViewHolder holder = null;
        // A recycled header row cannot hold a comment holder, so a fresh comment layout is
        // inflated in that case as well.
        if (convertView == null || isHeaderView(convertView)) {

            holder = new CommentViewHolder();

            convertView = inflater.inflate(R.layout.item_comment_layout, null);
            holder.headImage = (ImageView) convertView.findViewById(R.id.item_comment_head);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_comment_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_comment_time);
            holder.contentText = (TextView) convertView.findViewById(R.id.item_comment_content);
            holder.zanText = (TextView) convertView.findViewById(R.id.item_comment_zan);
            holder.floorView = (CommentFloorLayout) convertView.findViewById(R.id.item_comment_floor);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.item_comment_layout);
            holder.add1Text = (TextView) convertView.findViewById(R.id.add_1_tv);
            holder.replyImage = (ImageView) convertView.findViewById(R.id.item_comment_reply);
            convertView.setTag(holder);
        } else {
            if (convertView != null && isHeaderView(convertView)) {
                holder = null;
            } else {
                // Reaching here means convertView is a comment row, so its tag is the holder set
                // when it was inflated.
                holder = (CommentViewHolder) convertView.getTag();
            }
        }

        ImageLoader.loadImageWithDimenRes(null, holder.headImage,
                comment.passport.img_url,
                R.dimen.comment_head_width, R.dimen.comment_head_width, true,
                R.drawable.me__image_head, R.drawable.me__image_head);
        holder.nameText.setText(comment.passport.nickname);
        holder.timeText.setText(TimeFormatter.formatRelativeMillis(comment.create_time));
        holder.contentText.setText(comment.content);
        // The reply floor is hidden for a null or empty reply list. Otherwise it gets the replies
        // together with the topic id.
        if ((comment.comments == null)
                || (comment.comments != null && comment.comments.size() == 0)) {
            holder.commentLayout.setVisibility(View.GONE);
        } else {
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.floorView.setData(comment.comments, topicId);
        }
        // Count and colour are reset on each bind because a recycled row may still carry the liked
        // styling of another comment.
        holder.zanText.setText(String.valueOf(comment.support_count));
        holder.zanText.setTextColor(context.getResources().getColor(R.color.gray_bbbbbb));
        // A liked comment shows support_count + 1, e.g. 12 becomes 13, and its click handler is
        // removed so a reused row cannot fire a stale listener.
        if (CommentLikeStore.isLiked(context, comment.comment_id)) {
            holder.zanText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zan_red, 0);
            int count = comment.support_count + 1;
            holder.zanText.setText(String.valueOf(count));
            holder.zanText.setTextColor(context.getResources().getColor(R.color.yellow_efd200));
            holder.zanText.setOnClickListener(null);
        } else {
            holder.zanText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zan_gray, 0);
            holder.zanText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checked again at tap time because the listener stays attached until the row
                    // is rebound. Without this, a second tap would count twice.
                    if (!CommentLikeStore.isLiked(context, comment.comment_id)) {
                        TextView t = (TextView) v;
                        t.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zan_red, 0);
                        int count = comment.support_count + 1;
                        t.setText(String.valueOf(count));
                        t.setTextColor(context.getResources().getColor(R.color.yellow_efd200));

                        // The local mark is stored before the request is sent, and binding adds
                        // the one. Neither success nor failure of the request changes it.
                        CommentLikeStore.markLiked(context, comment.comment_id);

                        try {
                            // Sends a DING action for this comment under the topic. Both callbacks
                            // do nothing, and a CyanException is only printed.
                            CyanSdk.getInstance(context).commentAction(topicId,
                                    comment.comment_id, CyanSdk.CommentActionType.DING,
                                    new CyanRequestListener<CommentActionResp>() {

                                        @Override
                                        public void onRequestSucceeded(CommentActionResp result) {
                                            onDingResult(result);
                                        }

                                        public void onDingResult(CommentActionResp result) {
                                        }

                                        @Override
                                        public void onRequestFailed(CyanException exception) {

                                        }
                                    });
                        } catch (CyanException e) {
                            e.printStackTrace();
                        }

                        // Runs whether or not the request was sent. The "+1" view is looked up in
                        // the tapped counter's parent.
                        playZanAnimation((ViewGroup) v.getParent());
                    }
                }
            });
        }

        holder.replyImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplyClicked(comment);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentClicked(comment);
                }
            }
        });

        return convertView;
    }

    private void playZanAnimation(ViewGroup viewGroup) {
        // The add_1_tv view must be a sibling of the like counter, inside the parent that is
        // passed in.
        final TextView textView = (TextView) viewGroup.findViewById(R.id.add_1_tv);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_userteam_zan);
        textView.startAnimation(animation);

        // The "+1" text shows only while the animation runs. At the end it becomes INVISIBLE, so
        // it keeps its layout space without showing.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.setVisibility(View.INVISIBLE);

            }
        });
    }

    /**
     * Header rows are recognised by containing item_head_tv; comment rows lack that id.
     */
    private boolean isHeaderView(View convert) {
        TextView v = (TextView) convert.findViewById(R.id.item_head_tv);
        return v == null ? false : true;
    }

    /**
     * Flag 0 appends to the end of the latest list, and any other flag puts the comment first.
     * Latest [a, b] plus c with flag 1 gives [c, a, b], shown at position hot + 2. The caller must
     * refresh the list afterwards.
     */
    public void addComment(Comment comment, int flag) {
    	if (flag == 0) {
    		latestComments.add(comment);
		} else {
			latestComments.add(0, comment);
		}
        itemFlags.add(true);
    }

    /**
     * Both callbacks receive the comment bound to the tapped row.
     */
    public interface CommentActionListener {
        public void onCommentClicked(Comment comment);

        public void onReplyClicked(Comment comment);
    }

    /**
     * The listener is read at tap time, so it may be set after rows are bound. While it is null,
     * taps are ignored.
     */
    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }
}
