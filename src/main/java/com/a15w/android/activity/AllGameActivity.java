/*
 * Shows a reorderable list of game categories passed in through the intent and reports the user's
 * choice back over EventBus before closing. initData wires the adapter, a drag helper and two
 * adapter listeners. The data-changed listener copies the list the adapter reports into
 * selectedGames. The item-click listener, the close button and the back key each post that list as
 * an event and then close the screen. The activity registers with EventBus in initViews and
 * unregisters in onDestroy, and while it is open a CategoryList event replaces its games.
 */
package com.a15w.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.HomeCategoryBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.CategoryList;
import unnamed.HomeCategoryHolder;
import unnamed.CategoryState;
import unnamed.HomeCategoryAdapter;
import unnamed.ItemTouchCallback;
import unnamed.ViewHolderBinder;
import android.support.v7.widget.helper.ItemTouchHelper;

public class AllGameActivity extends BaseActivity implements ViewHolderBinder,View.OnClickListener {
    private RecyclerView recyclerView;
    private RelativeLayout closeLayout;
    HomeCategoryAdapter adapter;
    private ItemTouchHelper touchHelper;
    /**
     * Replaced by the list from the intent in initData; later CategoryList events clear and refill
     * whichever list this field then holds, in place.
     */
    List<HomeCategoryBean.ListBean> games = new ArrayList<>();
    /**
     * Empty until the adapter reports a change or an item is clicked; returnSelectedGames posts
     * only when it holds at least one entry.
     */
    List<HomeCategoryBean.ListBean> selectedGames = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_game;
    }

    @Override
    public void initViews() {
        // This registration pairs with the unregister in onDestroy and must happen before a
        // CategoryList event can reach onEventMainThread.
        EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        closeLayout = (RelativeLayout) findViewById(R.id.rlyt_close);
        closeLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // Expects a serializable list of ListBean under the "games" extra; the cast is unchecked.
        games = (List<HomeCategoryBean.ListBean>)bundle.getSerializable("games");
        adapter = new HomeCategoryAdapter(this, this);
        adapter.setCategories(games);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(adapter);
        // onBind starts drags through touchHelper, so it relies on this assignment having run.
        touchHelper = new ItemTouchHelper(itemTouchCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.setDataChangedListener(new HomeCategoryAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged(List<HomeCategoryBean.ListBean> selectedCategories) {
                // Each report replaces the previous selection and drops null entries, while a null
                // list leaves the current selection untouched. Example: a report of [A, null, B]
                // leaves selectedGames as [A, B].
                if (selectedCategories!=null){
                    selectedGames.clear();
                    for (int i = 0; i < selectedCategories.size(); i++) {
                        if (selectedCategories.get(i) != null) {
                            selectedGames.add(selectedCategories.get(i));
                        }
                    }
                }
            }
        });
        adapter.setItemClickListener(new HomeCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // With no reported selection yet, every non-null game is copied in, so the event
                // carries the full list in its current order.
                if (selectedGames==null||selectedGames.size()<=0){
                    for (int i = 0; i < games.size(); i++) {
                        if (games.get(i)!=null){
                            selectedGames.add(games.get(i));
                        }
                    }
                }
                CategoryState categoryUpdateEvent = new CategoryState();
                categoryUpdateEvent.setCategories(selectedGames);
                // The tapped adapter position travels with the list in the same CategoryState
                // event, and finish() then closes the screen.
                categoryUpdateEvent.setIndex(position);
                EventBus.getDefault().post(categoryUpdateEvent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void finish() {
        // Every close path, including item clicks, the close button and the back key, goes through
        // here, so all exits use anim_top_out with no enter animation.
        super.finish();
        overridePendingTransition(0, R.anim.anim_top_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:  {
                // Only the first back event is handled here; auto-repeat events with a repeat
                // count above zero fall through to the default case and go to the base class.
                if (event.getRepeatCount() == 0){
                    returnSelectedGames();
                    consumed = true;
                    break;
                }

            }
            default:  consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rlyt_close:
                returnSelectedGames();
                break;
        }
    }

    private void returnSelectedGames(){
        // A HomeCategoryHolder is posted only when something was selected; an empty selection
        // still closes the screen without posting.
        if (selectedGames!=null&&selectedGames.size()>0){
            HomeCategoryHolder categoriesResultEvent = new HomeCategoryHolder();
            categoriesResultEvent.setCategories(selectedGames);
            EventBus.getDefault().post(categoriesResultEvent);
        }
        finish();
    }

    @Subscribe
    public void onEventMainThread(CategoryList categoriesEvent){
        // Null or empty events are ignored, so an empty update cannot wipe the list; otherwise
        // games is refilled in place before the adapter is told to redraw.
        if (categoriesEvent!=null&&categoriesEvent.getCategories()!=null&&categoriesEvent.getCategories().size()>0){
            games.clear();
            games.addAll(categoriesEvent.getCategories());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops further events from reaching this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
