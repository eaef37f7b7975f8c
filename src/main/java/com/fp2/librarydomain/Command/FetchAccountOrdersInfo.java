/*
 * Fetches an account's orders through a Retrofit call and publishes them, with the latest product
 * name, to the ORDERS data exchanger. setup creates the command through a factory and stores the
 * account id, which sysInvokeRequested sends along with the stored access token. Status goes
 * PROGRESSING, then PENDING while the call is in flight, then PROGRESSING again while
 * processOrdersInfo handles the response. It ends FINISHED unless processing set ERROR; a
 * transport failure sets FAILED with code F01.
 */
package com.fp2.librarydomain.Command;

import com.fp2.librarydomain.Utilites.UrlCentral;
import com.fp2.librarydomain.Models.OrderInfo;
import com.fp2.librarydomain.System.Syms;
import com.fp2.librarydomain.aclApiFoundation.BaseRequestListener;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedCommandFactory;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.fp2.repositories.NgApiInterface;
import com.telvelix.acl2.common.SharedPreferencesAuthTokenStorage;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FetchAccountOrdersInfo extends TypedBaseCentralizedCommand<FetchAccountOrdersInfo> implements Syms.Orders
{
    public static final String PARAMS = "fetch_account_orders_info_params";
    public static final String M_DONT_UPDATE_FOCUSb             = "M_DONT_UPDATE_FOCUSb"                      ;

    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * The factory result is cast to this class, so the factory must return an instance of the
     * class it is given. The account id is used as is when the command is invoked.
     */
    public static FetchAccountOrdersInfo setup(TypedCommandFactory factory, String accountId)
    {
        FetchAccountOrdersInfo fetchAccount = (FetchAccountOrdersInfo) factory.create(FetchAccountOrdersInfo.class);
        fetchAccount.setAccountId(accountId);
        return fetchAccount;
    }

    @Override
    protected void sysInvokeRequested()
    {
        setProcedureStatus(ProcedureStatus.PROGRESSING);
        AndroidCentralizedCommandHelper helper = getTypedHelper();

        sendDataFetchStart("ACCOUNT_INFO");

        // The method returns right after enqueue, so PENDING covers the wait until a callback
        // fires.
        setProcedureStatus(ProcedureStatus.PENDING);

        SharedPreferencesAuthTokenStorage authTokenStorage = new SharedPreferencesAuthTokenStorage(helper.getContext());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlCentral.rewrite("https://api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        NgApiInterface apiService =
                retrofit.create(NgApiInterface.class);

        // The access token is read once, when the command is invoked, and sent with the account
        // id.
        Call<OrderInfo[]> callApi = apiService.getAccountOrdersInfo(accountId                               , authTokenStorage.getAccessToken());
        callApi.enqueue(new BaseRequestListener<OrderInfo[]>(helper.getContext()) {
            @Override
            protected void onSuccess(Call<OrderInfo[]> call,
                                     Response<OrderInfo[]> response) {
                // Back to PROGRESSING while the response is processed, then FINISHED unless
                // processing reported ERROR.
                setProcedureStatus(ProcedureStatus.PROGRESSING);

                processOrdersInfo(response.body());

                if (status() != ProcedureStatus.ERROR) setProcedureStatus(ProcedureStatus.FINISHED);
            }

            @Override
            public void onFailure(Call<OrderInfo[]> call, Throwable t)
            {
                // FAILED with F01 and the throwable's message is set before the base listener's
                // own failure handling runs.
                setProcedureStatus(ProcedureStatus.FAILED,"F01", t.getMessage());

                super.onFailure(call, t);
            }
        });

    }

    /**
     * Example: for two orders whose second has three items, M_LATEST_OFFER is the product name of
     * item index 2 of orders[1].
     */
    public void processOrdersInfo(OrderInfo[] orders)
    {
        Data data = new Data();
        DataExchanger exchanger = null;

        try
        {
            exchanger = getExchanger("ORDERS", true);
            // A null or empty array, or a last order with no items, throws here and is reported as
            // E01; the orders published before are kept.
            data.puts("ORDERS", orders,
                    "M_LATEST_OFFER", orders[orders.length - 1].getOrderItems()[orders[orders.length - 1].getOrderItems().length - 1].getProduct().getName());
        }
        catch (Exception e)
        {
            setProcedureStatus(ProcedureStatus.ERROR,"E01", e.getMessage());
            e.printStackTrace();
            return;
        }

        // The exchanger is null only if getExchanger returned null without throwing; the data is
        // then dropped and the status is left unchanged.
        if (exchanger != null)
        {
            try
            {
                exchanger.set(data);
            }
            catch (Exception e)
            {
                // E02 means the data was built but set threw. The status stays ERROR, so the
                // success callback skips FINISHED.
                setProcedureStatus(ProcedureStatus.ERROR,"E02", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public ThreadType getProcedureNeedsThread()
    {
        return ThreadType.NO;
    }

    @Override
    public String getErrorCode()
    {
        return "FAAI";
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
        return null;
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
