/*
 * Shows a transportation problem's costs, supply and demand as tables and lets the user pick one
 * of three initial-solution methods from a radio group. The matching solver then runs either one
 * step per tap or to completion, and once it finishes the stepping-stone planner can be run on the
 * result. The `allocation` matrix is the shared state: resetting the resolver button sets it to
 * null, each solver call receives it and replaces it, and the objective, stepping-stone and
 * clipboard code all read it. When a method finishes, its total cost is saved on the problem
 * through the DAO, in the field chosen by `resultView`. Lifecycle callbacks pause, resume and
 * destroy the ad view, reload preferences, and carry the help flag and two result texts across
 * recreation.
 */
package ixvafen.aldeia.rafael.transportes;

import ixvafen.aldeia.rafael.transportes.ads.AdViewExtKt;
import ixvafen.aldeia.rafael.transportes.database.ProblemDao;
import ixvafen.aldeia.rafael.transportes.model.TransportProblem;
import ixvafen.aldeia.rafael.transportes.result.ResultTableRenderer;
import ixvafen.aldeia.rafael.transportes.solver.IterativeSolver;
import ixvafen.aldeia.rafael.transportes.solver.Path;
import ixvafen.aldeia.rafael.transportes.solver.SimpleSolver;
import ixvafen.aldeia.rafael.transportes.solver.TransportPlanner;
import ixvafen.aldeia.rafael.transportes.solver.TransportSolver;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdView;

// Screen responsible for handling the selection of resolution method,
// executing stepping stone and copy solution to clipboard
public class RespostaActivity extends AppCompatActivity {
    // Static attributes
    private static int REQUEST_EDIT = 111;

    // Instance attributes


    private AdView adView;
    /**
     * Runs the selected initial method. It is visible while a solution is being built and hidden
     * once that method reports completion.
     */
    private FloatingActionButton resolverButton;
    private FloatingActionButton steppingStoneButton;
    private RadioGroup methodGroup;
    private TextView resultView;
    private TableLayout costTable;
    private TableLayout originTable;
    private TableLayout destinationTable;

    /**
     * Persists objective results after each completed solve and deletes the problem on
     * confirmation.
     */
    private ProblemDao problemStore;
    /**
     * Read from the "problema" intent extra. Its row and column counts size every table and loop
     * in this screen.
     */
    private TransportProblem problem;
    /**
     * Current solution, rows by columns. It is null before the first solve and after any reset
     * through updateResolverButton(true). Each newly built solver is handed this matrix and its
     * result replaces it, so consecutive taps build on one another. Negative entries are drawn as
     * empty cells.
     */
    private long[][] allocation;

    /**
     * Created by showHelpGuide and retargeted later by showSteppingStoneGuide, so the second guide
     * step needs the first to have run.
     */
    private ShowcaseView showcase;
    /**
     * Captured when the menu is inflated. It is disabled while a guide is on screen and re-enabled
     * by the final OK of the stepping-stone guide step.
     */
    private MenuItem helpItem;

    private Preferences preferences;

    /**
     * When true, the first OK in the help guide performs one resolver run for the user, then this
     * flag is cleared so it happens only once.
     */
    private boolean helpActive;
    /**
     * Holds the state before the next toggle, so clickFullscreen reads it first and flips it last.
     */
    private boolean fullscreen = false;

    /**
     * Builds one cell for buildTable by comparing the passed earlier allocation with the current
     * field. A changed cell uses the alternate layout and shows "old -> new": for example, 5
     * before and 0 now gives "5 -> 0". If the current value is negative, only the cost is filled
     * in. The cost shown comes from getCosts().
     */
    private View createCell(int row, int col, long[][] allocation) {
        long[][] costs = problem.getCosts();
        LayoutInflater inflater = LayoutInflater.from(this);
        View inflated;

        if (allocation[row][col] != this.allocation[row][col]) {
            inflated = inflater.inflate(R.layout.cell_tabela_layout_alter, null);
            if (this.allocation[row][col] >= 0) {
                ((TextView) inflated.findViewById(R.id.tv_valor))
                        .setText(allocation[row][col] + " -> " + this.allocation[row][col]);
            }
        } else {
            inflated = inflater.inflate(R.layout.cell_tabela_layout, null);
            if (this.allocation[row][col] >= 0) {
                ((TextView) inflated.findViewById(R.id.tv_valor)).setText(this.allocation[row][col] + "");
            }
        }
        ((TextView) inflated.findViewById(R.id.tv_custo)).setText(costs[row][col] + "");

        return inflated;
    }

    /**
     * Indexes costTable children as rows and each row's children as columns, so the table must
     * already hold the full rows-by-columns grid of cells. Callers therefore run it after
     * refreshCostTable.
     */
    private void highlightCell(int row, int col) {
        TableRow cellRow = (TableRow) costTable.getChildAt(row);
        View cell = cellRow.getChildAt(col);

        cell.setBackgroundResource(R.drawable.layoutshape_cell_highlight);
    }

    // Stores the results in the problem object
    private void storeResult(long result) {
        // The field is chosen by which result TextView the solve method assigned to resultView
        // just before showObjective. Any other id changes no field, but the problem is still
        // written back.
        if (resultView.getId() == R.id.tv_minz_custo_minimo) {
            problem.setMinZCm(result);
        } else if (resultView.getId() == R.id.tv_minz_vogel) {
            problem.setMinZVg(result);
        } else if (resultView.getId() == R.id.tv_minz_north_west) {
            problem.setMinZNw(result);
        }
        problemStore.updateProblem(problem);
    }

    // Highlight result cycle in cost matrix
    private void highlightCycle(Path cycle) {
        // Every cell on the cycle is first painted with the negative background.
        for (int i = 0; i < cycle.size(); i++) {
            TableRow row = (TableRow) costTable.getChildAt(cycle.row(i));
            View cell = row.getChildAt(cycle.col(i));
            cell.setBackgroundResource(R.drawable.layoutshape_cell_negativa);
        }

        // Repaints the cycle's first cell after the loop so it stands out as the starting cell.
        // This requires the path to hold at least one cell.
        TableRow row = (TableRow) costTable.getChildAt(cycle.row(0));
        View cell = row.getChildAt(cycle.col(0));
        cell.setBackgroundResource(R.drawable.layoutshape_cell_highlight);
    }

    // Initiates guide to explain stepping stone
    private void showSteppingStoneGuide(final View v) {
        // Reuses the showcase and the guide view inflated by showHelpGuide, moving the target from
        // the method group to the stepping-stone button and pinning the text to the top.
        ViewTarget target = new ViewTarget(R.id.bt_stepping_stone, this);
        TextView textView = v.findViewById(R.id.tv_help_texto);
        textView.setText(getResources().getString(R.string.guia_texto_stepping_stone));

        showcase.setTarget(target);
        RelativeLayout layout = v.findViewById(R.id.layout_guia);
        layout.setGravity(Gravity.TOP);
        Button ok = v.findViewById(R.id.bt_guia_ok);
        // Replaces the OK listener set in showHelpGuide, so this second tap closes the guide and
        // gives the help menu item back.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcase.hide();
                helpItem.setEnabled(true);
            }
        });
    }

    // Creates dynamic cost matrix with allocation
    private void buildTable(long[][] allocation) {
        // Only clickSteppingStone calls this, passing the planner's starting allocation so each
        // cell can show its before and after values.
        costTable.removeAllViews();

        for (int row = 0; row < problem.getRows(); row++) {
            TableRow tableRow = new TableRow(this);
            TableRow.LayoutParams rowParams =
                    new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);

            tableRow.setLayoutParams(rowParams);

            for (int col = 0; col < problem.getCols(); col++) {
                View cell = createCell(row, col, allocation);
                tableRow.addView(cell);
            }
            costTable.addView(tableRow);
        }
    }

    // Updates stepping stone button
    private void updateSteppingStoneButton(boolean enable) {
        // For maximization both solve buttons are hidden and the method returns before the enabled
        // state, tint, animation or toast are touched.
        if (problem.isMaximization()) {
            resolverButton.setVisibility(View.GONE);
            steppingStoneButton.setVisibility(View.GONE);
            return;
        }

        steppingStoneButton.setEnabled(enable);
        // Enabling swaps which button is visible. The tint signals whether stepping stone will run
        // step by step or all at once, and the pulse and long toast draw the user to the newly
        // available button.
        if (enable) {
            steppingStoneButton.setVisibility(View.VISIBLE);
            resolverButton.setVisibility(View.GONE);

            if (preferences.isSteppingStone()) {
                steppingStoneButton.setBackgroundTintList(getResources()
                        .getColorStateList(R.color.cor_steppign_stone));
            } else {
                steppingStoneButton.setBackgroundTintList(getResources()
                        .getColorStateList(R.color.cor_play));
            }
            Animation pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
            steppingStoneButton.startAnimation(pulse);
            Toast.makeText(this, getResources().getString(R.string.toast_stepping_stone_available),
                    Toast.LENGTH_LONG).show();
        } else {
            // INVISIBLE rather than GONE keeps the button's layout space while the resolver button
            // is shown in its place.
            steppingStoneButton.setVisibility(View.INVISIBLE);
            resolverButton.setVisibility(View.VISIBLE);
            steppingStoneButton.setBackgroundTintList(getResources()
                    .getColorStateList(R.color.cor_padrao_escuro));
            steppingStoneButton.clearAnimation();
        }
    }

    // Update resolver button
    private void updateResolverButton(boolean enable) {
        // Makes the button visible first. The disabled branch below then hides it again.
        resolverButton.setVisibility(View.VISIBLE);
        resolverButton.setEnabled(enable);
        if (enable) {
            // Clearing the allocation means the next resolver tap starts a fresh solve instead of
            // continuing an earlier one.
            allocation = null;
            resolverButton.setBackgroundTintList(getResources()
                    .getColorStateList(R.color.cor_play));
        } else {
            resolverButton.setVisibility(View.GONE);
            resolverButton.setBackgroundTintList(getResources()
                    .getColorStateList(R.color.cor_padrao_escuro));
        }
    }

    private void updateSteppingStoneIcon(boolean toggled) {
        steppingStoneButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_rock));
    }

    private void updateResolverIcon(boolean toggled) {
        // The flag passed in is the step-by-step methods preference: a "next" icon for step mode,
        // a "play" icon for a full solve.
        if (toggled) {
            resolverButton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_next));
        } else {
            resolverButton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_play));
        }
    }

    /**
     * Rebinds the three table fields to views inside the tables filled by ResultTableRenderer, so
     * later redraws target those tables rather than the ones bound in onCreate. onCreate and
     * clickRefresh call it only for maximization problems.
     */
    private void setupSolutionLayout() {
        View solutionLayout = findViewById(R.id.layout_horizontalScrollView_child);
        // Minimum width is (destinations + 1) cell widths plus a third. With 4 destinations and 60
        // px cells: 5 × 60 = 300, then 300 + 100 = 400 px.
        int width = (problem.getDemand().length + 1) * getResources().getDimensionPixelSize(R.dimen.resp_cell_width);
        solutionLayout.setMinimumWidth(width + (width / 3));

        View table = ResultTableRenderer.fillResultTables(this, problem, R.id.solution_layout);
        costTable = table.findViewById(R.id.table_layout_custos);
        originTable = table.findViewById(R.id.table_layout_origens);
        destinationTable = table.findViewById(R.id.table_layout_destinos);
    }

    private void setupMethodGroup() {
        methodGroup = findViewById(R.id.rg_metodo);
        // Any change of method resets the buttons and, through updateResolverButton(true), clears
        // the allocation, so switching methods midway through step mode starts over.
        methodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                updateSteppingStoneButton(false);
                updateResolverButton(true);
            }
        });
    }

    // Builds tables for showing problem details
    private void showProblemTables() {
        // Show cost table
        View linearLayout = findViewById(R.id.layout_horizontalScrollView_child);
        // Unlike setupSolutionLayout, this uses (destinations + 1) cell widths with no extra
        // third.
        int width = (problem.getDemand().length + 1) * getResources().getDimensionPixelSize(R.dimen.resp_cell_width);
        linearLayout.setMinimumWidth(width);
        costTable.removeAllViews();
        // Cost cells here carry only the cost and no allocation value. They are inflated against
        // their row without attaching, so the layout parameters from the cell XML apply.
        long[][] costs = problem.getCosts();

        for (int row = 0; row < problem.getRows(); row++) {
            TableRow tableRow = new TableRow(this);
            TableRow.LayoutParams rowParams =
                    new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT);

            tableRow.setLayoutParams(rowParams);

            for (int col = 0; col < problem.getCols(); col++) {
                View inflated = LayoutInflater.from(this).inflate(R.layout.cell_tabela_layout, tableRow, false);
                ((TextView) inflated.findViewById(R.id.tv_custo)).setText(costs[row][col] + "");
                tableRow.addView(inflated);
            }
            costTable.addView(tableRow);
        }

        // Show offer table
        originTable.removeAllViews();
        // One row with one cell per origin, in row order.
        int[] origins = problem.getSupply();
        for (int row = 0; row < problem.getRows(); row++) {
            TableRow tableRow = new TableRow(this);
            TableRow.LayoutParams rowParams =
                    new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT);

            tableRow.setLayoutParams(rowParams);

            View inflated = LayoutInflater.from(this).inflate(R.layout.cell_tabela_layout2, tableRow, false);
            ((TextView) inflated.findViewById(R.id.tv_valor)).setText(origins[row] + "");
            tableRow.addView(inflated);
            originTable.addView(tableRow);
        }

        // Show destinations table
        destinationTable.removeAllViews();
        // All destinations go into a single row, one cell per column.
        int[] destinations = problem.getDemand();
        TableRow tableRow = new TableRow(this);
        TableRow.LayoutParams rowParams =
                new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT);

        tableRow.setLayoutParams(rowParams);

        for (int col = 0; col < problem.getCols(); col++) {
            View inflated = LayoutInflater.from(this).inflate(R.layout.cell_tabela_layout2, tableRow, false);
            ((TextView) inflated.findViewById(R.id.tv_valor)).setText(destinations[col] + "");
            tableRow.addView(inflated);
        }
        destinationTable.addView(tableRow);
    }

    // Shows total cost
    private void showObjective() {
        // Sums allocation times getCosts() even for maximization, where the solvers were given
        // toMaxCosts(). Requires allocation to be non-null and shaped like the cost
        // matrix.
        long[][] costs = problem.getCosts();
        // Worked case: allocation [[5,0],[0,3]] with costs [[2,4],[1,6]] gives 5×2 + 0×4 + 0×1 +
        // 3×6 = 28, which is displayed and then stored.
        long result = 0;

        for (int row = 0; row < costs.length; row++) {
            for (int col = 0; col < costs[row].length; col++) {
                result += allocation[row][col] * costs[row][col];
            }
        }

        resultView.setVisibility(View.VISIBLE);
        resultView.setText(result + "");
        storeResult(result);
    }

    // Solves transport problem using minimum cost method
    private void solveMinimumCost() {
        // For maximization the solver works on the converted matrix from toMaxCosts(); otherwise
        // it uses the raw costs.
        long[][] costs = problem.isMaximization() ? problem.toMaxCosts() : problem.getCosts();

        IterativeSolver solver;
        // The optimize preference selects the constructor with the extra true argument. Step mode
        // then performs one step per tap instead of solving fully.
        if (preferences.isOptimize()) {
            solver = new IterativeSolver(allocation, problem.getRows(), problem.getCols(), costs,
                    problem.getSupply(), problem.getDemand(), true);
        } else {
            solver = new IterativeSolver(allocation, problem.getRows(), problem.getCols(), costs,
                    problem.getSupply(), problem.getDemand());
        }

        if (preferences.isMethods()) {
            solver.step();
        } else {
            solver.solve();
        }
        allocation = solver.getAllocation();
        // The table is redrawn before highlighting because refreshing removes and recreates every
        // cell view. Highlighting first would be lost.
        refreshCostTable();

        if (preferences.isMethods()) {
            // In step mode the solver's result cell and pivot cell are marked so the user can
            // follow the step.
            highlightCell(solver.getResultRow(), solver.getResultCol());
            highlightCell(solver.getPivotRow(), solver.getPivotCol());
        }

        // Once nothing is left unallocated the method is finished: the resolver is hidden, the
        // objective is computed and stored under the minimum-cost result, and stepping stone is
        // offered.
        if (!solver.hasUnallocated()) {
            showInitialSolutionToast();
            updateResolverButton(false);

            resultView = findViewById(R.id.tv_minz_custo_minimo);
            showObjective();
            updateSteppingStoneButton(true);
        }
    }

    // Toasts initial solution message
    private void showInitialSolutionToast() {
        String initialSolution = problem.isMaximization() ?
                getResources().getString(R.string.toast_solucao_inicial_maximization) :
                getResources().getString(R.string.toast_solucao_inicial);
        Toast.makeText(this, initialSolution, Toast.LENGTH_SHORT).show();
    }

    // Solves transport problem using Vogel's method
    private void solveVogel() {
        // Same flow as the minimum-cost method, but completion is signalled by hasPending().
        long[][] costs = problem.isMaximization() ? problem.toMaxCosts() : problem.getCosts();

        TransportSolver solverV;
        if (preferences.isOptimize()) {
            solverV = new TransportSolver(allocation, problem.getRows(), problem.getCols(), costs,
                    problem.getSupply(), problem.getDemand(), true);
        } else {
            solverV = new TransportSolver(allocation, problem.getRows(), problem.getCols(), costs,
                    problem.getSupply(), problem.getDemand());
        }

        if (preferences.isMethods()) {
            solverV.step();
        } else {
            solverV.solve();
        }
        allocation = solverV.getAllocation();
        refreshCostTable();

        if (preferences.isMethods()) {
            highlightCell(solverV.getResultRow(), solverV.getResultCol());
            highlightCell(solverV.getPivotRow(), solverV.getPivotCol());
        }

        // Completion routes the objective to the Vogel result view so storeResult writes the Vogel
        // field.
        if (!solverV.hasPending()) {
            showInitialSolutionToast();
            updateResolverButton(false);

            resultView = findViewById(R.id.tv_minz_vogel);
            showObjective();
            updateSteppingStoneButton(true);
        }
    }

    // Solves transport problem using North West method
    private void solveNorthWest() {
        long[][] costs = problem.isMaximization() ? problem.toMaxCosts() : problem.getCosts();
        // The north-west method has no optimize variant and, in step mode, highlights only the
        // result cell because no pivot is read.
        SimpleSolver solverNW = new SimpleSolver(allocation, problem.getRows(), problem.getCols(),
                costs, problem.getSupply(), problem.getDemand());

        if (preferences.isMethods()) {
            solverNW.step();
        } else {
            solverNW.solve();
        }
        allocation = solverNW.getAllocation();
        refreshCostTable();
        if (preferences.isMethods()) {
            highlightCell(solverNW.getResultRow(), solverNW.getResultCol());
        }

        // Completion routes the objective to the north-west result view.
        if (!solverNW.hasUnallocated()) {
            showInitialSolutionToast();
            updateResolverButton(false);

            resultView = findViewById(R.id.tv_minz_north_west);
            showObjective();
            updateSteppingStoneButton(true);
        }
    }

    // Redraws cost table
    private void refreshCostTable() {
        costTable.removeAllViews();
        // For maximization this shows the converted costs the solvers work on. showProblemTables
        // and createCell show the raw costs instead. This method requires a non-null allocation.
        long[][] costs = problem.isMaximization() ? problem.toMaxCosts() : problem.getCosts();

        for (int row = 0; row < problem.getRows(); row++) {
            TableRow tableRow = new TableRow(this);
            TableRow.LayoutParams rowParams =
                    new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT);

            tableRow.setLayoutParams(rowParams);

            for (int col = 0; col < problem.getCols(); col++) {
                View inflated = LayoutInflater.from(this).inflate(R.layout.cell_tabela_layout, null);
                ((TextView) inflated.findViewById(R.id.tv_custo)).setText(costs[row][col] + "");

                // Only non-negative allocations are written, so cells with no allocation show just
                // their cost.
                if (allocation[row][col] >= 0) {
                    ((TextView) inflated.findViewById(R.id.tv_valor)).setText(allocation[row][col] + "");
                }
                tableRow.addView(inflated);
            }
            costTable.addView(tableRow);
        }
    }

    // Prompts delete dialog
    private void confirmDelete() {
        new AlertDialog.Builder(this)
            .setTitle(getResources().getString(R.string.title_dialogbox_confirma))
            .setMessage(getResources().getString(R.string.body_dialogbox_texto))
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                // Confirming deletes the problem, reports success and closes this screen. The
                // negative button only dismisses the dialog.
                public void onClick(DialogInterface dialog, int whichButton) {
                    problemStore.deleteProblem(problem);
                    Toast.makeText(RespostaActivity.this,
                            getResources().getString(R.string.toast_delete_sucesso),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }})
            .setNegativeButton(android.R.string.no, null).show();
    }

    private void showHelpGuide() {
        // Starts the two-step guide on the method radio group, using a custom layout with its own
        // OK button in place of the showcase's built-in one. The caller disables the help menu
        // item beforehand.
        ViewTarget target = new ViewTarget(R.id.rg_metodo, this);

        showcase = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(target)
                .build();
        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.help_layout_guia, showcase, false);
        TextView textView = v.findViewById(R.id.tv_help_texto);
        textView.setText(getResources().getString(R.string.guia_texto_metodos));
        showcase.addView(v);
        showcase.hideButton();
        Button ok = v.findViewById(R.id.bt_guia_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the guide was requested on entry, one resolver run happens here so the next
                // step has a result to point at. A null view is accepted because clickResolver
                // never reads its argument.
                if (helpActive) {
                    clickResolver(null);
                    helpActive = false;
                }
                // Moves the same showcase on to the stepping-stone step, which installs the final
                // OK handler.
                showSteppingStoneGuide(v);
            }
        });
    }

    // Builds solution string to be copied to clipboard
    private String buildClipboardText() {
        // Format: each allocation row followed by its supply, then the demand row, then the costs
        // label and all costs in row order with a trailing comma. For allocation [[5,-1],[0,3]],
        // supply [5,3], demand [5,3] and costs [[2,4],[1,6]] the result is "5,
        // ,5;\n0,3,3;\n5,3;\n" followed by the label and "2,4,1,6,". The allocation must be
        // non-null.
        int[] offer = problem.getSupply();
        int[] demand = problem.getDemand();
        String solution = "";

        // Allocation rows, each followed by its offer
        for (int row=0; row<allocation.length; row++) {
            for (int col=0; col<allocation[row].length; col++) {
                // A -1 entry becomes a single space, so the column count per row is kept.
                solution += (allocation[row][col] == -1) ? " " : (allocation[row][col] + "");

                if (col == allocation[row].length-1) {
                    solution += "," + offer[row] + ";\n";
                } else {
                    solution += ",";
                }
            }
        }

        for (int col=0; col<demand.length; col++) {
            solution += demand[col];
            solution += (col == demand.length-1) ? ";" : ",";
        }

        solution += "\n";

        solution += getResources().getString(R.string.textview_custos);
        long[][] costs = problem.getCosts();
        for (int row=0; row<costs.length; row++) {
            for (int col=0; col<costs[row].length; col++) {
                solution += costs[row][col] + "";
                solution += ",";
            }
        }
        return solution;
    }

    private void loadPreferences() {
        // Called on create, resume, restore and refresh, so choices made in the preferences screen
        // take effect on return. Other methods read the preference flags through this field each
        // time they run.
        preferences = Preferences.getInstance(this);
        updateSteppingStoneIcon(preferences.isSteppingStone());
        updateResolverIcon(preferences.isMethods());
    }

    public void clickFullscreen(View v) {
        // Toggle the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility() ^ View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions ^= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        Button buttonFullscreen = findViewById(R.id.bt_fullscreen);
        // The flag still holds the state before this toggle, so true means fullscreen is being
        // left and the action bar comes back.
        if (fullscreen) {
            buttonFullscreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fullscreen_black_24dp,
                    0, 0, 0);
            getSupportActionBar().show();
        } else {
            buttonFullscreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fullscreen_exit_black_24dp,
                    0, 0, 0);
            getSupportActionBar().hide();
        }
        fullscreen = !fullscreen;
    }

    public void clickMethods(View v) {
        Drawable arrow;
        View methodsLayout = findViewById(R.id.layout_methods);
        Button buttonMethods = (Button) v;

        // Collapses or expands the methods panel. The arrow points up or down in portrait and left
        // or right otherwise, matching where the panel opens. The clicked view must be a Button.
        if (methodsLayout.getVisibility() == View.VISIBLE) {
            methodsLayout.setVisibility(View.GONE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                arrow = getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp);
            } else {
                arrow = getResources().getDrawable(R.drawable.ic_keyboard_arrow_left_black_24dp);
            }
        } else {
            methodsLayout.setVisibility(View.VISIBLE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                arrow = getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp);
            } else {
                arrow = getResources().getDrawable(R.drawable.ic_keyboard_arrow_right_black_24dp);
            }
        }
        buttonMethods.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
    }

    public void clickRefresh(View v) {
        // With no method run since the last reset there is nothing to clear, so the method returns
        // at once. Clearing resultView marks the screen as reset.
        if (resultView == null) {
            return;
        } else {
            resultView = null;
        }

        TextView minCusto = findViewById(R.id.tv_minz_custo_minimo);
        TextView vogel = findViewById(R.id.tv_minz_vogel);
        TextView nw = findViewById(R.id.tv_minz_north_west);

        // For maximization, the last child of the solution layout is removed and
        // setupSolutionLayout builds and rebinds the tables again. Otherwise the original tables
        // are redrawn in place.
        if (problem.isMaximization()) {
            ViewGroup layout = findViewById(R.id.solution_layout);
            layout.removeViewAt(layout.getChildCount() - 1);
            setupSolutionLayout();
        } else {
            showProblemTables();
        }

        updateSteppingStoneButton(false);
        // Re-shows the resolver, clears the allocation and reloads the preferences before the
        // three result texts are blanked.
        updateResolverButton(true);
        loadPreferences();

        minCusto.setText("");
        vogel.setText("");
        nw.setText("");
    }

    public void clickResolver(View v) {
        // Dispatches on the checked radio button. With none checked nothing happens. The matching
        // result text is cleared before the solve so a partial step run shows no stale total.
        if (methodGroup.getCheckedRadioButtonId() == R.id.rb_custo_minimo) {
            resultView = findViewById(R.id.tv_minz_custo_minimo);
            resultView.setText("");
            solveMinimumCost();
        } else if (methodGroup.getCheckedRadioButtonId() == R.id.rb_vogel) {
            resultView = findViewById(R.id.tv_minz_vogel);
            resultView.setText("");
            solveVogel();
        } else if (methodGroup.getCheckedRadioButtonId() == R.id.rb_north_west) {
            resultView = findViewById(R.id.tv_minz_north_west);
            resultView.setText("");
            solveNorthWest();
        }
    }

    public void clickSteppingStone(View v) {
        // Works on the raw costs. In the flow shown, this button becomes usable only for
        // minimization problems. The step-mode preference decides between a single step and a full
        // run.
        TransportPlanner solver = new TransportPlanner(problem.getRows(), problem.getCols(),
                allocation, problem.getCosts());
        if (preferences.isSteppingStone()) {
            solver.step();
        } else {
            solver.solve();
        }

        allocation = solver.getAllocation();
        Path result = solver.getPath();
        // A non-null path means the planner found a cycle: the table shows each cell's before and
        // after values, then the cycle is marked. A null path means no cycle was found, so the
        // optimal-solution toast is shown and the button is disabled.
        if (result != null) {
            // Show changes from the previous allocation, then the cycle
            buildTable(solver.getInitialAllocation());
            highlightCycle(result);
        } else {
            refreshCostTable();
            Toast.makeText(RespostaActivity.this,
                    getResources().getString(R.string.toast_solucao_otima), Toast.LENGTH_SHORT).show();
            updateSteppingStoneButton(false);
        }
        // Recomputes and persists the total for whichever method's result view is still current.
        showObjective();
    }

    public void clickTabelaMenu(View v) {
        // Leaves fullscreen first so the action bar is restored before preferences open. Returning
        // triggers onResume, which reloads them.
        if (fullscreen) {
            clickFullscreen(null);
        }
        Intent intent = new Intent(this, PreferenciasActivity.class);
        startActivity(intent);
    }

    public void copyToClipboard(View v) {
        String text;
        // The allocation is null before any solve or after a reset, so only the failure toast is
        // shown.
        if (allocation == null) {
            text = getResources().getString(R.string.toast_clipboard_fail);
        } else {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Walla", buildClipboardText());
            clipboard.setPrimaryClip(clip);
            text = getResources().getString(R.string.toast_clipboard_sucesso);
        }
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // When the edit screen returns OK this screen closes, since it was built from the problem
        // as passed in.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resposta);

        // The ad is loaded here and hidden further down when the global ads flag is off.
        adView = findViewById(R.id.adView);
        AdViewExtKt.loadAd(adView);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(getResources().getString(R.string.subtitle_resposta));
        }

        Intent intent = getIntent();
        problem = (TransportProblem) intent.getSerializableExtra("problema");
        setTitle(problem.getName());
        // The table fields must be bound before showProblemTables draws into them. For
        // maximization, setupSolutionLayout rebinds them at the end.
        costTable = findViewById(R.id.table_layout_custos);
        originTable = findViewById(R.id.table_layout_origens);
        destinationTable = findViewById(R.id.table_layout_destinos);
        problemStore = new ProblemDao(getApplicationContext());

        // Saved state takes precedence over the intent extra, so after recreation the guide
        // follows the flag saved in onSaveInstanceState.
        helpActive = (savedInstanceState != null) ? savedInstanceState.getBoolean("help_ativa") :
            intent.getBooleanExtra("help", false);

        resolverButton = findViewById(R.id.bt_resolver);
        steppingStoneButton = findViewById(R.id.bt_stepping_stone);
        methodGroup = findViewById(R.id.rg_metodo);

        setupMethodGroup();

        showProblemTables();
        // This runs before loadPreferences. That order holds only because the false branch never
        // reads preferences.
        updateSteppingStoneButton(false);
        updateResolverButton(true);
        loadPreferences();

        if (helpActive) {
            showHelpGuide();
        } else if (savedInstanceState == null && preferences.isTips()) {
            Toast.makeText(this, getResources().getString(R.string.snkbar_help_passo_a_passo),
                    Toast.LENGTH_LONG).show();
        }

        if (!MainActivity.showAds) {
            adView.setVisibility(View.GONE);
        }

        View resultTipView = findViewById(R.id.tv_text);
        View maximizationLabel = findViewById(R.id.tv_maximization_message);
        // Maximization shows the explanatory labels and the extra result tables built by
        // setupSolutionLayout.
        if (problem.isMaximization()) {
            resultTipView.setVisibility(View.VISIBLE);
            maximizationLabel.setVisibility(View.VISIBLE);
            setupSolutionLayout();
        } else {
            resultTipView.setVisibility(View.GONE);
            maximizationLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_resposta, menu);
        helpItem = menu.findItem(R.id.action_help);
        // The guide may already be on screen from onCreate, so its menu entry starts disabled.
        if (helpActive) {
            helpItem.setEnabled(false);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the ad view before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //Help
        if (id == R.id.action_help) {
            // Disabled until the guide's final OK re-enables it, which prevents stacking a second
            // guide.
            item.setEnabled(false);
            showHelpGuide();
            return true;
        }

        //Editar
        if (id == R.id.action_edit) {
            Intent intent = new Intent(this, CustoActivity.class);
            intent.putExtra("problema", problem);
            // The request code lets onActivityResult close this screen after a successful edit.
            startActivityForResult(intent, REQUEST_EDIT);
            return true;
        }

        //Excluir
        if (id == R.id.action_delete) {
            confirmDelete();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the two result texts stored under "minzc" and "minzv" by onSaveInstanceState,
        // then reloads preferences.
        TextView minCusto = findViewById(R.id.tv_minz_custo_minimo);
        TextView vogel = findViewById(R.id.tv_minz_vogel);

        minCusto.setText(savedInstanceState.getString("minzc"));
        vogel.setText(savedInstanceState.getString("minzv"));

        loadPreferences();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPreferences();
        adView.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        TextView minCusto = findViewById(R.id.tv_minz_custo_minimo);


        TextView vogel = findViewById(R.id.tv_minz_vogel);


        // The keys must match those read in onRestoreInstanceState. "help_ativa" is read back in
        // onCreate.
        outState.putString("minzc", minCusto.getText().toString());
        outState.putString("minzv", vogel.getText().toString());
        outState.putBoolean("help_ativa", helpActive);
    }
}
