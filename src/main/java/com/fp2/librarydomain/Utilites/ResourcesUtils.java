/*
 * Wraps Android resource lookups behind an abstract class with two anonymous implementations,
 * chosen by the device's API level. Below Lollipop every lookup goes through Resources and phone
 * numbers are formatted without a country. From Lollipop on it uses Context's getters, formats
 * numbers for the default locale's country, and can set the recents-screen task description.
 * access builds a fresh instance, stores the given context in it, and every getter reads that
 * stored context. getCurrencyCode maps four country codes to ISO currency codes.
 */
package com.fp2.librarydomain.Utilites;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.PhoneNumberUtils;

import com.telvelix.acl2.util.reporting.RemoteReporting;
import com.telvelix.myfreedompop.R;

import java.util.Locale;

public abstract class ResourcesUtils
{
	private static ResourcesUtils ourSingleton=null;
	/**
	 * Builds a new instance whose implementation depends on the build version.
	 */
	private static ResourcesUtils getResourceInstance(Context context)
	{
		ResourcesUtils res;
		// Devices below API 21 (for example API 19) get the first implementation; API 21 and above
		// get the second.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			res=new ResourcesUtils()
			{
				public int getColor(int id)
				{
					return myContext.getResources().getColor(id);
				}
				@Override
				public Drawable getDrawable(int id)
				{
					return myContext.getResources().getDrawable(id);
				}
				@Override
				public String getString(int id)
				{
					return myContext.getResources().getString(id);
				}
				@Override
				public String getString(int id, Object... formatArgs)
				{
					return myContext.getString(id, formatArgs);
				}
				@Override
				public String getFormatPhoneNumber(String numberToFormat)
				{
					// The single-argument PhoneNumberUtils call takes no country code.
					return PhoneNumberUtils.formatNumber(numberToFormat);
				}
				@Override
				public int getInt(int id)
				{
					return myContext.getResources().getInteger(id);
				}
				@Override
				public void setMainTaskDescription()
				{
				}
			};
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			res=new ResourcesUtils()
			{
				public int getColor(int id)
				{
					return myContext.getResources().getColor(id);
				}
				@Override
				public Drawable getDrawable(int id)
				{
					return myContext.getDrawable(id);
				}
				@Override
				public String getString(int id)
				{
					return myContext.getString(id);
				}
				@Override
				public String getString(int id, Object... formatArgs)
				{
					return myContext.getString(id, formatArgs);
				}
				@Override
				public String getFormatPhoneNumber(String numberToFormat)
				{
					// The country comes from the default locale, so a device set to es_ES formats
					// the number by Spanish rules.
					return PhoneNumberUtils.formatNumber(numberToFormat, Locale.getDefault().getCountry());
				}
				@Override
				public int getInt(int id)
				{
					return myContext.getResources().getInteger(id);
				}
				@Override
				public void setMainTaskDescription()
				{
					// Only an Activity can carry a task description; any other context leaves the
					// task untouched.
					if(getContext() instanceof Activity)
					{
						String label = getString(R.string.taskDesMyTelvelix);
						Bitmap icon= BitmapFactory.decodeResource(getContext().getResources(),
								R.drawable.myfp2_icon);
						int primaryColor = getColor(R.color.fp_bg_darl);
						ActivityManager.TaskDescription taskDesc=new ActivityManager.TaskDescription(label,
								icon, primaryColor);
						Activity activity=(Activity)getContext();
						activity.setTaskDescription(taskDesc);
					}
				}
			};
		}else
		{
			res=null;
		}
		// The context is stored before returning, since every getter above reads myContext.
		res.setContext(context);
		return res;
	}
	/**
	 * Each call builds a new instance bound to the given context; nothing is cached between calls.
	 */
	public static ResourcesUtils access(Context context)
	{
		return getResourceInstance(context);
	}
	protected Context myContext;
	public abstract int getColor(int id);
	public abstract Drawable getDrawable(int id);
	public abstract String getString(int id);
	public abstract String getString(int id, Object... formatArgs);
	public abstract String getFormatPhoneNumber(String number);
	public abstract int getInt(int id);
	public abstract void setMainTaskDescription();
	public void setContext(Context myContext)
	{
		this.myContext = myContext;
	}
	public Context getContext() {
		return myContext;
	}

	public String getCurrencyCode(String countryCode) {
		// A switch on a String throws NullPointerException when countryCode is null.
		switch (countryCode) {
			case "ES":
				return "EUR";
			case "MX":
				return "MXN";
			case "GB":
				return "GBP";
			case "US":
				return "USD";
			// An unlisted code such as FR is reported through RemoteReporting with the stored
			// context and yields an empty string.
			default:
				RemoteReporting.singleton().exception(this.myContext, new Exception("No currency conversation for " + countryCode));
				return "";

		}
	}
}
