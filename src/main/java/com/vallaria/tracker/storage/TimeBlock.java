/*
 * One start-end range with a done flag, convertible to and from a JSON object with the keys done,
 * start and end.
 */
package com.vallaria.tracker.storage;

import org.json.JSONException;
import org.json.JSONObject;

/** 数据块, 包含起止位置和完成状态 */
public class TimeBlock {
  public long start;
  public long end;
  public boolean done;

  public TimeBlock() {
    this.start = 0;
    this.end = 0;
    this.done = false;
  }

  /**
   * Every key is required; getBoolean and getLong throw JSONException when one is missing.
   */
  public static TimeBlock fromJson(JSONObject jo) throws JSONException {
    TimeBlock block = new TimeBlock();
    block.done = jo.getBoolean("done");
    block.start = jo.getLong("start");
    block.end = jo.getLong("end");
    return block;
  }

  public JSONObject toJson() throws JSONException {
    JSONObject jo = new JSONObject();
    jo.put("done", done);
    jo.put("start", start);
    jo.put("end", end);
    return jo;
  }
}
