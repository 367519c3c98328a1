/*
 * Checks BlockStore's bookkeeping of download blocks. A block counts as pending while it is not
 * done. setDone moves a held block between the two states and ignores a block the store doesn't
 * hold. toJson and fromJson round-trip every block with its flag. The block bounds follow a 300
 * KiB file cut at 200 KiB.
 */
package com.vallaria.tracker.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.junit.Test;

public class BlockStoreTest {
    private static TimeBlock block(long start, long end, boolean done) {
        TimeBlock block = new TimeBlock();
        block.start = start;
        block.end = end;
        block.done = done;
        return block;
    }

    @Test
    public void pendingBlocksFollowDoneAndSurviveJson() throws Exception {
        BlockStore store = new BlockStore();
        TimeBlock first = block(0, 204800, false);
        TimeBlock second = block(204800, 307200, false);
        store.add(first);
        store.add(second);
        store.add(block(307200, 307300, true));
        // The block added already done is not counted as pending.
        assertEquals(2, store.getPendingCount());

        store.setDone(first, true);
        // A block the store doesn't hold changes no count.
        store.setDone(block(0, 1, false), true);
        assertEquals(1, store.getPendingCount());
        // The same instance comes back, not a copy, in the order the blocks were added.
        assertSame(second, store.getPending(0));
        store.setDone(first, false);
        assertEquals(2, store.getPendingCount());
        store.setDone(first, true);

        BlockStore copy = BlockStore.fromJson(store.toJson());
        // Re-encoding the copy gives identical JSON.
        assertEquals(store.toJson(), copy.toJson());
        assertEquals(1, copy.getPendingCount());
        assertEquals(204800, copy.getPending(0).start);
        assertEquals(307200, copy.getPending(0).end);
        assertTrue(store.toJson().contains("\"done\":true"));

        // fromJson throws on an entry that lacks end and done, and on the second malformed input
        // below.
        assertThrows(JSONException.class, () -> BlockStore.fromJson("{\"blocks\":[{\"start\":0}]}"));
        assertThrows(JSONException.class, () -> BlockStore.fromJson(""));
    }
}
