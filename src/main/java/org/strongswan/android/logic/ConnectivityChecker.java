/*
 * Checks connectivity during a VPN or DNS session on its own handler thread. startChecking posts
 * checkRunnable every 5 s, and a poll only probes once a first-connect, screen-wake or DNS-mode
 * deadline has passed and a network is active. A probe runs CheckThread subclasses in parallel,
 * joined by a CountDownLatch: an HTTP 204 check, a confirm endpoint, a ping, and in DNS mode a UDP
 * send to the current DNS server. Any single success counts as connectivity. On total failure it
 * stops polling, may blacklist the current server, and asks CharonVpnService to restart. Call
 * start(), then prepareHandler(), then startChecking().
 */
package org.strongswan.android.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.ServerClusterStore;
import com.jalmelor.pwfvpnsdk.ProtectionMode;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ConnectivityChecker extends HandlerThread {

    private static final String TAG = ConnectivityChecker.class.getSimpleName();
    private static final boolean debug = true;
    /**
     * Measured from startChecking. Because polls run only every CONNECTIVITY_CHECK_DELAY_MILLIS,
     * with 9000 and 5000 the poll at 5 s skips and the poll at 10 s probes.
     */
    public static final int FIRST_CONNECTIVITY_CHECK_DELAY_MILLIS = 9000;
    /**
     * Interval between polls. A poll that finds no deadline passed does nothing except post itself
     * again.
     */
    public static final int CONNECTIVITY_CHECK_DELAY_MILLIS = 5000;
    public static final int LOST_CONNECTIVITY_DELAY_SECS = 30;
    /**
     * Two minutes. In DNS mode, each probe made while a network is active pushes the next DNS
     * probe this far ahead.
     */
    public static final int DNS_CONNECTIVITY_CHECK_DELAY_MILLIS = 1000 * 60 * 2;

    private static final String PWF_SERVER_NAME = "connectivity.vpnsdk.example";
    private static final String CAPTIVE_PORTAL_SERVER_NAME = "clients3.google.com";
    private static final int CAPTIVE_PORTAL_SOCKET_TIMEOUT_MS = 5000;
    /**
     * Limit for checkConnectivitySync only; the wait in checkRunnable has no limit.
     */
    private static final int CHECK_WAIT_TIMEOUT_MS = 50000;

    /**
     * Lets a repeated startChecking return without posting a second runnable.
     */
    private boolean isEnabled;
    private Handler checkHandler;
    private CharonVpnService charonVpnService;

    private static final int MIN_SCREEN_OFF_TIMEOUT_CHECK_MS = 10 * 60 * 1000;
    private static final int SCREEN_ON_OFF_ON_POSTPONE_DELAY_MS = 20000;
    /**
     * Set when checking starts and each time the screen turns off; updateScreenState measures the
     * time the screen was off from this value.
     */
    private long lastScreenOn;
    private boolean wasScreenOn;
    /**
     * Deadlines in epoch milliseconds. For the screen and first-connect deadlines, 0 means no
     * request is pending. A poll probes only when a deadline is non-zero and already in the past.
     */
    private long screenConnectivityCheckRequestTime;
    private long firstConnectivityCheckRequestTime;
    private long dnsConnectivityCheckRequestTime;


    private static final int PWF_SOCKET_TIMEOUT_MS = 5000;

    public ConnectivityChecker(CharonVpnService charonVpnService) {
        super(TAG);
        this.charonVpnService = charonVpnService;
    }

    /**
     * Resolves the host now and returns an address literal that fits into a URL, so the request
     * goes to that exact address. IPv6 addresses are bracketed (for example, ::1 becomes [::1])
     * and IPv4 addresses are returned as they are. A resolution failure throws
     * UnknownHostException, which callers catch as an IOException.
     */
    private static String getServerIPForURL(String server) throws UnknownHostException {
        InetAddress serverAddress = InetAddress.getByName(server);
        String serverIP;
        if (serverAddress instanceof Inet6Address) {
            serverIP = "[" + serverAddress.getHostAddress() + "]";
        } else {
            serverIP = serverAddress.getHostAddress();
        }
        return serverIP;
    }


    /**
     * Blocking one-off check that runs only the HTTP 204 check and the confirm check, waits at
     * most 50 s, and returns true if either one succeeded.
     */
    public static boolean checkConnectivitySync(Object obj) {
        if (debug) Log.d(TAG, "Check if data is available");
        CountDownLatch latch = new CountDownLatch(2);
        CaptivePortalCheckThread captivePortalCheckThread = new CaptivePortalCheckThread(latch);
        PwfConnectivityCheckThread pwfConnectivityCheckThread = new PwfConnectivityCheckThread(latch);

        captivePortalCheckThread.start();
        pwfConnectivityCheckThread.start();

        try {
            // await finished checks
            latch.await(CHECK_WAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.e(TAG, "Check interrupted", e);
        }

        // in case one test take too long to respect socket timeout
        captivePortalCheckThread.setRunning(false);
        pwfConnectivityCheckThread.setRunning(false);

        // Read right after the wait. A thread still inside performCheck leaves its result at the
        // initial false.
        boolean portalResult = captivePortalCheckThread.isResult();
        boolean pwfResult = pwfConnectivityCheckThread.isResult();


        if (!portalResult && !pwfResult) {
            if (debug) Log.d(TAG, "No connectivity.");
            return false;
        } else {
            if (debug) Log.d(TAG, "Connectivity is ok");
            return true;
        }
    }

    /**
     * Poll body that runs on this thread's looper. It holds the checker's monitor for the whole
     * pass, including the latch wait, so startChecking and stopChecking called from other threads
     * wait until the pass ends. It posts itself again only while checkResult stays true.
     */
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            boolean checkResult;
            synchronized (ConnectivityChecker.this) {
                if (debug) Log.d(TAG, "Connectivity check");
                checkResult = true;

                // Example: a screen wake at T requests T+20000, so the first poll after that time
                // probes.
                boolean isScreenCheck = screenConnectivityCheckRequestTime != 0 && System.currentTimeMillis() > screenConnectivityCheckRequestTime;
                if (isScreenCheck) {
                    if (debug)
                        Log.d(TAG, "Connectivity check after screen on/off/on.");
                }


                // Example: startChecking at T sets T+9000, so the poll at T+5000 is skipped and
                // the poll at T+10000 probes.
                boolean isFirstConnectCheck = firstConnectivityCheckRequestTime != 0 && System.currentTimeMillis() > firstConnectivityCheckRequestTime;
                if (isFirstConnectCheck) {
                    if (debug)
                        Log.d(TAG, "First connectivity check after " + FIRST_CONNECTIVITY_CHECK_DELAY_MILLIS + "ms");
                }

                // Can only be true in DNS mode. In VPN mode, once the first check has succeeded,
                // only a screen wake can trigger another probe.
                boolean isDnsCheck = (ProtectionMode.fromValue(ServerClusterStore.getModeValue())) == ProtectionMode.DNS && dnsConnectivityCheckRequestTime != 0 && System.currentTimeMillis() > dnsConnectivityCheckRequestTime;

                if (isFirstConnectCheck || isScreenCheck || isDnsCheck) {
                        // With no active network nothing is reset, so a due check is retried on
                        // every 5 s poll until a network appears.
                        if (hasPhysicalConnectivity()) {
                            // Clearing these makes the first-connect and screen checks one-shot,
                            // while the DNS check is rescheduled two minutes ahead.
                            screenConnectivityCheckRequestTime = 0L;
                            firstConnectivityCheckRequestTime = 0L;
                            dnsConnectivityCheckRequestTime = System.currentTimeMillis() + DNS_CONNECTIVITY_CHECK_DELAY_MILLIS;
                            // verify if connectivity is still working
                            if (debug) {
                                Log.d(TAG, "Check if data is available");
                            }

                            ProtectionMode protectionMode = ProtectionMode.fromValue(ServerClusterStore.getModeValue());

                            // The latch count must equal the number of threads started, or await
                            // never returns. The DNS thread starts only in DNS mode (4 vs 3); the
                            // count and the start both follow this one mode read.
                            CountDownLatch latch = new CountDownLatch(protectionMode == ProtectionMode.DNS ? 4 : 3);
                            CaptivePortalCheckThread captivePortalCheckThread = new CaptivePortalCheckThread(latch);
                            PingCheckThread pingCheckThread = new PingCheckThread(latch);
                            PwfConnectivityCheckThread pwfConnectivityCheckThread = new PwfConnectivityCheckThread(latch);
                            // Created even outside DNS mode so the calls below work unchanged; if
                            // it is never started, its result stays false.
                            DnsAvailabilityCheckThread dnsAvailabilityCheckThread = new DnsAvailabilityCheckThread(latch);


                            captivePortalCheckThread.start();
                            pingCheckThread.start();
                            pwfConnectivityCheckThread.start();
                            if (protectionMode == ProtectionMode.DNS) {
                                dnsAvailabilityCheckThread.start();
                            }

                            // The wait ends only when every started thread has counted down, which
                            // each does after performCheck returns while running is still true.
                            try {
                                // await finished checks
                                latch.await();
                            } catch (InterruptedException e) {
                                Log.e(TAG, "Check interrupted", e);
                            }

                            // in case one test take too long to respect socket timeout
                            captivePortalCheckThread.setRunning(false);
                            pingCheckThread.setRunning(false);
                            pwfConnectivityCheckThread.setRunning(false);
                            dnsAvailabilityCheckThread.setRunning(false);

                            boolean portalResult = captivePortalCheckThread.isResult();
                            boolean pingResult = pingCheckThread.isResult();
                            boolean pwfResult = pwfConnectivityCheckThread.isResult();
                            boolean dnsAvailabilityCheckResult = dnsAvailabilityCheckThread.isResult();
                            Log.d(TAG, "run: captivePortalCheckResult : " + portalResult + " pingCheckResult : " + pingResult + " pwfConnectivityCheckResult : " + pwfResult + " dnsAvailabilityCheckResult : " + dnsAvailabilityCheckResult);

                            // Mode is read again here. VPN mode accepts any of the portal, ping or
                            // confirm results and ignores the DNS result.
                            if (ProtectionMode.fromValue(ServerClusterStore.getModeValue()) == ProtectionMode.VPN) {
                                if (portalResult || pingResult || pwfResult) {
                                    Log.d(TAG, "Connectivity is ok");

                                    if (isFirstConnectCheck) {
                                        if (debug) Log.d(TAG, "Reset servers black list");
                                        // A success clears the blacklist only on the first check
                                        // after start.
                                        VpnConfiguration.getVpnReconnectStrategy().resetServersBlackList();
                                    }
                                } else {
                                    // Ends polling: checkResult false skips the repost below, and
                                    // stopChecking removes any pending post. The monitor is
                                    // reentrant, so this synchronized call does not block the pass
                                    // that already holds it.
                                    checkResult = false;
                                    stopChecking();
                                    if (isFirstConnectCheck) {
                                        Log.d(TAG, "No connectivity after first connectivity check. Request restart. Blacklist server.");
                                        // Only a failed first check also blacklists the current
                                        // server; later failures just request a restart.
                                        VpnConfiguration.getVpnReconnectStrategy().blackListCurrentServer();
                                        charonVpnService.requestRestart();
                                    } else {
                                        if (debug) Log.d(TAG, "No connectivity. Request reauth. Stop self");
                                        charonVpnService.requestRestart();
                                    }
                                }
                            } else {
                                // DNS mode also accepts a successful UDP send. When all four fail,
                                // the current DNS server is blacklisted on every failure, not only
                                // on the first check.
                                if (portalResult || pingResult || pwfResult || dnsAvailabilityCheckResult) {
                                    Log.d(TAG, "DNS Connectivity is ok");
                                    if (isFirstConnectCheck) {
                                        VpnConfiguration.getDnsReconnectStrategy().resetServersBlackList();
                                    }
                                } else {
                                    Log.e(TAG, "DNS no connectivity");
                                    checkResult = false;
                                    stopChecking();

                                    Log.e(TAG, " black list");
                                    VpnConfiguration.getDnsReconnectStrategy().blackListCurrentServer();
                                        charonVpnService.requestRestart();
                                }
                            }

                        } else {
                            if (debug) Log.d(TAG, "No physical connectivity, ignore check");
                        }
                }

                Log.d(TAG, "run: after check; isConnectivityOk : " + checkResult);
                // continue checks
                if (checkResult) {
                    // Because the pass holds the monitor, a concurrent stopChecking runs only
                    // after this post and then removes it.
                    checkHandler.postDelayed(checkRunnable, CONNECTIVITY_CHECK_DELAY_MILLIS);
                }

            }
        }
    };

    /**
     * Succeeds only on HTTP 204 from the generate_204 path, requested by resolved address.
     * Redirects are not followed, so a 3xx answer or a 200 page gives false. A status of 400 or
     * higher makes getInputStream throw, which also gives false.
     */
    private static class CaptivePortalCheckThread extends CheckThread {
        public CaptivePortalCheckThread(CountDownLatch latch) {
            super(latch);
        }

        @Override
        public boolean performCheck() {
            //****Captive portal special check****//
            HttpURLConnection urlConnection = null;
            boolean result = false;
            int responseCode = 0;
            try {
                String serverIP = getServerIPForURL(CAPTIVE_PORTAL_SERVER_NAME);
                URL url = new URL("http://" + serverIP + "/generate_204"); // Detect 204 response code

                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setConnectTimeout(CAPTIVE_PORTAL_SOCKET_TIMEOUT_MS);
                urlConnection.setReadTimeout(CAPTIVE_PORTAL_SOCKET_TIMEOUT_MS);
                urlConnection.setUseCaches(false);

                // Sends the request and waits for the response; the status is then read from the
                // same connection.
                urlConnection.getInputStream();

                responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                    result = true;
                }
            } catch (IOException e) {
                Log.e(TAG, "Connectivity check IOException.", e);
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }

            return result;
        }
    }

    /**
     * Succeeds only on HTTP 200 whose first body line contains "confirmed". An empty body makes
     * readLine return null, which gives false.
     */
    private static class PwfConnectivityCheckThread extends CheckThread {

        public PwfConnectivityCheckThread(CountDownLatch latch) {
            super(latch);
        }

        @Override
        public boolean performCheck() {
            HttpURLConnection urlConnection = null;
            boolean result = false;
            int responseCode = 0;
            try {
                String serverIP = getServerIPForURL(PWF_SERVER_NAME);
                URL url = new URL("http://" + serverIP + "/vpn/confirm");

                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setConnectTimeout(PWF_SOCKET_TIMEOUT_MS);
                urlConnection.setReadTimeout(PWF_SOCKET_TIMEOUT_MS);
                urlConnection.setUseCaches(false);

                InputStream inputStream = urlConnection.getInputStream();

                responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
                    String line = r.readLine();
                    if (line != null && line.contains("confirmed")) {
                        result = true;
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "Connectivity check IOException.", e);
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            return result;
        }
    }

    /**
     * Runs one echo request through the system ping binary; an exit status of 0 means a reply
     * arrived. waitFor blocks until ping exits, and a failed exec or an interruption gives false.
     */
    private static class PingCheckThread extends CheckThread {

        public PingCheckThread(CountDownLatch latch) {
            super(latch);
        }

        @Override
        public boolean performCheck() {
            Runtime runtime = Runtime.getRuntime();
            try {
                Process pingProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                return pingProcess.waitFor() == 0;
            } catch (Exception e) {
                Log.e(TAG, "Can't do ping to 8.8.8.8", e);
            }
            return false;
        }
    }

    private static class DnsAvailabilityCheckThread extends CheckThread {

        public DnsAvailabilityCheckThread(CountDownLatch latch) {
            super(latch);
        }

        @Override
        public boolean performCheck() {
            return isReachableUdp();
        }

        /**
         * Returns true when no current DNS server is set. Otherwise it resolves the server's
         * hostname and sends one 1500-byte datagram to port 53. True means only that resolving and
         * sending did not throw, because no reply is read.
         */
        private boolean isReachableUdp() {
            InetAddress address;
            DatagramPacket packet;
            DatagramSocket socket;
            InitResponse.Server currentServer = (InitResponse.Server) VpnConfiguration.getDnsReconnectStrategy().getCurrentServerObject();
            Log.d(TAG, "isReachableUdp: currentServer : " + currentServer);
            if (currentServer == null) {
                return true;
            }


            try {
                address = InetAddress.getByName(currentServer.getHostname());
                Log.d(TAG, "isReachableUdp: address : " + address.getHostAddress());
                byte[] sendData = new byte[1500];
                packet = new DatagramPacket(sendData, sendData.length, address, 53);
                socket = new DatagramSocket();
                socket.send(packet);
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "isReachableUdp: false, " + e.getMessage());
                return false;
            }
            Log.d(TAG, "isReachableUdp: true");
            return true;
        }
    }


    /**
     * Base for the parallel checks: run stores performCheck's result, then counts the shared latch
     * down once unless setRunning(false) came first. Both flags are volatile so the waiting thread
     * sees what this thread wrote.
     */
    private static abstract class CheckThread extends Thread {
        private final CountDownLatch latch;
        private volatile boolean running = true;
        private volatile boolean result = false;

        public CheckThread(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void run() {
            try {
                result = performCheck();
                if (debug) Log.d(TAG, getClass().getSimpleName() + " result is " + result);
                // The result is written before the countdown, so a waiter released by this
                // countdown reads the final value.
                if (running) {
                    latch.countDown();
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception occured", e);
            }
        }

        public abstract boolean performCheck();

        public boolean isResult() {
            return result;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }
    }

    /**
     * Must be called after start(): HandlerThread.getLooper waits for the looper to exist and
     * returns null if the thread is not alive. startChecking posts to this handler, so call this
     * method before it.
     */
    public void prepareHandler() {
        checkHandler = new Handler(getLooper());
    }

    /**
     * Sets the first-connect deadline 9 s ahead and the DNS deadline 2 min ahead, and schedules
     * the first poll for 5 s. Calling it again while enabled does nothing.
     */
    public synchronized void startChecking() {
        if (!isEnabled) {
            if (debug) Log.d(TAG, "Start connectivity checking");
            lastScreenOn = System.currentTimeMillis();
            firstConnectivityCheckRequestTime = System.currentTimeMillis() + FIRST_CONNECTIVITY_CHECK_DELAY_MILLIS;
            dnsConnectivityCheckRequestTime = System.currentTimeMillis() + DNS_CONNECTIVITY_CHECK_DELAY_MILLIS;

            checkHandler.postDelayed(checkRunnable, CONNECTIVITY_CHECK_DELAY_MILLIS);

            isEnabled = true;
        } else {
            if (debug)
                Log.d(TAG, "Can't startTracking. Connectivity checking has already enabled");
        }
    }

    /**
     * Removes the pending poll. A pass already running finishes first because it holds this
     * monitor. Deadlines are left as they are, and startChecking sets the first-connect and DNS
     * ones again.
     */
    public synchronized void stopChecking() {
        if (isEnabled) {
            if (debug) Log.d(TAG, "Stop connectivity checking");

            checkHandler.removeCallbacks(checkRunnable);

            isEnabled = false;
        } else {
            if (debug) {
                Log.d(TAG, "Ignore stopTracking attempt. Connectivity checking is not enabled");
            }
        }
    }

    /**
     * Example: the screen turns off at T, so lastScreenOn becomes T. It turns on at T+660000,
     * which is more than 600000 ms later, so a screen check is requested for T+680000. Changes are
     * ignored while checking is disabled. wasScreenOn starts false, so the first screen-on report
     * compares against the start time.
     */
    public void updateScreenState(boolean isScreenOn) {
        if (!isEnabled) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        // screen off & then on
        if (!wasScreenOn && isScreenOn) {
            // if screen off ts more than 10 min
            if ((currentTimeMillis - lastScreenOn) > MIN_SCREEN_OFF_TIMEOUT_CHECK_MS) {
                if (debug)
                    Log.d(TAG, "Request connectivity check. Screen on/off/on delay: " + (currentTimeMillis - lastScreenOn));
                screenConnectivityCheckRequestTime = currentTimeMillis + SCREEN_ON_OFF_ON_POSTPONE_DELAY_MS;
            }
        }
        // screen turned off
        if (wasScreenOn && !isScreenOn) {
            lastScreenOn = currentTimeMillis;
        }
        wasScreenOn = isScreenOn;
    }

    /**
     * True when the system reports an active network that is connected or connecting. It does not
     * test internet reachability; the check threads do that.
     */
    public boolean hasPhysicalConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) charonVpnService.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
