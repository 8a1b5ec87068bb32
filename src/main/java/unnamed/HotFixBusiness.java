/*
 * Builds signed requests to the patch server, sends them, turns the replies into PatchInfo
 * objects, and starts patch downloads. doUpdate and doReport share buildRequest, which signs the
 * URL path plus a client timestamp with the app secret. doUpdate and doTest share
 * parseUpdateResponse, which trusts a body only when its HMAC header matches. The timestamp is the
 * only mutable state. It defaults to the current GMT day and is replaced by the server's time
 * after a 403, so the next request is signed with that time.
 */
package unnamed;

import android.text.TextUtils;

import com.taobao.hotfix.aidl.IPatchStatusCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class HotFixBusiness {
	/**
	 * Mixed into every request signature; empty until getClientTimestamp fills it or a 403 reply
	 * replaces it with the server's value.
	 */
	private String clientTimestamp;

	HotFixBusiness() {
	}

	public static HotFixBusiness getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * The result starts invalid and becomes valid only on a 200 with retcode 0, a matching HMAC,
	 * and a non-empty file token and URL. statusCode carries the header retcode, or -102 for a
	 * signature mismatch or an unusable 403 time.
	 */
	private PatchInfo parseUpdateResponse(HttpResponse2 respObj,
			String signSecret) {
		PatchInfo result = new PatchInfo(false);
		if (respObj != null) {
			if (200 == respObj.statusCode) {
				Map<String, List<String>> headers = respObj.headers;
				// 解析x-hotfix-retcode
				int hotFixStatusCode = 0;
				try {
					hotFixStatusCode = Integer.parseInt(HttpUtils.getHeader(headers,
							"x-hotfix-retcode"));
				} catch (Exception e) {
					HotFixLogger
							.warn("HotFixBusiness",
									"parsePatchUpdateResponse parseInt x-hotfix-retcode has exception");
				}
				result.statusCode = hotFixStatusCode;
				if (hotFixStatusCode != 0) {
					HotFixLogger
							.error("HotFixBusiness",
									"parsePatchUpdateResponse x-hotfix-retcode!=0",
									"code", hotFixStatusCode);
				} else if (respObj.body != null) {
					// 校验回包签名
					try {
						String bodyStr = new String(respObj.body, "utf-8");
						// Signs the decoded body text with the secret and compares the result with
						// x-hotfix-hmac; an empty local signature is rejected even when the header
						// is also empty.
						String localToken = SignUtils.sign(bodyStr, signSecret);
						String remoteToken = HttpUtils.getHeader(headers,
								"x-hotfix-hmac");
						if (!TextUtils.isEmpty(localToken)
								&& localToken.equals(remoteToken)) {
							JSONObject jsonObject = new JSONObject(bodyStr);
							// getLong and getInt throw on a missing key, which lands in the catch
							// below; the opt fields fall back to empty strings instead.
							result.fileSize = jsonObject.getLong("file_size");
							result.fileToken = jsonObject.optString("file_token");
							result.fileUrl = jsonObject.optString("file_url");
							result.patchVersion = jsonObject.getInt("patch_version");
							result.fileHmac = jsonObject.optString("file_hmac");
							if (!TextUtils.isEmpty(result.fileToken)
									&& !TextUtils.isEmpty(result.fileUrl)) {
								result.valid = true;
							}
							HotFixLogger.debug("HotFixBusiness",
									"parsePatchUpdateResponse",
									"api response detail", result);
						} else {
							HotFixLogger
									.error("HotFixBusiness",
											"parsePatchUpdateResponse api response sign verify error, please check APPSECRET.",
											"remoteHmac", remoteToken,
											"localHmac", localToken);
							result.statusCode = -102;
						}
					} catch (Exception e) {
						HotFixLogger
								.debugException("HotFixBusiness",
										"parsePatchUpdateResponse parse api response body error",
										e, new Object[0]);
						// A fresh object discards the partly filled fields and any statusCode set
						// above.
						result = new PatchInfo(false);
					}
				}
			} else if (403 == respObj.statusCode) {
				// 校正时间戳
				try {
					// A missing header makes get return null; the resulting exception is
					// swallowed, leaving neither the flag nor a code set.
					String timeStr = respObj.headers.get("x-hotfix-cur-time")
							.get(0);
					// Only a new, non-empty server time counts as a correction; a repeat of the
					// current value is reported as -102 rather than as a timestamp update.
					if (!(TextUtils.isEmpty(timeStr) || timeStr
							.equals(this.clientTimestamp))) {
						this.clientTimestamp = timeStr;
						HotFixLogger.info("HotFixBusiness",
								"parsePatchUpdateResponse",
								"update clientTimestamp", timeStr);
						result.timestampUpdated = true;
					} else {
						result.statusCode = -102;
					}
				} catch (Throwable e) {
					HotFixLogger
							.debugException("HotFixBusiness",
									"parsePatchUpdateResponse 403 handle exception",
									e, new Object[0]);
				}
			}
		}
		return result;
	}

	/**
	 * Inserts the version before the extension of the URL's last path segment, e.g.
	 * ".../dir/fix.apk" with version 7 gives "fix_7.apk", while ".../fix" gives "fix_7.patch". An
	 * empty URL or an exception yields null.
	 */
	private String buildPatchFileName(String fileUrl, int patchVersion) {
		String patchName = null;
		try {
			if (!TextUtils.isEmpty(fileUrl)) {
				patchName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
				String[] tmpArray = patchName.split("\\.");
				if (tmpArray != null && tmpArray.length >= 2) {
					patchName = tmpArray[0] + "_" + patchVersion + "."
							+ tmpArray[1];
				} else {
					patchName += "_" + patchVersion + ".patch";
				}
			}
		} catch (Exception e) {
			patchName = null;
		}
		return patchName;
	}

	private String buildToken(String authParm, String clientTimestamp,
			String apiToken) {
		// An empty timestamp signs the path alone; otherwise the timestamp is appended to the path
		// before signing.
		if (!TextUtils.isEmpty(clientTimestamp)) {
			authParm += clientTimestamp;
		}
		return SignUtils.sign(authParm, apiToken);
	}

	private HttpRequest buildRequest(PatchQueryRequest patchReq, String devId) {
		
		StringBuilder urlBuilder = new StringBuilder();
		// A device id selects the report path under /r/, with the id between platform and channel;
		// without one, the query path under /u/ is used. Both paths end in a slash.
		if(!TextUtils.isEmpty(devId)){
			// report path includes the device id
			urlBuilder.append("/r/")
			.append(patchReq.appId).append("/")
			.append(patchReq.platform).append("/")
			.append(devId).append("/")
			.append(patchReq.channel).append("/")
			.append(patchReq.appVersion).append("/");
		}else{
			urlBuilder.append("/u/").append(patchReq.appId).append("/")
			.append(patchReq.platform).append("/").append(patchReq.channel).append("/")
			.append(patchReq.appVersion).append("/");
		}

		HotFixLogger.debug("HotFixBusiness", "getRequestObj", "sign path",
				urlBuilder);

		String clientTimestamp = getClientTimestamp();
		// Only the path is signed, without the scheme and host added below.
		String authToken = buildToken(urlBuilder.toString(), clientTimestamp,
				patchReq.appSecret);
		// An empty token aborts here; doReport then returns null and doUpdate parses a null
		// response into an invalid PatchInfo.
		if (TextUtils.isEmpty(authToken)) {
			HotFixLogger.warn("HotFixBusiness", "getRequestObj", "token is null");
			return null;
		}

		String url = HotFixConfig.urlScheme + HotFixConfig.serverHost + urlBuilder;

		HotFixLogger.debug("HotFixBusiness", "getRequestObj", "req url", url);
		HttpRequest req = new HttpRequestBuilder().setUrl(url).build();
		req.addHeader("x-hotfix-token", authToken);
		req.addHeader("x-hotfix-sdk-version", "1.4.0");
		req.addHeader("x-hotfix-os", "android");
		// Query requests also send the extra info and the same timestamp the token was signed
		// with.
		if(TextUtils.isEmpty(devId)){
			req.addHeader("x-hotfix-info", patchReq.extraInfo);
			req.addHeader("x-hotfix-ext", "cdate=" + clientTimestamp);
		}

		return req;
	}

	public PatchInfo doUpdate(PatchQueryRequest patchReq) {
		HotFixLogger.debug("HotFixBusiness", "start doUpdate");
		HttpRequest req = buildRequest(patchReq,null);
		HttpResponse2 respObj = req == null ? null : HttpClient2.execute(req,
				"doUpdate");
		return parseUpdateResponse(respObj, patchReq.appSecret);

	}

	/**
	 * Requests a full URL without a token header, then applies the same body signature check with
	 * the given secret; an empty URL gives an invalid result without any request.
	 */
	public PatchInfo doTest(String url, String signSecret) {
		HotFixLogger.debug("HotFixBusiness", "doTest", "full url", url);
		PatchInfo resp = null;

		if (TextUtils.isEmpty(url)) {
			return new PatchInfo(false);
		} else {
			HttpRequest req = new HttpRequestBuilder().setUrl(url).build();
			req.addHeader("x-hotfix-sdk-version", "1.4.0");
			req.addHeader("x-hotfix-os", "android");
			HttpResponse2 respObj = HttpClient2.execute(req, "doTest");
			resp = parseUpdateResponse(respObj, signSecret);
		}
		return resp;
	}

	/**
	 * Returns the raw response, or null when no token could be built.
	 */
	public HttpResponse2 doReport(PatchQueryRequest patchReq, String devId) {
		HotFixLogger.debug("HotFixBusiness", "start doReport");
		HttpRequest req = buildRequest(patchReq, devId);
		return req == null ? null : HttpClient2.execute(req, "doReport");
	}

	public void downloadPatch(PatchInfo patchInfo,
			IPatchStatusCallback callback, String sessionId, String callbackTag) {
		if (patchInfo == null) {
			HotFixLogger.error("HotFixBusiness",
					"downloadPatch patchInfo is null.");
			return;
		}

		PatchDownloadCallback patchDownloadCallback = new PatchDownloadCallback(
				patchInfo, callback);

		// The built file name travels as the user agent and the session id as the cookie; an empty
		// fileUrl leaves the name null.
		String patchName = buildPatchFileName(patchInfo.fileUrl,
				patchInfo.patchVersion);
		HttpRequestBuilder builder = new HttpRequestBuilder();
		builder.setUrl(patchInfo.fileUrl);
		builder.setCookie(sessionId);
		builder.setUserAgent(patchName);
		HttpRequest req = builder.build();
		HttpClient2.download(req, patchDownloadCallback, callbackTag);
	}

	public void setClientTimestamp(String clientTimestamp) {
		this.clientTimestamp = clientTimestamp;
	}

	public String getClientTimestamp() {
		// Lazily fills the timestamp with the current GMT day as an eight-digit yyyyMMdd string.
		// Once set, it stays until replaced by setClientTimestamp or a 403 correction, so it does
		// not roll over at midnight.
		if (TextUtils.isEmpty(this.clientTimestamp)) {
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
			dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			this.clientTimestamp = dateFormatter.format(new Date());
		}
		return this.clientTimestamp;
	}
}
