/*
 * Reads hardware, SIM and network identifiers from Android system services and bundles them into a
 * DeviceInfo. getDeviceInfo drives the flow: it first gets the Wi-Fi MAC address, which may block
 * for up to ten seconds while Wi-Fi is switched on. It then derives a hex SHA-256 device key from
 * that address and copies telephony and build values into a new DeviceInfo. The two tablet checks
 * are independent of that flow: one uses the phone type, the other screen size plus density, and
 * the second needs an Activity context.
 */
package net.zalvovan.m.billing.raven.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceManager {
    // 맥주소를 획득한다.
    // Briefly enables Wi-Fi (up to 10 seconds) if the address is not available; returns null if none is found.
    public static String getMacAddress(Context context) {
        WifiManager wfManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wfInfo = wfManager.getConnectionInfo();
        String wfMacAddress = wfInfo.getMacAddress();
        // Start time for the ten-second polling limit below.
        long time = System.currentTimeMillis();
        
        if (wfMacAddress == null || wfMacAddress.equals("")) {
        	boolean bWifiOff = false;
        	// Wi-Fi is switched on only if it was off, and bWifiOff records that so Wi-Fi is
        	// switched back off afterwards.
        	if (wfManager.isWifiEnabled() == false) {
        		wfManager.setWifiEnabled(true);
        		bWifiOff = true;
        	}

        	// Polls every 100 ms. The time check comes after each read, so a value found on the
        	// last pass is kept. After more than 10000 ms the loop gives up with whatever was last
        	// read, possibly null or empty.
        	while (wfMacAddress == null || wfMacAddress.equals("")) {
        		wfMacAddress = wfManager.getConnectionInfo().getMacAddress();

        		long currentTime = System.currentTimeMillis();
        		if (currentTime - time > 10000) {
        			break;
        		}
        		SystemClock.sleep(100);
        	}
        	
            if (bWifiOff) {
            	wfManager.setWifiEnabled(false);
            }

        }

        // Null and empty both come out as null, so callers need only a null check, as
        // getDeviceInfo does.
        if (wfMacAddress == null) {
            wfMacAddress = null;
        } else if (wfMacAddress.equals("")) {
            wfMacAddress = null;
        }

        return wfMacAddress;
    }

    /**
     * Rejects null with NullPointerException and empty with InvalidParameterException. It then
     * hashes the MAC address with a fixed salt appended, and returns null if SHA-256 or UTF-8 is
     * unavailable.
     */
    public static String generateDeviceKey(Context context, String macAddress) throws InvalidParameterException, NullPointerException {
        if (macAddress == null) {
            throw new NullPointerException("'macAddress' is null. checking your parameter.");
        }

        if (macAddress.equals("")) {
            throw new InvalidParameterException("'macAddress' is invalid. checking your parameter.");
        }

        String salt = "DEVICE_KEY_SALT_PLACEHOLDER";
        String key = macAddress + salt;
        String deviceKey = null;
        byte[] sha256 = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            sha256 = digest.digest(key.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return deviceKey;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return deviceKey;
        }
        
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < sha256.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps two zero-padded ones:
            // byte 0x0a gives 10+256=266, then "10a", then "0a". The 32 digest bytes give a
            // 64-character lowercase key.
            sb.append(Integer.toString((sha256[i] & 0xff) + 0x100, 16).substring(1));
        }
        deviceKey = sb.toString();

        return deviceKey;
    }

    /**
     * 현재 Device의 정보를 가져온다.
     *
     * @param context
     *            android.content.Context
     * @return net.zalvovan.m.billing.raven.helper.DeviceInfo
     */
    public static DeviceInfo getDeviceInfo(Context context) {

        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // The key is derived only when a MAC address was found, because generateDeviceKey throws
        // on null; otherwise deviceKey stays null.
        String wfMacAddress = getMacAddress(context);
        String deviceKey = null;
        if (wfMacAddress != null) {
            deviceKey = generateDeviceKey(context, wfMacAddress);
        }

        String deviceUDID = telManager.getDeviceId();
        String firmwareVersion = telManager.getDeviceSoftwareVersion(); // 기기펌웨어버전
        String modelName = Build.MODEL; // 기기 모델명
        String osVersion = Build.VERSION.RELEASE; // Android OS 버전

        String simOperatorName = telManager.getSimOperatorName(); // SIM카드 제조사 정보
        String networkOperatorName = telManager.getNetworkOperatorName(); // 네트웍 제조사 정보

        String simContryIso = telManager.getSimCountryIso(); // 국가번호
        String networkContryIso = telManager.getNetworkCountryIso(); // 네트워크 국가번호

        DeviceInfo deviceInform = new DeviceInfo();

        deviceInform.setDeviceKey(deviceKey);
        deviceInform.setDeviceUDID(deviceUDID);
        deviceInform.setFirmwareVersion(firmwareVersion);
        deviceInform.setMacAddress(wfMacAddress);
        deviceInform.setModelName(modelName);
        deviceInform.setOsVersion(osVersion);

        deviceInform.setSimOperatorName(simOperatorName);
        deviceInform.setNetworkOperatorName(networkOperatorName);

        deviceInform.setSimContryIso(simContryIso);
        deviceInform.setNetworkContryIso(networkContryIso);

        return deviceInform;
    }
    
    // check phone type
    public static boolean isTablet(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Reports a tablet whenever there is no phone radio, so any device without telephony
        // counts as a tablet, whatever its screen.
        if (manager.getPhoneType ()  ==  TelephonyManager.PHONE_TYPE_NONE) {
            return true;
        }
        return false;
    }

    // Tablet check by screen size and density
    public static boolean isTabletDevice(Context context) {
    // Verify that the device is a tablet
        boolean isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE;
        if (isTablet) {
              DisplayMetrics dm = new DisplayMetrics();
              // The cast requires context to be an Activity; it is reached only for xlarge
              // screens.
              Activity activity = (Activity) context;
              activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Only medium (the same value as default), high and xhigh densities count, so an
            // xlarge screen at any other density returns false.
            if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH
                  || dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                  || dm.densityDpi == DisplayMetrics.DENSITY_DEFAULT
                  || dm.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
              return true;
            }
        }
        return false;
    }

}
