package com.ElteRex.PitchCounter.Database;

import java.util.LinkedHashMap;

/**
 * Insertion order is kept, so fields come back in the order they were added.
 */
public class DBFieldInfoMap extends LinkedHashMap<String, DBFieldInfo> {

  // Keys are stored lower case, so lookups are not case sensitive
  public DBFieldInfo put (String key, DBFieldInfo value) {
    return super.put(key.toLowerCase(), value);
  }
  public DBFieldInfo get (Object okey) {
    String key=okey.toString();
    return super.get(key.toLowerCase());
  }

}
