/*
 * Checks that the deserializer and serializer for service settings agree on the type field. The
 * deserializer turns "list" and "range" into the matching subclass with its own value field, and
 * the serializer writes that subclass back under the same type name. One Gson registers both
 * adapters for the setting type, so the reads and writes in the tests go through them.
 */
package com.jalmelor.pwfvpnsdk.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalmelor.pwfvpnsdk.PwfAPIService;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ServiceSettingSerializerTest
{
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(GetServicesResponse.ServiceSetting.class, new ServiceSettingDeserializer())
            .registerTypeAdapter(GetServicesResponse.ServiceSetting.class, new ServiceSettingSerializer())
            .create();

    /**
     * Reads through the declared base type so the registered deserializer picks the subclass.
     */
    private static GetServicesResponse.ServiceSetting read(String json)
    {
        return GSON.fromJson(json, GetServicesResponse.ServiceSetting.class);
    }

    @Test
    public void theTypeNamePicksTheSettingClassBothWays()
    {
        GetServicesResponse.ServiceSetting list = read("{\"id\":\"1\",\"type\":\"list\",\"current_value_index\":2}");
        GetServicesResponse.ServiceSetting range = read("{\"id\":\"2\",\"type\":\"range\",\"current_value\":70}");

        assertEquals(PwfAPIService.VpnServiceSettingType.VPN_SERVICE_SETTING_LIST, list.getType());
        assertEquals(2, ((GetServicesResponse.ListServiceSetting) list).getCurrentValueIndex());
        assertEquals(PwfAPIService.VpnServiceSettingType.VPN_SERVICE_SETTING_RANGE, range.getType());
        assertEquals(70, ((GetServicesResponse.RangeServiceSetting) range).getCurrentValue());
        // The expected text fixes the key order current_value_index, id, type, so the serializer's
        // field order is part of what is asserted.
        assertEquals("{\"current_value_index\":2,\"id\":\"1\",\"type\":\"list\"}", GSON.toJson(list, GetServicesResponse.ServiceSetting.class));
        assertEquals("{\"current_value\":70,\"id\":\"2\",\"type\":\"range\"}", GSON.toJson(range, GetServicesResponse.ServiceSetting.class));
    }

    @Test
    public void aSettingWithoutAKnownTypeIsDropped()
    {
        // An unknown type name and a missing type both give null instead of an exception.
        assertNull(read("{\"id\":\"1\",\"type\":\"toggle\"}"));
        assertNull(read("{\"id\":\"1\"}"));
    }
}
