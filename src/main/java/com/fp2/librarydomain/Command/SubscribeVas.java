/*
 * Sends an add-service request for a SKU as a background procedure. sysInvokeRequested only checks
 * that the SKU and the access token are present in the PARAMS data space, and beginProcedure
 * copies them into fields. tickProcedure then sends the request and keeps its response, and
 * finishProcedure turns that response into FINISHED or ERROR. These steps share the fields, so
 * they must run in that order.
 */
package com.fp2.librarydomain.Command;

import com.fp2.librarydomain.Utilites.NetworkUtils;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureRequestDelegate;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;

import org.json.JSONException;

public class SubscribeVas extends TypedBaseCentralizedCommand<SubscribeVas> {

    private String mySku;
    private String myAccessToken;

    public interface REQUIRED
    {
        // PARAMETER NAMES
        public static String SKUs = "SKUs";
        public static String ACCESS_TOKENs = "ACCESS_TOKENs";

        // DATA SPACE NAME
        public static String PARAMS = "SUBSCRIBED_VAS_PARAMS";
    }

    /**
     * Set by tickProcedure and read by finishProcedure; it stays null until tickProcedure has run.
     */
    private NetworkUtils.Response response = null;

    @Override
    protected void sysInvokeRequested() {
        Data paramsData = getData(REQUIRED.PARAMS);
        try {
            // Both values are read only to check that they exist; if either key is missing, the
            // command ends here with ERROR E01.
            String MEMORIZED_SKU = paramsData.getJson().getString(REQUIRED.SKUs);
            String MEMORIZED_TOKEN = paramsData.getJson().getString(REQUIRED.ACCESS_TOKENs);
        }
        catch (JSONException e)
        {
            setProcedureStatus(ProcedureStatus.ERROR,"E01","missing sku");
            e.printStackTrace();
            return;
        }

        setProcedureStatus(ProcedureStatus.PENDING);
    }

    @Override
    public Object beginProcedure(ProcedureRequestDelegate<?> delegate) {
        Data paramsData = getData(REQUIRED.PARAMS);
        try {
            // Copies the parameters into fields for tickProcedure; a missing key sets ERROR E02
            // with the parser's message and leaves the fields unset, and null is returned either
            // way.
            mySku = paramsData.getJson().getString(REQUIRED.SKUs);
            myAccessToken = paramsData.getJson().getString(REQUIRED.ACCESS_TOKENs);
        }
        catch (JSONException e)
        {
            setProcedureStatus(ProcedureStatus.ERROR,"E02",e.getMessage());
            e.printStackTrace();
            return null;
        }
        return null;
    }

    @Override
    public Object tickProcedure(ProcedureRequestDelegate<?> delegate) {
        setProcedureStatus(ProcedureStatus.PENDING);

        // The SKU replaces %s in the path, so SKU abc gives /service/add/abc after the host; the
        // access token is passed to textBody under the name accessToken.
        response = NetworkUtils.of().textBody("https://api.telvelix.com" + "/service/add/%s".replace("%s",mySku), "accessToken",myAccessToken);
        return null;
    }

    @Override
    public void finishProcedure(ProcedureRequestDelegate<?> delegate) {
        // Any non-OK response becomes ERROR, with the code returned by ResponseCodeStr when given
        // E03, and the fixed message failed.
        if(response.isOK())
        {
            setProcedureStatus(ProcedureStatus.FINISHED);
        }
        else
        {
            setProcedureStatus(ProcedureStatus.ERROR,response.ResponseCodeStr("E03"),"failed");
        }
    }

    /**
     * Requests a background thread, because tickProcedure waits for the network response as a
     * return value.
     */
    @Override
    public ThreadType getProcedureNeedsThread() {
        return ThreadType.BACKGROUND_THREAD;
    }

    @Override
    public QueueStyle RequestQueueStyle() {
        return QueueStyle.NO_QUEUE;
    }

    @Override
    public String getErrorCode() {
        return "SV";
    }

    @Override
    public String getSysName() {
        return "subscribe_vas";
    }

    @Override
    public boolean isManager() {
        return false;
    }

    @Override
    public boolean isProcedure() {
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean needsNetwork() {
        return true;
    }
}
