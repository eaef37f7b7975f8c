package com.fp2.librarydomain.scs.CentralizedCommandSystem;

import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterEntry;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterKey;

import java.util.List;

public interface CentralizedCommand
{
    static public final String SYM_INVALID = "SYM_INVALID";
    /**
     * NONE is the type left after the invoke bindings are cleared.
     */
    public enum InvokeType{NONE, SYS, USER}

    /**
     * Returns the data currently held by the exchanger bound under this name.
     */
    Data output(String key);

    /**
     * Creates or refreshes the exchanger for the named input and stores the given data in it.
     */
    DataExchangeCenterEntry genOrStoreInput(String name, Data data) throws Exception;

    String getSysName();

    void setHelper(CentralizedCommandHelper helper);

    CentralizedCommandHelper getHelper();

    String getErrorCode();
    CentralizedCommand getParent();
    DataExchangeCenterEntry getDataEntry(String s);
    List<CentralizedCommand> getChildren();
    boolean isManager();
    boolean isProcedure();
    /**
     * Maps a key used by the command to another key for data lookups. Unmapped keys are used
     * unchanged.
     */
    void assignSymbol(String symK, String mappedKey);
    /**
     * Binds an input name to an exchanger that already exists in the shared center.
     */
    void input(String inputName, DataExchangeCenterKey key);
    boolean isValid();

    boolean needsNetwork();

    // queue style of this command
    QueueStyle RequestQueueStyle();

    NetRequester getNetRequester();
    void setNetRequester(NetRequester requester);

    /**
     * Invokes the command as a system action.
     */
    void sysInvoke();
    /**
     * Invokes the command as a user action.
     */
    void userInvoke();
    /**
     * Prepares the command for an invoke.
     */
    void prepareInvoke();
    CentralizedCommand addInvokeTag(String invokeTag);
    CentralizedCommand addInvokeTag(String... invokeTag);
    CentralizedCommand removeInvokeTag(String invokeTag);
    CentralizedCommand removeInvokeTags(String... invokeTag);
    String[] getInvokeTags();
    /**
     * Sets the invoke label.
     * @param invokeLabel
     * @return itself
     */
    CentralizedCommand setInvokeLabel(String invokeLabel);
    String getInvokeLabel();
    /**
     * Sets the invoke category.
     * @param category
     * @return itself
     */
    CentralizedCommand setInvokeCategory(String category);
    String getInvokeCategory();
    InvokeType getInvokeType();

    String getDisplayName();

    String getUniqueId();

    // current status of the procedure
    ProcedureStatus status();

    boolean resourcesLoaded();
    boolean resourcesReleased();
    boolean loadResources();
    boolean resourcesRelease();

    Object beginProcedure(ProcedureRequestDelegate<?> deleg);
    Object tickProcedure(ProcedureRequestDelegate<?> deleg);
    void finishProcedure(ProcedureRequestDelegate<?> deleg);
    void cancelProcedure(ProcedureRequestDelegate<?> deleg);
    void pauseProcedure(ProcedureRequestDelegate<?> deleg);
    /**
     * Ends the procedure as FAILED when one of its steps threw, unless it has already ended.
     */
    void failProcedure(ProcedureRequestDelegate<?> deleg, Exception e);

    ThreadType getProcedureNeedsThread();

    void NoInternetConnectionProtocol();

    /**
     * Requests a report of the procedure.
     */
    void requestProcedureReport();
    void requestProcedurePause();
    void requestProcedureCancel();
    void setRequestProcedureDelegate(ProcedureRequestDelegate<?> delegate);
    ProcedureStatus getStatus();
    boolean isFinalized();
    boolean isSuccessful();
    boolean isWorking();

    /**
     * Returns the same callbacks object, so it can later be passed to dismissNotices.
     */
    CommandCallbacks enrollNotices(CommandCallbacks cbs);
    void dismissNotices(CommandCallbacks cbs);
    void enrollSetData(CommandCallbacks st);
    void dismissSetData(CommandCallbacks st);
    void dismissInput(CommandCallbacks ncb);
    void enrollInput(CommandCallbacks ncb);
}
