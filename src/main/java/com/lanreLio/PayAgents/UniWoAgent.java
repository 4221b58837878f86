package com.lanreLio.PayAgents;

import android.app.Activity;
import android.util.Log;

import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayParams;
import com.unicom.dcLoader.Utils;

import org.json.JSONObject;

public class UniWoAgent extends BasePayAgent
{
	private static final String TAG = "UniWoAgent";
	
	/**
	 * UniWoApplicationAgent reports this same pay type.
	 */
	public static final int PAYTYPE = 5;
	public static final int PAYATTR = 1;
	public static final String PAYFILE = "feedata_uni_wo.xml";
	
	@Override
	public int getPayType()
	{
		return PAYTYPE;
	}
	
	@Override
	public int getPayAttribute()
	{
		return PAYATTR;
	}
	
	@Override
	public String getFeeInfoFileName()
	{
		return PAYFILE;
	}
	
	@Override
	public boolean init(Activity context)
	{
		if (!isInited())
		{
			mPayAgentRecord = new PayAgentRecord("PayPrefsFileWo");
			
			try
			{
				Class.forName("com.unicom.dcLoader.Utils");
				if (initFeeInfo(context))
				{
					Utils.getInstances().initPayContext(context, new Utils.UnipayPayResultListener()
					{
						@Override
						public void PayResult(String paycode, int flag, int flag1, String error)
						{
							// This listener only logs; its result does not affect isInited.
							Log.d(TAG, "wo init finish " + "code = " + paycode + "flag = " + flag + "flag1 = " + flag1 + "error = " + error);
						}
					});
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
		
		// The checks stop at the first true one, each giving -4 with its own message.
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
		// Non-negative ids need a non-empty alias. Negative ids go to the command branch, which
		// never uses the alias.
		if (payTypeId >= 0)
		{
			if (toolsAlias == null || toolsAlias.length() <= 0)
			{
				payParams.b(-3);
				onPayFinish(payParams);
				return;
			}
			
			Utils.getInstances().pay(context, toolsAlias, new Utils.UnipayPayResultListener()
			{
				@Override
				public void PayResult(String paycode, int resultCode, int type, String desc)
				{
					Log.i(TAG, String.format("paycode:%s, flag:%s, flag2:%s, desc:%s", paycode, resultCode, type, desc));
					
					// Codes 1, 2 and 3 map to 0, 1 and 2. Any other code still calls onPayFinish
					// but leaves status, description and code as they were.
					if (resultCode == 1)
					{
						payParams.b(0);
						payParams.b(desc);
						payParams.c(resultCode + "");
					}
					else if (resultCode == 2)
					{
						payParams.b(1);
						payParams.b(desc);
						payParams.c(resultCode + "");
					}
					else if (resultCode == 3)
					{
						payParams.b(2);
						payParams.b(desc);
						payParams.c(resultCode + "");
					}
					onPayFinish(payParams);
				}
			});
		}
		else
		{
			// Only fee id 1000 sends month_order_10. Any other fee id here falls through to the
			// failure below, as does an exception while building or sending the command.
			if (feeId == 1000)
			{
				try
				{
					JSONObject params = new JSONObject();
					params.put("command", "month_order_10");
					Utils.getInstances().customCommand(context, params.toString(), new Utils.UnipayCommandResultListener()
					{
						@Override
						public void CommandResult(String response)
						{
							String result = "";
							String msg = "";
							try
							{
								// If parsing or reading "result" throws, result stays empty and
								// the outcome is failure.
								JSONObject json = new JSONObject(response);
								result = json.getString("result");
								msg = json.getString("msg");
							}
							catch (Exception e)
							{
							}
							
							if ("1".equals(result))
							{
								payParams.b(0);
								payParams.b("兑换成功");
							}
							else
							{
								payParams.b(1);
								payParams.b("兑换失败");
							}
							onPayFinish(payParams);
						}
					});
					// Returning here stops the fallback failure below from also being reported;
					// the command listener reports the outcome instead.
					return;
				}
				catch (Exception e)
				{
				}
			}
			
			payParams.b(1);
			payParams.b("兑换失败");
			onPayFinish(payParams);
			return;
		}
	}
	
	@Override
	public void onResume(Activity context)
	{
		Utils.getInstances().onResume(context);
	}
	
	@Override
	public void onPause(Activity context)
	{
		Utils.getInstances().onPause(context);
	}
}
