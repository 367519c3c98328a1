/*
 * Drives sharing from a game-over dialog. share() shows the dialog with the given score and clicks
 * its share button. It then expects a four-entry grid, clicks the given position and requires the
 * share dialog to close. Positions 0 and 1 are checked through the last log message under the
 * "Tencent" tag, parsed as JSON. Positions 2 and 3 are checked through the intent started toward
 * WeChat. The title string is chosen by score: 8001 gets the high-score title, while 8000 and 120
 * get the middle-score title.
 */
package com.vallaria.sexangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.vallaria.sexangle.ui.GameDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts its own game here.
     */
    private GameDriver game = new GameDriver();

    /** Opens the share grid from the game-over dialog and clicks the platform at the position. */
    private ShareDialog share(int score, int position) {
        GameOverDialog gameOver = new GameOverDialog(game.activity);
        gameOver.setScores(score, score);
        gameOver.show();
        gameOver.findViewById(R.id.share).performClick();
        ShareDialog dialog = gameOver.shareDialog;
        GridView grid = dialog.findViewById(R.id.share_grid);
        assertEquals(4, grid.getAdapter().getCount());
        // No item view is passed; the position doubles as the item id.
        grid.performItemClick(null, position, position);
        assertFalse(dialog.isShowing());
        return dialog;
    }

    /** What the QQ SDK got for the last share. */
    private static JSONObject qqShared() throws Exception {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Tencent");
        // Only the newest entry is read, so an earlier share in the same test does not interfere.
        // The message must start with "share ", which is cut off before the rest is parsed as
        // JSON.
        String message = logs.get(logs.size() - 1).msg;
        return new JSONObject(message.substring("share ".length()));
    }

    @Test
    public void qqGetsTheScoreTitleHighAbove8000() throws Exception {
        share(8001, 0);
        JSONObject shared = qqShared();
        assertEquals("qq", shared.getString("target"));
        assertEquals(game.activity.getString(R.string.share_title_high_score, 8001), shared.getString("title"));
        assertEquals(game.activity.getString(R.string.share_text), shared.getString("summary"));

        // 8000 is the boundary: it gets the middle title, so only scores above 8000 get the high
        // one.
        share(8000, 1);
        shared = qqShared();
        assertEquals("qzone", shared.getString("target"));
        assertEquals(game.activity.getString(R.string.share_title_middle_score, 8000), shared.getString("title"));
    }

    @Test
    public void wechatGetsAWebPageForChatAndMoments() {
        // A package named com.tencent.mm is registered with the shadow package manager so the
        // device reports WeChat as installed before sharing.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.activity.getPackageManager()).installPackage(wechat);

        for (int scene = 0; scene < 2; ++scene) {
            // Loop index 0 clicks position 2 and index 1 clicks position 3. The sent scene extra
            // must equal the loop index.
            share(120, 2 + scene);
            // Takes the oldest started intent not yet read, so each pass reads the intent from its
            // own share.
            Intent sent = shadowOf(game.activity.getApplication()).getNextStartedActivity();
            assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", sent.getComponent().getClassName());
            assertEquals(scene, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
            assertEquals(game.activity.getString(R.string.share_title_middle_score, 120),
                    sent.getStringExtra("_wxobject_title"));
            assertEquals(game.activity.getString(R.string.share_text), sent.getStringExtra("_wxobject_description"));
            assertTrue(sent.getStringExtra("_wxwebpageobject_webpageUrl").contains("pkgname=com.vallaria.sexangle"));
        }
    }
}
