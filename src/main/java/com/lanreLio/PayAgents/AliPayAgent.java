/*
 * Connects the shared pay-agent base to AliPayLoader. init loads fee data and the loader once. pay
 * turns a PayParams request into a loader call. The loader's two callbacks record 0 or 1 and call
 * onPayFinish. Early failures report through onPayFinish directly.
 */
package com.lanreLio.PayAgents;

import android.app.Activity;

import com.google.extra.platform.Utils;
import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayAgents.AliPay.AliPayLoader;
import com.lanreLio.PayAgents.AliPay.a;
import com.lanreLio.PayParams;

public class AliPayAgent extends BasePayAgent
{
	@Override
	public int getPayType()
	{
		return 10;
	}
	
	@Override
	public int getPayAttribute()
	{
		return 2;
	}
	
	@Override
	public String getFeeInfoFileName()
	{
		return "feedata_ali.xml";
	}
	
	@Override
	public boolean init(Activity context)
	{
		if (!isInited())
		{
			// The loader is only touched when fee data loaded, and onInitFinish runs only after
			// both succeed.
			if (initFeeInfo(context) && AliPayLoader.a(context))
			{
				onInitFinish();
			}
			else
			{
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void pay(Activity context, final PayParams payParams)
	{
		if (!isInited())
		{
			// init is attempted here, but this request still ends with -2 even if it succeeds, so
			// the caller must pay again.
			init(context);
			payParams.b(-2);
			onPayFinish(payParams);
			return;
		}
		
		int payTypeId = payParams.i();
		int feeId = payParams.j();
		FeeInfo.FeeItem feeItem = mFeeInfo.a(payTypeId, feeId);
		if (feeItem == null)
		{
			payParams.b(-3);
			onPayFinish(payParams);
			return;
		}
		String toolsAlias = feeItem.c();
		// The name is the app name, a hyphen and the item's d value, for example "Game-Coins". It
		// fills both name arguments of the loader call.
		String feeName = Utils.getAppName() + "-" + feeItem.d();
		payParams.d(toolsAlias);
		payParams.e(feeName);
		AliPayLoader.a(context, payTypeId, feeId, feeName, feeName, payParams.p(), new a()
		{
			@Override
			public void a(String desc)
			{
				payParams.b(desc);
				payParams.b(0);
				onPayFinish(payParams);
			}
			
			@Override
			public void b(String desc)
			{
				payParams.b(desc);
				payParams.b(1);
				onPayFinish(payParams);
			}
		});
	}
}
