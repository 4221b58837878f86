// Stand-in for the Sogou feed ads SDK's ad: its title and picture, and the impression and click
// reports, which are logged here; a click report carries its client's last touch.
package com.sogou.feedads.api;

import android.content.Context;
import android.util.Log;

public class AdData
{
	private final AdClient client;
	private final String title;
	private final String img;
	
	AdData(AdClient client, String title, String img)
	{
		this.client = client;
		this.title = title;
		this.img = img;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String[] getImglist()
	{
		return new String[] { img };
	}
	
	public void onAdImpression(Context context)
	{
		Log.d("AdData", "impression " + title);
	}
	
	public void onAdClick(Context context)
	{
		Log.d("AdData", "click " + title + " at " + client.touchX + "," + client.touchY);
	}
	
	@Override
	public String toString()
	{
		return title + " " + img;
	}
}
