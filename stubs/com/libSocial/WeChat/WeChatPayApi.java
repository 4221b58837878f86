// Stand-in for the WeChat pay library, which can't be had here. Init finishes on the main
// looper; it bills nothing: every payment fails, unless a test sets answer (1 paid, 2 cancelled).
package com.libSocial.WeChat;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class WeChatPayApi
{
	public static int answer = 0;
	
	private static final WeChatPayApi instance = new WeChatPayApi();
	
	public static WeChatPayApi a()
	{
		return instance;
	}
	
	public void a(Activity context, final c listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.a();
			}
		});
	}
	
	public void a(int feeId, String feeName, String privateData, b listener)
	{
		listener.a(new WeChatPayResult(answer, answer == 1 ? "支付成功" : answer == 2 ? "支付取消" : "支付失败",
				String.valueOf(answer == 1 ? 0 : answer == 2 ? -2 : -1)));
	}
	
	public interface b
	{
		void a(WeChatPayResult result);
	}
	
	public interface c
	{
		void a();
	}
}
