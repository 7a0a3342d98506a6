package com.ElteRex.PitchCounter.Tools;

import java.util.HashMap;

//custom hashmap that always puts string lookups lowercase, no matter what was passed in.
public class SMHashMapToLong extends HashMap<String, Long> {
  @Override
  public Long put(String key, Long value) {
    return super.put(key.toLowerCase(), value);
  }
  @Override
  public Long get(Object okey) {
	// A null key throws here. Only put and get lowercase keys; other map methods do not.
	String key = okey.toString();
    return super.get(key.toLowerCase());
  }
}
