/*
 * Converts a ParamMap into a JSON object with one entry per key. Single-line values go through
 * parseValue, which types booleans and numbers. Multi-line values are read by parseLine as
 * key=value lines into a nested object, and putNested expands dotted keys.
 */
package adplay.video.api;

import adplay.ir.api.params.IoUtils;
import adplay.ir.api.params.ParamMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;

public class JsonPropertyParser {
  private static Object parseValue(String value0) {
    Object value = value0;
    if (value0.equalsIgnoreCase("true")) {
      value = true;
    } else if (value0.equalsIgnoreCase("false")) {
      value = false;
    } else {
      // matches needs the whole value to be a plain number. "1,234" becomes the Long 1234 and
      // "1.5" a Double, but "0.50" (trailing zero) and "007" stay strings. The US locale keeps the
      // comma as the grouping sign on any device.
      if (value0.matches("(?:^|\\s)([1-9](?:\\d*|(?:\\d{0,2})(?:,\\d{3})*)(?:\\.\\d*[1-9])?|0?\\.\\d*[1-9]|0)(?:\\s|$)")) {
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        try {
          value = nf.parse(value0);
        } catch (java.text.ParseException e) {
          // not parseable: keep the plain string
        }
      }
    }
    return value;
  }

  public static org.json.JSONObject toJson(ParamMap parameters) throws AdPlayException {
    org.json.JSONObject json = new org.json.JSONObject();
    for (ParamKey key : parameters.keySet()) {
      BufferedReader reader = null;
      try {
        if (key.isMultiLine()) {
          org.json.JSONObject js = new org.json.JSONObject();
          String text = parameters.getValue(key);
          reader = new BufferedReader(new StringReader(text), 1024);
          String line;
          try {
            while ((line = reader.readLine()) != null) {
              parseLine(js, line);
            }
          } catch (IOException e) {
            // a read error keeps the lines parsed so far
          }
          json.accumulate(key.name(), js);
        } else {
          json.accumulate(key.name(), parseValue(parameters.getValue(key)));
        }
      } catch (JSONException e) {
        // JSON errors are wrapped with the key's name.
        throw new AdPlayException("Could not create JSON object for key " + key, e);
      } finally {
        IoUtils.closeQuietly(reader);
      }
    }
    return json;
  }

  private static void parseLine(org.json.JSONObject json, String line) throws JSONException {
    int delIx = line.indexOf('=');
    // Because delIx must be above 0, a line with no '=' or one starting with '=' becomes a flag:
    // "debug" gives debug:true.
    if (delIx > 0) {
      String key = line.substring(0, delIx).trim();
      Object value = parseValue(line.substring(delIx+1).trim());
      if (value instanceof String) {
        String sValue = (String) value;
        // Turns a literal backslash-n into a real newline in string values.
        sValue = sValue.replaceAll("\\\\n", "\n");
        value = sValue;
      }
      // For example, "a.b.c=1" nests as {a:{b:{c:1}}}, while a repeated plain key such as x=1 then
      // x=2 gives x:[1,2].
      String[] components = key.split("\\.");
      if (components.length > 1) {
        putNested(json, components, value);
      } else {
        json.accumulate(key, value);
      }
    } else {
      json.put(line.trim(), true);
    }
  }

  /**
   * Walks all but the last component, creating missing objects, reusing an existing object, or
   * using the first object inside an array; the last component is accumulated there.
   */
  private static void putNested(org.json.JSONObject json, String[] components, Object value) throws JSONException {
    org.json.JSONObject jso = json;
    for (int compIx = 0; compIx < components.length; compIx++) {
      String comp = components[compIx];
      if (compIx < components.length - 1) {
        org.json.JSONObject js = null;
        if (jso.isNull(comp)) {
          js = new org.json.JSONObject();
          jso.accumulate(comp, js);
        } else if (jso.get(comp) instanceof org.json.JSONObject) {
          js = jso.getJSONObject(comp);
        } else if (jso.get(comp) instanceof org.json.JSONArray) {
          org.json.JSONArray jarr = jso.getJSONArray(comp);
          for (int jsIx = 0; jsIx < jarr.length(); jsIx++) {
            js = jarr.optJSONObject(jsIx);
            if (js != null) {
              break;
            }
          }
        }
        if (js == null) {
          // When a component holds a scalar, or an array without objects, the line is ignored.
          return;
        }
        jso = js;
      } else {
        jso.accumulate(comp, value);
      }
    }
  }
}
