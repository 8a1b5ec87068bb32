/*
 * Shows team rankings in a ViewPager, four teams per page. Each slot shows an avatar, a top-three
 * badge, the name, the popularity count and a vote button that can be used once per day.
 * setRankings splits the list into pages, and instantiateItem fills the fixed child slots of one
 * inflated page layout and hides any spare slots. The last vote time for each team is kept in
 * preferences under the team's data id, so the button state survives when a page is re-created.
 * Taps are passed out through ItemClickListener and VoteListener.
 */
package com.a15w.android.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.CompetitionBean;
import com.a15w.android.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;
import unnamed.LoginNavigator;
import android.support.v4.view.PagerAdapter;
import unnamed.PrefsUtil;
import unnamed.TimeFormatter;
import unnamed.UserPrefs;

public class CompetitionTeamPagerAdapter extends PagerAdapter
{

	private Context context;

	/**
	 * One inner list per pager page, in the order given to setRankings; each inner list holds at
	 * most PAGE_SIZE entries.
	 */
	private List<List<CompetitionBean.TeamRankingEntity>> pages = new ArrayList<>();

	public CompetitionTeamPagerAdapter(Context mContext)
	{

		context = mContext;
	}


	/**
	 * This only rebuilds the pages; the caller must still call notifyDataSetChanged before the
	 * pager shows them.
	 */
	public void setRankings(List<CompetitionBean.TeamRankingEntity> rankings)
	{

		paginate(rankings);
	}

	@Override
	public int getItemPosition(Object object)
	{
		// POSITION_NONE: every page is destroyed and re-created on notifyDataSetChanged
		// and picks up new rankings and vote states.
		return POSITION_NONE;
	}


	@Override
	public int getCount()
	{
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o)
	{
		return view == o;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{

		// The page is inflated without a parent and attached by container.addView below. The
		// returned root is the object that isViewFromObject compares against.
		ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_page_competition, null);

		List<CompetitionBean.TeamRankingEntity> list = pages.get(position);
		// Child i of the layout is the slot for entry i, so the layout needs at least PAGE_SIZE
		// children that each contain these view ids.
		for (int i = 0; i < list.size(); i++)
		{

			View view = root.getChildAt(i);
			view.setVisibility(View.VISIBLE);
			final CompetitionBean.TeamRankingEntity entity = list.get(i);
			RoundImageView imgHead = (RoundImageView) view.findViewById(R.id.img_head);
			ImageView imgRank = (ImageView) view.findViewById(R.id.img_rank);
			TextView txtName = (TextView) view.findViewById(R.id.txt_name);
			final TextView txtNum = (TextView) view.findViewById(R.id.txt_num);
			final TextView txtStatus = (TextView) view.findViewById(R.id.txt_status);
			final TextView popularityText = (TextView) view.findViewById(R.id.txt_popularity);
			TextPaint tp = popularityText.getPaint();
			tp.setFakeBoldText(true);
			final Animation zanAnim = AnimationUtils.loadAnimation(context, R.anim.anim_competition_zan);

			ImageLoader.loadWithOptions(imgHead, entity.getThumbnail(),
					R.drawable.squre_circle_default, R.drawable.squre_circle_default, true);

			// Only ranks 1, 2 and 3 get a badge; any other rank, including 0, removes the badge
			// with GONE so it takes no space.
			if(1 == entity.getRanking())
			{
				imgRank.setVisibility(View.VISIBLE);
				imgRank.setImageResource(R.drawable.rank_first);
			}
			else if(2 == entity.getRanking())
			{
				imgRank.setVisibility(View.VISIBLE);
				imgRank.setImageResource(R.drawable.rank_second);
			}
			else if(3 == entity.getRanking())
			{
				imgRank.setVisibility(View.VISIBLE);
				imgRank.setImageResource(R.drawable.rank_third);
			}
			else
			{
				imgRank.setVisibility(View.GONE);
			}

			txtName.setText(entity.getSname() == null ? "" : entity.getSname());
			// A goods value of "12" shows as "12人气", and a null value shows an empty text.
			txtNum.setText(entity.getGoods() == null ? "" : (entity.getGoods()+"人气"));

			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// itemClickListener is called without a null check, so setItemClickListener
					// must be called before any slot is tapped.
					itemClickListener.onItemClick(entity);
				}
			});

			// 检查今天是否打过榜
			Long time = (Long) PrefsUtil.getValue(context, entity.getDataId() == null ? "" : entity.getDataId(), Long.valueOf(0L));
			// The stored value is the time of the last vote for this team in milliseconds, or 0 if
			// there has been none. A null data id uses the key "", which every team without an id
			// shares. The button is active only when TimeFormatter.isNotToday accepts the stored
			// time.
			if(TimeFormatter.isNotToday(time))
			{
				txtStatus.setText("打榜");
				txtStatus.setTextColor(context.getResources().getColor(R.color.black_643c0c));
				txtStatus.setBackgroundResource(R.drawable.yellow_yellow_shape);
				txtStatus.setClickable(true);
				txtStatus.setEnabled(true);
			}
			else
			{
				txtStatus.setText("已打榜");
				txtStatus.setTextColor(context.getResources().getColor(R.color.white_ffffff));
				txtStatus.setBackgroundResource(R.drawable.gray_gray_shape);
				txtStatus.setClickable(false);
				txtStatus.setEnabled(false);
			}


			// 打榜监听
			txtStatus.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if(UserPrefs.isLoggedIn(context))
					{
						// The time is written under the same key that is read above, so a rebuilt
						// page keeps the voted state until isNotToday accepts the time again.
						PrefsUtil.putValue(context, entity.getDataId() == null ? "" : entity.getDataId(), System.currentTimeMillis());
						txtStatus.setText("已打榜");
						txtStatus.setTextColor(context.getResources().getColor(R.color.white_ffffff));
						txtStatus.setBackgroundResource(R.drawable.gray_gray_shape);

						//上一次人气值
						int vote = TextUtils.isEmpty(entity.getGoods()) ? 0 : Integer.parseInt(entity.getGoods());
						// Adds 3 to the last known count: goods "12" becomes 15 and shows as
						// "15人气" when the animation ends. Empty goods counts as 0, and a
						// non-numeric value makes parseInt throw NumberFormatException. The entity
						// is not updated, so a rebuilt page shows the old goods value again.
						vote+=3;
						final int voteCopy = vote;

						//播放点赞动效
						popularityText.startAnimation(zanAnim);
						// The popularity label is visible only while the animation runs, and the
						// new count is written when it ends.
						zanAnim.setAnimationListener(new Animation.AnimationListener()
						{
							@Override
							public void onAnimationStart(Animation animation)
							{
								popularityText.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationEnd(Animation animation)
							{
								popularityText.setVisibility(View.GONE);
								txtNum.setText(voteCopy+"人气");
							}

							@Override
							public void onAnimationRepeat(Animation animation)
							{

							}
						});

						// Disabling the button here blocks a second vote from this page view until
						// the page is rebuilt.
						txtStatus.setClickable(false);
						txtStatus.setEnabled(false);

						// voteListener is called without a null check, so setVoteListener must be
						// called before any vote.
						voteListener.onVote(entity);
					}
					else
					{
						// When the user is not logged in, nothing is stored and the button stays
						// active.
						LoginNavigator.startLoginActivity(context);
					}
				}
			});
		}

		// INVISIBLE, rather than GONE, keeps empty slots taking up space, so a short last page
		// keeps the same slot positions.
		for (int j = list.size(); j < root.getChildCount(); j++)
		{
			root.getChildAt(j).setVisibility(View.INVISIBLE);
		}


		container.addView(root);

		return root;
	}

	private void paginate(List<CompetitionBean.TeamRankingEntity> data)
	{
		// For example, 10 rankings give 3 pages holding 4, 4 and 2 entries.
		int pageTotal = pageCount(data.size());

		pages.clear();
		if(pageTotal == 1)
		{
			// A single page holds the caller's list object itself, not a copy. This also covers an
			// empty list, which gives one page with every slot hidden.
			pages.add(data);
		}
		else
		{
			for (int i = 0; i < pageTotal; i++)
			{
				List<CompetitionBean.TeamRankingEntity> page = new ArrayList<>();
				int endIndex = Math.min(PAGE_SIZE + i * PAGE_SIZE, data.size());
				for (int j = i * PAGE_SIZE; j < endIndex; j++)
				{
					page.add(data.get(j));
				}
				pages.add(page);
			}
		}

	}

	public interface ItemClickListener
	{

		void onItemClick(CompetitionBean.TeamRankingEntity teamRanking);
	}

	private ItemClickListener itemClickListener;

	public void setItemClickListener(ItemClickListener itemClickListener)
	{

		this.itemClickListener = itemClickListener;
	}

	private int pageCount(int dataSize)
	{
		// This is the ceiling of dataSize / PAGE_SIZE, but never less than 1: sizes 0 to 4 give 1,
		// and 9 gives 2 + 1 = 3.
		int count = dataSize <= PAGE_SIZE ? 1 : dataSize / PAGE_SIZE;
		if (dataSize > PAGE_SIZE && dataSize % PAGE_SIZE != 0)
		{
			count++;
		}

		return count;
	}

	private static final int PAGE_SIZE = 4;

	private VoteListener voteListener;
	/**
	 * 打榜接口
	 */
	public interface VoteListener
	{
		void onVote(CompetitionBean.TeamRankingEntity item);
	}
	public void setVoteListener(VoteListener voteListener)
	{
		this.voteListener = voteListener;
	}
}
