/*
 * Mosby presenter that loads the user's balance and passes it, or an error code, to the attached
 * MoneyView. fetchUserMoney checks its arguments and hands the request to UserMoneyRequester.
 * loadUserMoney sends the same request itself through UserApi with an Rx subscriber.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.a15w.android.bean.RequestUserMoneyBean;
import com.a15w.android.bean.UserMoneyBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserMoneyPresenter extends MvpBasePresenter<MoneyView> {

    /**
     * Captured from getView() on each fetchUserMoney call and read later by the callbacks, so it
     * is null when no view was attached.
     */
    MoneyView view;
    private Context context;

    public void fetchUserMoney(String uid, String token, Context context) {
        this.context = context;
        view = getView();
        // TextUtils.isEmpty treats null and empty the same way. uid is checked first, so with both
        // missing the view gets code 1.
        if (TextUtils.isEmpty(uid)) {
            if (view != null) view.showError(1);
        } else if (TextUtils.isEmpty(token)) {
            if (view != null) view.showError(2);
        } else {
            RequestUserMoneyBean requestUserMoneyBean = new RequestUserMoneyBean();
            RequestUserMoneyBean.ReMoneyBean moneyBean = new RequestUserMoneyBean.ReMoneyBean();
            // The request carries the uid and token stored in UserPrefs rather than the arguments,
            // which only decide whether a request is made; a missing stored value becomes an empty
            // string.
            moneyBean.setUid(UserPrefs.getUserId(this.context) == null ? "" : UserPrefs.getUserId(this.context));
            moneyBean.setToken(UserPrefs.getUserToken(this.context) == null ? "" : UserPrefs.getUserToken(this.context));
            requestUserMoneyBean.setData(moneyBean);
            new UserMoneyRequester().requestUserMoney(requestUserMoneyBean, view, this.context);
        }
    }

    /**
     * Relies on the context stored by an earlier fetchUserMoney call.
     */
    private void loadUserMoney() {
        RequestUserMoneyBean requestUserMoneyBean = new RequestUserMoneyBean();
        RequestUserMoneyBean.ReMoneyBean moneyBean = new RequestUserMoneyBean.ReMoneyBean();
        moneyBean.setUid(UserPrefs.getUserId(context) == null ? "" : UserPrefs.getUserId(context));
        moneyBean.setToken(UserPrefs.getUserToken(context) == null ? "" : UserPrefs.getUserToken(context));
        requestUserMoneyBean.setData(moneyBean);
        // Network work runs on io and the callbacks run on the main thread, where the view can be
        // touched.
        UserApi.getUserMoney(requestUserMoneyBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber(context) {
                    @Override
                    public void onSuccess(Object object) {
                        UserMoneyBean userMoneyBean = (UserMoneyBean) object;
                        handleUserMoney(userMoneyBean);
                    }

                    public void handleUserMoney(UserMoneyBean userMoneyBean) {
                        if (userMoneyBean != null && view != null) {
                            view.showUserMoney(userMoneyBean);
                        }
                    }

                    // Keeps DefaultSubscriber's own error handling, then passes the server code to
                    // the view.
                    @Override
                    public void onApiError(int code, String message, Object data) {
                        super.onApiError(code, message, data);
                        if (view != null) {
                            view.showError(code);
                        }
                    }
                });
    }
}
