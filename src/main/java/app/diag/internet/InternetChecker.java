/*
 * Diagnoses internet reachability and turns the outcome into INTERNET_-prefixed problem keys
 * mapped to delays. checkInternet reads the network snapshot held by ProblemRegistry and stops
 * early when mobile data is not usable. Otherwise it runs checkBothUrls, which probes two
 * configured URLs on parallel threads and merges their RedirectResults, then classifies the result
 * as a Wi-Fi, redirect, poor-connection or settings problem. scheduleInternetCheck throttles runs
 * with checkTimer and checkLater, which DeferredInternetCheckTask resets when the window closes.
 * After a Wi-Fi failure, scheduleBadWifiCheck re-probes on a timer until the URLs succeed, then
 * reportInternetProblems publishes an empty map and broadcasts the change.
 */
package app.diag.internet;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.common.text.util.StringUtils;
import app.resources.StringIds;
import app.resources.SdkConfig;
import app.diag.model.ProblemRegistry;
import app.diag.ota.DeviceUtils;
import app.diag.ota.RedirectResult;
import app.diag.ota.UrlRedirectChecker;
import app.sso.util.SsoUtils;

import com.orange.labs.diagmobile.sdk.model.DgmConstants$DataNetworkCategory;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$ModelChangedType;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$InternetProblem;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

public class InternetChecker {
	public Context context;
	public ProblemRegistry problemRegistry = null;
	
	/**
	 * Non-null while a throttling window is open; DeferredInternetCheckTask sets it back to null
	 * when the window ends, and checkLater notes that a check was asked for during the window.
	 */
	public Timer checkTimer = null;
	public boolean checkLater = false;
	public ReentrantLock lock = new ReentrantLock();
	
	public int failureCount = 0;
	/**
	 * StringUtils.now() time of the last mobile check that got an answer other than HTTP 200; a
	 * failed mobile probe less than 300000 after it is still reported as a redirect.
	 */
	public long lastPoorConnectionTime = 0;
	/**
	 * With lastWifiSsid, remembers the last Wi-Fi check that got a non-200 or non-matching answer,
	 * so a failed probe on the same SSID less than 60000 later is classified by security rather
	 * than as a poor Wi-Fi connection.
	 */
	public long lastWifiCheckTime = 0;
	public String lastWifiSsid = null;
	/**
	 * True while a bad-Wi-Fi re-check chain is scheduled or running; stops scheduleBadWifiCheck
	 * from starting a second chain.
	 */
	public boolean badWifiCheckRunning = false;
	
	public static InternetChecker instance = null;
	
	public InternetChecker(Context context) {
		this.context = context;
		problemRegistry = ProblemRegistry.getInstance(context);
	}
	
	/**
	 * Stores the flag in the registry; only a true value is announced, by an INTERNET_TEST_OK
	 * intent limited to this app's package that is also handed to
	 * SsoUtils.dispatchBroadcastIntent.
	 */
	public void setInternetTestOk(boolean testOk) {
		problemRegistry.internetTestOk = Boolean.valueOf(testOk);
		if (testOk) {
			Context localContext = context;
			Intent intent = new Intent("diagmobile.sdk.intent.action.INTERNET_TEST_OK");
			intent.setPackage(localContext.getPackageName());
			localContext.sendBroadcast(intent);
			SsoUtils.dispatchBroadcastIntent(localContext, intent);
		}
	}
	
	/**
	 * A probe counts as successful only once its thread has terminated and its result is an HTTP
	 * 200 whose body matched the expected response, so a result still being filled by a running
	 * thread is not used.
	 */
	public static boolean isTestSuccessful(Thread probeThread, UrlRedirectChecker urlRedirectChecker) {
		boolean success = (probeThread.getState() == Thread.State.TERMINATED)
		&& (urlRedirectChecker.result != null)
		&& (urlRedirectChecker.result.statusCode == HttpURLConnection.HTTP_OK)
		&& (urlRedirectChecker.result.matches);
		return success;
	}
	
	/**
	 * Probes the primary and secondary test URLs at the same time and returns one merged
	 * RedirectResult, or null when neither probe produced a result.
	 */
	public final RedirectResult checkBothUrls() {
		UrlRedirectChecker firstChecker = new UrlRedirectChecker(context,
						context.getResources().getString(StringIds.dgm_sdk_internet_web_test_url),
						context.getResources().getString(StringIds.dgm_sdk_internet_web_test_response));
		
		UrlRedirectChecker secondChecker = new UrlRedirectChecker(context,
						context.getResources().getString(StringIds.dgm_sdk_internet_web_test_secondary_url),
						context.getResources().getString(StringIds.dgm_sdk_internet_web_test_secondary_response));
		
		Thread firstThread = new Thread(firstChecker);
		Thread secondThread = new Thread(secondChecker);
		
		firstThread.start();
		secondThread.start();
		
		try {
			// Polls with 500 ms joins until both threads have ended or either one has succeeded,
			// so one fast good answer returns without waiting for the slower probe; joining a
			// finished thread returns at once.
			while (!(firstThread.getState() == Thread.State.TERMINATED
						&& secondThread.getState() == Thread.State.TERMINATED)
					&&!isTestSuccessful(firstThread, firstChecker) 
					&&!isTestSuccessful(secondThread, secondChecker)
					) {
				firstThread.join(500L);
				secondThread.join(500L);
			}
		} catch (InterruptedException interruptedException) {
			String error = (new StringBuilder()).append("checkBothUrls() : InterruptedException ")
				    .append("exception during HTTP test = ").append(interruptedException).toString();
		}
		
		String result = (new StringBuilder())
			    .append("* first HTTP test state = ")
			    .append(firstThread.getState())
			    .toString();
		
		result = (new StringBuilder())
			    .append("* second HTTP test state = ")
			    .append(secondThread.getState())
			    .toString();
		
		RedirectResult mergedResult = null;
		
		// Merge rules: a lone result is taken as is, equal results give the first, otherwise a
		// successful first wins, then a successful second, then the lower status code, with ties
		// going to the first. Example: first 500 and second 302 give the second; first 302 and
		// second 404 give the first.
		if (firstChecker.result != null) {
			if (firstChecker.result.equals(secondChecker.result)) {
				mergedResult = firstChecker.result;
				int nbOfHttpRedirects = mergedResult.statusCode; 
			} 
			else if (secondChecker.result == null)
			{
				mergedResult = firstChecker.result;
				int nbOfHttpRedirects = mergedResult.statusCode;
			}
			else {
				mergedResult = firstChecker.result;
				int nbOfHttpRedirects = mergedResult.statusCode;
				boolean isFirstResponseCorrect = mergedResult.matches;
				if (nbOfHttpRedirects == HttpURLConnection.HTTP_OK
						&& isFirstResponseCorrect) {
					// First HTTP test succeeded, pick this result
				} 
				else if (secondChecker.result.statusCode == HttpURLConnection.HTTP_OK
						&& secondChecker.result.matches) {
					// Second HTTP test succeeded, pick this result
					mergedResult = secondChecker.result;
				} 
				else if (firstChecker.result.statusCode > secondChecker.result.statusCode) {
					mergedResult = secondChecker.result;
				} 
				else {
					mergedResult = firstChecker.result;
				}
			}
		} else if (secondChecker.result != null) {
			mergedResult = secondChecker.result;
		}

		// Here, if tasks haven't finished, they can be interrupted
		if (firstThread.getState() != Thread.State.TERMINATED) {
			firstThread.interrupt();
		}

		if (secondThread.getState() != Thread.State.TERMINATED) {
			secondThread.interrupt();
		}
		

		if (problemRegistry.networkState.activeNetworkType == ConnectivityManager.TYPE_WIFI) {
			problemRegistry.getWifiSsid();
		}

		return mergedResult;
	}
	
	/**
	 * Starts a chain of delayed re-probes, each on a new Timer; a call while a chain is running is
	 * dropped unless ignoreAlreadyRunning is true, which the chain uses to schedule its own next
	 * step.
	 */
	public final void scheduleBadWifiCheck(final long checkDelay, boolean ignoreAlreadyRunning) {
		if (ignoreAlreadyRunning || !badWifiCheckRunning) {
			badWifiCheckRunning = true;
		} else {
			return;
		}
		TimerTask checkTask = new TimerTask() {
			@Override
			public void run() {
				boolean terminate = true;
				try {
					// Re-probes only while the registry reports the network OK and Wi-Fi is
					// active; otherwise the chain stops and the flag is cleared in finally.
					if (problemRegistry.isNetworkOk()) {
						if (problemRegistry.networkState.activeNetworkType == ConnectivityManager.TYPE_WIFI) {
							RedirectResult redirectResult = checkBothUrls();
							// Success publishes an empty INTERNET_ problem map; any failure, a
							// null result included, schedules the next step after the same delay.
							if (redirectResult != null
									&& redirectResult.statusCode == HttpURLConnection.HTTP_OK
									&& redirectResult.matches) {
								reportInternetProblems(InternetChecker.this, new HashMap<String, Long>(), false);
							} else {
								// The rescheduled check now owns the running flag
								terminate = false;
								scheduleBadWifiCheck(checkDelay, true);
							}
						}
					}
				} catch (Exception e) {
					String error = (new StringBuilder())
							.append("checkBadWiFi(...) exception = ")
							.append(e).toString();
				} finally {
					// The flag is cleared on success, on an exception and when the network or
					// Wi-Fi condition fails, so a later Wi-Fi failure can start a new chain.
					if (terminate) {
						badWifiCheckRunning = false;
					}
				}
			}
		};
		(new Timer()).schedule(checkTask, checkDelay);
	}
	
	/**
	 * Throttles checks: the first call runs one at once and opens a window of
	 * internetTestIntervalMinTime ms. Calls inside the window only set checkLater, and
	 * DeferredInternetCheckTask runs a single deferred check when the window closes. A non-positive
	 * interval disables throttling.
	 */
	public void scheduleInternetCheck() {
		// Read on every call, so a changed interval applies from the next window.
		long minTimeBetweenChecks = SdkConfig.getInstance(context).internetTestIntervalMinTime;

		if (minTimeBetweenChecks > 0L) {
			if (checkTimer == null) {
				checkTimer = new Timer();
				// The window is opened before the immediate check thread starts, so calls made
				// while that check runs are already deferred.
				checkTimer.schedule(new DeferredInternetCheckTask(this), minTimeBetweenChecks);

				(new Thread(new InternetCheckTask(this))).start();
			} else {
				checkLater = true;
			}
		} else {
			(new Thread(new InternetCheckTask(this))).start();
		}
	}
	
	/**
	 * Builds a map with exactly one entry from tri-state settings where null means unknown: a
	 * setting known to block data (data roaming off while roaming, mobile data off, preferred APN
	 * not matching) gets delay 0, and every other combination gets messageDelay. Example: roaming
	 * with dataRoamingEnabled null and mobileDataEnabled TRUE gives I17 with messageDelay.
	 */
	public final HashMap<String, Long> buildProblemMap(Boolean dataRoamingEnabled, Boolean mobileDataEnabled,
			boolean isRoaming, Boolean preferApnMatch, long messageDelay) {
		HashMap<String, Long> problems = new HashMap<String, Long>();
		
		long cycleDelay = 0L;
		
		if (isRoaming) {
			if (Boolean.FALSE.equals(dataRoamingEnabled)) {
				problems.put((new StringBuilder())
					    .append("INTERNET_").append(DgmConstants$InternetProblem.DATA_ROAMING_DISABLED)
					    .toString(), cycleDelay);
			} 
			else  {
				// While roaming, data roaming being off outranks mobile data being off; the
				// remaining codes depend on which of the two settings are TRUE or unknown.
				if (Boolean.FALSE.equals(mobileDataEnabled)) {
					problems.put((new StringBuilder()).append("INTERNET_").append(DgmConstants$InternetProblem.DATA_DISABLED).toString(), cycleDelay);
				} 
				else if (Boolean.TRUE.equals(mobileDataEnabled)) {
					// Here dataRoamingEnabled is TRUE or null, since FALSE was handled above.
					if (Boolean.TRUE.equals(dataRoamingEnabled)) {
						problems.put((new StringBuilder())
							    .append("INTERNET_").append(DgmConstants$InternetProblem.NO_CONNECTION_ROAMING).toString(),
							   messageDelay);
					} else {
						problems.put((new StringBuilder()).append("INTERNET_").append(DgmConstants$InternetProblem.I17).toString(), messageDelay);
					}
				} 
				else {
					if (Boolean.TRUE.equals(dataRoamingEnabled)) {
						problems.put((new StringBuilder()).append("INTERNET_").append(DgmConstants$InternetProblem.I16).toString(), messageDelay);
					} else {
						problems.put((new StringBuilder()).append("INTERNET_").append(DgmConstants$InternetProblem.I18).toString(), messageDelay);
					}
				}
			}
		}
		else  {
			// Off the roaming path, mobile data off outranks an APN mismatch, which outranks the
			// remaining codes chosen by whether preferApnMatch and mobileDataEnabled are TRUE or
			// unknown.
			if (Boolean.FALSE.equals(mobileDataEnabled)) {
				problems.put((new StringBuilder()).append("INTERNET_").append(DgmConstants$InternetProblem.DATA_DISABLED).toString(), cycleDelay);
			}
			else if (Boolean.FALSE.equals(preferApnMatch)) {
				problems.put((new StringBuilder())
					    .append("INTERNET_").append(DgmConstants$InternetProblem.INTERNET_APN_KO).toString(),
					   cycleDelay);
								
			} 
			else {
				if (Boolean.TRUE.equals(preferApnMatch)) {
					if (Boolean.TRUE.equals(mobileDataEnabled)) {
						problems.put((new StringBuilder()).append("INTERNET_").append(DgmConstants$InternetProblem.I10).toString(), messageDelay);
					} else {
						problems.put((new StringBuilder()).append("INTERNET_").append(DgmConstants$InternetProblem.I11).toString(), messageDelay);
					}
				} 
				else  {
					if (Boolean.TRUE.equals(mobileDataEnabled)) {
						problems.put((new StringBuilder()).append("INTERNET_").append(DgmConstants$InternetProblem.I13).toString(), messageDelay);
					} else {
						problems.put((new StringBuilder()).append("INTERNET_").append(DgmConstants$InternetProblem.I14).toString(), messageDelay);
					}
				}
			}
		}
		return problems;
	}
	
	/**
	 * Looks up the SSID in the latest Wi-Fi scan: TRUE when the first match lists no capabilities
	 * or only [ESS], FALSE when it lists more or when the SSID is null, and null when the SSID is
	 * not in the scan or there are no results.
	 */
	public final Boolean checkWifiSecurity(String ssid) {
		if (ssid == null) {
			return Boolean.FALSE;
		}
		List<ScanResult> scanResults = ((WifiManager) context
					.getSystemService(Context.WIFI_SERVICE)).getScanResults();
		if (scanResults != null) {
			Iterator<ScanResult> iterator = scanResults.iterator();
			while (iterator.hasNext()) {
				ScanResult scanResult = iterator.next();
				if (scanResult.SSID.equals(ssid)) {
					String capabilities = scanResult.capabilities;
					if ((!TextUtils.isEmpty(capabilities)) && (!capabilities.equals("[ESS]"))) {
						return Boolean.FALSE;
					}
					return Boolean.TRUE;
				}
			}
		}
		return null;
	}
	

	/**
	 * Publishes only while the registry reports the network OK: records the no-result flag, passes
	 * the map, even an empty one, to setGenericProblems under the INTERNET_ prefix, then
	 * broadcasts PROBLEMS_CHANGED.
	 */
	public static void reportInternetProblems(InternetChecker checker,
			HashMap<String, Long> problems, boolean noResult) {
		if ((checker.problemRegistry.isNetworkOk())) {
			checker.problemRegistry.internetNoResult = noResult;
			checker.problemRegistry.setGenericProblems("INTERNET_", problems);
			ConnectionMonitor.getInstance(checker.context).broadcastChange(
					"publishInternetProblems", DgmConstants$ModelChangedType.PROBLEMS_CHANGED);
		}
	}
	/**
	 * Post-decrement: returns the count as it was before lowering it by one, so a count of 3
	 * returns 3 and leaves 2.
	 */
	public static int decrementFailureCount(InternetChecker instance) {
		return instance.failureCount--;
	}

	/**
	 * Returns null when mobile is active without an in-service state, an empty map when the probe
	 * finds nothing wrong, and otherwise the problems found; isRetry limits the retry after a null
	 * probe result to one.
	 */
	public final HashMap<String, Long> checkInternet(boolean isRetry) {
		HashMap<String, Long> problems = new HashMap<String, Long>();

		int activeNetworkType = problemRegistry.networkState.activeNetworkType;
		int dataNetworkType = problemRegistry.networkState.networkType;
		int dataConnectionState = problemRegistry.networkState.dataState;
		ServiceState serviceState = problemRegistry.networkState.serviceState;
		Boolean dataRoamingEnabled = problemRegistry.networkState.dataRoamingEnabled;
		Boolean mobileDataEnabled = problemRegistry.networkState.mobileDataEnabled;
		boolean roaming = problemRegistry.networkState.roaming;
		Boolean preferApnMatch = problemRegistry.networkState.preferApnMatch;
		long messageDelay = SdkConfig.getInstance(context).connectingProblemGeneralDelay;
		

		// Every non-Wi-Fi type, including no network, goes through the service and data-state
		// checks below before any HTTP probe.
		if (activeNetworkType != ConnectivityManager.TYPE_WIFI) {
			if (serviceState == null || serviceState.getState() != ServiceState.STATE_IN_SERVICE) {
				return null;
			}
			// Only a connected or disconnected data link is tested over HTTP
			if (dataConnectionState != TelephonyManager.DATA_CONNECTED
					&& dataConnectionState != TelephonyManager.DATA_DISCONNECTED) {
				// A suspended link reports DATA_SUSPENDED alone; a connecting link adds
				// DATA_CONNECTING and also passes connectingProblemDataDelay to buildProblemMap,
				// so the map then holds two entries.
				if (dataConnectionState == TelephonyManager.DATA_SUSPENDED) {
					problems.put((new StringBuilder()
					).append("INTERNET_").append(DgmConstants$InternetProblem.DATA_SUSPENDED).toString(),
					(long) 0);
					return problems;
				}
				if (dataConnectionState == TelephonyManager.DATA_CONNECTING) {
					messageDelay = SdkConfig.getInstance(context).connectingProblemDataDelay;
					problems.put((new StringBuilder()).append("INTERNET_").append(DgmConstants$InternetProblem.DATA_CONNECTING).toString(), messageDelay);
				}
				problems.putAll(buildProblemMap(dataRoamingEnabled, mobileDataEnabled, roaming, preferApnMatch, messageDelay));
				return problems;
			}
		}

		RedirectResult result = checkBothUrls();

		// A null merged result is retried once after 2 s, and the retry's outcome is returned
		// whatever it is.
		if (result == null && !isRetry) {
			// Test failed, wait and retry
			try {
				Thread.sleep(2*1000);
			} 
			catch (InterruptedException exception) {}
			return checkInternet(true);
		}
		
		// Treated as a failed probe: no result at all, or a non-200 answer with no redirect
		// location whose body is empty or matched the expected text.
		if (result == null 
		    || (result.statusCode != HttpURLConnection.HTTP_OK
				   && TextUtils.isEmpty(result.location)
				   && (TextUtils.isEmpty(result.body) 
						   || result.matches))) 
		{
			if (activeNetworkType == ConnectivityManager.TYPE_WIFI) {
				String wifiSsid = problemRegistry.getWifiSsid();
				// Less than 60000 after a Wi-Fi redirect on the same SSID, the failure is
				// classified like that redirect by scan security: null gives WIFI_REDIRECT, TRUE
				// gives WIFI_AUTH, FALSE gives WIFI_SECURE_REDIRECT; otherwise it is
				// POOR_WIFI_CONNECTION with delay 1000.
				long timeDelta = StringUtils.now() - lastWifiCheckTime;
				if (timeDelta < 60000L && lastWifiSsid != null
						&& lastWifiSsid.equals(wifiSsid)) {
					Boolean securityType = checkWifiSecurity(wifiSsid);

					if (securityType == null) {
						problems.put((new StringBuilder()).append("INTERNET_").append(DgmConstants$InternetProblem.WIFI_REDIRECT).toString(), (long) 0);
					} else if (securityType.booleanValue()) {
						problems.put((new StringBuilder()).append("INTERNET_").append(DgmConstants$InternetProblem.WIFI_AUTH).toString(),
								(long) 0);
					} else {
						problems.put((new StringBuilder()).append("INTERNET_").append(DgmConstants$InternetProblem.WIFI_SECURE_REDIRECT).toString(),
								(long) 0);
					}

				} else {
					problems.put((new StringBuilder()
						).append("INTERNET_").append(DgmConstants$InternetProblem.POOR_WIFI_CONNECTION).toString(),
							1000L);
				}
				// Either way the bad-Wi-Fi chain starts 5 s later unless one is already running,
				// and it publishes an empty map once the URLs succeed.
				scheduleBadWifiCheck(5000L, false);
			} else {
				// On mobile, a failure less than 300000 after the last seen redirect keeps
				// reporting the redirect problem; otherwise a link that is not disconnected is a
				// poor data connection with delay 3000, and a disconnected one is explained by the
				// settings alone, replacing the map.
				long timeDelta = StringUtils.now() - lastPoorConnectionTime;
				if (timeDelta < 300000L) {
					if (roaming) {
						problems.put((new StringBuilder()
							).append("INTERNET_").append(DgmConstants$InternetProblem.ORANGE_REDIRECT_ROAMING).toString(),
								 (long) 0);
					} else {
						problems.put((new StringBuilder()
							).append("INTERNET_").append(DgmConstants$InternetProblem.ORANGE_REDIRECT).toString(),
								 (long) 0);
					}
				} else if (dataConnectionState != TelephonyManager.DATA_DISCONNECTED) {
					if (roaming) {
						problems.put((new StringBuilder()
							).append("INTERNET_").append(DgmConstants$InternetProblem.POOR_DATA_CONNECTION_ROAMING).toString(),
								3000L);
					} else {
						problems.put((new StringBuilder()
							).append("INTERNET_").append(DgmConstants$InternetProblem.POOR_DATA_CONNECTION).toString(),
								3000L);
					}
				} else {
					problems = buildProblemMap(dataRoamingEnabled, mobileDataEnabled, roaming,
	                                         preferApnMatch, messageDelay);
				}
			}

		} 
		else {
			// A usable answer on mobile: HTTP 200 only flags a 2G network, and any other status is
			// a redirect whose time is stored for the failure branch above.
			if (activeNetworkType != ConnectivityManager.TYPE_WIFI) {
				if (result.statusCode == HttpURLConnection.HTTP_OK) {
					if (DeviceUtils.toDataNetworkCategory(dataNetworkType) == DgmConstants$DataNetworkCategory._2G) {
						problems.put((new StringBuilder())
							    .append("INTERNET_").append(DgmConstants$InternetProblem.NETWORK_2G).toString(),
							   (long) 0);
					}
				} else {
					lastPoorConnectionTime = StringUtils.now();
					if (roaming) {
						problems.put((new StringBuilder()
							 ).append("INTERNET_").append(DgmConstants$InternetProblem.ORANGE_REDIRECT_ROAMING).toString(),
							 (long) 0);
					} else {
						problems.put((new StringBuilder()).append("INTERNET_").append(DgmConstants$InternetProblem.ORANGE_REDIRECT).toString(),
								 (long) 0);
					}
				}
			} else if (result.statusCode != HttpURLConnection.HTTP_OK || !result.matches) {
				
				// On Wi-Fi, a non-200 or non-matching answer is classified by scan security, and
				// the SSID and time are stored so a failure on the same network less than 60000
				// later keeps that class; a matching 200 leaves the map empty.
				String wifiSsid = problemRegistry.getWifiSsid();
				Boolean securityType = checkWifiSecurity(wifiSsid);

				lastWifiCheckTime = StringUtils.now();
				lastWifiSsid = wifiSsid;

				if (securityType == null) {
					problems.put((new StringBuilder())
						    .append("INTERNET_").append(DgmConstants$InternetProblem.WIFI_REDIRECT).toString(),
						   (long) 0);
				} else if (securityType.booleanValue()) {
					problems.put((new StringBuilder()).append("INTERNET_").append(DgmConstants$InternetProblem.WIFI_AUTH).toString(), (long) 0);
				} else {
					problems.put((new StringBuilder())
						    .append("INTERNET_").append(DgmConstants$InternetProblem.WIFI_SECURE_REDIRECT).toString(),
						   (long) 0);
				}
				scheduleBadWifiCheck(5000L, false);
			}
		}
		return problems;
	}
}
