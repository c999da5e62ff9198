/*
 * Click handler for an ad's action button: it reads the intent fields from the ad's JSON config
 * and passes them, with the clicked view's context and the config itself, to
 * AdViewBuilder.openActionIntent.
 */
package adplay.video.api;

import android.view.View;

import org.json.JSONObject;

final class ActionButtonListener implements View.OnClickListener {
    final JSONObject config;

    ActionButtonListener(JSONObject config) {
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        // Absent keys fall back to empty strings, action number 1, flags 0 and no chooser; a key
        // present with a value of the wrong type throws, and the empty catch then drops the whole
        // click.
        try {

            String intentData = this.config.has("intentData") ? this.config.getString("intentData") : "";
            String intentType = this.config.has("intentType") ? this.config.getString("intentType") : "";
            String intentAction = this.config.has("intentAction") ? this.config.getString("intentAction") : "";
            String intentExtra = this.config.has("intentExtra") ? this.config.getString("intentExtra") : "";
            int actionNumber = this.config.has("actionNumber") ? this.config.getInt("actionNumber") : 1;
            int intentFlags = this.config.has("intentFlags") ? this.config.getInt("intentFlags") : 0;

            AdViewBuilder.openActionIntent(
                    actionNumber,
                    intentAction,
                    intentData,
                    intentExtra,
                    intentType,
                    this.config.has("intentPackageName") ? this.config.getString("intentPackageName") : "",
                    this.config.has("intentChooser") ? this.config.getBoolean("intentChooser") : false,
                    intentFlags,
                    v.getContext(),
                    this.config
            );

        } catch (Exception e) {}
    }
}
