package adplay.video.api;

/*
 * The fields RemoteApi sends to the ad server; a multi-line field holds key=value lines and is sent as a nested object
 */

public enum ParamKey {
    applicationId,
    developerId,
    sessionId,
    storedKey,
    platform,
    pluginVersion,
    packageName,
    totalView,
    userData,
    device(true),
    tokenId,
    action,
    duration,
    extra(true);

    private final boolean multiLine;

    ParamKey() {
        this(false);
    }

    ParamKey(boolean multiLine) {
        this.multiLine = multiLine;
    }

    public boolean isMultiLine() {
        return multiLine;
    }
}
