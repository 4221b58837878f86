package com.lanreLio.PayAgents;

import android.app.Activity;

import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayParams;
import com.libSocial.WeChat.WeChatPayApi;
import com.libSocial.WeChat.WeChatPayResult;

public class WeChatAgent extends BasePayAgent
{
	@Override
	public int getPayType()
	{
		return 11;
	}
	
	@Override
	public int getPayAttribute()
	{
		return 2;
	}
	
	@Override
	public String getFeeInfoFileName()
	{
		return "feedata_wx.xml";
	}
	
	@Override
	public boolean init(Activity context)
	{
		if (!isInited())
		{
			if (initFeeInfo(context))
			{
				WeChatPayApi.a().a(context, new WeChatPayApi.c()
				{
					@Override
					public void a()
					{
						onInitFinish();
					}
				});
			}
		}
		
		// True is returned even when fee data failed or the ready callback has not fired yet. pay
		// still ends with -2 until onInitFinish runs.
		return true;
	}
	
	@Override
	public void pay(final Activity context, final PayParams payParams)
	{
		if (!isInited())
		{
			payParams.b(-2);
			onPayFinish(payParams);
			return;
		}
		
		int payTypeId = payParams.i();
		int feeId = payParams.j();
		String feeName = payParams.l();
		String privateData = payParams.p();
		// A caller-supplied name is used first; the fee item only fills a missing one. If neither
		// gives a name, the request fails with -3.
		if (feeName == null || feeName.length() <= 0)
		{
			FeeInfo.FeeItem feeItem = mFeeInfo.a(payTypeId, feeId);
			if (feeItem != null)
			{
				feeName = feeItem.d();
				payParams.e(feeName);
			}
		}
		
		if (feeName == null || feeName.length() <= 0)
		{
			payParams.b(-3);
			onPayFinish(payParams);
			return;
		}
		
		WeChatPayApi.a().a(feeId, feeName, privateData, new WeChatPayApi.b()
		{
			@Override
			public void a(WeChatPayResult payResult)
			{
				payParams.b(payResult.b());
				payParams.c(payResult.c());
				
				int resultCode = payResult.a();
				// 1, 0 and 2 map to 0, 1 and 2. Any other code finishes with description and code
				// copied but no status set here.
				if (resultCode == 1)
				{
					payParams.b(0);
				}
				else if (resultCode == 0)
				{
					payParams.b(1);
				}
				else if (resultCode == 2)
				{
					payParams.b(2);
				}
				onPayFinish(payParams);
			}
		});
	}
}
