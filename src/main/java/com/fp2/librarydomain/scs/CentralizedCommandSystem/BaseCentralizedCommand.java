/*
 * Base for commands that share one invoke path, report status changes to listeners, and exchange
 * data through the shared DataExchangeCenter. invoke screens a command with a static debug list
 * and a per-class open-process count, hands it to its helper, and runs the subclass request hook.
 * It then notifies any-invoke listeners and clears the per-invoke tags and label.
 * setProcedureStatus drives status changes: a final status closes the process that invoke opened,
 * then the subclass hook, instance listeners and global listeners run in that order. Inputs and
 * outputs are named exchanger entries held per command, and names are resolved through an
 * assignable symbol map.
 */
package com.fp2.librarydomain.scs.CentralizedCommandSystem;

import android.util.Log;
import android.util.Pair;

import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterEntry;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterKey;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.fp2.librarydomain.scs.DataExchangeSystem.DefaultDataExchanger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

public abstract class BaseCentralizedCommand implements CentralizedCommand {

    /**
     * Pairs a registered invoke listener with the list size right after it was added, which is its
     * 1-based position at that moment; adding to a list that holds two listeners yields id 3.
     */
    public static class InvokeListenerPair extends Pair<Callbacker<CentralizedCommand>, Integer> {
        public InvokeListenerPair(Callbacker<CentralizedCommand> ptr, Integer id){
            super(ptr, id);
        }
    }

    private static CentralizedCommandHelper ourHelper; // Default helper, used when the command has no own helper

    /**
     * Holds sys names that invoke checks; ourIsDisableList decides whether a listed name is
     * blocked or is one of the only names allowed.
     */
    private static ArrayList<String> ourDebugCommandList = new ArrayList<>();
    private static boolean ourIsDisableList = true; // unless set to true, this is the white list for the debug commands
    private static ArrayList<Callbacker<CentralizedCommand>> ourOnInvokeCallbackers = new ArrayList<>();
    // list of callbacks to run for all commands when they are INVOKED (invoke methods explicitly called, not any extra calls)
    public static final ArrayList<CommandCallbacks> ourCommandStatusCallbacks = new ArrayList<>();
    // callbacks on all commands status changes
    private static HashMap<Class<?>, Integer> ourProcessCount = new HashMap<>();

    // Helper set by setHelper; getHelper falls back to ourHelper when it is null
    private CentralizedCommandHelper myHelper;
    // type of the current invoke
    private CentralizedCommand.InvokeType myInvokeStyle;
    private String myInvokeLabel;
    private String myCategory;
    private ArrayList<String> myInvokeTags;
    private boolean myUserInvoked;
    private QueueStyle myQueueStyle;

    private NetRequester myNetRequester;
    ProcedureRequestDelegate<?> myRequestDelegate; // receives pause and cancel requests
    ArrayList<CommandCallbacks> myCallbacks = new ArrayList<CommandCallbacks>(); // Callback handlers for
    // changes regarding the status of the command
    ArrayList<CommandCallbacks> mySetDatas = new ArrayList<>(); // callbacks registered through enrollSetData
    ArrayList<CommandCallbacks> myInputCallbacks = new ArrayList<>(); // callbacks registered through enrollInput
    Hashtable<String, DataExchangeCenterEntry> myExchangers; // data exchange entries by input name

    ProcedureStatus myProcedureStatus; // records the current status of the procedure
    boolean myResourcesAreLoaded; // whether the resources have been loaded
    boolean myResourcesReleased;

    /**
     * Maps a name used inside the command to the exchanger key it resolves to; see getSymbol.
     */
    private HashMap<String, String> mySymbolMap;

    public BaseCentralizedCommand() {
        mySymbolMap = new HashMap<>();
        myExchangers = new Hashtable<>(); // keeps hash table for input
        // Set before Init() below, because the setProcedureStatus call in Init logs the current
        // status with toString().
        myProcedureStatus = ProcedureStatus.UNPREPARED;
        myInvokeTags = new ArrayList<>();
        // Field initializers such as the callback lists and the status lock have already run at
        // this point, so the status change in Init can notify listeners; global status listeners
        // are therefore notified during construction.
        Init();
    }

    /**
     * Raises the class count by one and returns the new value; invoke calls it only after
     * canStartProcess has passed.
     */
    protected static int openProcess(BaseCentralizedCommand command) {
        Integer processes = getProcessesCount(command);
        processes++;
        ourProcessCount.put(command.getClass(), processes);

        new Data();

        return processes;
    }

    /**
     * These are the statuses that end a run; setting any of them through setProcedureStatus lowers
     * the class count.
     */
    protected static boolean commandIsFinished(ProcedureStatus status){
        return status == ProcedureStatus.FINISHED
                || status == ProcedureStatus.CANCELLED
                || status == ProcedureStatus.ERROR
                || status == ProcedureStatus.FAILED
                || status == ProcedureStatus.INVALID;
    }

    /**
     * Lowers the class count by one and returns it; it runs on every final status that is set, so
     * setting a final status twice lowers the count twice, and the count can drop below zero.
     */
    protected static int closeProcess(BaseCentralizedCommand command) {
        Integer processes = getProcessesCount(command);
        processes--;
        ourProcessCount.put(command.getClass(), processes);
        return processes;
    }

    /**
     * Reads the count without changing the map.
     */
    protected static int getProcessesCount(BaseCentralizedCommand command) {
        Integer processes = ourProcessCount.get(command.getClass());
        if (processes == null)
            processes = 0;

        return processes;
    }

    public static void resetAllProcessesCount(){
        ourProcessCount.clear();
    }

    /**
     * Only NO_QUEUE commands can start here, and only while their class has no open process (count
     * zero or below); every other queue style is refused. Example: a NO_QUEUE command whose class
     * count is 1 is denied until some instance of that class reaches a final status.
     */
    protected static boolean canStartProcess(BaseCentralizedCommand base) {
        if(base.RequestQueueStyle() == QueueStyle.NO_QUEUE ){
            Integer processes = getProcessesCount(base);
            return processes <= 0;
        }

        return false;
    }

    /**
     * Stores zero rather than removing the entry; getProcessesCount reads both the same way.
     */
    public static void resetProcessCount(Class<? extends BaseCentralizedCommand> commandClass) {
        ourProcessCount.put(commandClass, 0);
    }

    /**
     * The returned pair is what removeAnyInvokeListener(InvokeListenerPair) expects.
     */
    public static InvokeListenerPair addAnyInvokeListener(Callbacker<CentralizedCommand> callbacker){
        ourOnInvokeCallbackers.add(callbacker);
        return new InvokeListenerPair(callbacker, ourOnInvokeCallbackers.size());
    }

    public static boolean removeAnyInvokeListener(InvokeListenerPair part){
        if( part.second != null ){
            // The listener itself is removed: the stored size stops marking its place once an
            // earlier listener is removed.
            return ourOnInvokeCallbackers.remove(part.first);
        }

        // With no id, removal falls back to matching the listener alone, which is the same list
        // removal as the branch above.
        return removeAnyInvokeListener(part.first);
    }

    public static boolean removeAnyInvokeListener(Callbacker<CentralizedCommand> callbacker){
        return ourOnInvokeCallbackers.remove(callbacker);
    }

    /**
     * Runs each global invoke listener in registration order, passing the invoked command; invoke
     * calls this once per accepted invoke.
     */
    private static void AnyInvokeListenerCallbackTarget(CentralizedCommand command) {
        for( Callbacker<CentralizedCommand> cb : ourOnInvokeCallbackers ){
            cb.Callback(command);
        }
    }

    /**
     * Fallback for every command without its own helper; invoke dereferences getHelper(), so one
     * of the two must be set before an invoke gets past its checks.
     */
    public static void setDefaultHelper(CentralizedCommandHelper helper){
        ourHelper = helper;
    }

    public static void addToCommandEnableListing(String commId){
        ourDebugCommandList.add(commId);
    }

    public static boolean removeToCommandEnableListing(String commId){
        return ourDebugCommandList.remove(commId);
    }

    /**
     * true means names in ourDebugCommandList are blocked; false means only listed names may run.
     */
    public static void setCommandListIsForDisabling( boolean asDisabling ){
        ourIsDisableList = asDisabling;
    }

    /**
     * Returns its argument so the caller can keep it for removeAnyCommandStatusCallback; adding
     * and removing lock the same list that status notification iterates.
     */
    public static CommandCallbacks addAnyCommandStatusCallback( CommandCallbacks callbacks )
    {
        synchronized (ourCommandStatusCallbacks){
            ourCommandStatusCallbacks.add(callbacks);
            return callbacks;
        }
    }

    public static boolean removeAnyCommandStatusCallback( CommandCallbacks callbacks )
    {
        synchronized (ourCommandStatusCallbacks){
            return ourCommandStatusCallbacks.remove(callbacks);
        }
    }

    @Override
    public CentralizedCommand.InvokeType getInvokeType() {
        return myInvokeStyle;
    }

    @Override
    public void prepareInvoke() {
        setProcedureStatus(ProcedureStatus.READY);
    }

    @Override
    public CentralizedCommand addInvokeTag(String tag) {
        myInvokeTags.add(tag);
        return this;
    }

    @Override
    public CentralizedCommand addInvokeTag(String... tag) {
        myInvokeTags.addAll(Arrays.asList(tag));
        return this;
    }

    @Override
    public CentralizedCommand setInvokeLabel(String label) {
        myInvokeLabel = label;
        return this;
    }

    @Override
    public CentralizedCommand removeInvokeTag(String s) {
        myInvokeTags.remove(s);
        return this;
    }

    @Override
    public CentralizedCommand removeInvokeTags(String... s) {
        myInvokeTags.removeAll(Arrays.asList(s));
        return this;
    }

    /**
     * Returns a new array, so changing it leaves the command's tags as they are.
     */
    @Override
    public String[] getInvokeTags() {
        return myInvokeTags.toArray(new String[myInvokeTags.size()]);
    }

    @Override
    public String getInvokeLabel() {
        return myInvokeLabel;
    }

    @Override
    public CentralizedCommand setInvokeCategory(String newCategory) {
        myCategory = newCategory;
        return this;
    }

    protected void setInvokedStyle(CentralizedCommand.InvokeType invokeType){
        myInvokeStyle = invokeType;
    }

    @Override
    public String getInvokeCategory() {
        return myCategory;
    }

    /**
     * Runs at the end of each invoke that completes, so tags, label and type set before an invoke
     * apply to that invoke only; the category and the symbol map are kept.
     */
    public void ClearInvokeBindings() {
        myInvokeTags.clear();
        myInvokeLabel = null;
        myInvokeStyle = CentralizedCommand.InvokeType.NONE;
    }

    /**
     * Subclass work for a system invoke; the default user path also lands here through
     * userInvokeRequest.
     */
    protected abstract void sysInvokeRequested();

    void Init(){
        InitRequest();
        setProcedureStatus(ProcedureStatus.UNPREPARED);
    }

    /**
     * Called from the base constructor before subclass constructors and field initializers run, so
     * subclass fields still hold their default values here.
     */
    protected void InitRequest(){}

    @Override
    public void setHelper(CentralizedCommandHelper helper) {
        myHelper = helper;
    }

    /**
     * The command's own helper takes precedence; otherwise the static default is returned, which
     * may be null.
     */
    @Override
    public CentralizedCommandHelper getHelper() {
        if(myHelper != null)
            return myHelper;

        return ourHelper;
    }

    @Override
    public void assignSymbol(String symK, String mappedKey) {
        mySymbolMap.put(symK, mappedKey);
    }

    /**
     * Unmapped keys pass through unchanged, so a command with no symbols uses its names directly
     * as keys.
     */
    protected String getSymbol(String key){
        String result = mySymbolMap.get(key);
        if(result == null)
            return key;

        return result;
    }

    /**
     * Casts only the command's own helper and never the default, so it returns null when only
     * setDefaultHelper was used; a wrong target type fails with ClassCastException where the
     * result is assigned.
     */
    public <_TYPE_ extends CentralizedCommandHelper> _TYPE_ getTypedHelper(){
        return (_TYPE_) myHelper;
    }

    @Override
    public void setNetRequester(NetRequester requester) {
        myNetRequester = requester;
    }

    @Override
    public NetRequester getNetRequester() {
        return myNetRequester;
    }

    @Override
    public void userInvoke(){
        invoke(CentralizedCommand.InvokeType.USER);
    }

    /**
     * Returns without opening a process when the debug list blocks the command or canStartProcess
     * refuses it.
     */
    public void invoke(InvokeType invokeType){
        if( invokeType == InvokeType.USER )
        {
            Log.d("Commands", String.format("%s: user invoke ", getSysName()) );
        }
        else
        {
            Log.d("Commands", String.format("%s: sys invoke ", getSysName()) );
        }

        // Logs the caller's stack trace on every invoke.
        Log.d("Commands", String.format("%s: %s", getSysName(), Log.getStackTraceString(new Throwable()))
        );

        boolean debugCmdContained = ourDebugCommandList.contains(getSysName());
        // Example: with ourIsDisableList at its default of true, a listed name is blocked and
        // unlisted names run; with it false, the list becomes the allowed set, so an empty list
        // blocks every command.
        if( (ourIsDisableList && debugCmdContained) || (!ourIsDisableList && !debugCmdContained) ){
            Log.d("Commands", String.format("%s: blocked", getSysName()));
            return;
        }

        try{
            if( !canStartProcess(this) ){
                Log.d("Commands", String.format("%s: command denied the request", getSysName()));
                return;
            }

            openProcess(this);

            // The helper is notified before setInvokedStyle, so during this call getInvokeType
            // still returns the previous type: NONE after an earlier completed invoke, or null
            // before the first one.
            getHelper().InvokeNeedsProcedure(this);
            setInvokedStyle(invokeType);

            try {
                if(invokeType == CentralizedCommand.InvokeType.USER){
                    userInvokeRequest();
                }
                else if(invokeType == CentralizedCommand.InvokeType.SYS){
                    sysInvokeRequested();
                }
            } catch (Exception e) {
                Log.d("Commands", String.format("%s:invoke request exception\n%s", getSysName(), Log.getStackTraceString(e)));
                // catches on invoke requested so individual commands dont have to try/catch
            }

            Log.d("Commands ", String.format("%s: invoke finished", getSysName()));

            Log.d("Commands ", String.format("%s: any invoke callbacks starting", getSysName()));
            AnyInvokeListenerCallbackTarget(this);
            Log.d("Commands ", String.format("%s: any invoke callbacks finished", getSysName()));
        }
        catch (Exception e){
            Log.d("Commands ", String.format("%s: exception\n%s", getSysName(), Log.getStackTraceString(e)));
            throw e;
        }

        ClearInvokeBindings();
    }

    @Override
    public void sysInvoke() {
        invoke(InvokeType.SYS);
    }

    @Override
    public String getDisplayName() {
        return getSysName();
    }

    /**
     * Returns the sys name, so commands that share a sys name also share this id.
     */
    @Override
    public String getUniqueId() {
        return getSysName();
    }

    /**
     * By default a user invoke does the same work as a system invoke; override this method to
     * treat them differently.
     */
    protected void userInvokeRequest(){
        sysInvokeRequested();
    }

    @Override
    public CentralizedCommand getParent(){
        return null;
    }

    @Override
    public List<CentralizedCommand> getChildren()
    {
        return null;
    }

    @Override
    public boolean resourcesLoaded() {
        return myResourcesAreLoaded;
    }

    @Override
    public boolean resourcesReleased() {
        return myResourcesReleased;
    }

    protected boolean LoadResourcesRequest(){
        return true;
    }

    protected boolean ReleaseResourcesRequest(){
        return true;
    }

    /**
     * A failed load leaves the status unchanged; a successful load moves it to READY and notifies
     * listeners.
     */
    @Override
    public boolean loadResources() {
        myResourcesAreLoaded = LoadResourcesRequest();

        if(myResourcesAreLoaded)
            setProcedureStatus(ProcedureStatus.READY);

        return myResourcesAreLoaded;
    }

    /**
     * myResourcesAreLoaded becomes the inverse of the release result, and the return value reports
     * whether the release succeeded; only a successful release sets UNPREPARED.
     */
    @Override
    public boolean resourcesRelease(){
        myResourcesAreLoaded = !ReleaseResourcesRequest();

        if(!myResourcesAreLoaded)
            setProcedureStatus(ProcedureStatus.UNPREPARED);

        return !myResourcesAreLoaded;
    }

    /**
     * The key is used as given, without the symbol map. The outputRequested hook may swap the
     * entry; when the key has no entry, the default hook returns null and the chained call throws
     * NullPointerException.
     */
    @Override
    public Data output(String key) {
        return outputRequested(key, myExchangers.get(key)).getExchanger().get();
    }
    @Override
    public DataExchangeCenterEntry getDataEntry(String key) {
        return myExchangers.get(key);
    }
    protected Data getData(String key){
        return getData(key, true);
    }

    /**
     * The key is mapped here and again inside getExchanger, so the chained symbols in→a and a→b
     * resolve to b.
     */
    protected Data getData(String key, boolean create) {
        key = getSymbol(key);

        return getExchanger(key, create).get();
    }

    protected DataExchanger getExchanger(String key) {
        return getExchanger(key, true);
    }

    /**
     * Lookup order is this command's own entries first, then the shared center by name; create
     * chooses getOrCreate over a plain get.
     */
    protected DataExchanger getExchanger(String key, boolean create) {
        key = getSymbol(key);

        DataExchangeCenterEntry entry = myExchangers.get(key);
        if( entry == null){
            if(create)
                return DataExchangeCenter.singleton().getOrCreate(key);
            else
                return DataExchangeCenter.singleton().get(key);
        }
        else
            return entry.getExchanger();
    }

    /**
     * Registers the given exchanger in the center only when the command has no entry of its own
     * for the key; an existing entry takes precedence and the argument is ignored. With a null
     * exchanger, the center is only queried.
     */
    protected DataExchanger getExchanger(String key, DataExchanger exchanger){
        key = getSymbol(key);

        DataExchangeCenterEntry entry = myExchangers.get(key);
        if( entry == null){
            if(exchanger != null)
                return DataExchangeCenter.singleton().put(key, exchanger).getExchanger();
            else
                return DataExchangeCenter.singleton().get(key);
        }
        else
            return entry.getExchanger();
    }

    /**
     * Publishes a fetch-started notice for key on the shared DATA_FETCH exchanger; a failure in
     * set is printed and swallowed, so the caller carries on.
     */
    protected void sendDataFetchStart(String key) {
        DataExchanger ex = DataExchangeCenter.singleton().getOrCreate("DATA_FETCH");
        Data in = new Data();
        in.put("FETCH_KEYs", key);
        in.put("PROCESSes", "STARTED");
        try {
            ex.set(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first input under a name creates an exchanger holding empty Data, registers it in the
     * center under a fresh random UUID, and keeps the entry by name. A repeat input re-registers
     * the same exchanger under its old key and stores the returned entry. In both cases
     * receiveInput runs before the data is set, so the hook sees the entry before the new value
     * arrives; a failing set propagates to the caller.
     */
    @Override
    public DataExchangeCenterEntry genOrStoreInput(String name, Data data) throws Exception {
        DataExchangeCenterEntry entry;
        if(!myExchangers.containsKey(name))
        {
            DefaultDataExchanger ex = new DefaultDataExchanger(name, new Data());
            UUID uuid = UUID.randomUUID();
            entry = DataExchangeCenter.singleton().put(uuid, ex);

            myExchangers.put(name, entry);
            receiveInput(name, entry); // call receive input so the subclasses have a way of trapping input
        }
        else
        {
            // On a repeat input, the same exchanger is put again under its old key.
            DataExchangeCenterEntry old = myExchangers.get(name);
            entry = DataExchangeCenter.singleton().put(old.getKey(), old.getExchanger());
            myExchangers.put(name, entry);

            receiveInput(name, entry); // call receive input so the subclasses have a way of trapping input
        }

        entry.getExchanger().set(data);
        return entry;
    }

    /**
     * Binds the name to an exchanger already in the center under key, replacing any earlier
     * binding for that name; no data is written.
     */
    @Override
    public void input(String name, DataExchangeCenterKey key) {
        DataExchanger ex = DataExchangeCenter.singleton().get(key);
        DataExchangeCenterEntry entry = new DataExchangeCenterEntry(key, ex);
        myExchangers.put(name, entry);

        receiveInput(name, entry); // call receive input so the subclasses have a way of trapping input
    }

    /**
     * Hook called by genOrStoreInput and input each time a name is given an entry.
     */
    protected void receiveInput(String varName, DataExchangeCenterEntry newEntry){}

    /**
     * Hook that lets a subclass serve a different entry for a requested output; output calls
     * getExchanger().get() on whatever this returns.
     */
    protected DataExchangeCenterEntry outputRequested(String varName, DataExchangeCenterEntry entry){
        return entry;
    }

    @Override
    public ProcedureStatus status() {
        return myProcedureStatus;
    }

    private void updateStatusValue(ProcedureStatus newStatus){
        myProcedureStatus = newStatus;
    }

    /**
     * Serializes status notifications for this command, so notices from two threads do not
     * interleave; it is a field initializer, so it exists before Init runs.
     */
    private Object lockDoStatusChangeCallback = new Object();
    /**
     * Listeners are called on a copy of their list, so a listener may dismiss itself from inside
     * the callback.
     */
    private void doStatusChangeCallbacks( ProcedureStatus oldStatus, ProcedureStatus newStatus ){
        synchronized (lockDoStatusChangeCallback){
            // Order of notification: subclass hook, then this command's listeners, then the global
            // listeners.
            onStatusChanged(oldStatus, newStatus);

            synchronized (myCallbacks)
            {
                for (CommandCallbacks st : new ArrayList<>(myCallbacks)) {
                    st.onStatusChanged(oldStatus, newStatus, this);
                }
            }

            // Global listeners are iterated directly rather than on a copy, under the same lock
            // that add and remove use.
            synchronized (ourCommandStatusCallbacks){
                for (CommandCallbacks st : ourCommandStatusCallbacks) {
                    st.onStatusChanged(oldStatus, newStatus, this);
                }
            }
        }
    }
    public void onStatusChanged( ProcedureStatus oldStatus, ProcedureStatus newStatus ){

    }
    public void onStatusChangedWithCode( ProcedureStatus oldStatus, ProcedureStatus newStatus, String errCode, String errMsg){}
    /**
     * Logs the change, closes the process on a final status, stores the new status, then notifies.
     * The process is closed before listeners run, so a listener can start another NO_QUEUE command
     * of the same class.
     */
    protected void setProcedureStatus(ProcedureStatus newStatus) {
        Log.d("Commands", String.format("%s: status %s -> %s",
                getSysName(),
                myProcedureStatus.toString(),
                newStatus.toString()
            )
        );

        ProcedureStatus oldStatus = myProcedureStatus;
        if( commandIsFinished(newStatus) ){
            closeProcess(this);
        }

        updateStatusValue(newStatus);

        doStatusChangeCallbacks(oldStatus, newStatus);

        Log.d("Commands", String.format("%s: status callbacks finished", getSysName()));
    }
    /**
     * Variant that carries an error code and message. The subclass code hook runs before the
     * status is stored, so status() there still returns the old value; after that, the plain
     * status listeners run, followed by each instance and global listener's code callback.
     */
    protected void setProcedureStatus(ProcedureStatus newStatus, String errCode, String errorMessage){
        Log.d("Commands", String.format("%s: status %s -> %s",
                getSysName(),
                myProcedureStatus.toString(),
                newStatus.toString()
            )
        );

        onStatusChangedWithCode(myProcedureStatus, newStatus, errCode, errorMessage);

        if( commandIsFinished(newStatus) ){
            closeProcess(this);
        }

        // Logs both this command's own getErrorCode and the code that was passed in.
        Log.d("Commands",
                String.format("%s code: %s-%s | %s",
                        getSysName(),
                        getErrorCode(),
                        errCode,
                        errorMessage
                )
        );

        ProcedureStatus old = myProcedureStatus;
        updateStatusValue(newStatus);

        doStatusChangeCallbacks(old, newStatus);
        synchronized (myCallbacks)
        {
            for (CommandCallbacks st : new ArrayList<>(myCallbacks)) {
                st.onStatusChangeWithCode(old, newStatus, this, errCode, errorMessage);
            }
        }

        synchronized (ourCommandStatusCallbacks){
            for (CommandCallbacks st : ourCommandStatusCallbacks) {
                st.onStatusChangeWithCode(old, newStatus, this, errCode, errorMessage);
            }
        }

        Log.d("Commands", String.format("%s: status callbacks finished", getSysName()));
    }
    /**
     * Returns its argument so it can be passed back to dismissNotices; a listener added during a
     * notification is not called in that round, because notification iterates a copy.
     */
    @Override
    public CommandCallbacks enrollNotices(CommandCallbacks sentCbs) {
        synchronized (myCallbacks){
            myCallbacks.add(sentCbs);
            return sentCbs;
        }
    }
    @Override
    public void dismissNotices(CommandCallbacks cbs) {
        synchronized (myCallbacks){
            myCallbacks.remove(cbs);
        }
    }
    @Override
    public void enrollSetData(CommandCallbacks cb) {
        mySetDatas.add(cb);
    }
    @Override
    public void dismissSetData(CommandCallbacks cb) {
        mySetDatas.remove(cb);
    }
    @Override
    public void dismissInput(CommandCallbacks cb) {
        myInputCallbacks.remove(cb);
    }
    @Override
    public void enrollInput(CommandCallbacks cb) {
        myInputCallbacks.add(cb);
    }

    @Override
    public void requestProcedureReport(){

    }
    /**
     * Forwards to the delegate set by setRequestProcedureDelegate; without a delegate the request
     * is dropped.
     */
    @Override
    public void requestProcedureCancel() {
        if(myRequestDelegate != null)
            myRequestDelegate.Cancel();
    }
    @Override
    public void requestProcedurePause() {
        if(myRequestDelegate != null)
            myRequestDelegate.Pause();
    }
    @Override
    public void setRequestProcedureDelegate(ProcedureRequestDelegate<?> delegate) {
        myRequestDelegate = delegate;
    }
    @Override
    public ProcedureStatus getStatus() {
        return myProcedureStatus;
    }

    @Override
    public Object beginProcedure(ProcedureRequestDelegate<?> deleg) {
        return null;
    }

    @Override
    public Object tickProcedure(ProcedureRequestDelegate<?> deleg) {
        return null;
    }

    @Override
    public void finishProcedure(ProcedureRequestDelegate<?> deleg) {
    }

    @Override
    public void cancelProcedure(ProcedureRequestDelegate<?> deleg) {
    }

    @Override
    public void pauseProcedure(ProcedureRequestDelegate<?> deleg) {
    }

    /**
     * A null exception message is reported as the text "null"; a command that is already final
     * keeps its status, so the first final status wins.
     */
    @Override
    public void failProcedure(ProcedureRequestDelegate<?> deleg, Exception e) {
        if( !isFinalized() )
            setProcedureStatus(ProcedureStatus.FAILED, getErrorCode(), String.valueOf(e.getMessage()));
    }

    /**
     * ERROR is a final status, so this also closes the process opened by invoke; commands that
     * don't need the network are left unchanged.
     */
    @Override
    public void NoInternetConnectionProtocol() {
        if( needsNetwork() ){
            // commands that need the network go to error when there is no connection
            setProcedureStatus(ProcedureStatus.ERROR, "C99", "no internet");
        }
    }

    /**
     * INVALID counts as finalized here, and like the other final statuses it closes the process.
     */
    @Override
    public boolean isFinalized() {
        ProcedureStatus status = getStatus();
        return  status == ProcedureStatus.FINISHED
                || status == ProcedureStatus.ERROR
                || status == ProcedureStatus.FAILED
                || status == ProcedureStatus.CANCELLED
                || status == ProcedureStatus.INVALID;
    }

    @Override
    public boolean isSuccessful() {
        ProcedureStatus status = getStatus();
        return  ProcedureStatus.FINISHED == status;
    }

    /**
     * READY and UNPREPARED count as neither working nor finalized.
     */
    @Override
    public boolean isWorking() {
        ProcedureStatus status = getStatus();
        return  status == ProcedureStatus.PENDING
                || status == ProcedureStatus.PROGRESSING
                ;
    }
}
