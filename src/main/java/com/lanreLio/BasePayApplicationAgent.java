/*
 * Holds the Application-side half of a pay agent: subclasses hook attachBaseContext and onCreate
 * and call onInitFinish, which sets the flag isInited reports; nothing here resets it.
 */
package com.lanreLio;

import android.app.Application;
import android.content.Context;

/** The part of a pay agent that has to run in the game's Application. */
public abstract class BasePayApplicationAgent
{
	private boolean mInited = false;
	
	public abstract int getPayType();
	
	public abstract void attachBaseContext(Application application, Context context);
	
	public abstract void onCreate(Application context);
	
	public void onInitFinish()
	{
		mInited = true;
	}
	
	public boolean isInited()
	{
		return mInited;
	}
}
