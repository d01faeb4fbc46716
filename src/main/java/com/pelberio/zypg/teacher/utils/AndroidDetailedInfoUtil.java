/*
 * Static getters for device and app details. Those that query system services or network
 * interfaces catch every exception and return an empty string, while the Build-based ones read
 * constants directly. Most use the application-wide MyApplication.mAppContext; getVersion uses the
 * Context it is given, and getVersionNum and getMobileModel ignore theirs.
 */
package com.pelberio.zypg.teacher.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pelberio.zypg.teacher.MyApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备与应用信息，每个请求都会带上；取不到时返回""，不抛异常
 */
public class AndroidDetailedInfoUtil {

    /** 应用版本名 */
    public static String getVersion(Context context) {
        try {
            // Reads the versionName of this app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** 设备号：IMEI，没有权限时用ANDROID_ID */
    @SuppressWarnings("deprecation")
    public static String getDeviceId() {
        Context context = MyApplication.mAppContext;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the needed permission this call throws and is caught; a null or empty id
            // also falls through to ANDROID_ID.
            String id = tm.getDeviceId();
            if (id != null && id.length() > 0) {
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A null ANDROID_ID is returned as an empty string.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            return "";
        }
    }

    /** WIFI网卡的MAC地址 */
    public static String getMacAddress() {
        try {
            // The application context is used to look up the WifiManager.
            WifiManager wm = (WifiManager) MyApplication.mAppContext.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /** 本机第一个非回环的IPv4地址 */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte address is IPv4; interfaces and addresses are scanned in the order
                    // the system lists them, and the first match wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 设备名 */
    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /** 系统版本 */
    public static String getVersionNum(Context context) {
        return Build.VERSION.RELEASE;
    }

    /** 设备型号 */
    public static String getMobileModel(Context context) {
        return Build.MODEL;
    }

    /** 应用名称 */
    public static String getApplicationNames() {
        try {
            Context context = MyApplication.mAppContext;
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
