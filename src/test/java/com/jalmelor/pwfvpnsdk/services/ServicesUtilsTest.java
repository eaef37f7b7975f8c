/*
 * Checks the helpers that turn the service/get reply into SetService objects and filter services
 * by their active flag. The shared fixture has four services: 1000 with two list settings and
 * user_settings "1:2,3:1", 10 with one range setting and "2:70", 100000 with no settings, and
 * 1000000 inactive. GSON is package-visible and parses the reply with the setting deserializer and
 * the service adapter factory.
 */
package com.jalmelor.pwfvpnsdk.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServicesUtilsTest
{
    /** The reply of service/get as the SDK's Retrofit clients read it. */
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(GetServicesResponse.ServiceSetting.class, new ServiceSettingDeserializer())
            .registerTypeAdapterFactory(new ServiceTypeAdapterFactory())
            .create();

    private static final List<GetServicesResponse.Service> SERVICES = GSON.fromJson("{\"status\":\"success\",\"services\":["
            + "{\"id\":\"1000\",\"active\":1,\"settings\":[{\"id\":\"1\",\"type\":\"list\"},{\"id\":\"3\",\"type\":\"list\"}],\"user_settings\":\"1:2,3:1\"},"
            + "{\"id\":\"10\",\"active\":1,\"settings\":[{\"id\":\"2\",\"type\":\"range\"}],\"user_settings\":\"2:70\"},"
            + "{\"id\":\"100000\",\"active\":1,\"settings\":[]},"
            + "{\"id\":\"1000000\",\"active\":0,\"settings\":[{\"id\":\"4\",\"type\":\"list\"}]}]}",
            GetServicesResponse.class).getServices();

    @Test
    public void activeServicesBecomeSetServicesWithTheValueOfTheirFirstSetting()
    {
        List<SetService> set = ServicesUtils.convertFromServicesToSetServices(SERVICES);

        // Three of the four services are active; the inactive 1000000 is left out and the input
        // order is kept.
        assertEquals(3, set.size());
        assertEquals("1000", set.get(0).getId());
        // Service 1000 has settings 1 and 3, but only setting 1 is kept, with value 2 taken from
        // the pair 1:2.
        assertEquals(1, set.get(0).getSettings().size());
        assertEquals("1", set.get(0).getSettings().get(0).getId());
        assertEquals("2", set.get(0).getSettings().get(0).getValue());
        // Setting 2 of service 10 gets 70 from the pair 2:70.
        assertEquals("70", set.get(1).getSettings().get(0).getValue());
        // A service with an empty settings list is still converted, but its settings come out
        // null, not empty.
        assertNull(set.get(2).getSettings());
        assertTrue(ServicesUtils.containsSetService(set, "100000"));
        assertFalse(ServicesUtils.containsSetService(set, "1000000"));
    }

    @Test
    public void aServiceWithNullUserSettingsIsRead()
    {
        List<GetServicesResponse.Service> services = GSON.fromJson("{\"status\":\"success\",\"services\":["
                + "{\"id\":\"10\",\"active\":1,\"settings\":[{\"id\":\"2\",\"type\":\"range\"}],\"user_settings\":null}]}",
                GetServicesResponse.class).getServices();

        // With user_settings null the setting is still converted; only its id is checked here.
        assertEquals("2", ServicesUtils.convertFromServicesToSetServices(services).get(0).getSettings().get(0).getId());
    }

    @Test
    public void onlyActiveServicesAreActive()
    {
        List<GetServicesResponse.Service> active = ServicesUtils.getActiveServices(SERVICES);

        // getActiveServices keeps the same three, while containsService finds the inactive service
        // in the full list, so the lookup itself ignores the active flag.
        assertEquals(3, active.size());
        assertFalse(ServicesUtils.containsService(active, "1000000"));
        assertTrue(ServicesUtils.containsService(SERVICES, "1000000"));
        // The id is wrapped as services[...], so 10 gives services[10].
        assertEquals("services[10]", ServicesUtils.createServiceName("10"));
    }
}
