/*
 * Scores each path by a signed sum of matrix values and keeps the paths with a negative score,
 * together with their scores, in their original order. All of this runs in the constructor. The
 * getters return null when no score is below zero, and pickMostNegative then returns null.
 */
package ixvafen.aldeia.rafael.transportes.solver;

public class CycleSelector {

    private final long[][] matrix;
    private final Path[] paths;
    private final long[] costs;
    private Path[] negativePaths;
    private long[] negativeCosts;
    private int negativeCount = 0;

    public CycleSelector(long[][] matrix, Path[] paths){
        this.matrix = matrix;
        this.paths = paths;
        costs = new long[this.paths.length];
        computeCosts();
        selectNegatives();
    }

    // Cost of each path: cells at even positions add, cells at odd positions subtract
    private void computeCosts(){
        // For a path whose cells hold 4, 6, 3 and 5, the cost is 4 - 6 + 3 - 5 = -4.
        int r, c;
        for(int i = 0; i < paths.length; i++)
            for(int j = 0; j < paths[i].size(); j++){
                r = paths[i].row(j);
                c = paths[i].col(j);
                if(j == 0)
                    costs[i] += matrix[r][c];
                else if(j % 2 == 0)
                    costs[i] += matrix[r][c];
                else
                    costs[i] -= matrix[r][c];
            }
    }

    /**
     * Counts first so both arrays can be sized exactly before they are filled; they stay null when
     * the count is zero.
     */
    private void selectNegatives(){
        for(int i = 0 ; i < costs.length; i++)
            if(costs[i] < 0)
                negativeCount++;
        if(negativeCount > 0){
            negativePaths = new Path[negativeCount];
            negativeCosts = new long[negativeCount];
            int index = 0;
            for(int i = 0 ; i < costs.length; i++)
                if(costs[i] < 0){
                    negativeCosts[index] = costs[i];
                    negativePaths[index] = paths[i];
                    index++;
                }
        }
    }

    public Path[] getNegativePaths() {
        return negativePaths;
    }

    public long[] getNegativeCosts() {
        return negativeCosts;
    }

    /**
     * negMin starts at 0 and every stored cost is negative, so the first entry wins the first
     * comparison. The strict comparison then keeps the earliest path among equal minima.
     */
    public Path pickMostNegative(){
        if(negativeCosts != null){
            long negMin = 0;
            int minIndex = 0;
            for(int i = 0; i < negativeCosts.length; i++)
                if(negativeCosts[i] < negMin){
                    negMin = negativeCosts[i];
                    minIndex = i;
                }
            return negativePaths[minIndex];
        }
        return null;
    }
}
