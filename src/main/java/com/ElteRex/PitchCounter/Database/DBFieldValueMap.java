package com.ElteRex.PitchCounter.Database;

import java.util.HashMap;

/**
 * Unlike the field info map, this map does not keep iteration order.
 */
public class DBFieldValueMap extends HashMap<String, DBFieldValue> {

  // Keys are stored lower case, so lookups are not case sensitive
  public DBFieldValue put (String key, DBFieldValue value) {
    return super.put(key.toLowerCase(), value);
  }
  public DBFieldValue get (Object okey) {
    String key=okey.toString();
    return super.get(key.toLowerCase());
  }

}
