package com.jalmelor.pwfvpnsdk;

import android.content.Intent;

import com.jalmelor.pwfvpnsdk.services.pojo.AutoActivationService;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;
import com.jalmelor.pwfvpnsdk.services.pojo.StopService;
import com.jalmelor.pwfvpnsdk.services.pojo.TrafficData;

import java.util.List;

/**
 * Main interface for PwfAPIService, used by all UI wrappers for interaction
 */
public interface IPwfAPIService {

	/**
	 * Returns list of permissions that are not granted. (needed for UI)
	 */
	public List<String> getNonGrantedPermissions();

	/**
	 * Asynchronous call to notify about permissions grant results.
	 *
	 * @param permissions
	 * @param grantResults
	 */
	public void notifyAboutPermissionsGrantResults(String[] permissions, int[] grantResults);

	/**
	 * Sets cluster id in preferences
	 * @param clusterId
	 * */
	public void setCurrentCluster(String clusterId);

	/**
	 * Returns selected cluster id from preferences
	 * */
	public String getCurrentCluster();

	/**
	 * Returns list of clusters (if list is already retrieved previously)
	 * */
	public List<InitResponse.Cluster> getClustersList();

	/**
	 * Asynchronous call to init service
	 * Init service request to obtain available services, tokens and creds
	 * */
	public void setupUserAccount(String email, String password);


	/**
	 * Asynchronous call to init service
	 * Init service request to obtain available services, tokens and creds
	 * */
	public void setupUserAccountWithEncryptedPassword(String email, String encryprtedPassword);

	/**
	 * Asynchronous call to get service list
	 * Gets list of available services and their traffic plans
	 */
	public void getServicesList();

	/**
	 * Asynchronous call to stop list of services
	 * Stops currently running service without intent of reverting them back running states (manual setting)
	 */
	public void temporaryStopServices(List<StopService> services);

	/**
	 * Asynchronous call to notify service that previously running manually stoped services can go back to running state
	 */
	public void resetStoppedServices();

	/**
	 * Asynchronous call to enable list of services and set their current traffic plans
	 * Requests to enable services, assigning given data plans
	 */
	public void enableServices(List<SetService> services);

	/**
	 * Async call to get list of stats entries about saved data
	 * @param from - From date
	 * @param to - To date
	 * @param type - type of traffic data we are interesting in
	 * 					- SAVED - for saved traffic stats
	 * 					- TOTAL - for total traffic stats
	 * */
	public void getSavingsStats(long from, long to, TrafficData.Type type);

	/**
	 * Async call to get list of all available usages for given number of days back
	 * @param howManyDaysBack - for how many days we want usage data
	 */
	public void getUsageSessionsForLastNDays(int howManyDaysBack);

	/**
	 * Sets automatic options that triggers action of services automatically
	 * @param services
	 */
	public void setAutoActivationOptions(List<AutoActivationService> services);

	/**
	 * Requests functionality to get automatic activation options
	 */
	public List<AutoActivationService> getAutoActivationOptions();

	/**
	 * Request to allow vpn service to be created (e.g. bind to) service
	 */
	public Intent prepareVPNService();

	/**
	 * Vpn service activator
	 */
	public void vpnActivate();

	/**
	 * Vpn service deactivator
	 */
	public void vpnDeactivate();

	/**
	 * Returns device id (returned by init service response)
	 */
	public String getDeviceId_2();

	/**
	 * Call for service to register status callback for listening service status changes
	 * @param callback - status callback to be register for this service
	 */
	public void registerStatusCallback(IPwfStatusCallback callback);

	/**
	 * Call for service to unregister status callback for listening status changes
	 * @param callback - status callback to be unregistered from service
	 */
	public void unregisterStatusCallback(IPwfStatusCallback callback);

}
