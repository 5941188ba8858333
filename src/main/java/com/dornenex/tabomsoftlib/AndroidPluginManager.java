/*
 * Bridges a Unity game to Android: Unity calls methods on one shared instance, which open links or
 * activities, read the phone number, installed packages and rooting state, and answer through
 * UnitySendMessage with a handler name and a string payload. GetInstance creates that instance on
 * its first call and returns the same one afterwards. Most methods act on
 * UnityPlayer.currentActivity at call time, while the constructor keeps that activity in the
 * activity field and keeps its screen on.
 */
package com.dornenex.tabomsoftlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class AndroidPluginManager
{
	
	/**
	 * Null until the first GetInstance call.
	 */
	private static AndroidPluginManager _instance = null;
	static int staticAdId = 0;
	public String mPrivateKey = "";
	
	public Activity activity;
	public boolean mIsCPMLoaded = false;
	/**
	 * Needs Unity to have set currentActivity already; the keep-screen-on flag is added on the UI
	 * thread, where window changes are made.
	 */
	public AndroidPluginManager()
	{ 
		activity = UnityPlayer.currentActivity;
		
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
				
	}
	
	public static AndroidPluginManager GetInstance() {
		if (_instance == null)
			_instance = new AndroidPluginManager();	
		return _instance;
	}
	
	public static void TEST()
	{
		Log.d("TEST","TEST");
	}
	
	/**
	 * Opens the URI in whatever app handles ACTION_VIEW for it; startActivity throws
	 * ActivityNotFoundException if none does.
	 */
	public void MoveToLink(String _link)
	{
		Intent webIntent = new Intent(Intent.ACTION_VIEW);		
		Uri uri = Uri.parse(_link);
    	webIntent.setData(uri);
    	
		UnityPlayer.currentActivity.startActivity(webIntent);
	}
	
	
	public void MoveToCafe() {
		// MainActivity gets the link under the extra key CurrentLinkKey.
		Intent newIntent = new Intent(UnityPlayer.currentActivity,MainActivity.class);
		newIntent.putExtra("CurrentLinkKey","http://cafe.naver.com/samplestudio");
		UnityPlayer.currentActivity.startActivity(newIntent); 
	}
	
	public void KakaoYellowID()
	{ 	
		// Refreshes the stored field so the intent starts from the current activity rather than
		// the one captured at construction.
		activity = UnityPlayer.currentActivity;

		// The channel address is a web link, not a package name
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://goto.kakao.com/@samplestudio"));
        activity.startActivity(intent);
	}
	
	 
	public void GetLanguageCode()
	{
		String language = NationalController.GetNationalCode(UnityPlayer.currentActivity);  
		SendMessageUnity("LanguageCode",language);
	}
	
	/**
	 * Every reply goes to the Unity object AndroidReceiverObject, where _method names the handler
	 * that runs.
	 */
	public void SendMessageUnity(String _method,String _message)
	{
		UnityPlayer.UnitySendMessage("AndroidReceiverObject", _method, _message);
	}	
	
	public void SendPhoneNumberUnity()
	{
		TelephonyManager telephonyManager = (TelephonyManager )UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		
		String PhoneNumber = telephonyManager.getLine1Number();
		// getLine1Number can return null, so null becomes an empty string before the length check.
		if (PhoneNumber == null)
			PhoneNumber = "";
		
		// Keeps the last ten characters and prepends 0, e.g. "+821012345678" becomes
		// "01012345678"; a shorter number is sent as it is.
		if (PhoneNumber.length() >= 10)
		{
			PhoneNumber = PhoneNumber.substring(PhoneNumber.length() -10 ,PhoneNumber.length());
			PhoneNumber = "0"+PhoneNumber;
		}
		// Unity calls from its own thread, and a toast must be made on the UI thread.
		final String number = PhoneNumber;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(),number , Toast.LENGTH_SHORT).show(); 
			}
		});
		SendMessageUnity("PhoneNumber",PhoneNumber);
	}
	
	/**
	 * Replies "package:Y" when getPackageInfo finds the package and "package:N" when it throws
	 * NameNotFoundException, e.g. "com.example.app:N".
	 */
	public void IsInstallApplication(String _package)
	{
		PackageManager pkm = UnityPlayer.currentActivity.getPackageManager();
        try{
        	pkm.getPackageInfo(_package,PackageManager.GET_ACTIVITIES);
        	UnityPlayer.UnitySendMessage("AndroidReceiverObject","CheckInstallApplication",_package+":Y");
        }catch(PackageManager.NameNotFoundException e)
        {
        	UnityPlayer.UnitySendMessage("AndroidReceiverObject","CheckInstallApplication",_package+":N");
        }
		
	}
	   
	public void CheckRootingPhone()
	{
		// The boolean from RootingCheck is sent as Y or N to the PhoneRootingState handler of the
		// Unity object AndroidPlugInManager.
		boolean result = DornenexRootingChecker.RootingCheck();
		if(result)
			UnityPlayer.UnitySendMessage("AndroidPlugInManager", "PhoneRootingState","Y");
		else
			UnityPlayer.UnitySendMessage("AndroidPlugInManager", "PhoneRootingState","N");
		
	}
}
