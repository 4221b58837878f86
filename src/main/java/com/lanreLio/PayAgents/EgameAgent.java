package com.lanreLio.PayAgents;

import android.app.Activity;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayParams;

import java.util.HashMap;
import java.util.Map;

public class EgameAgent extends BasePayAgent
{
	@Override
	public int getPayType()
	{
		return 7;
	}
	
	@Override
	public int getPayAttribute()
	{
		return 1;
	}
	
	@Override
	public String getFeeInfoFileName()
	{
		return "feedata_egame.xml";
	}
	
	@Override
	public boolean init(Activity context)
	{
		if (!isInited())
		{
			// The record is made before the class check, so it exists even when init later returns
			// false.
			mPayAgentRecord = new PayAgentRecord("PayPrefsFileEgame");
			try
			{
				// If the SDK is absent, the ClassNotFoundException makes init return false before
				// EgamePay is referenced.
				Class.forName("cn.egame.terminal.paysdk.EgamePay");
				if (initFeeInfo(context))
				{
					EgamePay.init(context);
					onInitFinish();
				}
				else
				{
					return false;
				}
			}
			catch (ClassNotFoundException e)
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
		
		// The checks g, c and d run in this order and stop at the first true one. Each ends with
		// -4 and its own message before any fee lookup.
		if (mPayAgentRecord.g())
		{
			payParams.b(-4);
			payParams.b("抱歉！您的支付太频繁！");
			onPayFinish(payParams);
			return;
		}
		
		if (mPayAgentRecord.c())
		{
			payParams.b(-4);
			payParams.b("支付失败，已达到当日限额！");
			onPayFinish(payParams);
			return;
		}
		
		if (mPayAgentRecord.d())
		{
			payParams.b(-4);
			payParams.b("支付失败，已达到当月限额！");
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
		String feeName = feeItem.d();
		payParams.d(toolsAlias);
		payParams.e(feeName);
		// The alias and name are stored on payParams first, so a rejected request still carries
		// them.
		if (toolsAlias == null || toolsAlias.length() <= 0)
		{
			payParams.b(-3);
			onPayFinish(payParams);
			return;
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("toolsAlias", toolsAlias);
		params.put("priority", "sms");
		EgamePay.pay(context, params, new EgamePayListener()
		{
			@Override
			public void payCancel(Map<String, String> params)
			{
				payParams.b(2);
				payParams.b(params.get("toolsAlias") + "支付已取消");
				onPayFinish(payParams);
			}
			
			@Override
			public void payFailed(Map<String, String> params, int code)
			{
				payParams.b(1);
				payParams.b(params.get("toolsAlias") + "支付失败：" + code);
				// Only the failure path keeps the SDK code, as a string; code 5 becomes "5".
				payParams.c(code + "");
				onPayFinish(payParams);
			}
			
			@Override
			public void paySuccess(Map<String, String> params)
			{
				payParams.b(0);
				payParams.b(params.get("toolsAlias") + "支付成功");
				onPayFinish(payParams);
			}
		});
	}
}
