/*
 * Gives a screen shared behaviour tied to its lifecycle: the status bar colour, an alert when the
 * connection drops, and an alert when any command ends in error. It also has helpers for dialogs,
 * starting activities and a shake animation. The owner calls OnCreateView, OnResume, OnStop and
 * OnDestroy from its own lifecycle. The first two register a listener on the "CONNECTION_STATE"
 * exchanger and a global command-status callback, OnStop removes both, and OnDestroy drops the
 * context and dismisses an open dialog. Both listener references are static, so while one instance
 * has them registered, setup by another returns early and the live listeners keep the first
 * instance's context and views.
 */
package com.fp2.librarydomain.Utilites;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fp2.AppDomain.FpApplication;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.BaseCentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.CentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.CommandCallbacks;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.SimpleCommandCallbacks;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeModified;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangerCallback;
import com.telvelix.myfreedompop.R;

public class CommonBehaviorUtils{

	/**
	 * Static and shared by all instances. A non-null value means a connectivity listener is
	 * enrolled, and it is cleared on shutdown so the next setup can enroll again.
	 */
	private static DataExchangerCallback myNoInternetCallbacks;
	private AlertDialog myNoInternetDialog;
	/**
	 * View ids under getView() whose enabled state follows connectivity. The list is empty by
	 * default, so the listener then only shows or dismisses the alert.
	 */
	private int[] myInternetDependedIds = new int[]{};
	private Context myContext;
	private static CommandCallbacks ourErrorDetector;
	private AppCompatActivity myActivity;
	private View myView;
	private FpApplication myFpApp;
	private Fragment myFragment;
	private ResourcesUtils myResourcesUtil;

	/**
	 * Only an AppCompatActivity context fills the activity and application fields, and its
	 * application must be an FpApplication or the cast throws ClassCastException. With a plain
	 * context, getActivity returns null and reportScreen only logs.
	 */
	public CommonBehaviorUtils(Context ctx){
		myContext = ctx;
		myResourcesUtil = ResourcesUtils.access(ctx);
		if(ctx instanceof AppCompatActivity){
			myActivity = (AppCompatActivity)myContext;
			myFpApp = (FpApplication)myActivity.getApplication();
		}
	}

	public static CommonBehaviorUtils of(Context ctx){
		return new CommonBehaviorUtils(ctx);

	}

	/**
	 * Sets the same activity and application fields that the constructor already sets for an
	 * AppCompatActivity.
	 */
	public static CommonBehaviorUtils of(AppCompatActivity activity){
		CommonBehaviorUtils commonBehaviorUtils = new CommonBehaviorUtils(activity);
		commonBehaviorUtils.myActivity = activity;
		commonBehaviorUtils.myFpApp = (FpApplication)activity.getApplication();
		return commonBehaviorUtils;

	}

	public void reportScreen(String screenName){
		if(myFpApp != null){
			// The name is prefixed, so "Login" is passed on as "SCREEN-Login", while the log line
			// keeps the bare name.
			myFpApp.setScreen("SCREEN-" + screenName);
		}
		Log.i("Screen", screenName);
	}


	public AppCompatActivity getActivity(){
		return myActivity;
	}

	public void setView(View view){
		myView = view;
	}

	public View getView(){
		return myView;
	}

	/**
	 * Replaces any earlier list. The ids are looked up under getView() on each connectivity
	 * change, so setView must be called first.
	 */
	public void setEnabledOnlyWithInternetUsingIds(int...ids){
		myInternetDependedIds = ids;
	}

	public void OnCreateView(){
		// on21 and on23 set the same colour: one for a specific app type and a dark background
		// colour otherwise, and only when the context is an Activity. Always registers the two
		// listeners.
		new ManageApiLevel(){
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean on21(){
				if(myContext != null && myContext instanceof Activity){
					Activity activity = (Activity)myContext;
					if(FpApplication.appType.equals(FpApplication.AppType.OXXO)){
						activity.getWindow().setStatusBarColor(
								myResourcesUtil.getColor(R.color.oxxoColorPrimaryDark));
					}else{
						activity.getWindow().setStatusBarColor(
								myResourcesUtil.getColor(R.color.fp_bg_darl));
					}
				}
				return true;
			}

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public boolean on23(){
				if(myContext != null && myContext instanceof Activity){
					Activity activity = (Activity)myContext;
					if(FpApplication.appType.equals(FpApplication.AppType.OXXO)){
						activity.getWindow().setStatusBarColor(
								myResourcesUtil.getColor(R.color.oxxoColorPrimaryDark));
					}else{
						activity.getWindow().setStatusBarColor(
								myResourcesUtil.getColor(R.color.fp_bg_darl));
					}
				}
				return true;
			}

			@Override
			public boolean Always(){
				SetupInternetDetection();
				SetupErrorDetector();
				return true;
			}
		}.doHighest();
	}

	public void onStart(){

	}

	/**
	 * Reads whether the active network is connected and stores it under "M_CONNECTEDb" in the data
	 * of the "CONNECTION_STATE" exchanger, reached here with the Service flag. Errors while
	 * writing are printed, not thrown.
	 */
	private void DoInternetTest(){
		//Test for an internet connection and publish the result.
		DataExchangeCenter exchangeCenter = DataExchangeCenter.access(new DataExchangeCenterFlags().Service());
		DataExchanger exchanger = exchangeCenter.getOrCreate("CONNECTION_STATE");

		Data connectedData = exchanger.get();
		ConnectivityManager connectivityManager = (ConnectivityManager)myContext.
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		boolean isConnected = false;
		if(activeNetInfo != null && activeNetInfo.isConnected()){
			isConnected = true;

		}
		try{
			connectedData.getJson().put("M_CONNECTEDb", isConnected);
			exchanger.set(connectedData);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	//Shows an alert whenever any command ends in an error or failure.
	private void SetupErrorDetector(){

		// Registers once while the reference is non-null; OnStop clears it and OnResume registers
		// again.
		if(ourErrorDetector != null){
			return;
		}
		ourErrorDetector = BaseCentralizedCommand.addAnyCommandStatusCallback(new SimpleCommandCallbacks(){
			@Override
			public void onStatusChangeWithCode(ProcedureStatus oldStatus, ProcedureStatus newStatus
					, CentralizedCommand command, String code, String message){
				// Only ERROR and FAILED raise the alert. Code "C99" is worded as a
				// no-internet error.
				if(newStatus == ProcedureStatus.ERROR || newStatus == ProcedureStatus.FAILED){

					try{
						myNoInternetDialog = new AlertDialog.Builder(CommonBehaviorUtils.this.myContext)
								.setTitle(R.string.my_telvelix_app)
								.setMessage("We apologize.\n" +
										(code.equals("C99") ? "No Internet Error" : "Error: " + command.getErrorCode() + "-" + code) +
										" was encountered.\n" +
										"\nPlease try checking your internet connection, " +
										"logging out and then restarting myTelveLix.")
								.setPositiveButton(android.R.string.ok, null)
								.show();
					}catch(Exception e){
						e.printStackTrace();
					}
				}

			}
		});
	}

	public void OnResume(){
		new ManageApiLevel(){
			@Override
			public boolean Always(){
				SetupInternetDetection();
				// OnStop shut the error alert down, so a screen brought back registers it again.
				SetupErrorDetector();
				return true;
			}
		}.doHighest();
	}

	public void OnStop(){
		new ManageApiLevel(){
			@Override
			public boolean Always(){
				shutdownInternetDetection();
				shutdownErrorDetector();
				return true;
			}
		}.doHighest();

	}

	/**
	 * After this the context is null, so the helpers that use it must not be called on this
	 * instance.
	 */
	public void OnDestroy(){
		myContext = null;
		if(myNoInternetDialog != null && myNoInternetDialog.isShowing()){
			myNoInternetDialog.dismiss();
		}
	}

	private boolean shutdownErrorDetector(){
		boolean removed = BaseCentralizedCommand.removeAnyCommandStatusCallback(ourErrorDetector);
		// Clearing lets the next SetupErrorDetector register again.
		ourErrorDetector = null;
		return removed;
	}

	private void shutdownInternetDetection(){
		// Passes the static callback to dismissOnChange and clears it, so the next
		// SetupInternetDetection enrolls a fresh one.
		DataExchangeCenter exchangeCenter = DataExchangeCenter.access(new DataExchangeCenterFlags().Activity());
		DataExchanger exchanger = exchangeCenter.getOrCreate("CONNECTION_STATE");
		exchanger.dismissOnChange(myNoInternetCallbacks);
		myNoInternetCallbacks = null;
	}

	private void SetupInternetDetection(){
		if(myNoInternetCallbacks != null){
			return;
		}
		DataExchangeCenter exchangeCenter = DataExchangeCenter.access(new DataExchangeCenterFlags().Activity());
		DataExchanger exchanger = exchangeCenter.getOrCreate("CONNECTION_STATE");
		// The callback reads the new connected flag and sets each listed view. When the connection
		// drops it shows a no-network alert, but only if the context is an Activity, and on
		// reconnect it dismisses an open one. Any exception, such as a missing flag or a null view
		// root, is printed and the change is ignored.
		myNoInternetCallbacks = exchanger.enrollOnChange(new DataExchangerCallback(){
			@Override
			public void Modified(DataExchangeModified modified){
				try{
					final boolean isConnected = modified.getNew().getJson().getBoolean("M_CONNECTEDb");
					for(int idx : myInternetDependedIds){
						View v = getView().findViewById(idx);
						if(v != null){
							v.setEnabled(isConnected);
						}
					}
					if(!isConnected && myContext instanceof Activity){
						myNoInternetDialog = new AlertDialog.Builder(myContext)
								.setTitle(R.string.my_telvelix_app)
								.setMessage(R.string.no_network_detected)
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which){
										// Clears the field so a later reconnect has no closed
										// dialog to dismiss.
										myNoInternetDialog = null;
									}
								})
								.show();
					}else{
						if(myNoInternetDialog != null){
							myNoInternetDialog.dismiss();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * The message is a format string, so a literal % must be written as %%; a null message shows
	 * none. The OK button only closes the dialog.
	 */
	public AlertDialog makeSimpleOkAlert(final String title, final String message
			, Object...args){
		// The dialog is created but not shown, so the caller must call show().
		AlertDialog dialog = new AlertDialog.Builder(myContext)
				.setTitle(title)
				.setMessage(message != null ? String.format(message, args) : null)
				.create();
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, myResourcesUtil.getString(android.R.string.ok)
				, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
					}
				});
		return dialog;
	}

	public <T> void StartActivity(Class<T> Act){
		StartActivity(Act, false);
	}

	public <T> void StartActivity(String Act){
		StartActivity(Act, false);
	}

	public <T> void StartActivity(Class<T> Act, boolean newTask){
		Intent in = new Intent(myContext, Act);
		if(newTask){
			// CLEAR_TASK with NEW_TASK clears the task the activity starts in, so Back does not
			// return to earlier screens.
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		myContext.startActivity(in);
	}

	public <T> void StartActivity(String Act, boolean newTask){
		// The string is used as an intent action, not a class name.
		Intent in = new Intent(Act);
		if(newTask){
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		myContext.startActivity(in);
	}

	public AlertDialog makeSimpleOkAlert(int title, int message
			, Object...args){
		// A resource id of 0 gives no title or message, so (R.string.x, 0) gives a titled alert
		// with no text. Args apply to the message only.
		return makeSimpleOkAlert(title != 0 ? myResourcesUtil.getString(title) : null,
				message != 0 ? myResourcesUtil.getString(message) : null, args);
	}

	/**
	 * Unlike the other overloads, the message is not formatted, so a % shows as is. The listener
	 * runs when OK is pressed, and a null listener just closes the dialog.
	 */
	public AlertDialog makeSimpleOkAlert(final String title, final String message
			, DialogInterface.OnClickListener listener){
		AlertDialog dialog = new AlertDialog.Builder(myContext)
				.setTitle(title)
				.setMessage(message)
				.create();
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, myResourcesUtil.getString(android.R.string.ok)
				, listener);
		return dialog;
	}

	public void doIncorrectShake(View toShakeView){
		// The animation loads through getActivity(), so this needs an instance built from an
		// AppCompatActivity.
		Animation animShake = AnimationUtils.loadAnimation(getActivity(), R.anim.incorrect_shake);
		toShakeView.startAnimation(animShake);
	}
}
