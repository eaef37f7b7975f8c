/*
 * Fills first name, last name and email once, in the constructor, from device data: first the
 * account list, then contact email rows for the account addresses, then the device owner's
 * profile. Each later source is read only while a name is still missing. Every name passes through
 * setNamesFromDisplayName, which splits a display name and skips parts that look like email
 * addresses. The getters only return what the constructor found, and any field may stay null.
 */
package com.fp2.librarydomain.Utilites;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Profile;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Obtain User information from device.
 * Requires Manifest.permission.GET_ACCOUNTS
 * Requires Manifest.permission.READ_PROFILE
 * Requires Manifest.permission.READ_CONTACTS
 */
public class AndroidUser{

	private String firstName;
	private String lastName;
	private String email;

	public AndroidUser(Context ctx){

		List<String> addresses = new ArrayList<>();
		Pattern pattern = Patterns.EMAIL_ADDRESS;
		{
			AccountManager accountManager = AccountManager.get(ctx);
			Account[] accounts = accountManager.getAccounts();
			// email takes each email-like account name until a "com.google" account is met, which
			// stops later updates. For example, a@x (other), b@y (google) and c@z (google) leave
			// b@y, and with no such account the last email-like name wins.
			boolean googleCheck = false;
			String emailsInClause = "data1 = ?";
			for(Account account : accounts){
				if(pattern.matcher(account.name).matches()){
					addresses.add(account.name);
					emailsInClause += " or data1 = ?";
					if(!googleCheck){
						if(account.type.equals("com.google")){
							googleCheck = true;
						}
						email = account.name;
					}
				}else{
					if(firstName == null || lastName == null){
						//Account name is not an email address, try it as a display name
						setNamesFromDisplayName(account.name);
					}
				}
			}
			{
				String[] addrArray = addresses.toArray(new String[addresses.size()]);
				Cursor emailCursor = ctx.getContentResolver().query(Email.CONTENT_URI, null, emailsInClause, addrArray, null);
				try{
					while(emailCursor != null && emailCursor.moveToNext()){
						String name = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
						// Rows are read in cursor order, and once both names are set the remaining
						// rows are skipped.
						if(firstName == null || lastName == null){
							setNamesFromDisplayName(name);
						}
					}
				}finally{
					// The email cursor is closed even if reading it throws.
					if(emailCursor != null)
						emailCursor.close();
				}
			}
		}

		if(firstName == null || lastName == null){
			// The profile URI is only queried from API 14 on, so older devices keep whatever the
			// accounts and contacts gave.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				
				Uri profileNameUri = Uri.withAppendedPath(Profile.CONTENT_URI, ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
				
				String[] PROJECTION = new String[]{
					ContactsContract.Profile.DISPLAY_NAME

				};
				Cursor profile = ctx.getContentResolver().query(profileNameUri, PROJECTION, null, null, null);
				try{
					if(profile != null && profile.moveToFirst()){
						String name = profile.getString(profile.
								getColumnIndex(ContactsContract.Profile.DISPLAY_NAME));
						setNamesFromDisplayName(name);

					}
				}finally{
					if(profile != null)
						profile.close();
				}
			}
		}
	}

	/**
	 * Splits on runs of whitespace and takes the first part as the first name and the last part as
	 * the last name, each only if it is not an email address. "Ana Maria Lopez" gives Ana and
	 * Lopez, and a single word sets only the first name. Values already set are overwritten, so a
	 * later source can replace an earlier first name.
	 */
	private void setNamesFromDisplayName(String displayName){
		Pattern pattern = Patterns.EMAIL_ADDRESS;

		if(TextUtils.isEmpty(displayName)) return;
		try{
			String[] nameComponents = displayName.split("\\s+");
			if(nameComponents.length > 0){
				if(nameComponents.length == 1){
					if(!pattern.matcher(nameComponents[0]).matches()){
						firstName = nameComponents[0];
					}
				}else{
					if(!pattern.matcher(nameComponents[0]).matches()){
						firstName = nameComponents[0];
					}
					if(nameComponents.length > 1 &&
							!pattern.matcher(nameComponents[nameComponents.length - 1]).matches()){
						lastName = nameComponents[nameComponents.length - 1];
					}
				}

			}
		}catch(Exception ignored){}

	}

	public String getFirstName(){
		return firstName;
	}

	public String getLastName(){
		return lastName;
	}

	public String getEmail(){
		return email;
	}


}
