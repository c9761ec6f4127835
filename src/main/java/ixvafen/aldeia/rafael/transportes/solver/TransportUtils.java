/*
 * Static helpers shared by the solvers. They work on allocation matrices where -1 marks an open
 * cell, 0 a closed one and positive values an allocated amount. They compute row and column
 * remainders, rank tied cells by the costs still open in their lines, test for open cells, copy
 * matrices, and expand a cycle's corners into the cells between them.
 */
package ixvafen.aldeia.rafael.transportes.solver;

public class TransportUtils {

    /**
     * Returns one line's total open cost. When the row and column remainders are equal and
     * positive, it returns the larger of the two totals; otherwise it returns the row's total when
     * preferCol holds and the column's total when it does not. Remainders of 5 and 8, with a row
     * cost of 12 and a column cost of 20, give 12.
     */
    public static long cellPriority(int row, int col, int[] remSupply, int[] remDemand,
                            long[][] allocation, long[][] costMatrix) {
        long rowCost = openRowCost(row, allocation, costMatrix);
        long colCost = openColCost(col, allocation, costMatrix);
        if (hasEqualRemainders(row, col, remSupply, remDemand, allocation)) {
            if (rowCost > colCost)
                return rowCost;
            return colCost;
        } else {
            if (preferCol(row, col, remSupply, remDemand, allocation))
                return rowCost;
            return colCost;
        }
    }

    /**
     * Only positive cells count as used, so -1 and 0 are skipped: a supply of 30 with a row of 10,
     * -1, 0, 5 leaves 15.
     */
    public static long remainingRow(int pivotRow, int[] supply, long[][] allocation) {
        return supply[pivotRow] - allocatedRow(pivotRow, allocation);
    }

    /**
     * Takes the column count from row 0, so every row needs at least that many entries.
     */
    private static long allocatedRow(int pivotRow, long[][] allocation) {
        long used = 0;
        for (int col = 0; col < allocation[0].length; col++)
            if (allocation[pivotRow][col] > 0)
                used += allocation[pivotRow][col];
        return used;
    }

    // Sum of the costs of the still unallocated cells in the row
    private static long openRowCost(int pivotRow, long[][] allocation, long[][] costMatrix) {
        long cost = 0;
        for (int col = 0; col < allocation[0].length; col++)
            if (allocation[pivotRow][col] < 0)
                cost += costMatrix[pivotRow][col];
        return cost;
    }

    // Expands the corner cells of a cycle into every cell that the cycle passes through
    public static Path expandPath(Path cycle) {
        // A cycle meets each row and column at most twice, so twice cycle.length() holds every cell.
        int curRow = cycle.row(0);
        int curCol = cycle.col(0);
        int[] pathRows = new int[2 * cycle.length()];
        int[] pathCols = new int[2 * cycle.length()];
        pathRows[0] = curRow;
        pathCols[0] = curCol;
        int pathLength = 1;
        // Each pass handles two corners because i is also advanced inside the loop: a row segment
        // to the next corner, then a column segment from the corner after it, wrapping to the
        // start at the end. Each segment is written from the far end back and leaves out the near
        // corner, so going from (0,0) to corner (0,2) adds (0,2) and then (0,1).
        for (int i = 1; i < cycle.size(); ++i) {
            int targetRow = cycle.row(i);
            int targetCol = cycle.col(i);
            if (curCol > targetCol)
                for (int col = targetCol; col < curCol; ++col) {
                    pathRows[pathLength] = curRow;
                    pathCols[pathLength] = col;
                    ++pathLength;
                }
            else
                for (int col = targetCol; col > curCol; --col) {
                    pathRows[pathLength] = curRow;
                    pathCols[pathLength] = col;
                    ++pathLength;
                }
            i = i + 1;
            if (i == cycle.size()) {
                curRow = cycle.row(0);
                curCol = cycle.col(0);
            } else {
                curRow = cycle.row(i);
                curCol = cycle.col(i);
            }
            if (targetRow > curRow)
                for (int row = curRow; row < targetRow; ++row) {
                    pathRows[pathLength] = row;
                    pathCols[pathLength] = targetCol;
                    ++pathLength;
                }
            else
                for (int row = curRow; row > targetRow; --row) {
                    pathRows[pathLength] = row;
                    pathCols[pathLength] = targetCol;
                    ++pathLength;
                }
        }
        return new Path(pathRows, pathCols, pathLength);
    }

    private static boolean hasEqualRemainders(int row, int col, int[] remSupply, int[] remDemand, long[][] allocation) {
        long rowRemaining = remainingRow(row, remSupply, allocation);
        long colRemaining = remainingCol(col, remDemand, allocation);
        return rowRemaining > 0 && rowRemaining == colRemaining;
    }

    /**
     * Any value below 0 means an open cell remains.
     */
    public static boolean hasNegative(long[][] allocation) {
        for (int row = 0; row < allocation.length; ++row)
            for (int col = 0; col < allocation[row].length; ++col)
                if (allocation[row][col] < 0)
                    return true;
        return false;
    }

    public static long remainingCol(int pivotCol, int[] demand, long[][] allocation) {
        return demand[pivotCol] - allocatedCol(pivotCol, allocation);
    }

    private static long allocatedCol(int pivotCol, long[][] allocation) {
        long used = 0;
        for (int row = 0; row < allocation.length; ++row)
            if (allocation[row][pivotCol] > 0)
                used += allocation[row][pivotCol];
        return used;
    }

    private static long openColCost(int pivotCol, long[][] allocation, long[][] costMatrix) {
        long cost = 0;
        for (int row = 0; row < allocation.length; ++row)
            if (allocation[row][pivotCol] < 0)
                cost += costMatrix[row][pivotCol];
        return cost;
    }

    /**
     * True when the row is used up while the column has room, or when the row remainder is the
     * smaller one; false when the column is used up while the row has room.
     */
    private static boolean preferCol(int row, int col, int[] remSupply, int[] remDemand, long[][] allocation) {
        long rowRemaining = remainingRow(row, remSupply, allocation);
        long colRemaining = remainingCol(col, remDemand, allocation);
        if (rowRemaining > 0 && colRemaining == 0)
            return false;
        else if (colRemaining > 0 && rowRemaining == 0)
            return true;
        else return rowRemaining < colRemaining;
    }

    /**
     * Copies the values into new arrays, so later changes to either matrix leave the other
     * unchanged. Needs at least one row, and no row may be longer than row 0.
     */
    public static long[][] copyMatrix(long[][] matrix) {
        long[][] copy = new long[matrix.length][matrix[0].length];
        for (int i = 0; i < matrix.length; i++)
            for (int j = 0; j < matrix[i].length; j++)
                copy[i][j] = matrix[i][j];
        return copy;
    }
}
