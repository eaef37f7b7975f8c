/*
 * Turns a Period value, or the name of one, into its localized label text. The String overload
 * parses the name and then hands off to the enum overload, which picks a string resource.
 */
package com.telvelix.acl2.common;

import android.content.Context;

import com.telvelix.acl2.R;
import com.telvelix.acl2.model.Period;

public class ResourceHelper {

    /**
     * Maps a Period to its localized label. A Period with no case keeps stringId 0, and getString then
     * throws Resources.NotFoundException.
     */
    public static String getHumanText(Context context, Period period) {
        int stringId = 0;

        // Switching on a null period throws NullPointerException before any resource lookup.
        switch (period) {

            case NONE:
                stringId = R.string.period_none;
                break;
            case MONTHLY:
                stringId = R.string.period_monthly;
                break;
            case QUARTERLY:
                stringId = R.string.period_quarterly;
                break;
            case SEMI_ANNUAL:
                stringId = R.string.period_semi_annual;
                break;
            case ANNUAL:
                stringId = R.string.period_annual;
                break;
            case BIENNIAL:
                stringId = R.string.period_biennial;
                break;
            case FREE_TRIAL:
                stringId = R.string.period_free_trial;
                break;
        }

        return context.getResources().getString(stringId);
    }

    /**
     * Period.valueOf needs the exact constant name. For example, "MONTHLY" returns the monthly
     * label, while "monthly" or "Monthly" throws IllegalArgumentException and a null type throws
     * NullPointerException.
     */
    public static String getHumanText(Context context, String type) throws IllegalArgumentException {
        return getHumanText(context, Period.valueOf(type));
    }
}
