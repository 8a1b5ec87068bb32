/*
 * Feeds a sticky-header list of topic items and maps each item's styleType to one of five row
 * layouts: small image, big image, three images, a score slider, or a two-option vote. getView
 * inflates a layout and caches its views in an ItemViewHolder the first time, then rebinds every
 * shown field on each call because rows are recycled across items. Scoring and voting rows keep
 * state in two places: the item bean's progress value, and IdCache entries keyed by dataId, which
 * decide whether the submit layout or the result layout shows. submitScore and submitVote switch
 * the row to its result layout and post the choice on a background thread. They are reached from a
 * touch listener or a click listener, depending on the device model string.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.RequestScoreBean;
import com.a15w.android.bean.RequestVoteBean;
import com.a15w.android.bean.ScoreVoteBean;
import com.a15w.android.bean.SpecialTopicListBean;
import com.a15w.android.main.MainActivity;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.NumberSeekBar;
import com.a15w.android.widget.SeekBarViewPager;
import com.a15w.android.widget.TopShareDialog;
import com.a15w.android.widget.VoteShareDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 精选专题adapter
 */

public class SpecialTopicAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Row view types returned by getItemViewType; they must lie in 0..getViewTypeCount()-1 so
     * ListView can recycle rows per type. The returned values are 0, 1, 2, 4 and 5.
     */
    public static final int TYPE_SMALL_IMAGE = 0;          //小图
    public static final int TYPE_BIG_IMAGE = 1;            //大图
    public static final int TYPE_THREE_IMAGE = 2;          //三图
    public static final int TYPE_UNUSED_3 = 3;
    public static final int TYPE_MARK_SCORE = 4;           //打分
    public static final int TYPE_VOTE = 5;                 //投票
    public static final int TYPE_UNUSED_6 = 6;
    /**
     * Backing list, stored as passed in by the caller; each position from the list widget indexes
     * straight into it in getView, getHeaderView and getHeaderId.
     */
    private List<SpecialTopicListBean.ListBean> items;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Header labels; only the array's length is read, in getHeaderView, so its contents never
     * reach the screen.
     */
    private String[] tags = new String[0];
    private String lastAuthor;
    private String lastComment;
    private String lastTitle;
    /**
     * Holds the thumbnail address most recently handed to the image loader; every small- or
     * big-image bind overwrites it, so it carries no per-row meaning after the call.
     */
    private String imageUrl;

    /**
     * Keeps the activity for resources, dialogs, IdCache and login lookups, and builds the
     * inflater from it once rather than on every getView call.
     */
    public SpecialTopicAdapter(Activity activity, String[] tags, List<SpecialTopicListBean.ListBean> items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.tags = tags;
        this.items = items;
    }

    @Override
    public int getCount() {
        // One list row per item; header rows come from getHeaderView and are not counted here.
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        // Six type slots cover the values 0 through 5. TYPE_VOTE is 5, the highest value
        // getItemViewType returns, so a lower count would give ListView a type outside its
        // recycler range.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, with no bounds check beyond what List.get does.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's styleType is a server value, not a view type. For example, styleType 6
        // becomes TYPE_VOTE (5), styleType 5 becomes TYPE_MARK_SCORE (4), and styleTypes 0, 1 and
        // 4 share the small-image layout.
        int styleType = items.get(position).getStyleType();
        if (styleType == 0 || styleType == 1 || styleType == 4) {
            return TYPE_SMALL_IMAGE;
        } else if (styleType == 2) {
            return TYPE_BIG_IMAGE;
        } else if (styleType == 5) {
            return TYPE_MARK_SCORE;
        } else if (styleType == 6) {
            return TYPE_VOTE;
        } else if (styleType == 3) {
            return TYPE_THREE_IMAGE;
        }
        // Any other styleType is shown as a small image.
        return TYPE_SMALL_IMAGE;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder comes either from a fresh inflation or from the recycled view's tag; either
        // way it matches the row type, because ListView only passes back a convertView of the same
        // view type.
        ItemViewHolder holder;
        int type = getItemViewType(position);
        // First phase: build the layout and look up its views once. The second phase below rebinds
        // data on every call.
        if (convertView == null) {
            // This holder is replaced by a new one inside each case; only the fields of the chosen
            // layout get set, and the rest stay null.
            holder = new ItemViewHolder();
            switch (type) {
                case TYPE_SMALL_IMAGE:
                    // Inflated with no parent, so the root view's own layout params from the XML
                    // are not applied against the list.
                    convertView = inflater.inflate(R.layout.fragment_headerlines_one_small_image_item_new, null);
                    holder = new ItemViewHolder();
                    holder.title = (TextView) convertView.findViewById(R.id.tv_headerlines_title);
                    holder.content = (TextView) convertView.findViewById(R.id.tv_headerlines_content);
                    // Small-image rows use smallComments and smallToTop; other layouts have their
                    // own comment and top-marker fields, so bind code must use the field that
                    // matches the type.
                    holder.smallComments = (TextView) convertView.findViewById(R.id.tv_comment);
                    holder.commentIcon = (ImageView) convertView.findViewById(R.id.iv_comment);
                    holder.deliveryTime = (TextView) convertView.findViewById(R.id.tv_delivery_time);
                    holder.tagLabel = (TextView) convertView.findViewById(R.id.tv_label);
                    holder.videoTime = (TextView) convertView.findViewById(R.id.tv_video_time);
                    holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_left_image);
                    holder.smallToTop = (TextView) convertView.findViewById(R.id.tv_toTop);
                    // The holder rides on the view's tag, so a recycled convertView gives back the
                    // same references without repeating findViewById.
                    convertView.setTag(holder);
                    break;
                case TYPE_BIG_IMAGE:
                    // Big-image rows use bigTitle and bigContent rather than title and content,
                    // plus an author name, an avatar and their own time view.
                    convertView = inflater.inflate(R.layout.fragment_headerlines_big_image_item_new, null);
                    holder = new ItemViewHolder();
                    holder.bigTitle = (TextView) convertView.findViewById(R.id.tv_headerlines_big_image_title);
                    holder.bigContent = (TextView) convertView.findViewById(R.id.tv_headerlines_big_image_content);
                    holder.bigImage = (ImageView) convertView.findViewById(R.id.iv_headerlines_big_image_image);
                    holder.author = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.bigComments = (TextView) convertView.findViewById(R.id.tv_big_image_commont);
                    holder.commentIcon = (ImageView) convertView.findViewById(R.id.iv_comment);
                    holder.tagLabel = (TextView) convertView.findViewById(R.id.tv_label);
                    holder.avatarImage = (ImageView) convertView.findViewById(R.id.icon);
                    holder.bigTime = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.bigToTop = (TextView) convertView.findViewById(R.id.tv_big_image_toTop);
                    convertView.setTag(holder);
                    break;
                case TYPE_THREE_IMAGE:
                    //三图
                    convertView = inflater.inflate(R.layout.fragment_headerlines_three_small_image_item_new, null);
                    holder = new ItemViewHolder();
                    holder.title = (TextView) convertView.findViewById(R.id.tv_headerlines_title);
                    holder.threePicComments = (TextView) convertView.findViewById(R.id.tv_three_pic_comments);
                    holder.commentIcon = (ImageView) convertView.findViewById(R.id.iv_comment);
                    holder.deliveryTime = (TextView) convertView.findViewById(R.id.tv_delivery_time);
                    holder.tagLabel = (TextView) convertView.findViewById(R.id.tv_label);
                    holder.threePicOne = (ImageView) convertView.findViewById(R.id.three_small_pic_item_one);
                    holder.threePicTwo = (ImageView) convertView.findViewById(R.id.three_small_pic_item_two);
                    holder.threePicThree = (ImageView) convertView.findViewById(R.id.three_small_pic_item_three);
                    holder.imageCount = (TextView) convertView.findViewById(R.id.tv_image_count);
                    holder.listToTop = (TextView) convertView.findViewById(R.id.tv_list_image_toTop);
                    convertView.setTag(holder);
                    break;
                case TYPE_MARK_SCORE:
                    // The score layout has a seek bar the user drags (markScoreSeekBar) and a
                    // read-only result bar (scoreSeekBar), inside the commit and average layouts
                    // that swap on submit.
                    convertView = inflater.inflate(R.layout.item_news_mark_score, null);
                    holder = new ItemViewHolder();
                    // imgLayout wraps the thumbnail and is hidden when the item has no thumbnail.
                    holder.imgLayout = convertView.findViewById(R.id.img_layout);
                    holder.title = (TextView) convertView.findViewById(R.id.mark_score_title);
                    holder.avatarImage = (ImageView) convertView.findViewById(R.id.mark_score_img);
                    holder.markScoreImage = (ImageView) convertView.findViewById(R.id.image_mark_score);
                    holder.textMarkScore = (ImageView) convertView.findViewById(R.id.text_mark_score);
                    holder.commitLayout = convertView.findViewById(R.id.commit_score_layout);
                    holder.averageLayout = convertView.findViewById(R.id.average_score_layout);
                    holder.scoreShare = (ImageView) convertView.findViewById(R.id.score_share);
                    holder.markScoreSeekBar = (NumberSeekBar) convertView.findViewById(R.id.mark_score_seekBar);
                    holder.scoreSeekBar = (NumberSeekBar) convertView.findViewById(R.id.score_seekBar);
                    holder.commitScoreText = (TextView) convertView.findViewById(R.id.tv_commit_score);
                    holder.averageScoreText = (TextView) convertView.findViewById(R.id.tv_average_score);

                    convertView.setTag(holder);
                    break;
                case TYPE_VOTE:
                    // The vote layout reuses the score row's view ids for title, image, share and
                    // the commit/average containers, then adds two option buttons, two bars and
                    // their percentage texts.
                    convertView = inflater.inflate(R.layout.item_news_vote, null);
                    holder = new ItemViewHolder();
                    holder.imgLayout = convertView.findViewById(R.id.img_layout);
                    holder.title = (TextView) convertView.findViewById(R.id.mark_score_title);
                    holder.avatarImage = (ImageView) convertView.findViewById(R.id.mark_score_img);
                    holder.markScoreImage = (ImageView) convertView.findViewById(R.id.image_mark_score);
                    holder.textMarkScore = (ImageView) convertView.findViewById(R.id.text_mark_score);
                    holder.commitLayout = convertView.findViewById(R.id.commit_score_layout);
                    holder.averageLayout = convertView.findViewById(R.id.average_score_layout);
                    holder.scoreShare = (ImageView) convertView.findViewById(R.id.score_share);
                    holder.voteLeft = (TextView) convertView.findViewById(R.id.vote_left);
                    // The rate bars are plain Views; their width is set directly through
                    // LinearLayout params to draw the ratios.
                    holder.voteRateLeft = convertView.findViewById(R.id.vote_rate_left);
                    holder.voteRateLeftText = (TextView) convertView.findViewById(R.id.tv_vote_rate_left);
                    holder.leftName = (TextView) convertView.findViewById(R.id.left_name);
                    holder.voteRight = (TextView) convertView.findViewById(R.id.vote_right);
                    holder.voteRateRight = convertView.findViewById(R.id.vote_rate_right);
                    holder.voteRateRightText = (TextView) convertView.findViewById(R.id.tv_vote_rate_right);
                    holder.rightName = (TextView) convertView.findViewById(R.id.right_name);

                    convertView.setTag(holder);
                    break;
            }
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Second phase: a null bean skips all binding and returns the view unchanged, including
        // any click listener left from its earlier item.
        final SpecialTopicListBean.ListBean item = items.get(position);
        if (item != null) {
            switch (type) {
                case TYPE_SMALL_IMAGE:
                    if (items.size() > 0) {
                        // The duration label shows only for styleType 1 with a non-empty time;
                        // every other small-image row hides it, so a recycled row never keeps a
                        // stale duration.
                        if (item.getStyleType() == 1) {
                            if (!TextUtils.isEmpty(item.getTime())) {
                                holder.videoTime.setVisibility(View.VISIBLE);
                                holder.videoTime.setText(item.getTime());
                            }else{
                                holder.videoTime.setVisibility(View.GONE);
                            }
                        }else{
                            holder.videoTime.setVisibility(View.GONE);
                        }
                        // Empty fields are set to "" rather than skipped, because the recycled
                        // view would otherwise still show the previous item's text.
                        if (!TextUtils.isEmpty(item.getTitle())) {
                            holder.title.setText(item.getTitle());
                        } else {
                            holder.title.setText("");
                        }
                        if (!TextUtils.isEmpty(item.getExcerpt())) {
                            holder.content.setText(item.getExcerpt());
                        } else {
                            holder.content.setText("");
                        }
                        // The comment icon and count appear or hide together; an empty comments
                        // string hides both.
                        if (!TextUtils.isEmpty(item.getComments())) {
                            holder.commentIcon.setVisibility(View.VISIBLE);
                            holder.smallComments.setVisibility(View.VISIBLE);
                            holder.smallComments.setText(item.getComments());
                        } else {
                            holder.commentIcon.setVisibility(View.GONE);
                            holder.smallComments.setVisibility(View.GONE);
                        }
                        // An empty tag name hides the label entirely instead of showing a blank
                        // badge.
                        if (!TextUtils.isEmpty(item.getTagName())) {
                            holder.tagLabel.setVisibility(View.VISIBLE);
                            holder.tagLabel.setText(item.getTagName());
                        } else {
                            holder.tagLabel.setVisibility(View.GONE);
                        }
                        // The top marker is hidden on every small-image row this adapter binds.
                        holder.smallToTop.setVisibility(View.GONE);
                        // updateTime is passed to a relative-time formatter; the name of the
                        // method implies a value in seconds.
                        holder.deliveryTime.setText(TimeFormatter.formatRelativeSeconds(item.getUpdateTime()));

                        // A non-empty thumbnail is loaded into the left image with the default
                        // single-image drawable as both placeholder and error image.
                        if (items != null && null != items.get(position)
                                && !TextUtils.isEmpty(items.get(position).getThumbnail())) {
                            imageUrl = items.get(position).getThumbnail().toString();
                            PicassoImageLoader.loadSimple(holder.leftImage, imageUrl,
                                    R.drawable.list_single_icon_default,
                                    R.drawable.list_single_icon_default);
                        }else{
                            // With no thumbnail, a fixed address is loaded with the same
                            // placeholder and error drawable, so the recycled ImageView gets a new
                            // request instead of keeping the previous row's picture.
                            imageUrl = "www.baidu.com";
                            PicassoImageLoader.loadSimple(holder.leftImage, imageUrl,
                                    R.drawable.list_single_icon_default,
                                    R.drawable.list_single_icon_default);
                        }
                    }
                    break;
                case TYPE_BIG_IMAGE:
                    if (items.size() > 0) {
                        // Same clear-on-empty rule as the small layout, applied to the big-layout
                        // title, excerpt and author views.
                        if (!TextUtils.isEmpty(item.getTitle())) {
                            holder.bigTitle.setText(item.getTitle());
                        } else {
                            holder.bigTitle.setText("");
                        }
                        if (!TextUtils.isEmpty(item.getExcerpt())) {
                            holder.bigContent.setText(item.getExcerpt());
                        } else {
                            holder.bigContent.setText("");
                        }
                        if (!TextUtils.isEmpty(item.getAuthor())) {
                            holder.author.setText(item.getAuthor());
                        } else {
                            holder.author.setText("");
                        }
                        if (!TextUtils.isEmpty(item.getComments())) {
                            holder.commentIcon.setVisibility(View.VISIBLE);
                            holder.bigComments.setVisibility(View.VISIBLE);
                            holder.bigComments.setText(item.getComments());
                        } else {
                            holder.commentIcon.setVisibility(View.GONE);
                            holder.bigComments.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(item.getTagName())) {
                            holder.tagLabel.setVisibility(View.VISIBLE);
                            holder.tagLabel.setText(item.getTagName());
                        } else {
                            holder.tagLabel.setVisibility(View.GONE);
                        }
                        // The big layout shows the relative update time in its own time view,
                        // bigTime.
                        holder.bigTime.setText(TimeFormatter.formatRelativeSeconds(item.getUpdateTime()));
                        // Same rule as the small layout: an empty thumbnail still triggers a load
                        // of the fixed address, here with the big-image default drawable.
                        if (TextUtils.isEmpty(item.getThumbnail())) {
                            imageUrl = "www.baidu.com";
                            PicassoImageLoader.loadSimple(holder.bigImage, imageUrl,
                                    R.drawable.list_single_big_icon,
                                    R.drawable.list_single_big_icon);
                        } else {
                            imageUrl = items.get(position).getThumbnail().toString();
                            PicassoImageLoader.loadSimple(holder.bigImage, imageUrl,
                                    R.drawable.list_single_big_icon,
                                    R.drawable.list_single_big_icon);
                        }
                        // The avatar loads through a sizing helper with the dimension resource for
                        // the big-image corner icon; without an avatar, the square default image
                        // is set directly.
                        if (!TextUtils.isEmpty(item.getAvatar())) {
                            PicassoImageLoader.loadImageWithDimenRes("", holder.avatarImage, item.getAvatar().toString(), R.dimen.big_pic_left_bottom_icon,
                                    R.dimen.big_pic_left_bottom_icon, true, R.drawable.squre_circle_default,
                                    R.drawable.squre_circle_default);
                        } else {
                            holder.avatarImage.setImageResource(R.drawable.squre_circle_default);
                        }
                        holder.bigToTop.setVisibility(View.GONE);
                    }
                    break;
                case TYPE_THREE_IMAGE:
                    if (items.size() > 0) {
                        // Three-image rows bind title, comments, tag and time like the other list
                        // layouts, but have no excerpt.
                        if (!TextUtils.isEmpty(item.getTitle())) {
                            holder.title.setText(item.getTitle());
                        } else {
                            holder.title.setText("");
                        }
                        if (!TextUtils.isEmpty(item.getComments())) {
                            holder.commentIcon.setVisibility(View.VISIBLE);
                            holder.threePicComments.setVisibility(View.VISIBLE);
                            holder.threePicComments.setText(item.getComments());
                        } else {
                            holder.commentIcon.setVisibility(View.GONE);
                            holder.threePicComments.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(item.getTagName())) {
                            holder.tagLabel.setVisibility(View.VISIBLE);
                            holder.tagLabel.setText(item.getTagName());
                        } else {
                            holder.tagLabel.setVisibility(View.GONE);
                        }
                        holder.deliveryTime.setText(TimeFormatter.formatRelativeSeconds(item.getUpdateTime()));

                        // A null list is treated as empty. Each slot takes the image at its
                        // index, and missing or empty entries get the fixed address with the
                        // default drawable.
                        List<String> images = item.getImages();
                        // After this line images is never null, so the four size checks below
                        // cover every case: 0, 1, 2, and 3 or more, of which only the first three
                        // entries are used.
                        if (images == null) images = new ArrayList<>();
                        if (images != null) {
                            if (images.size() == 0) {
                                Picasso.with(activity).load("www.baidu.com")
                                        .placeholder(R.drawable.list_three_icon_default)
                                        .error(R.drawable.list_three_icon_default).into(holder.threePicOne);

                                Picasso.with(activity).load("www.baidu.com")
                                        .placeholder(R.drawable.list_three_icon_default)
                                        .error(R.drawable.list_three_icon_default).into(holder.threePicTwo);

                                Picasso.with(activity).load("www.baidu.com")
                                        .placeholder(R.drawable.list_three_icon_default)
                                        .error(R.drawable.list_three_icon_default).into(holder.threePicThree);
                            }
                            if (images.size() == 1) {
                                // For a one-image list, slot one takes the image and slots two and
                                // three take the fixed address; an empty string in an entry also
                                // falls back to the fixed address.
                                Picasso.with(activity).load(TextUtils.isEmpty(images.get(0)) ? "www.baidu.com" : images.get(0))
                                        .placeholder(R.drawable.list_three_icon_default)
                                        .error(R.drawable.list_three_icon_default).into(holder.threePicOne);

                                Picasso.with(activity).load("www.baidu.com")
                                        .placeholder(R.drawable.list_three_icon_default)
                                        .error(R.drawable.list_three_icon_default).into(holder.threePicTwo);

                                Picasso.with(activity).load("www.baidu.com")
                                        .placeholder(R.drawable.list_three_icon_default)
                                        .error(R.drawable.list_three_icon_default).into(holder.threePicThree);
                            }
                            if (images.size() == 2) {
                                Picasso.with(activity).load(TextUtils.isEmpty(images.get(0)) ? "www.baidu.com" : images.get(0))
                                        .placeholder(R.drawable.list_three_icon_default)
                                        .error(R.drawable.list_three_icon_default).into(holder.threePicOne);

                                Picasso.with(activity).load(TextUtils.isEmpty(images.get(1)) ? "www.baidu.com" : images.get(1))
                                        .placeholder(R.drawable.list_three_icon_default)
                                        .error(R.drawable.list_three_icon_default).into(holder.threePicTwo);

                                Picasso.with(activity).load("www.baidu.com")
                                        .placeholder(R.drawable.list_three_icon_default)
                                        .error(R.drawable.list_three_icon_default).into(holder.threePicThree);
                            }
                            // Entries past index 2 are ignored; for example, a list of five images
                            // fills the three slots from indexes 0, 1 and 2.
                            if (images.size() >= 3) {
                                Picasso.with(activity).load(TextUtils.isEmpty(images.get(0)) ? "www.baidu.com" : images.get(0))
                                        .placeholder(R.drawable.list_three_icon_default)
                                        .error(R.drawable.list_three_icon_default).into(holder.threePicOne);

                                Picasso.with(activity).load(TextUtils.isEmpty(images.get(1)) ? "www.baidu.com" : images.get(1))
                                        .placeholder(R.drawable.list_three_icon_default)
                                        .error(R.drawable.list_three_icon_default).into(holder.threePicTwo);

                                Picasso.with(activity).load(TextUtils.isEmpty(images.get(2)) ? "www.baidu.com" : images.get(2))
                                        .placeholder(R.drawable.list_three_icon_default)
                                        .error(R.drawable.list_three_icon_default).into(holder.threePicThree);
                            }
                        }
                        // The count string gets a unit suffix: imgCount "5" shows as "5张"; an
                        // empty count clears the label.
                        if (!TextUtils.isEmpty(item.getImgCount())) {
                            holder.imageCount.setText(item.getImgCount() + "张");
                        } else {
                            holder.imageCount.setText("");
                        }
                        // The top marker is hidden on every three-image row.
                        holder.listToTop.setVisibility(View.GONE);
                    }
                    break;
                case TYPE_MARK_SCORE:
                    if (items.size() > 0) {
                        // With a thumbnail, the image area shows and the title is capped at 2
                        // lines. Without one, the text marker replaces it and the title gets 3
                        // lines.
                        if (StringUtils.isNotEmpty(item.getThumbnail())) {
                            holder.imgLayout.setVisibility(View.VISIBLE);
                            holder.textMarkScore.setVisibility(View.GONE);
                            holder.title.setMaxLines(2);
                            // isgif 1 selects the original-size loader; any other value uses the
                            // cached loader. Both use the single-image default drawable.
                            if (item.getIsgif()==1) {
                                ImageLoader.loadImageOriginal(holder.avatarImage, item.getThumbnail(),
                                        R.drawable.list_single_icon_default, R.drawable.list_single_icon_default);
                            } else {
                                ImageLoader.loadImageCached(holder.avatarImage, item.getThumbnail(),
                                        R.drawable.list_single_icon_default,
                                        R.drawable.list_single_icon_default);
                            }
                        } else {
                            holder.imgLayout.setVisibility(View.GONE);
                            holder.textMarkScore.setVisibility(View.VISIBLE);
                            holder.title.setMaxLines(3);
                        }

                        if (StringUtils.isNotEmpty(item.getTitle())) {
                            holder.title.setText(item.getTitle());
                        } else {
                            holder.title.setText("");
                        }
                        // The commit button is reset to its grey, inactive look on every bind,
                        // because ProgressListener may have turned it yellow for the item this
                        // view showed before.
                        holder.commitScoreText.setTextColor(activity.getResources().getColor(R.color.white_ffffff));
                        holder.commitScoreText.setBackgroundResource(R.drawable.shape_commit_gray);
                        holder.scoreSeekBar.notTouch();
                        // The read-only result bar shows the score saved for this dataId in
                        // IdCache, which submitScore writes.
                        int scoreValue = IdCache.getMarkValue(activity, item.getDataId());
                        holder.scoreSeekBar.setProgress(scoreValue);
                        // A new ProgressListener is bound to this item on every call, so dragging
                        // updates the current bean and not the one the recycled view used to show.
                        holder.markScoreSeekBar.setOnProgressChangedListener(
                                new ProgressListener(holder.commitScoreText, item));
                        // A negative progress is the reset state that ProgressListener.reset
                        // writes (-1); otherwise the drag value saved on the bean is restored. For
                        // example, a user who drags to 7 and scrolls away sees 7 again when the
                        // row comes back.
                        if (item.getProgress() >= 0) {
                            holder.markScoreSeekBar.setProgress(item.getProgress());
                        } else {
                            holder.markScoreSeekBar.setProgress(0);
                            holder.markScoreSeekBar.reset();
                        }
                        // The average is appended after the fixed label as it comes from the bean.
                        holder.averageScoreText.setText("平均得分" + item.getAvg());

                        holder.scoreShare.setOnClickListener(new View.OnClickListener() {
                            //评分item 分享 Dialog
                            @Override
                            public void onClick(View v) {
                                // For GIF items, sharing sends only title, excerpt, link and
                                // thumbnail to TopShareDialog. Other items get a ScoreVoteBean
                                // that also carries the average and a score.
                                if (item.getIsgif()==1) {
                                    TopShareDialog dialog = new TopShareDialog(activity);
                                    dialog.setData(item.getTitle(), item.getExcerpt(), item.getShareUrl(),item.getThumbnail());
                                    dialog.show();
                                } else {
                                    ScoreVoteBean shareBean = new ScoreVoteBean();
                                    shareBean.setTitle(item.getTitle());
                                    shareBean.setExcerpt(item.getExcerpt());
                                    shareBean.setThumbnail(item.getThumbnail());
                                    shareBean.setShareUrl(item.getShareUrl());
                                    shareBean.setIsGif(item.getIsgif());
                                    shareBean.setAverage(item.getAvg());
                                    // Progress -1 means no drag is pending, so the shared score
                                    // falls back to the value saved in IdCache for this dataId.
                                    if(item.getProgress()==-1){
                                        shareBean.setProgress(IdCache.getMarkValue(activity,item.getDataId()));
                                    }else{
                                        shareBean.setProgress(item.getProgress());
                                    }

                                    VoteShareDialog dialog = new VoteShareDialog(activity);
                                    // The second argument is true for scoring rows and false for
                                    // voting rows.
                                    dialog.setData(shareBean, true);
                                    dialog.show();
                                }
                            }
                        });

                        //控制是否显示平均得分
                        if (IdCache.containsScoreId(activity, item.getDataId())) {
                            // A dataId already in IdCache's score set means the user has scored
                            // it, so the average layout replaces the commit layout.
                            holder.averageLayout.setVisibility(View.VISIBLE);
                            holder.commitLayout.setVisibility(View.GONE);
                        } else {
                            holder.averageLayout.setVisibility(View.GONE);
                            holder.commitLayout.setVisibility(View.VISIBLE);

                        }
                        // Both a touch and a click listener are installed on the commit button.
                        // Their model-string tests are complements, so for a given device only one
                        // of them calls submitScore.
                        holder.commitScoreText.setOnTouchListener(new ScoreTouchListener(holder.commitLayout,
                                holder.averageLayout, item, holder.markScoreSeekBar, holder.scoreSeekBar));
                        holder.commitScoreText.setOnClickListener(new ScoreClickListener(holder.commitLayout,
                                holder.averageLayout, item, holder.markScoreSeekBar, holder.scoreSeekBar));
                    }
                    break;
                case TYPE_VOTE:
                    if (items.size() > 0) {
                        // Vote rows follow the same thumbnail, GIF and title-line rules as scoring
                        // rows.
                        if (StringUtils.isNotEmpty(item.getThumbnail())) {
                            holder.imgLayout.setVisibility(View.VISIBLE);
                            holder.textMarkScore.setVisibility(View.GONE);
                            holder.title.setMaxLines(2);
                            if (item.getIsgif()==1) {
                                ImageLoader.loadImageOriginal(holder.avatarImage, item.getThumbnail(),
                                        R.drawable.list_single_icon_default, R.drawable.list_single_icon_default);
                            } else {
                                ImageLoader.loadImageCached(holder.avatarImage, item.getThumbnail(),
                                        R.drawable.list_single_icon_default,
                                        R.drawable.list_single_icon_default);
                            }
                        } else {
                            holder.imgLayout.setVisibility(View.GONE);
                            holder.textMarkScore.setVisibility(View.VISIBLE);
                            holder.title.setMaxLines(3);
                        }

                        if (StringUtils.isNotEmpty(item.getTitle())) {
                            holder.title.setText(item.getTitle());
                        } else {
                            holder.title.setText("");
                        }

                        //控制是否显示平均得分
                        if (IdCache.containsVoteId(activity, item.getDataId())) {
                            // A dataId already in IdCache's vote set means the user has voted on
                            // it, so the result bars replace the vote buttons.
                            holder.averageLayout.setVisibility(View.VISIBLE);
                            holder.commitLayout.setVisibility(View.GONE);
                        } else {
                            holder.averageLayout.setVisibility(View.GONE);
                            holder.commitLayout.setVisibility(View.VISIBLE);

                        }

                        // Click listeners are cleared first, so a recycled row with fewer than two
                        // options does not keep the previous item's vote or share buttons live.
                        holder.voteLeft.setOnClickListener(null);
                        holder.voteRight.setOnClickListener(null);
                        holder.scoreShare.setOnClickListener(null);


                        // The bar params are fetched and zeroed up front and applied after the
                        // block below. An item with fewer than two options therefore ends with
                        // both bars at width 0.
                        LinearLayout.LayoutParams leftParam = (LinearLayout.LayoutParams) holder.voteRateLeft.getLayoutParams();
                        LinearLayout.LayoutParams rightParam = (LinearLayout.LayoutParams) holder.voteRateRight.getLayoutParams();
                        leftParam.width = 0;
                        rightParam.width = 0;
                        // Only the first two options are used; a third or later entry is ignored.
                        if (item.getVote() != null && item.getVote().size() >= 2) {
                            double leftNum = 0;
                            double rightNum = 0;
                            final String leftName;
                            final String rightName;
                            final ScoreVoteBean shareData = new ScoreVoteBean();
                            // An option that is null or has an empty title gets the name "" and
                            // keeps a ratio of 0, which later sends all of the bar width to the
                            // other side.
                            if (item.getVote().get(0) != null && StringUtils.isNotEmpty(item.getVote().get(0).getTitle())) {
                                leftName = item.getVote().get(0).getTitle();
                                leftNum = item.getVote().get(0).getRatio();
                                holder.leftName.setText(leftName);
                                holder.voteLeft.setText(leftName);
                                // The ratio is a double, so a whole number shows with one decimal;
                                // a ratio of 42 displays as "42.0%".
                                holder.voteRateLeftText.setText(leftNum + "%");
                            } else {
                                leftName = "";
                            }
                            if (item.getVote().get(1) != null && StringUtils.isNotEmpty(item.getVote().get(1).getTitle())) {
                                rightName = item.getVote().get(1).getTitle();
                                rightNum = item.getVote().get(1).getRatio();
                                holder.rightName.setText(rightName);
                                holder.voteRight.setText(rightName);
                                holder.voteRateRightText.setText(rightNum + "%");
                            } else {
                                rightName = "";
                            }

                            // The listeners capture both ratios as they stand at bind time;
                            // submitVote redraws the bars from these values, not from fresh
                            // counts.
                            holder.voteLeft.setOnTouchListener(new VoteTouchListener(holder.commitLayout,
                                    holder.averageLayout,
                                    item, item.getVote().get(0), leftNum, rightNum));
                            holder.voteLeft.setOnClickListener(new VoteClickListener(holder.commitLayout,
                                    holder.averageLayout,
                                    item, item.getVote().get(0), leftNum, rightNum));
                            holder.voteRight.setOnTouchListener(new VoteTouchListener(holder.commitLayout,
                                    holder.averageLayout,
                                    item, item.getVote().get(1), leftNum, rightNum));
                            holder.voteRight.setOnClickListener(new VoteClickListener(holder.commitLayout,
                                    holder.averageLayout,
                                    item, item.getVote().get(1), leftNum, rightNum));
                            // Button widths are weighted by title length, but only when both
                            // titles are present. For example, titles of 3 and 9 characters split
                            // the row 3:9, so the longer label gets more room.
                            if (StringUtils.isNotEmpty(leftName) && StringUtils.isNotEmpty(rightName)) {
                                LinearLayout.LayoutParams left = (LinearLayout.LayoutParams) holder.voteLeft.getLayoutParams();
                                LinearLayout.LayoutParams right = (LinearLayout.LayoutParams) holder.voteRight.getLayoutParams();
                                left.weight = leftName.length();
                                right.weight = rightName.length();
                                holder.voteLeft.setLayoutParams(left);
                                holder.voteRight.setLayoutParams(right);
                            }


                            // The longest bar may be the screen width from ScreenUtil minus 110dp,
                            // left for the labels around the bars.
                            int maxWidth = ScreenUtil.getScreenSizeFromWindow(activity)[0] - ScreenUtil.dpToPx(110.0F);
                            // A zero ratio on one side gives the other side the full width.
                            // Otherwise the larger ratio gets maxWidth, and the smaller bar's
                            // width comes from MoneyFormatter applied to the smaller ratio,
                            // maxWidth and the larger ratio, cut to an int.
                            if (leftNum == 0) {
                                leftParam.width = 0;
                                rightParam.width = maxWidth;
                            } else if (rightNum == 0) {
                                leftParam.width = maxWidth;
                                rightParam.width = 0;
                            } else if (leftNum >= rightNum) {
                                int temp = (int) MoneyFormatter.divideRounded(MoneyFormatter.scale(rightNum,
                                        (double) maxWidth), leftNum, 2);
                                // The smaller bar is kept at least 5 pixels wide, so a small
                                // nonzero share stays visible; a computed width of 2 becomes 5.
                                if(temp<5){
                                    temp = 5;
                                }
                                leftParam.width = maxWidth;
                                rightParam.width = temp;
                            } else {
                                int temp = (int) MoneyFormatter.divideRounded(MoneyFormatter.scale(leftNum,
                                        (double) maxWidth), rightNum, 2);
                                if(temp<5){
                                    temp = 5;
                                }
                                rightParam.width = maxWidth;
                                leftParam.width = temp;
                            }

                            // Option names and ratios go into the share bean at bind time. The
                            // click handler adds title, excerpt, thumbnail, link and GIF flag
                            // later.
                            shareData.setName_A(leftName);
                            shareData.setRate_A(leftNum);
                            shareData.setName_B(rightName);
                            shareData.setRate_B(rightNum);

                            // The share listener is set only here, after the clearing above, so
                            // rows without two options have no share action.
                            holder.scoreShare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (item.getIsgif()==1) {
                                        TopShareDialog dialog = new TopShareDialog(activity);
                                        dialog.setData(item.getTitle(), item.getExcerpt(), item.getShareUrl(),item.getThumbnail());
                                        dialog.show();
                                    } else {
                                        shareData.setTitle(item.getTitle());
                                        shareData.setExcerpt(item.getExcerpt());
                                        shareData.setThumbnail(item.getThumbnail());
                                        shareData.setShareUrl(item.getShareUrl());
                                        shareData.setIsGif(item.getIsgif());
                                        VoteShareDialog dialog = new VoteShareDialog(activity);
                                        dialog.setData(shareData, false);
                                        dialog.show();
                                    }
                                }
                            });
                        }
                        // Applied in every vote bind, including the fewer-than-two-options case
                        // where both widths are still 0.
                        holder.voteRateLeft.setLayoutParams(leftParam);
                        holder.voteRateRight.setLayoutParams(rightParam);
                    }
                    break;
            }
            // The row click re-reads the item by position at click time rather than using the item
            // captured during binding.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpecialTopicListBean.ListBean listBean = items.get(position);
                    //打分、投票条目不打开详情
                    if(listBean.getStyleType()!=TYPE_VOTE&&listBean.getStyleType()!=TYPE_UNUSED_6) {
                        if (listBean != null) {
                            // The detail page is chosen from the article type and extra payload,
                            // and each opening records a "dynamic_news" analytics event.
                            AppUtils.openPage(activity, listBean.getArticleType(), listBean.getExtra());
                            Analytics.recordEvent(activity, "dynamic_news");
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * One holder class serves all five layouts. Each layout fills only its own subset of fields
     * and leaves the others null, so bind code for a type must touch only the fields that type
     * set.
     */
    class ItemViewHolder {
        /**
         * Vote rows only: the two option buttons.
         */
        private TextView voteLeft, voteRight;  //投票选项
        /**
         * Vote rows only: the bars whose widths draw the two ratios.
         */
        private View voteRateLeft, voteRateRight;                   //投票进度
        private TextView voteRateLeftText, voteRateRightText;                   //投票进度
        /**
         * Vote rows only: option names shown beside the bars in the result layout.
         */
        private TextView leftName, rightName;  //选项名
        private TextView tagLabel;              //标签
        private TextView deliveryTime;
        private TextView title;                 //标题

        private TextView bigTitle;
        private TextView bigContent;
        private TextView author;
        private ImageView bigImage;

        private TextView content;
        private ImageView leftImage;

        //打分
        private ImageView avatarImage;          //打分 图片
        private ImageView markScoreImage;        //打分相关图片


        private TextView extraText,threePicComments;
        private TextView bigComments;
        private TextView bigTime, smallComments, videoTime;
        /**
         * Top markers for the small, big and three-image layouts; each bind hides the one its
         * layout has.
         */
        private TextView smallToTop, bigToTop, listToTop;
        private ImageView commentIcon;
        private ImageView threePicOne;
        private ImageView threePicTwo;
        private ImageView threePicThree;

        private TextView imageCount;//三图图片张数

        //打分layout
        private View commitLayout;              //提交打分 layout
        private View averageLayout;             //平均打分layout
        private View imgLayout;                 //图片外layout

        //打分
        private NumberSeekBar markScoreSeekBar, scoreSeekBar;
        private TextView commitScoreText;
        private TextView averageScoreText;

        //投票
        private ImageView textMarkScore;         //文本
        private ImageView scoreShare;            //分享

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.item_topic_header, parent, false);

            holder.indexText = (TextView) convertView.findViewById(R.id.item_topic_index);
            holder.headerTitle = (TextView) convertView.findViewById(R.id.item_topic_header_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The numeric id is added to 1 before string concatenation, so id 2 shows as "3", not
        // "21".
        holder.indexText.setText(items.get(position).getId() + 1 + "");
        String tag = items.get(position).getTag();
        // The title is "/" followed by the number of tags and then the item's tag; with 5 tags and
        // tag "A" it reads "/5A".
        holder.headerTitle.setText("/" + tags.length + tag);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive items with the same id share one sticky header. A position past the end of
        // the list maps to header id 0 instead of throwing.
        return items.size() > position ? items.get(position).getId() : 0;
    }


    class HeaderViewHolder {
        /**
         * Cached views of one header row: its index number and its title.
         */
        TextView indexText, headerTitle;
    }

    /**
     * 投票提交
     */
    private void submitVote(final View commitLayout, final View averageLayout,
                            SpecialTopicListBean.ListBean bean,
                            SpecialTopicListBean.ListBean.VoteBean voteBean,
                            double leftNum, double rightNum) {
        // The row switches to its result layout before the request goes out, so the user sees the
        // result immediately, whatever the network outcome.
        commitLayout.setVisibility(View.GONE);
        averageLayout.setVisibility(View.VISIBLE);
        // The bars are looked up inside averageLayout because only the layouts are passed in, not
        // the holder.
        View leftView = averageLayout.findViewById(R.id.vote_rate_left);
        View rightView = averageLayout.findViewById(R.id.vote_rate_right);
        LinearLayout.LayoutParams leftParam = (LinearLayout.LayoutParams) leftView.getLayoutParams();
        LinearLayout.LayoutParams rightParam = (LinearLayout.LayoutParams) rightView.getLayoutParams();

        // Same width rule as in getView: zero ratio gives the other side full width, the larger
        // ratio gets maxWidth, and the smaller bar is floored at 5 pixels. The ratios are the ones
        // captured when the row was bound.
        int maxWidth = ScreenUtil.getScreenSizeFromWindow(activity)[0] - ScreenUtil.dpToPx(110.0F);
        if (leftNum == 0) {
            leftParam.width = 0;
            rightParam.width = maxWidth;
        } else if (rightNum == 0) {
            leftParam.width = maxWidth;
            rightParam.width = 0;
        } else if (leftNum >= rightNum) {
            int temp = (int) MoneyFormatter.divideRounded(MoneyFormatter.scale(rightNum, (double) maxWidth), leftNum, 2);
            if(temp<5){
                temp = 5;
            }
            leftParam.width = maxWidth;
            rightParam.width = temp;
        } else {
            int temp = (int) MoneyFormatter.divideRounded(MoneyFormatter.scale(leftNum, (double) maxWidth), rightNum, 2);
            if(temp<5){
                temp = 5;
            }
            rightParam.width = maxWidth;
            leftParam.width = temp;
        }
        leftView.setLayoutParams(leftParam);
        rightView.setLayoutParams(rightParam);
        // The dataId is stored in IdCache before the request and without waiting for its result,
        // so later binds show the result layout even if the request fails.
        IdCache.addVoteId(activity, bean.getDataId());
        if (voteBean != null && bean != null) {
            RequestVoteBean requestVoteBean = new RequestVoteBean();
            RequestVoteBean.DataEntity data = new RequestVoteBean.DataEntity();
            data.setDataId(bean.getDataId());
            data.setArttype(String.valueOf(bean.getArticleType()));
            data.setExtra(bean.getExtra());
            // Anonymous users are sent with uid "0"; logged-in users send their stored user id.
            if (UserPrefs.isLoggedIn(activity)) {
                data.setUid(UserPrefs.getUserId(activity));
            } else {
                data.setUid("0");
            }
            // The chosen option's own select value tells the server which option was voted for.
            data.setSelect(voteBean.getSelect());
            requestVoteBean.setData(data);

            // The request runs on the io scheduler and delivers on the main thread. Success only
            // logs the response body, and errors go to DefaultSubscriber's handling.
            VoteApi.getVoteList(requestVoteBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<String>() {
                        @Override
                        public void onSuccess(String s) {
                            Log.e("vote_success", s);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    /**
     * 打分提交
     */
    private void submitScore(final View commitLayout, final View averageLayout,
                             SpecialTopicListBean.ListBean bean, NumberSeekBar mScore, NumberSeekBar resultScore) {
        // A reset bar means no score has been chosen, or the last choice was cleared, so the tap
        // does nothing and the commit layout stays.
        if (mScore.isReset()) {
            return;
        } else {
            commitLayout.setVisibility(View.GONE);
            averageLayout.setVisibility(View.VISIBLE);
            // The dragged value is copied to the read-only bar and saved under the dataId. getView
            // reads it back for the result bar and the share dialog.
            int score = mScore.getProgress();
            resultScore.setProgress(score);
            IdCache.addScoreId(activity, bean.getDataId());
            IdCache.setMarkValue(activity, bean.getDataId(), score);


            if (bean != null) {
                RequestScoreBean requestScoreBean = new RequestScoreBean();
                RequestScoreBean.DataEntity data = new RequestScoreBean.DataEntity();
                data.setDataId(bean.getDataId());
                data.setArttype(String.valueOf(bean.getArticleType()));
                data.setExtra(bean.getExtra());
                // Same uid rule as submitVote: "0" when not logged in.
                if (UserPrefs.isLoggedIn(activity)) {
                    data.setUid(UserPrefs.getUserId(activity));
                } else {
                    data.setUid("0");
                }
                data.setScore(score);
                requestScoreBean.setData(data);
                // Sent like the vote request: background thread, main-thread callbacks, with the
                // response or error message only logged.
                VoteApi.getScoreList(requestScoreBean)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSubscriber<String>() {
                            @Override
                            public void onSuccess(String s) {
                                Log.e("score_success", s);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                Log.e("score_onError", String.valueOf(e.getMessage()));
                            }
                        });

            }
        }

    }

    /**
     * Submits a score when a finger lifts off the commit button, but only on devices whose model
     * string contains one of two listed substrings. It returns false, so the touch is not consumed
     * and the click still fires; ScoreClickListener handles every other model.
     */
    class ScoreTouchListener implements View.OnTouchListener {
        private View commitLayout;
        private View averageLayout;
        private SpecialTopicListBean.ListBean bean;
        private NumberSeekBar resultBar;
        private NumberSeekBar scoreBar;

        public ScoreTouchListener(View commitLayout, View averageLayout,
                                  SpecialTopicListBean.ListBean bean, NumberSeekBar score,
                                  NumberSeekBar resultBar) {
            this.commitLayout = commitLayout;
            this.averageLayout = averageLayout;
            this.bean = bean;
            this.scoreBar = score;
            this.resultBar = resultBar;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // On any touch event, when the host is MainActivity and its "tabFragment1" fragment is
            // a HomeTabFragment, that fragment's view pager has isTouchSeekBar cleared.
            if(activity instanceof MainActivity){
                Fragment fragment = ((MainActivity) activity).
                        getSupportFragmentManager().findFragmentByTag("tabFragment1");
                if(fragment instanceof HomeTabFragment){
                    HomeTabFragment homeTabFragment= (HomeTabFragment) fragment;
                    SeekBarViewPager viewPager;
                    if(homeTabFragment!=null){
                        viewPager = homeTabFragment.getViewPager();
                    }else{
                        viewPager = null;
                    }
                    if(viewPager!=null){
                        viewPager.isTouchSeekBar = false;
                    }
                }
            }

            // Only ACTION_UP can submit; other actions just pass through after the pager flag is
            // cleared.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Build.MODEL is trimmed before the substring checks.
                    String model = Build.MODEL.trim();
                    if (model != null && model.contains("vivo")||model.contains("OPPO")) {

                        submitScore(commitLayout, averageLayout, bean, scoreBar, resultBar);
                    }
                    break;
            }


            return false;
        }
    }

    /**
     * Submits a score on click for every device model the touch listener skips, so each tap on the
     * commit button submits through exactly one of the two listeners.
     */
    class ScoreClickListener implements View.OnClickListener {
        private View commitLayout;
        private View averageLayout;
        private SpecialTopicListBean.ListBean bean;
        private NumberSeekBar resultBar, scoreBar;

        public ScoreClickListener(View commitLayout, View averageLayout,
                                  SpecialTopicListBean.ListBean bean, NumberSeekBar score,
                                  NumberSeekBar resultBar) {
            this.commitLayout = commitLayout;
            this.averageLayout = averageLayout;
            this.bean = bean;
            this.scoreBar = score;
            this.resultBar = resultBar;
        }


        @Override
        public void onClick(View v) {
            String model = Build.MODEL.trim();
            // This test is the complement of the touch listener's for any non-null model string:
            // it passes exactly when neither substring is found.
            if (model == null || !model.contains("vivo")&&!model.contains("OPPO")) {

                submitScore(commitLayout, averageLayout, bean, scoreBar, resultBar);
            }
        }
    }

    /**
     * The vote counterpart of ScoreTouchListener. On ACTION_UP it submits the captured option for
     * the listed device models, and it returns false so the click listener still runs.
     */
    class VoteTouchListener implements View.OnTouchListener {
        private View commitLayout;
        private View averageLayout;
        private SpecialTopicListBean.ListBean bean;
        private SpecialTopicListBean.ListBean.VoteBean voteBean;
        /**
         * Ratios captured at bind time, passed through to submitVote to size the result bars.
         */
        private double leftNum;
        private double rightNum;

        public VoteTouchListener(View commitLayout, View averageLayout,
                                 SpecialTopicListBean.ListBean bean,
                                 SpecialTopicListBean.ListBean.VoteBean voteBean,
                                 double leftNum, double rightNum) {
            this.commitLayout = commitLayout;
            this.averageLayout = averageLayout;
            this.bean = bean;
            this.voteBean = voteBean;
            this.leftNum = leftNum;
            this.rightNum = rightNum;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    String model = Build.MODEL.trim();
                    if (model != null && model.contains("vivo")||model.contains("OPPO")) {

                        submitVote(commitLayout, averageLayout, bean, voteBean, leftNum, rightNum);
                    }
                    break;
            }


            return false;
        }
    }

    /**
     * Submits the captured option on click for every device model the touch listener skips.
     */
    class VoteClickListener implements View.OnClickListener {
        private View commitLayout;
        private View averageLayout;
        private SpecialTopicListBean.ListBean bean;
        private SpecialTopicListBean.ListBean.VoteBean voteBean;
        private double leftNum;
        private double rightNum;

        public VoteClickListener(View commitLayout, View averageLayout,
                                 SpecialTopicListBean.ListBean bean,
                                 SpecialTopicListBean.ListBean.VoteBean voteBean,
                                 double leftNum, double rightNum) {
            this.commitLayout = commitLayout;
            this.averageLayout = averageLayout;
            this.bean = bean;
            this.voteBean = voteBean;
            this.leftNum = leftNum;
            this.rightNum = rightNum;
        }

        @Override
        public void onClick(View v) {
            String model = Build.MODEL.trim();
            if (model == null || !model.contains("vivo")&&!model.contains("OPPO")) {

                submitVote(commitLayout, averageLayout, bean, voteBean, leftNum, rightNum);
            }
        }
    }

    /**
     * Connects the user's seek bar to the item bean. The drag value stored on the bean is what
     * getView restores on rebind and what the share dialog reads.
     */
    class ProgressListener implements NumberSeekBar.OnProgressChangedListener {
        private TextView scoreText;
        private SpecialTopicListBean.ListBean bean;

        public ProgressListener(TextView scoreText, SpecialTopicListBean.ListBean bean) {
            this.scoreText = scoreText;
            this.bean = bean;
        }

        @Override
        public void progressChanged(int progress) {
            // Any drag marks the commit button active by turning it yellow with dark text.
            scoreText.setTextColor(activity.getResources().getColor(R.color.gray_643c0c));
            scoreText.setBackgroundResource(R.drawable.shape_commit_yellow);
            // Storing the value on the bean rather than on the view keeps it with the item when
            // the row view is recycled for another position.
            bean.setProgress(progress);
        }

        @Override
        public void reset() {
            scoreText.setTextColor(activity.getResources().getColor(R.color.white_ffffff));
            scoreText.setBackgroundResource(R.drawable.shape_commit_gray);
            // -1 is the reset marker: getView treats any negative value as nothing chosen, and the
            // share dialog falls back to IdCache when it sees -1.
            bean.setProgress(-1);
        }
    }
}
