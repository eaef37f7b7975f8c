/*
 * Maps four Android permission names to string resources holding a readable name for each, and
 * both storage permissions share one name.
 */
package com.fp2.librarydomain.Utilites;

import android.Manifest;
import android.content.Context;

import com.telvelix.myfreedompop.R;

import java.util.HashMap;

public class AndroidPermission{
	public static String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
	public static String WRITE_EXTERNAL_STOAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	public static String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
	public static String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
	/**
	 * humanName needs perm to be one of these keys, since any other makes get return null, which
	 * throws NullPointerException when unboxed to an int resource id.
	 */
	static HashMap<String, Integer> myHumanMap = new HashMap<String, Integer>(5){{
		put(READ_EXTERNAL_STORAGE, R.string.permission_storage_name);
		put(WRITE_EXTERNAL_STOAGE,R.string.permission_storage_name);
		put(LOCATION, R.string.permission_location_name);
		put(READ_PHONE_STATE, R.string.permission_phone_state_name);
	}};
	public static String humanName(Context context, String perm){
        return context.getString(myHumanMap.get(perm));
	}


}
