// Stand-in for the purchase SDK, which can't be had here. Init finishes on the main looper; it
// bills nothing: every order fails with code a, unless a test sets it (102 and 104 paid, 401
// cancelled).
package com.google.purchase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase
{
	public static int a = 105;
	
	private static final Purchase b = new Purchase();
	
	public static Purchase b()
	{
		return b;
	}
	
	public static String b(int code)
	{
		return code == 102 || code == 104 ? "订购成功" : code == 401 ? "订购取消" : "订购失败";
	}
	
	public void a(Context context, final a_2 listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.a(100);
			}
		});
	}
	
	public void a(Context context, String paycode, String extData, a_2 listener)
	{
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		result.put("TradeID", String.valueOf(System.nanoTime()));
		result.put("Paymode", "1");
		listener.a(a, result);
	}
}
