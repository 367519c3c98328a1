package com.vallaria.sexangle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.vallaria.sexangle.R;
import com.vallaria.sexangle.shape.Cell;
import com.vallaria.sexangle.shape.Shape;
import com.vallaria.sexangle.shape.ShapeGroup;
import com.vallaria.sexangle.shape.TileState;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {
    private static final int OFFSET = 2;

    /** The residues of row + col (mod 3) that the shape covers once dropped at OFFSET. */
    private static Set<Integer> residues(Shape shape) {
        Set<Integer> residues = new HashSet<>();
        for (Cell cell : shape.positions) {
            residues.add((cell.row + cell.col + 2 * OFFSET) % 3);
        }
        return residues;
    }

    /**
     * Seeds the shape source so that the next four shapes (three dealt, one refill) all have
     * several cells and the first, the one dropped, leaves one residue of row + col free. Returns
     * the three to be dealt.
     */
    private static Shape[] seedNextDeal() throws Exception {
        Field field = ShapeGroup.class.getDeclaredField("RANDOM");
        field.setAccessible(true);
        Random random = (Random) field.get(null);
        for (long seed = 0; ; ++seed) {
            random.setSeed(seed);
            Shape[] deal = new Shape[4];
            boolean usable = true;
            for (int i = 0; i < 4; ++i) {
                deal[i] = ShapeGroup.getRandomShape();
                usable &= deal[i].positions.length > 1;
            }
            if (usable && residues(deal[0]).size() < 3) {
                random.setSeed(seed);
                return new Shape[] {deal[0], deal[1], deal[2]};
            }
        }
    }

    /**
     * Fills the board but for the cells where slot 1's shape goes and one residue class of
     * row + col: every line keeps a free cell and no two free cells touch, so once the shape is
     * dropped no line clears and no shape of several cells fits.
     */
    private static void reachGameOver(GameDriver game) {
        Shape shape = game.slot(R.id.shape1).getShape();
        int free = 0;
        while (residues(shape).contains(free)) {
            ++free;
        }
        for (int row = 0; row < game.board.cells.length; ++row) {
            for (int col = 0; col < game.board.cells[row].length; ++col) {
                game.board.cells[row][col].state =
                        (row + col) % 3 == free ? TileState.DEFAULT : TileState.VISIBLE;
            }
        }
        for (Cell cell : shape.positions) {
            game.board.cells[cell.row + OFFSET][cell.col + OFFSET].state = TileState.DEFAULT;
        }
        game.dropAt(R.id.shape1, OFFSET, OFFSET);
    }

    private static void assertNewRound(GameDriver game, Shape[] dealt) {
        assertEquals(0, ((ScoreView) game.activity.findViewById(R.id.score)).getPlayerScore());
        for (int row = 0; row < game.board.cells.length; ++row) {
            for (int col = 0; col < game.board.cells[row].length; ++col) {
                assertSame(TileState.DEFAULT, game.board.cells[row][col].state);
            }
        }
        int[] slots = {R.id.shape1, R.id.shape2, R.id.shape3};
        for (int i = 0; i < 3; ++i) {
            assertSame(dealt[i], game.slot(slots[i]).getShape());
        }
    }

    @Test
    public void noFittingShapeEndsTheGameAndPlayAgainOrLeavingStartsANewRound() throws Exception {
        seedNextDeal();
        GameDriver game = new GameDriver();

        reachGameOver(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(game.sounds().contains(R.raw.game_over));
        GameDriver.idle(1000);
        assertEquals("40", ((TextView) dialog.findViewById(R.id.dialog_player_score)).getText().toString());
        assertEquals("40", ((TextView) dialog.findViewById(R.id.dialog_player_highest_score)).getText().toString());

        Shape[] dealt = seedNextDeal();
        dialog.findViewById(R.id.play_again).performClick();
        GameDriver.idle(500);
        assertFalse(dialog.isShowing());
        assertNewRound(game, dealt);

        reachGameOver(game);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dealt = seedNextDeal();
        game.controller.pause();
        GameDriver.idle(500);
        assertFalse(dialog.isShowing());
        assertNewRound(game, dealt);
    }
}
