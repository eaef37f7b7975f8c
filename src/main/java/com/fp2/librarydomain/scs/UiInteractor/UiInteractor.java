/*
 * Contract for UI adapters fed by the data-exchange system. The constants name keys inside a
 * Data's JSON, for example MAIN for a label's text and CHECKED for a checkbox state.
 * Implementations receive updated Data through update and a command to bind through bindInvoke.
 */
package com.fp2.librarydomain.scs.UiInteractor;

import com.fp2.librarydomain.scs.CentralizedCommandSystem.CentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterKey;

public interface UiInteractor {
    String TOOL_TIP = "toolTip";
    String VALUES = "values";
    String MAX = "max";
    String MIN = "min";
    String POS_X = "posX";
    String POS_Y = "posY";
    String TITLES = "titles";

    String MAIN = "main";
    String SECONDARY = "secondary";
    String SECONDARIES = "secondaries";
    String INVALID = "invalid";
    String ERROR = "error";

    String CHECKED = "checked";

    String RATING = "rating";
    String INTERVAL="interval";
    void setDataKey(DataExchangeCenterKey key);

    void bindInvoke(CentralizedCommand invoke);

    void update(Data d);


}
