/*
 * Shows a single-column, non-cyclic picker of server names and reports the chosen server to a
 * listener.
 */
package unnamed;

import android.content.Context;

import com.a15w.android.bean.GameServer;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.ArrayList;
import java.util.List;

public class ServerPickerDialog {
    public static void showServerPicker(Context context, List<GameServer.ListBean.ServerBean> options, final ServerListView listener) {
        // A null or empty list shows nothing, so neither callback fires.
        if (options == null || options.size() <= 0)
            return;
        OptionsPickerView dialog = new OptionsPickerView(context);
        dialog.setCancelable(true);
        // Names are added in list order, so the picker's first index maps straight back to
        // options.
        List<String> optionStrings = new ArrayList<>();
        for (GameServer.ListBean.ServerBean bean : options) {
            optionStrings.add(bean.getServerName());
        }
        dialog.setPicker(optionStrings);
        dialog.setCyclic(false);
        dialog.setSelectOptions(0);
        dialog.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                if (listener != null) {
                    // Only options1 is used, because setPicker filled a single column.
                    listener.onServerSelected(options.get(options1));
                }
            }
        });
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (listener != null) {
                    listener.showLoading();
                }
            }
        });
        dialog.show();
    }
}
