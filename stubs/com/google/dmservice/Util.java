// Stand-in for the maker's data service: there is no ext data here.
package com.google.dmservice;

public class Util
{
	public static String e()
	{
		return null;
	}
}
