package com.fp2.librarydomain.scs.AndroidCommandHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedCommandFactory;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterEntry;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeModified;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangerCallback;
import com.fp2.librarydomain.scs.UiInteractor.AbUiInteractor;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Per-screen registry of commands and data callbacks, keyed by arbitrary objects; the factory
 * creates commands and supplies the view lookup helper.
 */
public class AndroidBindHelper {


    /**
     * Hashtable rejects null keys and values, so every key given to access or bind must be
     * non-null.
     */
    private Hashtable<Object, Entry> myCommands = new Hashtable<>();

    private Hashtable<Object, DataExchangerCallback> myDataCallbacks = new Hashtable<>();

    private TypedCommandFactory<AndroidCentralizedCommandHelper, ?> myFactory;

    public Hashtable<Object, DataExchangerCallback> getDataCallback() {
        return this.myDataCallbacks;
    }

    /**
     * Tries to remove all of the binding logic for this object
     */
    public void flush()
    {
        // Withdraws the handlers enrolled with DataExchangeCenter before the local map is emptied.
        Enumeration<Object> keys = this.getDataCallback().keys();
        while(keys.hasMoreElements()) {
            Object key = keys.nextElement();
            DataExchanger exchanger = DataExchangeCenter.singleton().get(key);
            if (exchanger != null)
                exchanger.dismissOnChange(this.getDataCallback().get(key));
        }
        this.getDataCallback().clear();

        Enumeration<Entry> cmds = myCommands.elements();
        while(cmds.hasMoreElements()) {
            // Each entry withdraws its displayers; clearing the map below drops the entries.
            cmds.nextElement().flush();
        }
        myCommands.clear();

    }


    public AndroidBindHelper(TypedCommandFactory<AndroidCentralizedCommandHelper, ?> factory) {
        myFactory = factory;
    }


    public TypedCommandFactory<AndroidCentralizedCommandHelper, ?> getFactory() {
        return myFactory;
    }



    @SuppressWarnings("unchecked")
    public <_KEY_> TypedBaseCentralizedCommand getCommand(_KEY_ key) {
        // Returns null for an unknown key; this method never creates a command.
        Entry entry = myCommands.get(key);
        return entry != null ? entry.getCommand() : null;
    }

    /**
     * Direct access to a command at an entry
     *
     * @param cls_command
     * @param <_TYPE_>
     * @return
     */
    public <_TYPE_ extends TypedBaseCentralizedCommand, _KEY_> _TYPE_ accessCommand(Class<_TYPE_> cls_command) {
        // Uses the class itself as the key and creates and stores a command if none exists.
        TypedBaseCentralizedCommand command = getCommand(cls_command);
        if (command == null)
            command = this.genCommand(cls_command, cls_command).getCommand();

        return (_TYPE_) command;
    }

    public <_TYPE_ extends TypedBaseCentralizedCommand, _KEY_> Entry<_TYPE_> access(_KEY_ k, Class<_TYPE_> cls_command) {
        try {

            // An existing entry is returned whatever its command type; any exception is printed
            // and null returned.
            Entry entry = myCommands.get(k);
            if (entry == null)
                return this.genCommand(k, cls_command);

            return entry;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public <_TYPE_ extends TypedBaseCentralizedCommand> Entry<_TYPE_> access(Class<_TYPE_> cls_command) {
        return access(cls_command, cls_command);
    }

    /**
     * calls generate and add to collection
     *
     * @param k
     * @param cls_command
     * @param <_TYPE_>
     * @param <_KEY_>
     * @return
     */
    private <_TYPE_ extends TypedBaseCentralizedCommand, _KEY_> Entry<_TYPE_> genCommand(_KEY_ k, Class<_TYPE_> cls_command) {

        // The command and the data entry share key k, and the data entry's key goes to the command
        // as UI_REPORT before the entry is stored.
        TypedBaseCentralizedCommand command = getFactory().create(cls_command);
        DataExchangeCenterEntry dataEntry = DataExchangeCenter.singleton().getOrCreateEntry(k);
        command.input("UI_REPORT", dataEntry.getKey());

        Entry<_TYPE_> newEntry = new Entry<_TYPE_>(dataEntry, (_TYPE_) command);

        // Replaces any entry already stored under the same key.
        myCommands.put(k, newEntry);

        return newEntry;
    }


    /**
     * The proxy class that pre-implements all of the bindings through a command
     */
    public class Entry<_T_ extends TypedBaseCentralizedCommand> {

        private DataExchangeCenterEntry myEntry;
        private _T_ myCommand;

        private Hashtable<Object, AbUiInteractor<?>> myInvokers = new Hashtable<>();
        private Hashtable<Object, AbUiInteractor<?>> myDisplayers = new Hashtable<>();

        public Entry(DataExchangeCenterEntry entry, _T_ command) {
            myEntry = entry;
            myCommand = command;
        }

        public DataExchangeCenterEntry getEntry() {
            return myEntry;
        }

        public _T_ getCommand() {
            return myCommand;
        }


        public Dictionary<Object, AbUiInteractor<?>> getInvokers() {
            return this.myInvokers;
        }

        public Dictionary<Object, AbUiInteractor<?>> getDisplayers() {
            return this.myDisplayers;
        }


        // Withdraws the displayers enrolled with the entry's exchanger
        public void flush() {
            Enumeration<AbUiInteractor<?>> displayers = myDisplayers.elements();
            while (displayers.hasMoreElements())
                myEntry.getExchanger().dismissOnChange(displayers.nextElement());
            myDisplayers.clear();
        }

    }


    public <_TYPE_ extends TypedBaseCentralizedCommand, _KEY_> DyBinding<_TYPE_> bind(_KEY_ k, Class<_TYPE_> cls_command) {
        // Always builds a new command, replacing any entry under k; access reuses an existing one.
        Entry entry = this.genCommand(k, cls_command);
        return new DyBinding<_TYPE_>((_TYPE_) entry.getCommand(), this, entry);
    }

    /**
     * special simplified case for bind where you simply key = command class
     *
     * @param cls_command
     * @param <_TYPE_>
     * @return
     */
    public <_TYPE_ extends TypedBaseCentralizedCommand> DyBinding<_TYPE_> bind(Class<_TYPE_> cls_command) {
        return bind(cls_command, cls_command);
    }

    /**
     * binds the view control to the data symbol that will be distributed through the data callback action
     */
    public <_TYPE_> AndroidBindHelper bindDataSymbolText(final _TYPE_ key, final String data_name, int ui_id, final String format) {
        // (1) associate the data callback for the UI component

        final TextView textView = myFactory.getHelper().findById(ui_id);

        // Reads data_name from the new JSON; format gets the value as its only argument, so "%s
        // GB" with "2" shows "2 GB". If the key is missing, the error is printed and the text
        // stays as it was.
        DataExchangerCallback dataHandler = new DataExchangerCallback() {
            @Override

            public void Modified(DataExchangeModified modified) {
                try {
                    String value = modified.getNew().getJson().getString(data_name);

                    if (format != null)
                        value = String.format(format, value);

                    textView.setText(value);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        // The text and boolean binders share this map, so a later bind on the same key replaces
        // the handler stored here.
        getDataCallback().put(key, dataHandler);

        // (2) enroll the data callback to acknowledge the status change data event
        DataExchangeCenter.singleton().getOrCreate(key).enrollOnChange(dataHandler);

        return this;
    }

    /**
     * binds the view control to the data symbol that will be distributed through the data callback action
     */
    public <_TYPE_> AndroidBindHelper bindDataSymbolBoolean(final _TYPE_ key, final String data_name, int ui_id) {
        // (1) associate the data callback for the UI component

        final View view = myFactory.getHelper().findById(ui_id);

        DataExchangerCallback dataHandler = new DataExchangerCallback() {
            @Override

            public void Modified(DataExchangeModified modified) {
                try {
                    boolean value = modified.getNew().getJson().getBoolean(data_name);

                    // Drives the view's activated state, for example for state-based drawables.
                    view.setActivated(value);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        getDataCallback().put(key, dataHandler);

        // (2) enroll the data callback to acknowledge the status change data event
        DataExchangeCenter.singleton().getOrCreate(key).enrollOnChange(dataHandler);

        return this;
    }


    /**
     * Invokes the specified command when the view is clicked, then creates an intent from the specified class and opens it
     *
     * @param ui_id
     * @param cls
     * @param command_key
     * @param <_ACTIVITY_>
     * @param <_COM_KEY_>
     * @return
     */
    public <_ACTIVITY_, _COM_KEY_> AndroidBindHelper bindClickToActivty(int ui_id, final Class<_ACTIVITY_> cls, final _COM_KEY_ command_key) {
            // Defaults: the current activity is not finished and no CLEAR_TOP flag is set.
            return bindClickToActivty(ui_id, cls, false, false, command_key);
    }


    public <_ACTIVITY_, _COM_KEY_> AndroidBindHelper bindClickToActivty(int ui_id, final Class<_ACTIVITY_> cls, final boolean finishes, final boolean clearTop, final _COM_KEY_ command_key) {
        View view = myFactory.getHelper().findById(ui_id);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // command_key must name a command already registered here, because getCommand does
                // not create one.
                if (command_key != null)
                    getCommand(command_key).sysInvoke();

                // Context is read when the click happens, not when the binding is made.
                Context context = getFactory().getHelper().getContext();
                // config the intent
                Intent intent = new Intent(context, cls);
                // CLEAR_TOP is set only when finishing an Activity context; finish() is requested
                // before the new activity starts.
                if (finishes && context instanceof Activity) { // Only drop it if it is an activty based context)

                    if (clearTop) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }

                    ((Activity) context).finish();
                }


                context.startActivity(intent);
            }
        };

        view.setOnClickListener(listener);
        return this;
    }

    /**
     * Invokes the specified command when the view is clicked, then creates an intent from the specified action and opens it
     *
     * @param ui_id
     * @param action
     * @param command_key
     * @param <_ACTIVITY_>
     * @param <_COM_KEY_>
     * @return
     */
    public <_ACTIVITY_, _COM_KEY_> AndroidBindHelper bindClickToActivty(int ui_id, final String action, final boolean finishes, final boolean clearTop, final _COM_KEY_ command_key) {
        android.view.View view = myFactory.getHelper().findById(ui_id);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (command_key != null)
                    getCommand(command_key).sysInvoke();

                Context context = getFactory().getHelper().getContext();
                // config the intent
                Intent intent = new Intent(action);
                if (finishes && context instanceof Activity) { // Only drop it if it is an activty based context)

                    if (clearTop) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }

                    ((Activity) context).finish();
                }


                context.startActivity(intent);
            }
        };

        view.setOnClickListener(listener);
        return this;
    }


    /**
     * override of the class to allow for bundles to be provided to the on click to activity
     *
     * @param ui_id
     * @param cls
     * @param command_key
     * @param bundle
     * @param <_ACTIVITY_>
     * @param <_COM_KEY_>
     * @return
     */
    public <_ACTIVITY_, _COM_KEY_> AndroidBindHelper bindClickToActivty(int ui_id, final Class<_ACTIVITY_> cls, final _COM_KEY_ command_key, final Bundle bundle) {
        android.view.View view = myFactory.getHelper().findById(ui_id);

        android.view.View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (command_key != null)
                    getCommand(command_key).sysInvoke();

                Context context = getFactory().getHelper().getContext();
                // config the intent
                Intent intent = new Intent(context, cls);
                // Extras are copied only if a bundle was given; this overload never finishes the
                // current activity.
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                context.startActivity(intent);
            }
        };

        view.setOnClickListener(listener);
        return this;
    }


    /**
     * Adapter Class for the command processor.
     *
     * @param <_COMMAND_>
     */
    public class DyBinding<_COMMAND_ extends TypedBaseCentralizedCommand> {

        private _COMMAND_ command;

        public DyPutting<_COMMAND_> newData() {
            // Replaces this binding's data; the DyPutting returned fills it, and genOrStore passes
            // it to the command.
            Data data = this.data = new Data();
            return new DyPutting<_COMMAND_>(this, data);
        }


        private Data data;

        private DataExchanger exchanger;

        private Entry entry;

        private AndroidBindHelper binder;

        private Object myUiObj;

        private int myId;

        public DyBinding(_COMMAND_ command, AndroidBindHelper binder, Entry entry) {
            this.command = command;
            this.binder = binder;
            this.entry = entry;
        }

        /**
         * Stores what uid/key the bindings would be listening against and/or updating from
         *
         * @param id
         * @return
         */
        public DyBinding<_COMMAND_> uiTarget(int id) {
            // Looked up through the helper's activity, not through findById as the bind methods
            // do.
            myUiObj = this.binder.getFactory().getHelper().getActivity().findViewById(id);
            myId = id;
            return this;
        }

        /**
         * Takes the uiTarget defined set or view, and places a binding that will
         * return the data exchanging center when the data state changes
         *
         * @return
         */
        public DyBinding<_COMMAND_> forDisplay() {
            // uptake the ui interactor
            AndroidUiInteractor displayer = new AndroidUiInteractor(this.myUiObj);

            // associate the interactor with the myId key
            entry.getDisplayers().put(myId, displayer);

            // enroll the UI event interactor with the data entry
            entry.getEntry().getExchanger().enrollOnChange(displayer);

            return this;
        }

        public _COMMAND_ getCommand() {
            return this.command;
        }

        public DyBinding<_COMMAND_> doSysInvoke() {
            this.command.sysInvoke();
            return this;
        }


        /**
         * A click on the view calls userInvoke, while doSysInvoke and the click-to-activity
         * binders call sysInvoke.
         */
        public DyBinding<_COMMAND_> forInvoke() {

            // uptake the ui interactor
            AndroidUiInteractor interactor = new AndroidUiInteractor(this.myUiObj);

            // associate the interactor with the myId key
            entry.getInvokers().put(myId, interactor);

            // special case for a view is provided
            if (myUiObj instanceof View) {
                ((View) myUiObj).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // invoke the command for access
                        DyBinding.this.entry.getCommand().userInvoke();
                    }
                });
            }

            return this;
        }

        public DyBinding<_COMMAND_> mapSymbol(String cmd_symbol, String path) {
            this.command.assignSymbol(cmd_symbol, path);
            return this;
        }

        public Entry getEntry() {
            return entry;
        }
    }

    public class DyPutting<_COMMAND_ extends TypedBaseCentralizedCommand> {
        private DyBinding<_COMMAND_> binding;
        private Data data;
        private DataExchanger exchanger;

        public DyPutting(DyBinding binding, Data data) {
            this.binding = binding;
            this.data = data;
            this.exchanger = exchanger;
        }

        /**
         * Errors are printed and the binding is still returned, so the chain continues.
         */
        public DyBinding genOrStore(String id) {
            try {
                (binding.getEntry().getCommand()).genOrStoreInput(id, this.data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return binding;
        }

        public <Type> DyPutting put(String key, Type val) {
            try {
                // A failed put is printed and skipped; chaining continues.
                this.data.getJson().put(key, val);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }
    }

}
