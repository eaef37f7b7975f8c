/*
 * Holds the background step shared by the requests that enable services. doInBackground first
 * builds the query through getQueryParams, which subclasses extend with credentials. It then
 * passes that query to the subclass's performApiRequest and wraps the reply as a SuccessResult or
 * a Failure. The service list must be non-null by the time the task runs.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public abstract class EnableServicesRequest extends AsyncRequest<BaseResponse> {

    private List<SetService> services;

    public EnableServicesRequest(List<SetService> services, RetrofitRequestListener<BaseResponse> requestListener) {
        super(requestListener);
        this.services = services;
    }

    @Override
    protected Result<?> doInBackground(Void... voids) {
        try {
            Response<BaseResponse> response = performApiRequest(getQueryParams());
            // A null body or a non-2xx status becomes a Failure that carries the HTTP status
            // message.
            if (response.body() == null || !response.isSuccessful()) {
                return new Failure(new Exception(response.message()));
            }
            return new SuccessResult<>(response.body());
        } catch (IOException e) {
            return new Failure(e);
        }
    }

    protected abstract Response<BaseResponse> performApiRequest(Map<String, String> query) throws IOException;

    protected Map<String, String> getQueryParams() {
        return convertServicesToParams();
    }

    /**
     * Each service id becomes a key of the form "services[id]". Its settings are joined as
     * "id:value" pairs separated by commas; for example, service "a" with settings (x,1) and (y,2)
     * gives "services[a]" = "x:1,y:2". Null settings and an empty list both give an empty string,
     * and a repeated service id overwrites the earlier entry.
     */
    private Map<String, String> convertServicesToParams() {
        final Map<String, String> result = new HashMap<>();
        for (int i = 0; i < services.size(); i++) {
            final String id = services.get(i).getId();
            List<SetService.SetSetting> settings = services.get(i).getSettings();
            StringBuilder settingsStringBuilder = null;
            if (settings != null) {
                settingsStringBuilder = new StringBuilder();
                for (int j = 0; j < settings.size(); j++) {
                    SetService.SetSetting setting = settings.get(j);
                    settingsStringBuilder.append(setting.getId())
                            .append(':')
                            .append(setting.getValue());
                    // A comma goes only between pairs, so the string never ends in a comma.
                    if (j != settings.size() - 1) settingsStringBuilder.append(',');
                }
            }
            String settingsString = settingsStringBuilder == null ? "" : settingsStringBuilder.toString();
            result.put(String.format("services[%s]", id), settingsString);
        }
        return result;
    }
}
