package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class zzbi {
  // Only checks that both time bounds are present; the values are not kept.
  public zzbi(JSONObject jsonObject) throws JSONException {
    // getLong throws JSONException if either key is missing or non-numeric.
    jsonObject.getLong("startTimeMillis");
    jsonObject.getLong("endTimeMillis");
  }
}
