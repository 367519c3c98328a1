/*
 * Plays drags against the real board through GameDriver. A drop that fits colours the covered
 * cells, adds 40, plays the drag and place sounds and refills the slots. A drop far off the board
 * returns the shape unchanged. The line test fills, for each of three directions, every line the
 * landing shape will touch, drops the shape and checks a score formula and an emptied board. The
 * last test calls canPlace directly on cell states set by hand.
 */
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
import com.vallaria.sexangle.shape.TileColor;
import com.vallaria.sexangle.shape.TileState;

import java.util.HashMap;
import java.util.Map;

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

        // Each shape cell (r, c) lands on board cell (r + 2, c + 2), the offset the loop below
        // checks.
        game.dropAt(R.id.shape1, 2, 2);

        for (Cell cell : placed.positions) {
            assertTrue(game.board.cells[cell.row + 2][cell.col + 2].isVisible());
            assertSame(placed.color, game.board.cells[cell.row + 2][cell.col + 2].color);
        }
        // The placement adds 40 here, the same base amount the line test adds per drop before line
        // bonuses.
        assertEquals(40, score.getPlayerScore());
        assertTrue(game.sounds().contains(R.raw.start_drag));
        assertTrue(game.sounds().contains(R.raw.add_block));
        // Slot 1 shows again and slot 3 holds a shape, so the slots were refilled after the
        // placement.
        assertEquals(View.VISIBLE, game.slot(R.id.shape1).getVisibility());
        assertNotNull(game.slot(R.id.shape3).getShape());
        assertEquals(View.INVISIBLE, game.touch.getVisibility());

        Shape kept = game.slot(R.id.shape2).getShape();
        // The shape is dragged 5000 px upward, far off the board, so the drop cannot fit and the
        // shape goes back to its slot.
        game.dropBy(R.id.shape2, 0, -5000);

        assertSame(kept, game.slot(R.id.shape2).getShape());
        assertEquals(View.VISIBLE, game.slot(R.id.shape2).getVisibility());
        assertEquals(View.INVISIBLE, game.touch.getVisibility());
        assertEquals(40, score.getPlayerScore());
        // No line was cleared by either drop, so no clear sound was made.
        assertFalse(game.sounds().contains(R.raw.clear_blocks));
    }

    /** The line a board cell lies on: its row, its column, or its diagonal (row - col). */
    private static int line(int direction, int row, int col) {
        // Direction 0 groups cells by row, 1 by column and 2 by row - col. For example, cell (4,
        // 1) lies on diagonal 3.
        return direction == 0 ? row : direction == 1 ? col : row - col;
    }

    private static void fill(BoardView board, TileState state) {
        for (int row = 0; row < board.cells.length; ++row) {
            for (int col = 0; col < board.cells[row].length; ++col) {
                board.cells[row][col].state = state;
            }
        }
    }

    @Test
    public void everyFullLineClearsScoringItsLengthTimesTenTimesFullLinesPlusOne() {
        GameDriver game = new GameDriver();
        ScoreView score = game.activity.findViewById(R.id.score);
        for (int direction = 0; direction < 3; ++direction) {
            Shape shape = game.slot(R.id.shape1).getShape();
            Map<Integer, Integer> lengths = new HashMap<>();
            for (Cell cell : shape.positions) {
                // The keys are the lines the shape will touch once dropped at (+2, +2), each
                // counted from 0.
                lengths.put(line(direction, cell.row + 2, cell.col + 2), 0);
            }
            for (int row = 0; row < game.board.cells.length; ++row) {
                for (int col = 0; col < game.board.cells[row].length; ++col) {
                    Integer length = lengths.get(line(direction, row, col));
                    // Cells marked outside neither count toward a line's length nor get filled. A
                    // length is therefore the number of on-board cells in the line, including the
                    // ones the shape will cover.
                    if (length != null && !game.board.cells[row][col].outside) {
                        lengths.put(line(direction, row, col), length + 1);
                        game.board.cells[row][col].state = TileState.VISIBLE;
                    }
                }
            }
            int expected = score.getPlayerScore() + 40;
            for (int length : lengths.values()) {
                // For example, a shape touching two lines of 7 and 8 cells expects 40 + 7·10·3 +
                // 8·10·3 = 490 more points.
                expected += length * 10 * (lengths.size() + 1);
            }
            for (Cell cell : shape.positions) {
                // The shape's own cells lie on the filled lines, so they are freed again so that
                // the drop fits.
                game.board.cells[cell.row + 2][cell.col + 2].state = TileState.DEFAULT;
            }

            game.dropAt(R.id.shape1, 2, 2);

            assertEquals(expected, score.getPlayerScore());
            assertTrue(game.sounds().contains(R.raw.clear_blocks));
            // After the clear, every cell must be empty and grey. Every cell filled above lay on a
            // line that the drop completes.
            for (int row = 0; row < game.board.cells.length; ++row) {
                for (int col = 0; col < game.board.cells[row].length; ++col) {
                    assertSame(TileState.DEFAULT, game.board.cells[row][col].state);
                    assertSame(TileColor.GREY, game.board.cells[row][col].color);
                }
            }
        }
    }

    @Test
    public void aShapeFitsOnlyWhereEveryCellIsFreeAndOnTheBoard() {
        GameDriver game = new GameDriver();
        Shape shape = new Shape(new Cell[] {new Cell(1, 1), new Cell(1, 2), new Cell(2, 2), new Cell(2, 3)},
                TileColor.PURPLE);
        fill(game.board, TileState.VISIBLE);
        for (Cell cell : shape.positions) {
            game.board.cells[cell.row + 2][cell.col + 2].state = TileState.DEFAULT;
        }
        // With the shape's four target cells free, it fits.
        assertTrue(game.board.canPlace(shape));
        game.board.cells[shape.positions[0].row + 2][shape.positions[0].col + 2].state = TileState.VISIBLE;
        // With one of its cells blocked it no longer fits, yet a one-cell shape still fits in a
        // remaining free cell. canPlace looks for any fitting spot, not only the offset used here.
        assertFalse(game.board.canPlace(shape));
        assertTrue(game.board.canPlace(new Shape(new Cell[] {new Cell(0, 0)}, TileColor.PINK)));

        fill(game.board, TileState.VISIBLE);
        // Only row 8 is left free, so a vertical pair cannot fit but a horizontal pair can.
        for (int col = 0; col < 9; ++col) {
            game.board.cells[8][col].state = TileState.DEFAULT;
        }
        assertFalse(game.board.canPlace(new Shape(new Cell[] {new Cell(0, 0), new Cell(1, 0)}, TileColor.GREEN)));
        assertTrue(game.board.canPlace(new Shape(new Cell[] {new Cell(0, 0), new Cell(0, 1)}, TileColor.GREEN)));
    }
}
