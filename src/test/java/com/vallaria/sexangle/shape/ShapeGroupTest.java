/*
 * Checks how ShapeGroup.getRandomShape maps a draw from 0 to 18 onto a colour. The test reads the
 * private static RANDOM by reflection and reseeds it with seeds 0, 1, 2 and so on. For each seed
 * it predicts the draw with a fresh Random(seed).nextInt(19), stopping once all 19 values have
 * appeared. The prediction holds only if the first use of RANDOM in getRandomShape is nextInt(19).
 */
package com.vallaria.sexangle.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

public class ShapeGroupTest {
    @Test
    public void groupsArePickedByWeightOverNineteen() throws Exception {
        Field field = ShapeGroup.class.getDeclaredField("RANDOM");
        field.setAccessible(true);
        Random random = (Random) field.get(null);
        // Weight 3 each, in the order the groups are added, and red 1.
        TileColor[] byDraw = new TileColor[19];
        TileColor[] order = {TileColor.PINK, TileColor.GREEN, TileColor.PURPLE, TileColor.BLUE,
                TileColor.ORANGE, TileColor.YELLOW, TileColor.RED};
        for (int draw = 0; draw < 19; ++draw) {
            // draw / 3 gives draws 0–2 PINK, 3–5 GREEN, and so on up to 15–17 YELLOW. Draw 18
            // gives 18 / 3 = 6, which is RED.
            byDraw[draw] = order[draw / 3];
        }
        Set<Integer> draws = new HashSet<>();
        for (long seed = 0; draws.size() < 19; ++seed) {
            int draw = new Random(seed).nextInt(19);
            draws.add(draw);
            random.setSeed(seed);
            Shape shape = ShapeGroup.getRandomShape();
            assertSame(byDraw[draw], shape.color);
            // PINK shapes must have one cell; every other colour must have four.
            assertEquals(shape.color == TileColor.PINK ? 1 : 4, shape.positions.length);
        }
    }
}
