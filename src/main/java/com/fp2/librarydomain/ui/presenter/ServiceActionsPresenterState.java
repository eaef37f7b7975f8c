/*
 * Keeps an ordered list of ActionsCallbacks and broadcasts each Invoke call to all of them as one
 * TriggerObject that bundles the trigger, invoker, state and option flags. addCallback stores a
 * key on the callback itself, and a callback can later be removed either by instance or by that
 * key.
 */
package com.fp2.librarydomain.ui.presenter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;

public class ServiceActionsPresenterState {

    /**
     * A non-static inner class, so each instance keeps a reference to the enclosing presenter
     * state. Its fields are set once in the constructor.
     */
    public class TriggerObject
    {
        private Trigger myTrigger;
        private Invoker myInvoker;
        private TriggerState myTriggerState;
        private EnumSet<TriggerOptionsFlag> myOptionsFlag;

        public TriggerObject(Trigger trigger, Invoker invoker, TriggerState triggerState, EnumSet<TriggerOptionsFlag> optionsFlag)
        {
            myTrigger = trigger;
            myInvoker = invoker;
            myTriggerState = triggerState;
            myOptionsFlag = optionsFlag;
        }

        public Trigger getTrigger()
        {
            return myTrigger;
        }
        public TriggerState getTriggerState()
        {
            return myTriggerState;
        }
        public Invoker getInvoker()
        {
            return myInvoker;
        }
        public EnumSet<TriggerOptionsFlag> getOptionsFlag()
            { return myOptionsFlag; }
    }


    public enum Trigger
    {RefreshActivities}

    public enum Invoker
    {User, Sys}
    public enum TriggerState
        {Instant, Started, Finished}

    public enum TriggerOptionsFlag
    {One, Two}
    /**
     * Subclasses override onTrigger; the base version ignores every trigger.
     */
    public static class ActionsCallbacks {

        private Object myKey;
        public static void __setKey(Object key, ActionsCallbacks value)
        {value.myKey=key;}
        public Object getKey() {
            return myKey;
        }
        public void onTrigger( TriggerObject triggerObject ) {
        }
    }

    ArrayList<ActionsCallbacks> myCallbacks = new ArrayList<ActionsCallbacks>();
    public ServiceActionsPresenterState (){

    }

    /**
     * Callbacks run in registration order on the caller's thread, and all of them receive the same
     * TriggerObject. A callback that adds or removes callbacks during this loop makes the list
     * iterator throw ConcurrentModificationException.
     */
    public void Invoke(Trigger trigger, Invoker invoker, TriggerState triggerState, EnumSet<TriggerOptionsFlag> optionsFlag)
    {
        TriggerObject triggerObject = new TriggerObject( trigger,  invoker,  triggerState, optionsFlag);
        Iterator<ActionsCallbacks> iterator =myCallbacks.iterator();
        while(iterator.hasNext()){
            ActionsCallbacks cb = iterator.next();
            cb.onTrigger(triggerObject);
        }
    }
    /**
     * The list allows duplicates. Adding one callback twice makes Invoke call it twice, and the
     * second add overwrites its key.
     */
    public ActionsCallbacks addCallback(Object key, ActionsCallbacks actionsCallbacks)
    {
        ActionsCallbacks.__setKey( key, actionsCallbacks );
        myCallbacks.add(actionsCallbacks);
        return actionsCallbacks;
    }
    public boolean removeCallback(ActionsCallbacks actionsCallbacks)
    { return myCallbacks.remove( actionsCallbacks ); }
    // Removes the first callback whose key equals the given key
    public boolean removeCallback(final Object key)
    {
        // ArrayList.remove calls this probe's equals with each stored callback, so the match is
        // made on the stored callback's key. A stored callback with a null key throws
        // NullPointerException here.
        return myCallbacks.remove( new ActionsCallbacks() {
            @Override
            public boolean equals(Object o)
            {
                ActionsCallbacks cb = (ActionsCallbacks)o;
                if( cb != null ) return cb.myKey.equals(key);
                return false;
            }
        } );
    }
}
