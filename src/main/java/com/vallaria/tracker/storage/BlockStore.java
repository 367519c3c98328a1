package com.vallaria.tracker.storage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 数据块列表 */
public class BlockStore {
  /**
   * bs keeps every block in insertion order. nds keeps the ones not done, matched by identity
   * because TimeBlock keeps Object.equals.
   */
  private ArrayList<TimeBlock> bs;
  private ArrayList<TimeBlock> nds;

  public BlockStore() {
    this.bs = new ArrayList<>();
    this.nds = new ArrayList<>();
  }

  /**
   * Expects {"blocks":[...]}. Malformed input throws before any block is returned.
   */
  public static BlockStore fromJson(String s) throws JSONException {
    BlockStore bs = new BlockStore();
    JSONObject jo = new JSONObject(s);
    JSONArray ja = jo.getJSONArray("blocks");
    for (int i = 0; i < ja.length(); ++i) {
      jo = ja.getJSONObject(i);
      bs.add(TimeBlock.fromJson(jo));
    }
    return bs;
  }

  public int getPendingCount() {
    return nds.size();
  }

  public TimeBlock getPending(int i) {
    return nds.get(i);
  }

  public void add(TimeBlock b) {
    bs.add(b);
    if (!b.done) {
      nds.add(b);
    }
  }

  /**
   * Ignored when the state is unchanged or the block is not in this store. Otherwise nds is kept
   * in step.
   */
  public void setDone(TimeBlock b, boolean d) {
    if ((b.done == d) || !bs.contains(b)) {
      return;
    }
    b.done = d;
    if (nds.contains(b) && d) {
      nds.remove(b);
    } else if (!nds.contains(b) && !d) {
      nds.add(b);
    }
  }

  /**
   * Writes every block, done or not, in order.
   */
  public String toJson() throws JSONException {
    JSONObject jo = new JSONObject();
    JSONArray ja = new JSONArray();
    for (int i = 0; i < bs.size(); ++i) {
      ja.put(i, bs.get(i).toJson());
    }
    jo.put("blocks", ja);
    return jo.toString();
  }
}
