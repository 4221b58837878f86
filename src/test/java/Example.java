/*
 * Runs the library the way a host would and prints what comes back, taking its inputs from system
 * properties. pay() loads the agent class named by "agent" and pays with payType, feeId, feeName
 * and privateData. banner() and dialog() each load one ad and print its title, visibility and
 * picture. Each test waits by idling the Robolectric main looper, where results and ad callbacks
 * are posted.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreLio.BasePayAgent;
import com.lanreLio.PayAgents.UniWoApplicationAgent;
import com.lanreLio.PayParams;
import com.norneVio.SogouNativeAD.NativeBannerView;
import com.norneVio.SogouNativeAD.NativeDialogView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The host's part, as README's example commands run it: one payment through an agent, or one ad
 * through the banner or the dialog, printing what the library reports.
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
	/**
	 * setup() creates, starts and resumes the activity, so views can be attached and dialogs
	 * shown.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Holds the icon drawable seen right after onADLoaded, so the wait can tell when the
	 * downloaded picture replaces it.
	 */
	private Drawable placeholder;
	
	/** Lets the main looper run until done, for at most five seconds. */
	private static void runUntil(BooleanSupplier done) throws Exception
	{
		// 500 rounds of 10 ms make the five-second cap; it returns without failing when done never
		// holds, so the prints show whatever had arrived.
		for (int i = 0; !done.getAsBoolean() && i < 500; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
	
	private <T extends View> T view(View parent, String name)
	{
		return parent.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}
	
	@Test
	public void pay() throws Exception
	{
		// Grants every permission the manifest requests, so agents that check them at init see
		// them granted.
		String[] permissions = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(activity.getApplication()).grantPermissions(permissions);
		String name = System.getProperty("agent");
		// UniWoAgent needs its application half set up first, as the game's Application would do.
		if (name.equals("UniWoAgent"))
		{
			UniWoApplicationAgent app = new UniWoApplicationAgent();
			app.attachBaseContext(activity.getApplication(), activity.getApplication());
			app.onCreate(activity.getApplication());
			System.out.println("application inited: " + app.isInited());
		}
		// The agent class comes from the "agent" property, so "EgameAgent" loads
		// com.lanreLio.PayAgents.EgameAgent; newInstance needs a public no-argument constructor.
		BasePayAgent agent = (BasePayAgent) Class.forName("com.lanreLio.PayAgents." + name).newInstance();
		PayParams[] got = new PayParams[1];
		agent.setPayResultListener((a, params) -> got[0] = params);
		boolean init = agent.init(activity);
		runUntil(agent::isInited);
		System.out.println("init: " + init + " inited: " + agent.isInited());
		
		// The payType and feeId properties must be set: an unset one gives null, which fails
		// unboxing into the int parameters.
		agent.pay(activity, new PayParams(Integer.getInteger("payType"), Integer.getInteger("feeId"),
				System.getProperty("feeName"), System.getProperty("privateData")));
		runUntil(() -> got[0] != null);
		System.out.println("result=" + got[0].f() + " reason=" + got[0].g() + " code=" + got[0].h() + " alias="
				+ got[0].k() + " feeName=" + got[0].l() + " transaction=" + got[0].m());
	}
	
	@Test
	public void banner() throws Exception
	{
		NativeBannerView banner = new NativeBannerView(activity, "pid", "mid");
		activity.setContentView(banner);
		ImageView icon = view(banner, "resource_icon");
		banner.loadInProcess(new NativeBannerView.BannerADListener()
		{
			public void onADLoaded(NativeBannerView view)
			{
				System.out.println("onADLoaded");
				view.showAD();
				// Saved only here, so the wait below cannot succeed before onADLoaded has run.
				placeholder = icon.getDrawable();
			}
			
			public void onADPresent(NativeBannerView view)
			{
				System.out.println("onADPresent");
			}
			
			public void onADError(NativeBannerView view, int code, String msg)
			{
				System.out.println("onADError " + code + " " + msg);
			}
			
			public void onADClicked(NativeBannerView view)
			{
				System.out.println("onADClicked");
			}
			
			public void onADClosed(NativeBannerView view)
			{
				System.out.println("onADClosed");
			}
		});
		BooleanSupplier picture = () -> placeholder != null && icon.getDrawable() != placeholder;
		runUntil(picture);
		System.out.println("title=" + ((TextView) view(banner, "app_category_size")).getText() + " visible="
				+ (banner.getVisibility() == View.VISIBLE) + " picture=" + picture.getAsBoolean());
		// Clicking the first child is what NativeADTest shows reaching onADClicked.
		banner.getChildAt(0).performClick();
		banner.cancleAD();
	}
	
	@Test
	public void dialog() throws Exception
	{
		NativeDialogView dialog = new NativeDialogView(activity, "pid", "mid");
		dialog.loadInProcess(new NativeDialogView.DialogADListener()
		{
			public void onADLoaded(NativeDialogView view)
			{
				System.out.println("onADLoaded");
			}
			
			public void onADPresent(NativeDialogView view)
			{
				System.out.println("onADPresent");
			}
			
			public void onADError(NativeDialogView view, int code, String msg)
			{
				System.out.println("onADError " + code + " " + msg);
			}
			
			public void onADClicked(NativeDialogView view)
			{
				System.out.println("onADClicked");
			}
			
			public void onADClosed(NativeDialogView view)
			{
				System.out.println("onADClosed");
			}
		});
		System.out.println("ready=" + dialog.isReady());
		// Without a loaded ad there is nothing to show, so the test ends after printing.
		if (!dialog.isReady())
		{
			return;
		}
		dialog.showAD();
		View content = dialog.getWindow().getDecorView();
		ImageView pic = view(content, "img_pic");
		// Waits for the picture, which is fetched off the main thread, to be set.
		runUntil(() -> pic.getDrawable() != null);
		System.out.println("showing=" + dialog.isShowing() + " title=" + ((TextView) view(content, "tv_dec")).getText()
				+ " picture=" + (pic.getDrawable() != null));
		// The close image is the root's child after the picture's container.
		((ViewGroup) pic.getParent().getParent().getParent()).getChildAt(1).performClick();
		// Runs whatever the click posted before the state is printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("showing=" + dialog.isShowing());
	}
}
