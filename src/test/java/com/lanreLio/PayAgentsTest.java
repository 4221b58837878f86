/*
 * Runs each pay agent against SDK classes whose static answers the tests set. Each test pays
 * through the listener and idles the main looper until a result arrives, then checks the code,
 * reason, alias, fee name and transaction in the PayParams. The result codes pinned down are 0
 * paid, 1 failed, 2 cancelled, -2 not inited, -3 no usable fee item and -4 refused by the pay
 * limits. unpaid() resets every answer after each test, so no test's answer carries into the next.
 */
package com.lanreLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cn.egame.terminal.paysdk.EgamePay;

import com.alipay.sdk.app.PayTask;
import com.google.purchase.Purchase;
import com.lanreLio.PayAgents.AliPayAgent;
import com.lanreLio.PayAgents.EgameAgent;
import com.lanreLio.PayAgents.QPAgent;
import com.lanreLio.PayAgents.UniWoAgent;
import com.lanreLio.PayAgents.UniWoApplicationAgent;
import com.lanreLio.PayAgents.WeChatAgent;
import com.libSocial.WeChat.WeChatPayApi;
import com.unicom.dcLoader.UnicomApplication;
import com.unicom.dcLoader.Utils;
import com.unicom.shield.Helper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PayAgentsTest
{
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	
	@After
	public void unpaid()
	{
		EgamePay.answer = 1;
		Purchase.a = 105;
		Utils.answer = 2;
		Utils.commandResult = "0";
		PayTask.status = "4000";
		WeChatPayApi.answer = 0;
	}
	
	private <T extends BasePayAgent> T inited(T agent)
	{
		assertTrue(agent.init(activity));
		// Lets init callbacks posted to the main looper run before isInited is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(agent.isInited());
		return agent;
	}
	
	private PayParams pay(BasePayAgent agent, int payType, int feeId, String feeName) throws Exception
	{
		final PayParams[] got = new PayParams[1];
		agent.setPayResultListener((a, params) -> got[0] = params);
		agent.pay(activity, new PayParams(payType, feeId, feeName, "private"));
		// Sleeps and idles up to 500 times, about five seconds, since some agents answer from
		// another thread, as AliPayLoader does.
		for (int i = 0; got[0] == null && i < 500; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(got[0]);
		return got[0];
	}
	
	@Test
	public void egamePaysAndMapsSdkResults() throws Exception
	{
		EgameAgent agent = inited(new EgameAgent());
		PayParams params = pay(agent, 0, 1, null);
		// EgamePay's default answer fails with code -1, which the agent reports as result 1, with
		// "-1" in both the reason and h().
		assertEquals(1, params.f());
		assertEquals("TOOL01支付失败：-1", params.g());
		assertEquals("-1", params.h());
		EgamePay.answer = 2;
		assertEquals(2, pay(agent, 0, 1, null).f());
		EgamePay.answer = 0;
		params = pay(agent, 0, 1, null);
		assertEquals(0, params.f());
		assertEquals("TOOL01支付成功", params.g());
		// On success the alias and fee name come from the agent's fee item for type 0, fee 1,
		// since no fee name was passed.
		assertEquals("TOOL01", params.k());
		assertEquals("100金币", params.l());
	}
	
	@Test
	public void limitsReportMinusFourInTheirOrder() throws Exception
	{
		// Both SDKs answer paid, so the first payment is counted and the next checks hit the
		// limits.
		EgamePay.answer = 0;
		Utils.answer = 1;
		for (BasePayAgent agent : new BasePayAgent[] { new EgameAgent(), new UniWoAgent() })
		{
			inited(agent);
			assertEquals(0, pay(agent, 0, 1, null).f());
			// A second payment right after the first falls inside MIN_PAY_INTERVAL.
			PayParams params = pay(agent, 0, 1, null);
			assertEquals(-4, params.f());
			assertEquals("抱歉！您的支付太频繁！", params.g());
			
			String file = agent instanceof EgameAgent ? "PayPrefsFileEgame" : "PayPrefsFileWo";
			String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
			String month = new SimpleDateFormat("yyyyMM").format(new Date());
			// Setting "last" to 0 clears the interval check, so the day count at DAY_LIMIT is what
			// refuses the next payment.
			activity.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong("last", 0)
					.putInt(day, BasePayAgent.PayAgentRecord.DAY_LIMIT).commit();
			assertEquals("支付失败，已达到当日限额！", pay(agent, 0, 1, null).g());
			// Zeroing the day count leaves only the month count at MONTH_LIMIT to refuse.
			activity.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(day, 0)
					.putInt(month, BasePayAgent.PayAgentRecord.MONTH_LIMIT).commit();
			params = pay(agent, 0, 1, null);
			assertEquals(-4, params.f());
			assertEquals("支付失败，已达到当月限额！", params.g());
		}
	}
	
	@Test
	public void notInitedReportsMinusTwo() throws Exception
	{
		// Paying before init gives -2 for these agents.
		assertEquals(-2, pay(new EgameAgent(), 0, 1, null).f());
		assertEquals(-2, pay(new UniWoAgent(), 0, 1, null).f());
		assertEquals(-2, pay(new WeChatAgent(), 0, 1, null).f());
		// QP and WeChat count as inited only once the SDK's init callback has run.
		QPAgent qp = new QPAgent();
		shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		assertTrue(qp.init(activity));
		// The params are passed directly and read right after pay returns, so the -2 is set on
		// them before pay returns.
		PayParams params = new PayParams(0, 1, null, null);
		qp.pay(activity, params);
		assertEquals(-2, params.f());
		// Alipay starts init for the next payment.
		AliPayAgent ali = new AliPayAgent();
		assertEquals(-2, pay(ali, 0, 1, null).f());
		assertTrue(ali.isInited());
	}
	
	@Test
	public void unknownFeeItemOrEmptyAliasReportsMinusThree() throws Exception
	{
		shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		// A known pair with an empty alias, swapped in below through the protected mFeeInfo.
		FeeInfo noAlias = new FeeInfo(new ByteArrayInputStream(
				"<feedata><item payType=\"0\" feeId=\"9\" alias=\"\" name=\"n\"/></feedata>".getBytes("UTF-8")));
		for (BasePayAgent agent : new BasePayAgent[] { new EgameAgent(), new QPAgent(), new UniWoAgent(), new AliPayAgent() })
		{
			inited(agent);
			// Fee 99 has no item in the agents' fee files.
			assertEquals(-3, pay(agent, 0, 99, null).f());
			if (!(agent instanceof AliPayAgent))
			{
				agent.mFeeInfo = noAlias;
				assertEquals(-3, pay(agent, 0, 9, null).f());
			}
		}
		// WeChatAgent with fee 99 and an empty fee name also gives -3.
		assertEquals(-3, pay(inited(new WeChatAgent()), 0, 99, "").f());
	}
	
	@Test
	public void qpPaysWithCallersFeeNameAndMapsCodes() throws Exception
	{
		QPAgent agent = new QPAgent();
		// init fails until READ_PHONE_STATE is granted.
		assertFalse(agent.init(activity));
		shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		inited(agent);
		
		Purchase.a = 102;
		// A passed fee name is kept rather than replaced by the item's name.
		PayParams params = pay(agent, 0, 1, "礼包");
		assertEquals(0, params.f());
		assertEquals("礼包", params.l());
		assertEquals("300088000001", params.k());
		assertEquals(Purchase.b(102), params.g());
		assertEquals("102", params.h());
		// A paid result carries a transaction id.
		assertNotNull(params.m());
		Purchase.a = 104;
		assertEquals(0, pay(agent, 0, 1, null).f());
		Purchase.a = 401;
		// An empty fee name counts as none, so the item's name is used.
		params = pay(agent, 0, 1, "");
		assertEquals(2, params.f());
		assertEquals("100金币", params.l());
		Purchase.a = 105;
		assertEquals(1, pay(agent, 0, 1, null).f());
	}
	
	@Test
	public void uniWoPaysAndForwardsLifecycle() throws Exception
	{
		UniWoAgent agent = inited(new UniWoAgent());
		// Utils.answer 2, the value unpaid() restores, gives 1; 3 gives 2; and 1 gives 0.
		assertEquals(1, pay(agent, 0, 2, null).f());
		Utils.answer = 3;
		assertEquals(2, pay(agent, 0, 2, null).f());
		Utils.answer = 1;
		PayParams params = pay(agent, 0, 2, null);
		assertEquals(0, params.f());
		assertEquals("0002", params.k());
		assertEquals("1", params.h());
		
		agent.onResume(activity);
		// onResume and onPause reach the SDK's Utils instance, as its resumed field shows.
		assertSame(activity, Utils.getInstances().resumed);
		agent.onPause(activity);
		assertEquals(null, Utils.getInstances().resumed);
	}
	
	@Test
	public void uniWoMonthOrderCommand() throws Exception
	{
		UniWoAgent agent = inited(new UniWoAgent());
		// Pay type -1 with fee 1000 runs a month-order command; its outcome follows
		// Utils.commandResult, with "1" for success.
		PayParams params = pay(agent, -1, 1000, null);
		assertEquals(1, params.f());
		assertEquals("兑换失败", params.g());
		Utils.commandResult = "1";
		params = pay(agent, -1, 1000, null);
		assertEquals(0, params.f());
		assertEquals("兑换成功", params.g());
	}
	
	@Test
	public void uniWoApplicationAgentLoadsSdkApplication()
	{
		Application app = RuntimeEnvironment.getApplication();
		// Cleared first, so the instanceof check sees what attachBaseContext stored in this test.
		UniWoApplicationAgent.mApplication = null;
		UniWoApplicationAgent agent = new UniWoApplicationAgent();
		agent.attachBaseContext(app, app);
		assertSame(app, Helper.installed);
		assertTrue(UniWoApplicationAgent.mApplication instanceof UnicomApplication);
		agent.onCreate(app);
		assertTrue(new File(app.getFilesDir(), "x900082.dat").exists());
		assertTrue(agent.isInited());
	}
	
	@Test
	public void aliPayNamesOrderAfterApp() throws Exception
	{
		AliPayAgent agent = inited(new AliPayAgent());
		PayParams params = pay(agent, 0, 1, null);
		assertEquals(1, params.f());
		PayTask.status = "9000";
		params = pay(agent, 0, 1, null);
		assertEquals(0, params.f());
		// The reported fee name carries a "PayAgents-" prefix before the item's name.
		assertEquals("PayAgents-100金币", params.l());
		assertEquals("ALI01", params.k());
	}
	
	@Test
	public void weChatPaysWithCallersOrItemsFeeName() throws Exception
	{
		WeChatAgent agent = inited(new WeChatAgent());
		PayParams params = pay(agent, 0, 1, "礼包");
		// WeChatPayApi.answer 0 gives 1, 2 gives 2, and 1 gives 0.
		assertEquals(1, params.f());
		assertEquals("礼包", params.l());
		assertEquals("-1", params.h());
		WeChatPayApi.answer = 2;
		assertEquals(2, pay(agent, 0, 1, null).f());
		WeChatPayApi.answer = 1;
		// Fee 2 with no name takes its item's name.
		params = pay(agent, 0, 2, null);
		assertEquals(0, params.f());
		assertEquals("500金币", params.l());
	}
}
