/*
 * Builds a text listing of a class's public static fields, one "name=value" line each, with
 * "prefix." in front when the prefix is non-empty. A field whose value cannot be read gets "N/A",
 * and a null value leaves nothing after "=".
 */
package adplay.ir.api.params;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

final class FieldDumper {

	public static String dump(Class clazz) {
		return dump(clazz, "");
	}

	public static String dump(Class clazz, String prefix) {
		Field[] fields = clazz.getFields();
		StringBuilder builder = new StringBuilder();
		for (Field field : fields) {
			// getFields also returns public instance fields, and get(null) needs a static field,
			// so instance fields are skipped here.
			if (!Modifier.isStatic(field.getModifiers()))
				continue;
			if (prefix != null && prefix.length()>0)
				builder.append(prefix).append('.');
			builder.append(field.getName()).append("=");
			try {
				Object value=field.get(null);
				if (value!=null) {
					builder.append(value.toString());
				}
			} catch (IllegalArgumentException e) {
				builder.append("N/A");
			} catch (IllegalAccessException e) {
				builder.append("N/A");
			}
			builder.append("\n");
		}
		return builder.toString();
	}
}
