/*
 * Loads value-added services with two HTTP requests, one for the services on offer and one for the
 * user's subscriptions, and publishes them as one list on the "VAS_LIST" exchanger.
 * sysInvokeRequested checks that the input data holds an access token and cancels with E01 if not.
 * tickProcedure runs both requests on a background thread and stores the responses in myResponses.
 * finishProcedure parses them through BuildList into myVasLists, then flattens them into
 * string-keyed rows. Both arrays are indexed by AVAILABLE_SERVICE_INDEX and HAS_SERVICE_INDEX,
 * which must match the order of urls in tickProcedure.
 */
package com.fp2.librarydomain.Command;

import android.os.AsyncTask;
import android.util.Base64;

import com.fp2.librarydomain.System.Syms;
import com.fp2.librarydomain.Utilites.NetworkUtils;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureRequestDelegate;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchVas extends TypedBaseCentralizedCommand<FetchVas> implements Syms.Vas {
    /**
     * Slot 1 of myResponses and myVasLists holds the subscription response and the services
     * unwrapped from it.
     */
    private final int HAS_SERVICE_INDEX=1;
    /**
     * Slot 0 holds the response listing services on offer.
     */
    private final int AVAILABLE_SERVICE_INDEX=0;
    @Override
    public void sysInvokeRequested() {
        setProcedureStatus(ProcedureStatus.READY);
        // A missing access token key in this input throws JSONException below.
        Data input = getData(REQUIRED.PARAMS);
        try {
            myAccessToken = input.getJson().getString(REQUIRED.M_ACCESS_TOKEN);
        } catch (JSONException e) {
            // With no token the status becomes ERROR with E01, cancellation is requested, and the
            // method stops here.
            setProcedureStatus(ProcedureStatus.ERROR,Codes.E_NO_ACCESS,"No access token");
            e.printStackTrace();
            requestProcedureCancel();
            return;
        }
        for(JSONArray array:myVasLists)array = new JSONArray();

    }
    /**
     * Two parsed lists, one per slot; a slot stays null until BuildList fills it from an OK
     * response.
     */
    private JSONArray[] myVasLists=new JSONArray[2];
    private String myAccessToken;
    @Override
    public Object tickProcedure(ProcedureRequestDelegate<?> delegate) {
        setProcedureStatus(ProcedureStatus.PROGRESSING);

        DataExchangeCenter dataExchangeCenter = DataExchangeCenter.access(new DataExchangeCenterFlags().Command());
        // The token sent with both requests comes from the "ACCESS_DATA" exchanger; if it or its
        // key is absent, null is sent instead.
        DataExchanger dataExchanger = dataExchangeCenter.getOrCreate("ACCESS_DATA");
        String access;
        try {
            access = dataExchanger.get().getJson().getString(REQUIRED.M_ACCESS_TOKEN);
        } catch (Exception e) {
            e.printStackTrace();
            access = null;
        }
        // Order matters: index 0 fetches services on offer and index 1 subscriptions, matching
        // AVAILABLE_SERVICE_INDEX and HAS_SERVICE_INDEX.
        String[] urls = new String[]{VAS_URL, HAS_VAS_URL};
        int r =0;
        for (int i = 0; i< urls.length; i++) {
           String url =  urls[i];
            try {
                // Clearing the slot first means a request that throws leaves null, which makes
                // BuildList return false and finishProcedure publish nothing.
                myResponses[r] =null;
                myResponses[r]=NetworkUtils.of().textBody(url, "accessToken", access);
            } catch (Exception e) {
                // A failed request marks ERROR with E02 and the exception message; the loop still
                // tries the other URL.
                setProcedureStatus(ProcedureStatus.ERROR,Codes.E_LOADING_FAILURE, e.getMessage());
                e.printStackTrace();
            }
            r++;
        }

        return null;
    }
    /**
     * Raw responses, one per URL, written by tickProcedure and read by BuildList.
     */
    private NetworkUtils.Response[] myResponses = new NetworkUtils.Response[2];
    @Override
    public void finishProcedure(ProcedureRequestDelegate<?> delegate) {
        // Nothing is done once the command has been finalized.
        if (isFinalized()) return;
        boolean success = BuildList();
        // If either request threw, the method returns with nothing published and no FINISHED
        // status.
        if (!success) return;
        ArrayList<JSONObject> result = new ArrayList<>();
        for(int i = 0; i< myVasLists.length; i++){
            // Null slots, left by a non-OK response or a parse failure, contribute no rows.
            if(myVasLists[i]==null){}
            else {
                for(int r = 0; r< myVasLists[i].length(); r++){
                    try {
                        JSONObject service = myVasLists[i].getJSONObject(r);
                        // Key pairs map service fields to row keys as strings, e.g. id to
                        // M_EXTERNAL_IDs and features to FULL_HTML_DESCRIPTIONs.
                        JSONObject transfered = Data.transferAsStrings(service,
                                "M_EXTERNAL_IDs", "id",
                                "NAME_S", "name",
                                "DESCRIPTION_S", "shortDescription",
                                "PRICE_S", "price",
                                "PERIOD_S", "period",
                                "SKU_S", "sku",
                                "FULL_HTML_DESCRIPTIONs", "features");
                        // Rows from the subscription slot are flagged true, so a service both
                        // offered and subscribed appears twice, once with each flag.
                        transfered.put("SUBSCRIPTED_B", i==HAS_SERVICE_INDEX?true:false);
                        // Price is also stored as a number. A missing or non-numeric price throws,
                        // so that row is skipped with E02 while the remaining rows continue.
                        transfered.put("PRICEd", service.getDouble("price"));
                        result.add(transfered);
                    } catch (Exception e) {
                        setProcedureStatus(ProcedureStatus.ERROR,Codes.E_LOADING_FAILURE,e.getMessage());
                        e.printStackTrace();
                    }

                }
            }
        }

        // The list is published even when some rows failed, under SERVICES_JA, using the
        // command-flagged exchange center.
        DataExchangeCenter dataExchangeCenter = DataExchangeCenter.access(new DataExchangeCenterFlags().Command());
        Data data = new Data();
        data.putCollection("SERVICES_JA",result);
        try {
            DataExchanger vas_list = dataExchangeCenter.getOrCreate("VAS_LIST");
            vas_list.set(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for(JSONArray jsonArray: myVasLists) {
        }
        // FINISHED is set last, after any ERROR set by failed rows above.
        setProcedureStatus(ProcedureStatus.FINISHED);

    }

    /**
     * Path pieces joined below into the two request URLs, with LANG_EN appended as a suffix to
     * both.
     */
    private static class QUERY {
        static final String BASE =  "https://api.samplemobile.example";
        final static String LANG_EN = "";
        static final String VAS = "/api/services";
        public static final String HAS_VAS = "/api/service";
    }
    private static final String VAS_URL = QUERY.BASE + QUERY.VAS + QUERY.LANG_EN;
    private static final String HAS_VAS_URL =  QUERY.BASE + QUERY.HAS_VAS + QUERY.LANG_EN;

    /**
     * Returns false only when a response slot is null. Otherwise it returns true, even if a
     * response was not OK or failed to parse; in that case the matching list slot keeps its
     * previous value.
     */
    private boolean BuildList() {
        int i =0;
        for(NetworkUtils.Response nr:myResponses){
            if(nr==null)return false;
            try {

                if(nr.isOK()){
                    if(i==AVAILABLE_SERVICE_INDEX)myVasLists[i] = new JSONArray(nr.getResponseBody());
                    else if(i==HAS_SERVICE_INDEX){
                        myVasLists[i]=new JSONArray();
                        JSONArray subscriptions;
                        // Each subscription element must hold a "service" object; only those inner
                        // objects are kept, so subscription rows and offer rows share one shape.
                        subscriptions = new JSONArray(nr.getResponseBody());
                        for(int e=0;e<subscriptions.length();e++){
                            JSONObject subscription = subscriptions.getJSONObject(e);
                            JSONObject service = subscription.getJSONObject("service");
                            myVasLists[i].put(service);
                        }
                    }

                }else{
                    // A non-OK response marks ERROR with a code built by ResponseCodeStr from the
                    // "E03-" prefix.
                    setProcedureStatus(ProcedureStatus.ERROR,nr.ResponseCodeStr(Codes.E_NET_ERROR+"-"),"bad net code");
                }
            } catch (JSONException e) {
                // A parse error is only printed, and the loop moves on to the next slot.
                e.printStackTrace();
            }
            i++;
        }
        return true;
    }

    /**
     * Handles only the first entry of vasList, as the loop runs once, and builds a task that
     * downloads its imageUrl from the site host. The task Base64-encodes the image and publishes
     * it with the entry's sku on the "VAS_IMAGE" exchanger. An empty list throws at getJSONObject
     * and ends as ERROR.
     */
    private void processImages(JSONArray vasList){
        for (int i = 0; i < 1; i++) {
            try {
                JSONObject jsonObject = vasList.getJSONObject(i);
                new AsyncTask<Object, Object, Object>() {
                    public StringBuilder base64img = new StringBuilder();
                    public JSONObject myJsonObject;

                    {
                        // The instance initializer copies the entry into a field that both task
                        // methods read.
                        myJsonObject = jsonObject;
                    }

                    @Override
                    protected Object doInBackground(Object[] params) {
                        HttpURLConnection urlConnection = null;
                        try {
                            URL url = new URL("https://www.samplemobile.example" + myJsonObject.getString("imageUrl"));
                            urlConnection = (HttpURLConnection) url.openConnection();
                            int statusCode;
                            // Connect and read each time out after 5000 ms.
                            urlConnection.setConnectTimeout(5000);
                            urlConnection.setReadTimeout(5000);
                            urlConnection.setRequestMethod("GET");
                            urlConnection.connect();
                            statusCode = urlConnection.getResponseCode();
                            // Only a 200 response is read; any other status leaves base64img
                            // empty.
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                InputStream urlInputStream = urlConnection.getInputStream();
                                BufferedInputStream in = new BufferedInputStream(urlInputStream);
                                byte[] buffer = new byte[2048];
                                int count = -1;
                                while ((count = in.read(buffer)) != -1) {
                                    // Each chunk of up to 2048 bytes is encoded on its own with
                                    // padding and line wrapping off, and the pieces are appended
                                    // in order.
                                    String s = Base64.encodeToString(buffer, 0, count, Base64.NO_PADDING | Base64.NO_WRAP);
                                    base64img.append(s);
                                }
                                in.close();
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        // Publishes the sku together with whatever was encoded during the
                        // download.
                        DataExchangeCenter center = DataExchangeCenter.access(new DataExchangeCenterFlags().Command());
                        Data data = new Data();
                        try {
                            data.getJson().put("SKUs", myJsonObject.getString("sku"))
                                    .put("BASE64IMAGEb64img", base64img.toString());
                        DataExchanger vas_image = center.getOrCreate("VAS_IMAGE");
                            vas_image.set(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {e.printStackTrace();
                        }

                    }
                };
            } catch (Exception e) {
                setProcedureStatus(ProcedureStatus.ERROR);
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isProcedure() {
        return true;
    }

    @Override
    public ThreadType getProcedureNeedsThread() {
        // A background thread is requested because tickProcedure makes blocking HTTP calls.
        return ThreadType.BACKGROUND_THREAD;
    }

    @Override
    public QueueStyle RequestQueueStyle() {
        return QueueStyle.NO_QUEUE;
    }

    @Override
    public boolean isValid() {
        return true;
    }


    @Override
    public boolean needsNetwork() {
        return true;
    }

    @Override
    public boolean isManager() {
        return false;
    }

    public interface REQUIRED {
        /**
         * Key used to fetch the input data in sysInvokeRequested.
         */
        String PARAMS = "FETCH_VAS_PARAMS";
        String M_ACCESS_TOKEN = "M_ACCESS_TOKEN";
    }


    public interface Codes {
        /**
         * Codes sent with ERROR statuses: E01 for a missing token, E02 for a failed request or
         * row, E03 as the prefix for a bad HTTP status.
         */
        String E_NO_ACCESS = "E01";
        String E_LOADING_FAILURE = "E02";
        String E_NET_ERROR = "E03";
    }

    @Override
    public String getErrorCode() {
        return "FV";
    }

    @Override
    public String getSysName() {
        return "fetch_vas";
    }
}
