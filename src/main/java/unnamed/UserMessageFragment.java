/*
 * Tab of the same team screen that inflates a layout holding a list, exposes that list as its
 * scrollable view, and loads no data.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.a15w.android.R;

public class UserMessageFragment extends BaseFragment2 {
    private ListView listView;

    public static UserMessageFragment newInstance() {
        return new UserMessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_usertam_message, container, false);
        listView = (ListView) rootView.findViewById(R.id.listview);
        return rootView;
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    /**
     * Nothing is fetched and no adapter is set, so the list stays empty.
     */
    @Override
    protected void loadData() {

    }
}
