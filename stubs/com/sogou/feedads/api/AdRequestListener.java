// Stand-in for the Sogou feed ads SDK's request listener.
package com.sogou.feedads.api;

public interface AdRequestListener
{
	void onSuccess(AdData adData);
	
	void onFailed(Exception e);
}
