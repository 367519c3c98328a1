package com.vallaria.sexangle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.vallaria.sexangle.R;
import com.vallaria.sexangle.shape.Cell;
import com.vallaria.sexangle.shape.Shape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DragDropTest {
    @Test
    public void dropThatFitsPlacesScoresAndRefillsAndOneThatDoesNotReturns() {
        GameDriver game = new GameDriver();
        ScoreView score = game.activity.findViewById(R.id.score);
        Shape placed = game.slot(R.id.shape1).getShape();

        game.dropAt(R.id.shape1, 2, 2);

        for (Cell cell : placed.positions) {
            assertTrue(game.board.cells[cell.row + 2][cell.col + 2].isVisible());
            assertSame(placed.color, game.board.cells[cell.row + 2][cell.col + 2].color);
        }
        assertEquals(40, score.getPlayerScore());
        assertTrue(game.sounds().contains(R.raw.start_drag));
        assertTrue(game.sounds().contains(R.raw.add_block));
        assertEquals(View.VISIBLE, game.slot(R.id.shape1).getVisibility());
        assertNotNull(game.slot(R.id.shape3).getShape());
        assertEquals(View.INVISIBLE, game.touch.getVisibility());

        Shape kept = game.slot(R.id.shape2).getShape();
        game.dropBy(R.id.shape2, 0, -5000);

        assertSame(kept, game.slot(R.id.shape2).getShape());
        assertEquals(View.VISIBLE, game.slot(R.id.shape2).getVisibility());
        assertEquals(View.INVISIBLE, game.touch.getVisibility());
        assertEquals(40, score.getPlayerScore());
        assertFalse(game.sounds().contains(R.raw.clear_blocks));
    }
}
