/*
 * Checks that ResourceHelper.getHumanText maps each Period name to its own text and rejects a name
 * that is not a Period with IllegalArgumentException.
 */
package com.telvelix.acl2.common;

import android.content.Context;

import com.telvelix.acl2.model.Period;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class ResourceHelperTest
{
    @Test
    public void eachPeriodNameFromTheServerGivesItsOwnText()
    {
        Context c = RuntimeEnvironment.getApplication();
        // The texts follow the order of Period.values(), so adding or reordering constants means
        // changing this array too.
        String[] expected = {"one time", "month", "3 months", "6 months", "year", "2 years", "free trial"};
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], ResourceHelper.getHumanText(c, Period.values()[i].name()));
        assertThrows(IllegalArgumentException.class, () -> ResourceHelper.getHumanText(c, "monthly"));
    }
}
