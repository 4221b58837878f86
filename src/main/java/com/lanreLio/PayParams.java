/*
 * Mutable holder passed from host to agent and back: the constructor fixes the request, the
 * setters fill in the outcome, and e(feeName) may replace the requested fee name.
 */
package com.lanreLio;

/**
 * One payment: what the host asks for (pay type id, fee id, fee name, private data) and what the
 * agent reports back (result, reason, code, tools alias, fee name, transaction id).
 */
public class PayParams
{
	private int a;
	private int b;
	private String c;
	private String d;
	/**
	 * Defaults to 0, which BasePayAgent.onPayFinish counts as paid, so an agent must set it before
	 * reporting a failure.
	 */
	private int e;
	private String f;
	private String g;
	private String h;
	private String k;
	
	public PayParams(int payTypeId, int feeId, String feeName, String privateData)
	{
		a = payTypeId;
		b = feeId;
		c = feeName;
		d = privateData;
	}
	
	public void a(String transactionId)
	{
		k = transactionId;
	}
	
	public void b(int result)
	{
		e = result;
	}
	
	/**
	 * Overload of b(int): this one sets the reason, which g() reads back.
	 */
	public void b(String reason)
	{
		f = reason;
	}
	
	public void c(String code)
	{
		g = code;
	}
	
	public void d(String toolsAlias)
	{
		h = toolsAlias;
	}
	
	public void e(String feeName)
	{
		c = feeName;
	}
	
	public int f()
	{
		return e;
	}
	
	public String g()
	{
		return f;
	}
	
	public String h()
	{
		return g;
	}
	
	public int i()
	{
		return a;
	}
	
	public int j()
	{
		return b;
	}
	
	public String k()
	{
		return h;
	}
	
	public String l()
	{
		return c;
	}
	
	public String m()
	{
		return k;
	}
	
	public String p()
	{
		return d;
	}
}
