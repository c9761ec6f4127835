/*
 * Holds a sequence of cells as parallel row and column arrays; size counts the entries in use and
 * length is the array capacity. Indices at or past the end of the arrays return 0.
 */
package ixvafen.aldeia.rafael.transportes.solver;

public class Path {

    private final int[] rows;
    private final int[] cols;
    private final int size;

    public Path(int[] rows, int[] cols, int size){
        this.rows = rows;
        this.cols = cols;
        this.size = size;
    }

    public int length() {
        return rows.length;
    }

    public int row(int i){
        if(i < rows.length)
            return rows[i];
        return 0;
    }

    public int size() {
        return size;
    }

    public int col(int i){
        if(i < cols.length)
            return cols[i];
        return 0;
    }
}
