/*
 * Returns the language code of the current resource locale, for example ko.
 */
package com.dornenex.tabomsoftlib;

import android.content.Context;

public class NationalController
{
	public static String GetNationalCode(Context context)
	{
		return context.getResources().getConfiguration().locale.getLanguage();
	}
}
