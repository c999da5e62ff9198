/*
 * Key names of the persisted config JSON, used as strings through name().
 */
package adplay.video.api;

public enum ConfigKey {
    developerId,
    applicationId,
    neverShowPopup,
    nextPopup,
    nextTokenRequest,
    nextNotification,
    requestPeriod,
    ipApi,
    pingURL,
    displayPeriod,
    laterPeriod,
    notificationPeriod,
    pluginVersion,
    platform,
    totalView
}
