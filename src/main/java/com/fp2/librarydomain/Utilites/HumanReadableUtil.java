/*
 * Formats data amounts, times and prices as readable text, using string resources passed in
 * through ResourcesUtils. Country and currency code are static and shared. They are seeded from
 * the default locale when the class loads and can be replaced through the setters, and the price
 * symbol and format read them on each call. Instances come only from of(), which copies the
 * current default code into the region code.
 */
package com.fp2.librarydomain.Utilites;

import com.fp2.AppDomain.FpApplication;
import com.telvelix.myfreedompop.R;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Locale;

public class HumanReadableUtil{
	private String mySymbolRegionCode;

	private HumanReadableUtil(){
	}

	public static HumanReadableUtil of(){
		HumanReadableUtil that = new HumanReadableUtil();
		that.setRegionCode(HumanReadableUtil.getDefaultCurrencyCode());
		return that;
	}
	static String ourCurrencyCode ;
	static {
		// Seeded with the locale's country and the code of its currency ("USD" for en_US), since
		// getCurrencySymbol passes the code to Currency.getInstance, which accepts only currency
		// codes. A locale without a known currency leaves the code empty until it is set.
		setCountry(Locale.getDefault().getCountry());
		Currency localCurrency = null;
		try{
			localCurrency = Currency.getInstance(Locale.getDefault());
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}
		setDefaultCurrencyCode(localCurrency != null ? localCurrency.getCurrencyCode() : "");
	}
	private static String country;

	public static void setDefaultCurrencyCode(String defaultCurrencyCode){
		HumanReadableUtil.ourCurrencyCode = defaultCurrencyCode;
	}

	public static String getDefaultCurrencyCode(){
		return ourCurrencyCode;
	}

	public static void setCountry(String country){
		HumanReadableUtil.country = country;
	}

	public static String getCountry(){
		return country;
	}

	public String getCurrencySymbol(){
		if(FpApplication.appType.equals(FpApplication.AppType.OXXO)){
			return getDefaultCurrencyCode();
		}

		// An empty or unknown code makes Currency.getInstance throw IllegalArgumentException, so a
		// locale without a currency needs setDefaultCurrencyCode first.
		Currency currency = Currency.getInstance(getDefaultCurrencyCode());
		return currency.getSymbol();
	}

	public String humanReadableData(ResourcesUtils res,double megabytes){
		// Values at or below 0.01 MB use the Cnone resource as the format. Larger values print as
		// whole megabytes, so 1536.4 prints "1536 MB".
		if(megabytes <= 0.01){
			return String.format(res.getString(R.string.Cnone), megabytes);
		}

		return String.format("%.0f MB", megabytes);
	}

	public String humanReadableTime(ResourcesUtils res, String time){
		// A non-numeric string throws NumberFormatException from Long.parseLong.
		return humanReadableTime(res, Long.parseLong(time));
	}

	/**
	 * Input is in minutes. Under 60 it stays in minutes, under 1440 it is shown in hours, and
	 * beyond that in days, both with two decimals. For example, 90 gives "1.50" hours and 2880
	 * gives "2.00" days.
	 */
	public String humanReadableTime(ResourcesUtils res, long time){
		String format = "%.0f " + res.getString(R.string.mins);
		double tim = time;
		if(time <= 0){
			return res.getString(R.string.Cnone) + "\n" + res.getString(R.string.mins);
		}

		if(time < 60){
			tim = time;
		}else if(time < 24*60){
			tim = time / 60.f;
			format = "%.2f " + res.getString(R.string.hrs);
		}else{
			tim = time / (24*60.0f);
			format = "%.2f " + res.getString(R.string.days);
		}
		return String.format(format, tim);
	}

	public String humanReadablePrice(ResourcesUtils res, String priceIn){
		return humanReadablePrice(res, Double.parseDouble(priceIn));
	}

	public String humanReadablePrice(ResourcesUtils res, double priceInUnits){
		String ret;
		// -1 or less means no price, and anything below one cent is free, so 0 and -0.5 both read
		// as free.
		if(priceInUnits <= -1){
			ret = res.getString(R.string.None);
		}else if(priceInUnits < .01){
			ret = res.getString(R.string.freeC);
		}else{
			String symbol;
			symbol = getCurrencySymbol();
			String formatString = getFormat();
			// A symbol starting with a letter goes after the number with a space; any other symbol
			// goes before it with no space. For example, 12.5 with "$" and two decimals gives
			// "$12.50".
			if(Character.isLetter(symbol.charAt(0))){
				ret = new DecimalFormat(formatString + " ").format(priceInUnits) + symbol;
			}else{
				ret = symbol + new DecimalFormat(formatString).format(priceInUnits);
			}
		}
		return ret;
	}

	private String getFormat(){
		// The country is seeded from the locale, since switching on a null string throws. "MX"
		// prints whole units and all others print two decimals.
		switch(getCountry()){
			case "MX":
				return "0";
		}
		return "0.00";
	}

	public String getRegionCode(){
		return mySymbolRegionCode;
	}

	public void setRegionCode(String regionCode){
		mySymbolRegionCode = regionCode;
	}


}
