/*
 * Runs a repeating long poll for video IPs while the VPN is connected and video compression is
 * set, and meanwhile records traffic usage in ten-minute windows. startTracking sends a poll; each
 * reply saves the returned IPs, uploads tracked usage and polls again, and a failure with no
 * cancelled request still pending also polls again. The handler, bound to this thread's looper,
 * closes a usage window every ten minutes into a stored TrafficData record. prepareHandler must
 * run after start() and before startTracking or stopTracking, since those use the handler without
 * a null check.
 */
package com.jalmelor.pwfvpnsdk.services.longpolling;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.jalmelor.pwfvpnsdk.ContextRequestListener;
import com.jalmelor.pwfvpnsdk.app.VpnState;
import com.jalmelor.pwfvpnsdk.ServerClusterStore;
import com.jalmelor.pwfvpnsdk.services.ServicesUtils;
import com.jalmelor.pwfvpnsdk.services.VideoCompressionServiceConstants;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.PollingResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;
import com.jalmelor.pwfvpnsdk.services.pojo.TrafficData;
import com.jalmelor.pwfvpnsdk.services.request.SaveDataUsageRequest;
import com.jalmelor.pwfvpnsdk.utility.AccountUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoTrafficTracker extends HandlerThread{

    private static final String TAG = VideoTrafficTracker.class.getSimpleName();

    /**
     * Length of one usage window in milliseconds.
     */
    private static final int DELAY = 10 * 60 * 1000;  //10 min

    private final Context context;
    /**
     * Non-null while a poll is in flight; startTracking skips when it is set, and stopTracking
     * acts only when it is set.
     */
    private LongPollingRequest longPollingRequest;
    /**
     * Epoch millis when the current usage window began; it is set each time a new window timer is
     * posted and becomes the from time of the next saved record.
     */
    private long startTime;
    private Handler handler;

    public VideoTrafficTracker(Context context) {
        super(VideoTrafficTracker.class.getName());
        this.context = context;
    }

    /**
     * Creates the handler once on this thread's looper; call after start() so getLooper() has a
     * looper to return.
     */
    public void prepareHandler(){
        if(handler == null){
            handler = new TrackingHandler(this, getLooper());
        }
    }

    /**
     * Does nothing unless polling conditions hold and no poll is pending; otherwise it opens a
     * usage window if none is timed and sends a poll.
     */
    public void startTracking(){
        Log.i(TAG, "startTracking: ");
        if(needPolling() && longPollingRequest == null){
            Log.i(TAG, "startTracking: send request");
            startDataTracking();
            sendPollingRequest();
        }
    }

    /**
     * Acts only while a poll is pending: it uploads usage, drops the window timer, then cancels
     * and forgets the poll.
     */
    public void stopTracking(){
        Log.i(TAG, "stopTracking: ");
        if (longPollingRequest != null) {
            sendTrackedData();
            // Must follow sendTrackedData, which posts a fresh window timer that this call
            // removes.
            stopDataTracking();
            longPollingRequest.cancel(true);
            longPollingRequest = null;
        }
    }

    private void sendPollingRequest() {
        longPollingRequest = new LongPollingRequest(new ContextRequestListener<PollingResponse>(context) {

            @Override
            public void onSuccess(PollingResponse data) {
                Log.i(TAG, "Requester onRequestStatusSuccess: thread : " + Thread.currentThread().getName());
                // Each poll reply closes the current window and uploads stored usage before the
                // IPs are handled.
                sendTrackedData();
                // An empty reply body comes here as null data; the tracked IPs are then kept.
                if (data != null) {
                    List<String> ips = new ArrayList<>();
                    // A non-null reply must carry data with an ips list, or this loop throws.
                    for (String ip : data.getData().getIps()) {
                        Log.i(TAG, "onResponse: ip : " + ip);
                        ips.add(ip);
                    }
                    AccountUtils.saveTrackedIps(VideoTrafficTracker.this.context, ips);
                }
                // Cleared first because startTracking skips while a poll exists, so this lets it
                // send the next one.
                longPollingRequest = null;
                startTracking();
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e(TAG, "Requester onRequestFailure: ");
                // A cancelled poll that is still referenced is just forgotten; any other failure
                // polls again at once, with no delay, if the conditions still hold.
                if (longPollingRequest != null && longPollingRequest.isCancelled()) {
                    longPollingRequest = null;
                }else {
                    longPollingRequest = null;
                    startTracking();
                }
            }
        });

        longPollingRequest.execute();
    }

    private boolean needPolling() {
        // Polling runs only while the VPN is CONNECTED and the set services contain the video
        // compression service.
        return VpnState.getState() == VpnState.State.CONNECTED && ServicesUtils.containsSetService(ServerClusterStore.getSetServices(), VideoCompressionServiceConstants.VIDEO_COMPRESSION_SERVICE_ID);
    }

    /**
     * Posts a timer only when none is queued, so repeat calls keep the current window and its
     * startTime; for example, a call three minutes into a window changes nothing.
     */
    private void startDataTracking() {
        if(!handler.hasMessages(TrackingHandler.MESSAGE_TRACK)){
            Log.i(TAG, "send new message to tracking handler: ");
            startTime = new Date().getTime();
            handler.sendEmptyMessageDelayed(TrackingHandler.MESSAGE_TRACK, DELAY);
        }
    }

    private void stopDataTracking(){
        handler.removeMessages(TrackingHandler.MESSAGE_TRACK);
    }

    /**
     * Moves the accumulated usage counter into a stored TrafficData record spanning startTime to
     * now and resets the counter; usage of zero or less stores nothing.
     */
    private void saveTrackedData() {
        Log.i(TAG, "saveTrackedData: ");
        float usage = AccountUtils.getTrafficUsage(context);
        if(usage > 0){
            Log.i(TAG, "saveTrackedData: " + usage + "Mb ");
            long endTime = new Date().getTime();
            AccountUtils.resetTrafficUsage(context);
            TrafficData data = new TrafficData();
            data.setFrom(startTime);
            data.setTo(endTime);
            data.setData(usage);
            data.setType(TrafficData.Type.videos);
            data.setSettings(getSettings());

            AccountUtils.saveTrafficData(context, data);
        }
    }

    /**
     * Returns "id:value" of the first setting of the compression set service, or "" if that
     * service is absent. get(0) throws if the service has no settings.
     */
    private String getSettings() {
        for(SetService s : ServerClusterStore.getSetServices()){
            if(s.getId().equals(ServicesUtils.COMPRESSION_SERVICE_ID)){
                SetService.SetSetting settings = s.getSettings().get(0);
                return settings.getId() + ":" + settings.getValue();
            }
        }
        return "";
    }

    /**
     * Closes the current window, restarts the timer so a new window begins now, then uploads every
     * stored record. The list is cleared only on success, so records from a failed upload stay
     * stored for the next upload.
     */
    private void sendTrackedData() {
        saveTrackedData();
        // Removing the queued timer first makes startDataTracking post a new one and reset
        // startTime.
        handler.removeMessages(TrackingHandler.MESSAGE_TRACK);
        startDataTracking();

        List<TrafficData> traffic = AccountUtils.getTrafficList(context);
        Log.i(TAG, "sendTrackedData:");

        if (traffic.size() > 0) {
            Log.i(TAG, "sendTrackedData: traffic : " + traffic);

            new SaveDataUsageRequest(traffic, new ContextRequestListener<BaseResponse>(context) {
                @Override
                public void onSuccess(BaseResponse data) {
                    AccountUtils.clearTrafficList(VideoTrafficTracker.this.context);
                }
            }).execute();
        }
    }

    /**
     * Static, with a weak reference to the tracker, so queued messages do not keep the tracker
     * reachable.
     */
    private static class TrackingHandler extends Handler {

        private static final int MESSAGE_TRACK = 1;
        WeakReference<VideoTrafficTracker> trackerReference;

        public TrackingHandler(VideoTrafficTracker tracker, Looper looper) {
            super(looper);
            trackerReference = new WeakReference<>(tracker);
        }

        /**
         * Without a looper argument, this binds to the calling thread's looper.
         */
        public TrackingHandler(VideoTrafficTracker tracker) {
            trackerReference = new WeakReference<>(tracker);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage: thread : " + Thread.currentThread().getName());
            if(msg.what == MESSAGE_TRACK){
                VideoTrafficTracker tracker = trackerReference.get();
                // Each tick saves the finished window and posts the next one; once polling no
                // longer applies, the chain stops until startTracking posts again.
                if (tracker != null && tracker.needPolling()) {
                    tracker.saveTrackedData();
                    tracker.startDataTracking();
                }
            }

        }
    }
}
