/*
 * Implemented by types that can export themselves as a JSON array.
 */
package unnamed;

import org.json.JSONArray;

public interface JsonArrayProvider {
  JSONArray toJsonArray();
}
