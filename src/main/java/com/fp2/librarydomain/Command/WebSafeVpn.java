/*
 * Runs a VPN activation and deactivation command inside the centralized command system, backed by
 * a bound VPN SDK service and a partner web API. Factory methods pack a request into
 * REQUIRED_PARAMS, prepareInvoke unpacks it, and the work splits by request: sysInvokeRequested
 * handles deactivation, while tickProcedure handles activation on a background thread. Activation
 * first retrieves, creates or re-types the partner order, then doActivate binds the SDK service if
 * needed and drives login, service listing, service enabling and VPN activation through SDK status
 * callbacks. Progress is posted to the main looper as procedure statuses and as Data written to
 * DataExchanger keys from RESPONSES, which other code can observe. The SDK service reference, the
 * service connection and the active status callback are static, so they are shared by every
 * instance of this command.
 */
package com.fp2.librarydomain.Command;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.fp2.librarydomain.Utilites.NetworkUtils;
import com.fp2.librarydomain.Utilites.PreferencesAdapter;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.Callbacker;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureRequestDelegate;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.fp2.librarydomain.scs.DataExchangeSystem.InOut;
import com.jalmelor.pwfvpnsdk.IPwfAPIService;
import com.jalmelor.pwfvpnsdk.IPwfStatusCallback;
import com.jalmelor.pwfvpnsdk.PwfAPIService;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SavingStatsResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSafeVpn extends TypedBaseCentralizedCommand<WebSafeVpn>
{
	// region TypeKeys
	interface UrlBase
	{
		/**
		 * Every partner call builds its URL as base, then an act= parameter, then creds; base ends
		 * the path with the query marker and creds begins with an ampersand, so the three join
		 * into one query string.
		 */
		String base = "https://whitelabelapi.jalmelor.com/partner?";
		String creds = "&distributor_id=YOUR_DISTRIBUTOR_ID&distributor_password=YOUR_DISTRIBUTOR_PASSWORD";
	}
	
	/**
	 * Keys of the DataExchangers this command writes; the enabled and available services keys also
	 * name the preference files ServiceBroadcaster saves to.
	 */
	public interface RESPONSES
	{
		String ENABLED_SERVICESae = "ENABLED_SERVICESae";
		String AVAILABLE_SERVICESae = "AVAILABLE_SERVICESae";
		String PERMISSIONSas = "VPN_PERMISSIONSas";
		String STATEie = "VPN_STATEie";
	}
	
	/**
	 * Values published under RESPONSES.STATEie by broadcastState.
	 */
	public interface STATEie
	{
		int NEEDS_PERMISSION = 0;
		int ACTIVATING = 1;
		int ACTIVATED = 2;
		int DEACTIVATED = 3;
		int VPN_SERVICE_INTENT = 4;
		int DISCONNECTED = 5;
		int TERMINATED = 6;
	}
	
	public interface REQUIRED
	{
		String REQUIRED_PARAMS = "REQUIRED_PARAMS";
		String REQUESTie = "REQUESTie";
		String EMAILs = "EMAILs";
		String PASSWORDs = "PASSWORDs";
		String ACCOUNT_TYPEe = "ACCOUNT_TYPEe";
		String REQ_SERVICESe = "REQ_SERVICESe";
	}
	
	/**
	 * Values stored under REQUIRED.REQUESTie; prepareInvoke reads them and the switches in
	 * sysInvokeRequested and tickProcedure branch on them.
	 */
	public interface REQUESTie
	{
		int ACTIVATE = 4;
		int DEACTIVATE = 5;
		int CHECK = 6;
	}
	
	public interface ACCOUNT_TYPEie
	{
		String TRIAL = "TRIAL";
		String PAID = "PAID";
		String Default = "DEFAULT";
	}
	
	public interface ServiceEnum
	{
		String AD_BLOCKING = "AD_BLOCKINGe";
		String PARENTAL_CONTROL = "PARENTAL_CONTROLe";
		String DATA_COMPRESSION = "DATA_COMPRESSIONe";
		String VPN = "VPNe";
	}
	
	public interface ServiceEnumId
	{
		String AD_BLOCKING = "100000";
		String PARENTAL_CONTROLS = "1000";
		String DATA_COMPRESSION = "10";
		String VPN = "0";
	}
	
	public interface ProcessCodes
	{
		String E_MISSING_TOKEN = "E06";
		String E_MISSING_SKU = "E09";
		String E_CANNOT_MODIFY_SKU = "E04";
		String E_MISSING_REQUIRED = "E05";
		String E_NO_MORE_DEVICES = "E10";
		String E_ALREADY_IN_USE = "E11";
		String E_VPN_PERMISSION_INTENT = "E02";
		String E_NEVER_ACTIVATED = "E03";
		String E_SERVICES_NOT_SUCCESSFUL = "E08";
		String E_NEEDS_PERMISSIONS = "E01";
		String C_NEEDS_VPN_PERMISSION_PROMPT = "C01";
		String C_DEACTIVATED = "C02";
		String I_USER_CREATION = "I01";
		String E_CANNOT_CREATE = "E07";
		String F_CANNOT_LOGIN = "F01";
		String F_DISCONNECTED = "F02";
		String E_CANNOT_REACH_SERVER = "E12";
		String P_ACTIVATING = "P03";
		String P_LOGIN = "P01";
		String P_PREPARING_SYSTEM = "P04";
		String P_ENABLING_SERVICES = "P07";
		String P_GATHERING_INFO = "P02";
		String P_CREATING_ACCOUNT = "P05";
		String P_RETRIEVING_ACCOUNT = "P06";
	}

	/**
	 * Each constant carries the name used in exchanged data and request lists, a second display
	 * name, the id matched against ids in the SDK's service list, and a bit flag.
	 */
	public enum Services
	{
		VPN(ServiceEnum.VPN, "VPN", ServiceEnumId.VPN, 2),
		PARENTAL_CONTROL(ServiceEnum.PARENTAL_CONTROL, "CHILD_SERVICES", ServiceEnumId.PARENTAL_CONTROLS, 4),
		AD_BLOCKING(ServiceEnum.AD_BLOCKING, "ADBLOCK", ServiceEnumId.AD_BLOCKING, 8),
		DATA_COMPRESSION(ServiceEnum.DATA_COMPRESSION, "PRIVATE_WIFI", ServiceEnumId.DATA_COMPRESSION, 16);
		
		private final String myServiceName;
		private final String myServiceNameId;
		private final int myFlag;
		private final String myTelveLixName;
		
		Services(String serviceName, String webSafeName, String serviceId, int flag)
		{
			myServiceName = serviceName;
			myTelveLixName = webSafeName;
			myServiceNameId = serviceId;
			myFlag = flag;
		}
		
		/**
		 * Linear search by getHash; returns the first constant whose name hash matches, or null
		 * when none does.
		 */
		public static Services fromHash(int hash)
		{
			for (Services service : values())
			{
				if (service.getHash() == hash)
				{
					return service;
				}
			}
			return null;
		}
		
		public String getServiceName()
		{ return myServiceName; }
		
		public String getServiceId()
		{ return myServiceNameId; }
		
		/**
		 * Always ORs in the VPN bit, since every other service rides on the VPN; for example
		 * AD_BLOCKING gives 8 | 2 = 10, while VPN itself stays 2.
		 */
		public int getFlag()
		{ return myFlag | VPN.getPureFlag(); }
		
		public int getPureFlag()
		{ return myFlag; }
		
		public String getTelveLixName()
		{ return myTelveLixName; }
		
		public int getHash()
		{ return getServiceName().hashCode(); }
		
		/**
		 * Result follows enum declaration order, not argument order; names that match no constant
		 * are dropped and repeated names add nothing extra.
		 */
		public static ArrayList<Services> translate(String... serviceNames)
		{
			ArrayList<Services> result = new ArrayList<>(values().length);
			List<String> serviceList = Arrays.asList(serviceNames);
			for (Services service : values())
			{
				if (serviceList.contains(service.getServiceName()))
				{ result.add(service); }
			}
			return result;
		}
		
		/**
		 * Unlike the varargs overload, when at least one name matched, VPN is appended after the
		 * loop, so any non-empty result ends with VPN.
		 */
		public static ArrayList<Services> translate(List<String> serviceNames)
		{
			ArrayList<Services> result = new ArrayList<>(values().length);
			for (Services service : values())
			{
				if (serviceNames.contains(service.getServiceName()))
				{ result.add(service); }
			}
			if (result.size() > 0)
			{ result.add(VPN); }
			return result;
		}
		
		/**
		 * Reverse mapping to service names in argument order, with no VPN added.
		 */
		public static ArrayList<String> translate(Services... services)
		{
			ArrayList<String> result = new ArrayList<>(services.length);
			for (Services service : services)
			{
				result.add(service.getServiceName());
			}
			return result;
		}
	}
	
// endregion
	public final static String CONST_PASSWORD = "YOUR_DEFAULT_PASSWORD";
	private static MyVpnServiceConnection ourConnection = new MyVpnServiceConnection();
	private static IPwfAPIService ourService;
	private static SimpleStatusCallback ourActivateCallbacks;
	private static final Handler ourMainHandler = new Handler(Looper.getMainLooper());
	private String myAccountType, myEmail, myPassword;
	private Intent myPriWifiIntent;
	private boolean myStateIsActivate;
	private AndroidCentralizedCommandHelper myHelper;
	private DataExchangeCenter myAccess;
	private int myRequest;
	private List<Services> myRequestedServices = new ArrayList<>(Services.values().length);
	
	/**
	 * Merges the requested names into the enabled list stored under ENABLED_SERVICESae and writes
	 * the merged list into oD as REQ_SERVICESe. A name is added only when it is not already in the
	 * list and equals a Services name, so unknown names are dropped. If any step throws, the
	 * exception is only printed and oD gets no REQ_SERVICESe.
	 */
	public static void AppendEnabledServices(Data oD, String... sNames)
	{
		try
		{
			DataExchanger dataThing = DataExchangeCenter.access(new DataExchangeCenterFlags().Command()).getOrCreate(RESPONSES.ENABLED_SERVICESae);
			
			Data d = dataThing.get();
			if (d == null) d = new Data();
			List<String> values = d.getTypedArray(String.class, RESPONSES.ENABLED_SERVICESae);
			for (String sName : sNames)
			{
				if (!values.contains(sName))
				{
					for (Services service : Services.values())
					{
						if (service.getServiceName().equals(sName))
						{
							values.add(sName);
						}
					}
				}
			}
			
			oD.putCollection(REQUIRED.REQ_SERVICESe, values);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds an activation request whose service list is the previously enabled services plus the
	 * new ones, rather than only the new ones.
	 */
	static public WebSafeVpn forAppendActivation(String oEmail, String oPassword, String oAccountType, String... servicesRequested)
	{
		WebSafeVpn oNew = new WebSafeVpn();
		Data oTD = new Data();
		commonSetup(oTD, oEmail, oPassword, oAccountType);
		AppendEnabledServices(oTD, servicesRequested);
		
		try
		{
			oNew.genOrStoreInput(REQUIRED.REQUIRED_PARAMS, oTD);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return oNew;
	}
	
	/**
	 * Stores the requested names as given; prepareInvoke later keeps only those that match a
	 * Services name.
	 */
	static public WebSafeVpn forActivate(String oEmail, String oPassword, String oAccountType, String... servicesRequested)
	{
		WebSafeVpn oNew = new WebSafeVpn();
		Data oTD = new Data();
		commonSetup(oTD, oEmail, oPassword, oAccountType);
		oTD.putCollection(REQUIRED.REQ_SERVICESe, servicesRequested);
		
		try
		{
			oNew.genOrStoreInput(REQUIRED.REQUIRED_PARAMS, oTD);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return oNew;
	}
	
	/**
	 * Same as the four-argument forActivate, with CONST_PASSWORD as the password.
	 */
	static public WebSafeVpn forActivate(String oEmail, String oAccountType, String... servicesRequested)
	{
		WebSafeVpn oNew = new WebSafeVpn();
		Data oTD = new Data();
		commonSetup(oTD, oEmail, CONST_PASSWORD, oAccountType);
		oTD.putCollection(REQUIRED.REQ_SERVICESe, servicesRequested);
		
		try
		{
			oNew.genOrStoreInput(REQUIRED.REQUIRED_PARAMS, oTD);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return oNew;
	}
	
	/**
	 * Fills the fields prepareInvoke reads for an ACTIVATE request and returns the same Data for
	 * chaining.
	 */
	private static Data commonSetup(Data oTD, String oEmail, String oPassword, String oAccountType)
	{
		oTD.put(REQUIRED.REQUESTie, REQUESTie.ACTIVATE);
		oTD.put(REQUIRED.EMAILs, oEmail);
		oTD.put(REQUIRED.PASSWORDs, oPassword);
		oTD.put(REQUIRED.ACCOUNT_TYPEe, oAccountType);
		return oTD;
	}
	
	/**
	 * Only the request type is stored; prepareInvoke reads nothing else for DEACTIVATE.
	 */
	static public WebSafeVpn forDeactivate()
	{
		WebSafeVpn oNew = new WebSafeVpn();
		
		Data oTD = new Data();
		oTD.put(REQUIRED.REQUESTie, REQUESTie.DEACTIVATE);
		
		try
		{
			oNew.genOrStoreInput(REQUIRED.REQUIRED_PARAMS, oTD);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return oNew;
	}
	
	//region IntentStuff
	public Intent getNeededResultIntent()
	{
		// Null until neededVpnIntentBroadcast stores the SDK's prepareVPNService result during
		// service connection.
		return myPriWifiIntent;
	}
	
	/**
	 * Throws until a service connection has set ourService; returns true when prepareVPNService
	 * yields an intent, the same condition under which onServiceConnected cancels with
	 * C_NEEDS_VPN_PERMISSION_PROMPT.
	 */
	public boolean needsVpnIntent() throws Exception
	{
		if (ourService == null) throw new Exception("Web Safe needs to be invoked first");
		return ourService.prepareVPNService() != null;
		
	}
	
	//endregion IntentStuff
	
	// region StatusReporting
	@Override
	public void onStatusChanged(final ProcedureStatus oOldStatus, final ProcedureStatus oStatus)
	{
		// Any ERROR or INVALID status, including the INVALID that createPriWifiOrder broadcasts
		// with the server's message, cancels the procedure.
		if (oStatus == ProcedureStatus.ERROR || oStatus == ProcedureStatus.INVALID)
		{
			requestProcedureCancel();
		}
	}
	
	@Override
	public void requestProcedureCancel()
	{
		super.requestProcedureCancel();
	}
	
	@Override
	protected void sysInvokeRequested()
	{
		// myAccess and myHelper are assigned only here, and broadcastState, ServiceBroadcaster and
		// doActivate all read them, so those paths depend on this method having run first.
		myAccess = DataExchangeCenter.access(new DataExchangeCenterFlags().Command());
		myHelper = getTypedHelper();
		try
		{
			switch (myRequest)
			{
				// Only deactivation is handled here; activation work runs in tickProcedure.
				case REQUESTie.DEACTIVATE:
					if (ourService != null)
					{
						// Unregisters the activation callback first, so its own DEACTIVATING
						// handler does not also broadcast CANCELLED for this deactivation.
						if (ourActivateCallbacks != null) ourActivateCallbacks.unregisterCallback();
						// A one-shot callback: it reacts only to DEACTIVATING and removes itself
						// after publishing.
						ourService.registerStatusCallback(new SimpleStatusCallback() {
							@Override
							public void onVpnNetworkStateCallback(PwfAPIService.VpnNetworkState status)
							{
								if (status == PwfAPIService.VpnNetworkState.VPN_NETWORK_STATE_DEACTIVATING)
								{
									broadcastState(STATEie.DEACTIVATED);
									broadcastStatus(ProcedureStatus.FINISHED);
									DataExchanger enabled = myAccess.getOrCreate(RESPONSES.ENABLED_SERVICESae);
									enabled.clearData();
									// The exchanger is cleared and bound to the same preference
									// file that ServiceBroadcaster writes for this key before
									// erase is called, so both the in-memory list and that stored
									// file are targeted.
									enabled.setPreferenceFile(new PreferencesAdapter(myHelper.getContext(), RESPONSES.ENABLED_SERVICESae), false);
									enabled.erase();
									unregisterCallback();
								}
							}
							
						});
						ourService.vpnDeactivate();
					}
					else
					{
						// With no bound SDK service in this process there is nothing to stop, so
						// the request fails with E_NEVER_ACTIVATED.
						broadcastStatus(ProcedureStatus.ERROR, ProcessCodes.E_NEVER_ACTIVATED, "never activated");
					}
					break;
			}
		}
		catch (Exception e)
		{ e.printStackTrace(); }
	}
	
	/**
	 * Runs the activation order flow: retrieve the partner order by email; if none exists, create
	 * one; if one exists but its sku differs from the account type, modify the sku. Each success
	 * path ends in doActivate and each failure broadcasts ERROR plus TERMINATED. Always returns
	 * null; results arrive through broadcasts.
	 */
	@Override
	public Object tickProcedure(ProcedureRequestDelegate<?> oCaller)
	{
		switch (myRequest)
		{
			case REQUESTie.ACTIVATE:
				Log.d("vpn_site_test", "## Attempting to connect VPN");
				JSONObject jObject = null;
				if ((jObject = retrievePriWifiOrder(myAccountType)) == null)
				{
					if (createPriWifiOrder(myAccountType) != null)
					{
						doActivate(myEmail, myPassword);
					}
					else if (!isFinalized())
					{
						broadcastStatus(ProcedureStatus.ERROR, ProcessCodes.E_CANNOT_CREATE, "account retrieval and creation failed");
						broadcastState(STATEie.TERMINATED);
					}
				}
				else
				{
					String sku = null;
					try
					{
						sku = jObject.getString("sku");
					}
					catch (JSONException e)
					{
						broadcastStatus(ProcedureStatus.ERROR, ProcessCodes.E_MISSING_SKU, "missing sku");
						broadcastState(STATEie.TERMINATED);
						e.printStackTrace();
					}
					// For example, account type "PAID" with a stored sku of PC_T_1 does not match,
					// so the else branch switches the order to PC_M_1.
					if (isMatchingTypes(sku, myAccountType))
					{
						doActivate(myEmail, myPassword);
					}
					else
					{
						try
						{
							// Only the exact string "TRIAL" maps to the trial sku; every other
							// account type, including DEFAULT, maps to the monthly sku.
							if (ModifyType(jObject.getString("token"), myAccountType.equals("TRIAL") ? PriWifiSku.TRIAL : PriWifiSku.MONTHLY, myAccountType) != null)
							{
								doActivate(myEmail, myPassword);
							}
							else
							{
								broadcastStatus(ProcedureStatus.ERROR, ProcessCodes.E_CANNOT_MODIFY_SKU, "cannot modify sku");
								broadcastState(STATEie.TERMINATED);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							broadcastStatus(ProcedureStatus.ERROR, ProcessCodes.E_MISSING_TOKEN, "missing token");
							broadcastState(STATEie.TERMINATED);
						}
					}
				}
				break;
		}
		return null;
	}
	// endregion
	
	// region JalmeLor AccountHandling
	private interface PriWifiSku
	{
		String TRIAL = "PC_T_1";
		String MONTHLY = "PC_M_1";
	}
	
	/**
	 * Sends the order token and the new sku to the modify_sku action. Returns the response JSON
	 * tagged with request_type "modify" only when its status field is "success"; a non-OK
	 * response, a missing status or any exception gives null.
	 */
	private JSONObject ModifyType(String token, String sku, String oType)
	{
		NetworkUtils oUtils = NetworkUtils.of();
		
		NetworkUtils.Response response = oUtils.textBody(UrlBase.base + "act=modify_sku" + UrlBase.creds,
														 "token", token,
														 "sku", sku
														);
		boolean isOK = false;
		if (response.isOK())
		{
			try
			{
				JSONObject obj = response.getJSONObject();
				isOK = obj != null && obj.getString("status").equals("success");
				if (isOK)
				{
					obj.put("request_type", "modify");
					return obj;
				}
			}
			catch (Exception e)
			{ e.printStackTrace(); }
		}
		return null;
	}
	
	/**
	 * Same mapping as in tickProcedure: "TRIAL" expects PC_T_1, anything else expects PC_M_1; a
	 * null sku never matches.
	 */
	private static boolean isMatchingTypes(String sku, String myAccountType)
	{
		return ((myAccountType.equals("TRIAL") ? PriWifiSku.TRIAL : PriWifiSku.MONTHLY).equals(sku));
	}
	
	/**
	 * Creates a partner order for myEmail and myPassword with the sku chosen from the account
	 * type. Success means the response JSON has a token and is returned tagged request_type
	 * "created"; otherwise null is returned.
	 */
	private JSONObject createPriWifiOrder(String oType)
	{
		NetworkUtils oUtils = NetworkUtils.of();
		SimpleDateFormat.getDateInstance();
		boolean isTrial = oType.equals("TRIAL");
		broadcastStatus(ProcedureStatus.PENDING, ProcessCodes.P_CREATING_ACCOUNT, "creating account");
		NetworkUtils.Response response = oUtils.textBody(UrlBase.base + "act=create_order" + UrlBase.creds,
														 "account_type", "1",
														 "license_id", "myfp_created_lic",
														 "sku", isTrial ? PriWifiSku.TRIAL : PriWifiSku.MONTHLY,
														 "email_address", myEmail,
														 "user_password", myPassword,
														 "device_num", "1",
														 "start_date", "2015-03-02",
														 "end_date", "null",
														 "appid", "YOUR_APP_ID"
														);
		boolean isOK = false;
		if (response.isOK())
		{
			
			try
			{
				
				JSONObject obj = response.getJSONObject();
				isOK = obj != null && obj.has("token");
				if (isOK)
				{
					obj.put("request_type", "created");
					return obj;
				}
				else
				{
					if (obj != null)
					{
						// A parsed response without a token broadcasts INVALID with the server's
						// statusmsg, empty when absent, which onStatusChanged turns into a cancel.
						broadcastStatus(ProcedureStatus.INVALID, ProcessCodes.I_USER_CREATION, obj.optString("statusmsg"));
						
					}
				}
			}
			catch (Exception e)
			{ e.printStackTrace(); }
		}
		
		return null;
	}
	
	/**
	 * Looks up an existing order by email alone; the account type argument plays no part in the
	 * request. A JSON with a token is returned tagged request_type "retrieved"; anything else
	 * gives null, which makes tickProcedure try creating an order.
	 */
	private JSONObject retrievePriWifiOrder(String oType)
	{
		NetworkUtils oUtils = NetworkUtils.of();
		broadcastStatus(ProcedureStatus.PENDING, ProcessCodes.P_RETRIEVING_ACCOUNT, "retrieving account");
		NetworkUtils.Response response = oUtils.textBody(UrlBase.base + "act=retrieve_order" + UrlBase.creds,
														 "account_type", "1",
														 "email_address", myEmail
														);
		boolean isOK = false;
		if (response.isOK())
		{
			
			try
			{
				
				JSONObject obj = response.getJSONObject();
				isOK = obj != null && obj.has("token");
				if (isOK)
				{
					obj.put("request_type", "retrieved");
					return obj;
				}
			}
			catch (Exception e)
			{ e.printStackTrace(); }
		}
		
		return null;
	}
	
	// endregion
	
	// region Private WIFI Connection
	void doActivate(String oUser, String oPassword)
	{
		// Login runs either at once, when the SDK service is already bound, or from
		// onServiceConnected after binding. It registers a fresh status callback and calls
		// setupUserAccount, after which the SDK drives the flow: CONFIGURING, READY_TO_ACTIVATE,
		// service list, optional service enabling, then vpnActivate.
		final String sUserId = oUser;
		final String sPassword = oPassword;
		// establish initial callback to retrieve the login service
		final Callbacker<Void> oLoginProcess = new Callbacker<Void>()
		{
			@Override
			public void Callback(Void obj)
			{
				// Kept in a static so a later activation or deactivation can unregister it.
				if (ourActivateCallbacks != null) ourActivateCallbacks.unregisterCallback();
				ourActivateCallbacks = new SimpleStatusCallback() {
					private PwfAPIService.VpnNetworkState myVpnNetworkState = null;
					
					boolean attemptedToConnection = false, isActivated = false;
					
					@Override
					public void onServicesEnabledCallback(PwfAPIService.VpnServicesStatus status)
					{
						// Reached only after enableServices; NOT_CALLED and REQUESTING are treated
						// as intermediate and ignored, while any other non-success status
						// terminates.
						if (status == PwfAPIService.VpnServicesStatus.VPN_SERVICES_SUCCESS)
						{
							broadcastStatus(ProcedureStatus.PROGRESSING, ProcessCodes.P_ACTIVATING, "activating vpn");
							ourService.vpnActivate();
						}
						else if (status != PwfAPIService.VpnServicesStatus.VPN_SERVICES_NOT_CALLED && status != PwfAPIService.VpnServicesStatus.VPN_SERVICES_REQUESTING)
						{
							broadcastStatus(ProcedureStatus.ERROR, ProcessCodes.E_SERVICES_NOT_SUCCESSFUL, "services not successful");
							broadcastState(STATEie.TERMINATED);
							unregisterCallback();
						}
					}
					
					@Override
					public void onVpnAPIStatusCallback(PwfAPIService.VpnApiStatus status)
					{
						// attemptedToConnection is set here so that a NOT_READY_TO_ACTIVATE seen
						// before any configuring, such as an initial status, does not count as a
						// login failure.
						if (status == PwfAPIService.VpnApiStatus.VPN_CONFIGURING_STATE)
						{
							broadcastStatus(ProcedureStatus.PENDING, ProcessCodes.P_LOGIN, "logging in");
							attemptedToConnection = true;
						}
						// if everything is good to go, request services
						if (status == PwfAPIService.VpnApiStatus.VPN_READY_TO_ACTIVATE)
						{
							broadcastStatus(ProcedureStatus.PROGRESSING, ProcessCodes.P_GATHERING_INFO, "gathering services");
							ourService.getServicesList();
						}
						// if everything goes bad in the connection
						if (status == PwfAPIService.VpnApiStatus.VPN_NOT_READY_TO_ACTIVATE && attemptedToConnection)
						{
							attemptedToConnection = false;
							broadcastStatus(ProcedureStatus.FAILED, ProcessCodes.F_CANNOT_LOGIN, "cannot login");
							broadcastState(STATEie.TERMINATED);
							unregisterCallback();
						}
					}
					
					@Override
					public void onServicesReceivedCallback(PwfAPIService.VpnServicesStatus status, List<GetServicesResponse.Service> services)
					{
						// Each SDK service id is matched against every Services id to build the
						// available list, and against the requested services to build the enable
						// list. For example, an SDK service with id "1000" is available as
						// PARENTAL_CONTROL and, if that was requested, becomes a SetService with
						// id "1000".
						if (status == PwfAPIService.VpnServicesStatus.VPN_SERVICES_SUCCESS)
						{
							List<SetService> mySettedServices = new ArrayList<>();
							List<Services> enabledServices = new ArrayList<>(Services.values().length), availableServices = new ArrayList<>(Services.values().length);
							for (GetServicesResponse.Service service : services)
							{
								Log.d("vpn_site_Test", "SDK.Service: " + service.getName() + " id: " + service.getId());
								for (Services serviceEnum : Services.values())
								{
									if (service.getId().equals(serviceEnum.getServiceId()))
									{ availableServices.add(serviceEnum); }
								}
								for (Services serviceEnum : myRequestedServices)
								{
									if (serviceEnum.getServiceId().equals(service.getId()))
									{
										Log.d("vpn_site_test", "SDK.Service Enabled: " + service.getName() + " id: " + service.getId());
										SetService setService = new SetService();
										setService.setId(service.getId());
										mySettedServices.add(setService);
										enabledServices.add(serviceEnum);
										
									}
								}
							}
							// With nothing to enable, activation starts at once; otherwise
							// vpnActivate waits for onServicesEnabledCallback to report success.
							if (mySettedServices.isEmpty())
							{
								broadcastStatus(ProcedureStatus.PROGRESSING, ProcessCodes.P_ACTIVATING, "activating vpn");
								ourService.vpnActivate();
							}
							else
							{
								broadcastStatus(ProcedureStatus.PROGRESSING, ProcessCodes.P_ENABLING_SERVICES, "enabling vpn services");
								ourService.enableServices(mySettedServices);
							}
							
							// Both lists are published whichever branch ran, and they are
							// persisted through ServiceBroadcaster.
							broadcastAvailableServices(availableServices);
							broadcastEnabledServices(enabledServices);
						}
						else if (status == PwfAPIService.VpnServicesStatus.VPN_SERVICES_ERROR)
						{
							broadcastStatus(ProcedureStatus.ERROR, ProcessCodes.E_SERVICES_NOT_SUCCESSFUL, "services not successful");
							unregisterCallback();
						}
					}
					
					@Override
					public void onVpnErrorCallback(PwfAPIService.VpnMgrErrorType type, String message)
					{
						Log.d("vpn_site_test", "SDK.Error: " + type.name() + " | " + message);
						// Only permission, device limit and unreachable server errors terminate
						// the procedure; other error types are only logged.
						final AppCompatActivity act = myHelper.getActivity();
						if (type == PwfAPIService.VpnMgrErrorType.VPN_CONNECT_ERROR_PERMISSION)
						{
							neededPermissionsBroadcast(act);
							broadcastStatus(ProcedureStatus.ERROR, ProcessCodes.E_NEEDS_PERMISSIONS, "needs permissions");
							broadcastState(STATEie.TERMINATED);
							unregisterCallback();
						}
						if (type == PwfAPIService.VpnMgrErrorType.ACCOUNT_ERROR_DEVICE_LIMIT_REACHED)
						{
							broadcastStatus(ProcedureStatus.ERROR, ProcessCodes.E_NO_MORE_DEVICES, "device limit reached");
							broadcastState(STATEie.TERMINATED);
							unregisterCallback();
						}
						if (type == PwfAPIService.VpnMgrErrorType.VPN_CONNECT_ERROR_CANNOT_CONNECT_TO_ANY_SERVER)
						{
							broadcastStatus(ProcedureStatus.ERROR, ProcessCodes.E_CANNOT_REACH_SERVER, "cannot connect to server");
							broadcastState(STATEie.TERMINATED);
							unregisterCallback();
						}
					}
					
					@Override
					public void onVpnNetworkStateCallback(PwfAPIService.VpnNetworkState status)
					{
						Log.d("vpn_site_test", "SDK.State: " + status.name());
						if (status == PwfAPIService.VpnNetworkState.VPN_NETWORK_STATE_ACTIVATING)
						{
							broadcastState(STATEie.ACTIVATING);
						}
						// Reaching ACTIVATED is what finishes the procedure; isActivated then
						// gates the DEACTIVATING and DISCONNECTED reports so that states seen
						// before activation are not published.
						if (status == PwfAPIService.VpnNetworkState.VPN_NETWORK_STATE_ACTIVATED)
						{
							broadcastState(STATEie.ACTIVATED);
							broadcastStatus(ProcedureStatus.FINISHED);
							isActivated = true;
						}
						if (status == PwfAPIService.VpnNetworkState.VPN_NETWORK_STATE_DEACTIVATING && isActivated)
						{
							broadcastState(STATEie.DEACTIVATED);
							if (isActivated)
							{
								broadcastState(STATEie.DEACTIVATED);
								broadcastStatus(ProcedureStatus.CANCELLED, ProcessCodes.C_DEACTIVATED, "deactivated");
								unregisterCallback();
							}
						}
						if (status == PwfAPIService.VpnNetworkState.VPN_NETWORK_STATE_DISCONNECTED)
						{
							if (isActivated) broadcastState(STATEie.DISCONNECTED);
						}
						// Publishing NEEDS_PERMISSION also makes broadcastState publish the list
						// of missing permissions.
						if (status == PwfAPIService.VpnNetworkState.VPN_NETWORK_STATE_NO_PERMISSION)
						{
							broadcastState(STATEie.NEEDS_PERMISSION);
						}
						
						myVpnNetworkState = status;
					}
				};
				ourService.registerStatusCallback(ourActivateCallbacks);
				ourService.setupUserAccount(sUserId, sPassword);
			}
		};
		
		// The static connection is retargeted to this command, helper and login process before
		// binding, so onServiceConnected reports to the most recent caller.
		if (ourService == null)
		{
			Context context = myHelper.getContext();
			context.startService(new Intent(context, PwfAPIService.class));
			Intent intent = new Intent(context, PwfAPIService.class);
			
			ourConnection.setTargetCommand(this);
			ourConnection.setHelper(myHelper);
			ourConnection.setLoginProcess(oLoginProcess);
			context.bindService(intent, ourConnection, Activity.BIND_AUTO_CREATE);
			broadcastStatus(ProcedureStatus.PROGRESSING, ProcessCodes.P_PREPARING_SYSTEM, "creating bind to activity");
		}
		else
		{
			oLoginProcess.Callback(null);
		}
		
	}
	
	/**
	 * Runs on the UI thread because listeners of the exchanger are updated there; a helper without
	 * an activity (the boot receiver's) gets the same.
	 */
	void broadcastState(final int state)
	{
		// The activity is captured on the calling thread and used later inside the posted
		// runnable.
		final AppCompatActivity activity = myHelper.getActivity();
		ourMainHandler.post(new Runnable() {
			@Override
			public void run()
			{
				DataExchanger oStateE = myAccess.getOrCreate(RESPONSES.STATEie);
				Data oTState = new Data();
				// Listeners read the state as an int under RESPONSES.STATEie in a fresh Data
				// object, replacing whatever state was published before.
				oTState.put(RESPONSES.STATEie, state);
				try
				{
					oStateE.set(oTState);
					if (state == STATEie.NEEDS_PERMISSION)
					{
						neededPermissionsBroadcast(activity);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
			}
		});
	}
	
	/**
	 * Publishes and persists the services that were requested and found in the SDK list, as
	 * service names.
	 */
	void broadcastEnabledServices(Collection<Services> services)
	{
		ServiceBroadcaster(services, RESPONSES.ENABLED_SERVICESae, new InOut<Services, String>() {
			@Override
			public String call(Services item)
			{
				return item.getServiceName();
			}
		});
	}
	
	/**
	 * Publishes and persists every Services constant whose id appeared in the SDK list, including
	 * ones that were not requested.
	 */
	void broadcastAvailableServices(Collection<Services> services)
	{
		ServiceBroadcaster(services, RESPONSES.AVAILABLE_SERVICESae, new InOut<Services, String>() {
			@Override
			public String call(Services item)
			{
				return item.getServiceName();
			}
		});
	}
	
	/**
	 * Persists the list to the preferences file named by its key, where VpnBootActivationService
	 * reads the enabled list. AppendEnabledServices later merges new names into the stored enabled
	 * list.
	 */
	private void ServiceBroadcaster(final Collection<Services> services, final String key, final InOut<Services, String> selector)
	{
		
		ourMainHandler.post(new Runnable() {
			@Override
			public void run()
			{
				// The exchanger, helper and Data are all built inside the posted runnable, so the
				// work happens on the main looper.
				DataExchanger oExchanger = myAccess.getOrCreate(key);
				AndroidCentralizedCommandHelper helper = getTypedHelper();
				Data oResp = new Data();
				oResp.putCollection(key, services, selector);
				try
				{
					// The preference file is attached before set and save so that save writes to
					// the file named by the key.
					oExchanger.setPreferenceFile(new PreferencesAdapter(helper.getContext(), key), true);
					oExchanger.set(oResp);
					oExchanger.save();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
			}
		});
	}
	
	/**
	 * Parses REQUIRED_PARAMS into fields. Email, password, account type and services are read only
	 * for ACTIVATE, and requested services are kept in enum order, filtered to known names. A
	 * missing key raises a JSONException, which broadcasts E_MISSING_REQUIRED.
	 */
	@Override
	public void prepareInvoke()
	{
		Data mRequiredParams = getData(REQUIRED.REQUIRED_PARAMS);
		
		
		try
		{
			myRequest = mRequiredParams.getJson().getInt(REQUIRED.REQUESTie);
			myStateIsActivate = myRequest == REQUESTie.ACTIVATE;
			if (myStateIsActivate)
			{
				myEmail = mRequiredParams.getJson().getString(REQUIRED.EMAILs);
				myPassword = mRequiredParams.getJson().getString(REQUIRED.PASSWORDs);
				myAccountType = mRequiredParams.getJson().getString(REQUIRED.ACCOUNT_TYPEe);
				List<String> requested = Data.getTypedArray(String.class, mRequiredParams.getJson(), REQUIRED.REQ_SERVICESe);
				for (Services aService : Services.values())
				{
					if (requested.contains(aService.getServiceName()))
					{ myRequestedServices.add(aService); }
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			broadcastStatus(ProcedureStatus.ERROR, ProcessCodes.E_MISSING_REQUIRED, "missing required");
		}
		
	}
	
	// region SDK things
	@Override
	public boolean isProcedure()
	{
		// Only activation is run as a procedure; deactivation completes through sysInvokeRequested
		// and the SDK callback.
		return myStateIsActivate;
	}
	
	@Override
	public boolean needsNetwork()
	{
		return myStateIsActivate;
	}
	
	// endregion
	//========================== System Access Methods
	
	@Override
	public ThreadType getProcedureNeedsThread()
	{
		// Activation makes blocking network calls in tickProcedure, so it needs a background
		// thread.
		return myStateIsActivate ? ThreadType.BACKGROUND_THREAD : ThreadType.NO;
	}
	
	@Override
	public QueueStyle RequestQueueStyle()
	{
		return QueueStyle.NO_QUEUE;
	}
	
	/**
	 * Stores the prepareVPNService result on the command; when it is non-null, publishes
	 * VPN_SERVICE_INTENT, cancels with C_NEEDS_VPN_PERMISSION_PROMPT and returns true, so the
	 * caller can fetch the intent with getNeededResultIntent.
	 */
	private static boolean neededVpnIntentBroadcast(WebSafeVpn command, final AndroidCentralizedCommandHelper helper)
	{
		if ((command.myPriWifiIntent = ourService.prepareVPNService()) != null)
		{
			command.broadcastState(STATEie.VPN_SERVICE_INTENT);
			command.broadcastStatus(ProcedureStatus.CANCELLED, ProcessCodes.C_NEEDS_VPN_PERMISSION_PROMPT, "needs vpn permissions");
			command.requestProcedureCancel();
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true only when an activity is present and the SDK reports at least one permission
	 * not granted. The list is published on that activity's UI thread under PERMISSIONSas. With no
	 * activity it returns false and publishes nothing.
	 */
	private static boolean neededPermissionsBroadcast(final Activity act)
	{
		final DataExchangeCenter access = DataExchangeCenter.access(new DataExchangeCenterFlags().Command());
		final List<String> nonGrantedPermissions = ourService.getNonGrantedPermissions();
		if (act == null) return false;
		if (!nonGrantedPermissions.isEmpty())
		{
			act.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					Data oPermissionData = new Data();
					oPermissionData.putCollection(RESPONSES.PERMISSIONSas, nonGrantedPermissions);
					DataExchanger oNeedPerms = access.getOrCreate(RESPONSES.PERMISSIONSas);
					try
					{
						oNeedPerms.set(oPermissionData);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			return true;
		}
		return false;
	}
	
	/**
	 * Statuses are set through the main looper, so calls from the background procedure thread or
	 * from SDK callbacks reach setProcedureStatus in posting order.
	 */
	private void broadcastStatus(final ProcedureStatus status, final String code, final String message)
	{
		
		ourMainHandler.post(new Runnable() {
			@Override
			public void run()
			{
				setProcedureStatus(status, code, message);
				
			}
		});
	}
	
	private void broadcastStatus(final ProcedureStatus status)
	{
		
		ourMainHandler.post(new Runnable() {
			@Override
			public void run()
			{
				setProcedureStatus(status);
			}
		});
	}
	
	@Override
	public boolean isManager()
	{
		return false;
	}
	
	@Override
	public boolean isValid()
	{
		return true;
	}
	
	@Override
	public String getErrorCode()
	{
		return "WSV";
	}
	
	@Override
	public String getSysName()
	{
		return "web_safe_vpn";
	}
	
	/**
	 * A single static instance serves all commands; its target command, helper and login process
	 * are replaced on each bind in doActivate.
	 */
	private static class MyVpnServiceConnection implements ServiceConnection
	{
		
		private WebSafeVpn myTargetCommand;
		private Callbacker<Void> myLoginProcess;
		private AndroidCentralizedCommandHelper myHelper;
		
		public AndroidCentralizedCommandHelper getHelper()
		{
			return myHelper;
		}
		
		public void setHelper(AndroidCentralizedCommandHelper myHelper)
		{
			this.myHelper = myHelper;
		}
		
		public WebSafeVpn getTargetCommand()
		{
			return myTargetCommand;
		}
		
		public void setTargetCommand(WebSafeVpn myTargetCommand)
		{
			this.myTargetCommand = myTargetCommand;
		}
		
		public Callbacker<Void> getLoginProcess()
		{
			return myLoginProcess;
		}
		
		public void setLoginProcess(Callbacker<Void> myLoginProcess)
		{
			this.myLoginProcess = myLoginProcess;
		}
		
		/**
		 * Caches the SDK service statically for all later commands, then gates login on
		 * permissions. Missing permissions set E_NEEDS_PERMISSIONS, a pending VPN consent intent
		 * cancels the command, and only when neither applies does the stored login process run.
		 */
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			PwfAPIService.LocalBinder binder = (PwfAPIService.LocalBinder) service;
			ourService = binder.getService();
			final Activity act = myHelper.getActivity();
			
			if (neededPermissionsBroadcast(act))
			{
				act.runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						getTargetCommand().setProcedureStatus(ProcedureStatus.ERROR, ProcessCodes.E_NEEDS_PERMISSIONS, "needs permissions");
					}
				});
			}
			else
			{
				if (neededVpnIntentBroadcast(getTargetCommand(), getHelper()))
				{
					
					act.runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
						}
					});
				}
				else
				{
					getLoginProcess().Callback(null);
				}
				
			}
			
		}
		
		/**
		 * Clearing ourService makes the next doActivate start and bind the service again.
		 */
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			getTargetCommand().broadcastState(STATEie.DEACTIVATED);
			ourService = null;
		}
	}
	
	// region Callback
	private class SimpleStatusCallback implements IPwfStatusCallback
	{
		
		/**
		 * Every callback is a no-op, so subclasses override only the events they react to.
		 */
		@Override
		public void onVpnNetworkStateCallback(PwfAPIService.VpnNetworkState state)
		{
			
		}
		
		@Override
		public void onVpnErrorCallback(PwfAPIService.VpnMgrErrorType type, String message)
		{
		
		}
		
		@Override
		public void onVpnAPIStatusCallback(PwfAPIService.VpnApiStatus status)
		{
		
		}
		
		@Override
		public void onServicesReceivedCallback(PwfAPIService.VpnServicesStatus status, List<GetServicesResponse.Service> services)
		{
		}
		
		@Override
		public void onServicesEnabledCallback(PwfAPIService.VpnServicesStatus status)
		{
		
		}
		
		@Override
		public void onUsageSessionsReceivedCallback(PwfAPIService.VpnUsageStatus status, List<UsageResponse.Session> allUsages, List<UsageResponse.Session> activeSessions)
		{
		
		}
		
		@Override
		public void onSavingsReceivedCallback(PwfAPIService.VpnStatsStatus statsStatus, SavingStatsResponse response)
		{
		
		}
		
		/**
		 * Removes this callback from the shared static service; it is used both by terminal paths
		 * inside callbacks and before a new activation or a deactivation registers its own
		 * callback.
		 */
		public void unregisterCallback()
		{
			ourService.unregisterStatusCallback(this);
		}
		
	}
	// endregion
}
