// Stand-in for Google Analytics (not served by any registry here): makes trackers from the app's tracker configuration.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics
{
    private static GoogleAnalytics instance;
    private final Context context;

    private GoogleAnalytics(Context context)
    {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context)
    {
        if (instance == null)
            instance = new GoogleAnalytics(context.getApplicationContext());
        return instance;
    }

    /** Reads ga_trackingId from the given xml resource. */
    public Tracker newTracker(int configResId)
    {
        String trackingId = null;
        try (XmlResourceParser parser = context.getResources().getXml(configResId))
        {
            // Only ga_trackingId is read; the real library also applies other tracker settings
            // from this resource, which are ignored here.
            for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next())
                if (e == XmlPullParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name")))
                    trackingId = parser.nextText();
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("bad tracker configuration", e);
        }
        return new Tracker(trackingId);
    }
}
