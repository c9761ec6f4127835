/*
 * Serializable holder for one transportation problem: its name and id, row and column counts,
 * supply and demand arrays, the cost matrix and result figures stored through setters. Arrays are
 * kept by reference both ways, so changes a caller makes after setSupply, setDemand or setCosts,
 * or to an array returned by a getter, show up in the object. toMaxCosts is the only computation,
 * and it needs supply, demand and costs set first because both constructors leave them null.
 */
package ixvafen.aldeia.rafael.transportes.model;

import android.util.Log;

import java.io.Serializable;

public class TransportProblem implements Serializable {

    private int id;
    private String name;
    private boolean balanced;
    private int rows;
    private int cols;
    private int[] supply;
    private int[] demand;
    private long[][] costs;
    private long totalCost;
    private long lowerBound;
    private long upperBound;
    private boolean maximization;
    private long minZCm;
    private long minZVg;
    private long minZNw;
    private long iteracoes;
    private long tempo;


    /**
     * Leaves every field at its default: arrays null, numbers zero, flags false.
     */
    public TransportProblem() {}

    /**
     * Sets only the name and dimensions; supply, demand and costs stay null until their setters
     * run.
     */
    public TransportProblem(String name,int rows, int cols){
        this.name = name;
        this.rows = rows;
        this.cols = cols;
    }

    /**
     * Largest entry of costs, scanned over supply.length rows and demand.length columns rather
     * than rows and cols, logging each comparison under the tag TESTE. Because the search starts
     * from 0, a matrix whose entries are all negative yields 0.
     */
    private long maxCost(){
        long maxCost = 0;
        for(int i = 0; i < this.supply.length;++i)
            for(int j = 0; j < this.demand.length;++j){
                Log.d("TESTE", "matCusto["+i+"]["+j+"] = "+this.costs[i][j]);
                Log.d("TESTE", maxCost+" < "+this.costs[i][j] +" ???");
                if(maxCost < this.costs[i][j])
                    maxCost = this.costs[i][j];
                Log.d("TESTE", "maxCost = "+maxCost);
            }
        return maxCost;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTotalCost(long totalCost) {
        this.totalCost = totalCost;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBalanced(boolean balanced) {
        this.balanced = balanced;
    }

    public void setSupply(int[] supply) {
        this.supply = supply;
    }

    public void setCosts(long[][] costs) {
        this.costs = costs;
    }

    // Converts the costs into "maximum cost minus cost" values
    public long[][] toMaxCosts() {

        // Sized from the supply and demand lengths, so costs must be at least that large. Each
        // entry becomes maxCost minus its cost, which reverses the order: with a largest cost of
        // 9, a cost of 2 becomes 7 and the cost of 9 becomes 0.
        long[][] matMaxCosto = new long[this.supply.length][this.demand.length];
        long maxCost = this.maxCost();
        Log.d("TESTE", "maxCost = "+maxCost);
        for(int i = 0; i < this.supply.length;++i)
            for(int j =  0; j < this.demand.length; ++j)
                matMaxCosto[i][j] = maxCost - this.costs[i][j];
        return matMaxCosto;
    }

    public int getId() {
        return id;
    }
    public void setRows(int rows) {
        this.rows = rows;
    }


    public void setLowerBound(long lowerBound) {
        this.lowerBound = lowerBound;
    }

    public void setDemand(int[] demand) {
        this.demand = demand;
    }

    public String getName() {
        return name;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public void setUpperBound(long upperBound) {
        this.upperBound = upperBound;
    }

    public long[][] getCosts() {
        return costs;
    }

    public int getRows() {
        return rows;
    }

    public int getCols() {
        return cols;
    }

    public int[] getSupply() {
        return supply;
    }

    public int[] getDemand() {
        return demand;
    }

    public long getTotalCost() {
        return totalCost;
    }

    public long getLowerBound() {
        return lowerBound;
    }

    public long getUpperBound() {
        return upperBound;
    }

    public boolean isBalanced() {
        return balanced;
    }

    public boolean isMaximization() {
        return maximization;
    }

    public void setMaximization(boolean maximization) {
        this.maximization = maximization;
    }

    public long getMinZCm() {
        return minZCm;
    }

    public void setMinZCm(long minZCm) {
        this.minZCm = minZCm;
    }

    public long getMinZVg() {
        return minZVg;
    }

    public void setMinZVg(long minZVg) {
        this.minZVg = minZVg;
    }

    public long getMinZNw() {
        return minZNw;
    }

    public void setMinZNw(long minZNw) {
        this.minZNw = minZNw;
    }

    public void setIteracoes(long iteracoes) {
        this.iteracoes = iteracoes;
    }

    public void setTempo(long tempo) {
        this.tempo = tempo;
    }
}
