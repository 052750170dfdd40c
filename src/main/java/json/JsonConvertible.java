/*
 * Contract for objects that build a JSONObject, given a serialization manager and diff flag.
 */
package json;

import serialize.SerializationManager;

import org.json.JSONObject;

public interface JsonConvertible {
    JSONObject toJson(SerializationManager manager, boolean diff);
}
