/*
 * Command named fetch_account_status that makes no network call. It writes a fixed good-standing
 * status into the command-side ACCOUNT_STATUS exchanger, creating that exchanger if needed, and
 * finishes within the same call.
 */
package com.fp2.librarydomain.Command;

import com.fp2.librarydomain.System.Syms;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;

public class FetchAccountStatus extends TypedBaseCentralizedCommand<FetchAccountStatus> implements Syms.AccountStatus
{
    @Override
    protected void sysInvokeRequested()
    {
        setProcedureStatus(ProcedureStatus.PROGRESSING);
        DataExchanger exchanger = DataExchangeCenter.access(new DataExchangeCenterFlags().Command()).getOrCreate("ACCOUNT_STATUS");

        Data data = new Data();
        // Any exception from put or set is printed and swallowed, so the command still reaches
        // FINISHED even when nothing was stored.
        try
        {
            // The values are constants: every run stores the standing GOOD with the description
            // Good Standing, whatever the account.
            data.put("ACCOUNT_STANDINGe", "GOOD");
            data.put("ACCOUNT_DESCRIPTIONs", "Good Standing");

            exchanger.set(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        setProcedureStatus(ProcedureStatus.FINISHED);
    }

    @Override
    public ThreadType getProcedureNeedsThread()
    {
        return ThreadType.NO;
    }

    @Override
    public String getErrorCode()
    {
        return "FAS";
    }

    @Override
    public QueueStyle RequestQueueStyle()
    {
        return QueueStyle.NO_QUEUE;
    }

    @Override
    public boolean isProcedure()
    {
        return false;
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public String getSysName()
    {
        return "fetch_account_status";
    }

    @Override
    public boolean needsNetwork()
    {
        return true;
    }

    @Override
    public boolean isManager()
    {
        return false;
    }
}
