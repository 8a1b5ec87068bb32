/*
 * Shows a bank picker as a dialog pinned to the bottom of the screen, backed by a
 * DialogBankListAdapter and a ListView with a footer row. Callers feed banks in through addBanks,
 * which appends them to the dialog's own list and pushes that list to the adapter. Tapping a bank
 * reports it to the BankSelectListener, marks it with tag "1" and every other bank with "0", then
 * dismisses. The footer reports onFooterClick and dismisses, and the close button only dismisses.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.adapter.DialogBankListAdapter;
import com.a15w.android.bean.BankListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框
 */
public class BankListDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView closeButton;
    private ListView backPlanList;
    private DialogBankListAdapter adapter;
    private View footerView;

    /**
     * Dialog-owned list that accumulates every batch passed to addBanks; it is created in the
     * constructor, so it is not null afterwards.
     */
    private List<BankListBean.ListBean> banks;

    private BankSelectListener listener;

    public interface BankSelectListener {
        void onBankSelected(BankListBean.ListBean checkedBank);

        void onFooterClick();
    }

    /**
     * 外部调用start
     *
     * @param banks
     */
    public void addBanks(List<BankListBean.ListBean> banks) {

        // In practice only a null argument stops the call here; an empty list appends nothing but
        // still refreshes the adapter.
        if (this.banks == null || banks == null) return;

        // Banks are appended, not replaced, and duplicates are kept.
        this.banks.addAll(banks);
        adapter.setBanks(this.banks);
        adapter.notifyDataSetChanged();
    }

    public BankListDialog(Context context,
                          BankSelectListener listener) {
        // context must be an Activity, because the constructor casts it to read the display size.
        super(context, R.style.dialog_bank);
        this.context = context;
        setContentView(R.layout.dialog_bank_list);

        this.listener = listener;

        this.banks = new ArrayList<>();
        this.adapter = new DialogBankListAdapter(this.context);

        initViews();

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window w = getWindow();
        w.setGravity(Gravity.BOTTOM);  //dialog显示在底部

        Display d = ((Activity) this.context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Example: on a 1080 by 1920 display the dialog is 1080 wide and 960 high.
        p.width = d.getWidth();    //宽度设置为屏幕的1.0
        p.height = d.getHeight() / 2;
        w.setAttributes(p);     //设置生效
    }

    private void initViews() {
        closeButton = (TextView) findViewById(R.id.tv_close);
        backPlanList = (ListView) findViewById(R.id.lv_back_plan);
        backPlanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                BankListBean.ListBean checkedBank = (BankListBean.ListBean) parent.getAdapter().getItem(position);
                // The listener is notified before the tags change and before the dialog closes.
                listener.onBankSelected(checkedBank);

                List<BankListBean.ListBean> adapterBanks = adapter.getBanks();

                if (null != adapterBanks && adapterBanks.size() > 0) {

                    // Clearing every tag first keeps at most one bank marked "1".
                    for (BankListBean.ListBean bank : adapterBanks) {
                        bank.setTag("0");
                    }

                    // The size check stops a position past the end of the bank list from indexing
                    // into it.
                    if (null != adapterBanks && adapterBanks.size() > 0 && adapterBanks.size() > position) {
                        adapterBanks.get(position).setTag("1");
                    }

                    adapter.notifyDataSetChanged();
                }

                dismiss();
            }
        });

        // inflate footerview
        footerView = View.inflate(context, R.layout.footer_dialog_bank_list, null);
        footerView.findViewById(R.id.bank_list_footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFooterClick();
                dismiss();
            }
        });
        // The footer is added before setAdapter below, the order that older Android versions
        // require for addFooterView.
        backPlanList.addFooterView(footerView);

        closeButton.setOnClickListener(this);
        backPlanList.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        dismiss();
    }

}
