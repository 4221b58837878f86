/*
 * Reads an agent's fee XML once, in the constructor, into a list of FeeItems, and a(payTypeId,
 * feeId) finds the item for a payment by linear search.
 */
package com.lanreLio;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An agent's fee data: one {@code <item payType="" feeId="" alias="" name=""/>} per fee item.
 */
public class FeeInfo
{
	private final List<FeeItem> a = new ArrayList<FeeItem>();
	
	public FeeInfo(InputStream in) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		// Walks every event, so item elements count at any depth; other tags are skipped.
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
		{
			if (type == XmlPullParser.START_TAG && "item".equals(parser.getName()))
			{
				// payType and feeId must parse as ints or the constructor throws; a missing alias
				// or name is kept as null.
				a.add(new FeeItem(Integer.parseInt(parser.getAttributeValue(null, "payType")),
						Integer.parseInt(parser.getAttributeValue(null, "feeId")),
						parser.getAttributeValue(null, "alias"), parser.getAttributeValue(null, "name")));
			}
		}
	}
	
	/** The item of this pay type and fee id, or null. */
	public FeeItem a(int payTypeId, int feeId)
	{
		// The first matching item wins when the file repeats a pair.
		for (FeeItem item : a)
		{
			if (item.a == payTypeId && item.b == feeId)
			{
				return item;
			}
		}
		return null;
	}
	
	public static class FeeItem
	{
		private final int a;
		private final int b;
		private final String c;
		private final String d;
		
		FeeItem(int payTypeId, int feeId, String toolsAlias, String feeName)
		{
			a = payTypeId;
			b = feeId;
			c = toolsAlias;
			d = feeName;
		}
		
		public String c()
		{
			return c;
		}
		
		public String d()
		{
			return d;
		}
	}
}
