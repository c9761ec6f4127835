/*
 * Builds a starting allocation for a transportation problem by repeatedly taking a cheapest open
 * cell, giving it an amount drawn from its row and column remainders, and closing the line that is
 * used up. The allocation matrix, the pivot cell and the remainders are shared fields that the
 * private methods read and rewrite in a fixed order: pick a cell, compute the remainders, move
 * along a line, recompute, then allocate. Each step can allocate twice, the second time along the
 * line the first allocation left open. The caller's matrix is changed in place, and getAllocation
 * returns that same array.
 */
package ixvafen.aldeia.rafael.transportes.solver;

/**
 * Allocation codes: -1 not yet decided, 0 closed, above 0 an allocated amount. The tieBreaking flag
 * turns on the tie-breaking by cellPriority.
 */
public class IterativeSolver {

    private final int rowCount;
    private final int colCount;
    private long[][] allocation;
    private final long[][] costs;
    private final int[] supply;
    private final int[] demand;
    /**
     * The pivot starts at 0,0 and carries over between steps; findMaxCell compares other cells
     * against the cost of whatever cell it points at.
     */
    private int pivotRow;
    private int pivotCol;
    private long rowRemaining;
    private long colRemaining;
    private long minValue;
    private boolean tieBreaking = false;
    /**
     * applyAllocation sets this to false when an allocation used up both the row and the column,
     * which makes step skip its second allocation.
     */
    private boolean pendingLine = true;
    /**
     * Cell of the first allocation in the latest step; the second allocation does not change it.
     */
    private int resultRow;
    private int resultCol;

    /**
     * rowCount and colCount are assigned before initAllocation because it sizes and scans the
     * matrix with them.
     */
    public IterativeSolver(long[][] matrix, int rowCount, int colCount, long[][] costs, int[] supply, int[] demand){
        this.rowCount = rowCount;
        this.colCount = colCount;
        allocation = matrix;
        initAllocation();
        this.costs = costs;
        this.supply = supply;
        this.demand = demand;
    }

    public IterativeSolver(long[][] matrix, int rowCount, int colCount, long[][] costs, int[] supply, int[] demand, boolean tieBreaking){
        this.rowCount = rowCount;
        this.colCount = colCount;
        allocation = matrix;
        initAllocation();
        this.costs = costs;
        this.supply = supply;
        this.demand = demand;
        this.tieBreaking = tieBreaking;
    }

    // -1 marks a cell that has not been allocated yet
    private void initAllocation(){
        if(allocation == null){
            allocation = new long[rowCount][colCount];
            for(int i = 0; i < rowCount; i++)
                for(int j = 0; j < colCount; j++)
                    allocation[i][j] = -1;
        }
        else
            for(int i = 0; i < rowCount; i++)
                for(int j = 0; j < colCount; j++)
                    if(allocation[i][j] < 0)
                        allocation[i][j] = -1;
    }

    /**
     * Moves the pivot to an open cell of the largest cost. If the pivot is a closed cell that
     * costs more than every open cell, it stays there. Either way, at least one open cell costs no
     * more than the pivot, so the <= scan in pickMinCell always ends on an open cell.
     */
    private void findMaxCell(){
        for(int i = 0; i < rowCount; i++)
            for(int j = 0; j < colCount; j++)
                if(allocation[i][j] < 0)
                    if(costs[i][j] >= costs[pivotRow][pivotCol]){
                        pivotRow = i;
                        pivotCol = j;
                    }
    }

    private void pickMinCell(){
        findMaxCell();
        // Because the comparison is <=, the pivot ends on the last open cell in row-major order
        // among those of least cost.
        for(int i = 0; i < rowCount; i++)
            for(int j = 0; j < colCount; j++)
                if(allocation[i][j] < 0)
                    if(costs[i][j] <= costs[pivotRow][pivotCol]){
                        pivotRow = i;
                        pivotCol = j;
                    }
        // Ties are only resolved by priority when tieBreaking is set.
        if(tieBreaking && hasTiedCells())
            breakTie();
    }

    /**
     * Returns true once a second open cell with the pivot's cost is found; the pivot itself is the
     * first.
     */
    private boolean hasTiedCells(){
        int tieCount = 0;
        for(int i = 0; i < rowCount; i++)
            for(int j = 0; j < colCount; j++)
                if(allocation[i][j] < 0)
                    if(costs[i][j] == costs[pivotRow][pivotCol])
                        if(tieCount != 0)
                            return true;
                        else
                            tieCount++;
        return false;
    }

    private void updateRemaining(){
        rowRemaining = TransportUtils.remainingRow(pivotRow, supply, allocation);
        colRemaining = TransportUtils.remainingCol(pivotCol, demand, allocation);
        updateMinValue();
    }

    /**
     * The amount is the row remainder when the column is full, the column remainder when the row
     * is full, and the smaller of the two otherwise. Remainders of 15 and 10 give 10, while 15 and
     * 0 give 15.
     */
    private void updateMinValue(){
        if (rowRemaining > 0 && colRemaining == 0)
            minValue = rowRemaining;
        else if (colRemaining > 0 && rowRemaining == 0)
            minValue = colRemaining;
        else {
            if (rowRemaining < colRemaining)
                minValue = rowRemaining;
            else minValue = colRemaining;
        }
    }

    /**
     * Moves along the row when the column is full, along the column when the row is full, and
     * otherwise along the row only when its remainder is the smaller one.
     */
    private void chooseLine() {
        if (rowRemaining > 0 && colRemaining == 0)
            chooseRowCell();
        else if (colRemaining > 0 && rowRemaining == 0)
            chooseColCell();
        else {
            if (rowRemaining < colRemaining)
                chooseRowCell();
            else chooseColCell();
        }
    }

    /**
     * The first loop puts the pivot on the last open cell of the row, so the strict comparison
     * never starts from a closed cell. The second loop then moves it to an open cell of least
     * cost. If the row has no open cell, pivotCol is unchanged.
     */
    private void pickRowMinCell(){
        for(int col = 0; col < colCount; col++)
            if(allocation[pivotRow][col] < 0){
                pivotCol = col;
            }
        for (int col = 0; col < colCount; ++col)
            if (allocation[pivotRow][col] < 0)
                if (costs[pivotRow][col] < costs[pivotRow][pivotCol]) {
                    pivotCol = col;
                }
    }

    private void pickColMinCell(){
        for(int row = 0; row < rowCount; row++)
            if(allocation[row][pivotCol] < 0){
                pivotRow = row;
            }
        for (int row = 0; row < rowCount; ++row)
            if (allocation[row][pivotCol] < 0)
                if (costs[row][pivotCol] < costs[pivotRow][pivotCol]) {
                    pivotRow = row;
                }
    }

    /**
     * With tieBreaking, equal-cost open cells in the row are ranked by cellPriority.
     */
    private void chooseRowCell(){
        pickRowMinCell();
        if(tieBreaking){
            long minCost = costs[pivotRow][pivotCol];
            int newRow = pivotRow;
            int newCol = pivotCol;
            // Because this starts at 0, a cell is taken only when its priority is at least 0, and
            // <= lets a later cell win a tie.
            long maxValue = 0;
            for(int col = 0; col < colCount; col++)
                if (allocation[pivotRow][col] < 0)
                    if (costs[pivotRow][col] == minCost) {
                        long cellValue = TransportUtils.cellPriority(pivotRow, col, supply, demand, allocation, costs);
                        if (maxValue <= cellValue) {
                            newRow = pivotRow;
                            newCol = col;
                            maxValue = cellValue;
                        }
                    }
            pivotRow = newRow;
            pivotCol = newCol;
        }
    }

    private void chooseColCell(){
        pickColMinCell();
        if(tieBreaking){
            long minCost = costs[pivotRow][pivotCol];
            int newRow = pivotRow;
            int newCol = pivotCol;
            long maxValue = 0;
            for(int row = 0; row < rowCount; row++)
                if (allocation[row][pivotCol] < 0)
                    if (costs[row][pivotCol] == minCost) {
                        long cellValue = TransportUtils.cellPriority(row, pivotCol, supply, demand, allocation, costs);
                        if (maxValue <= cellValue) {
                            newRow = row;
                            newCol = pivotCol;
                            maxValue = cellValue;
                        }
                    }
            pivotRow = newRow;
            pivotCol = newCol;
        }
    }

    /**
     * Writes the amount and then recomputes the remainders so they include it. When both reach 0,
     * the rest of the row and the rest of the column are closed and no second allocation follows.
     * Otherwise both branches close the row when its remainder is below the column's and close the
     * column in every other case; with 0 left in the row and 5 in the column, the row is closed.
     */
    private void applyAllocation(){
        allocation[pivotRow][pivotCol] = minValue;
        updateRemaining();
        if(rowRemaining == 0 && colRemaining == 0){
            exhaustRow();
            exhaustCol();
            pendingLine = false;
        }
        else {
            if (rowRemaining > 0 && colRemaining == 0 ||
                    colRemaining > 0 && rowRemaining != 0) {
                if (rowRemaining < colRemaining)
                    exhaustRow();
                else exhaustCol();
            } else {if (rowRemaining < colRemaining)
                    exhaustRow();
                else
                    exhaustCol();}
            pendingLine = true;
        }
    }

    private void exhaustRow(){
        for(int col = 0; col < colCount; col++)
            if(allocation[pivotRow][col] < 0)
                allocation[pivotRow][col] = 0;
    }

    private void exhaustCol(){
        for(int row = 0; row < rowCount; row++)
            if(allocation[row][pivotCol] < 0)
                allocation[row][pivotCol] = 0;
    }

    private void breakTie(){
        long minCost = costs[pivotRow][pivotCol];
        int minCellRow = pivotRow;
        int minCellCol = pivotCol;
        // A cell replaces the pivot only when its priority is at least 0, and the last cell with
        // the greatest priority wins.
        long maxCellValue = 0;
        for(int row = 0; row < rowCount; row++)
            for(int col = 0; col < colCount; col++)
                if(allocation[row][col] < 0)
                    if(costs[row][col] == minCost){
                        long cellValue = TransportUtils.cellPriority(row, col, supply,demand, allocation, costs);
                        if(maxCellValue <= cellValue){
                            minCellRow = row;
                            minCellCol = col;
                            maxCellValue = cellValue;
                        }
                    }
        pivotRow = minCellRow;
        pivotCol = minCellCol;
    }

    /**
     * step runs at least once, and the loop repeats while any cell is below 0.
     */
    public void solve(){
        do{
            step();
        }while(hasUnallocated());
    }

    /**
     * The first allocation starts from a cheapest open cell. If it left one line open, the second
     * allocation moves along that line to its cheapest open cell.
     */
    public void step(){
        if(hasUnallocated()){
            pendingLine = true;
            pickMinCell();
            updateRemaining();
            chooseLine();
            // chooseLine may move the pivot along its line, so the amount is taken for the new cell.
            updateRemaining();
            applyAllocation();
            resultRow = pivotRow;
            resultCol = pivotCol;
            if(pendingLine){
                updateRemaining();
                chooseLine();
                updateRemaining();
                applyAllocation();
            }
        }
    }

    public boolean hasUnallocated(){
        return TransportUtils.hasNegative(allocation);
    }

    public long[][] getAllocation() {
        return allocation;
    }

    public int getPivotRow() {
        return pivotRow;
    }

    public int getPivotCol() {
        return pivotCol;
    }

    public int getResultRow() {
        return resultRow;
    }

    public int getResultCol() {
        return resultCol;
    }
}
