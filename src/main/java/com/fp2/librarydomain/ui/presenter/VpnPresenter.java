/*
 * Keeps one observable state per service plus an overall VPN connection state, and passes every
 * change on to the registered callbacks. Services are stored in a SparseArray keyed by their hash.
 * Its put and remove are overridden so that each callback's onPut or onRemove runs before the
 * entry changes. setService accepts only certain state transitions, and for each one it accepts,
 * updateState rewrites three bitmasks and may raise the VPN entry to REQUESTED or ENABLED. The
 * overall VpnState is kept apart from this: updateVpn stores and broadcasts it, and
 * triggerUpdateVpn rebroadcasts it.
 */
package com.fp2.librarydomain.ui.presenter;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.fp2.librarydomain.Command.WebSafeVpn;
import com.fp2.librarydomain.Utilites.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

public class VpnPresenter
{

    /**
     * Actions forwarded unchanged by triggerInvoke to every callback's onInvoker.
     */
    public enum Invoker
    {ActivateVPN, DeactivateVPN}

    /**
     * Per-service state; setService's transition rules decide which changes from one value to
     * another are accepted.
     */
    public enum State
    {UNKNOWN, UNSUBSCRIBED, SUBSCRIBED, NOT_AVAILABLE, DISABLED, REQUESTED, ENABLED}


    /**
     * One instance per service lives in myServiceMap and is changed in place with set, so anything
     * observing it sees each accepted update.
     */
    public class ObservableVpnState extends ObservableField<State>
    {
        public ObservableVpnState(State value)
        {
            super(value);
        }

        public ObservableVpnState()
        {
            super();
        }
    }


    /**
     * Every hook has an empty body, so a subclass overrides only the events it needs.
     */
    public static class Callbacks<K, V>
    {
        public void onPut(K key, V value)
        {
        }

        public void onActivate(List<WebSafeVpn.Services> enabledServices)
        {
        }

        public void onDeactivate() {}

        public void onVpnStateUpdate(VpnState state)
        {
        }

        public void onInvoker(Invoker toClick)
        {
        }

        public void onRemove(K key)
        {
        }

    }

    public static class VpnCallbacks extends Callbacks<WebSafeVpn.Services, ObservableVpnState>
    {
    }

    /**
     * Overall connection state, UNKNOWN until updateVpn stores another value; it is independent of
     * the per-service states.
     */
    private       VpnState        myVpnState;
    ArrayList<VpnCallbacks> myCallbacks = new ArrayList<>();

    public ResourcesUtils myResouceUtils;

    protected ResourcesUtils getResource()
    {
        return myResouceUtils;
    }

    // Notifies the callbacks of every put and remove before it is applied
    private SparseArray<ObservableVpnState> myServiceMap = new SparseArray<ObservableVpnState>()
    {
        @Override
        public void put(int key, ObservableVpnState value)
        {
            WebSafeVpn.Services keyS = WebSafeVpn.Services.fromHash(key);
            for (VpnCallbacks callback : myCallbacks)
            {callback.onPut(keyS, value);}
            super.put(key, value);
        }

        @Override
        public void remove(int key)
        {
            WebSafeVpn.Services keyS = WebSafeVpn.Services.fromHash(key);
            for (VpnCallbacks callback : myCallbacks)
            {callback.onRemove(keyS);}
            super.remove(key);
        }
    };

    public VpnPresenter(ResourcesUtils resourcesUtils)
    {
        myVpnState = VpnState.UNKNOWN;
        myResouceUtils = resourcesUtils;
        // myCallbacks is declared above myServiceMap, so it is already built when these puts reach
        // the overridden put; it is still empty here, so no callback sees the initial UNKNOWN
        // entries.
        for (WebSafeVpn.Services value : WebSafeVpn.Services.values()) {myServiceMap.put(value.getHash(), new ObservableVpnState(State.UNKNOWN));}
    }

    public VpnCallbacks addCallback(VpnCallbacks callBack)
    {
        myCallbacks.add(callBack);
        return callBack;
    }

    public void removeCallback(VpnCallbacks callback)
    {myCallbacks.remove(callback);}

    /**
     * Bitmasks with one bit per service, taken from getPureFlag and rewritten by updateState on
     * every accepted transition.
     */
    int myAvailableFlags, myRequestedFlags, myEnableFlags;


    public void setService(@NonNull WebSafeVpn.Services service, @NonNull State newState)
    {
        ObservableVpnState observer = getObserver(service);
        State              oldState = observer.get();

        // UNKNOWN accepts any new state; below it, only the listed pairs are applied, so for
        // example SUBSCRIBED to DISABLED or DISABLED to ENABLED changes nothing and fires no
        // callback.
        if (oldState == State.UNKNOWN)
        {
            // updateState runs first, so the VPN entry is raised before this service's observer
            // changes; the put stores the same object again only so that onPut fires.
            updateState(service, newState);
            observer.set(newState);
            myServiceMap.put(service.getHash(), observer);
        }
        else if (oldState == State.SUBSCRIBED && (newState == State.REQUESTED || newState == State.ENABLED))
        {
            updateState(service, newState);
            observer.set(newState);
            myServiceMap.put(service.getHash(), observer);
        }
        else if ((oldState == State.ENABLED || oldState == State.REQUESTED) && (newState == State.DISABLED || newState == State.ENABLED))
        {
            updateState(service, newState);
            observer.set(newState);
            myServiceMap.put(service.getHash(), observer);
        }
        else if (oldState == State.DISABLED && newState == State.REQUESTED)
        {
            updateState(service, newState);
            observer.set(newState);
            myServiceMap.put(service.getHash(), observer);
        }
        else if (oldState == State.REQUESTED && (newState == State.ENABLED || newState == State.DISABLED))
        {
            updateState(service, newState);
            observer.set(newState);
            myServiceMap.put(service.getHash(), observer);
        }
        //else we can see that we should not be ugrading the state...

    }

    private void updateState(WebSafeVpn.Services service, @NonNull State newState)
    {
        // Example: for a service whose flag is 4 and a new state of REQUESTED, the requested mask
        // gains 4, the available mask gains 4 and the enabled mask loses 4.
        if (newState == State.REQUESTED)
        {myRequestedFlags |= service.getPureFlag();}
        else
        {myRequestedFlags &= ~service.getPureFlag();}

        if (newState == State.NOT_AVAILABLE || newState == State.UNSUBSCRIBED)
        {myAvailableFlags &= ~service.getPureFlag();}
        else
        {myAvailableFlags |= service.getPureFlag();}

        if (newState == State.ENABLED)
        {myEnableFlags |= service.getPureFlag();}
        else
        {myEnableFlags &= ~service.getPureFlag();}

        // These blocks only raise the VPN entry. The enabled check runs second, so when both masks
        // are nonzero the VPN ends up ENABLED.
        if (myRequestedFlags > 0)
        {
            ObservableVpnState observer = getObserver(WebSafeVpn.Services.VPN);
            if (observer.get() != State.REQUESTED)
            {
                observer.set(State.REQUESTED);
                myServiceMap.put(WebSafeVpn.Services.VPN.getHash(), observer);
            }
        }

        if (myEnableFlags > 0)
        {
            ObservableVpnState observer = getObserver(WebSafeVpn.Services.VPN);
            if (observer.get() != State.ENABLED)
            {
                observer.set(State.ENABLED);
                myServiceMap.put(WebSafeVpn.Services.VPN.getHash(), observer);
            }
        }
    }

    public boolean isPositive(@NonNull WebSafeVpn.Services service)
    {
        State state = getObserver(service).get();
        return state == State.ENABLED | state == State.REQUESTED;
    }


    public ObservableVpnState getObserver(@NonNull WebSafeVpn.Services service)
    {return myServiceMap.get(service.getHash(), new ObservableVpnState(State.UNKNOWN));}

    public boolean initActivationSuccessful()
    {
        // Collects REQUESTED or ENABLED services in enum order and sends the list to each
        // callback's onActivate; the method returns true in every case.
        List<WebSafeVpn.Services> successfulServices = new ArrayList<>(WebSafeVpn.Services.values().length);


        for (WebSafeVpn.Services service : WebSafeVpn.Services.values())
        {
            ObservableVpnState observer = getObserver(service);
            State              state    = observer.get();

            if (state == State.REQUESTED || state == State.ENABLED) {successfulServices.add(service);}
        }

        for (VpnCallbacks callBack : myCallbacks)
        {callBack.onActivate(successfulServices);}

        return true;
    }

    public enum VpnState
    {UNKNOWN, ACTIVATED, ACTIVATING, DEACTIVATED, DEACTIVATING, DISCONNECTED, NEEDS_PERMISSIONS, REQUESTING_PERMISSION, ACCEPTED_PERMISSION, DECLINED_PERMISSION, TIMED_OUT, TERMINATED}

    public class ServiceNotAvailableException extends Exception
    {

    }


    public void updateVpn(VpnState state)
    {
        // The state is stored before callbacks run, so triggerUpdateVpn later resends the latest
        // value.
        myVpnState = state;
        for (VpnCallbacks callback : myCallbacks)
        {callback.onVpnStateUpdate(state);}
    }

    public void triggerUpdateVpn()
    {
        // Resends the stored state without changing it, for example to a callback that was just
        // added.
        if (myCallbacks == null) {return;}
        for (VpnCallbacks callback : myCallbacks)
        {callback.onVpnStateUpdate(myVpnState);}
    }

    public void triggerInvoke(Invoker toInvoke)
    {
        for (VpnCallbacks callback : myCallbacks)
        {callback.onInvoker(toInvoke);}
    }


}
