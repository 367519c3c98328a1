/*
 * Test harness around MainActivity. The constructor sets ShadowMediaPlayer's static hooks, builds
 * and sets up the activity, and keeps the board and touch views. dropAt and dropBy send down, move
 * and up events to a slot's ShapeView. They advance the paused main looper after each step so
 * posted work has run before the next read. The hooks are static, so players created after a later
 * GameDriver is built go to that driver's list.
 */
package com.vallaria.sexangle.ui;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.vallaria.sexangle.MainActivity;
import com.vallaria.sexangle.R;
import com.vallaria.sexangle.shape.Cell;
import com.vallaria.sexangle.shape.Shape;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts MainActivity as the host does and plays it with touch events, as a player would. */
public class GameDriver {
    public final List<MediaPlayer> players = new ArrayList<>();
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final BoardView board;
    public final TouchView touch;

    public GameDriver() {
        // An hour long: Robolectric's looping player posts more events at every end.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // Installed before setup so that the music player created during startup becomes
        // players[0].
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        board = activity.findViewById(R.id.board);
        touch = activity.findViewById(R.id.touchShape);
        // Runs work posted during setup, so callers see a settled screen.
        idle(100);
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due in that time.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The raw resource of each player made so far: the music, then one a sound effect. */
    public List<Integer> sounds() {
        List<Integer> ids = new ArrayList<>();
        for (MediaPlayer player : players) {
            ids.add(shadowOf(player).getSourceResId());
        }
        return ids;
    }

    public ShapeView slot(int id) {
        return activity.findViewById(id);
    }

    /**
     * Picks the smallest row, then the smallest column within it. For example, (1,2), (1,1), (2,0)
     * gives (1,1).
     */
    public static Cell topLeft(Shape shape) {
        Cell topLeft = shape.positions[0];
        for (Cell cell : shape.positions) {
            if (cell.row < topLeft.row || (cell.row == topLeft.row && cell.col < topLeft.col)) {
                topLeft = cell;
            }
        }
        return topLeft;
    }

    /** Drags the slot's shape so that its cell (r, c) lands on board cell (r + dRow, c + dCol). */
    public void dropAt(int slotId, int dRow, int dCol) {
        ShapeView slot = slot(slotId);
        Cell topLeft = topLeft(slot.getShape());
        // The press lands at the centre of the slot.
        float[] start = {slot.getWidth() / 2f, slot.getHeight() / 2f};
        down(slot, start);
        // The dragged copy's cell is read after down has idled, then mapped through the touch
        // view's matrix. The point therefore reflects how the view is drawn at that moment.
        float[] point = {touch.cells[topLeft.row][topLeft.col].position.x,
                touch.cells[topLeft.row][topLeft.col].position.y};
        touch.getMatrix().mapPoints(point);
        int[] origin = new int[2];
        touch.getOriginOnScreen(origin);
        int[] boardOrigin = new int[2];
        board.getLocationOnScreen(boardOrigin);
        android.graphics.Point target = board.cells[topLeft.row + dRow][topLeft.col + dCol].position;
        // The move is the board cell's screen position minus the dragged cell's current screen
        // position. Moving the pointer by that much puts the top-left cell on board (row + dRow,
        // col + dCol), and the rest of the rigid shape follows.
        moveAndDrop(slot, start, target.x + boardOrigin[0] - point[0] - origin[0],
                target.y + boardOrigin[1] - point[1] - origin[1]);
    }

    /** Drags the slot's shape by (dx, dy) pixels and drops it there. */
    public void dropBy(int slotId, float dx, float dy) {
        ShapeView slot = slot(slotId);
        float[] start = {slot.getWidth() / 2f, slot.getHeight() / 2f};
        down(slot, start);
        moveAndDrop(slot, start, dx, dy);
    }

    private static void down(ShapeView slot, float[] at) {
        long time = SystemClock.uptimeMillis();
        // Down time and event time are equal, and meta state is 0.
        slot.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        idle(400);
    }

    private static void moveAndDrop(ShapeView slot, float[] start, float dx, float dy) {
        long time = SystemClock.uptimeMillis();
        float x = start[0] + dx;
        float y = start[1] + dy;
        // Move and up share one point and time, so the drag jumps straight to the target and
        // releases there.
        slot.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        slot.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the drop's posted work run for 700 ms before the caller asserts.
        idle(700);
    }
}
