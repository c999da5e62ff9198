/*
 * Holds string values keyed by ParamKey in an EnumMap, so iteration follows the enum's declaration
 * order; toJson passes the whole map to JsonPropertyParser and may throw AdPlayException.
 */
package adplay.ir.api.params;

import adplay.video.api.AdPlayException;
import adplay.video.api.JsonPropertyParser;
import adplay.video.api.ParamKey;

import java.util.EnumMap;

import org.json.JSONObject;

public final class ParamMap extends EnumMap<ParamKey, String> {

	public ParamMap() {
		super(ParamKey.class);
	}

	public String getValue(ParamKey key){
		return super.get(key);
	}

	public JSONObject toJson() throws AdPlayException {
		return JsonPropertyParser.toJson(this);
	}
}
