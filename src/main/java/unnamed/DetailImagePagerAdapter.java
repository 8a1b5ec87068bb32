/*
 * Builds one TouchImageFragment per image for a swipeable gallery. Each fragment gets that image's
 * URL under the "url" key and the shared click listener. FragmentStatePagerAdapter saves and drops
 * off-screen fragments, and getCount treats a null list as empty.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.a15w.android.bean.DetailImagesBean;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentManager;

public class DetailImagePagerAdapter extends FragmentStatePagerAdapter {

    private List<DetailImagesBean.ListBean> images = new ArrayList<>();

    private View.OnClickListener clickListener;

    public DetailImagePagerAdapter(FragmentManager fm,List<DetailImagesBean.ListBean> images,View.OnClickListener listener) {
        super(fm);
        this.images = images;
        clickListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        int size = images == null ? 0 : images.size();
        TouchImageFragment f = new TouchImageFragment();
        f.setClickListener(clickListener);
        Bundle bundle = new Bundle();
        // A position past the end of the list gives a fragment with an empty bundle instead of
        // throwing.
        if(images != null && size > position) {
            bundle.putString("url",images.get(position).getImage());
        }

        f.setArguments(bundle);
        return f;
    }


    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }
}
