/*
 * MVP view contract for showing a user's money, or an int error code.
 */
package unnamed;

import com.a15w.android.bean.UserMoneyBean;
import com.hannesdorfmann.mosby.mvp.MvpView;

public interface MoneyView extends MvpView {
    void showUserMoney(UserMoneyBean bean);
    void showError(int error);
}
