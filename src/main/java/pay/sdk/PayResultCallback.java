/*
 * Forwards the plugin result to PayBack: code 0 calls success, and any other code calls failure
 * with -1 and a fixed message.
 */
package pay.sdk;

import com.evtatra.paylib.callbacks.FFLPayCallback;

import dxtx.dj.pay.iter.PayBack;

class PayResultCallback implements FFLPayCallback{
	
	final PayChannelHandler handler;
	final PayBack callback;
	
	PayResultCallback(PayChannelHandler Myhandler, PayBack Mycallback){
		this.handler = Myhandler;
		this.callback = Mycallback;
	}

	@Override
	public void onPayResuilt(int retCode, String retMsg) {
		if (retCode == 0) {
			callback.success();
        } else {
        	callback.failure(-1, "支付失败");
        }
		
	}
}
