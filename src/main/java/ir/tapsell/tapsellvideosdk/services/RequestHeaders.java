/*
 * Builds, at construction, the header map describing the SDK, the device and the app; each
 * instance captures the clock and the stored preferences at that moment. The device-id header
 * joins a telephony id, or the id stored in DeviceInfoHelper when the telephony id fails
 * validation, with the package name, a number derived from the stored id and an optional "direct"
 * suffix. The static helpers keep the direct-ads flag in DeviceInfoHelper, where the constructor
 * reads it.
 */
package ir.tapsell.tapsellvideosdk.services;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import ir.tapsell.tapsellvideosdk.services.tokenhelper.TokenProvider;
import ir.tapsell.tapsellvideosdk.utils.DeviceInfoHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RequestHeaders {

    public static String sdkVersionKey = "sdk-version";
    public static String sdkVersion = "2.1.0";

    public static String sdkTypeKey = "sdk-type" ;
    public static String sdkType = "video-sdk";

    public static String developerKeyHeader = "developer-key";
    public static String deviceModelKey = "device-model";
    public static String deviceImeiKey = "device-imei";
    public static String deviceOsKey = "device-os";
    public static String deviceOsVersionKey = "device-os-version";
    public static String appPackageNameKey = "app-package-name";
    public static String deviceClientDateKey = "device-client-date";
    public static String secretTokenKey = "secret-token";
    public static String fixedSdkKey = "fixed-sdk";

    public static String osName = "android";

    public Map<String, String> headers = new HashMap<String, String>();


    public RequestHeaders(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String imei = null;
        try {
            // getDeviceId throws SecurityException when the permission is missing, which leaves
            // imei null.
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // without the phone-state permission the generated id below is sent
        }

        // Falls back when the id is null, has 10 or fewer characters, or does not parse as a long.
        if (!isValidImei(imei))
            imei = DeviceInfoHelper.getInstance(context).getImei();
        String developerKey = DeviceInfoHelper.getInstance(context).getDeveloperKey();
        this.headers.put(sdkVersionKey, sdkVersion);
        this.headers.put(developerKeyHeader, developerKey);
        this.headers.put(deviceModelKey, getDeviceModel());
        // Concatenated, for example, as id + "com.example.app" + seededRandom(storedId) +
        // "direct". The middle number always comes from the stored id, even when the telephony id
        // was used.
        this.headers.put(deviceImeiKey, imei + context.getPackageName() + seededRandom(DeviceInfoHelper.getInstance(context).getImei()) + (isDirectAdsEnabled(context) ? "direct" : ""));
        this.headers.put(deviceOsKey, osName);
        this.headers.put(deviceOsVersionKey, String.valueOf(Build.VERSION.SDK_INT));
        this.headers.put(appPackageNameKey, context.getPackageName());
        this.headers.put(deviceClientDateKey, String.valueOf(System.currentTimeMillis()));
        this.headers.put(secretTokenKey, getSecretToken(context));
        headers.put(sdkTypeKey, sdkType);
    }

    /**
     * The seed is the sum of char codes, so equal strings always give the same int. For example,
     * "ab" gives seed 97+98=195 and then new Random(195).nextInt(). Any reordering of the
     * characters gives the same value.
     */
    private int seededRandom(String string) {
        int seed = 0;
        for (int i = 0; i < string.length(); i++)
            seed += string.charAt(i);
        Random random = new Random(seed);
        return random.nextInt();
    }

    public static void setDirectAdsEnabled(boolean isEnabled, Context context) {
        DeviceInfoHelper.getInstance(context).setDirect(isEnabled);
    }

    public static boolean isDirectAdsEnabled(Context context) {
        return DeviceInfoHelper.getInstance(context).isDirect();
    }

    private String getSecretToken(Context context) {
        return "SECRET_TOKEN_PLACEHOLDER";
    }

    /**
     * Long.parseLong accepts a leading sign and rejects values over 19 digits, so a 20-digit id
     * counts as non-numeric.
     */
    private boolean isNumeric(String string) {
        try {
            Long.parseLong(string);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    private boolean isValidImei(String imei) {
        return imei != null && imei.length() > 10 && isNumeric(imei);
    }

    /**
     * Null or empty input gives "". Otherwise only the first character is uppercased.
     */
    private String capitalizeFirst(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * The prefix check is case-sensitive. For example, MANUFACTURER "samsung" with MODEL
     * "SM-G960F" gives "Samsung SM-G960F", while MODEL "samsung X1" gives "Samsung X1" without
     * repeating the maker.
     */
    public String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeFirst(model);
        } else {
            return capitalizeFirst(manufacturer) + " " + model;
        }
    }
}
