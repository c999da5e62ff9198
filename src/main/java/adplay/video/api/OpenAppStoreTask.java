package adplay.video.api;

import android.os.AsyncTask;

final class OpenAppStoreTask extends AsyncTask {
    final String adId;
    final String adType;

    OpenAppStoreTask(String adId, String adType) {
        this.adId = adId;
        this.adType = adType;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        AdCache.showAd(AdPlay.activity, adId, adType, adId);
        return null;
    }
}
