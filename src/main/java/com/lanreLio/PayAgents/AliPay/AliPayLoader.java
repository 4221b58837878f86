/*
 * Builds an order string from the payment's fields with a millisecond timestamp as out_trade_no,
 * runs the SDK's blocking payV2 on a new thread, and posts the outcome back to the main looper so
 * the callback always runs on the main thread.
 */
package com.lanreLio.PayAgents.AliPay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/** Hands orders to the Alipay SDK and reports its answer on the main thread. */
public class AliPayLoader
{
	/** True when the Alipay SDK is there. */
	public static boolean a(Context context)
	{
		// Probes by class name rather than a direct reference, giving false instead of failing
		// when the SDK is absent.
		try
		{
			Class.forName("com.alipay.sdk.app.PayTask");
			return true;
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
	}
	
	/** Pays one order off the main thread; "9000" is the SDK's paid status. */
	public static void a(final Activity context, int payTypeId, int feeId, String subject, String body,
			String privateData, final a callback)
	{
		// Two calls within the same millisecond get the same out_trade_no.
		final String order = "out_trade_no=" + System.currentTimeMillis() + "&pay_type=" + payTypeId + "&fee_id=" + feeId
				+ "&subject=" + subject + "&body=" + body + "&passback_params=" + privateData;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final Map<String, String> result = new PayTask(context).payV2(order, true);
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if ("9000".equals(result.get("resultStatus")))
						{
							callback.a(result.get("memo"));
						}
						else
						{
							callback.b(result.get("memo"));
						}
					}
				});
			}
		}).start();
	}
}
