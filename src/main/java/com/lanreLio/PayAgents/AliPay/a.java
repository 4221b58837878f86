/*
 * Callback for AliPayLoader; both methods are called on the main thread.
 */
package com.lanreLio.PayAgents.AliPay;

/** How AliPayLoader reports a payment: a(desc) paid, b(desc) not paid. */
public interface a
{
	void a(String desc);
	
	void b(String desc);
}
