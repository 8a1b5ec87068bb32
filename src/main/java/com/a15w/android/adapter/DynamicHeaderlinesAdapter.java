/*
 * A list adapter that shows a feed of ListBean items in five row layouts, chosen from each item's
 * style type, and lets readers rate or vote on items inside the list. getItemViewType maps a style
 * to a layout index. getView inflates that layout once per recycled view, caches its children in a
 * ViewHolder, and rebinds every visible field on each call. Rating rows and voting rows attach
 * listeners that, on submit, switch the row from its input layout to its result layout, record the
 * item's dataId in IdCache and send the choice through VoteApi on an IO thread. Submission runs
 * from a touch listener on device models whose Build.MODEL contains either of two checked strings,
 * and from a click listener on all other models, so one tap submits once. The adapter owns the
 * items list, which is filled through addItems and emptied through clearItems.
 */
package com.a15w.android.adapter;

import android.content.Context;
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
import com.a15w.android.bean.HomeContentBean;
import com.a15w.android.bean.HomeContentBean.ListBean;
import com.a15w.android.bean.RequestScoreBean;
import com.a15w.android.bean.RequestVoteBean;
import com.a15w.android.bean.ScoreVoteBean;
import com.a15w.android.main.MainActivity;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.NumberSeekBar;
import com.a15w.android.widget.SeekBarViewPager;
import com.a15w.android.widget.TopShareDialog;
import com.a15w.android.widget.VoteShareDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.HomeTabFragment;
import unnamed.ImageLoader;
import unnamed.MoneyFormatter;
import unnamed.PicassoImageLoader;
import unnamed.IdCache;
import unnamed.ScreenUtil;
import unnamed.StringUtils;
import unnamed.TimeFormatter;
import unnamed.UserPrefs;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import unnamed.VoteApi;

public class DynamicHeaderlinesAdapter extends BaseAdapter {
	/**
	 * Scratch slot for the thumbnail URL of the row being bound. The small-image and big-image
	 * binds overwrite it and read it right away, so it carries nothing from one row to the next.
	 */
	private String imageUrl;
	
	/**
	 * Backing list created in the constructor and never replaced. getItems hands out this same
	 * instance, so outside edits change what the list shows without any notify call.
	 */
	private List<ListBean> items;
	/**
	 * Used for inflating, for resource and color lookups, for IdCache and UserPrefs access, for
	 * Glide, and for the MainActivity check in SeekBarTouchListener.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Values returned by ListBean.getStyleType. getItemViewType folds these seven styles into five
	 * layout indices: 0, 1, 2, 4 and 5.
	 */
	public static final int STYLE_SMALL_IMAGE = 0;    //小图模式
	public static final int STYLE_VIDEO = 1;		//视频
	public static final int STYLE_BIG_IMAGE = 2;		//大图
	public static final int STYLE_THREE_IMAGE = 3;		//三图
	public static final int STYLE_TEXT = 4;
	public static final int STYLE_MARK_SCORE = 5;		//评分条
	public static final int STYLE_VOTE = 6;		//投票

	/**
	 * Starts with an empty list, so rows appear only after addItems and a notifyDataSetChanged
	 * call by the caller.
	 */
	public DynamicHeaderlinesAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = new ArrayList<>();

	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int postion) {

		// Delegates to ArrayList.get, so a position outside the list throws
		// IndexOutOfBoundsException.
		return items.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		
		// The position doubles as the id, so ids shift whenever items are added in front or the
		// list is cleared.
		return postion;
	}
	
	/**
	 * Appends to the end without notifying the list view; the caller has to call
	 * notifyDataSetChanged afterwards. The size is logged before the add.
	 */
	public void addItems(List<HomeContentBean.ListBean> itemPass){
		Logger.i("COUNT==="+itemPass.size(), new Object[0]);
		items.addAll(itemPass);
	}
	
	/**
	 * Returns the live backing list, not a copy.
	 */
	public List<HomeContentBean.ListBean> getItems(){
		return items;
	}
	
	/**
	 * Empties the list in place. items is assigned in the constructor and never reset, so the null
	 * check only guards the call.
	 */
	public void clearItems(){
		if(items != null){
			items.clear();
		}
	}

	/**
	 *  根据styleType返回布局类型
	 * */
	@Override
	public int getItemViewType(int position) {
		// Starts at -1, so any style value not listed below yields -1. Small image, video and text
		// share layout 0 and differ only in what getView shows. Style 2 maps to 1, style 3 to 2,
		// style 5 to 4 and style 6 to 5, so index 3 is never produced.
		int itemType = -1;
		ListBean bean = items.get(position);
		int type = bean.getStyleType();
		if (type == STYLE_SMALL_IMAGE || type == STYLE_VIDEO || type == STYLE_TEXT){
			itemType = 0;
		} else if (type == STYLE_BIG_IMAGE){
			itemType = 1;
		}else if (type == STYLE_MARK_SCORE){
			itemType = 4;
		}
		else if (type == STYLE_VOTE){
			itemType = 5;
		}
		else if (type == STYLE_THREE_IMAGE){
			itemType = 2;
		}
		// For example, style 3 (three images) returns 2, and style 6 (vote) returns 5.
		return itemType;
	}

	@Override
	public int getViewTypeCount() {
		// Must be larger than the highest index getItemViewType returns. ListView uses the type as
		// an index into its recycler, so 6 covers indices 0 through 5.
		return 6;    //有几种类型
	}

	/**
	 * Binds one row in two phases. First, if no recycled view is passed, it inflates the layout
	 * for the row's type and stores a ViewHolder as the view's tag; otherwise it reads the holder
	 * back from the tag. Second, it fills the layout from the item at position, setting each field
	 * in both branches of every check, because a recycled row still carries the previous item's
	 * text, visibility and listeners.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder viewHolder = null;
		final int type = getItemViewType(position);
		// ListView only hands back views created for the same view type, so a holder taken from
		// the tag always matches the layout chosen in this switch.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (type){
				// This layout is shared by the small-image, video and text styles. The video-time
				// and pinned views are looked up for all three so the bind step can hide them per
				// item.
				case 0:     //填充小图布局
					convertView = inflater
							.inflate(
									R.layout.fragment_headerlines_one_small_image_item_new,
									null);
					viewHolder = new ViewHolder();
					viewHolder.titleView = (TextView) convertView
							.findViewById(R.id.tv_headerlines_title);
					viewHolder.excerptView = (TextView) convertView
							.findViewById(R.id.tv_headerlines_content);
					viewHolder.commentView = (TextView) convertView
							.findViewById(R.id.tv_comment);
					viewHolder.commentIcon = (ImageView)convertView.findViewById(R.id.iv_comment);
					viewHolder.deliveryTimeView = (TextView) convertView
							.findViewById(R.id.tv_delivery_time);
					viewHolder.labelView = (TextView) convertView
							.findViewById(R.id.tv_label);
					viewHolder.videoTimeView = (TextView)convertView.findViewById(R.id.tv_video_time);
					viewHolder.leftImageView = (ImageView) convertView
							.findViewById(R.id.iv_left_image);
					viewHolder.topView = (TextView) convertView
							.findViewById(R.id.tv_toTop);
					convertView.setTag(viewHolder);
					break;
				// Rating row. markScoreSeekBar takes the reader's score and commitScoreText
				// submits it. scoreSeekBar and averageScoreText show the stored result.
				// commitScoreLayout and averageScoreLayout are the two states the row switches
				// between.
				case 4:
					convertView = inflater.inflate(
							R.layout.item_news_mark_score,
							null); //评分条
					viewHolder = new ViewHolder();
					viewHolder.imgLayout = convertView.findViewById(R.id.img_layout);
					viewHolder.titleView = (TextView) convertView.findViewById(R.id.mark_score_title);
					viewHolder.leftImageView = (ImageView) convertView.findViewById(R.id.mark_score_img);
					viewHolder.imageMarkScore = (ImageView)convertView.findViewById(R.id.image_mark_score);
					viewHolder.textMarkScore = (ImageView)convertView.findViewById(R.id.text_mark_score);
					viewHolder.commitScoreLayout = convertView.findViewById(R.id.commit_score_layout);
					viewHolder.averageScoreLayout = convertView.findViewById(R.id.average_score_layout);
					viewHolder.scoreShareIcon = (ImageView) convertView.findViewById(R.id.score_share);
					viewHolder.markScoreSeekBar = (NumberSeekBar)convertView.findViewById(R.id.mark_score_seekBar);
					viewHolder.scoreSeekBar = (NumberSeekBar)convertView.findViewById(R.id.score_seekBar);
					viewHolder.commitScoreText = (TextView)convertView.findViewById(R.id.tv_commit_score);
					viewHolder.averageScoreText = (TextView)convertView.findViewById(R.id.tv_average_score);
					convertView.setTag(viewHolder);
					break;
				// Voting row. It reuses the rating row's ids for the cover, title, share icon and
				// the two switchable layouts. It adds the two vote buttons and, for each side, a
				// rate bar, a percentage text and a name text.
				case 5:
					convertView = inflater.inflate(
							R.layout.item_news_vote,
							null); //投票
					viewHolder = new ViewHolder();
					viewHolder.imgLayout = convertView.findViewById(R.id.img_layout);
					viewHolder.titleView = (TextView) convertView.findViewById(R.id.mark_score_title);
					viewHolder.leftImageView = (ImageView) convertView.findViewById(R.id.mark_score_img);
					viewHolder.imageMarkScore = (ImageView)convertView.findViewById(R.id.image_mark_score);
					viewHolder.textMarkScore = (ImageView)convertView.findViewById(R.id.text_mark_score);
					viewHolder.commitScoreLayout = convertView.findViewById(R.id.commit_score_layout);
					viewHolder.averageScoreLayout = convertView.findViewById(R.id.average_score_layout);
					viewHolder.scoreShareIcon = (ImageView) convertView.findViewById(R.id.score_share);
					//投票
					viewHolder.voteLeftText = (TextView) convertView.findViewById(R.id.vote_left);
					viewHolder.voteRateLeftLayout = convertView.findViewById(R.id.vote_rate_left);
					viewHolder.leftRateText = (TextView) convertView.findViewById(R.id.tv_vote_rate_left);
					viewHolder.leftNameText = (TextView) convertView.findViewById(R.id.left_name);

					viewHolder.voteRightText = (TextView) convertView.findViewById(R.id.vote_right);
					viewHolder.voteRateRightLayout = convertView.findViewById(R.id.vote_rate_right);
					viewHolder.rightRateText = (TextView) convertView.findViewById(R.id.tv_vote_rate_right);
					viewHolder.rightNameText = (TextView) convertView.findViewById(R.id.right_name);
					convertView.setTag(viewHolder);
					break;
				// Three-image row. It has its own comment text and pinned view, plus the
				// image-count text.
				case 2:
					convertView = inflater
							.inflate(
									R.layout.fragment_headerlines_three_small_image_item_new,
									null);
					viewHolder = new ViewHolder();
					viewHolder.titleView = (TextView) convertView
							.findViewById(R.id.tv_headerlines_title);
					viewHolder.threeCommentsView = (TextView) convertView.findViewById(R.id.tv_three_pic_comments);
					viewHolder.commentIcon = (ImageView)convertView.findViewById(R.id.iv_comment);
					viewHolder.deliveryTimeView = (TextView) convertView
							.findViewById(R.id.tv_delivery_time);
					viewHolder.labelView = (TextView) convertView
							.findViewById(R.id.tv_label);
					viewHolder.threePicOne = (ImageView)convertView.findViewById(R.id.three_small_pic_item_one);
					viewHolder.threePicTwo = (ImageView)convertView.findViewById(R.id.three_small_pic_item_two);
					viewHolder.threePicThree = (ImageView)convertView.findViewById(R.id.three_small_pic_item_three);
					viewHolder.imageCountView = (TextView)convertView.findViewById(R.id.tv_image_count);
					viewHolder.listTopView = (TextView)convertView.findViewById(R.id.tv_list_image_toTop);
					convertView.setTag(viewHolder);
					break;
				// Big-image row. It uses separate big* fields for title, content, comments, time
				// and pinned marker, but shares labelView and commentIcon with the other list
				// layouts.
				case 1:     //填充大图布局
					convertView = inflater
							.inflate(
									R.layout.fragment_headerlines_big_image_item_new,
									null);
					viewHolder = new ViewHolder();
					viewHolder.bigTitleView = (TextView) convertView
							.findViewById(R.id.tv_headerlines_big_image_title);
					viewHolder.bigContentView = (TextView) convertView
							.findViewById(R.id.tv_headerlines_big_image_content);
					viewHolder.bigImageView = (ImageView) convertView
							.findViewById(R.id.iv_headerlines_big_image_image);
					viewHolder.authorView = (TextView) convertView
							.findViewById(R.id.tv_name);
					viewHolder.bigCommentView = (TextView) convertView.findViewById(R.id.tv_big_image_commont);
					viewHolder.commentIcon = (ImageView)convertView.findViewById(R.id.iv_comment);
					viewHolder.labelView = (TextView) convertView
							.findViewById(R.id.tv_label);
					viewHolder.avatarView = (ImageView)convertView.findViewById(R.id.icon);
					viewHolder.bigTimeView = (TextView)convertView.findViewById(R.id.tv_time);
					viewHolder.bigTopView = (TextView)convertView.findViewById(R.id.tv_big_image_toTop);
					convertView.setTag(viewHolder);
					break;
				// No layout exists for type -1, so nothing is inflated for it.
				default:
					break;
			}
		} else{
			// The holder set above is reused, so no findViewById runs on recycled rows.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Read once here for the rating and voting cases. The other cases call items.get(position)
		// again, which returns the same object.
		final ListBean infoBean = items.get(position);
		if (infoBean != null) {
			switch (type) {
				case 0:        //小图模式
					// Always true while a position is being bound, since the position indexes into
					// items.
					if(items.size() > 0){
						// Video time is shown only when the style is video and the time text is
						// non-empty. Every other case hides it, so a row recycled from a video
						// item does not keep its duration.
						int style = items.get(position).getStyleType();
						//视频
						if(style == STYLE_VIDEO){
							if(!TextUtils.isEmpty(items.get(position).getTime())){
								viewHolder.videoTimeView.setVisibility(View.VISIBLE);
								viewHolder.videoTimeView.setText(items.get(position).getTime());
							}else{
								viewHolder.videoTimeView.setVisibility(View.GONE);
							}
						}else{
							viewHolder.videoTimeView.setVisibility(View.GONE);
						}
					
						if(!TextUtils.isEmpty(items.get(position).getTitle())){ //标题
							viewHolder.titleView.setText(items.get(position).getTitle());
						}else{
							viewHolder.titleView.setText("");
						}
						if(!TextUtils.isEmpty(items.get(position).getExcerpt())){//描述
							viewHolder.excerptView.setText(items.get(position).getExcerpt());
						}else{
							viewHolder.excerptView.setText("");
						}
						// The comment count and its icon are shown or hidden together. An empty
						// count hides both instead of showing a blank number.
						if(!TextUtils.isEmpty(items.get(position).getComments())){//评论
							viewHolder.commentIcon.setVisibility(View.VISIBLE);
							viewHolder.commentView.setVisibility(View.VISIBLE);
							viewHolder.commentView.setText(items.get(position).getComments());
						}else{
							viewHolder.commentIcon.setVisibility(View.GONE);
							viewHolder.commentView.setVisibility(View.GONE);
						}
						
						if(!TextUtils.isEmpty(items.get(position).getTagName())){//标签
							// The tag label is hidden when there is no tag name, so its space
							// collapses.
							viewHolder.labelView.setVisibility(View.VISIBLE);
							viewHolder.labelView.setText(items.get(position).getTagName());
						}else{
							viewHolder.labelView.setVisibility(View.GONE);
						}
						
						// Only a value of exactly 1 shows the pinned marker; any other value hides
						// it.
						if(items.get(position).getArticleTop() == 1){//置顶
							viewHolder.topView.setVisibility(View.VISIBLE);
						}else{
							viewHolder.topView.setVisibility(View.GONE);
						}
						
						viewHolder.deliveryTimeView.setText(TimeFormatter.formatRelativeSeconds(items.get(position).getUpdateTime()));
						
						//左部的图片
						if(items ==null || items.get(position) == null
								||TextUtils.isEmpty(items.get(position).getThumbnail())){
							// An empty thumbnail is replaced by a fixed fallback string, so a load
							// is still issued into the recycled ImageView with
							// list_single_icon_default as both placeholder and error image.
							imageUrl = "www.baidu.com";
						}else{
							imageUrl = items.get(position).getThumbnail().toString();
						}
                        ImageLoader.loadImageCached(viewHolder.leftImageView,imageUrl,R.drawable.list_single_icon_default,R.drawable.list_single_icon_default);
					}
					break;

				case 1:    //大图模式
					if(items.size() > 0){
						if(!TextUtils.isEmpty(items.get(position).getTitle())){ //标题
							viewHolder.bigTitleView.setText(items.get(position).getTitle());
						}else{
							viewHolder.bigTitleView.setText("");
						}
						if(!TextUtils.isEmpty(items.get(position).getExcerpt())){//描述
							viewHolder.bigContentView.setText(items.get(position).getExcerpt());
						}else{
							viewHolder.bigContentView.setText("");
						}

						if(!TextUtils.isEmpty(items.get(position).getAuthor())){//作者
							viewHolder.authorView.setText(items.get(position).getAuthor());
						}else{
							viewHolder.authorView.setText("");
						}

						if(!TextUtils.isEmpty(items.get(position).getComments())){//评论
							viewHolder.commentIcon.setVisibility(View.VISIBLE);
							viewHolder.bigCommentView.setVisibility(View.VISIBLE);
							viewHolder.bigCommentView.setText(items.get(position).getComments());
						}else{
							viewHolder.commentIcon.setVisibility(View.GONE);
							viewHolder.bigCommentView.setVisibility(View.GONE);
						}
						
						// Same show-or-hide rule for the label as in the small-image layout.
						if(!TextUtils.isEmpty(items.get(position).getTagName())){//标签
							viewHolder.labelView.setVisibility(View.VISIBLE);
							viewHolder.labelView.setText(items.get(position).getTagName());
						}else{
							viewHolder.labelView.setVisibility(View.GONE);
						}

						viewHolder.bigTimeView.setText(TimeFormatter.formatRelativeSeconds(items.get(position).getUpdateTime()));
						
						if(TextUtils.isEmpty(items.get(position).getThumbnail())){
							imageUrl = "www.baidu.com";
						}else{
							imageUrl = items.get(position).getThumbnail().toString();
						}

						// The big image uses the same fallback string for an empty thumbnail, with
						// list_single_big_icon as placeholder and error image.
						ImageLoader.loadImageCached(viewHolder.bigImageView,imageUrl,R.drawable.list_single_big_icon,R.drawable.list_single_big_icon);
						
						//左下角的图片

						if(!TextUtils.isEmpty(items.get(position).getAvatar())) {
							// The avatar is sized from big_pic_left_bottom_icon in both
							// dimensions. Without an avatar, the default drawable is set directly,
							// so a recycled row does not keep the previous author's picture.
							PicassoImageLoader.loadImageWithDimenRes("", viewHolder.avatarView, items.get(position).getAvatar().toString(), R.dimen.big_pic_left_bottom_icon,
									R.dimen.big_pic_left_bottom_icon, true, R.drawable.squre_circle_default, R.drawable.squre_circle_default);
						}else{
							viewHolder.avatarView.setImageResource(R.drawable.squre_circle_default);
						}

						// The big layout has its own pinned view, but the same rule that only 1
						// shows it.
						if(items.get(position).getArticleTop() == 1){//置顶
							viewHolder.bigTopView.setVisibility(View.VISIBLE);
						}else{
							viewHolder.bigTopView.setVisibility(View.GONE);
						}
					}
					break;

				case 2:        //三图模式
					if(items.size() > 0){
						if(!TextUtils.isEmpty(items.get(position).getTitle())){ //标题
							viewHolder.titleView.setText(items.get(position).getTitle());
						}else{
							viewHolder.titleView.setText("");
						}

						if(!TextUtils.isEmpty(items.get(position).getComments())){//评论
							viewHolder.commentIcon.setVisibility(View.VISIBLE);
							viewHolder.threeCommentsView.setVisibility(View.VISIBLE);
							viewHolder.threeCommentsView.setText(items.get(position).getComments());
						}else{
							viewHolder.commentIcon.setVisibility(View.GONE);
							viewHolder.threeCommentsView.setVisibility(View.GONE);
						}
						
						if(!TextUtils.isEmpty(items.get(position).getTagName())){//标签
							viewHolder.labelView.setVisibility(View.VISIBLE);
							viewHolder.labelView.setText(items.get(position).getTagName());
						}else{
							viewHolder.labelView.setVisibility(View.GONE);
						}
						
						viewHolder.deliveryTimeView.setText(TimeFormatter.formatRelativeSeconds(items.get(position).getUpdateTime()));

						//三张小图
						List<String> images = items.get(position).getImages();
						// A null list becomes an empty one, so the size checks below treat it like
						// no images; the null check that follows then always passes.
						if (images == null) images = new ArrayList<>();
						if (images != null){

							// Each of the three slots gets either a URL from images or the fixed
							// fallback string. Size 0 fills no slot from the list, size 1 fills
							// the first, size 2 the first two, and size 3 or more the first three,
							// ignoring the rest. An empty entry also falls back. Example: [a, "",
							// c, d] loads a, the fallback, then c.
							if (images.size() == 0){
								Glide.with(context).load("www.baidu.com")
								.placeholder(R.drawable.list_three_icon_default)

								.error(R.drawable.list_three_icon_default)

								.into(viewHolder.threePicOne);


								Glide.with(context).load("www.baidu.com")

								.placeholder(R.drawable.list_three_icon_default)

								.error(R.drawable.list_three_icon_default)

								.into(viewHolder.threePicTwo);

								Glide.with(context).load("www.baidu.com")
								.placeholder(R.drawable.list_three_icon_default)
								.error(R.drawable.list_three_icon_default)
								.into(viewHolder.threePicThree);
							}

							// Slots two and three load the fallback here, so pictures from the
							// recycled row's previous item are replaced.
							if (images.size() == 1) {
								Glide.with(context).load(TextUtils.isEmpty(images.get(0))?"www.baidu.com":images.get(0))
										.placeholder(R.drawable.list_three_icon_default)
										.error(R.drawable.list_three_icon_default)
										.into(viewHolder.threePicOne);

								Glide.with(context).load( "www.baidu.com")
										.placeholder(R.drawable.list_three_icon_default)
										.error(R.drawable.list_three_icon_default)
										.into(viewHolder.threePicTwo);

								Glide.with(context).load( "www.baidu.com")
										.placeholder(R.drawable.list_three_icon_default)
										.error(R.drawable.list_three_icon_default)
										.into(viewHolder.threePicThree);
							}

							if (images.size() == 2) {
								Glide.with(context).load(TextUtils.isEmpty(images.get(0))?"www.baidu.com":images.get(0))
										.placeholder(R.drawable.list_three_icon_default)
										.error(R.drawable.list_three_icon_default)
										.into(viewHolder.threePicOne);

								Glide.with(context).load( TextUtils.isEmpty(images.get(1))?"www.baidu.com":images.get(1))
										.placeholder(R.drawable.list_three_icon_default)
										.error(R.drawable.list_three_icon_default)
										.into(viewHolder.threePicTwo);

								Glide.with(context).load( "www.baidu.com")
										.placeholder(R.drawable.list_three_icon_default)
										.error(R.drawable.list_three_icon_default)
										.into(viewHolder.threePicThree);
							}

							if (images.size() >=3){

								Glide.with(context).load(TextUtils.isEmpty(images.get(0))?"www.baidu.com":images.get(0))
										.placeholder(R.drawable.list_three_icon_default)
										.error(R.drawable.list_three_icon_default)
										.into(viewHolder.threePicOne);
								Glide.with(context).load(TextUtils.isEmpty(images.get(1))?"www.baidu.com":images.get(1))
										.placeholder(R.drawable.list_three_icon_default)
										.error(R.drawable.list_three_icon_default)
										.into(viewHolder.threePicTwo);
								Glide.with(context).load(TextUtils.isEmpty(images.get(2))?"www.baidu.com":images.get(2))
										.placeholder(R.drawable.list_three_icon_default)
										.error(R.drawable.list_three_icon_default)
										.into(viewHolder.threePicThree);
							}
						}

						// imgCount is a string. When it is present it is shown followed by the
						// count suffix, so "5" becomes "5张"; otherwise the text is cleared.
						if(!TextUtils.isEmpty(items.get(position).getImgCount())){
							viewHolder.imageCountView.setText(items.get(position).getImgCount() + "张");
						}else{
							viewHolder.imageCountView.setText("");
						}

						//置顶标签
						if (items.get(position).getArticleTop() == 1) { //置顶
							// The three-image layout shows its pinned marker through listTopView,
							// with the same rule that only 1 shows it.
							viewHolder.listTopView.setVisibility(View.VISIBLE);

						} else {
							viewHolder.listTopView.setVisibility(View.GONE);
						}
					}
					break;
				case 4:
					// With a cover, the image block shows, the text-only marker hides and the
					// title gets two lines. Without a cover, the reverse applies and the title
					// gets three lines. isgif == 1 switches the loader from loadImageCached to
					// loadImageOriginal.
					if(items.size() > 0){
						//有封面，没有封面逻辑处理
						if (StringUtils.isNotEmpty(infoBean.getThumbnail())) {
							//有封面
							viewHolder.imgLayout.setVisibility(View.VISIBLE);
							viewHolder.textMarkScore.setVisibility(View.GONE);
							viewHolder.titleView.setMaxLines(2);
							if(infoBean.getIsgif() == 1){
								ImageLoader.loadImageOriginal(viewHolder.leftImageView, infoBean.getThumbnail(), R.drawable.list_single_icon_default, R.drawable.list_single_icon_default);
							}else {
								ImageLoader.loadImageCached(viewHolder.leftImageView, infoBean.getThumbnail(), R.drawable.list_single_icon_default, R.drawable.list_single_icon_default);
							}
						} else {
							//没有封面
							viewHolder.imgLayout.setVisibility(View.GONE);
							viewHolder.textMarkScore.setVisibility(View.VISIBLE);
							viewHolder.titleView.setMaxLines(3);
						}
						if (StringUtils.isNotEmpty(infoBean.getTitle())) {
							viewHolder.titleView.setText(infoBean.getTitle());
						}else {
							viewHolder.titleView.setText("");
						}

						// The submit text starts grey with white text. ScoreProgressListener turns
						// it yellow once the reader moves markScoreSeekBar, and back to grey on
						// reset.
						viewHolder.commitScoreText.setTextColor(context.getResources().getColor(R.color.white_ffffff));
						viewHolder.commitScoreText.setBackgroundResource(R.drawable.shape_commit_gray);
						viewHolder.scoreSeekBar.notTouch();
						// The result bar shows the score that submitScore saved for this dataId,
						// so a row bound again keeps the reader's earlier score.
						int value = IdCache.getMarkValue(context, infoBean.getDataId());
						viewHolder.scoreSeekBar.setProgress(value);

						// A new listener tied to this item is set before the progress is restored,
						// so changes from here on are written to the current item and not to the
						// one the recycled row showed before.
						viewHolder.markScoreSeekBar.setOnProgressChangedListener(new ScoreProgressListener(viewHolder.commitScoreText, infoBean));
						// getProgress keeps the slider position the reader had not submitted,
						// across recycling. -1, set by reset, means no score was picked, so the
						// bar goes to 0 and back to its reset state, which submitScore treats as
						// nothing to submit.
						if (infoBean.getProgress() >= 0){
							viewHolder.markScoreSeekBar.setProgress(infoBean.getProgress());
						}else {
							viewHolder.markScoreSeekBar.setProgress(0);
							viewHolder.markScoreSeekBar.reset();
						}

						// Shows the value from getAvg after the fixed label text, as a plain
						// string join.
						viewHolder.averageScoreText.setText("平均得分" + infoBean.getAvg());

						// With isgif == 1, sharing goes through TopShareDialog with title,
						// excerpt, share URL and thumbnail. Otherwise a ScoreVoteBean carrying the
						// average and the progress goes to VoteShareDialog with true, the flag
						// used for rating rows. A progress of -1 falls back to the score stored in
						// IdCache.
						viewHolder.scoreShareIcon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (infoBean.getIsgif() == 1){
									TopShareDialog topShareDialog = new TopShareDialog(context);
									topShareDialog.setData(infoBean.getTitle(), infoBean.getExcerpt(), infoBean.getShareUrl(), infoBean.getThumbnail());
									topShareDialog.show();
								}else {
									ScoreVoteBean scoreBean = new ScoreVoteBean();
									scoreBean.setTitle(infoBean.getTitle());
									scoreBean.setExcerpt(infoBean.getExcerpt());
									scoreBean.setThumbnail(infoBean.getThumbnail());
									scoreBean.setShareUrl(infoBean.getShareUrl());
									scoreBean.setIsGif(infoBean.getIsgif());
									scoreBean.setAverage(infoBean.getAvg());
									if (infoBean.getProgress() == -1){
										scoreBean.setProgress(IdCache.getMarkValue(context, infoBean.getDataId()));
									}else {
										scoreBean.setProgress(infoBean.getProgress());
									}

									VoteShareDialog shareDialog = new VoteShareDialog(context);
									shareDialog.setData(scoreBean, true);
									shareDialog.show();
								}
							}
						});

						// A dataId already in IdCache's score set shows the result layout instead
						// of the input layout. submitScore adds the id, so the row stays in its
						// result state after scrolling away and back.
						if (IdCache.containsScoreId(context, infoBean.getDataId())){
							viewHolder.averageScoreLayout.setVisibility(View.VISIBLE);
							viewHolder.commitScoreLayout.setVisibility(View.GONE);
						}else {
							viewHolder.averageScoreLayout.setVisibility(View.GONE);
							viewHolder.commitScoreLayout.setVisibility(View.VISIBLE);
						}
						// Both listeners get the same arguments. On any given device model only
						// one of them calls submitScore, so one tap submits once.
						viewHolder.commitScoreText.setOnTouchListener(new SeekBarTouchListener(viewHolder.commitScoreLayout, viewHolder.averageScoreLayout, infoBean, viewHolder.markScoreSeekBar, viewHolder.scoreSeekBar));
						viewHolder.commitScoreText.setOnClickListener(new SeekBarClickListener( viewHolder.commitScoreLayout, viewHolder.averageScoreLayout, infoBean, viewHolder.markScoreSeekBar, viewHolder.scoreSeekBar));
					}
					break;
				case 5:
					// Cover handling matches the rating row: the image block and two title lines
					// with a cover, the text-only marker and three lines without one.
					if(items.size() > 0){
						//有封面，没有封面逻辑处理
						if (StringUtils.isNotEmpty(infoBean.getThumbnail())) {
							//有封面
							viewHolder.imgLayout.setVisibility(View.VISIBLE);
							viewHolder.textMarkScore.setVisibility(View.GONE);
							viewHolder.titleView.setMaxLines(2);
							if(infoBean.getIsgif() == 1){
								ImageLoader.loadImageOriginal(viewHolder.leftImageView, infoBean.getThumbnail(), R.drawable.list_single_icon_default, R.drawable.list_single_icon_default);
							}else {
								ImageLoader.loadImageCached(viewHolder.leftImageView, infoBean.getThumbnail(), R.drawable.list_single_icon_default, R.drawable.list_single_icon_default);
							}
						} else {
							//没有封面
							viewHolder.imgLayout.setVisibility(View.GONE);
							viewHolder.textMarkScore.setVisibility(View.VISIBLE);
							viewHolder.titleView.setMaxLines(3);
						}

						if (StringUtils.isNotEmpty(infoBean.getTitle())) {
							viewHolder.titleView.setText(infoBean.getTitle());
						}else {
							viewHolder.titleView.setText("");
						}
						// Same two-state switch as the rating row, keyed on IdCache's vote set
						// instead of its score set.
						if (IdCache.containsVoteId(context, infoBean.getDataId())){
							viewHolder.averageScoreLayout.setVisibility(View.VISIBLE);
							viewHolder.commitScoreLayout.setVisibility(View.GONE);
						}else {
							viewHolder.averageScoreLayout.setVisibility(View.GONE);
							viewHolder.commitScoreLayout.setVisibility(View.VISIBLE);
						}

						// Click listeners and bar widths are cleared before the two-option check.
						// An item with fewer than two options therefore keeps no click handlers or
						// widths from the row's previous item.
						viewHolder.voteLeftText.setOnClickListener(null);
						viewHolder.voteRightText.setOnClickListener(null);
						viewHolder.scoreShareIcon.setOnClickListener(null);

						// Both bars start at width 0 and only get a width inside the two-option
						// block below.
						LinearLayout.LayoutParams rate_left_params = (LinearLayout.LayoutParams) viewHolder.voteRateLeftLayout.getLayoutParams();
						LinearLayout.LayoutParams rate_right_params = (LinearLayout.LayoutParams) viewHolder.voteRateRightLayout.getLayoutParams();
						rate_left_params.width = 0;
						rate_right_params.width = 0;
						// Voting needs at least two options, and only the first two are used:
						// option 0 is the left side (A) and option 1 the right side (B). An option
						// with no title leaves its texts unchanged and its rate at 0.
						if (infoBean.getVote()!= null && infoBean.getVote().size() >= 2){
							final ScoreVoteBean scoreBean = new ScoreVoteBean();
							String name_A = "";
							String name_B = "";
							double rate_A = 0;
							double rate_B = 0;
							if (infoBean.getVote().get(0) != null && StringUtils.isNotEmpty(infoBean.getVote().get(0).getTitle())){
								name_A = infoBean.getVote().get(0).getTitle();
								rate_A = infoBean.getVote().get(0).getRatio();
								viewHolder.leftNameText.setText(name_A);
								viewHolder.voteLeftText.setText(name_A);
								viewHolder.leftRateText.setText(rate_A + "%");
							}
							if (infoBean.getVote().get(1) != null && StringUtils.isNotEmpty(infoBean.getVote().get(1).getTitle())){
								name_B = infoBean.getVote().get(1).getTitle();
								rate_B = infoBean.getVote().get(1).getRatio();
								viewHolder.rightNameText.setText(name_B);
								viewHolder.voteRightText.setText(name_B);
								viewHolder.rightRateText.setText(rate_B + "%");
							}
							// The rates captured here are the ones updateVoteRate later draws
							// with. Casting a vote does not refresh them.
							viewHolder.voteLeftText.setOnTouchListener(new VoteTouchListener(viewHolder.commitScoreLayout, viewHolder.averageScoreLayout, infoBean, infoBean.getVote().get(0), rate_A, rate_B));
							viewHolder.voteLeftText.setOnClickListener(new VoteClickListener(viewHolder.commitScoreLayout, viewHolder.averageScoreLayout, infoBean, infoBean.getVote().get(0), rate_A, rate_B));

							viewHolder.voteRightText.setOnTouchListener(new VoteTouchListener(viewHolder.commitScoreLayout, viewHolder.averageScoreLayout, infoBean, infoBean.getVote().get(1), rate_A, rate_B));
							viewHolder.voteRightText.setOnClickListener(new VoteClickListener(viewHolder.commitScoreLayout, viewHolder.averageScoreLayout, infoBean, infoBean.getVote().get(1), rate_A, rate_B));


							// When both names exist, the buttons split the row by name length. For
							// example, names of 3 and 5 characters give weights 3 and 5, so the
							// right button gets the larger share of the spare width.
							if (StringUtils.isNotEmpty(name_A) && StringUtils.isNotEmpty(name_B)){
								//根据名称长度 重新布局
								LinearLayout.LayoutParams vote_left_params = (LinearLayout.LayoutParams) viewHolder.voteLeftText.getLayoutParams();
								LinearLayout.LayoutParams vote_right_params = (LinearLayout.LayoutParams) viewHolder.voteRightText.getLayoutParams();
								vote_left_params.weight = name_A.length();
								vote_right_params.weight = name_B.length();
								viewHolder.voteLeftText.setLayoutParams(vote_left_params);
								viewHolder.voteRightText.setLayoutParams(vote_right_params);
							}

							// The bar for the larger rate spans screenWidth, which is the screen
							// width minus 110 dp. The smaller bar is scaled by the ratio of the
							// two rates, with a minimum of 5 px. A zero rate gets 0 and the other
							// side the full width; if both are 0, the right side gets it. Example:
							// with 750 px, A = 60 and B = 40 give B = 40 × 750 / 60 = 500 px; A =
							// 99 and B = 0.5 give about 3.8, which is raised to 5.
							int screenWidth = ScreenUtil.getScreenSizeFromWindow(context)[0] - ScreenUtil.dpToPx(110.0F);
							//根据百分比 重新布局
							if (rate_A == 0) {
								rate_left_params.width = 0;
								rate_right_params.width = screenWidth;

							} else if (rate_B == 0) {
								rate_left_params.width = screenWidth;
								rate_right_params.width = 0;
							} else {
								if (rate_A >= rate_B) {
									//B的宽度按照比例绘制宽度
									double temp = MoneyFormatter.multiply(rate_B, screenWidth);
									int b_width = (int) MoneyFormatter.divide(temp, rate_A, 2);
									// The 5 px minimum keeps a small but non-zero share visible as
									// a bar.
									if (b_width < 5){
										b_width = 5;
									}
									rate_left_params.width = screenWidth;
									rate_right_params.width = b_width;
								}else {
									//A的宽度按照比例绘制宽度
									double temp = MoneyFormatter.multiply(rate_A, screenWidth);
									int a_width = (int) MoneyFormatter.divide(temp, rate_B, 2);
									if (a_width < 5){
										a_width = 5;
									}
									rate_left_params.width = a_width;
									rate_right_params.width = screenWidth;
								}
							}

							// scoreBean is final and captured by the share listener. At click time
							// the listener adds title, excerpt, thumbnail, URL and isgif, and
							// passes false to VoteShareDialog for vote rows.
							scoreBean.setName_A(name_A);
							scoreBean.setRate_A(rate_A);
							scoreBean.setName_B(name_B);
							scoreBean.setRate_B(rate_B);

							viewHolder.scoreShareIcon.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if (infoBean.getIsgif() == 1){
										TopShareDialog topShareDialog = new TopShareDialog(context);
										topShareDialog.setData(infoBean.getTitle(), infoBean.getExcerpt(), infoBean.getShareUrl(), infoBean.getThumbnail());
										topShareDialog.show();
									}else {
										scoreBean.setTitle(infoBean.getTitle());
										scoreBean.setExcerpt(infoBean.getExcerpt());
										scoreBean.setThumbnail(infoBean.getThumbnail());
										scoreBean.setShareUrl(infoBean.getShareUrl());
										scoreBean.setIsGif(infoBean.getIsgif());
										VoteShareDialog shareDialog = new VoteShareDialog(context);
										shareDialog.setData(scoreBean, false);
										shareDialog.show();
									}
								}
							});
						}
						Log.e("TAG","rate_left_params----" + rate_left_params.width);
						Log.e("TAG","rate_right_params----" + rate_right_params.width);
						// The widths are applied even when the two-option block was skipped, so
						// such rows end with both bars at 0.
						viewHolder.voteRateLeftLayout.setLayoutParams(rate_left_params);
						viewHolder.voteRateRightLayout.setLayoutParams(rate_right_params);
					}
					break;
				default:
					break;
			}
		}
		return convertView;
	}

	//投票
	private void updateVoteRate(View commitScoreLayout,View averageScoreLayout, ListBean listBean, ListBean.VoteBean voteBean, double rateA, double rateB){
		// Switches the vote row to its result layout and redraws both rate bars with the same rule
		// as getView. It then records the dataId in IdCache, so later binds keep the result
		// layout, and posts the chosen option. The bars are looked up inside averageScoreLayout,
		// so that layout must contain vote_rate_left and vote_rate_right.
		commitScoreLayout.setVisibility(View.GONE);
		averageScoreLayout.setVisibility(View.VISIBLE);

		View rateLeftLayout = averageScoreLayout.findViewById(R.id.vote_rate_left);
		View rateRightLayout = averageScoreLayout.findViewById(R.id.vote_rate_right);

		LinearLayout.LayoutParams rate_left_params = (LinearLayout.LayoutParams) rateLeftLayout.getLayoutParams();
		LinearLayout.LayoutParams rate_right_params = (LinearLayout.LayoutParams) rateRightLayout.getLayoutParams();

		// rateA and rateB are the values captured at bind time, so the bars show the rates as they
		// were before this vote.
		int screenWidth = ScreenUtil.getScreenSizeFromWindow(context)[0] - ScreenUtil.dpToPx(110.0F);
		//根据百分比 重新布局
		if (rateA == 0) {
			rate_left_params.width = 0;
			rate_right_params.width = screenWidth;

		} else if (rateB == 0) {
			rate_left_params.width = screenWidth;
			rate_right_params.width = 0;
		} else {
			if (rateA >= rateB) {
				//B的宽度按照比例绘制宽度
				double temp = MoneyFormatter.multiply(rateB, screenWidth);
				int b_width = (int) MoneyFormatter.divide(temp, rateA, 2);
				if (b_width < 5){
					b_width = 5;
				}
				rate_left_params.width = screenWidth;
				rate_right_params.width = b_width;
			}else {
				//A的宽度按照比例绘制宽度
				double temp = MoneyFormatter.multiply(rateA, screenWidth);
				int a_width = (int) MoneyFormatter.divide(temp, rateB, 2);
				if (a_width < 5){
					a_width = 5;
				}
				rate_left_params.width = a_width;
				rate_right_params.width = screenWidth;

			}
		}

		rateLeftLayout.setLayoutParams(rate_left_params);
		rateRightLayout.setLayoutParams(rate_right_params);

		// The id is recorded before the request is sent, so the row keeps its result state
		// whatever the request returns.
		IdCache.addVoteId(context, listBean.getDataId());

		//保存
		if (voteBean != null && listBean != null){
			// The request carries the dataId, the article type as a string, extra, the chosen
			// option's select value, and the user id, or "0" when nobody is logged in.
			RequestVoteBean requestVoteBean = new RequestVoteBean();
			RequestVoteBean.DataEntity dataEntity = new RequestVoteBean.DataEntity();
			dataEntity.setDataId(listBean.getDataId());
			dataEntity.setArttype(String.valueOf(listBean.getArticleType()));
			dataEntity.setExtra(listBean.getExtra());
			if (UserPrefs.isLoggedIn(context)){
				dataEntity.setUid(UserPrefs.getUserId(context));
			}else {
				dataEntity.setUid("0");
			}
			dataEntity.setSelect(voteBean.getSelect());
			requestVoteBean.setData(dataEntity);

			// Subscribes on an IO thread and delivers on the main thread. Success only logs the
			// response string; errors go through DefaultSubscriber's own onError.
			VoteApi.getVoteList(requestVoteBean)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new DefaultSubscriber() {
						@Override
						public void onSuccess(Object t) {
							onVoteResult((String) t);
						}

						public void onVoteResult(String response) {
							Log.e("vote_success", response);
						}

						@Override
						public void onError(Throwable t) {
							super.onError(t);
						}
					});
		}
	}

	//投票滑动监听
	class VoteTouchListener implements View.OnTouchListener {
		/**
		 * Touch half of the vote trigger. On ACTION_UP it votes only when Build.MODEL contains
		 * either of the two checked strings, and VoteClickListener votes in exactly the opposite
		 * case. It returns false so the event is not consumed and the click listener still
		 * receives it.
		 */
		private ListBean listBean;
		private View commitScoreLayout;
		private View averageScoreLayout;
		private ListBean.VoteBean voteBean;
		private double rateA;
		private double rateB;

		public VoteTouchListener(View commitScoreLayout,View averageScoreLayout, ListBean listBean, ListBean.VoteBean voteBean, double rateA, double rateB){
			this.commitScoreLayout = commitScoreLayout;
			this.averageScoreLayout = averageScoreLayout;
			this.listBean = listBean;
			this.voteBean = voteBean;
			this.rateA = rateA;
			this.rateB = rateB;
		}
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_UP:
					String model = Build.MODEL.trim();
					// The model check here must stay the exact opposite of the one in
					// VoteClickListener; otherwise a tap would vote twice or not at all.
					if (model != null && (model.contains("vivo")||model.contains("OPPO"))) {
						updateVoteRate(commitScoreLayout, averageScoreLayout, listBean, voteBean, rateA, rateB);
					}
				break;
			}
			return false;
		}
	}

	class VoteClickListener implements View.OnClickListener{
		/**
		 * Click half of the vote trigger. It votes only when the model contains neither checked
		 * string.
		 */
		private ListBean listBean;
		private View commitScoreLayout;
		private View averageScoreLayout;
		private ListBean.VoteBean voteBean;
		private double rateA;
		private double rateB;

		public VoteClickListener(View commitScoreLayout,View averageScoreLayout, ListBean listBean, ListBean.VoteBean voteBean,  double rateA, double rateB){
			this.commitScoreLayout = commitScoreLayout;
			this.averageScoreLayout = averageScoreLayout;
			this.listBean = listBean;
			this.voteBean = voteBean;
			this.rateA = rateA;
			this.rateB = rateB;
		}


		@Override
		public void onClick(View view) {
			String model = Build.MODEL.trim();
			// && binds tighter than ||, so this reads as: the model is null, or it contains
			// neither string.
			if (model == null || !model.contains("vivo")&&!model.contains("OPPO")) {
				updateVoteRate(commitScoreLayout, averageScoreLayout, listBean, voteBean, rateA, rateB);
			}
		}
	}

	//评分提交
	private void submitScore(View commitScoreLayout, View averageScoreLayout, ListBean listBean, NumberSeekBar markScoreSeekBar, NumberSeekBar scoreSeekBar){

		// Does nothing while markScoreSeekBar is in its reset state, that is, before the reader
		// has picked a score. Otherwise it switches to the result layout and copies the chosen
		// score to the result bar. It stores the dataId and the score in IdCache, where getView
		// and the share listener read them back, and then posts the score.
		if (!markScoreSeekBar.isReset()){
			//提交评分
			commitScoreLayout.setVisibility(View.GONE);
			averageScoreLayout.setVisibility(View.VISIBLE);

			int score = markScoreSeekBar.getProgress();
			scoreSeekBar.setProgress(score);

			// Both values are stored before the request, so the row shows its result and keeps the
			// score even if posting fails.
			IdCache.addScoreId(context, listBean.getDataId());
			IdCache.setMarkValue(context, listBean.getDataId(), score);

			//保存
			if (listBean != null){
				// Same request fields as the vote, except that the numeric score replaces the
				// selected option.
				RequestScoreBean requestScoreBean = new RequestScoreBean();
				RequestScoreBean.DataEntity dataEntity = new RequestScoreBean.DataEntity();
				dataEntity.setDataId(listBean.getDataId());
				dataEntity.setArttype(String.valueOf(listBean.getArticleType()));
				dataEntity.setExtra(listBean.getExtra());
				if (UserPrefs.isLoggedIn(context)){
					dataEntity.setUid(UserPrefs.getUserId(context));
				}else {
					dataEntity.setUid("0");
				}
				dataEntity.setScore(score);
				requestScoreBean.setData(dataEntity);

				// Same threading as the vote request; errors are passed to DefaultSubscriber and
				// also logged with their message.
				VoteApi.getScoreList(requestScoreBean)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new DefaultSubscriber() {
							@Override
							public void onSuccess(Object t) {
								onScoreResult((String) t);
							}

							public void onScoreResult(String response) {
								Log.e("score_success", response);
							}

							@Override
							public void onError(Throwable t) {
								super.onError(t);
								Log.e("score_onError", String.valueOf(t.getMessage()));
							}
						});
			}
		}


	}

	//滑动监听
	class SeekBarTouchListener implements View.OnTouchListener {
		/**
		 * Touch half of the score trigger. On every event from the submit text, it first clears
		 * isTouchSeekBar on the view pager of the fragment tagged "tabFragment1", when the context
		 * is MainActivity and that fragment is a HomeTabFragment. On ACTION_UP it submits only for
		 * models containing either checked string, and it returns false so SeekBarClickListener
		 * still gets the click.
		 */
		private View commitScoreLayout;
		private View averageScoreLayout;
		private ListBean listBean;
		private NumberSeekBar markScoreSeekBar;
		private NumberSeekBar scoreSeekBar;

		public SeekBarTouchListener(View commitScoreLayout, View averageScoreLayout, ListBean listBean, NumberSeekBar markScoreSeekBar, NumberSeekBar scoreSeekBar){
			this.commitScoreLayout = commitScoreLayout;
			this.averageScoreLayout = averageScoreLayout;
			this.listBean = listBean;
			this.markScoreSeekBar = markScoreSeekBar;
			this.scoreSeekBar = scoreSeekBar;
		}
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (context instanceof MainActivity){
				Fragment fragment = ((MainActivity) context).getSupportFragmentManager().findFragmentByTag("tabFragment1");
				HomeTabFragment homeFragment = null;
				SeekBarViewPager seekBarViewPager = null;
				if (fragment instanceof HomeTabFragment){
					homeFragment = (HomeTabFragment)fragment;
					// Always true after the instanceof check above.
					if (homeFragment != null){
						seekBarViewPager = homeFragment.getViewPager();
					}
				}
				if (seekBarViewPager != null){
					seekBarViewPager.isTouchSeekBar = false;
				}
			}
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_UP:
					String model = Build.MODEL.trim();
					if (model != null && (model.contains("vivo")||model.contains("OPPO"))) {
						submitScore(commitScoreLayout, averageScoreLayout, listBean, markScoreSeekBar, scoreSeekBar);
					}
					break;
			}
			return false;
		}
	}

	class SeekBarClickListener implements View.OnClickListener{

		/**
		 * Click half of the score trigger. It submits only when the model contains neither checked
		 * string, the complement of the check in SeekBarTouchListener.
		 */
		private View commitScoreLayout;
		private View averageScoreLayout;
		private ListBean listBean;
		private NumberSeekBar markScoreSeekBar;
		private NumberSeekBar scoreSeekBar;

		public SeekBarClickListener(View commitScoreLayout,View averageScoreLayout, ListBean listBean, NumberSeekBar markScoreSeekBar, NumberSeekBar scoreSeekBar){
			this.commitScoreLayout = commitScoreLayout;
			this.averageScoreLayout = averageScoreLayout;
			this.listBean = listBean;
			this.markScoreSeekBar = markScoreSeekBar;
			this.scoreSeekBar = scoreSeekBar;
		}
		@Override
		public void onClick(View view) {
			String model = Build.MODEL.trim();
			if (model == null || !model.contains("vivo")&&!model.contains("OPPO")) {
				submitScore(commitScoreLayout, averageScoreLayout, listBean, markScoreSeekBar, scoreSeekBar);
			}
		}
	}

	class ScoreProgressListener implements NumberSeekBar.OnProgressChangedListener {

		/**
		 * Reacts to markScoreSeekBar. Any change stores the value on the item and lights up the
		 * submit text. reset stores -1 and greys the text; getView and the share listener read -1
		 * as no score picked.
		 */
		private TextView commitScoreText;
		private ListBean listBean;
		public ScoreProgressListener(TextView commitScoreText, ListBean listBean ){
			super();
			this.commitScoreText = commitScoreText;
			this.listBean = listBean;
		}
		@Override
		public void progressChanged(int value) {
			commitScoreText.setTextColor(context.getResources().getColor(R.color.gray_643c0c));
			commitScoreText.setBackgroundResource(R.drawable.shape_commit_yellow);
			// Writing to the bean, not the view, is what lets getView restore the slider after the
			// row is recycled.
			listBean.setProgress(value);
		}

		@Override
		public void reset() {
			commitScoreText.setTextColor(context.getResources().getColor(R.color.white_ffffff));
			commitScoreText.setBackgroundResource(R.drawable.shape_commit_gray);
			listBean.setProgress(-1);
		}
	}


	/**
	 * One holder type for all five layouts. Only the fields looked up for the row's type are set
	 * and the rest stay null, so the bind code for a type must touch only its own fields.
	 */
	final class ViewHolder {
		//小图
		private TextView titleView;      //标题
		private TextView excerptView;    //描述
		/**
		 * Shared by the small-image, big-image and three-image layouts.
		 */
		private TextView labelView;
		private TextView deliveryTimeView; //发布时间
		private TextView commentView;
		private TextView videoTimeView;
		private TextView topView;
		/**
		 * Shared by the three list layouts and toggled together with whichever comment text the
		 * layout uses.
		 */
		private ImageView commentIcon;
		private ImageView leftImageView;
       //大图
		private TextView bigTitleView;
		private TextView bigContentView;
		private TextView authorView;
	    private ImageView bigImageView;
		private ImageView avatarView;
		private TextView bigCommentView;
		private TextView bigTimeView;
		private TextView bigTopView;

		//三图
		private TextView threeCommentsView;

		private TextView imageCountView;
		private TextView listTopView;
		/**
		 * Filled in order from the item's images list, with the fallback for missing entries.
		 */
		private ImageView threePicOne;
		private ImageView threePicTwo;
		private ImageView threePicThree;


		//三文字
		private ImageView textMarkScore;
		//图文
		private ImageView imageMarkScore;
		private TextView scoreText;

		//评分
		private NumberSeekBar markScoreSeekBar;
		private TextView commitScoreText;
		private NumberSeekBar scoreSeekBar;
		private TextView averageScoreText;
		//投票
		private TextView voteLeftText;
		private TextView voteRightText;
		private View voteRateLeftLayout;
		private View voteRateRightLayout;
		private TextView leftRateText;
		private TextView rightRateText;
		private TextView leftNameText;
		private TextView rightNameText;

		//分享
		private ImageView scoreShareIcon;

		//提交与结果布局
		private View commitScoreLayout;
		/**
		 * Toggled as a pair with commitScoreLayout: in rating and voting rows, getView and the
		 * submit paths always show one and hide the other.
		 */
		private View averageScoreLayout;
		/**
		 * Cover block, hidden when the item has no thumbnail.
		 */
		private View imgLayout;

		private ViewHolder() {}
	}
}
