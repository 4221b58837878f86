package com.lanreLio.PayAgents;

import android.app.Activity;
import android.util.Log;

import com.google.dmservice.Util;
import com.google.psoffers.Utils;
import com.google.purchase.Purchase;
import com.google.purchase.a_2;
import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayParams;

import java.util.HashMap;

public class QPAgent extends BasePayAgent
{
	@Override
	public int getPayType()
	{
		return 1;
	}
	
	@Override
	public int getPayAttribute()
	{
		return 0;
	}
	
	@Override
	public String getFeeInfoFileName()
	{
		return "feedata_qpay.xml";
	}
	
	@Override
	public boolean init(Activity context)
	{
		if (!isInited())
		{
			// Without this permission init returns false before any fee data is read.
			if (!Utils.c(context, "android.permission.READ_PHONE_STATE"))
			{
				return false;
			}
			if (initFeeInfo(context))
			{
				try
				{
					// init returns true once this call is made, but onInitFinish only runs later
					// from a(int). Until then pay keeps ending with -2.
					Purchase.b().a(context, new a_2()
					{
						@Override
						public void a(int state)
						{
							onInitFinish();
						}
						
						@Override
						public void a(int code, HashMap<String, String> result)
						{
						}
						
						@Override
						public void a()
						{
						}
					});
				}
				catch (Exception e)
				{
					return false;
				}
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
		payParams.d(toolsAlias);
		// A fee name already on payParams wins. The item's d value is used only when that name is
		// null or empty.
		String feeName = payParams.l();
		if (feeName == null || feeName.length() <= 0)
		{
			feeName = feeItem.d();
		}
		payParams.e(feeName);
		if (toolsAlias == null || toolsAlias.length() <= 0)
		{
			payParams.b(-3);
			onPayFinish(payParams);
			return;
		}
		
		try
		{
			// A null from Util.e is sent as an empty string.
			String extData = Util.e();
			if (extData == null)
			{
				extData = "";
			}
			Purchase.b().a(context, toolsAlias, extData, new a_2()
			{
				@Override
				public void a(int resultCode, HashMap<String, String> payResult)
				{
					Log.d("QPAgent", "billing finish, status code = " + resultCode);
					String transaction = payResult.get("TradeID");
					
					payParams.a(transaction);
					payParams.b(Purchase.b(resultCode));
					payParams.c(resultCode + "");
					// 102 and 104 both map to 0, 401 maps to 2, and every other code maps to 1.
					// For example 401 stores "401" through c, then 2.
					if (resultCode == 102 || resultCode == 104)
					{
						payParams.b(0);
					}
					else if (resultCode == 401)
					{
						payParams.b(2);
					}
					else
					{
						payParams.b(1);
					}
					
					onPayFinish(payParams);
				}
				
				@Override
				public void a(int currentState)
				{
				}
				
				@Override
				public void a()
				{
				}
			});
		}
		catch (Exception e)
		{
			// An exception while starting the purchase is reported as -3, the same as a missing
			// fee item.
			payParams.b(-3);
			onPayFinish(payParams);
			return;
		}
	}
}
