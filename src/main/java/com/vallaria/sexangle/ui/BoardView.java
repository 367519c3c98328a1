/*
 * Runs the game board while a piece is being dragged. TouchView reports down, move and up through
 * TouchCallback. Each move clears the old shadow, snaps the piece's top-left tile to the nearest
 * empty cell and paints a shadow when the whole piece fits. On release the last placement is
 * filled, full rows, columns and diagonals from the prebuilt lines are cleared, points go to
 * scoreListener, a sound plays and TouchView is told through setAddState whether the piece was
 * added. setTouchView, setScoreListener and setSoundController must all be called before the first
 * drag.
 */
package com.vallaria.sexangle.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.vallaria.sexangle.R;
import com.vallaria.sexangle.shape.Cell;
import com.vallaria.sexangle.shape.Shape;
import com.vallaria.sexangle.shape.Tile;
import com.vallaria.sexangle.shape.TileColor;
import com.vallaria.sexangle.shape.TileState;

import java.util.ArrayList;

/**
 * 游戏面板
 */
public class BoardView extends BaseBoardView implements TouchCallback
{
    // 拖动阴影的临时坐标
    private float[] tmpPoints = new float[2];
    // 拖动矩形的范围(包含整个棋盘)
    private RectF boardBounds = new RectF();
    // 所有行、列、斜维度的数组
    private Cell[][] lines;
    // 拖动中的部件视图
    private TouchView touchView = null;
    // 声音
    private SoundSettings soundController = null;
    // 阴影的位置
    private Shape placement;
    // 记录消除或拼板的分数
    private IntCallback scoreListener = null;

    /**
     * Line arrays are built once here from the cell grid and outside flags as they stand at
     * construction, so later changes to outside do not reach them.
     */
    public BoardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        buildLines();
    }

    // 找到 Cell 阵列中最左上方的 Cell
    private Cell findTopLeft(Cell[] src)
    {
        // Picks the cell with the smallest row and, among those, the smallest column; on exact
        // ties the earlier cell is kept. The array must have at least one element.
        Cell topLeft = src[0];
        for (int i = 1; i < src.length; ++i)
        {
            if (src[i].row < topLeft.row)
                topLeft = src[i];
            else if (src[i].row == topLeft.row)
            {
                if (src[i].col < topLeft.col)
                    topLeft = src[i];
            }
        }
        return topLeft;
    }

    // 格式化输出 cell(用于调试)
    private String formatCell(Cell cell)
    {
        String str = "[";
        str += cell.row + ",";
        str += cell.col + "]";
        return str;
    }

    // 将 ArrayList 的格对象转换为数组
    private Cell[] toCellArray(ArrayList<Cell> lst)
    {
        Cell[] arr = new Cell[lst.size()];
        for (int i = 0; i < lst.size(); ++i)
            arr[i] = lst.get(i);
        return arr;
    }

    // 计算部件阴影在面板上的位置
    private Shape snapShape(Shape shape)
    {
        // The snap cell is where the top-left cell lands; every other cell keeps its offset from
        // it.
        Cell topLeft = findTopLeft(shape.positions);
        Cell snapCell = findSnapCell(topLeft);
        if (snapCell == null)
            return null;

        Cell[] positions = new Cell[shape.positions.length];
        for (int i = 0; i < positions.length; ++i)
        {
            Cell cell = shape.positions[i];
            // For example, cells (0,1),(1,1),(1,2) have top-left (0,1); with snap cell (3,2) they
            // land on (3,2),(4,2),(4,3).
            int drow = cell.row - topLeft.row, dcol = cell.col - topLeft.col;
            int row = drow + snapCell.row, col = dcol + snapCell.col;
            if (row < 0 || row >= cells.length || col < 0 || col >= cells[row].length)
                return null;
            
            // A single cell off the grid, outside the board shape, or already filled rejects the
            // whole placement, so no shadow is shown.
            if (cells[row][col].outside || cells[row][col].isVisible())
                return null;

            positions[i] = new Cell(row, col);
        }

        return new Shape(positions, shape.color);
    }

    // 找到离拖动部件左上格最近的空格，作为阴影的起点
    private Cell findSnapCell(Cell topLeft)
    {
        Tile[][] tiles = touchView.cells;
        // The tile position is in TouchView's own coordinates; its matrix applies the current drag
        // scale and translation, and adding TouchView's screen origin gives a screen point
        // comparable to the board cells.
        float[] fpoint = new float[] {tiles[topLeft.row][topLeft.col].position.x, tiles[topLeft.row][topLeft.col].position.y};
        Matrix matrix = touchView.getMatrix();
        matrix.mapPoints(fpoint);

        int[] boardLoc = new int[2];
        getLocationOnScreen(boardLoc);
        int[] pointLoc = new int[2];
        touchView.getOriginOnScreen(pointLoc);
        int px = (int) fpoint[0] + pointLoc[0];
        int py = (int) fpoint[1] + pointLoc[1];

        int srcRow = 0, srcCol = 0;
        boolean found = false;
        for (int i = 0; i < cells.length; ++i)
        {
            for (int j = 0; j < cells[i].length; ++j)
            {
                // Only DEFAULT cells can be targets; old shadows have already been reset to
                // DEFAULT by the caller before this runs.
                if (cells[i][j].state != TileState.DEFAULT)
                    continue;

                int dx = cells[i][j].position.x + boardLoc[0] - px;
                int dy = cells[i][j].position.y + boardLoc[1] - py;
                double d = Math.sqrt(dx * dx + dy * dy);
                // The first empty cell in row-major order whose centre is within half a cell
                // height of the point wins, even if a later cell is closer.
                if (d < cellHeight / 2)
                {
                    found = true;
                    srcRow = i;
                    srcCol = j;
                    break;
                }
            }
            
            if (found)
                break;
        }

        if (!found)
            return null;

        return new Cell(srcRow, srcCol);
    }

    // 拼板
    private void fillShape(Shape shape)
    {
        for (int i = 0; i < shape.positions.length; ++i)
        {
            int row = shape.positions[i].row;
            int col = shape.positions[i].col;
            // Placed cells become VISIBLE with the piece's colour, which getClearBlocksRow then
            // counts as filled.
            cells[row][col].state = TileState.VISIBLE;
            cells[row][col].color = shape.color;
        }

        // Every placement earns a flat 40 points, whatever the size of the piece.
        scoreListener.onResult(40);
        invalidate();
    }

    // 在初始化的时候，创建所有的行、列、斜的数组
    private void buildLines()
    {
        // Lines are stored as fresh coordinate pairs; getClearBlocksRow and clearFullLines refer
        // to them by their index in this array. Only cells not marked outside are included, and a
        // line with no inside cells is skipped.
        lines = new Cell[cells.length * 3][];
        ArrayList<Cell> colcell = new ArrayList<Cell>();
        int idx = 0;
        // 创建所有行
        for (int row = 0; row < cells.length; ++row)
        {
            colcell.clear();
            for (int col = 0; col < cells[row].length; ++col)
            {
                if (!cells[row][col].outside)
                    colcell.add(new Cell(row, col));
            }

            Cell[] arr = toCellArray(colcell);
            if (arr.length > 0)
                lines[idx++] = arr;
        }
        
        // 创建所有斜线(从第一列的各行出发)
        for (int col = 0; col < cells.length; ++col)
        {
            colcell.clear();
            for (int row = col, c = 0; row < cells.length && c < cells[row].length; ++row, ++c)
            {
                if (!cells[row][c].outside)
                    colcell.add(new Cell(row, c));
            }

            Cell[] arr = toCellArray(colcell);
            if (arr.length > 0)
                lines[idx++] = arr;
        }

        // 创建所有斜线(从第一行的各列出发)
        for (int col = 1; col < cells[0].length; ++col)
        {
            colcell.clear();
            for (int row = 0, c = col; row < cells.length && c < cells[row].length; ++row, ++c)
            {
                if (!cells[row][c].outside)
                    colcell.add(new Cell(row, c));
            }

            Cell[] arr = toCellArray(colcell);
            if (arr.length > 0)
                lines[idx++] = arr;
        }

        // 创建所有列
        for (int col = 0; col < cells[0].length; ++col)
        {
            colcell.clear();
            // The col < cells[row].length check stops a column early on a row that is too short to
            // reach it.
            for (int row = 0; row < cells.length && col < cells[row].length; ++row)
            {
                if (!cells[row][col].outside)
                    colcell.add(new Cell(row, col));
            }

            Cell[] arr = toCellArray(colcell);
            if (arr.length > 0)
                lines[idx++] = arr;
        }

        for (int i = 0; i < lines.length; ++i)
        {
            String str = "{";
            for (Cell cell : lines[i])
                str += formatCell(cell) + " ";
            str += "}";
        }
    }

    // 判断拖动中的部件是否完全在盘内。
    private boolean isShapeInside()
    {
        // Checks the screen position of each of the piece's tiles against the board view's screen
        // rectangle, not against the grid, so a piece over a blank corner of the view still counts
        // as inside. tmpPoints and boardBounds are reused on every move event.
        Cell[] cells = touchView.getShape().positions;
        float[] point = tmpPoints;
        RectF rect = boardBounds;
        int[] pos = new int[2];
        getLocationOnScreen(pos);
        rect.set(0, 0, getWidth(), getHeight());
        rect.offset(pos[0], pos[1]);

        boolean isIn = true;
        int[] lopos = new int[2];
        touchView.getOriginOnScreen(lopos);
        Matrix matrix = touchView.getMatrix();
        for (int i = 0; i < cells.length; ++i)
        {
            int row = cells[i].row;
            int col = cells[i].col;
            point[0] = touchView.cells[row][col].position.x;
            point[1] = touchView.cells[row][col].position.y;
            matrix.mapPoints(point);
            point[0] += lopos[0];
            point[1] += lopos[1];
            // One tile outside the rectangle is enough for false.
            if (!rect.contains(point[0], point[1]))
            {
                isIn = false;
                break;
            }
        }
        return isIn;
    }
    
    //消除方块
    private boolean clearFullLines()
    {
        boolean flag = false;
        // Each index points into lines; a cell shared by two full lines is processed once per
        // line.
        ArrayList<Integer> fullLines = getClearBlocksRow();
        if (null != fullLines)
        {
            for (int k = 0; k < fullLines.size(); k++)
            {
                Cell[] row = lines[fullLines.get(k)];
                for (int i = 0; i < row.length; ++i)
                {
                    int r = row[i].row;
                    int c = row[i].col;
                    Tile tile = cells[r][c];
                    // CLEAR plus a fresh ColorSwapEffect starts the clearing animation; a shared
                    // cell gets the animator of the last line that touches it.
                    tile.state = TileState.CLEAR;
                    tile.animator = new ColorSwapEffect(this, tile);
                    tile.animator.reset();
                }
                
                // Each full line scores its own length times 10 times one more than the number of
                // lines cleared; clearing lines of 5 and 7 cells together gives 5*10*3 + 7*10*3 =
                // 360.
                scoreListener.onResult(row.length * 10 * (fullLines.size()+1));
            }

            if (fullLines.size() > 0)
                flag = true;
        }

        return flag;
    }
    
    // 找出所有已被填满的行、列、斜
    private ArrayList<Integer> getClearBlocksRow()
    {
        ArrayList<Integer> clearRow = new ArrayList<>();
        for (int l = 0; l < lines.length; ++l)
        {
            // flag is reset for each line and ends true only when every cell in it is visible.
            boolean flag = false;
            for (int i = 0; i < lines[l].length; ++i)
            {
                int r = lines[l][i].row;
                int c = lines[l][i].col;
                if (cells[r][c].isVisible())
                    flag = true;
                else
                {
                    flag = false;
                    break;
                }
            }

            if (flag)
                clearRow.add(l);
        }
        
        return clearRow;
    }

    /**
     * 开始拖动的回调
     */
    @Override
    public void onTouchDown()
    {
        playSound(R.raw.start_drag);
    }

    /**
     * 发出拖动、消除等声音
     * @param resId 声音地址id
     */
    public void playSound(int resId)
    {
        // soundController has to be set before any drag begins. MediaPlayer.create returns null
        // when the player cannot be made, and then no sound plays.
        if(soundController.isOperateAudio())
        {
            // A new player is made for each sound, and MediaPlayerListener is registered for both
            // completion and error.
            MediaPlayer music = MediaPlayer.create(getContext(), resId);
            if (music != null)
            {
                MediaPlayerListener complete = new MediaPlayerListener(this);
                music.setOnCompletionListener(complete);
                music.setOnErrorListener(complete);
                music.start();
            }
        }
    }

    /**
     * 判断shape是否可以放置到面板上的某个位置
     * @return 是否可以放置
     */
    public boolean canPlace(Shape shape)
    {
        if (shape == null || shape.positions == null || shape.positions.length < 0)
            return false;
        
        boolean flag = false;
        // Each empty inside cell is tried as the landing spot for the shape's top-left cell, and
        // the search stops at the first spot where every cell fits.
        for(int i = 0; i < cells.length; i++)
        {
            for(int j = 0; j < cells[i].length; j++)
            {
                if (cells[i][j].outside || cells[i][j].isVisible())
                    continue;

                Cell topLeft = findTopLeft(shape.positions);
                // A one-cell shape fits as soon as any empty inside cell exists.
                if(shape.positions.length == 1)
                    return true;
                
                for (int k = 0; k < shape.positions.length; ++k)
                {
                    Cell cell = shape.positions[k];
                    int drow = cell.row - topLeft.row, dcol = cell.col - topLeft.col;
                    // Same offset mapping as snapShape, with (i, j) in place of the snap cell.
                    int row = drow + i, col = dcol + j;
                    
                    if (row < 0 || row >= cells.length || col < 0 || col >= cells[row].length)
                    {
                        flag = false;
                        break;
                    }
                    
                    if (cells[row][col].outside || cells[row][col].isVisible())
                    {
                        flag = false;
                        break;
                    }

                    flag = true;
                }
                
                if(flag)
                    break;
            }   
            
            if(flag)
                break;
        }
        
        return flag;
    }

    /**
     * 拖动中的块移动回调函数。
     */
    @Override
    public void onTouchMove()
    {
        //先清空阴影
        for (int row = 0; row < cells.length; ++row)
        {
            for (int col = 0; col < cells[row].length; ++col)
            {
                // The shadow from the previous move must go first, or findSnapCell, which accepts
                // only DEFAULT cells, would treat shadowed cells as occupied.
                if (cells[row][col].state == TileState.SHADOW)
                {
                    cells[row][col].state = TileState.DEFAULT;
                    cells[row][col].color = TileColor.GREY;
                }
            }
        }

        if (isShapeInside())
        {
            // When the piece is not inside, placement keeps its earlier value; onTouchUp rechecks
            // isShapeInside before using it.
            placement = snapShape(touchView.getShape());
            if (placement != null && placement.positions != null)
            {
                for (int i = 0; i < placement.positions.length; ++i)
                {
                    int row = placement.positions[i].row;
                    int col = placement.positions[i].col;
                    cells[row][col].state = TileState.SHADOW;
                    cells[row][col].color = placement.color;
                }
            }
        }

        invalidate();
    }

    /**
     * 拖动抬起的回调函数。
     */
    @Override
    public void onTouchUp()
    {
        // 先清空阴影
        for (int row = 0; row < cells.length; ++row)
        {
            for (int col = 0; col < cells[row].length; ++col)
            {
                if (cells[row][col].state == TileState.SHADOW)
                {
                    cells[row][col].state = TileState.DEFAULT;
                    cells[row][col].color = TileColor.GREY;
                }
            }
        }

        // Uses the placement from the last move event; a null placement means the piece had no
        // valid spot.
        if (isShapeInside() && placement != null)
        {
            fillShape(placement);
            if (clearFullLines())
                playSound(R.raw.clear_blocks);
            else
                playSound(R.raw.add_block);
            // TouchView.dropOn reads this flag right after onTouchUp returns, so it must be set
            // here before returning.
            touchView.setAddState(true);
        }
        else
        {
            touchView.setAddState(false);
        }
    }

    // 清空该面板
    public void clearBoard()
    {
        // Every cell, inside or outside, goes back to DEFAULT grey; outside flags and lines are
        // left as they are.
        for (int i = 0; i < cells.length; ++i)
        {
            for (int j = 0; j < cells[i].length; ++j)
            {
                cells[i][j].state = TileState.DEFAULT;
                cells[i][j].color = TileColor.GREY;
            }
        }
        
        invalidate();
    }

    public void setScoreListener(IntCallback listener)
    {
        scoreListener = listener;
    }

    public void setSoundController(SoundSettings controller)
    {
        soundController = controller;
    }

    public void setTouchView(TouchView view)
    {
        touchView = view;
        // Registers this board as the callback, so the drag view's lift, move and drop events
        // drive onTouchDown, onTouchMove and onTouchUp.
        touchView.setTouchCallback(this);
    }
}
