/*
 * Static helpers that leave the app or work on view trees. They open a store page, an installed
 * app or a URL through view and launch intents, enable or disable a view with its descendants and
 * optional exclusions, and send the push token on a background thread. No state is kept between
 * calls.
 */
package com.fp2.librarydomain.Utilites;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.fp2.librarydomain.aclApiFoundation.AclApiService;
import com.telvelix.acl2.model.PushDeviceType;
import com.telvelix.acl2.requests.RegisterPushTokenRequest;
import com.telvelix.acl2.util.reporting.RemoteReporting;

public class AndroidUtil{
	public static void OpenInStore(final Context myContext, String uri){
		try{
			myContext.getPackageManager().getPackageInfo(uri, 0);
			uri = "market://details?id=" + uri;
		}catch(final Exception e){
			uri = "https://play.google.com/store/apps/details?id=" + uri;
		}
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// NEW_TASK lets a non-Activity context, such as the application, start the activity.
		myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		myContext.startActivity(myAppLinkToMarket);
	}


	/**
	 * Sets enabled on the view and then, depth first, on every descendant.
	 */
	public static void setViewAndChildrenEnabled(View view, boolean enabled){
		view.setEnabled(enabled);
		if(view instanceof ViewGroup){
			ViewGroup group = (ViewGroup)view;

			for(int idx = 0; idx < group.getChildCount(); idx++){
				setViewAndChildrenEnabled(group.getChildAt(idx), enabled);
			}
		}
	}

	/**
	 * Disable items within a view,
	 */
	public static void setViewAndChildrenEnabled(View view, boolean enabled, boolean invertMode, int[] disableList, Class<?>[] classList, View[] viewList){
		// A view is excluded when its id is in disableList, its exact class (not a subclass) is in
		// classList, or it equals an entry of viewList, and null lists exclude nothing. An
		// excluded view keeps its state. In invertMode its subtree is skipped too; otherwise its
		// children are still visited, so an excluded layout still has its buttons set.
		boolean doEnable = true;
		if(disableList != null){
			for(int tempId : disableList){
				if(view.getId() == tempId){
					doEnable = false;
				}
			}
		}
		if(classList != null){
			for(Class<?> tempClass : classList){
				if(tempClass.equals(view.getClass())){
					doEnable = false;
				}
			}
		}
		if(viewList != null){
			for(View tempView : viewList){
				if(tempView.equals(view)){
					doEnable = false;
				}
			}
		}
		if(doEnable){
			view.setEnabled(enabled);
		}else{
			if(invertMode){
				//In invert mode, if this view is not flipped then dont do downward
				return;
			}

		}
		if(view instanceof ViewGroup){
			ViewGroup group = (ViewGroup)view;

			for(int idx = 0; idx < group.getChildCount(); idx++){
				setViewAndChildrenEnabled(group.getChildAt(idx), enabled, invertMode, disableList, classList, viewList);
			}
		}
	}

	/**
	 * True when getApplicationInfo finds the package; any exception counts as not installed.
	 */
	public static boolean CheckApp(final Context myContext, String app){
		boolean isInstalled;
		try{
			myContext.getPackageManager().getApplicationInfo(app, 0);
			isInstalled = true;
		}catch(final Exception e){
			isInstalled = false;
		}

		return isInstalled;
	}

	public static void OpenApp(final Context myContext, String app){
		// getLaunchIntentForPackage returns null for a package with no launcher activity, so the
		// app must have one.
		Intent i = myContext.getPackageManager().getLaunchIntentForPackage(app);

		myContext.startActivity(i);
	}


	public static void OpenUrl(final Context myContext, String url) throws Exception{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		myContext.startActivity(intent);
	}


	/**
	 * Registers the push token with the account API through the acl2 push-token request, on a
	 * worker thread since the request blocks while it makes sure an access token is stored.
	 */
	public static void sendPushToken(final Context context, final String pushToken){
		final RegisterPushTokenRequest request = new RegisterPushTokenRequest(context, pushToken, PushDeviceType.ANDROID);
		AclApiService.instance.addRequest(request, context);
		new Thread(new Runnable(){
			@Override
			public void run(){
				try{
					// The request handed to AclApiService above is also run here, and failures go
					// to remote reporting instead of reaching the caller.
					request.loadDataFromNetwork();
					request.loadData(request.getAuthTokenStorage().getAccessToken()).execute();
				}catch(Exception e){
					RemoteReporting.singleton().exception(context, e);
				}
			}
		}).start();
	}
}
