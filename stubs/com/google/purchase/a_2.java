// Stand-in for the purchase SDK's listener: a(state) init finished, a(code, result) billing
// finished, a() the rest.
package com.google.purchase;

import java.util.HashMap;

public interface a_2
{
	void a(int state);
	
	void a(int code, HashMap<String, String> result);
	
	void a();
}
