/*
 * Reports the device as rooted when the build tags contain test-keys or when an su file exists in
 * one of the listed folders.
 */
package com.dornenex.tabomsoftlib;

import android.os.Build;

import java.io.File;

public class DornenexRootingChecker
{
	private static final String[] SU_FOLDERS = { "/system/bin/", "/system/xbin/", "/sbin/",
			"/system/sd/xbin/", "/data/local/bin/", "/data/local/xbin/", "/data/local/" };

	public static boolean RootingCheck()
	{
		if (Build.TAGS.contains("test-keys"))
			return true;
		for (String folder : SU_FOLDERS)
		{
			if (new File(folder + "su").exists())
				return true;
		}
		return false;
	}
}
