/*
 * Gson factory that wraps the default adapter for GetServicesResponse.Service so that, after a
 * service and its settings are decoded, the compact user_settings string is applied to those
 * settings as their current values. Reading goes through a JsonElement tree so the same input can
 * be both handed to the delegate and inspected, while writing passes straight to the delegate.
 * Settings are decoded first because values are matched to the setting objects by ID.
 */
package com.jalmelor.pwfvpnsdk.services;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ServiceTypeAdapterFactory implements TypeAdapterFactory {
    private static final String TAG = ServiceTypeAdapterFactory.class.getSimpleName();

    @Override
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        // Returning null for any other type lets Gson ask the next factory.
        if (rawType != GetServicesResponse.Service.class) {
            return null;
        }

        // getDelegateAdapter skips this factory, so the wrapped adapter does not call back into
        // it.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement tree = elementAdapter.read(in);
                JsonElement userSettings = tree.getAsJsonObject().get("user_settings");
                T result = delegate.fromJsonTree(tree);

                GetServicesResponse.Service service = (GetServicesResponse.Service) result;

                if (userSettings == null || userSettings.isJsonNull()) {
                    return result;
                }

                String userSettingsString = userSettings.getAsString();

                Map<String, GetServicesResponse.ServiceSetting> idToObjectMapping = new HashMap<>();

                // If two settings share an ID, the later one in the list receives the value.
                for (GetServicesResponse.ServiceSetting setting : service.getSettings()) {
                    idToObjectMapping.put(setting.getId(), setting);
                }

                // The string holds comma-separated id:value pairs; for "0:2,5:40" the setting with
                // ID 0 gets 2 and the one with ID 5 gets 40, and any text after a second colon is
                // ignored.
                String[] settingsArray = userSettingsString.split(",");
                for (String setting : settingsArray) {
                    String[] idToValueString = setting.split(":");
                    // An entry without a colon stops the loop and returns the service with only
                    // the earlier entries applied.
                    if (idToValueString.length < 2) {
                        Log.w(TAG, "Incorrect user setting value: " + setting + ", ignore it.");
                        return result;
                    }

                    String id = idToValueString[0];
                    String userValue = idToValueString[1];
                    int value = Integer.parseInt(userValue);

                    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(userValue)) {
                        Log.w(TAG, "User setting id or value is null, ignore it.");
                        continue;
                    }

                    GetServicesResponse.ServiceSetting serviceSetting = idToObjectMapping.get(id);
                    if (serviceSetting == null) {
                        Log.w(TAG, "User setting object for value from user settings string doesn't exist, ignore it.");
                        continue;
                    }

                    // A list setting takes the number as its current value index, while a range
                    // setting takes it as the value itself.
                    if (serviceSetting instanceof GetServicesResponse.ListServiceSetting) {
                        ((GetServicesResponse.ListServiceSetting) serviceSetting).setCurrentValueIndex(value);
                    } else if (serviceSetting instanceof GetServicesResponse.RangeServiceSetting) {
                        ((GetServicesResponse.RangeServiceSetting) serviceSetting).setCurrentValue(value);
                    } else {
                        Log.w(TAG, "Unknown type of user settings object. Ignore setting.");
                    }

                }

                return result;
            }
        };
    }
}
