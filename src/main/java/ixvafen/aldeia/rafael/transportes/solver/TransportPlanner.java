/*
 * Improves an allocation with closed paths. For each cell holding 0 it traces a path through
 * allocated cells back to that cell, scores every path on the cost matrix, and shifts amounts
 * around the earliest path with the lowest negative score. step makes one such change, and solve
 * repeats until no score is negative. The allocation array is changed in place, while a copy taken
 * at construction keeps the starting values. Tracing shares curRow, curCol, marks and the path
 * arrays among the mutually recursive searchRow, closeRow and closeCol.
 */
package ixvafen.aldeia.rafael.transportes.solver;

public class TransportPlanner {

    private final int rows;
    private final int cols;
    private final long[][] costs;
    private final long[][] initialAllocation;
    private int startRow, startCol, curRow, curCol;
    private int[] pathRows, pathCols, zeroRows, zeroCols;
    /**
     * While tracing, marks mirrors the allocation: values above 0 are usable corners, -2 marks
     * cells already on the walk, and -1 marks dead ends.
     */
    private long[][] allocation, marks;
    private int pathLength = 1;
    private Path[] paths;
    private Path cycle;
    private CycleSelector selector;

    public TransportPlanner(int rows, int cols, long[][] allocation, long[][] costs){
        this.rows = rows;
        this.cols = cols;
        this.allocation = allocation;
        this.costs = costs;
        this.initialAllocation = TransportUtils.copyMatrix(allocation);
    }

    private void buildPaths(){
        collectZeroCells();
        paths = new Path[zeroRows.length];
        tracePaths();
        selector = new CycleSelector(costs, paths);
    }

    private void collectZeroCells(){
        int zeroCount = 0;
        for(int i = 0; i < rows; i++)
            for(int j = 0; j < cols; j++)
                if(allocation[i][j] == 0)
                    zeroCount++;
        zeroRows = new int[zeroCount];
        zeroCols = new int[zeroCount];
        int index = 0;
        for(int i = 0; i < rows; i++)
            for(int j = 0; j < cols; j++)
                if(allocation[i][j] == 0){
                    zeroRows[index] = i;
                    zeroCols[index] = j;
                    index++;
                }
    }

    // Traces a closed path starting from every empty cell
    private void tracePaths(){
        // Each attempt restarts from the start cell, and the loop ends only when a walk finishes
        // back on it.
        for(int i = 0; i < zeroRows.length; i++){
            startRow = zeroRows[i];
            startCol = zeroCols[i];
            // All zero at first; the first resetMarks loads the allocation values. The walk is put on
            // the start cell first, so that resetMarks marks no cell of the last walk as a dead end.
            marks = new long[rows][cols];
            curRow = startRow;
            curCol = startCol;
            do{
                resetMarks();
                curRow = startRow;
                curCol = startCol;
                searchRow();
            }while(startRow != curRow || startCol != curCol);
            paths[i] = new Path(pathRows, pathCols, pathLength);
        }
    }

    /**
     * The first move goes along the start row to the first usable cell, and the walk then
     * alternates column and row moves. If the column offers nothing, resetMarks records the cell
     * as a dead end and the outer loop retries.
     */
    private void searchRow(){
        for (int i = 0; i < cols; ++i) {
            if (marks[curRow][i] > 0) {
                curCol = i;
                pathRows[pathLength] = curRow;
                pathCols[pathLength] = curCol;
                pathLength++;
                break;
            }
        }
        marks[curRow][curCol] = -2;
        if(colHasOpen())
            closeCol();
        else resetMarks();
    }

    /**
     * Closes the cycle when the walk is back in the start row; otherwise moves to the first usable
     * cell of the row.
     */
    private void closeRow() {
        for(int j = 0; j < cols; ++j)
            if(curRow == startRow && j == startCol){
                curRow = startRow;
                curCol = j;
                marks[curRow][curCol] = -2;
                return;
            }
        for (int j = 0; j < cols; ++j)
            if (marks[curRow][j] > 0) {
                curCol = j;
                pathRows[pathLength] = curRow;
                pathCols[pathLength] = curCol;
                pathLength++;
                break;
            }
        marks[curRow][curCol] = -2;
        if(colHasOpen())
            closeCol();
        else resetMarks();
    }

    /**
     * Closes the cycle when the walk is back in the start column; otherwise moves to the first
     * usable cell of the column.
     */
    private void closeCol() {
        for (int i = 0; i < rows; ++i)
            if (i == startRow && curCol == startCol) {
                curRow = i;
                curCol = startCol;
                marks[curRow][curCol] = -2;
                return;
            }
        for(int i = 0; i < rows; ++i)
            if(marks[i][curCol] > 0){
                curRow = i;
                pathRows[pathLength] = curRow;
                pathCols[pathLength] = curCol;
                pathLength++;
                marks[i][curCol] = -2;
                break;
            }
        marks[curRow][curCol] = -2;
        if(rowHasOpen())
            closeRow();
        else resetMarks();
    }

    // Restarts the path and marks the current cell as a dead end (-1)
    private void resetMarks() {
        marks[curRow][curCol] = -1;
        pathLength = 1;
        pathRows = new int[rows * cols];
        pathCols = new int[rows * cols];
        pathRows[0] = startRow;
        pathCols[0] = startCol;
        // Cells holding 0 in the allocation are copied as 0, so they never act as corners. Only
        // the start cell can end a walk, and it does so through the start checks.
        long[][] resetMarks = new long[rows][cols];
        for(int row = 0; row < allocation.length; ++row)
            for(int col = 0; col < allocation[row].length; ++col)
                if(marks[row][col] == -1)
                    resetMarks[row][col] = -1;
                else
                    resetMarks[row][col] = allocation[row][col];
        marks = resetMarks;
    }

    /**
     * The start cell counts as open so the walk can close onto it even though its mark is not
     * above 0.
     */
    private boolean rowHasOpen(){
        boolean hasOpen = false;
        for (int i = 0; i < cols; ++i)
            if(marks[curRow][i] > 0 || (curRow == startRow && i == startCol)){
                hasOpen = true;
                break;
            }
        return hasOpen;
    }

    private boolean colHasOpen(){
        boolean hasOpen = false;
        for(int i = 0; i < rows; ++i)
            if(marks[i][curCol] > 0 || (i == startRow && curCol == startCol)){
                hasOpen = true;
                break;
            }
        return hasOpen;
    }

    public void step(){
        buildPaths();
        cycle = selector.pickMostNegative();
        // The adjuster chooses from the same negative scores by the same earliest-lowest rule, so
        // it shifts amounts around the cycle chosen above. The paths are then rebuilt for the
        // adjusted allocation.
        if(selector.getNegativePaths() != null){
            CycleAdjuster adjuster = new CycleAdjuster(allocation, selector.getNegativeCosts(), selector.getNegativePaths());
            adjuster.adjust();
            allocation = adjuster.getMatrix();
            buildPaths();
        }
    }

    /**
     * cycle becomes null once a step finds no negative path, so that final step leaves the
     * allocation unchanged.
     */
    public void solve(){
        do{
            step();
        }while(cycle != null);
    }

    /**
     * Returns the corners of the last chosen cycle expanded to every cell they span, or null when
     * the last step found no cycle.
     */
    public Path getPath(){
        if(cycle != null)
            return TransportUtils.expandPath(cycle);
        return null;
    }

    public long[][] getAllocation() {
        return allocation;
    }

    public long[][] getInitialAllocation() {
        return initialAllocation;
    }
}
