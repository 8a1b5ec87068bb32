/*
 * Runs one payment attempt in a short-lived activity. It reads a required OrderBean and optional
 * request data from the launching intent. It then either posts the order as JSON to the merchant
 * API (GetOrderTask) or posts the data to the gateway for a prepay token (GetPrepayIdTask). A
 * successful order reply either opens a web pay page for "alipay_wap", after which onResume starts
 * QueryOrderTask to confirm the result, or hands a token to PayPlugin.unifiedAppPay for
 * "wechat_app". The flags paying and waitingQuery carry state from the task callbacks to the
 * lifecycle methods, and most outcomes end in finish() with a toast carrying a numeric error code.
 */
package com.evtatra.paylib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.evtatra.paylib.util.HttpUtil;
import com.evtatra.paylib.util.Logger;
import com.evtatra.paylib.util.NetUtil;
import com.evtatra.paylib.models.OrderBean;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.service.GetPrepayIdResult;
import com.switfpass.pay.utils.XmlUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EvtaTraPayActivity extends Activity {
	private ProgressDialog progressDialog;
	/**
	 * Set to true only after the pay plugin is launched. onResume then finishes the activity when
	 * the user comes back, and CloseRunnable reports a failure only while this is still true.
	 */
	private boolean paying = false;
	/**
	 * Set to true after the web pay activity is started, so the next onResume runs a query. It is
	 * cleared before the single delayed retry, so a second error 15 falls through to the generic
	 * error branch instead of scheduling another retry.
	 */
	private boolean waitingQuery = false;
	private WebView webView = null;
	private OrderBean orderBean = null;

	/**
	 * When non-empty, order creation is skipped and this value is sent as the body of the prepay
	 * request.
	 */
	private String payData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderBean = getIntent().getParcelableExtra("order");
		payData = getIntent().getStringExtra("paydata");

		// A missing order crashes the activity instead of being reported through the EvtaTraPay
		// callback.
		if (orderBean == null) {
			throw new RuntimeException("缺失支付订单对象");
		}
		// This check runs before the dialog is created, so progressDialog stays null on this path;
		// finish() and the tasks check for null before using it.
		if (EvtaTraPay.getInstance().isShielded()) {
			Logger.error("GetOrderTask", "当前区域无法使用 ==> 106");
			finishWithToast("微信支付已关闭，请使用支付宝");
		} else {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在请求支付......");
			// The dialog cannot be dismissed by the user, so it stays up until a task callback or
			// finish() removes it.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);

			if (TextUtils.isEmpty(payData)) {
				new GetOrderTask().execute(orderBean);
			} else {
				new GetPrepayIdTask().execute(payData);
			}
		}
	}

	/**
	 * Failures report code 1 to EvtaTraPay.onCallback, while QueryOrderTask reports 0 on a
	 * confirmed payment. The activity is finished before the callback runs.
	 */
	private void finishWithToast(String msg) {
		Toast.makeText(EvtaTraPayActivity.this, msg, Toast.LENGTH_LONG).show();
		finish();
		EvtaTraPay.getInstance().onCallback(1, msg);
	}

	/**
	 * Returns the MD5 hex of the merchant id, pay type, trade number, content, attach, money, ip,
	 * notify URL and app key, joined in that order. The server can only check it if the same
	 * values and order are used; the ip must be the same string sent in the "Ip" field.
	 */
	private String signOrder(OrderBean order, String orderIp) {
		if (order == null) {
			return null;
		} else {
			return NetUtil.md5Hex(EvtaTraPay.getInstance().getMerId() + order.getPayTypeId() + order.getMchTradeNo() + order.getTradeContent()
					+ order.getTradeAttach() + order.getTradeMoney() + orderIp + order.getNotifyUrl() + EvtaTraPay.getInstance().getAppKey());
		}
	}

	/**
	 * The query signature uses only the merchant id, pay type, trade number and app key, in that
	 * order.
	 */
	private String signQuery(OrderBean order) {
		if (order == null) {
			return null;
		} else {
			return NetUtil.md5Hex(EvtaTraPay.getInstance().getMerId() + order.getPayTypeId() + order.getMchTradeNo() + EvtaTraPay.getInstance().getAppKey());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (paying) {
			finish();
		}
		if (waitingQuery) {
			queryOrder();
		}
	}

	/**
	 * Both runnables are posted on the window's decor view, so they can only be cancelled with
	 * removeCallbacks on that same view, as onPause and onDestroy do.
	 */
	private QueryRunnable queryRunnable = null;
	private CloseRunnable closeRunnable = null;

	class QueryRunnable implements Runnable {
		@Override
		public void run() {
			queryOrder();
		}
	}

	private void queryOrder() {
		if (orderBean == null) {
			Logger.error("QueryOrderTask", "查询订单对象为空 ==> 3");
			finishWithToast("请求支付失败：3");
		} else {
			new QueryOrderTask().execute(orderBean);
		}
	}

	/**
	 * Posted 10 seconds after the plugin is launched. onPause removes it, so it only fires if the
	 * activity was never paused in that window, and it then reports code 204.
	 */
	class CloseRunnable implements Runnable {
		@Override
		public void run() {
			if (paying) {
				finishWithToast("请求支付失败：204");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen cancels the pending close, so switching to the pay app does not
		// trigger the 204 failure.
		if (closeRunnable != null) {
			getWindow().getDecorView().removeCallbacks(closeRunnable);
			closeRunnable = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Both pending runnables are removed so neither runs against a destroyed activity.
		if (closeRunnable != null) {
			getWindow().getDecorView().removeCallbacks(closeRunnable);
			closeRunnable = null;
		}
		if (queryRunnable != null) {
			getWindow().getDecorView().removeCallbacks(queryRunnable);
			queryRunnable = null;
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		// The dialog is dismissed before the activity closes so its window is not left attached.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.finish();
	}

	/**
	 * Posts the merchant id, pay type, trade number and signature to the query endpoint, then
	 * matches the reply against orderBean.
	 */
	class QueryOrderTask extends AsyncTask<OrderBean, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog.setMessage("正在确认支付结果......");
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(OrderBean... params) {
			return requestQuery(params);
		}

		protected String requestQuery(OrderBean... orders) {
			String result = null;
			// With no usable order this returns null, which onPostExecute reports as error 300.
			if (orders != null && orders.length != 0 && orders[0] != null) {

				Logger.info("QueryOrderTask", "查询订单 ==> " + orders[0].toString());
				OrderBean order = orders[0];

				// Null fields are replaced with "" so both the JSON and the signature carry empty
				// strings rather than the text "null".
				if (order.getPayTypeId() == null) {
					order.setPayTypeId("");
				}
				if (order.getMchTradeNo() == null) {
					order.setMchTradeNo("");
				}

				StringBuffer sb = new StringBuffer();
				sb.append("{");
				// MchId is written without quotes, as a JSON number.
				sb.append("\"MchId\":");
				sb.append(EvtaTraPay.getInstance().getMerId());
				sb.append(",");
				sb.append("\"PayTypeId\":");
				sb.append("\"").append(order.getPayTypeId()).append("\"");
				sb.append(",");
				sb.append("\"MchTradeNo\":");
				sb.append("\"").append(order.getMchTradeNo()).append("\"");
				sb.append(",");
				sb.append("\"Sign\":");
				sb.append("\"").append(signQuery(order)).append("\"");
				sb.append("}");

				result = HttpUtil.httpPost("http://notify.payservice.example/PayApi/Search", sb.toString());
			}

			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Logger.info("QueryOrderTask", "查询订单响应 ==> " + result);

			// The dialog is only touched while the activity is not finishing; finish() dismisses
			// it itself.
			if (!isFinishing()) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			if (TextUtils.isEmpty(result)) {
				Logger.error("QueryOrderTask", "返回查询数据错误 ==> 300");
				finishWithToast("请求支付失败：300");
			} else {
				try {
					JSONObject jObj = new JSONObject(result);
					// A missing Error key, or an explicit JSON null, is treated as a malformed
					// reply (301).
					if (jObj.isNull("Error")) {
						Logger.error("QueryOrderTask", "返回支付数据错误 ==> 301");
						finishWithToast("请求支付失败：301");
					} else {
						int error = jObj.getInt("Error");
						// Error 1 is success, but payment is confirmed only if the returned MchId
						// and MchTradeNo both match this order.
						if (1 == error) {
							// A missing MchId leaves -1, which fails the match unless the
							// configured merchant id is also -1.
							int mchId = -1;
							String mchTradeNo = null;
							if (!jObj.isNull("MchId")) {
								mchId = jObj.getInt("MchId");
							}
							if (!jObj.isNull("MchTradeNo")) {
								mchTradeNo = jObj.getString("MchTradeNo");
							}

							if (orderBean == null) {
								Logger.error("QueryOrderTask", "查询订单对象为空 ==> 3");
								finishWithToast("请求支付失败：3");
							} else if (TextUtils.isEmpty(mchTradeNo)) {
								Logger.error("QueryOrderTask", "返回查询数据为空 ==> 301");
								finishWithToast("请求支付失败：301");
							} else if (mchId == EvtaTraPay.getInstance().getMerId() && mchTradeNo.equals(orderBean.getMchTradeNo())) {
								// The activity is finished first, and then success is reported to
								// the callback with code 0.
								finish();
								EvtaTraPay.getInstance().onCallback(0, "支付成功");
							} else {
								Logger.error("QueryOrderTask", "返回查询数据不匹配 ==> 301");
								finishWithToast("请求支付失败：301");
							}

						} else if (15 == error && waitingQuery) {
							// Payment not confirmed yet: query once more after a delay
							waitingQuery = false;
							// The reference is kept so onDestroy can remove the retry if the
							// activity is closed before the delay ends.
							queryRunnable = new QueryRunnable();
							if (progressDialog != null) {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								progressDialog.setMessage("正在确认支付结果......");
								progressDialog.show();
							}
							getWindow().getDecorView().postDelayed(queryRunnable, EvtaTraPay.getDelayQueryMillis());
						} else {
							// Any other Error value n becomes 300 + n. For example, Error 7 gives
							// 307, and a second Error 15 after the retry gives 315.
							int errorCode = 300 + error;
							Logger.error("QueryOrderTask", "返回支付数据错误 ==> " + errorCode);
							finishWithToast("请求支付失败：" + errorCode);
						}
					}
				} catch (JSONException e) {
					Logger.error("QueryOrderTask", "解析支付数据出错 ==> " + e.getMessage());
					e.printStackTrace();

					finishWithToast("请求支付失败：301");
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			finish();
		}

		/**
		 * Both cancel overloads finish the activity; the one taking a result needs API level 11.
		 */
		@TargetApi(11)
		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
			finish();
		}
	}

	/**
	 * Sends payData to the gateway as an XML request, parses the reply into a key/value map, and
	 * launches the pay plugin with the returned token_id.
	 */
	class GetPrepayIdTask extends AsyncTask<String, Integer, Map<String, String>> {
		@Override
		protected void onPreExecute() {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog.setMessage("正在下单......");
				progressDialog.show();
			}
		}

		@Override
		protected Map<String, String> doInBackground(String... params) {
			return requestPrepayId(params);
		}

		protected Map<String, String> requestPrepayId(String... params) {
			Map<String, String> result = null;
			if (params != null && params.length != 0 && params[0] != null) {
				Logger.info("GetPrepayIdTask", "请求预下单 ==> " + params[0].toString());
				String requestXml = params[0];

				GetPrepayIdResult prepayIdResult = new GetPrepayIdResult();
				String response = HttpUtil.httpPost("https://pay.swiftpass.cn/pay/gateway", requestXml);

				if (!TextUtils.isEmpty(response)) {
					prepayIdResult.parseFrom(response);
					try {
						// If the reply cannot be parsed, result stays null, which onPostExecute
						// reports as error "200".
						result = XmlUtils.parse(response);
					} catch (Exception e) {
						Logger.error("GetOrderTask", "解析预下单XML出错 ==> " + e.getMessage());
						e.printStackTrace();
					}
				}
			}
			return result;
		}

		protected void onPostExecute(Map<String, String> prepayResult) {
			if (!isFinishing()) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			// "200" stands for a null map: no data, an empty response or an XML parse failure.
			String error = "200";
			if (prepayResult != null) {
				String status = prepayResult.get("status");
				if (!TextUtils.isEmpty(status)) {
					// Only status "0" goes on. Any other status s gives "201-s", for example
					// "201-1", and a missing status gives "201".
					if (status.equalsIgnoreCase("0")) {
						String ptnToken = prepayResult.get("token_id");
						Logger.info("GetPrepayIdTask", "预下单Token ==> " + ptnToken);
						if (!TextUtils.isEmpty(ptnToken)) {
							// The app id must already be stored in EvtaTraPay; GetOrderTask can
							// set it from PayWay. Without it the error is "202".
							if (TextUtils.isEmpty(EvtaTraPay.getInstance().getWxAppid())) {
								error = "202";
							} else {
								RequestMsg msg = new RequestMsg();
								msg.setTokenId(ptnToken);
								msg.setTradeType(MainApplication.WX_APP_TYPE);
								msg.setAppId(EvtaTraPay.getInstance().getWxAppid());
								if (EvtaTraPay.getInstance().isShielded()) {
									Toast.makeText(EvtaTraPayActivity.this, "微信支付已关闭，请使用支付宝", Toast.LENGTH_LONG).show();
									Logger.error("onCreate", "请求下单失败 ==> 106");
								} else {
									PayPlugin.unifiedAppPay(EvtaTraPayActivity.this, msg);
									Logger.info("GetPrepayIdTask", "正在拉起支付......");
									paying = true;
								}

								// Returns without finishing on both branches. After a launch,
								// paying is true, so onResume closes the activity when the user
								// comes back.
								return;
							}
						} else {
							error = "203";
						}
					} else {
						error = "201-" + status;
					}
				} else {
					error = "201";
				}
			}

			// Unlike finishWithToast, this path does not call EvtaTraPay.onCallback.
			Toast.makeText(EvtaTraPayActivity.this, "请求下单失败：" + error, Toast.LENGTH_LONG).show();
			Logger.error("GetPrepayIdTask", "请求下单失败 ==> " + error);
			finish();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			finish();
		}

		@TargetApi(11)
		@Override
		protected void onCancelled(Map<String, String> result) {
			super.onCancelled(result);
			finish();
		}
	}

	/**
	 * Builds the signed order JSON, posts it to the order endpoint, and routes the reply by pay
	 * type to the web pay page or the pay plugin.
	 */
	class GetOrderTask extends AsyncTask<OrderBean, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The dialog keeps the message set in onCreate, since this task is the first to
				// show it.
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(OrderBean... params) {
			return requestOrder(params);
		}

		protected String requestOrder(OrderBean... orders) {
			String result = null;
			if (orders != null && orders.length != 0 && orders[0] != null) {

				Logger.info("GetOrderTask", "请求订单 ==> " + orders[0].toString());
				OrderBean order = orders[0];

				// Empty strings replace nulls so the JSON, the signature and the later equals
				// calls on getPayTypeId do not meet null.
				if (order.getPayTypeId() == null) {
					order.setPayTypeId("");
				}
				if (order.getMchTradeNo() == null) {
					order.setMchTradeNo("");
				}
				if (order.getTradeContent() == null) {
					order.setTradeContent("");
				}
				if (order.getTradeAttach() == null) {
					order.setTradeAttach("");
				}
				if (order.getNotifyUrl() == null) {
					order.setNotifyUrl("");
				}
				if (order.getRedirectUrl() == null) {
					order.setRedirectUrl("");
				}

				String ip = null;
				// A null pay ip becomes "", and that same value goes into both the Ip field and
				// signOrder.
				String outerIp = EvtaTraPay.getInstance().getPayIp();
				if (outerIp != null) {
					ip = outerIp;
				} else {
					ip = "";
				}

				StringBuffer sb = new StringBuffer();
				sb.append("{");
				sb.append("\"MchId\":");
				sb.append(EvtaTraPay.getInstance().getMerId());
				sb.append(",");
				sb.append("\"PayTypeId\":");
				sb.append("\"").append(order.getPayTypeId()).append("\"");
				sb.append(",");
				sb.append("\"MchTradeNo\":");
				sb.append("\"").append(order.getMchTradeNo()).append("\"");
				sb.append(",");
				sb.append("\"TradeContent\":");
				sb.append("\"").append(order.getTradeContent()).append("\"");
				sb.append(",");
				sb.append("\"TradeAttach\":");
				sb.append("\"").append(order.getTradeAttach()).append("\"");
				sb.append(",");
				sb.append("\"TradeMoney\":");
				// TradeMoney is written without quotes, as a JSON number.
				sb.append(order.getTradeMoney());
				sb.append(",");
				sb.append("\"Ip\":");
				sb.append("\"").append(ip).append("\"");
				sb.append(",");
				sb.append("\"NotifyUrl\":");
				sb.append("\"").append(order.getNotifyUrl()).append("\"");
				sb.append(",");
				sb.append("\"RedirectUrl\":");
				sb.append("\"").append(order.getRedirectUrl()).append("\"");
				sb.append(",");
				sb.append("\"Sign\":");
				sb.append("\"").append(signOrder(order, ip)).append("\"");
				sb.append("}");

				// Only "wechat_app" adds a pid query parameter carrying the package name.
				if (order.getPayTypeId().equals("wechat_app")) {
					String url = new StringBuffer().append("http://api.payservice.example/PayApi/Index").append("?pid=")
							.append(EvtaTraPay.getInstance().getPackegeName()).toString();
					result = HttpUtil.httpPost(url, sb.toString());
				} else {
					String url = new StringBuffer().append("http://api.payservice.example/PayApi/Index").toString();
					result = HttpUtil.httpPost(url, sb.toString());
				}
			}

			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Logger.info("GetOrderTask", "请求订单响应 ==> " + result);

			if (!isFinishing()) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			// A null or empty response, including a request never sent because there was no order,
			// becomes error 100.
			if (TextUtils.isEmpty(result)) {
				Logger.error("GetOrderTask", "返回支付数据错误 ==> 100");
				finishWithToast("请求支付失败：100");
			} else {
				try {
					JSONObject jObj = new JSONObject(result);
					if (jObj.isNull("Error")) {
						Logger.error("GetOrderTask", "返回支付数据错误 ==> 101");
						finishWithToast("请求支付失败：101");
					} else {
						int error = jObj.getInt("Error");
						// On success, "Message" carries the payment data: a URL for "alipay_wap"
						// or a token for "wechat_app". "PayWay" may carry the app id.
						if (1 == error) {
							String payWay = null;
							String payCode = null;
							if (!jObj.isNull("PayWay")) {
								payWay = jObj.getString("PayWay");
							}
							if (!jObj.isNull("Message")) {
								payCode = jObj.getString("Message");
							}

							if (orderBean == null) {
								Logger.error("GetOrderTask", "支付订单对象为空 ==> 3");
								finishWithToast("请求支付失败：3");
							} else if (orderBean.getPayTypeId().equals("alipay_wap")) {
								if (TextUtils.isEmpty(payCode)) {
									Logger.error("GetOrderTask", "返回支付数据为空 ==> 101");
									finishWithToast("请求支付失败：101");
								} else if (!payCode.toLowerCase().startsWith("http")) {
									Logger.error("GetOrderTask", "返回支付连接错误 ==> 101");
									finishWithToast("请求支付失败：101");
								} else {
									Intent intent = new Intent().setClass(EvtaTraPayActivity.this, EvtaTraWebPayActivity.class);
									intent.putExtra("pay_url", payCode);
									startActivity(intent);
									// The query now waits for onResume, which runs after the user
									// leaves the web pay activity.
									waitingQuery = true;
								}
							} else if (orderBean.getPayTypeId().equals("wechat_wap")) {
								// nothing is done for wechat_wap
							} else if (orderBean.getPayTypeId().equals("wechat_app")) {
								if (TextUtils.isEmpty(payCode)) {
									Logger.error("GetOrderTask", "返回支付数据为空 ==> 101");
									finishWithToast("请求支付失败：101");
								} else {
									// A value starting with "wx" is used whole. A longer value of
									// more than 18 characters keeps its last 18; for example, a
									// 25-character value keeps characters 7 to 24. Shorter values
									// are used whole, and an empty PayWay keeps any app id already
									// stored.
									if (!TextUtils.isEmpty(payWay)) {
										if (payWay.startsWith("wx")) {
											EvtaTraPay.getInstance().setWxAppid(payWay);
										} else if (payWay.length() > 18) {
											EvtaTraPay.getInstance().setWxAppid(payWay.substring(payWay.length() - 18));
										} else {
											EvtaTraPay.getInstance().setWxAppid(payWay);
										}
									}

									if (TextUtils.isEmpty(EvtaTraPay.getInstance().getWxAppid())) {
										Logger.error("GetOrderTask", "无法获取appid ==> 202");
										finishWithToast("请求支付失败：202");
									} else {
										RequestMsg msg = new RequestMsg();
										msg.setTokenId(payCode);
										msg.setTradeType(MainApplication.WX_APP_TYPE);
										msg.setAppId(EvtaTraPay.getInstance().getWxAppid());
										if (EvtaTraPay.getInstance().isShielded()) {
											Logger.error("GetOrderTask", "当前区域无法使用 ==> 106");
											finishWithToast("微信支付已关闭，请使用支付宝");
										} else {
											PayPlugin.unifiedAppPay(EvtaTraPayActivity.this, msg);
											Logger.info("GetPrepayIdTask", "正在拉起支付......");
											paying = true;
											closeRunnable = new CloseRunnable();
											// If no pause happens within 10000 ms of the launch,
											// CloseRunnable reports failure 204.
											getWindow().getDecorView().postDelayed(closeRunnable, 10000);
										}
									}
								}
							} else {
								// Any pay type other than the three handled above is rejected with
								// 113.
								Logger.error("GetOrderTask", "支付类型错误 ==> 113");
								finishWithToast("请求支付失败：113");
							}
						} else {
							// Any Error value n other than 1 becomes 100 + n. For example, Error 4
							// gives 104.
							int errorCode = 100 + error;
							Logger.error("GetOrderTask", "返回支付数据错误 ==> " + errorCode);
							finishWithToast("请求支付失败：" + errorCode);
						}
					}
				} catch (JSONException e) {
					Logger.error("GetOrderTask", "解析支付数据出错 ==> " + e.getMessage());
					e.printStackTrace();
					finishWithToast("请求支付失败：101");
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			finish();
		}

		/**
		 * Both cancel overloads finish the activity; the one taking a result needs API level 11.
		 */
		@TargetApi(11)
		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
			finish();
		}
	}
}
