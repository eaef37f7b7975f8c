/*
 * Shows service actions through a data-bound layout and turns refresh triggers from its presenter
 * state into entitlement fetches. onCreate builds the network requester and command helper from
 * the shared ACL service and the host activity. onCreateView runs after it: it registers a trigger
 * callback on the state object, wraps that state in a fresh presenter IO and inflates the binding
 * around it. Each RefreshActivities trigger runs a new FetchEntitlements command, and that
 * command's status listener stops the swipe-to-refresh spinner once the command is finalized.
 */
package com.fp2.librarydomain.ui.Fragments.Independent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fp2.librarydomain.Command.FetchEntitlements;
import com.fp2.librarydomain.aclApiFoundation.AclApiService;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.AndroidCommandHelper.SpiceManagerNetRequester;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.CentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.SimpleCommandCallbacks;
import com.fp2.librarydomain.ui.io.ServiceActionsPresenterIO;
import com.fp2.librarydomain.ui.presenter.ServiceActionsPresenterState;
import com.telvelix.acl2.TelveLix;
import com.telvelix.myfreedompop.databinding.FragmentServiceActionsBinding;

public class ServiceActionsFragment extends Fragment {
	private TelveLix mAcl;
	/**
	 * Each instance has its own, replaced on each of its onCreateView calls.
	 */
	private ServiceActionsPresenterIO	myPresenterIO;
	/**
	 * Created once with the fragment, so it outlives view recreation; the trigger callback and
	 * each new presenter IO use this same object.
	 */
	ServiceActionsPresenterState myStateSystem = new ServiceActionsPresenterState();
	private AndroidCentralizedCommandHelper myAndroidCentral;
	private FragmentServiceActionsBinding myBinding;

	public ServiceActionsFragment() {
	}

	public static ServiceActionsFragment createInstance(){
		return new ServiceActionsFragment();
	}
	private SpiceManagerNetRequester myNetRequester;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The requester and helper are made here so they exist before onCreateView wires them into
		// fetch commands.
		mAcl = AclApiService.instance.getService();

		FragmentActivity host = getActivity();
		myNetRequester = new SpiceManagerNetRequester(mAcl, host);
		myAndroidCentral = new AndroidCentralizedCommandHelper(getActivity());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		myStateSystem.addCallback("RefreshTrigger", new ServiceActionsPresenterState.ActionsCallbacks() {
			@Override
			public void onTrigger(ServiceActionsPresenterState.TriggerObject obj) {
				// Triggers other than RefreshActivities fall through and do nothing.
				if(obj.getTrigger() == ServiceActionsPresenterState.Trigger.RefreshActivities){
					// A new command for each trigger, so each refresh carries its own listener and
					// status.
					FetchEntitlements activities = new FetchEntitlements();
					activities.setNetRequester(myNetRequester);
					activities.setHelper(myAndroidCentral);
					// The pull's spinner stops once the refresh has ended, whatever its outcome.
					activities.enrollNotices(new SimpleCommandCallbacks() {
						@Override
						public void onStatusChanged(ProcedureStatus prior, ProcedureStatus current, CentralizedCommand source) {
							// Reads myBinding when the status changes, not when the listener is
							// enrolled, so it picks up the binding assigned further down in this
							// method.
							if (source.isFinalized()) myBinding.swipeRefresher.setRefreshing(false);
						}
					});
					// Only a User invoker takes the user path; any other invoker, including null,
					// takes the system path.
					if(obj.getInvoker() == ServiceActionsPresenterState.Invoker.User){
						activities.userInvoke();
					}else{
						activities.sysInvoke();
					}
				}
			}
		});

		//set presenter system
		myPresenterIO = new ServiceActionsPresenterIO();
		// Linking each new IO to myStateSystem ties it to the same state that holds the refresh
		// callback registered above.
		myPresenterIO.setPresenterState(myStateSystem);

		//generate binding and supply the presenterIO through the binding component
		myBinding = FragmentServiceActionsBinding.inflate(LayoutInflater.from(getActivity()), new DataBindingComponent() {
            @Override
            public ServiceActionsPresenterIO getServiceActionsPresenterIO() {
                // Returns whatever this instance's field holds when the binding asks, not a copy
                // taken at inflation.
                return myPresenterIO;
            }
        });
		//set the presenterIO
		myBinding.setPresenterIO(myPresenterIO);

		//return the binding's root view
		return myBinding.getRoot();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
