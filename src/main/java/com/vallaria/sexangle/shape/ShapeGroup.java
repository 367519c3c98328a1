/*
 * Builds a fixed catalogue of colored tile shapes once, in the static initializer, and hands out
 * random ones. Each group pairs a positive weight with a color and a list of shapes that all take
 * that color through addShape. getRandomShape first asks pickGroup for a group, with odds
 * proportional to its weight, then picks one of that group's shapes uniformly. The same Shape
 * objects come back on every call, so a caller that writes into a returned positions array changes
 * that shape for every later pick too.
 */
package com.vallaria.sexangle.shape;

import java.util.ArrayList;
import java.util.Random;

public class ShapeGroup {
    /**
     * One generator serves both random steps, the group draw and the shape draw.
     */
    private static final Random RANDOM = new Random();
    /**
     * Groups sit in the order the static block adds them, and pickGroup walks them in that order,
     * so this order decides which range of draws maps to which group.
     */
    private static final ArrayList<ShapeGroup> GROUPS = new ArrayList<>();
    /**
     * Blank finals that the static block sets once, after every group has been added.
     */
    private static final int GROUP_COUNT;
    private static final int TOTAL_WEIGHT;
    /**
     * Weights by group position, from index 0 for pink to index 6 for red. They sum to 19, so each
     * of the first six groups is picked with odds 3/19 and the red group with 1/19. The array must
     * stay declared above the static block, which reads it.
     */
    private static final int[] WEIGHTS = new int[]{3, 3, 3, 3, 3, 3, 1};
    private final int weight;
    private final TileColor color;
    /**
     * Only addShape fills this list, and addShape is private, so only the static block can add
     * shapes.
     */
    private final ArrayList<Shape> shapes = new ArrayList<>();

    static {
        // A single-cell shape.
        ShapeGroup pinkGroup = new ShapeGroup(WEIGHTS[0], TileColor.PINK);
        pinkGroup.addShape(new Cell[]{
                new Cell(2, 2)});
        GROUPS.add(pinkGroup);

        // Three straight four-cell lines: one with the first coordinate fixed at 2, one with the
        // second fixed at 2, and one with both coordinates equal.
        ShapeGroup greenGroup = new ShapeGroup(WEIGHTS[1], TileColor.GREEN);
        greenGroup.addShape(new Cell[]{
                new Cell(2, 0), new Cell(2, 1), new Cell(2, 2), new Cell(2, 3)});
        greenGroup.addShape(new Cell[]{
                new Cell(0, 2), new Cell(1, 2), new Cell(2, 2), new Cell(3, 2)});
        greenGroup.addShape(new Cell[]{
                new Cell(0, 0), new Cell(1, 1), new Cell(2, 2), new Cell(3, 3)});
        GROUPS.add(greenGroup);

        ShapeGroup purpleGroup = new ShapeGroup(WEIGHTS[2], TileColor.PURPLE);
        purpleGroup.addShape(new Cell[]{
                new Cell(0, 1), new Cell(1, 1), new Cell(1, 2), new Cell(2, 2)});
        purpleGroup.addShape(new Cell[]{
                new Cell(1, 1), new Cell(1, 2), new Cell(2, 1), new Cell(2, 2)});
        purpleGroup.addShape(new Cell[]{
                new Cell(1, 1), new Cell(1, 2), new Cell(2, 2), new Cell(2, 3)});
        GROUPS.add(purpleGroup);

        ShapeGroup blueGroup = new ShapeGroup(WEIGHTS[3], TileColor.BLUE);
        blueGroup.addShape(new Cell[]{
                new Cell(1, 1), new Cell(1, 2), new Cell(2, 3), new Cell(3, 3)});
        blueGroup.addShape(new Cell[]{
                new Cell(1, 2), new Cell(2, 3), new Cell(3, 3), new Cell(3, 2)});
        blueGroup.addShape(new Cell[]{
                new Cell(2, 3), new Cell(3, 3), new Cell(3, 2), new Cell(2, 1)});
        blueGroup.addShape(new Cell[]{
                new Cell(3, 3), new Cell(3, 2), new Cell(2, 1), new Cell(1, 1)});
        blueGroup.addShape(new Cell[]{
                new Cell(3, 2), new Cell(2, 1), new Cell(1, 1), new Cell(1, 2)});
        blueGroup.addShape(new Cell[]{
                new Cell(2, 1), new Cell(1, 1), new Cell(1, 2), new Cell(2, 3)});
        GROUPS.add(blueGroup);

        // Twelve shapes, each a three-cell line through (2, 2) plus one extra cell, four for each
        // of the three line directions.
        ShapeGroup orangeGroup = new ShapeGroup(WEIGHTS[4], TileColor.ORANGE);
        orangeGroup.addShape(new Cell[]{
                new Cell(2, 1), new Cell(2, 2), new Cell(2, 3), new Cell(1, 2)});//Block T
        orangeGroup.addShape(new Cell[]{
                new Cell(2, 1), new Cell(2, 2), new Cell(2, 3), new Cell(1, 1)});
        orangeGroup.addShape(new Cell[]{
                new Cell(2, 1), new Cell(2, 2), new Cell(2, 3), new Cell(3, 3)});
        orangeGroup.addShape(new Cell[]{
                new Cell(2, 1), new Cell(2, 2), new Cell(2, 3), new Cell(3, 2)});
        orangeGroup.addShape(new Cell[]{
                new Cell(1, 1), new Cell(2, 2), new Cell(3, 3), new Cell(1, 2)});
        orangeGroup.addShape(new Cell[]{
                new Cell(1, 1), new Cell(2, 2), new Cell(3, 3), new Cell(2, 3)});
        orangeGroup.addShape(new Cell[]{
                new Cell(1, 1), new Cell(2, 2), new Cell(3, 3), new Cell(2, 1)});
        orangeGroup.addShape(new Cell[]{
                new Cell(1, 1), new Cell(2, 2), new Cell(3, 3), new Cell(3, 2)});
        orangeGroup.addShape(new Cell[]{
                new Cell(1, 2), new Cell(2, 2), new Cell(3, 2), new Cell(1, 1)});
        orangeGroup.addShape(new Cell[]{
                new Cell(1, 2), new Cell(2, 2), new Cell(3, 2), new Cell(2, 1)});
        orangeGroup.addShape(new Cell[]{
                new Cell(1, 2), new Cell(2, 2), new Cell(3, 2), new Cell(2, 3)});
        orangeGroup.addShape(new Cell[]{
                new Cell(1, 2), new Cell(2, 2), new Cell(3, 2), new Cell(3, 3)});
        GROUPS.add(orangeGroup);

        // Same three base lines as the orange group, with a different set of extra cells, some of
        // them reaching coordinate 0 or 4.
        ShapeGroup yellowGroup = new ShapeGroup(WEIGHTS[5], TileColor.YELLOW);
        yellowGroup.addShape(new Cell[]{
                new Cell(2, 1), new Cell(2, 2), new Cell(2, 3), new Cell(1, 0)});
        yellowGroup.addShape(new Cell[]{
                new Cell(2, 1), new Cell(2, 2), new Cell(2, 3), new Cell(1, 3)});
        yellowGroup.addShape(new Cell[]{
                new Cell(2, 1), new Cell(2, 2), new Cell(2, 3), new Cell(3, 1)});
        yellowGroup.addShape(new Cell[]{
                new Cell(2, 1), new Cell(2, 2), new Cell(2, 3), new Cell(3, 4)});
        yellowGroup.addShape(new Cell[]{
                new Cell(1, 2), new Cell(2, 2), new Cell(3, 2), new Cell(0, 1)});
        yellowGroup.addShape(new Cell[]{
                new Cell(1, 2), new Cell(2, 2), new Cell(3, 2), new Cell(3, 1)});
        yellowGroup.addShape(new Cell[]{
                new Cell(1, 2), new Cell(2, 2), new Cell(3, 2), new Cell(4, 3)});
        yellowGroup.addShape(new Cell[]{
                new Cell(1, 2), new Cell(2, 2), new Cell(3, 2), new Cell(1, 3)});
        yellowGroup.addShape(new Cell[]{
                new Cell(1, 1), new Cell(2, 2), new Cell(3, 3), new Cell(0, 1)});
        yellowGroup.addShape(new Cell[]{
                new Cell(1, 1), new Cell(2, 2), new Cell(3, 3), new Cell(3, 4)});
        yellowGroup.addShape(new Cell[]{
                new Cell(1, 1), new Cell(2, 2), new Cell(3, 3), new Cell(1, 0)});
        yellowGroup.addShape(new Cell[]{
                new Cell(1, 1), new Cell(2, 2), new Cell(3, 3), new Cell(4, 3)});
        GROUPS.add(yellowGroup);

        // Weight 1 makes this the least frequent group; each of its two shapes is (2, 2) plus
        // three other cells.
        ShapeGroup redGroup = new ShapeGroup(WEIGHTS[6], TileColor.RED);
        redGroup.addShape(new Cell[]{
                new Cell(2, 2), new Cell(1, 1), new Cell(3, 2), new Cell(2, 3)});
        redGroup.addShape(new Cell[]{
                new Cell(2, 2), new Cell(3, 3), new Cell(1, 2), new Cell(2, 1)});
        GROUPS.add(redGroup);

        // Seven groups give 6 × 3 + 1 = 19, which becomes the exclusive bound of pickGroup's draw.
        GROUP_COUNT = GROUPS.size();
        int weight = 0;
        for (int i = 0; i < GROUP_COUNT; i++) {
            weight += GROUPS.get(i).weight;
        }
        TOTAL_WEIGHT = weight;
    }

    public ShapeGroup(int weight, TileColor color) {
        // A zero weight would give a group an empty range in pickGroup, and a negative one would
        // shift the ranges of every group after it.
        if (weight <= 0 || color == null)//权重必须大于零
            throw new IllegalArgumentException("weight:" + weight + " color:" + color);
        this.weight = weight;
        this.color = color;
    }

    //随机产生图形
    public static Shape getRandomShape() {
        // Two-step draw: a weighted group, then a uniform index into that group's shapes. Every
        // group built above holds at least one shape, so nextInt never gets a zero bound. Example:
        // one particular orange shape comes out with odds 3/19 × 1/12 = 1/76.
        ShapeGroup group = pickGroup();
        ArrayList<Shape> shapes = group.shapes;
        int size = shapes.size();
        int index = RANDOM.nextInt(size);
        return shapes.get(index);
    }

    private void addShape(Cell[] positions) {
        // Every shape of a group takes the group's color, and no two groups share a color, so a
        // returned shape's color tells which group it came from.
        Shape shape = new Shape(positions, color);
        shapes.add(shape);
    }

    private static ShapeGroup pickGroup() {
        // Draws a number in [0, TOTAL_WEIGHT) and walks the running total; each group owns the
        // range [weight, weight + sg.weight). Example with a draw of 10: pink covers 0–2, green
        // 3–5, purple 6–8 and blue 9–11, so blue is returned.
        int randomWeight = RANDOM.nextInt(TOTAL_WEIGHT);
        int weight = 0;
        for (int i = 0; i < GROUP_COUNT; i++) {
            ShapeGroup sg = GROUPS.get(i);
            if (randomWeight < sg.weight + weight) {
                return sg;
            }
            weight += sg.weight;
        }
        return GROUPS.get(GROUP_COUNT - 1);
    }
}
