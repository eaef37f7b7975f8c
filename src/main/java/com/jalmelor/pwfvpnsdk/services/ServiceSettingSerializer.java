/*
 * Gson serializer for service settings that encodes the concrete list or range fields and then
 * adds a "type" string. It is the inverse of ServiceSettingDeserializer's mapping, so serialized
 * settings can be read back into the right subclass.
 */
package com.jalmelor.pwfvpnsdk.services;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.jalmelor.pwfvpnsdk.PwfAPIService;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ServiceSettingSerializer implements JsonSerializer<GetServicesResponse.ServiceSetting> {
    private static Map<PwfAPIService.VpnServiceSettingType, String> typeMap = new HashMap<>();

    static {
        typeMap.put(PwfAPIService.VpnServiceSettingType.VPN_SERVICE_SETTING_LIST, "list");
        typeMap.put(PwfAPIService.VpnServiceSettingType.VPN_SERVICE_SETTING_RANGE, "range");
    }
    @Override
    public JsonElement serialize(GetServicesResponse.ServiceSetting src, Type typeOfSrc, JsonSerializationContext context) {
        // The branch is chosen by the enum type, not the runtime class, so a setting's type must
        // agree with its class or the cast throws ClassCastException.
        JsonElement result = new JsonObject();
        if (src.getType() == PwfAPIService.VpnServiceSettingType.VPN_SERVICE_SETTING_LIST) {
            result = context.serialize((GetServicesResponse.ListServiceSetting)src);
        } else if (src.getType() == PwfAPIService.VpnServiceSettingType.VPN_SERVICE_SETTING_RANGE) {
            result = context.serialize((GetServicesResponse.RangeServiceSetting)src);
        }

        ((JsonObject)result).add("type", new JsonPrimitive(typeMap.get(src.getType())));
        return result;
    }
}
