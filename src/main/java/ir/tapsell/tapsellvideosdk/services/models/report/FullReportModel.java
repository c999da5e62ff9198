package ir.tapsell.tapsellvideosdk.services.models.report;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapsellvideosdk.NoProguard;

import java.util.List;

/**
 * the device's report to the server: its model, its os version and the packages installed on it
 */
public class FullReportModel implements NoProguard {

    @SerializedName("deviceModel")
    private String deviceModel;
    @SerializedName("osVersion")
    private String osVersion;
    @SerializedName("installedPackages")
    private List<String> installedPackages;

    public FullReportModel(String deviceModel, String osVersion, List<String> installedPackages) {
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
        this.installedPackages = installedPackages;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public List<String> getInstalledPackages() {
        return installedPackages;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
