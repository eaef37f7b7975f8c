/*
 * Writes UI values into the JSON of the exchanger's current Data and then signals the exchanger.
 * Label stores text under MAIN, and Checkbox stores the flag as the string "true" or "false" under
 * CHECKED. Neither calls changed, so a batch of writes ends with Finished.
 */
package com.fp2.librarydomain.scs.UiInteractor;

import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;

import org.json.JSONObject;

public class UiInteractorHelper {
    DataExchanger myExchanger;

    public UiInteractorHelper(DataExchanger exchanger) {
        myExchanger = exchanger;
    }

    public void Label(String main) {
        JSONObject json = myExchanger.get().getJson();
        try {
            json.put(UiInteractor.MAIN, main);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Checkbox(boolean checked) {
        JSONObject json = myExchanger.get().getJson();
        try {
            json.put(UiInteractor.CHECKED, String.valueOf(checked));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Finished() {
        myExchanger.changed();
    }
}
