package ixvafen.aldeia.rafael.transportes.solver;

/**
 * Resolve a alocação do problema de transporte a partir das penalidades de
 * linhas e colunas.
 */
public class TransportSolver {

    /**
     * pivotRow and pivotCol mark the cell being allocated. step resets both to 0 before each
     * search, so they stay 0 when no penalty or free cell moves them.
     */
    private int pivotRow;
    private int pivotCol;
    private int resultRow, resultCol;
    private long rowRemaining;
    private long colRemaining;
    private long minValue;
    private long maxPenalty;
    /**
     * When true, ties are broken a second time using TransportUtils.cellPriority. A tied maximum
     * penalty also hands the whole step to IterativeSolver.
     */
    private boolean tieBreaking = false;
    /**
     * Set by allocateCell. It is true when only one of the pivot's row and column was closed, so
     * step makes a second allocation.
     */
    private boolean pendingLine = true;
    private final int rowCount;
    private final int colCount;
    /**
     * Cell states: -1 is free, 0 is closed, any other value is an allocated quantity. It is not
     * final because runStepSolver swaps in the matrix from IterativeSolver.
     */
    private long[][] allocation;
    private final long[][] costs;
    private final int[] supply;
    private final int[] demand;
    private final long[] rowPenalties;
    private final long[] colPenalties;

    /**
     * Construtor
     *
     * @param allocation alocação previa (pelo menos as células problemáticas)
     * @param rowCount quantidade de linhas
     * @param colCount quantidade de colunas
     * @param costs custos de transporte
     * @param supply oferta (quantidades na linha)
     * @param demand demanda (quantidades na coluna)
     */
    public TransportSolver(long[][] allocation, int rowCount, int colCount, long[][] costs, int[] supply, int[] demand) {
        this.rowCount = rowCount;
        this.colCount = colCount;
        this.allocation = allocation;
        // Must run after rowCount and colCount are set, since it sizes and scans the matrix with
        // them. It needs nothing else from the constructor.
        this.initAllocation();
        this.costs = costs;
        this.supply = supply;
        this.demand = demand;
        this.rowPenalties = new long[rowCount];
        this.colPenalties = new long[colCount];
    }

    public TransportSolver(long[][] allocation, int rowCount, int colCount, long[][] costs, int[] supply, int[] demand, boolean tieBreaking) {
        this.rowCount = rowCount;
        this.colCount = colCount;
        this.allocation = allocation;
        // Same ordering rule as the other constructor.
        this.initAllocation();
        this.costs = costs;
        this.supply = supply;
        this.demand = demand;
        this.rowPenalties = new long[rowCount];
        this.colPenalties = new long[colCount];
        this.tieBreaking = tieBreaking;
    }

    /**
     * Verifica se a penalidade máxima tem mais de uma ocorrencia entre custas
     * linhas e colunas
     *
     * @return verdade se forem iguais
     */
    private boolean hasTiedMaxPenalty() {
        // True once the maximum penalty occurs twice, whether in rows, in columns or one of each.
        // Example: row penalties {3,1} and column penalties {3} give true.
        boolean foundOnce = false;
        for (int i = 0; i < this.rowCount; i++) {
            if (this.maxPenalty == this.rowPenalties[i]) {
                if (foundOnce) {
                    return true;
                } else {
                    foundOnce = true;
                }
            }
        }

        for (int i = 0; i < this.colCount; i++) {
            if (this.maxPenalty == this.colPenalties[i]) {
                if (foundOnce) {
                    return true;
                } else {
                    foundOnce = true;
                }
            }
        }

        return false;
    }

    private void runStepSolver() {
        // IterativeSolver takes over this step. Its result cell and allocation matrix replace this
        // solver's.
        IterativeSolver is = new IterativeSolver(this.allocation, this.rowCount, this.colCount, this.costs, this.supply, this.demand, this.tieBreaking);
        is.step();
        this.resultRow = is.getResultRow();
        this.resultCol = is.getResultCol();
        this.allocation = is.getAllocation();
    }

    private void initAllocation() {
        // A null matrix starts with every cell free. A given matrix is changed in place and kept,
        // not copied. Any negative value is set to -1, and every later check treats < 0 as free.
        if (this.allocation == null) {
            this.allocation = new long[this.rowCount][this.colCount];
            for (int i = 0; i < this.rowCount; i++) {
                for (int j = 0; j < this.colCount; j++) {
                    this.allocation[i][j] = -1;
                }
            }
        } else {
            for (int i = 0; i < this.rowCount; i++) {
                for (int j = 0; j < this.colCount; j++) {
                    if (this.allocation[i][j] < 0) {
                        this.allocation[i][j] = -1;
                    }
                }
            }
        }
    }

    /**
     *
     * Acha as penalidades de linhas
     */
    private void computeRowPenalties() {
        // minCost ends as the smallest free cost in the row and secondCost as the next smallest,
        // so the penalty is never negative.
        for (int row = 0; row < this.rowCount; row++) {
            long minCost = 0;
            long secondCost = 0;
            for (int col = 0; col < this.colCount; col++) {
                if (this.costs[row][col] > minCost && this.allocation[row][col] < 0) {
                    // The first pass only seeds both values with the largest free cost, so the
                    // second pass can walk them down.
                    secondCost = minCost = this.costs[row][col];
                }
            }
            // Example: free costs 4, 7, 2 seed 7/7, then become (4,7), (4,7), (2,4), so the
            // penalty is 4 - 2 = 2. A tied minimum, a single free cell or no free cell gives 0.
            for (int col = 0; col < this.colCount; col++) {
                if (this.costs[row][col] <= minCost && this.allocation[row][col] < 0) {
                    secondCost = minCost;
                    minCost = this.costs[row][col];
                } else if (this.costs[row][col] <= secondCost && this.allocation[row][col] < 0) {
                    secondCost = this.costs[row][col];
                }
            }
            this.rowPenalties[row] = secondCost - minCost;
        }
    }

    /**
     *
     * Acha as penalidades de colunas
     */
    private void computeColPenalties() {
        // Same two-pass scheme as computeRowPenalties, down a column.
        for (int col = 0; col < this.colCount; col++) {
            long minCost = 0;
            long secondCost = 0;
            for (int row = 0; row < this.rowCount; row++) {
                if (this.costs[row][col] > minCost && this.allocation[row][col] < 0) {
                    secondCost = minCost = this.costs[row][col];
                }
            }
            for (int row = 0; row < this.rowCount; row++) {
                if (this.costs[row][col] <= minCost && this.allocation[row][col] < 0) {
                    secondCost = minCost;
                    minCost = this.costs[row][col];
                } else if (this.costs[row][col] <= secondCost && this.allocation[row][col] < 0) {
                    secondCost = this.costs[row][col];
                }
            }
            this.colPenalties[col] = secondCost - minCost;
        }
    }

    /**
     *
     * Define o valor minimo a ser descontado da oferta e demanda o valor
     * alocado
     */
    private void updateMinValue() {
        // Takes the smaller of the row and column values, except that when exactly one is zero the
        // positive one wins. Example: 30 and 20 give 20; 30 and 0 give 30; 0 and 0 give 0.
        this.minValue
                = (this.rowRemaining > 0 && this.colRemaining == 0)
                || (!(this.colRemaining > 0 && this.rowRemaining == 0)
                && this.rowRemaining < this.colRemaining)
                ? this.rowRemaining : this.colRemaining;
    }

    /**
     *
     * Acha a penalidade máxima
     */
    private boolean findMaxPenalty() {
        //PENALIDADE MÁXIMA NA MATRIZ DE PENALIDADES
        if (this.hasSingleUnallocatedCell()) {
            // A single free cell skips the penalty comparison and becomes the pivot directly.
            this.setSingleCell();
            return false;
        }
        if (this.allPenaltiesEqual()) {
            // When every row and column penalty is the same, this step goes to IterativeSolver
            // instead, and true tells step to end there.
            this.runStepSolver();
            return true;
        }
        // Penalties are never negative, so pivotRow is always set here. The >= makes the last line
        // holding the maximum win. Columns are compared against the best row penalty, so pivotCol
        // moves only if some column penalty reaches it.
        this.maxPenalty = 0;
        for (int i = 0; i < this.rowPenalties.length; i++) {
            if (this.rowPenalties[i] >= this.maxPenalty) {
                this.maxPenalty = this.rowPenalties[i];
                this.pivotRow = i;
            }
        }
        for (int i = 0; i < this.colPenalties.length; i++) {
            if (this.colPenalties[i] >= this.maxPenalty) {
                this.maxPenalty = this.colPenalties[i];
                this.pivotCol = i;
            }
        }
        return false;
    }

    /**
     * Verifica se todos as penalidades são iguais
     *
     * @return verdade se todas forem iguais
     */
    private boolean allPenaltiesEqual() {
        // Reads rowPenalties[0], so rowCount must be at least 1.
        long comparator = this.rowPenalties[0];

        for (int i = 0; i < this.rowPenalties.length; i++) {
            if (comparator != this.rowPenalties[i]) {
                return false;
            }
        }

        for (int i = 0; i < this.colPenalties.length; i++) {
            if (comparator != this.colPenalties[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Verifica se resta uma única célula não alocada
     *
     * @return verdade se houver
     */
    private boolean hasSingleUnallocatedCell() {

        // Stops at the second free cell. Returns false both when no cell is free and when more
        // than one is.
        boolean hasSingle = false;

        for (int i = 0; i < this.rowCount; i++) {
            for (int j = 0; j < this.colCount; j++) {
                if (this.allocation[i][j] < 0) {
                    if (hasSingle) {
                        return false;
                    } else {
                        hasSingle = true;
                    }
                }
            }
        }

        return hasSingle;
    }

    /**
     * Define qual é o pivot já que é unica célula não alocada
     */
    private void setSingleCell() {
        // Only called when exactly one cell is free, so the pivot is set once.
        for (int i = 0; i < this.rowCount; i++) {
            for (int j = 0; j < this.colCount; j++) {
                if (this.allocation[i][j] < 0) {
                    this.pivotRow = i;
                    this.pivotCol = j;
                }
            }
        }
    }

    /**
     *
     * Acha as penalidades de uma determinada célula
     */
    private void updateRemaining() {
        //PENALIDADES DA LINHA DO PIVOT NA MATRIZ DE VARIAVEIS BASICAS
        this.rowRemaining = TransportUtils.remainingRow(this.pivotRow, this.supply, this.allocation);
        //PENALIDADES DA COLUNA DO PIVOT
        this.colRemaining = TransportUtils.remainingCol(this.pivotCol, this.demand, this.allocation);
        //DESCOBRE QUAL DESCONTAR DA OFERTA E DEMANDA
        this.updateMinValue();
    }

    /**
     * Desempata linha X coluna
     */
    private void chooseLine() {
        //CASO PENALIDADE DA LINHA SEJA MAIOR QUE DA COLUNA, ENTÃO
        //USAR A LINHA, SE NÃO.
        if (this.rowPenalties[this.pivotRow] > this.colPenalties[this.pivotCol]) {
            //PROCURA O DE MENOR CUSTO QUE AINDA NÃO FOI ALOCADO
            this.breakRowTie();
        } else {
            //SEGUE MESMA LÓGICA RESPEITANDO AS COLUNAS
            this.breakColTie();
        }
    }

    /**
     * Desempata linha X coluna para a segunda penalidade (quando haverá 2
     * alocações)
     */
    private void chooseLineByRemaining() {
        //CASO A PENALIDADE DA LINHA SEJA POSITIVA, USAR A LINHA,
        //SE NÃO, A DA COLUNA.
        if (this.rowRemaining > 0) {
            //PROCURA O DE MENOR CUSTO QUE AINDA NÃO FOI ALOCADO
            this.breakRowTie();
        } else if (this.colRemaining > 0) {
            //SEGUE MESMA LÓGICA RESPEITANDO AS COLUNAS
            this.breakColTie();
        }
    }

    /**
     * Procura em uma linha a célula disponivel de menor custo
     */
    private void pickRowMinCell() {
        // Starts from the last free column, then moves only to a strictly cheaper one. Example:
        // free costs {2,5,3} give column 0. If the row has no free cell, pivotCol is left as it
        // was.
        for (int i = 0; i < this.colCount; i++) {
            if (this.allocation[this.pivotRow][i] < 0) {
                this.pivotCol = i;
            }
        }
        for (int i = 0; i < this.colCount; i++) {
            if (this.allocation[this.pivotRow][i] < 0) {
                if (this.costs[this.pivotRow][i] < this.costs[this.pivotRow][this.pivotCol]) {
                    this.pivotCol = i;
                }
            }
        }
    }

    /**
     * Procura em uma coluna a célula disponivel de menor custo
     */
    private void pickColMinCell() {
        // Same rule down the pivot column: pivotCol stays and pivotRow moves.
        for (int i = 0; i < this.rowCount; i++) {
            if (this.allocation[i][this.pivotCol] < 0) {
                this.pivotRow = i;
            }
        }
        for (int i = 0; i < this.rowCount; i++) {
            if (this.allocation[i][this.pivotCol] < 0) {
                if (this.costs[i][this.pivotCol] < this.costs[this.pivotRow][this.pivotCol]) {
                    this.pivotRow = i;
                }
            }
        }
    }

    /**
     *
     * Desempata quando o pivot é linha
     */
    private void breakRowTie() {
        // -1 fica na linha pivot na coluna de menor custo, disponivel
        this.pickRowMinCell();

//        APLICANDO SEGUNDO CRITÉRIO
        if (this.tieBreaking) {
            // Among free cells in the pivot row that share the minimum cost, picks the one with
            // the highest cellPriority. The <= lets a later cell win on equal penalty. If every
            // penalty is negative, the cell from pickRowMinCell stays.
            long cost = this.costs[this.pivotRow][this.pivotCol];
            int rowTie = this.pivotRow;
            int colTie = this.pivotCol;
            long maxPendingCost = 0;
            for (int i = 0; i < this.colCount; i++) {
                if (this.allocation[this.pivotRow][i] < 0 && this.costs[this.pivotRow][i] == cost) {
                    //pegar aqueles de menor custo mantendo a linha
                    //considerar dentre eles o de maior penalidade
                    long penalty = TransportUtils.cellPriority(this.pivotRow, i, this.supply, this.demand, this.allocation, this.costs);
                    if (maxPendingCost <= penalty) {
                        rowTie = this.pivotRow;
                        colTie = i;
                        maxPendingCost = penalty;
                    }
                }
            }
            this.pivotRow = rowTie;
            this.pivotCol = colTie;
        }
//        FIM DO SEGUNDO CRITÉRIO

    }

    /**
     *
     * Desempata quando o pivot é coluna
     */
    private void breakColTie() {
        this.pickColMinCell();
//        APLICANDO SEGUNDO CRITÉRIO
        if (this.tieBreaking) {
            // Same second criterion, along the pivot column.
            long cost = this.costs[this.pivotRow][this.pivotCol];
            int rowTie = this.pivotRow;
            int colTie = this.pivotCol;
            long maxPendingCost = 0;
            for (int i = 0; i < this.rowCount; i++) {
                if (this.allocation[i][this.pivotCol] < 0 && this.costs[i][this.pivotCol] == cost) {
                    //pegar aqueles de menor custo mantendo o mesmo pivotcol
                    //entre eles o de maior penalidade
                    long penalty = TransportUtils.cellPriority(i, this.pivotCol, this.supply, this.demand, this.allocation, this.costs);
                    if (maxPendingCost <= penalty) {
                        colTie = this.pivotCol;
                        rowTie = i;
                        maxPendingCost = penalty;
                    }
                }
            }
            this.pivotRow = rowTie;
            this.pivotCol = colTie;
        }
//        FIM DO SEGUNDO CRITÉRIO

    }

    /**
     *
     * Efetua a alocação de acordo com o pivot
     */
    private void allocateCell() {
        // Writes the quantity chosen by updateMinValue, then recomputes the row and column
        // values with it counted.
        this.allocation[this.pivotRow][this.pivotCol] = this.minValue;
        this.updateRemaining();
        // Both lines are used up: close both, and step skips its second allocation.
        if (this.rowRemaining == 0 && this.colRemaining == 0) {
            //PROVAVELMENTE EMPATOU
            this.pendingLine = false;
            this.exhaustRow();
            this.exhaustColumn();
        } else if ((this.rowRemaining > 0 && this.colRemaining == 0)
                || (!(this.colRemaining > 0 && this.rowRemaining == 0)
                && this.rowRemaining >= this.colRemaining)) {
            // Reached when the row value is positive and the column's is zero, or when both remain
            // and the row's is at least the column's. The column is closed.
            this.pendingLine = true;
            this.exhaustColumn();
        } else {
            // Reached when the column value is positive and the row's is zero, or when the
            // column's is larger. The row is closed.
            this.pendingLine = true;
            this.exhaustRow();
        }
    }

    /**
     * Zera as células não alocadas da linha
     */
    private void exhaustRow() {
        // Only free cells become 0; allocated quantities stay.
        for (int i = 0; i < this.colCount; i++) {
            if (this.allocation[this.pivotRow][i] < 0) {
                this.allocation[this.pivotRow][i] = 0;
            }
        }
    }

    /**
     * Zera as células não alocadas da coluna
     */
    private void exhaustColumn() {
        for (int i = 0; i < this.rowCount; i++) {
            if (this.allocation[i][this.pivotCol] < 0) {
                this.allocation[i][this.pivotCol] = 0;
            }
        }
    }

    /**
     * Roda a rotina
     */
    public void solve() {
        // step does nothing once hasPending is false, so the first pass is harmless on a finished
        // matrix. The loop ends only when no free cell remains.
        do {
            this.step();
        } while (this.hasPending());
    }

    /**
     * Faz uma iteração
     */
    public void step() {
        if (this.hasPending()) {
            // Reset so findMaxPenalty and the cell pickers start from a known cell each step.
            this.pivotRow = 0;
            this.pivotCol = 0;
            this.computeRowPenalties();
            this.computeColPenalties();
            this.pendingLine = true;
            if (this.findMaxPenalty()) {
                return;
            }
            // With tieBreaking on, a maximum penalty shared by two lines is left to IterativeSolver.
            if (this.tieBreaking && this.hasTiedMaxPenalty()) {
                this.runStepSolver();
                return;
            }
            this.updateRemaining();
            //DESEMPATAR COM BASE NA PENALIDADE QUE VENCEU PIVOT
            this.chooseLine();
            //descobrir qual desconta da oferta e demanda
            this.updateRemaining();
            //efetua a alocacao
            this.allocateCell();
            // Records the first allocation of the step; the optional second allocation does not
            // change resultRow or resultCol.
            this.resultRow = this.pivotRow;
            this.resultCol = this.pivotCol;
            if (this.pendingLine) {
                // Second allocation, in whichever of row or column still has a positive value.
                this.chooseLineByRemaining();
                this.updateRemaining();
                this.allocateCell();
            }
        }
    }

    /**
     * Verifica se esgotou tudo que havia para alocar
     *
     * @return verdade se ainda precisa alocar
     */
    public boolean hasPending() {
        return TransportUtils.hasNegative(this.allocation);
    }

    /**
     * Retorna a alocação atual
     *
     * @return alocação
     */
    public long[][] getAllocation() {
        // Returns the live matrix, so changes made by the caller affect later steps.
        return this.allocation;
    }

    /**
     * Retorna linha da linha pivot
     *
     * @return linha
     */
    public int getPivotRow() {
        return this.pivotRow;

    }

    /**
     * Retorna a coluna do pivot
     *
     * @return coluna
     */
    public int getPivotCol() {
        return this.pivotCol;

    }

    /**
     * Retorna a linha da última alocação registrada
     *
     * @return linha
     */
    public int getResultRow() {
        return this.resultRow;
    }

    /**
     * Retorna a coluna da última alocação registrada
     *
     * @return coluna
     */
    public int getResultCol() {
        return this.resultCol;
    }
}
