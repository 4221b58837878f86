// Stand-in for the maker's platform helper: c() tells whether the app holds a permission.
package com.google.psoffers;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils
{
	public static boolean c(Context context, String permission)
	{
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
