/*
 * Looks up the device identifier and fingerprint when run and stores both on the shared manager.
 * The identifier is URL-encoded as UTF-8. If encoding fails, the previous value is logged and
 * kept, but the fingerprint is still refreshed.
 */
package unnamed;

import com.ta.utdid2.device.UTDevice;
import com.taobao.hotfix.HotFixManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceIdUpdateTask implements Runnable {

	final HotFixManager hotFixManager;

	public DeviceIdUpdateTask(HotFixManager hotFixManager) {
		this.hotFixManager = hotFixManager;
	}

	@Override
	public void run() {
		try {
			String value = UTDevice.getUtdid(hotFixManager.mApp
					.getApplicationContext());
			hotFixManager.mDeviceId = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			HotFixLogger.logException("HotFixManager", "getUtdid has error", e,
					new Object[] { "mDeviceId", hotFixManager.mDeviceId });
		}
		hotFixManager.mDeviceFingerInfo = PatchStatusReporter
				.getDeviceFingerInfo(hotFixManager.mApp);
	}
}
