// Stand-in for the Alipay SDK, which can't be had here. It bills nothing: every order fails
// with status "4000", unless a test sets status ("9000" paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask
{
	public static String status = "4000";
	
	public PayTask(Activity context)
	{
	}
	
	/**
	 * Ignores the order, unlike Alipay's payV2, which pays it.
	 */
	public Map<String, String> payV2(String order, boolean showLoading)
	{
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", status);
		result.put("memo", "9000".equals(status) ? "支付成功" : "支付失败");
		return result;
	}
}
