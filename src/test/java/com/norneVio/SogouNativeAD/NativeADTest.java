/*
 * Checks NativeBannerView, NativeDialogView and NormalLoadPictrue against a local HTTP server. The
 * server answers /ad.png with the bnclose.png asset, answers every other path with 404, and counts
 * requests. The ad's title and picture URL reach the views through the sogou.ad.title and
 * sogou.ad.img system properties, set in serve() and cleared in stop(). Listener calls are
 * collected into events as short strings, so each test compares the whole sequence. await idles
 * the main looper until its condition holds and fails after about five seconds.
 */
package com.norneVio.SogouNativeAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NativeADTest
{
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> events = new ArrayList<String>();
	private final AtomicInteger requests = new AtomicInteger();
	private HttpServer server;
	private String url;
	
	@Before
	public void serve() throws Exception
	{
		// Read relative to the working directory, so the tests must run from the module root.
		final byte[] png = Files.readAllBytes(Paths.get("src/main/assets/bnclose.png"));
		// Port 0 lets the system pick a free port, which is read back below for the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			boolean found = exchange.getRequestURI().getPath().equals("/ad.png");
			// A length of -1 tells HttpServer there is no body for the 404.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found)
			{
				exchange.getResponseBody().write(png);
			}
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png";
		System.setProperty("sogou.ad.title", "广告标题");
		System.setProperty("sogou.ad.img", url);
	}
	
	@After
	public void stop()
	{
		server.stop(0);
		System.clearProperty("sogou.ad.title");
		System.clearProperty("sogou.ad.img");
	}
	
	private static void await(BooleanSupplier done) throws Exception
	{
		for (int i = 0; !done.getAsBoolean() && i < 500; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
	
	private NativeBannerView.BannerADListener bannerListener()
	{
		return new NativeBannerView.BannerADListener()
		{
			public void onADLoaded(NativeBannerView view) { events.add("loaded"); }
			public void onADPresent(NativeBannerView view) { events.add("present"); }
			public void onADError(NativeBannerView view, int code, String msg) { events.add("error " + code + " " + msg); }
			public void onADClicked(NativeBannerView view) { events.add("clicked"); }
			public void onADClosed(NativeBannerView view) { events.add("closed"); }
		};
	}
	
	private NativeDialogView.DialogADListener dialogListener()
	{
		return new NativeDialogView.DialogADListener()
		{
			public void onADLoaded(NativeDialogView view) { events.add("loaded"); }
			public void onADPresent(NativeDialogView view) { events.add("present"); }
			public void onADError(NativeDialogView view, int code, String msg) { events.add("error " + code + " " + msg); }
			public void onADClicked(NativeDialogView view) { events.add("clicked"); }
			public void onADClosed(NativeDialogView view) { events.add("closed"); }
		};
	}
	
	@Test
	public void bannerShowsClicksReloadsAndCancels() throws Exception
	{
		final NativeBannerView banner = new NativeBannerView(activity, "pid", "mid");
		activity.setContentView(banner);
		banner.loadInProcess(bannerListener());
		// loadInProcess reports loaded before returning, while the picture is still downloading.
		assertEquals("[loaded]", events.toString());
		// The icon holds some drawable at once; the wait below ends when the downloaded picture
		// replaces it.
		final Drawable placeholder = banner.holder.icon.getDrawable();
		assertNotNull(placeholder);
		await(() -> banner.holder.icon.getDrawable() != placeholder);
		Drawable picture = banner.holder.icon.getDrawable();
		banner.showAD();
		// showAD keeps the picture already set rather than reloading it.
		assertSame(picture, banner.holder.icon.getDrawable());
		assertEquals("广告标题", banner.holder.desc.getText().toString());
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The banner itself is posted to its handler as a Runnable while showing.
		assertTrue(banner.mHandler.hasCallbacks(banner));
		
		long now = SystemClock.uptimeMillis();
		// This down event at 5,6 is the position the click log reports.
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 6, 0));
		banner.getChildAt(0).performClick();
		assertEquals("impression 广告标题", ShadowLog.getLogsForTag("AdData").get(0).msg);
		assertEquals("click 广告标题 at 5.0,6.0", ShadowLog.getLogsForTag("AdData").get(1).msg);
		// Thirty seconds of looper time run the posted banner, which reloads and reports loaded
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("[loaded, present, clicked, loaded]", events.toString());
		
		banner.showAD();
		banner.cancleAD();
		// cancleAD takes the banner off the handler, so no later reload fires.
		assertFalse(banner.mHandler.hasCallbacks(banner));
		assertEquals("closed", events.get(events.size() - 1));
	}
	
	@Test
	public void bannerReportsErrorWithoutAd()
	{
		// Only the title is cleared, and that alone makes loading fail with code 0.
		System.clearProperty("sogou.ad.title");
		NativeBannerView banner = new NativeBannerView(activity, "pid", "mid");
		banner.loadInProcess(bannerListener());
		assertEquals("[error 0 no ad: sogou.ad.title and sogou.ad.img are not set]", events.toString());
	}
	
	@Test
	public void dialogShowsSizedFromScreenAndClosesOnce() throws Exception
	{
		NativeDialogView dialog = new NativeDialogView(activity, "pid", "mid");
		// showAD before a load does nothing.
		assertFalse(dialog.isReady());
		dialog.showAD();
		assertFalse(dialog.isShowing());
		dialog.loadInProcess(dialogListener());
		assertTrue(dialog.isReady());
		dialog.showAD();
		assertTrue(dialog.isShowing());
		TextView title = dialog.findViewById(activity.getResources().getIdentifier("tv_dec", "id", activity.getPackageName()));
		assertEquals("广告标题", title.getText().toString());
		final ImageView pic = dialog.findViewById(activity.getResources().getIdentifier("img_pic", "id", activity.getPackageName()));
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The expected width is a tenth of the shorter screen side times 9 in portrait or 8 in
		// landscape. On a 320x470 screen that gives 32 * 9 = 288, so the picture is
		// (int)(288*0.92) = 264 wide. Its height is (int)(264.96f*0.60294116f) = 159, taken from
		// the unrounded width.
		int width = Math.min(dm.widthPixels, dm.heightPixels) / 10 * (dm.widthPixels < dm.heightPixels ? 9 : 8);
		assertEquals((int) (width * 0.92), pic.getLayoutParams().width);
		assertEquals((int) ((float) (width * 0.92) * 0.60294116F), pic.getLayoutParams().height);
		await(() -> pic.getDrawable() != null);
		
		// The title's grandparent is the dialog's root layout; its second child is the close
		// image.
		ViewGroup root = (ViewGroup) title.getParent().getParent();
		// Clicking the root counts as an ad click; the close image then dismisses the dialog and
		// reports closed.
		root.performClick();
		((ImageView) root.getChildAt(1)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("[loaded, present, clicked, closed]", events.toString());
		// Showing again after a close works, and both cancleAD and the back key report closed.
		dialog.showAD();
		dialog.cancleAD();
		shadowOf(Looper.getMainLooper()).idle();
		dialog.showAD();
		dialog.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("[loaded, present, clicked, closed, present, closed, present, closed]", events.toString());
	}
	
	@Test
	public void pictureArrivesOnHandlerThreadOnlyFrom200() throws Exception
	{
		final List<Bitmap> got = new ArrayList<Bitmap>();
		final Thread[] on = new Thread[1];
		// The callback is posted to the main looper, so await's idling is what delivers it.
		new NormalLoadPictrue().getPicture(url, bitmap -> {
			got.add(bitmap);
			on[0] = Thread.currentThread();
		});
		await(() -> got.size() == 1);
		assertNotNull(got.get(0));
		assertSame(Looper.getMainLooper().getThread(), on[0]);
		
		new NormalLoadPictrue().getPicture(url.replace("ad.png", "none.png"), bitmap -> got.add(bitmap));
		// Once the second request has been served, the sleep and idle give any late callback time
		// to arrive; none comes for a 404.
		await(() -> requests.get() == 2);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
	}
}
