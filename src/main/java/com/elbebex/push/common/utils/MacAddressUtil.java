/*
 * Looks up a MAC address string for the device through a chain of fallbacks. It tries the address
 * in the current Wi-Fi connection info, then the first line printed by cat on the wlan0 address
 * file, then the eth0 address file, then a scan of network interfaces. Each stage runs only when
 * the previous one left an empty result. Every failure is swallowed, so callers get a string that
 * may be empty or, from the last stage, null.
 */
package com.elbebex.push.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

final class MacAddressUtil {

	// 获取Wi-Fi Mac
	protected static String readWifiMacAddress(Context context) {
        String macSerial = "";
        try {
        	WifiInfo wifiinfo = PlatformUtil.getConnectionWifiInfo(context);
        	if (wifiinfo == null) {
        		return "";
        	}
            macSerial = wifiinfo.getMacAddress();
            if(macSerial == null) {
            	macSerial = "";
            }

            // Only an empty address or this exact fixed value sends the lookup on to the slower
            // process, file and interface fallbacks; any other reported address is returned as is.
            if(macSerial.equals("02:00:00:00:00:00") || macSerial.equals("")){
                macSerial= readMacFromSystem();
            }
        } catch (Throwable e) {
        }
        return macSerial;
    }
	
	// 从文件获取Mac地址
	private static String readMacFromSystem() {
	    String str = "";
	    String macSerial = "";
	    try {
	        // Runs cat in a separate process and keeps only the first line it prints, trimmed. The
	        // loop stops at that line, or when readLine returns null at the end of the output, in
	        // which case macSerial stays empty.
	        Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
	        InputStreamReader ir = new InputStreamReader(pp.getInputStream());
	        LineNumberReader input = new LineNumberReader(ir);

	        while (str != null) {
	            str = input.readLine();
	            if (str != null) {
	                macSerial = str.trim();

	                break;
	            }
	        }
	        input.close();
	        pp.destroy();
	    } catch (Throwable e) {
		}

	    if (macSerial == null || "".equals(macSerial)) {
	        try {
	            FileReader fReader = new FileReader("/sys/class/net/eth0/address");
	            String address = readAll(fReader);
	            fReader.close();
	            // Keeps the first 17 characters, uppercased, which is the length of six two-digit
	            // hex groups joined by colons, as in 00:11:22:AA:BB:CC. A shorter file makes
	            // substring throw, and the catch then leaves macSerial empty.
	            int length = 17;
	            macSerial = address.toUpperCase().substring(0, length);

	        } catch (Throwable e) {
			}
	    }

	    if (macSerial == null || "".equals(macSerial)) {
	        try {
	            macSerial = getInterfaceMacAddress();
	        } catch (Throwable e) {
			}
	    }
	    return macSerial;
	}

	/**
	 * Walks every interface and formats each non-empty hardware address as uppercase hex pairs
	 * separated by colons. Only interfaces named wlan0 or eth0 set the result, and when both exist
	 * the one enumerated later wins. Returns null if neither name is found.
	 */
	private static String getInterfaceMacAddress() throws SocketException {
	    String interfaceMacAddress = null;
	    Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();

	    while (true) {
	        if (!nis.hasMoreElements()) {
	            break;
	        }

	        NetworkInterface ni = nis.nextElement();
	        byte[] macBytes = ni.getHardwareAddress();
	        if (macBytes != null && macBytes.length != 0) {
	            StringBuilder macText = new StringBuilder();
	            for (byte b : macBytes) {
	                // %02X pads each byte to two digits, so byte 0x0A becomes "0A:" and byte -1
	                // becomes "FF:". The trailing colon is removed below.
	                macText.append(String.format("%02X:", b));
	            }

	            if (macText.length() > 0) {
	                macText.deleteCharAt(macText.length() - 1);
	            }
	            String curMAC = macText.toString();
	            
	            if (ni.getName().equals("wlan0")) {
	                interfaceMacAddress = curMAC;
	            }
	            if (ni.getName().equals("eth0")) {
	                interfaceMacAddress = curMAC;
	            }
	        }
	    }
	    return interfaceMacAddress;
	}

	/**
	 * Reads the whole reader into a string in 4096-char chunks until read returns -1. The caller
	 * is responsible for closing the reader.
	 */
	private static String readAll(Reader rd) throws IOException {
	    StringBuilder sb = new StringBuilder();
	    char[] cbuf = new char[4096];
	    int cnt = rd.read(cbuf);
	    while (cnt >= 0) {
	        sb.append(cbuf, 0, cnt);
	        cnt = rd.read(cbuf);
	    }
	    return sb.toString();
	}
}
