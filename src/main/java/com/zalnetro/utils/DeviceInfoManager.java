/*
 * Keeps one process-wide instance that collects device and app identity the first time initialize
 * gets a non-null context. It reads the app version from the package manager, then phone number,
 * device id and operator from TelephonyManager, then MAC and IP from WifiManager. Finally it loads
 * a persistent device UUID from PreferenceHelper, or derives one and saves it there. Each probe
 * has its own try block, so a missing permission or service leaves only that probe's fields at
 * their defaults. The auto-play and privacy flags go through the same preferences, so they return
 * fixed defaults until initialize has run.
 */
package com.zalnetro.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zalnetro.cache.CacheStore;

import java.util.ArrayList;
import java.util.UUID;

public class DeviceInfoManager {
	/**
	 * getInstance creates the instance lazily, and the static initialized flag lets the setup body
	 * in initialize run once per process.
	 */
	private static DeviceInfoManager instance = null;
	private static boolean initialized = false;

	private Context appContext;
	private PreferenceHelper preferences;
	public static boolean debugMode;
	public static String userAgent = "";

	private String userId = "";
	private String versionName = "0";
	private int versionCode = 0;
	private boolean loggedIn = false;

	private String carrierName = null;
	private String deviceId = null;
	private String macAddress = null;
	private int ipAddress = 0;
	private UUID deviceUuid = null;
	private String privateTag = "";
	public static String sessionToken = "";
	private String deviceModel = null;
	private String phoneNumber = null;
	private String serialNumber = null;

	public int connectTimeout = 10000;
	public int readTimeout = 1000;

	public Boolean autoPlayEnabled = true;

	private String channelId = null;

	private String unknownLabel = "unknow";
	private String networkOperator = "";

	private ArrayList<String> pendingIds = new ArrayList<String>();
	private ArrayList<String> cachedIds = new ArrayList<String>();

	public ArrayList<String> tagList = new ArrayList<String>();

	private CacheStore tracker = new CacheStore();

	/**
	 * 构造函数为private，只允许自己实例化自己
	 */
	private DeviceInfoManager() {
		// The constructor appends "pri". Each initialize call then appends "vate" before the
		// guard, so the tag keeps growing even when the setup body is skipped.
		privateTag += "pri";
	}

	public static DeviceInfoManager getInstance() {
		if (instance == null) {
			instance = new DeviceInfoManager();
		}
		return instance;
	}

	/** 初始化，只执行一次 */
	public void initialize(Context context) {
		privateTag += "vate";
		// 完成该类的初始化，以及一些数据还原操作
		if (context != null && !initialized) {
			// Set before any probe runs, so a later call is skipped even if every probe below
			// fails.
			initialized = true;

			// 获得该context的全局context
			this.appContext = context.getApplicationContext();
			// Preferences are built on the application context, which outlives any single
			// activity.
			this.preferences = new PreferenceHelper(appContext);

			// 获取App的版本号
			String packageName = appContext.getPackageName();
			// If the lookup fails, versionName stays "0" and versionCode stays 0.
			try {
				PackageInfo info = appContext.getPackageManager()
						.getPackageInfo(packageName, 0);
				this.versionName = info.versionName;// 版本名称
				this.versionCode = info.versionCode;// 版本号码
			} catch (Exception e) {
			}
			// All three telephony reads share one try. If getLine1Number throws, for example a
			// SecurityException without phone-state permission, deviceId and networkOperator also
			// stay null and "".
			try {
				// 对应android-manifest中的permission
				TelephonyManager telMgr = (TelephonyManager) appContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				this.phoneNumber = telMgr.getLine1Number();// android.Manifest.permission.READ_PHONE_STATE
				this.deviceId = telMgr.getDeviceId(); // java.lang.SecurityException:
														// getDeviceId
				this.networkOperator = telMgr.getNetworkOperator();
			} catch (Exception e) {
			}
			// On any failure macAddress stays null and ipAddress stays 0. A null MAC still takes
			// part in the UUID derivation below.
			try{
				WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
				 WifiInfo info = wifiManager.getConnectionInfo();
				 macAddress = info.getMacAddress();
				 ipAddress = info.getIpAddress();
				 System.out.println("----macAddress----->"+macAddress);
			}catch(Exception e){
				
			}

			// A UUID already saved always wins, so the id stays stable across launches. Otherwise
			// nameUUIDFromBytes, which is deterministic, hashes the device id plus MAC, or the
			// ANDROID_ID plus MAC. String concatenation turns a null MAC into the text "null".
			try {
				// 优先使用已保存的设备ID，否则由IMEI或ANDROID_ID加MAC地址生成
				String deviceIdKey = "device_id";
				String deviceIdString = preferences.getString(deviceIdKey,
						null);
				if (deviceIdString != null) {
					deviceUuid = UUID.fromString(deviceIdString);
				} else {
					// A device id equal to the fixed string of zeros is treated like a missing
					// one, and the code falls through to ANDROID_ID.
					if (deviceId != null
							&& !TextCheckUtils.isEqual("000000000000000",deviceId)) {
						deviceUuid = UUID.nameUUIDFromBytes((deviceId + macAddress)
								.getBytes("utf8"));
						// When the derived UUID equals either of these two fixed values, a random
						// UUID is used instead.
						if (TextCheckUtils.isEqual(deviceUuid.toString(),"4ba36d23-a78c-3393-b490-0ef38019d8ff"))
							deviceUuid = UUID.randomUUID();
						else if (TextCheckUtils.isEqual(deviceUuid.toString(),"a739e25e-1b02-3ac2-89d8-f5d10fbc8856"))
							deviceUuid = UUID.randomUUID();
					} else {
						String androidId = Settings.Secure.getString(
								context.getContentResolver(),
								Settings.Secure.ANDROID_ID);

						try {
							// For this one fixed ANDROID_ID value, a random UUID replaces the
							// derived one.
							if ("9774d56d682e549c".equals(androidId)) {
								deviceUuid = UUID.randomUUID();
							} else {
								deviceUuid = UUID.nameUUIDFromBytes((androidId + macAddress)
										.getBytes("utf8"));
							}
						} catch (Exception e) {
						}
					}
				}
				// A derived UUID equal to this fixed value is also replaced by a random one.
				if (deviceUuid.toString().equals(
						"d41d8cd9-8f00-3204-a980-0998ecf8427e")) {
					deviceUuid = UUID.randomUUID();
				}
				// The value is written back on every first initialization, so a random fallback is
				// saved and read back by the stored-id branch on the next launch.
				preferences.putString(deviceIdKey, deviceUuid.toString());
			} catch (Exception e) {
			}

		}

	}
	/**
	 * WiFi网络下，自动播放视频开关
	 */
	public boolean isAutoPlayOnWifi() {
		// Returns false both when nothing is stored and when initialize has not yet created
		// preferences.
		if (preferences != null)
			return preferences.getBoolean(
					"AutoPlayOnWifiConfig", false);
		return false;
	}

	public void setAutoPlayOnWifi(boolean bAutoPlay) {
		if (preferences != null)
			preferences.putBoolean("AutoPlayOnWifiConfig", bAutoPlay);
	}

	public boolean isAutoPlayOnNoWifi() {
		if (preferences != null)
			return preferences.getBoolean(
					"AutoPlayOnNoWifiConfig", false);
		return false;
	}

	public void setAutoPlayOnNoWifi(boolean bAutoPlay) {
		if (preferences != null)
			preferences.putBoolean("AutoPlayOnNoWifiConfig", bAutoPlay);
	}

	/**
	 * The default is true when the key is unset, but false before initialize, because preferences
	 * is still null then.
	 */
	public boolean isPrivacyDialogPending() {
		if (preferences != null)
			return preferences.getBoolean(
					"PrivacyAgreementConfig", true);
		return false;
	}

	public void setPrivacyDialogPending(boolean pending) {
		if (preferences != null)
			preferences.putBoolean("PrivacyAgreementConfig",
					pending);
	}
}
