/*
 * Looks up the device's MAC address as text and returns the stored value on later calls once a
 * non-empty one has been found. It asks WifiManager first. When that gives an empty string or the
 * fixed address tested below, readMacFromSystem tries the wlan0 address through a shell command,
 * then the eth0 address file, then a scan of the network interfaces, stopping at the first
 * non-empty answer. Exceptions are swallowed, so callers get an empty string or null instead of an
 * error.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class MacAddressUtils {

    /**
     * An empty or null value fails the isEmpty check, so a lookup that found nothing is repeated
     * on the next call.
     */
    private static String cachedMacAddress;

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        if (!TextUtils.isEmpty(cachedMacAddress))
            return cachedMacAddress;

        String macAddress = "";
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // These early returns give an empty string and leave the stored value untouched.
            if (wifiMan == null)
                return "";
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            if (wifiInfo == null)
                return "";
            macAddress = wifiInfo.getMacAddress();
            if (macAddress == null)
                macAddress = "";
            if (macAddress.equals("02:00:00:00:00:00") || macAddress.equals("")) {
                macAddress = readMacFromSystem();
            }
        } catch (Exception e) {
        }
        // macAddress may be null here when the interface scan matched nothing; that null is stored
        // and returned, and the next call looks again.
        cachedMacAddress = macAddress;
        return macAddress;
    }

    private static String readMacFromSystem() {
        String str = "";
        String macSerial = "";
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // The loop ends after the first line is read; if the first line is null, macSerial
            // stays empty.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if ("".equals(macSerial)) {
            try {
                // 进阶方案
                String filePath = "/sys/class/net/eth0/address";

                FileReader fileReader = new FileReader(filePath);
                String content = readAll(fileReader);
                fileReader.close();

                // Keeps the first 17 characters, the length of six two-digit hex groups joined by
                // colons; shorter content throws and is caught, leaving macSerial empty.
                macSerial = content.toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ("".equals(macSerial)) {
            try {
                macSerial = getMacFromInterfaces();
            } catch (Exception e) {

            }
        }

        return macSerial;
    }

    private static String getMacFromInterfaces() throws SocketException {
        String macSerial = null;
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces.hasMoreElements()) {
            NetworkInterface netInterface = interfaces.nextElement();
            final byte[] address = netInterface.getHardwareAddress();
            if (address == null || address.length == 0) {
                continue;
            }
            StringBuilder buf = new StringBuilder();
            for (byte b : address) {
                // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x0A and 0x1B
                // give "0A:1B:" before the trailing colon is removed.
                buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            String mac = buf.toString();
            // If both wlan0 and eth0 exist, the one enumerated later wins; all other interfaces
            // are formatted but ignored.
            if (netInterface.getName().equals("wlan0")) {
                macSerial = mac;
            }
            if (netInterface.getName().equals("eth0")) {
                macSerial = mac;
            }
        }
        return macSerial;
    }

    private static String readAll(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        // Reads 4096-character chunks until read reports the end of the stream with -1.
        for (int numRead = reader.read(buf); numRead >= 0; numRead = reader.read(buf)) {
            sb.append(buf, 0, numRead);
        }
        return sb.toString();
    }
}
