package com.ixdato.supergraphapp;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class OrientationUtils
{
	/**
	 * Lock activity portrait orientation. Changes orientation to portrait if necessary
	 */
	public static void lockOrientationPortrait(Activity activity)
	{
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Lock activity landscape orientation. Changes orientation to landscape if necessary
	 */
	public static void lockOrientationLandscape(Activity activity)
	{
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * Unlock activity orientation. Allows orientation to swap between portrait and landscape.
	 */
	public static void unlockOrientation(Activity activity)
	{
		// UNSPECIFIED hands the choice back to the system, so the screen can rotate again.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	private OrientationUtils() {}
}
