/*
 * Draws a hexagonal board of tiles as a square view. The constructor reads the radius and
 * background flag from XML attributes and builds a grid of Tile objects, marking the corners that
 * fall outside the hexagon. onMeasure makes the view square. onLayout turns the view width into a
 * cell size and gives every tile a pixel centre. onDraw then draws each inside tile from the
 * drawable for its color, according to its state, so positions from onLayout must be set before
 * tiles land in the right place.
 */
package com.vallaria.sexangle.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.vallaria.sexangle.R;
import com.vallaria.sexangle.StyleableIds;
import com.vallaria.sexangle.shape.Tile;
import com.vallaria.sexangle.shape.TileColor;
import com.vallaria.sexangle.shape.TileState;

import java.util.HashMap;

/**
 * Hexagonal board held in a (2r+1) by (2r+1) grid. Corner cells outside the hexagon are flagged
 * outside and skipped.
 */
public class BaseBoardView extends View {

    /**
     * Indexed [row][column], with 2*radius+1 rows and columns; each Tile carries its centre
     * position, color, state, alpha, outside flag and optional animator.
     */
    protected Tile cells[][];
    
    /**
     * onDraw looks up every inside tile's color here, so each color a tile can hold needs an
     * entry.
     */
    protected HashMap<TileColor, Drawable> drawables;
    
    /**
     * Height in pixels of one hexagon; it stays 0 until onLayout runs, and until then every tile
     * is drawn with empty bounds.
     */
    protected int cellHeight = 0;
    protected int cellWidth;
    
    /**
     * Reused for every tile in onDraw rather than allocated per tile.
     */
    private Rect bounds = new Rect();
    
    private Paint paint;
    
    /**
     * Number of rings around the centre cell; 0 gives a single cell and negative values are
     * rejected in the constructor.
     */
    protected int radius;
    private boolean showDefaultBlocks;
    
    public BaseBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray args = context.obtainStyledAttributes(attrs, StyleableIds.SexangleView);
        // The default radius of 4 gives a 9 by 9 grid.
        radius = args.getInt(StyleableIds.SexangleView_size, 4);
        if (radius < 0) {
            throw new RuntimeException("Invalid size " + radius);
        }
        // When false, tiles in DEFAULT state are not drawn at all.
        showDefaultBlocks = args.getBoolean(StyleableIds.SexangleView_show_background, true);
        args.recycle();
        
        initBoard(context);
    }
    
    private void initDrawables(Context context) {
        drawables = new HashMap<>();
        drawables.put(TileColor.PINK, getResources().getDrawable(R.drawable.block_pink));
        drawables.put(TileColor.GREEN, getResources().getDrawable(R.drawable.block_green));
        drawables.put(TileColor.ORANGE, getResources().getDrawable(R.drawable.block_orange));
        drawables.put(TileColor.YELLOW, getResources().getDrawable(R.drawable.block_yellow));
        drawables.put(TileColor.PURPLE, getResources().getDrawable(R.drawable.block_purple));
        drawables.put(TileColor.GREY, getResources().getDrawable(R.drawable.block_grey));
        drawables.put(TileColor.BLUE, getResources().getDrawable(R.drawable.block_blue));
        drawables.put(TileColor.RED, getResources().getDrawable(R.drawable.block_red));
        drawables.put(TileColor.WHITE, getResources().getDrawable(R.drawable.block_white));
    }
    
    private void initBoard(Context context) {

        initDrawables(context);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(30);

        // For example, radius 4 gives size 9 and a 9 by 9 array.
        int size = 2 * this.radius + 1;
        this.cells = new Tile[size][size];
        // Cells outside the hexagon are flagged so they are never drawn
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                cells[i][j] = new Tile();
                // Rows above the centre lose columns right of radius+i, and rows below lose
                // columns left of i-radius, so each row keeps 2r+1-|i-r| cells. With radius 2, row
                // 0 keeps columns 0 to 2 and row 4 keeps columns 2 to 4.
                if (i < radius && j > (radius + i)) {
                    cells[i][j].outside = true; 
                } else if (i > radius && j < (i - radius)) {
                    cells[i][j].outside = true;
                }
            }
        }
    }
    
    /**
     * Writes the parent's screen location plus this view's left and top into point[0] and
     * point[1]; point needs at least two elements. If the parent is not a View, the parent's
     * location counts as 0,0. This view's own translation is not included.
     */
    protected void getOriginOnScreen(int[] point) {
        ViewParent parent = getParent();
        if (parent instanceof View) {
            ((View) parent).getLocationOnScreen(point);
        } else {
            point[0] = 0;
            point[1] = 0;
        }
        point[0] += this.getLeft();
        point[1] += this.getTop();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                Tile tile = cells[i][j];
                if (tile.outside) {
                    continue;
                }
                // The bounds are a cellHeight square centred on the tile's position.
                bounds.set(0, 0, cellHeight, cellHeight);

                bounds.offset(tile.position.x - cellHeight / 2, tile.position.y
                        - cellHeight / 2);
                // One drawable is shared by every tile of a color, so its alpha and bounds must be
                // set again before each draw.
                Drawable drawable = drawables.get(tile.color);
                drawable.setBounds(bounds);
                
                
                // VISIBLE uses the tile's alpha, SHADOW a fixed alpha of 140, and CLEAR hands
                // drawing to the tile's animator, drawing nothing without one. DEFAULT draws only
                // if showDefaultBlocks is set; any other state draws nothing.
                if (tile.state == TileState.VISIBLE) {
                    drawable.setAlpha(tile.alpha);
                    drawable.draw(canvas);
                } else if (tile.state == TileState.SHADOW) {
                    drawable.setAlpha(140);
                    drawable.draw(canvas);
                } else if (tile.state == TileState.CLEAR) {
                    if (tile.animator != null) {
                        tile.animator.draw(canvas, tile, bounds);
                    }
                } else if (tile.state == TileState.DEFAULT && showDefaultBlocks) {
                    drawable.setAlpha(tile.alpha);
                    drawable.draw(canvas);
                }
            }
        }
    }
    
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // cellWidth spreads the 2r+1 columns over the width, and cellHeight is the height of a
        // hexagon that is cellWidth wide. For example, width 900 and radius 4 give cellWidth 100
        // and cellHeight 115.
        cellWidth = getWidth() / cells.length;
        cellHeight = (int) (2 * cellWidth / Math.sqrt(3));

        // The centre row's column 0 sits radius cell widths left of the view centre, vertically
        // centred; with the numbers above that is x = 450 - 400 = 50.
        Point center = new Point(getWidth() / 2 - this.radius * cellWidth, getHeight() / 2);
        cells[this.radius][0].position.set(center.x, center.y);

        // Each row above starts half a cell to the right of the row below and 3/4 of a cell height
        // higher; continuing the example, row 3 starts at (100, 450 - 86) = (100, 364).
        for(int i = radius - 1; i >= 0; i--) {
            Point p = cells[i + 1][0].position;
            cells[i][0].position.set(p.x + cellWidth / 2, p.y - cellHeight * 3 / 4);
        }
        
        // Rows below mirror this, starting half a cell to the left and 3/4 of a cell height lower.
        for(int i = radius + 1; i < cells.length; i++) {
            Point p = cells[i - 1][0].position;
            cells[i][0].position.set(p.x - cellWidth / 2, p.y + cellHeight * 3 / 4);
        }

        for(int i = 0; i < cells.length; i++) {
            // The remaining columns step right by one cellWidth each; outside cells get positions
            // too but are skipped when drawing.
            for(int j = 1; j < cells[i].length; j++) {
                Point p = cells[i][j - 1].position;
                cells[i][j].position.set(p.x + cellWidth, p.y);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Uses the smaller of the two offered sizes for both sides, without looking at the measure
        // spec modes.
        int minSize = Math.min(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(minSize, minSize);
    }
    
}
