package com.ElteRex.PitchCounter.Database;

import java.util.LinkedHashMap;

/**
 * Maps table names to Long IDs, ignoring case and keeping insertion order.
 */
public class DBTableIDHashMap extends LinkedHashMap<String, Long> {

  // Keys are stored lower case, so lookups are not case sensitive
  public Long put (String key, Long value) {
    return super.put(key.toLowerCase(), value);
  }
  public Long get (Object okey) {
    String key=okey.toString();
    return super.get(key.toLowerCase());
  }

}
