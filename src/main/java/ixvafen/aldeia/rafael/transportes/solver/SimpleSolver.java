/*
 * Builds a starting allocation by always taking the first open cell in row-major order, as in the
 * northwest-corner rule. It gives that cell an amount drawn from the row and column remainders and
 * closes the line that is used up. Open cells are -1 and closed ones 0, and the caller's matrix is
 * changed in place. Each step makes one allocation and records its cell.
 */
package ixvafen.aldeia.rafael.transportes.solver;

public class SimpleSolver {

    private final int rowCount;
    private final int colCount;
    private long[][] allocation;
    private final long[][] costs;
    private final int[] supply;
    private final int[] demand;
    private int pivotRow;
    private int pivotCol;
    private long rowRemaining;
    private long colRemaining;
    private long minValue;
    private int resultRow;
    private int resultCol;

    /**
     * rowCount and colCount are set before initAllocation, which uses them to size and scan the
     * matrix.
     */
    public SimpleSolver(long[][] matrix, int rowCount, int colCount, long[][] costs, int[] supply, int[] demand){
        this.rowCount = rowCount;
        this.colCount = colCount;
        allocation = matrix;
        initAllocation();
        this.costs = costs;
        this.supply = supply;
        this.demand = demand;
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
     * The scan is row-major, so the pivot becomes the top-left open cell; it stays where it was
     * when no cell is open.
     */
    private void selectFirstUnallocated(){
        for(int i = 0; i < rowCount; i++)
            for(int j = 0; j < colCount; j++)
                if(allocation[i][j] < 0){
                    pivotRow = i;
                    pivotCol = j;
                    return;
                }
    }

    private void updateLimits(){
        rowRemaining = TransportUtils.remainingRow(pivotRow, supply, allocation);
        colRemaining = TransportUtils.remainingCol(pivotCol, demand, allocation);
        computeMinValue();
    }

    /**
     * Returns the row remainder when the column is full, the column remainder when the row is
     * full, and the smaller otherwise. Remainders of 15 and 10 give 10, while 15 and 0 give 15.
     */
    private void computeMinValue(){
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
     * Recomputes the remainders after writing. Both branches close the row when its remainder is
     * below the column's and close the column otherwise; both lines are closed when both
     * remainders are 0.
     */
    private void applyAllocation(){
        allocation[pivotRow][pivotCol] = minValue;
        updateLimits();
        if(rowRemaining == 0 && colRemaining == 0) {
            exhaustRow();
            exhaustCol();
        }
        else {
            if (rowRemaining > 0 && colRemaining == 0 ||
                    colRemaining > 0 && rowRemaining != 0) {
                if (rowRemaining < colRemaining)
                    exhaustRow();
                else exhaustCol();
            } else {
                if (rowRemaining < colRemaining)
                    exhaustRow();
                else
                    exhaustCol();
            }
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

    /**
     * step runs at least once, and the loop ends when no cell below 0 is left.
     */
    public void solve(){
        do{
            step();
        }while(hasUnallocated());
    }

    public void step(){
        if(hasUnallocated()){
            selectFirstUnallocated();
            updateLimits();
            applyAllocation();
            resultRow = pivotRow;
            resultCol = pivotCol;
        }
    }

    public boolean hasUnallocated(){
        return TransportUtils.hasNegative(allocation);
    }

    public long[][] getAllocation() {
        return allocation;
    }

    public int getResultRow() {
        return resultRow;
    }

    public int getResultCol() {
        return resultCol;
    }
}
