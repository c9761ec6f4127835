/*
 * Drives the answer screen under Robolectric, from opening a stored problem to reading back what
 * it shows and stores. Each test stores a problem through the DAO, opens the screen with the
 * intent the problem list would send, clicks radio buttons, buttons and menu items, then checks
 * the cost table, the shown totals, toasts and the stored problem. The helpers find views:
 * costTable picks the table to read, cell and text read one cell, and idle runs queued main-looper
 * work after every click so assertions see its effects. setUp clears the app's static singletons,
 * and start must run before any helper that uses activity or id.
 */
package ixvafen.aldeia.rafael.transportes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ixvafen.aldeia.rafael.transportes.database.ProblemDao;
import ixvafen.aldeia.rafael.transportes.model.TransportProblem;
import ixvafen.aldeia.rafael.transportes.solver.SolverTest;
import ixvafen.aldeia.rafael.transportes.ui.ProblemListAdapter;

@RunWith(RobolectricTestRunner.class)
public class RespostaActivityTest {

    /**
     * Kept so the rotation test can recreate the activity, after which activity must be fetched
     * from the controller again.
     */
    private ActivityController<RespostaActivity> controller;
    private RespostaActivity activity;
    private ProblemDao dao;
    /**
     * Database id of the stored problem, set by start and used to read the stored totals back
     * through the DAO.
     */
    private int id;

    @Before
    public void setUp() throws Exception {
        // Runs before the DAO is built, so the DAO and the preferences bind to this test's
        // application and not a previous one's.
        TestSupport.resetSingletons();
        dao = new ProblemDao(RuntimeEnvironment.getApplication());
    }

    /**
     * Looked up on each use because setUp clears the singleton; tests set preferences before start
     * to change how the screen solves, or after it to change later presses.
     */
    private Preferences preferences() {
        return Preferences.getInstance(RuntimeEnvironment.getApplication());
    }

    private void start(TransportProblem problem, boolean help) {
        // The intent carries the problem as the DAO returned it, so its id is the stored row's id.
        Intent intent = TestSupport.storedProblemIntent(dao, problem, RespostaActivity.class, help);
        id = ((TransportProblem) intent.getSerializableExtra("problema")).getId();
        // setup() carries the activity through create, start and resume; idle then runs anything
        // it posted, such as the tip toast that showsTheCostSupplyAndDemandTablesAndTheTip checks.
        controller = Robolectric.buildActivity(RespostaActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private void idle() {
        // Runs every task queued on the main looper, so work posted by a click has run before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cost table the screen draws into: the result table, where one was added. */
    private TableLayout costTable() {
        ViewGroup solution = activity.findViewById(R.id.solution_layout);
        View last = solution.getChildAt(solution.getChildCount() - 1);
        // When the last child of the solution layout is a TextView, the search covers the whole
        // layout; otherwise it stays inside that last child, which holds the table read by the
        // tests.
        return (last instanceof TextView ? solution : last).findViewById(R.id.table_layout_custos);
    }

    private View cell(int row, int col) {
        // Rows follow origins and columns follow destinations, both zero based; each cell view
        // holds a cost (tv_custo) and an amount (tv_valor).
        return ((TableRow) costTable().getChildAt(row)).getChildAt(col);
    }

    private String text(View parent, int viewId) {
        return ((TextView) parent.findViewById(viewId)).getText().toString();
    }

    private String result(int viewId) {
        return text(activity.getWindow().getDecorView(), viewId);
    }

    private void click(int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    private int visibility(int viewId) {
        return activity.findViewById(viewId).getVisibility();
    }

    /**
     * Long.parseLong fails on an empty amount, so this is only called after a full solve has
     * filled every cell of the row.
     */
    private long shownRowTotal(int row) {
        long sum = 0;
        TableRow cells = (TableRow) costTable().getChildAt(row);
        for (int col = 0; col < cells.getChildCount(); col++) {
            sum += Long.parseLong(text(cells.getChildAt(col), R.id.tv_valor));
        }
        return sum;
    }

    /**
     * Scans every cell and counts those whose background the Robolectric shadow records as
     * inflated from the given drawable resource.
     */
    private int countCells(int backgroundId) {
        int count = 0;
        for (int row = 0; row < costTable().getChildCount(); row++) {
            for (int col = 0; col < ((TableRow) costTable().getChildAt(row)).getChildCount(); col++) {
                count += shadowOf(cell(row, col).getBackground()).getCreatedFromResId() == backgroundId ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void showsTheCostSupplyAndDemandTablesAndTheTip() {
        // Example 2 has three origins and four destinations, so the cost table has three rows;
        // help is off, so the tip toast is expected instead of the guide.
        start(TestSupport.example(2), false);
        assertEquals(3, costTable().getChildCount());
        assertEquals("10", text(cell(0, 0), R.id.tv_custo));
        assertEquals("6", text(cell(2, 3), R.id.tv_custo));
        // Amounts stay empty until a method is solved.
        assertEquals("", text(cell(2, 3), R.id.tv_valor));
        TableLayout origins = activity.findViewById(R.id.table_layout_origens);
        assertEquals("110", text(origins.getChildAt(2), R.id.tv_valor));
        TableLayout destinations = activity.findViewById(R.id.table_layout_destinos);
        // The origins table has one row per origin, while the destinations table keeps all four
        // destinations in its first row.
        assertEquals("80", text(((TableRow) destinations.getChildAt(0)).getChildAt(3), R.id.tv_valor));
        assertEquals(View.GONE, visibility(R.id.tv_maximization_message));
        assertEquals(activity.getString(R.string.snkbar_help_passo_a_passo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachMethodShowsAndStoresItsTotalWhichTheListThenShows() {
        start(TestSupport.example(1), false);
        // Each pair is a method's radio button and the TextView that shows that method's total.
        int[][] methods = {{R.id.rb_custo_minimo, R.id.tv_minz_custo_minimo}, {R.id.rb_vogel, R.id.tv_minz_vogel},
                {R.id.rb_north_west, R.id.tv_minz_north_west}};
        for (int[] method : methods) {
            click(method[0]);
            assertEquals(View.VISIBLE, visibility(R.id.bt_resolver));
            click(R.id.bt_resolver);
            // Example 1 has four origins, and each row's shown amounts must add up to that row's
            // supply.
            for (int row = 0; row < 4; row++) {
                assertEquals(SolverTest.SUPPLY[0][row], shownRowTotal(row));
            }
            // Once a method is solved, the resolver hides and stepping stone is offered.
            assertEquals(View.GONE, visibility(R.id.bt_resolver));
            assertEquals(View.VISIBLE, visibility(R.id.bt_stepping_stone));
        }
        // All three totals stay on screen after switching methods, and each is stored on the
        // problem too.
        assertEquals("780", result(R.id.tv_minz_custo_minimo));
        assertEquals("620", result(R.id.tv_minz_vogel));
        assertEquals("940", result(R.id.tv_minz_north_west));
        TransportProblem stored = dao.getProblem(id);
        assertEquals(780, stored.getMinZCm());
        assertEquals(620, stored.getMinZVg());
        assertEquals(940, stored.getMinZNw());

        // Builds the list row for the only stored problem, which shows 620, the lowest of the
        // three stored totals here and Vogel's, with the Vogel marker visible.
        View row = new ProblemListAdapter(activity, dao.getAllProblems()).getView(0, null, null);
        assertEquals(" = 620", text(row, R.id.lista_linha_minz_valor));
        assertEquals(View.VISIBLE, row.findViewById(R.id.lista_linha_vg).getVisibility());
    }

    @Test
    public void vogelBreaksTiesOnlyWhileOptimizeIsOn() {
        start(TestSupport.example(5), false);
        click(R.id.rb_vogel);
        click(R.id.bt_resolver);
        assertEquals("665", result(R.id.tv_minz_vogel));

        preferences().setOptimize(false);
        // Vogel is picked again by way of minimum cost, since clicking a radio button that is
        // already checked raises no change.
        click(R.id.rb_custo_minimo);
        click(R.id.rb_vogel);
        click(R.id.bt_resolver);
        // With optimize off, example 5 solved by Vogel totals 770 rather than 665.
        assertEquals("770", result(R.id.tv_minz_vogel));
    }

    @Test
    public void stepByStepPlacesOneStepPerPressWithItsCellsHighlighted() {
        preferences().setMethods(true);
        start(TestSupport.example(1), false);
        // With step-by-step on, the first press places one step only: cell (1,3) gets 30, the
        // supply of its row, while other cells and the total stay empty.
        click(R.id.bt_resolver);
        assertEquals("30", text(cell(1, 3), R.id.tv_valor));
        assertEquals("", text(cell(0, 0), R.id.tv_valor));
        assertEquals("", result(R.id.tv_minz_custo_minimo));
        assertTrue(countCells(R.drawable.layoutshape_cell_highlight) >= 1);

        // The first press is already counted; the loop ends when the resolver hides, and more than
        // two presses shows the run really went step by step.
        int presses = 1;
        while (visibility(R.id.bt_resolver) == View.VISIBLE) {
            click(R.id.bt_resolver);
            presses++;
        }
        assertTrue(presses > 2);
        // The stepped run ends on the same total as a whole run, 780, and stores it.
        assertEquals("780", result(R.id.tv_minz_custo_minimo));
        assertEquals(780, dao.getProblem(id).getMinZCm());
    }

    @Test
    public void steppingStoneImprovesAtOnceOrOneHighlightedCyclePerPress() {
        start(TestSupport.example(1), false);
        click(R.id.bt_resolver);
        click(R.id.bt_stepping_stone);
        // With step-by-step stepping stone off, one press goes straight from 780 to the optimum
        // 620, stores it, toasts the optimum and hides the button while keeping its space
        // (INVISIBLE).
        assertEquals("620", result(R.id.tv_minz_custo_minimo));
        assertEquals(620, dao.getProblem(id).getMinZCm());
        assertEquals(activity.getString(R.string.toast_solucao_otima), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, visibility(R.id.bt_stepping_stone));

        // With step-by-step stepping stone on, one press from the north-west start shows a single
        // cycle: changed cells read as "old -> new", one cell is highlighted, at least three are
        // marked negative, and the total falls.
        preferences().setSteppingStone(true);
        click(R.id.rb_north_west);
        click(R.id.bt_resolver);
        long total = Long.parseLong(result(R.id.tv_minz_north_west));
        click(R.id.bt_stepping_stone);
        boolean changed = false;
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                changed |= text(cell(row, col), R.id.tv_valor).contains(" -> ");
            }
        }
        assertTrue(changed);
        assertEquals(1, countCells(R.drawable.layoutshape_cell_highlight));
        assertTrue(countCells(R.drawable.layoutshape_cell_negativa) >= 3);
        assertTrue(Long.parseLong(result(R.id.tv_minz_north_west)) < total);
        // Each further press may only keep or lower the total; the button hides once no improving
        // cycle is left, and the last total is stored as the north-west total.
        while (visibility(R.id.bt_stepping_stone) == View.VISIBLE) {
            total = Long.parseLong(result(R.id.tv_minz_north_west));
            click(R.id.bt_stepping_stone);
            assertTrue(Long.parseLong(result(R.id.tv_minz_north_west)) <= total);
        }
        assertEquals(activity.getString(R.string.toast_solucao_otima), ShadowToast.getTextOfLatestToast());
        assertEquals(Long.parseLong(result(R.id.tv_minz_north_west)), dao.getProblem(id).getMinZNw());
    }

    @Test
    public void steppingStoneStepByStepExpandsACycleRoundAWholeTwoRowTable() {
        preferences().setMethods(true);
        preferences().setSteppingStone(true);
        // A 2 by 3 problem with supply 30 + 40 and demand 20 + 25 + 25, both 70.
        start(TestSupport.problem("Rotas Sul", new long[][]{{4, 6, 9}, {5, 3, 8}}, new int[]{30, 40},
                new int[]{20, 25, 25}), false);
        click(R.id.rb_vogel);
        while (visibility(R.id.bt_resolver) == View.VISIBLE) {
            click(R.id.bt_resolver);
        }
        // Vogel leaves row 0 as 5, 0, 25 and row 1 as 15, 25, 0: 5*4 + 25*9 + 15*5 + 25*3 = 395.
        assertEquals("395", result(R.id.tv_minz_vogel));
        click(R.id.bt_stepping_stone);
        // The cycle runs through (1,2), (0,2), (0,0) and (1,0) and changes the cost by 8 - 9 + 4 -
        // 5 = -2 per unit; 15 units move, the smaller of the two amounts given up, so 395 - 30 =
        // 365, while the off-cycle cells (0,1) and (1,1) show plain values.
        String[][] shown = {{"5 -> 20", "0", "25 -> 10"}, {"15 -> 0", "25", "0 -> 15"}};
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 3; col++) {
                assertEquals(shown[row][col], text(cell(row, col), R.id.tv_valor));
            }
        }
        assertEquals(1, countCells(R.drawable.layoutshape_cell_highlight));
        assertEquals(5, countCells(R.drawable.layoutshape_cell_negativa));
        assertEquals("365", result(R.id.tv_minz_vogel));
        // From 365 no cycle improves, so the second press only toasts the optimum.
        click(R.id.bt_stepping_stone);
        assertEquals(activity.getString(R.string.toast_solucao_otima), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void maximizationSolvesTheConvertedCostsAndStoresTheProfitWithoutSteppingStone() {
        TransportProblem problem = TestSupport.example(1);
        problem.setMaximization(true);
        start(problem, false);
        assertEquals(View.VISIBLE, visibility(R.id.tv_maximization_message));
        assertEquals(View.VISIBLE, visibility(R.id.tv_text));
        // The maximization message and text join the solution layout, which is also why costTable
        // searches by the type of the last child.
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.solution_layout)).getChildCount());
        // Largest cost 7: 7 - 5 = 2 and 7 - 1 = 6.
        assertEquals("2", text(cell(0, 0), R.id.tv_custo));
        assertEquals("6", text(cell(1, 3), R.id.tv_custo));

        click(R.id.bt_resolver);
        // The total shown and stored, 1320, comes from solving the converted costs; stepping stone
        // is not offered afterwards.
        assertEquals("1320", result(R.id.tv_minz_custo_minimo));
        assertEquals(1320, dao.getProblem(id).getMinZCm());
        assertEquals(activity.getString(R.string.toast_solucao_inicial_maximization),
                ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, visibility(R.id.bt_stepping_stone));
        assertEquals(View.GONE, visibility(R.id.bt_resolver));
    }

    @Test
    public void refreshPanelsFullscreenPreferencesAndCopy() {
        start(TestSupport.example(1), false);
        click(R.id.bt_copiar);
        // Copying before anything is solved fails with a toast.
        assertEquals(activity.getString(R.string.toast_clipboard_fail), ShadowToast.getTextOfLatestToast());

        click(R.id.rb_north_west);
        click(R.id.bt_resolver);
        click(R.id.bt_copiar);
        assertEquals(activity.getString(R.string.toast_clipboard_sucesso), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copy is comma separated: each allocation row followed by its supply, as 70,10,0,0
        // then 80 for north-west row 0, then the demand row, then the costs label and the costs
        // starting with row 0, 5,2,7,3.
        assertTrue(copied, copied.startsWith("70,10,0,0,80;\n0,30,0,0,30;\n"));
        assertTrue(copied, copied.contains("70,40,70,35;\n" + activity.getString(R.string.textview_custos) + "5,2,7,3,"));

        // Refresh clears the total and the amounts, brings the resolver back, hides stepping
        // stone, and makes copying fail again.
        click(R.id.bt_atualizar);
        assertEquals("", result(R.id.tv_minz_north_west));
        assertEquals("", text(cell(0, 0), R.id.tv_valor));
        assertEquals(View.VISIBLE, visibility(R.id.bt_resolver));
        assertEquals(View.INVISIBLE, visibility(R.id.bt_stepping_stone));
        click(R.id.bt_copiar);
        assertEquals(activity.getString(R.string.toast_clipboard_fail), ShadowToast.getTextOfLatestToast());

        // The methods button toggles the methods panel and the fullscreen button toggles the
        // action bar, each press reversing the last.
        click(R.id.bt_metodos);
        assertEquals(View.GONE, visibility(R.id.layout_methods));
        click(R.id.bt_metodos);
        assertEquals(View.VISIBLE, visibility(R.id.layout_methods));

        click(R.id.bt_fullscreen);
        assertFalse(activity.getSupportActionBar().isShowing());
        click(R.id.bt_fullscreen);
        assertTrue(activity.getSupportActionBar().isShowing());

        click(R.id.bt_preferencias);
        assertEquals(PreferenciasActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void pressGuideOk(int expectedText) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The guide is found inside the last child added to the content view; its text is checked
        // before OK is pressed.
        View guide = content.getChildAt(content.getChildCount() - 1).findViewById(R.id.layout_guia);
        assertEquals(activity.getString(expectedText), text(guide, R.id.tv_help_texto));
        guide.findViewById(R.id.bt_guia_ok).performClick();
        idle();
    }

    @Test
    public void helpGuideRunsTheResolverOnceInGuidedModeAndEditAndDeleteWork() {
        start(TestSupport.example(2), true);
        // With help on, nothing is solved until OK on the methods guide, which runs minimum cost
        // once (1410 for example 2) and then shows the stepping stone guide.
        assertEquals("", result(R.id.tv_minz_custo_minimo));
        pressGuideOk(R.string.guia_texto_metodos);
        assertEquals("1410", result(R.id.tv_minz_custo_minimo));
        pressGuideOk(R.string.guia_texto_stepping_stone);

        // The help menu replays both guide pages without changing the total.
        shadowOf(activity).clickMenuItem(R.id.action_help);
        pressGuideOk(R.string.guia_texto_metodos);
        pressGuideOk(R.string.guia_texto_stepping_stone);
        assertEquals("1410", result(R.id.tv_minz_custo_minimo));

        shadowOf(activity).clickMenuItem(R.id.action_edit);
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, ((TransportProblem) edit.getSerializableExtra("problema")).getId());
        // Cancelling the edit keeps the screen open, while a successful edit finishes it.
        shadowOf(activity).receiveResult(edit, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(edit, android.app.Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        // Confirming deletion removes the only stored problem.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(dao.getAllProblems().isEmpty());
    }

    @Test
    public void rotationKeepsTheMinimumCostAndVogelResultsAndTheGuideState() {
        start(TestSupport.example(1), true);
        pressGuideOk(R.string.guia_texto_metodos);
        click(R.id.rb_vogel);
        click(R.id.bt_resolver);

        // After recreation the minimum cost total from the guide and the Vogel total are still
        // shown, and the dismissed guide does not come back.
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals("780", result(R.id.tv_minz_custo_minimo));
        assertEquals("620", result(R.id.tv_minz_vogel));
        assertNull(activity.findViewById(R.id.layout_guia));

        dao.deleteProblem(dao.getAllProblems().get(0));
        // Here the screen is recreated before the guide is dismissed; the guide is still shown,
        // and its OK still runs minimum cost to 1410.
        start(TestSupport.example(2), true);
        controller.recreate();
        activity = controller.get();
        idle();
        pressGuideOk(R.string.guia_texto_metodos);
        assertEquals("1410", result(R.id.tv_minz_custo_minimo));
    }
}
