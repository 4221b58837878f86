// Stand-in for the maker's platform helper: getAppName() is the running app's label.
package com.google.extra.platform;

import android.app.ActivityThread;
import android.app.Application;

public class Utils
{
	public static String getAppName()
	{
		Application app = ActivityThread.currentApplication();
		return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
	}
}
