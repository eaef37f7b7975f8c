/*
 * Command named auto_login whose invocation does nothing. It runs with no thread of its own and no
 * queue, reports that it needs the network, and is always valid. It is neither a procedure nor a
 * manager, and its error code is AL.
 */
package com.fp2.librarydomain.Command;

import com.fp2.librarydomain.System.Syms;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;

public class AutoLogin extends TypedBaseCentralizedCommand<AutoLogin> implements Syms.AccessUserData {

    /**
     * The body is empty, so invoking this command sends no request and sets no procedure status
     * from this class.
     */
    @Override
    protected void sysInvokeRequested() {
    }

    @Override
    public ThreadType getProcedureNeedsThread() {
        return ThreadType.NO;
    }

    @Override
    public String getErrorCode() {
        return "AL";
    }

    @Override
    public QueueStyle RequestQueueStyle() {
        return QueueStyle.NO_QUEUE;
    }

    @Override
    public boolean isProcedure() {
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getSysName() {
        return "auto_login";
    }

    @Override
    public boolean needsNetwork() {
        return true;
    }

    @Override
    public boolean isManager() {
        return false;
    }
}
