package com.a15w.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.a15w.android.AppTestBase;
import com.a15w.android.bean.CompeSelectBean;
import com.a15w.android.bean.RequestUserMoneyBean;
import com.a15w.android.bean.UserMoneyBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import unnamed.CompetitionApi;
import unnamed.UserApi;
import unnamed.UserPrefs;

/** The network layer under the jobs: RequestApi's answer codes, ApiClient's errors and offline cache. */
public class NetworkLayerTest extends AppTestBase {

	/** The user-money call as H5 pages make it; the outcome is what reached the callback. */
	private static Object[] money(String token) throws Exception {
		final Object[] outcome = new Object[2];
		RequestUserMoneyBean.ReMoneyBean data = new RequestUserMoneyBean.ReMoneyBean();
		data.setUid("10001");
		data.setToken(token);
		RequestUserMoneyBean body = new RequestUserMoneyBean();
		body.setData(data);
		new RequestApi<UserMoneyBean>(RequestApi.BACKBEAN, "https://apissl.app.example/client/").request(
				RuntimeEnvironment.getApplication(), "", false, RequestInterface.class,
				RequestInterface.class.getMethod("getUserMoney", RequestUserMoneyBean.class),
				new RequestApi.RequestCallback<UserMoneyBean>() {
					public void onSuccess(UserMoneyBean bean) {
						outcome[0] = bean.getMoney();
					}

					public void onFailure(String error, int code) {
						outcome[0] = error;
						outcome[1] = code;
					}

					public void onError() {
					}
				}, body);
		waitFor("the answer", () -> outcome[0] != null);
		return outcome;
	}

	/** RequestApi: 10010 (no token) and 10009 (an ended one) end the stored login with a toast; other codes fail with the server's message. */
	@Test
	public void requestApiEndsTheStoredLoginOnAnExpiredOrMissingToken() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("500.00", money("seed-token-10001")[0]);
		for (String token : new String[] {"", "ended-token"}) {
			UserPrefs.setUserId(app, "10001");
			UserPrefs.setUserToken(app, "seed-token-10001");
			Object[] outcome = money(token);
			assertEquals("登录过期,请重新登录!", outcome[0]);
			assertEquals(token.isEmpty() ? 10010 : 10009, outcome[1]);
			assertEquals("登录过期,请重新登录!", ShadowToast.getTextOfLatestToast());
			assertFalse(UserPrefs.isLoggedIn(app));
			assertEquals("", UserPrefs.getUserId(app));
		}
	}

	/** What reached the app's subscriber: a value, or the handler an error was routed to with what it got. */
	private static final class Outcome<T> extends DefaultSubscriber<T> {
		T value;
		String handler = "";
		Object detail;
		int code;

		static <T> Outcome<T> of(Observable<T> call) {
			Outcome<T> outcome = new Outcome<>();
			call.subscribe(outcome);
			return outcome;
		}

		@Override
		public void onSuccess(T t) {
			value = t;
		}

		@Override
		public void onApiError(int code, String message, Object data) {
			handler = "api";
			this.code = code;
			detail = message;
		}

		@Override
		public void onNetError(Throwable e) {
			handler = "net";
			detail = e;
		}

		@Override
		public void onOtherError(Throwable e) {
			handler = "other";
			detail = e;
		}
	}

	/** ApiClient: a refusal reaches onApiError with the server's code and message; offline, a GET answered before comes from the cache. */
	@Test
	public void apiClientRefusalsAndOfflineAnswersFromTheCache() throws Exception {
		Outcome<?> refused = Outcome.of(UserApi.getMatchDetail("no-such-match"));
		assertEquals("api", refused.handler);
		assertEquals(10001, refused.code);
		assertEquals("内容不存在", refused.detail);

		int before = server.hits("match/options").size();
		Outcome<CompeSelectBean> online = Outcome.of(CompetitionApi.getCompetitionOptions("1"));
		assertTrue(online.value.getList().size() > 0);
		// the server counts a request just after it has answered it
		waitFor("the request counted", () -> server.hits("match/options").size() > before);
		int hits = server.hits("match/options").size();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Outcome<CompeSelectBean> cached = Outcome.of(CompetitionApi.getCompetitionOptions("1"));
		assertEquals(online.value.getList().get(0).getMatchName(), cached.value.getList().get(0).getMatchName());
		assertEquals(hits, server.hits("match/options").size());
		Outcome<CompeSelectBean> never = Outcome.of(CompetitionApi.getCompetitionOptions("2"));
		assertEquals("net", never.handler);
		assertEquals(504, ((HttpException) never.detail).code());
		assertEquals(hits, server.hits("match/options").size());
	}
}
