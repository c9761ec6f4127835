/*
 * Moves an amount around one closed path in an allocation matrix and changes the caller's matrix
 * in place. The constructor picks the path and computes the amount, so adjust can be called
 * directly after construction.
 */
package ixvafen.aldeia.rafael.transportes.solver;

public class CycleAdjuster {

    private final long[][] matrix;
    private final long[] startValues;
    private final Path[] paths;
    private Path cycle;
    private long delta;

    public CycleAdjuster(long[][] matrix, long[] startValues, Path[] paths){
        this.matrix = matrix;
        this.startValues = startValues;
        this.paths = paths;
        selectStartPath();
        computeDelta();
    }

    /**
     * Takes the path with the smallest start value, and the strict comparison keeps the earliest
     * path on ties. startValues and paths must be parallel and non-empty.
     */
    private void selectStartPath(){
        long checkValue = startValues[0];
        cycle = paths[0];
        for(int i = 0; i < paths.length; i++)
            if(startValues[i] < checkValue){
                checkValue = startValues[i];
                cycle = paths[i];
            }
    }

    // Smallest value among the cells at odd positions of the cycle
    private void computeDelta(){
        int r = cycle.row(1);
        int c = cycle.col(1);
        delta = matrix[r][c];
        for(int i = 1; i < cycle.size(); i++){
            r = cycle.row(i);
            c = cycle.col(i);
            if(i % 2 != 0)
                if(delta > matrix[r][c])
                    delta = matrix[r][c];
        }
    }

    /**
     * Position 0 and every even position gain delta, and odd positions lose it: with delta 3 and
     * odd cells holding 5 and 3, those cells become 2 and 0.
     */
    public void adjust(){
        int r, c;
        for(int i = 0; i < cycle.size(); i++){
            r =cycle.row(i);
            c =cycle.col(i);
            if(i == 0)
                matrix[r][c] += delta;
            else if(i % 2 == 0)
                matrix[r][c] += delta;
            else
                matrix[r][c] -= delta;
        }
    }

    public long[][] getMatrix() {
        return matrix;
    }
}
