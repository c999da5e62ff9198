/*
 * Tests ParamMap.toJson. A value of several lines becomes a nested object, one entry per line. A
 * dotted key on such a line nests further, and a line without "=" becomes true. Other values take
 * the type they parse as: "1,234" becomes the number 1234, "false" the boolean false, and "Test"
 * stays a string.
 */
package adplay.ir.api.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adplay.video.api.ParamKey;

import org.json.JSONObject;
import org.junit.Test;

public class ParamMapTest {

    @Test
    public void multiLineValueBecomesNestedObjectAndValuesTakeTheirTypes() throws Exception {
        ParamMap params = new ParamMap();
        // "VERSION.SDK_INT=35" becomes device.VERSION.SDK_INT = 35, and "ROOTED" alone becomes
        // ROOTED = true.
        params.put(ParamKey.device, "BRAND=acme\nVERSION.SDK_INT=35\nVERSION.CODENAME=REL\nROOTED");
        params.put(ParamKey.storedKey, "Test");
        // The grouping comma is dropped, giving the integer 1234.
        params.put(ParamKey.totalView, "1,234");
        params.put(ParamKey.sessionId, "false");

        JSONObject json = params.toJson();
        JSONObject device = json.getJSONObject("device");
        assertEquals("acme", device.getString("BRAND"));
        assertEquals(35, device.getJSONObject("VERSION").getInt("SDK_INT"));
        assertEquals("REL", device.getJSONObject("VERSION").getString("CODENAME"));
        assertTrue(device.getBoolean("ROOTED"));
        assertEquals("Test", json.getString("storedKey"));
        assertEquals(1234, json.getInt("totalView"));
        assertEquals(Boolean.FALSE, json.get("sessionId"));
    }
}
