// Stand-in for the Unicom billing SDK, which can't be had here. It bills nothing: every payment
// fails (flag 2) and every command answers result "0", unless a test sets answer (1 paid, 3
// cancelled) or commandResult.
package com.unicom.dcLoader;

import android.app.Activity;

public class Utils
{
	public static int answer = 2;
	public static String commandResult = "0";
	
	private static final Utils instance = new Utils();
	
	/** The activity between onResume and onPause. */
	public Activity resumed;
	
	public static Utils getInstances()
	{
		return instance;
	}
	
	public void initPayContext(Activity context, UnipayPayResultListener listener)
	{
		listener.PayResult(null, 0, 0, null);
	}
	
	public void pay(Activity context, String paycode, UnipayPayResultListener listener)
	{
		listener.PayResult(paycode, answer, 0, answer == 1 ? "支付成功" : answer == 3 ? "支付取消" : "支付失败");
	}
	
	public void customCommand(Activity context, String command, UnipayCommandResultListener listener)
	{
		listener.CommandResult("{\"result\":\"" + commandResult + "\",\"msg\":\"\"}");
	}
	
	public void onResume(Activity context)
	{
		resumed = context;
	}
	
	public void onPause(Activity context)
	{
		resumed = null;
	}
	
	public interface UnipayPayResultListener
	{
		void PayResult(String paycode, int flag, int flag2, String error);
	}
	
	public interface UnipayCommandResultListener
	{
		void CommandResult(String response);
	}
}
