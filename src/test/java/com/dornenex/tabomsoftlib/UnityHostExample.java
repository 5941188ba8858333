/*
 * Optional system properties set up the locale, build tags, phone number and installed packages
 * before any call is made. Each call in -Dcalls is then run by reflection on the single manager.
 * After each call, only the logs, started intents, window flag and toast that the call itself
 * caused are printed.
 */
package com.dornenex.tabomsoftlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays Unity's part: runs an activity as Unity's player would, makes the calls in -Dcalls on the
 * plug-in by name, as AndroidJavaObject.Call does, and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void run() throws Exception
	{
		// With no calls given, the run only prints usage and passes.
		String calls = System.getProperty("calls", "");
		if (calls.isEmpty())
		{
			System.out.println("Usage: mvn -q test -Dtest=UnityHostExample -Dcalls=\"Method,arg;Method\""
					+ " [-Dphone=...] [-Dinstalled=pkg,pkg] [-Dlocale=ko] [-Dtags=test-keys]");
			return;
		}
		// The locale is set before the activity is built, so the activity's resources carry it.
		if (System.getProperty("locale") != null)
			RuntimeEnvironment.setQualifiers(System.getProperty("locale"));
		if (System.getProperty("tags") != null)
			ShadowBuild.setTags(System.getProperty("tags"));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		if (System.getProperty("phone") != null)
			shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
					.setLine1Number(System.getProperty("phone"));
		// Empty names are skipped, because an unset property splits into one empty string and a
		// trailing comma leaves another.
		for (String name : System.getProperty("installed", "").split(","))
		{
			if (name.isEmpty())
				continue;
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(activity.getPackageManager()).installPackage(info);
		}

		for (String call : calls.split(";"))
		{
			// The limit of -1 keeps trailing empty fields, so "SendMessageUnity,Score," calls
			// SendMessageUnity with Score and an empty string. The first field is always the
			// method name.
			String[] parts = call.split(",", -1);
			String[] args = Arrays.copyOfRange(parts, 1, parts.length);
			System.out.println("> " + call);
			// These counts, taken before the call, mark where the call's own logs and toasts
			// begin.
			int logs = ShadowLog.getLogs().size(), toasts = ShadowToast.shownToastCount();
			boolean screenOn = screenOn(activity);
			// Only public methods whose parameters are all Strings, equal in number to the
			// arguments, are found. A wrong name or count throws and ends the run.
			Method method = AndroidPluginManager.class.getMethod(parts[0], stringTypes(args.length));
			// Static methods such as TEST ignore the manager passed here.
			method.invoke(AndroidPluginManager.GetInstance(), (Object[]) args);

			for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logs, ShadowLog.getLogs().size()))
				if (item.tag.equals("Unity") || item.tag.equals("TEST"))
					System.out.println("  log " + item.tag + ": " + item.msg);
			// This prints only when this call turned the flag on, so later calls stay silent about
			// it.
			if (!screenOn && screenOn(activity))
				System.out.println("  window keeps the screen on");
			Intent intent;
			// All started intents are drained, so none carries over to the next call.
			while ((intent = shadowOf(activity).getNextStartedActivity()) != null)
			{
				System.out.println("  started " + intent.getAction() + " " + intent.getData()
						+ " " + intent.getComponent() + " " + intent.getExtras());
				// For MainActivity intents, the activity is built to show which URL its WebView
				// loaded.
				if (intent.getComponent() != null
						&& intent.getComponent().getClassName().equals(MainActivity.class.getName()))
				{
					Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
					ViewGroup content = main.findViewById(android.R.id.content);
					System.out.println("  web view loaded "
							+ shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
				}
			}
			// Only the latest toast is printed, even if the call showed several.
			if (ShadowToast.shownToastCount() > toasts)
				System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static boolean screenOn(Activity activity)
	{
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	/**
	 * Builds one String.class per argument, which is the signature getMethod matches.
	 */
	private static Class<?>[] stringTypes(int count)
	{
		Class<?>[] types = new Class<?>[count];
		Arrays.fill(types, String.class);
		return types;
	}
}
