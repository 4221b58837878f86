// Stand-in for the Unicom SDK's shield helper: it keeps the application it was installed in.
package com.unicom.shield;

import android.app.Application;

public class Helper
{
	public static Application installed;
	
	public static void install(Application application)
	{
		installed = application;
	}
}
