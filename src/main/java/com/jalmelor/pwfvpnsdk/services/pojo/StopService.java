/*
 * Holds a service id and a pause period in seconds; the int period is 0 unless set.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

public class StopService {

    private String id;

    /**
     * Pause length in seconds, not milliseconds.
     */
    private int pausePeriodSeconds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPausePeriodSeconds() {
        return pausePeriodSeconds;
    }

    public void setPausePeriodSeconds(int pausePeriodSeconds) {
        this.pausePeriodSeconds = pausePeriodSeconds;
    }
}
