package com.lanreLio.PayAgents;

import android.app.Application;
import android.content.Context;

import com.lanreLio.BasePayApplicationAgent;
import com.unicom.shield.Helper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public class UniWoApplicationAgent extends BasePayApplicationAgent
{
	public static String mApplicationName = "com.unicom.dcLoader.UnicomApplication";
	
	public static Application mApplication = null;
	
	public static void loadApplication(Context context)
	{
		if (mApplication == null)
		{
			try
			{
				ClassLoader loader = context.getClassLoader();
				// The class is built with its no-arg constructor and attached through the hidden
				// Application.attach(Context). Any failure resets mApplication to null, so
				// onCreate then does nothing.
				mApplication = (Application) loader.loadClass(mApplicationName).newInstance();
				
				Method attach = Application.class.getDeclaredMethod("attach", Context.class);
				attach.setAccessible(true);
				attach.invoke(mApplication, context);
			}
			catch (Exception e)
			{
				mApplication = null;
			}
		}
	}
	
	@Override
	public int getPayType()
	{
		return UniWoAgent.PAYTYPE;
	}
	
	@Override
	public void attachBaseContext(Application application, Context context)
	{
		if (mApplication == null)
		{
			Helper.install(application);
			loadApplication(context);
		}
	}
	
	@Override
	public void onCreate(Application context)
	{
		if (mApplication != null)
		{
			try
			{
				File sdFile = new File(context.getFilesDir(), "x900082.dat");
				if (!sdFile.exists())
				{
					// A failed create is ignored and startup continues.
					sdFile.createNewFile();
				}
			}
			catch (IOException e)
			{
			}
			mApplication.onCreate();
			onInitFinish();
		}
	}
}
