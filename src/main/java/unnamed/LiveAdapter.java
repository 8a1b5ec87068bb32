/*
 * Lists the live-stream sources for one match in a ListView, each row with a logo, a platform name
 * and an action button whose text and look come from the source's status. Status type 1 leaves the
 * button inactive, while types 2 and 3 let both the button and the whole row start playback.
 * Playback either fetches a stream URL through AppApi on an IO thread and opens the first link in
 * H5LiveActivity, or opens the source's own link directly. Rows are recycled through a holder in
 * the view tag, and the last row hides its divider.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.H5LiveActivity;
import com.a15w.android.activity.H5SingleUrlActivity;
import com.a15w.android.bean.LiveUrlBean;
import com.a15w.android.bean.MatchDetailBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;

import java.util.ArrayList;
import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveAdapter extends BaseAdapter {

    private Context context;
    /**
     * This initial empty list is replaced by the constructor argument.
     */
    private List<MatchDetailBean.LiveBean> lives = new ArrayList<>();

    /**
     * These four fields are overwritten on every bind with the row being drawn; the click handlers
     * read the row's own item rather than these fields.
     */
    private String platName;
    private String plat;
    private String playId;
    private MatchDetailBean.LiveBean.StatusBeanX status;

    public LiveAdapter(Context context, List<MatchDetailBean.LiveBean> liveList) {
        this.context = context;
        this.lives = liveList;
    }

    @Override
    public int getCount() {
        return lives.size();
    }

    @Override
    public Object getItem(int i) {
        return lives.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LiveViewHolder holder;
        if (view == null) {
            holder = new LiveViewHolder();

            view = View.inflate(context, R.layout.item_match_live, null);
            holder.logo = (ImageView) view.findViewById(R.id.iv_live);
            holder.name = (TextView) view.findViewById(R.id.tv_live_name);
            holder.action = (TextView) view.findViewById(R.id.tv_btn_play);
            holder.divider = view.findViewById(R.id.line_live);

            view.setTag(holder);
        } else {
            holder = (LiveViewHolder) view.getTag();
        }

        final MatchDetailBean.LiveBean live = lives.get(i);

        // The divider separates rows only: i + 1 equal to the size marks the last one, so with 3
        // sources only index 2 hides it.
        if (lives.size() == i + 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        if (live != null) {
            ImageUtil.loadImageCached(holder.logo, live.getLogo(), R.drawable.squre_default, R.drawable.squre_default);
            platName = live.getPlatName();
            plat = live.getPlat();
            playId = live.getPlayId();
            holder.name.setText(platName);
            // The button is reset to empty, gray, non-clickable and without a listener before the
            // status is applied, since a recycled view may come from an active row. A source with
            // a null status keeps this inactive look.
            holder.action.setText("");
            holder.action.setTextColor(context.getResources().getColor(R.color.gray_afafaf));
            holder.action.setBackgroundResource(R.drawable.shape_match_detail_live_not_start);
            holder.action.setOnClickListener(null);
            holder.action.setClickable(false);
            if (live.getStatus() != null) {
                status = live.getStatus();
                holder.action.setText(status.getMessage());
                // Type 1 reapplies the inactive look. Any type other than 1, 2 or 3 shows its
                // message but also stays inactive.
                if (status.getType() == 1) {
                    holder.action.setTextColor(context.getResources().getColor(R.color.gray_afafaf));
                    holder.action.setBackgroundResource(R.drawable.shape_match_detail_live_not_start);
                    holder.action.setClickable(false);
                }
                // Types 2 and 3 make the button active. When both plat and playId of this row are
                // present, the stream URL is fetched; otherwise the source's own link opens in
                // H5SingleUrlActivity.
                if (status.getType() == 2 || status.getType() == 3) {
                    holder.action.setTextColor(context.getResources().getColorStateList(R.color.selector_match_detail_live_btn_text));
                    holder.action.setBackgroundResource(R.drawable.selector_match_detail_live);
                    holder.action.setClickable(true);
                    holder.action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(live.getPlat()) && !TextUtils.isEmpty(live.getPlayId())) {
                                loadLiveUrl(live.getPlat(), live.getPlayId());
                            } else {
                                Intent intent = new Intent(context, H5SingleUrlActivity.class);
                                intent.putExtra(H5SingleUrlActivity.EXTRA_ID, live.getLink());
                                intent.putExtra(H5SingleUrlActivity.EXTRA_TYPE, 24);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
        // Tapping the whole row gives the same result as the button. A null item, a null status or
        // type 1 does nothing. The item is read from the list by index when tapped, but the link
        // fallback uses the item captured at bind time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lives.get(i) == null || lives.get(i).getStatus() == null) return;
                MatchDetailBean.LiveBean.StatusBeanX status = lives.get(i).getStatus();
                String plat = lives.get(i).getPlat();
                String playId = lives.get(i).getPlayId();
                if (status.getType() == 1) return;
                if (status.getType() == 2 || status.getType() == 3) {
                    if (!TextUtils.isEmpty(plat) && !TextUtils.isEmpty(playId)) {
                        loadLiveUrl(plat, playId);
                    } else {
                        Intent intent = new Intent(context, H5SingleUrlActivity.class);
                        intent.putExtra(H5SingleUrlActivity.EXTRA_ID, live.getLink());
                        intent.putExtra(H5SingleUrlActivity.EXTRA_TYPE, 24);
                        context.startActivity(intent);
                    }
                }
            }
        });

        return view;
    }

    /**
     * 加载直播数据
     */
    private void loadLiveUrl(String plat, String playId) {
        // The request runs on the IO scheduler and results are delivered on the main thread, so
        // starting the activity in onSuccess happens on the UI thread.
        AppApi.getLiveUrl(plat, playId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber() {
                    @Override
                    public void onSuccess(Object data) {
                        // The subscriber passes untyped data, which is cast here to the expected
                        // response bean.
                        LiveUrlBean liveUrl = (LiveUrlBean) data;
                        openLiveUrl(liveUrl);
                    }

                    public void openLiveUrl(LiveUrlBean liveUrl) {
                        // Nothing opens when the response, its link list or the first entry is
                        // missing; only the first link's src is passed under the "url" extra, and
                        // later entries are ignored.
                        if (liveUrl == null || liveUrl.getLink() == null || liveUrl.getLink().isEmpty()
                                || liveUrl.getLink().get(0) == null)
                            return;
                        Intent intent = new Intent();
                        intent.setClass(context, H5LiveActivity.class);
                        intent.putExtra("url", liveUrl.getLink().get(0).getSrc());
                        context.startActivity(intent);
                    }

                    @Override
                    public void onApiError(int code, String message, Object data) {
                        super.onApiError(code, message, data);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    static class LiveViewHolder {
        private ImageView logo;
        private TextView name;
        private TextView action;
        private View divider;
    }

}
