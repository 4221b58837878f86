// Stand-in for the Sogou feed ads SDK's client, which can't be had here. It serves the one ad
// named by the system properties sogou.ad.title and sogou.ad.img (a picture URL), and fails
// when they are not set. It keeps the last touch for the ad's click report.
package com.sogou.feedads.api;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

public class AdClient
{
	float touchX = -1;
	float touchY = -1;
	
	public static AdClient newClient(Context context)
	{
		return new AdClient();
	}
	
	public AdClient pid(String pid)
	{
		return this;
	}
	
	public AdClient mid(String mid)
	{
		return this;
	}
	
	public AdClient addAdTemplate(int template, int width, int height)
	{
		return this;
	}
	
	public AdClient create()
	{
		return this;
	}
	
	public AdClient with(Activity activity)
	{
		return this;
	}
	
	public void onTouch(MotionEvent ev)
	{
		touchX = ev.getX();
		touchY = ev.getY();
	}
	
	public void getAd(AdRequestListener listener)
	{
		String title = System.getProperty("sogou.ad.title");
		String img = System.getProperty("sogou.ad.img");
		if (title == null || img == null)
		{
			listener.onFailed(new Exception("no ad: sogou.ad.title and sogou.ad.img are not set"));
		}
		else
		{
			listener.onSuccess(new AdData(this, title, img));
		}
	}
}
