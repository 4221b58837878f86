// Stand-in for the WeChat pay library's result: a() 1 paid, 0 failed, 2 cancelled; b() reason;
// c() code.
package com.libSocial.WeChat;

public class WeChatPayResult
{
	private final int a;
	private final String b;
	private final String c;
	
	public WeChatPayResult(int result, String reason, String code)
	{
		a = result;
		b = reason;
		c = code;
	}
	
	public int a()
	{
		return a;
	}
	
	public String b()
	{
		return b;
	}
	
	public String c()
	{
		return c;
	}
}
