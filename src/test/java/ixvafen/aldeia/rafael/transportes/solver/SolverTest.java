/*
 * Checks the three initial-solution solvers and the stepping stone planner on the five example
 * problems that the screen tests also use. solve works as the answer screen does: on each pass it
 * builds a fresh solver from the allocation so far, lets it take one step or run to the end, and
 * loops while the solver still reports something left to place. total and
 * assertMeetsSupplyAndDemand then judge an allocation, and the planner tests feed that allocation
 * into TransportPlanner. The tests cover stepped runs ending where whole runs end, reference
 * totals, two edge cases, and stepping stone never raising the cost.
 */
package ixvafen.aldeia.rafael.transportes.solver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The solvers as RespostaActivity drives them, on CustoActivity's five examples. */
public class SolverTest {

    /**
     * Example n sits at index n - 1 of COSTS, SUPPLY and DEMAND; each cost matrix has one row per
     * supply and one column per demand, and every example is balanced, as 80 + 30 + 60 + 45 = 215
     * = 70 + 40 + 70 + 35 for example 1.
     */
    public static final long[][][] COSTS = {
            {{5, 2, 7, 3}, {3, 6, 6, 1}, {6, 1, 2, 4}, {4, 3, 6, 6}},
            {{10, 5, 12, 4}, {2, 0, 1, 9}, {13, 11, 14, 6}},
            {{10, 5, 12, 4, 4, 4, 4}, {2, 0, 1, 9, 0, 1, 9}, {13, 11, 14, 6, 11, 14, 6}, {13, 11, 14, 6, 11, 14, 6},
                    {13, 11, 14, 6, 11, 14, 6}, {13, 11, 14, 6, 11, 14, 6}, {13, 11, 14, 6, 11, 14, 6}},
            {{4, 6, 8, 8}, {6, 8, 6, 7}, {5, 7, 6, 8}},
            {{10, 2, 7, 10}, {3, 6, 9, 1}, {9, 1, 0, 5}, {4, 2, 6, 1}}};
    public static final int[][] SUPPLY = {{80, 30, 60, 45}, {40, 80, 110}, {40, 80, 110, 40, 80, 110, 10}, {40, 60, 50},
            {80, 30, 60, 45}};
    public static final int[][] DEMAND = {{70, 40, 70, 35}, {20, 30, 100, 80}, {20, 30, 100, 80, 20, 30, 190},
            {20, 30, 50, 50}, {70, 40, 70, 35}};

    enum Method { MINIMUM_COST, VOGEL, NORTH_WEST }

    /** One solver per press, continuing from the allocation so far, as the answer screen does. */
    static long[][] solve(Method method, boolean optimize, boolean stepByStep, long[][] costs, int[] supply,
            int[] demand) {
        // Null on the first pass means nothing is allocated yet.
        long[][] allocation = null;
        boolean pending = true;
        for (int press = 0; pending; press++) {
            // Fails after 100 passes rather than looping forever if a solver keeps reporting work
            // left.
            assertTrue("too many steps", press < 100);
            if (method == Method.MINIMUM_COST) {
                // Optimize selects the constructors with the extra true argument; north-west has
                // no such variant, so the flag does not reach it.
                IterativeSolver solver = optimize
                        ? new IterativeSolver(allocation, supply.length, demand.length, costs, supply, demand, true)
                        : new IterativeSolver(allocation, supply.length, demand.length, costs, supply, demand);
                if (stepByStep) solver.step(); else solver.solve();
                allocation = solver.getAllocation();
                // Minimum cost and north-west report work left through hasUnallocated, Vogel
                // through hasPending.
                pending = solver.hasUnallocated();
            } else if (method == Method.VOGEL) {
                TransportSolver solver = optimize
                        ? new TransportSolver(allocation, supply.length, demand.length, costs, supply, demand, true)
                        : new TransportSolver(allocation, supply.length, demand.length, costs, supply, demand);
                if (stepByStep) solver.step(); else solver.solve();
                allocation = solver.getAllocation();
                pending = solver.hasPending();
            } else {
                SimpleSolver solver = new SimpleSolver(allocation, supply.length, demand.length, costs, supply, demand);
                if (stepByStep) solver.step(); else solver.solve();
                allocation = solver.getAllocation();
                pending = solver.hasUnallocated();
            }
        }
        return allocation;
    }

    /**
     * Sum of amount times cost over every cell; north-west on example 1 places 70, 10, 30, 60, 10
     * and 35, giving 350 + 20 + 180 + 120 + 60 + 210 = 940.
     */
    static long total(long[][] allocation, long[][] costs) {
        long total = 0;
        for (int i = 0; i < allocation.length; i++) {
            for (int j = 0; j < allocation[i].length; j++) {
                total += allocation[i][j] * costs[i][j];
            }
        }
        return total;
    }

    /**
     * Every row's supply and every column's demand must be used up exactly, with nothing left
     * over.
     */
    static void assertMeetsSupplyAndDemand(long[][] allocation, int[] supply, int[] demand) {
        for (int i = 0; i < supply.length; i++) {
            assertEquals("row " + i + " left", 0, TransportUtils.remainingRow(i, supply, allocation));
        }
        for (int j = 0; j < demand.length; j++) {
            assertEquals("column " + j + " left", 0, TransportUtils.remainingCol(j, demand, allocation));
        }
    }

    @Test
    public void everyMethodMeetsSupplyAndDemandAndStepsEndWhereTheWholeRunEnds() {
        for (int e = 0; e < COSTS.length; e++) {
            for (Method method : Method.values()) {
                for (boolean optimize : new boolean[] {true, false}) {
                    // For every example, method and optimize setting, the stepped run must give
                    // the same allocation as the whole run, compared cell by cell.
                    long[][] whole = solve(method, optimize, false, COSTS[e], SUPPLY[e], DEMAND[e]);
                    long[][] stepped = solve(method, optimize, true, COSTS[e], SUPPLY[e], DEMAND[e]);
                    assertMeetsSupplyAndDemand(whole, SUPPLY[e], DEMAND[e]);
                    assertArrayEquals("example " + (e + 1) + " " + method, whole, stepped);
                }
            }
        }
    }

    @Test
    public void northWestCornerGivesTheReferenceTotals() {
        // North-west totals per example, with example 1's 940 traced at total.
        long[] expected = {940, 1270, 3050, 980, 995};
        for (int e = 0; e < COSTS.length; e++) {
            assertEquals(expected[e], total(solve(Method.NORTH_WEST, true, false, COSTS[e], SUPPLY[e], DEMAND[e]),
                    COSTS[e]));
        }
    }

    @Test
    public void minimumCostPlacesTheMovedPivotsOwnAmount() {
        // The cheapest cell (0,3) is kept on its column; the follow-up goes along row 0.
        long[][] costs = {{8, 6, 4, 4, 11}, {6, 6, 8, 13, 7}};
        int[] supply = {18, 40};
        int[] demand = {11, 44, 1, 1, 1};
        assertMeetsSupplyAndDemand(solve(Method.MINIMUM_COST, false, false, costs, supply, demand), supply, demand);
        assertMeetsSupplyAndDemand(solve(Method.MINIMUM_COST, false, true, costs, supply, demand), supply, demand);
    }

    @Test
    public void vogelStepHandedToMinimumCostAllocatesNothingMore() {
        // After the first step every penalty is 0, so the whole second step is minimum cost's.
        long[][] costs = {{7, 7, 9, 9}, {5, 8, 5, 2}};
        int[] supply = {36, 13};
        int[] demand = {9, 8, 26, 6};
        assertMeetsSupplyAndDemand(solve(Method.VOGEL, true, false, costs, supply, demand), supply, demand);
        assertMeetsSupplyAndDemand(solve(Method.VOGEL, false, true, costs, supply, demand), supply, demand);
    }

    @Test
    public void steppingStoneNeverRaisesTheTotalAndReachesTheOptimumFromANonDegenerateStart() {
        // The optimal total per example; with the same data, examples 1 and 5 differ only in their
        // costs.
        long[] optimum = {620, 1220, 2840, 920, 615};
        for (int e = 0; e < COSTS.length; e++) {
            for (Method method : Method.values()) {
                long[][] initial = solve(method, true, false, COSTS[e], SUPPLY[e], DEMAND[e]);
                long before = total(initial, COSTS[e]);
                int basic = 0;
                // Counts the cells that hold an amount, the basic cells of a start that is not
                // degenerate.
                for (long[] row : initial) {
                    for (long cell : row) {
                        basic += cell > 0 ? 1 : 0;
                    }
                }
                TransportPlanner planner = new TransportPlanner(SUPPLY[e].length, DEMAND[e].length, initial, COSTS[e]);
                planner.solve();
                // After a full solve no cycle is left pending.
                assertNull(planner.getPath());
                long after = total(planner.getAllocation(), COSTS[e]);
                assertMeetsSupplyAndDemand(planner.getAllocation(), SUPPLY[e], DEMAND[e]);
                assertTrue(after <= before);
                assertTrue(after >= optimum[e]);
                // Reaching the optimum is only required when the start has rows + columns - 1
                // filled cells, 4 + 4 - 1 = 7 for example 1; otherwise the total is only bounded
                // between the optimum and the starting total.
                if (basic == SUPPLY[e].length + DEMAND[e].length - 1) {
                    assertEquals("example " + (e + 1) + " " + method, optimum[e], after);
                }
            }
        }
    }

    @Test
    public void oneSteppingStoneCycleMovesTheSmallestGivingAmountAlongAClosedPath() {
        // Starts from north-west on example 1, a total of 940, and takes a single stepping stone
        // step.
        long[][] initial = solve(Method.NORTH_WEST, true, false, COSTS[0], SUPPLY[0], DEMAND[0]);
        long before = total(initial, COSTS[0]);
        TransportPlanner planner = new TransportPlanner(4, 4, initial, COSTS[0]);
        planner.step();
        Path cycle = planner.getPath();
        assertNotNull(cycle);

        long[][] old = planner.getInitialAllocation();
        long[][] now = planner.getAllocation();
        // The path's first cell was empty before the step and holds an amount after it.
        assertEquals(0, old[cycle.row(0)][cycle.col(0)]);
        assertTrue(now[cycle.row(0)][cycle.col(0)] > 0);
        // The index wraps back to 0, so the check also covers the last cell against the first and
        // proves the path is closed.
        for (int i = 1; i <= cycle.size(); i++) {
            int r = cycle.row(i % cycle.size()), c = cycle.col(i % cycle.size());
            assertTrue("cells " + (i - 1) + " and " + i + " share a line",
                    r == cycle.row(i - 1) || c == cycle.col(i - 1));
        }
        assertMeetsSupplyAndDemand(now, SUPPLY[0], DEMAND[0]);
        // The step must strictly lower the total and still meet supply and demand.
        assertTrue(total(now, COSTS[0]) < before);
    }
}
