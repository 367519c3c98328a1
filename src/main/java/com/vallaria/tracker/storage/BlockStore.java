package com.vallaria.tracker.storage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 数据块列表 */
public class BlockStore {
  /**
   * blocks keeps every block in insertion order. pending keeps the ones not done, matched by
   * identity because TimeBlock keeps Object.equals.
   */
  private ArrayList<TimeBlock> blocks;
  private ArrayList<TimeBlock> pending;

  public BlockStore() {
    this.blocks = new ArrayList<>();
    this.pending = new ArrayList<>();
  }

  /**
   * Expects {"blocks":[...]}. Malformed input throws before any block is returned.
   */
  public static BlockStore fromJson(String s) throws JSONException {
    BlockStore store = new BlockStore();
    JSONObject jo = new JSONObject(s);
    JSONArray ja = jo.getJSONArray("blocks");
    for (int i = 0; i < ja.length(); ++i) {
      jo = ja.getJSONObject(i);
      store.add(TimeBlock.fromJson(jo));
    }
    return store;
  }

  public int getPendingCount() {
    return pending.size();
  }

  public TimeBlock getPending(int i) {
    return pending.get(i);
  }

  public void add(TimeBlock b) {
    blocks.add(b);
    if (!b.done) {
      pending.add(b);
    }
  }

  /**
   * Ignored when the state is unchanged or the block is not in this store. Otherwise pending is
   * kept in step.
   */
  public void setDone(TimeBlock b, boolean d) {
    if ((b.done == d) || !blocks.contains(b)) {
      return;
    }
    b.done = d;
    if (pending.contains(b) && d) {
      pending.remove(b);
    } else if (!pending.contains(b) && !d) {
      pending.add(b);
    }
  }

  /**
   * Writes every block, done or not, in order.
   */
  public String toJson() throws JSONException {
    JSONObject jo = new JSONObject();
    JSONArray ja = new JSONArray();
    for (int i = 0; i < blocks.size(); ++i) {
      ja.put(i, blocks.get(i).toJson());
    }
    jo.put("blocks", ja);
    return jo.toString();
  }
}
