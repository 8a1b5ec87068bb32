package unnamed;

import com.a15w.android.bean.UserMoneyBean;

/**
 * View contract for showing user money data or an integer error code.
 */
public interface MoneyView extends cnb {
    void showUserMoney(UserMoneyBean bean);
    void showError(int error);
}
