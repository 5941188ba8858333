/*
 * These are Robolectric tests of AndroidPluginManager. Each test gets a fresh activity, set as
 * UnityPlayer.currentActivity, and a fresh manager. It calls one plug-in method and checks what
 * that method left behind: started intents, toasts, window flags, or messages that the UnityPlayer
 * stub logs under the tag Unity as Object.Method(message).
 */
package com.dornenex.tabomsoftlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import com.unity3d.player.UnityPlayer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AndroidPluginManagerTest
{
	private Activity activity;
	private AndroidPluginManager manager;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// This is set before GetInstance, because the first test finds GetInstance's
		// keep-screen-on flag on this activity's window.
		UnityPlayer.currentActivity = activity;
		// GetInstance keeps its first manager; each test starts from none, as a new game would.
		ReflectionHelpers.setStaticField(AndroidPluginManager.class, "_instance", null);
		manager = AndroidPluginManager.GetInstance();
	}

	/**
	 * Returns the message of the index-th log under the tag Unity, which is the text
	 * UnitySendMessage writes; the index counts from 0 in call order.
	 */
	private String unity(int index)
	{
		return ShadowLog.getLogsForTag("Unity").get(index).msg;
	}

	private Intent started()
	{
		// Takes the next intent the activity started and removes it from the queue, so a second
		// call sees the one after it, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void getInstanceKeepsScreenOnAndReturnsOneManager()
	{
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// A second GetInstance must hand back the same manager, not build another one.
		assertEquals(manager, AndroidPluginManager.GetInstance());
	}

	@Test
	public void testLogsTest()
	{
		AndroidPluginManager.TEST();
		assertEquals("TEST", ShadowLog.getLogsForTag("TEST").get(0).msg);
	}

	@Test
	public void moveToLinkViewsLink()
	{
		manager.MoveToLink("https://example.org/a");
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.org/a", intent.getDataString());
	}

	@Test
	public void moveToCafeShowsCafeInMainActivity()
	{
		manager.MoveToCafe();
		Intent intent = started();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		String cafe = intent.getStringExtra("CurrentLinkKey");
		// The cafe address is fixed in the plug-in, not passed in by the caller.
		assertEquals("http://cafe.naver.com/samplestudio", cafe);
		// Building MainActivity from the same intent runs its onCreate, which loads the extra into
		// the WebView that becomes its only content child.
		Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ViewGroup content = main.findViewById(android.R.id.content);
		assertEquals(cafe, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
	}

	@Test
	public void kakaoYellowIdViewsChannel()
	{
		manager.KakaoYellowID();
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://goto.kakao.com/@samplestudio", intent.getDataString());
	}

	@Test
	@Config(qualifiers = "ko")
	public void getLanguageCodeSendsPhoneLanguage()
	{
		manager.GetLanguageCode();
		assertEquals("AndroidReceiverObject.LanguageCode(ko)", unity(0));
	}

	@Test
	public void sendMessageUnityReachesReceiver()
	{
		manager.SendMessageUnity("Score", "42");
		assertEquals("AndroidReceiverObject.Score(42)", unity(0));
	}

	@Test
	public void sendPhoneNumberUnityShowsLocalNumber()
	{
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// A +82 prefix is reported with a leading 0 instead: +821012345678 gives 01012345678, both
		// as a toast and to Unity. The number 1234 has no prefix and is sent unchanged.
		shadowOf(phone).setLine1Number("+821012345678");
		manager.SendPhoneNumberUnity();
		assertEquals("01012345678", ShadowToast.getTextOfLatestToast());
		assertEquals("AndroidReceiverObject.PhoneNumber(01012345678)", unity(0));
		shadowOf(phone).setLine1Number("1234");
		manager.SendPhoneNumberUnity();
		assertEquals("AndroidReceiverObject.PhoneNumber(1234)", unity(1));
	}

	@Test
	public void sendPhoneNumberUnityWithoutNumberFromUnityThread() throws InterruptedException
	{
		// The call runs off the main thread, as Unity's would. Idling the main looper afterwards
		// lets any work posted there finish before the checks. With no line number set, Unity gets
		// an empty message and the toast text is empty.
		Thread unityMain = new Thread(manager::SendPhoneNumberUnity);
		unityMain.start();
		unityMain.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("AndroidReceiverObject.PhoneNumber()", unity(0));
		assertEquals("", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void isInstallApplicationAnswersYesOrNo()
	{
		PackageInfo info = new PackageInfo();
		info.packageName = "com.kakao.talk";
		shadowOf(activity.getPackageManager()).installPackage(info);
		manager.IsInstallApplication("com.kakao.talk");
		manager.IsInstallApplication("com.absent.app");
		// The reply joins the package name and Y or N with a colon, one message per call and in
		// call order.
		assertEquals("AndroidReceiverObject.CheckInstallApplication(com.kakao.talk:Y)", unity(0));
		assertEquals("AndroidReceiverObject.CheckInstallApplication(com.absent.app:N)", unity(1));
	}

	@Test
	public void checkRootingPhoneFollowsBuildTags()
	{
		ShadowBuild.setTags("release-keys");
		manager.CheckRootingPhone();
		ShadowBuild.setTags("test-keys");
		manager.CheckRootingPhone();
		// This reply goes to the object AndroidPlugInManager, not AndroidReceiverObject;
		// release-keys gives N, and test-keys gives Y.
		assertEquals("AndroidPlugInManager.PhoneRootingState(N)", unity(0));
		assertEquals("AndroidPlugInManager.PhoneRootingState(Y)", unity(1));
	}
}
