/*
 * Fetches the user's plans through an asynchronous Retrofit call and republishes them as display
 * rows on the "PLANS" exchanger. sysInvokeRequested reads the stored access token and queues the
 * request. It then moves the status from PENDING to PROGRESSING, and finally to FINISHED, FAILED
 * or ERROR. processPlans turns each data plan into one row, and each voice plan into a voice row
 * plus, when texts apply, a messages row, while building a combined price and name. All byte
 * amounts are converted to megabytes with the 2^20 divisor held in bytesToMBf.
 */
package com.fp2.librarydomain.Command;

import com.fp2.AppDomain.FpApplication;
import com.fp2.librarydomain.System.Syms;
import com.fp2.librarydomain.aclApiFoundation.AclApiService;
import com.fp2.librarydomain.aclApiFoundation.BaseRequestListener;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.telvelix.acl2.common.SharedPreferencesAuthTokenStorage;
import com.telvelix.acl2.model.DataPlan;
import com.telvelix.acl2.model.Plan;
import com.telvelix.acl2.model.RemainingBalance;
import com.telvelix.acl2.model.VoicePlan;
import com.telvelix.acl2.model.VoicePlanType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FetchPlans extends TypedBaseCentralizedCommand<FetchPlans> implements Syms.Plans {
    // bytes per megabyte
    private final float bytesToMBf = 1.048576E06F;
    @Override
    protected void sysInvokeRequested() {
        final AndroidCentralizedCommandHelper cmdHelper = getTypedHelper();
        // Status is PENDING before the request is queued; the callbacks below set every later
        // status.
        setProcedureStatus(ProcedureStatus.PENDING);
        // The request passes false and 0 as its first two arguments, plus the access token read
        // from shared preferences through the command helper's context.
        final Call<List<Plan>> balance = AclApiService.instance.getService().balance(false, 0, new SharedPreferencesAuthTokenStorage(cmdHelper.getContext()).getAccessToken());
        // enqueue returns at once; onSuccess or onFailure runs later, after this method has
        // returned.
        balance.enqueue(new BaseRequestListener<List<Plan>>(cmdHelper.getContext()) {
            @Override
            protected void onSuccess(Call<List<Plan>> call, Response<List<Plan>> response) {
                setProcedureStatus(ProcedureStatus.PROGRESSING);

                try {
                    // Any exception while converting, including a null body making the plan loop
                    // throw, lands here as FAILED. Nothing is published, and the return skips
                    // FINISHED.
                    processPlans(response.body());
                } catch (Exception e) {
                    setProcedureStatus(ProcedureStatus.FAILED);
                    e.printStackTrace();
                    return;
                }

                setProcedureStatus(ProcedureStatus.FINISHED);

            }

            @Override
            public void onFailure(Call<List<Plan>> call, Throwable t) {
                // The listener's shared failure handling runs first; the command is then marked
                // ERROR, which is kept apart from the FAILED used for conversion errors.
                super.onFailure(call, t);
                setProcedureStatus(ProcedureStatus.ERROR);
            }
        });

    }
    /**
     * Values written to M_PLAN_LABEL; MESSAGES rows are built from voice plans, not from a plan
     * type of their own.
     */
    public enum PlanType{DATA,VOICE,MESSAGES}
    /**
     * Plans that are neither data nor voice add no row. The first exception stops the method
     * before the exchanger is set, so a partial list is never published.
     */
    public void processPlans(List<Plan> plans) throws Exception {
        Data mResultData = new Data();
        ArrayList<JSONObject> plansList = new ArrayList<>();
        // voiceName, dataName and price accumulate across the loop; a later plan of the same kind
        // overwrites the earlier name.
        String voiceName = "";
        String dataName = "";
        double price = 0;
        for(Plan plan: plans){
            if(plan.getType()== Plan.PlanType.DATA_PLAN){
                JSONObject json = new JSONObject();
                DataPlan dataPlan = (DataPlan)plan;
                // The name and price are taken before the size check below, so a data plan whose
                // row is dropped still counts toward the combined name and price.
                dataName = plan.getName();
                boolean isUnlimitedData = dataPlan.isUnlimitedData();
                price += dataPlan.getPrice().doubleValue();
                RemainingBalance balance = dataPlan.getBalance();
                float remaining = balance.getRemainingData() / bytesToMBf;
                float base = dataPlan.getBaseData() / bytesToMBf;
                // Total is base data plus friend, offer and rollover bonuses. For example, a
                // 1073741824-byte base with 104857600 rollover bytes gives 1024 + 100 = 1124 MB;
                // with 500 MB remaining, used is 624 MB.
                float FullTotal = (dataPlan.getBaseData() + balance.getDataFriendBonusEarned() + balance.getDataOfferBonusEarned() + balance.getDataRollOverEarned()) / bytesToMBf;
                float used = FullTotal - remaining;
                double total = FullTotal;
                // Rows are only added when the total exceeds 0.1 MB (about 104858 bytes); smaller
                // or zero totals are left out, which also keeps the M_PERCENTAGE division away
                // from zero.
                if (total > 0.1) {
                    // Sizes are stored both as strings (M_TOTAL, M_USED, M_REMAININGs) and as
                    // numbers under the mbf-suffixed keys.
                    json.put("M_PLAN_LABEL", PlanType.DATA.name()).put("M_PHONE_PLANe", "MAIN").put("M_TYPEe", "DATA").put("M_TOTAL", String.valueOf(FullTotal)).put("M_REMAININGmbf", remaining
                    ).put("M_USED", String.valueOf(used)).put("M_PLAN_NAME",
                            plan.getName()).put("M_PRICE", plan.getPrice()
                            .toString())
                            .put("MB_UNLIMITEDmb", isUnlimitedData).put("M_REMAININGs", String.valueOf(remaining)
                            ).put("M_TOTALmbf", total).put("M_USEDmbf", used).put("M_DATA_BASEmbf", base)
                            .put("M_DATA_ROLLOVERmbf", balance.getDataRollOverEarned() / bytesToMBf)
                            .put("M_DATA_FRIENDmbf", balance.getDataFriendBonusEarned() / bytesToMBf)
                            .put("M_DATA_OFFEREDmbf", balance.getDataOfferBonusEarned() / bytesToMBf);
                    // The ratio is clamped to 0..1: 624/1124 gives about 0.555, while a remaining
                    // value above the total makes used negative, which clamps to 0.
                    json.put("M_PERCENTAGE",Math.max(Math.min(used/FullTotal, 1.0), 0.0)).put("M_PRICE", plan.getPrice()
                            .toString());
                    plansList.add(json);
                }
            }else if(plan.getType()==Plan.PlanType.VOICE_PLAN){
                JSONObject json = new JSONObject();
                RemainingBalance balance = plan.getBalance();
                VoicePlan voicePlan = (VoicePlan) plan;
                json.put("M_PLAN_LABEL",PlanType.VOICE.name());
                json.put("M_TYPEe","VOICE");
                json.put("M_PLAN_NAME",plan.getName());
                json.put("M_REMAININGs",voicePlan.getBalance().getRemainingMinutes());
                String phonePlan;
                // Only MAIN voice plans set the combined name and add to the combined price; every
                // other voice type is labelled GLOBAL and contributes neither.
                if(voicePlan.getVoicePlanType()==VoicePlanType.MAIN){
                    phonePlan = "MAIN";
                    voiceName = plan.getName();
                    price+=voicePlan.getPrice().doubleValue();
                }else phonePlan = "GLOBAL";
                json.put("MB_UNLIMITEDmb",voicePlan.isUnlimitedVoice());
                json.put("M_PHONE_PLANe",phonePlan);

                long remainingMinutes = voicePlan.getBalance().getRemainingMinutes();
                // Base seconds use integer division, so 125 seconds counts as 2 minutes; adding 30
                // bonus minutes then gives 32.
                long totalMinutes = voicePlan.getBaseSeconds() / 60L + balance.getBonusMinutes()
                         ;
                long used = totalMinutes - remainingMinutes;
                json.put("M_USED",String.valueOf(used));
                double percentage = 0.0f;
                // Percentage stays 0 when the total is 0 or less, avoiding division by zero, and
                // is then clamped to 0..1.
                if(totalMinutes>0) {
                    percentage = (double)used / totalMinutes;
                }
                json.put("M_TOTAL",String.valueOf(totalMinutes));
                json.put("M_PERCENTAGE", Math.max(Math.min(percentage, 1), 0)).put("M_PRICE", plan.getPrice()
                        .toString());
                plansList.add(json);
                long baseSMS = voicePlan.getBaseSMS();
                // A messages row is added when the plan includes base texts, or when the
                // application's app type is the one checked here, even with zero texts.
                if (baseSMS > 0 || FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
                    JSONObject messages = new JSONObject();
                    messages.put("M_PLAN_LABEL", PlanType.MESSAGES.name());
                    messages.put("M_PHONE_PLANe",phonePlan);
                    messages.put("M_TYPEe","MESSAGE");
                    messages.put("MB_UNLIMITEDmb",voicePlan.isUnlimitedText());
                    messages.put("M_PLAN_NAME",plan.getName());
                    // Total texts are base plus bonus, and used is total minus remaining. Used is
                    // stored as a number here, unlike the string M_USED of the voice row.
                    long totalSMS = (voicePlan.getBaseSMS() + (voicePlan.getBalance().getBonusSMS()));
                    long usedSMS = totalSMS - voicePlan.getBalance().getRemainingSMS();
                    messages.put("M_USED",usedSMS);
                    messages.put("M_REMAININGs",String.valueOf(voicePlan.getBalance().getRemainingSMS()));
                    messages.put("M_TOTAL",String.valueOf(totalSMS));
                    // With zero total texts the ratio is 0 rather than a division by zero.
                    double percentageSms= totalSMS > 0 ? ((double)usedSMS)/totalSMS : 0;
                    messages.put("M_PERCENTAGE",percentageSms);
                    // The price is stored as a number here, and only when it is not NaN.
                    Double smsPrice = plan.getPrice().doubleValue();
                    if(!Double.isNaN(smsPrice))messages.put("M_PRICE",smsPrice);
                    plansList.add(messages);
                }
            }
        }
        // The combined name is the MAIN voice plan name, a line break, then the data plan name.
        mResultData.put("UNIFYING_PLAN_NAMEs",voiceName+"\n"+dataName);
        mResultData.put("UNIFYING_PRICEd",price);

        mResultData.putCollection("M_PLANS",plansList);
        // Publishing happens once, after every row is built, so readers of "PLANS" get the whole
        // list at once.
        getExchanger("PLANS").set(mResultData);
    }

    @Override
    public boolean isProcedure() {
        return true;
    }

    @Override
    public ThreadType getProcedureNeedsThread() {
        return ThreadType.NO;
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

    @Override
    public String getErrorCode() {
        return "FP";
    }

    @Override
    public String getSysName() {
        return "fetch_plans";
    }
}
