/*
 * One request that a stand-in in this folder was sent, kept so that runs and tests can check it.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Call {
    public final String method, path, body;

    Call(String method, String path, String body) {
        this.method = method;
        this.path = path;
        this.body = body;
    }

    public JsonObject json() {
        return JsonParser.parseString(body).getAsJsonObject();
    }
}
