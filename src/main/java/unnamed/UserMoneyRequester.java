/*
 * Requests the user's balance through UserApi and reports the result to a MoneyView. The request
 * runs on the RxJava io scheduler, and both the success and error results are delivered on the
 * Android main thread.
 */
package unnamed;

import android.content.Context;

import com.a15w.android.bean.RequestUserMoneyBean;
import com.a15w.android.bean.UserMoneyBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserMoneyRequester {

    public void requestUserMoney(RequestUserMoneyBean requestBean, final MoneyView view, Context context) {
        // Subscribing here starts the request right away; requestUserMoney does not wait for or
        // return the result.
        UserApi.getUserMoney(requestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UserMoneyBean>(context) {
                    @Override
                    public void onSuccess(UserMoneyBean data) {
                        // If the data or the view is null, the result is dropped without notice.
                        if (data != null && view != null) {
                            view.showUserMoney(data);
                        }
                    }

                    @Override
                    public void onApiError(int errorCode, String message, Object data) {
                        // The superclass handling runs first, so DefaultSubscriber's own error
                        // response happens before the view receives the error code.
                        super.onApiError(errorCode, message, data);
                        if (view != null) {
                            view.showError(errorCode);
                        }
                    }
                });
    }
}
