/*
 * Robolectric tests that drive the cost-entry screen for one stored transport problem. They cover
 * grid sizing, the example fill-ins, the checks made before "go", the edit and delete dialogs, the
 * step-by-step guide, and how typed cells survive recreation. Each test begins through start,
 * which stores a problem through the shared dao and keeps its id, so assertions can read back what
 * the screen saved. The helpers cost, supply and demand find cells by position in three
 * TableLayouts. type fills those cells, go presses the button, and goIsRefused expects the
 * empty-fields toast after pressing it.
 */
package ixvafen.aldeia.rafael.transportes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ixvafen.aldeia.rafael.transportes.database.ProblemDao;
import ixvafen.aldeia.rafael.transportes.model.TransportProblem;

@RunWith(RobolectricTestRunner.class)
public class CustoActivityTest {

    /**
     * Kept so a test can call recreate; activity must be read from it again afterwards, because
     * recreation yields a new instance.
     */
    private ActivityController<CustoActivity> controller;
    private CustoActivity activity;
    private ProblemDao dao;
    /**
     * Id of the problem stored by the most recent start; dao.getProblem(id) reads back what the
     * screen wrote for it.
     */
    private int id;

    @Before
    public void setUp() throws Exception {
        // Runs before the dao is built; later steps rely on the store holding only what each test
        // adds, as getAllProblems().get(0) is taken to be the problem just started.
        TestSupport.resetSingletons();
        dao = new ProblemDao(RuntimeEnvironment.getApplication());
    }

    /**
     * help is passed into the intent; with true the screen opens its guide at once and finishes it
     * by running go.
     */
    private void start(TransportProblem problem, boolean help) {
        Intent intent = TestSupport.storedProblemIntent(dao, problem, CustoActivity.class, help);
        // The id comes from the problem carried in the intent's "problema" extra, so it is the id
        // of the stored copy the screen will update.
        id = ((TransportProblem) intent.getSerializableExtra("problema")).getId();
        // setup() takes the activity through create, start and resume, so the tables exist when
        // the cell helpers look them up.
        controller = Robolectric.buildActivity(CustoActivity.class, intent).setup();
        activity = controller.get();
    }

    private TableLayout table(int tableId) {
        return activity.findViewById(tableId);
    }

    /**
     * row is the origin and col the destination; the cast expects every cell of a cost row to be
     * an EditText.
     */
    private EditText cost(int row, int col) {
        return (EditText) ((TableRow) table(R.id.table_layout_custos).getChildAt(row)).getChildAt(col);
    }

    /**
     * Supplies form one column: each origin has its own row in the origins table, with the field
     * at index 0.
     */
    private EditText supply(int row) {
        return (EditText) ((TableRow) table(R.id.table_layout_origens).getChildAt(row)).getChildAt(0);
    }

    /**
     * Demands lie side by side in the only row, index 0, of the destinations table, one cell per
     * destination.
     */
    private EditText demand(int col) {
        return (EditText) ((TableRow) table(R.id.table_layout_destinos).getChildAt(0)).getChildAt(col);
    }

    /**
     * All three tables must agree with rows x cols: rows cost rows of cols cells each, rows origin
     * rows, and a destinations row of cols cells.
     */
    private void assertGrid(int rows, int cols) {
        assertEquals(rows, table(R.id.table_layout_custos).getChildCount());
        for (int i = 0; i < rows; i++) {
            assertEquals(cols, ((TableRow) table(R.id.table_layout_custos).getChildAt(i)).getChildCount());
        }
        assertEquals(rows, table(R.id.table_layout_origens).getChildCount());
        assertEquals(cols, ((TableRow) table(R.id.table_layout_destinos).getChildAt(0)).getChildCount());
    }

    /**
     * Supply i is set inside the outer loop, so supplies needs at least as many entries as costs
     * has rows.
     */
    private void type(String[][] costs, String[] supplies, String[] demands) {
        for (int i = 0; i < costs.length; i++) {
            for (int j = 0; j < costs[i].length; j++) {
                cost(i, j).setText(costs[i][j]);
            }
            supply(i).setText(supplies[i]);
        }
        for (int j = 0; j < demands.length; j++) {
            demand(j).setText(demands[j]);
        }
    }

    private void go() {
        activity.findViewById(R.id.bt_go).performClick();
    }

    private void goIsRefused(String[][] costs, String[] supplies, String[] demands) {
        type(costs, supplies, demands);
        go();
        assertEquals(activity.getString(R.string.toast_empty_campos), ShadowToast.getTextOfLatestToast());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next started
     * activity or null if there is none.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newProblemShowsAnEmptyGridAndAStoredOneItsValuesAndNote() {
        start(new TransportProblem("Novo", 3, 4), false);
        assertGrid(3, 4);
        assertEquals("", cost(2, 3).getText().toString());
        assertEquals("", supply(0).getText().toString());
        assertEquals("Novo", activity.getTitle().toString());
        // A problem that is not maximizing keeps tv_text hidden; the stored problem below sets
        // maximization and expects it visible.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_text).getVisibility());

        TransportProblem stored = TestSupport.problem("Lucro", new long[][] {{4, 0}, {7, 5}}, new int[] {3, 9},
                new int[] {8, 4});
        stored.setMaximization(true);
        // Removes the problem stored by the first start before the second one is stored.
        dao.deleteProblem(dao.getAllProblems().get(0));
        start(stored, false);
        assertGrid(2, 2);
        assertEquals("0", cost(0, 1).getText().toString());
        assertEquals("7", cost(1, 0).getText().toString());
        assertEquals("9", supply(1).getText().toString());
        assertEquals("4", demand(1).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_text).getVisibility());
    }

    @Test
    public void eachExampleResizesAndFillsTheGrid() {
        start(new TransportProblem("Exemplos", 2, 2), false);
        int[] items = {R.id.action_preenche1, R.id.action_preenche2, R.id.action_preenche3, R.id.action_preenche4,
                R.id.action_preenche5};
        // sizes[i] is the rows and columns that items[i] produces, and lastCost[i] is the text of
        // its bottom-right cell; for example, action_preenche3 gives a 7 x 7 grid whose cell (6,6)
        // holds "6".
        int[][] sizes = {{4, 4}, {3, 4}, {7, 7}, {3, 4}, {4, 4}};
        String[] lastCost = {"6", "6", "6", "8", "1"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertGrid(sizes[i][0], sizes[i][1]);
            assertEquals(lastCost[i], cost(sizes[i][0] - 1, sizes[i][1] - 1).getText().toString());
        }
    }

    @Test
    public void goRefusesEmptyNegativeAndUnbalancedEntriesAndStoresABalancedOne() {
        start(new TransportProblem("Digitado", 2, 2), false);

        // Each refusal has one bad field: a blank cost, a negative cost, a negative supply, a
        // blank demand, and a cost that is only a minus sign.
        goIsRefused(new String[][] {{"4", ""}, {"7", "5"}}, new String[] {"3", "9"}, new String[] {"8", "4"});
        goIsRefused(new String[][] {{"4", "-1"}, {"7", "5"}}, new String[] {"3", "9"}, new String[] {"8", "4"});
        goIsRefused(new String[][] {{"4", "0"}, {"7", "5"}}, new String[] {"3", "-9"}, new String[] {"8", "4"});
        goIsRefused(new String[][] {{"4", "0"}, {"7", "5"}}, new String[] {"3", "9"}, new String[] {"8", ""});
        goIsRefused(new String[][] {{"4", "-"}, {"7", "5"}}, new String[] {"3", "9"}, new String[] {"8", "4"});

        // Supplies add up to 3 + 9 = 12 and demands to 8 + 5 = 13, so the unbalanced message
        // appears. Costs stay null in the store and nothing is started.
        type(new String[][] {{"4", "0"}, {"7", "5"}}, new String[] {"3", "9"}, new String[] {"8", "5"});
        go();
        assertEquals(activity.getString(R.string.msg_desbalanceado), ShadowToast.getTextOfLatestToast());
        assertNull(dao.getProblem(id).getCosts());
        assertNull(nextStarted());

        // Demands now add up to 8 + 4 = 12, equal to the supplies. The values are saved, the
        // answer screen opens without a help extra, and the editor finishes.
        demand(1).setText("4");
        go();
        TransportProblem stored = dao.getProblem(id);
        assertArrayEquals(new long[] {4, 0}, stored.getCosts()[0]);
        assertArrayEquals(new long[] {7, 5}, stored.getCosts()[1]);
        assertArrayEquals(new int[] {3, 9}, stored.getSupply());
        assertArrayEquals(new int[] {8, 4}, stored.getDemand());
        Intent answer = nextStarted();
        assertEquals(RespostaActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(id, ((TransportProblem) answer.getSerializableExtra("problema")).getId());
        assertFalse(answer.hasExtra("help"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editDialogRenamesAndTogglesMaximizationAndRefusesAnEmptyName() {
        start(new TransportProblem("Antes", 2, 2), false);
        // The edit dialog reuses the new-problem layout, with the origins and destinations block
        // hidden and the button labelled OK.
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.dialog_edt_nome);
        assertEquals("Antes", name.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_origens_destinos).getVisibility());
        assertEquals(activity.getString(R.string.button_ok),
                ((Button) dialog.findViewById(R.id.bt_cadastrar)).getText().toString());

        // An empty name is refused with a toast; the dialog stays open and the stored name is left
        // unchanged.
        name.setText("");
        dialog.findViewById(R.id.bt_cadastrar).performClick();
        assertEquals(activity.getString(R.string.toast_empty_campos), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("Antes", dao.getProblem(id).getName());

        name.setText("Depois");
        ((CheckBox) dialog.findViewById(R.id.cb_maximization)).setChecked(true);
        dialog.findViewById(R.id.bt_cadastrar).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Depois", dao.getProblem(id).getName());
        assertTrue(dao.getProblem(id).isMaximization());
        assertEquals("Depois", activity.getTitle().toString());

        // The title item is expected to bring the edit dialog back with the saved maximization
        // already checked; cancel closes it.
        shadowOf(activity).clickMenuItem(android.R.id.title);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) dialog.findViewById(R.id.cb_maximization)).isChecked());
        dialog.findViewById(R.id.bt_cancelar).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteAsksThenRemovesTheProblemAndCloses() {
        start(new TransportProblem("Apagar", 2, 2), false);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        // BUTTON_POSITIVE confirms the deletion; idling the main looper runs any posted work
        // before the store is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dao.getAllProblems().isEmpty());
        assertTrue(activity.isFinishing());
    }

    private View guide() {
        return activity.findViewById(R.id.layout_guia);
    }

    /**
     * Checks the guide's current text, then presses its OK to move on; the steps run costs,
     * origins, destinations, then go.
     */
    private void pressGuideOk(int expectedText) {
        assertEquals(activity.getString(expectedText),
                ((TextView) guide().findViewById(R.id.tv_help_texto)).getText().toString());
        guide().findViewById(R.id.bt_guia_ok).performClick();
    }

    @Test
    public void guidedHelpWalksCostsOriginsDestinationsAndGoWhichRunsInGuidedMode() {
        start(new TransportProblem("Guia", 2, 2), false);
        shadowOf(activity).clickMenuItem(R.id.action_help);
        pressGuideOk(R.string.guia_texto_custos);
        pressGuideOk(R.string.guia_texto_origens);
        pressGuideOk(R.string.guia_texto_destinos);
        pressGuideOk(R.string.guia_texto_go);
        // A guide opened from the menu ends without running go, so nothing starts and the editor
        // stays open.
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());

        dao.deleteProblem(dao.getAllProblems().get(0));
        // Started with help true and a 1 x 1 problem, the grid is expected to become 3 x 4. The
        // last guide step runs go, saves supplies {40, 80, 110} and opens the answer screen with
        // help set.
        start(new TransportProblem("Exemplo", 1, 1), true);
        assertGrid(3, 4);
        pressGuideOk(R.string.guia_texto_custos);
        pressGuideOk(R.string.guia_texto_origens);
        pressGuideOk(R.string.guia_texto_destinos);
        pressGuideOk(R.string.guia_texto_go);
        Intent answer = nextStarted();
        assertEquals(RespostaActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(answer.getBooleanExtra("help", false));
        assertArrayEquals(new int[] {40, 80, 110}, dao.getProblem(id).getSupply());
    }

    @Test
    public void typedCellsAndBlanksSurviveASaveAndRestore() {
        start(new TransportProblem("Girar", 2, 3), false);
        type(new String[][] {{"5", "", "2"}, {"", "4", "0"}}, new String[] {"80", ""}, new String[] {"", "30", "7"});

        // Recreation followed by 100 ms of main-looper time lets restoration finish; blanks must
        // come back blank, not as zero.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertGrid(2, 3);
        String[][] costs = {{"5", "", "2"}, {"", "4", "0"}};
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {
                assertEquals(costs[i][j], cost(i, j).getText().toString());
            }
        }
        assertEquals("80", supply(0).getText().toString());
        assertEquals("", supply(1).getText().toString());
        assertEquals("", demand(0).getText().toString());
        assertEquals("7", demand(2).getText().toString());

        // Example 3 widens the grid to 7 x 7. A lone minus sign and a supply beyond the int range
        // are then typed, and both come back blank while the valid "6" is kept.
        shadowOf(activity).clickMenuItem(R.id.action_preenche3);
        cost(0, 0).setText("-");
        supply(6).setText("99999999999");
        // A device hands the new activity its own copy of the problem, still 2 x 3.
        activity.getIntent().putExtra("problema", dao.getProblem(id));
        // Although the intent now carries the stored 2 x 3 problem, the restored grid must stay 7
        // x 7 as it was on screen.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertGrid(7, 7);
        assertEquals("", cost(0, 0).getText().toString());
        assertEquals("6", cost(6, 6).getText().toString());
        assertEquals("", supply(6).getText().toString());
    }
}
