// Stand-in for Google Analytics' Tracker: keeps and logs each hit with the current screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker
{
    public final String trackingId;
    public final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker(String trackingId)
    {
        this.trackingId = trackingId;
    }

    public void setScreenName(String name)
    {
        screenName = name;
    }

    public void send(Map<String, String> hit)
    {
        Map<String, String> sent = new HashMap<>(hit);
        sent.put("screen", screenName);
        hits.add(sent);
        Log.i("GoogleAnalytics", trackingId + " " + sent);
    }
}
