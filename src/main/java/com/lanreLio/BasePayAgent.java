/*
 * Gives every pay agent its shared plumbing. initFeeInfo loads the fee items from an asset and
 * keeps the application context. onPayFinish counts a paid payment in PayAgentRecord, then hands
 * the PayParams to the listener. PayAgentRecord keeps its counts in SharedPreferences through that
 * saved context, so initFeeInfo must run before any record method.
 */
package com.lanreLio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A pay agent: the game's pay framework creates it, calls init, then pay, and hears of each
 * finished payment through the one listener it set.
 */
public abstract class BasePayAgent
{
	/**
	 * Null until initFeeInfo succeeds; a failed load leaves it unchanged.
	 */
	protected FeeInfo mFeeInfo;
	/**
	 * Not set here; while it is null, onPayFinish counts nothing.
	 */
	protected PayAgentRecord mPayAgentRecord;
	private Context mContext;
	private boolean mInited = false;
	/**
	 * Holds one listener only: setting another replaces it, and with none set results are dropped.
	 */
	private PayResultListener mListener;
	
	public abstract int getPayType();
	
	public abstract int getPayAttribute();
	
	public abstract String getFeeInfoFileName();
	
	public abstract boolean init(Activity context);
	
	public abstract void pay(Activity context, PayParams payParams);
	
	public void onResume(Activity context)
	{
	}
	
	public void onPause(Activity context)
	{
	}
	
	public boolean isInited()
	{
		return mInited;
	}
	
	public void onInitFinish()
	{
		mInited = true;
	}
	
	public void setPayResultListener(PayResultListener listener)
	{
		mListener = listener;
	}
	
	/** Loads assets/getFeeInfoFileName() into mFeeInfo; false when it is missing or unreadable. */
	public boolean initFeeInfo(Context context)
	{
		// Saved before the asset is opened, so the record has a context even when loading fails.
		mContext = context.getApplicationContext();
		try (InputStream in = context.getAssets().open(getFeeInfoFileName()))
		{
			mFeeInfo = new FeeInfo(in);
			return true;
		}
		catch (Exception e)
		{
			// A missing asset, bad XML, or a payType or feeId that parseInt rejects all end here.
			return false;
		}
	}
	
	public void onPayFinish(PayParams payParams)
	{
		// Only result 0 is counted, and it is counted before the listener is told.
		if (payParams.f() == 0 && mPayAgentRecord != null)
		{
			mPayAgentRecord.a();
		}
		if (mListener != null)
		{
			mListener.onPayFinish(this, payParams);
		}
	}
	
	public interface PayResultListener
	{
		void onPayFinish(BasePayAgent agent, PayParams payParams);
	}
	
	/**
	 * The paid payments of one agent, counted per day and per month in the SharedPreferences file
	 * it is named with, with the time of the last one.
	 */
	public class PayAgentRecord
	{
		/**
		 * Ten seconds: a payment at 100000 and a check at 105000 give 5000 < 10000, so g() is
		 * true.
		 */
		public static final long MIN_PAY_INTERVAL = 10 * 1000;
		public static final int DAY_LIMIT = 10;
		public static final int MONTH_LIMIT = 50;
		
		private final String a;
		
		public PayAgentRecord(String prefsFileName)
		{
			a = prefsFileName;
		}
		
		/** Records a paid payment now. */
		public void a()
		{
			SharedPreferences prefs = e();
			// Keys are the formatted day and month, so each new day or month starts again at 0
			// under a new key.
			String day = f("yyyyMMdd");
			String month = f("yyyyMM");
			prefs.edit().putLong("last", System.currentTimeMillis()).putInt(day, prefs.getInt(day, 0) + 1)
					.putInt(month, prefs.getInt(month, 0) + 1).apply();
		}
		
		/** The last paid payment is less than MIN_PAY_INTERVAL ago. */
		public boolean g()
		{
			return System.currentTimeMillis() - e().getLong("last", 0) < MIN_PAY_INTERVAL;
		}
		
		/** Today's paid payments reached DAY_LIMIT. */
		public boolean c()
		{
			return e().getInt(f("yyyyMMdd"), 0) >= DAY_LIMIT;
		}
		
		/** This month's paid payments reached MONTH_LIMIT. */
		public boolean d()
		{
			return e().getInt(f("yyyyMM"), 0) >= MONTH_LIMIT;
		}
		
		private SharedPreferences e()
		{
			return mContext.getSharedPreferences(a, Context.MODE_PRIVATE);
		}
		
		private String f(String pattern)
		{
			return new SimpleDateFormat(pattern).format(new Date());
		}
	}
}
