/*
 * Pressing back must open an ExitDialog instead of finishing the activity. Cancel closes the
 * dialog and keeps the game. A second back press followed by confirm closes the dialog and
 * finishes the activity. getLatestDialog returns the most recently shown dialog, so it is fetched
 * again after the second press.
 */
package com.vallaria.sexangle.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.vallaria.sexangle.ExitDialog;
import com.vallaria.sexangle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    @Test
    public void backAsksFirstCancelKeepsTheGameConfirmFinishes() {
        GameDriver game = new GameDriver();
        game.activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        dialog.findViewById(R.id.button_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(game.activity.isFinishing());

        game.activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(game.activity.isFinishing());
    }
}
