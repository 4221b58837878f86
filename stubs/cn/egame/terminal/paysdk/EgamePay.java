// Stand-in for the Egame billing SDK, which can't be had here. It bills nothing: every payment
// fails, unless a test sets answer.
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay
{
	/** 0 paid, 1 failed, 2 cancelled; only tests change it. */
	public static int answer = 1;
	
	public static void init(Activity context)
	{
	}
	
	public static void pay(Activity context, Map<String, String> params, EgamePayListener listener)
	{
		if (answer == 0)
		{
			listener.paySuccess(params);
		}
		else if (answer == 2)
		{
			listener.payCancel(params);
		}
		else
		{
			listener.payFailed(params, -1);
		}
	}
}
