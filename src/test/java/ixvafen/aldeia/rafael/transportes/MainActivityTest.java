/*
 * Robolectric tests of the problem list screen: the empty message, row contents and icons, and the
 * new-problem dialog's checks. They also cover opening the editor or the answer screen from a row,
 * multi-select deletion, the help overlay, the about screen, the ad lifecycle and the icons guide.
 * start builds the activity and a dao on it; store inserts problems and then pauses and resumes,
 * so the list reloads from the store. Rows are read by asking the adapter for a fresh view, so
 * assertions see what the adapter renders.
 */
package ixvafen.aldeia.rafael.transportes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ixvafen.aldeia.rafael.transportes.database.ProblemDao;
import ixvafen.aldeia.rafael.transportes.model.TransportProblem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared 2 x 2 costs; with supply {5, 5} and demand {5, 5} both totals are 10, so these
     * problems are balanced.
     */
    private static final long[][] COSTS = {{4, 6}, {5, 3}};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ProblemDao dao;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The dao uses the activity as context and is created only after setup, so it reaches the
        // same store the screen reads.
        dao = new ProblemDao(activity);
    }

    private void store(TransportProblem... problems) {
        for (TransportProblem problem : problems) {
            dao.insertProblem(problem);
        }
        // The list picks up new rows only on resume, so every store ends with a pause and resume.
        controller.pause().resume();
    }

    private ListView list() {
        return activity.findViewById(R.id.lv_problemas);
    }

    private View row(int position) {
        // A null convertView makes the adapter build a new row each time, with nothing carried
        // over from an earlier call.
        return list().getAdapter().getView(position, null, list());
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsWithEmptyMessageThenListsStoredProblem() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msg_lista_vazia).getVisibility());

        store(new TransportProblem("Fabricas", 3, 4));

        View row = row(0);
        assertEquals("Fabricas", text(row, R.id.lista_linha_desc));
        assertEquals("3", text(row, R.id.lista_linha_qtdorigens));
        assertEquals("4", text(row, R.id.lista_linha_qtddestinos));
        assertEquals(View.GONE, activity.findViewById(R.id.msg_lista_vazia).getVisibility());
        // Prints a one-line summary of the first row to the test output; it asserts nothing.
        System.out.println("MainActivity shows: " + activity.getTitle() + " / " + text(row, R.id.lista_linha_desc)
                + " " + text(row, R.id.lista_linha_qtdorigens) + " x " + text(row, R.id.lista_linha_qtddestinos));
    }

    @Test
    public void rowShowsStateIconAndBestResultWithTheMethodsThatReachedIt() {
        start();
        // unsolved has costs but no results. solved has 620 from CM and VG and 940 from NW. profit
        // is maximizing, with NW 30 and VG 45.
        TransportProblem unsolved = TestSupport.problem("Sem resposta", COSTS, new int[] {5, 5}, new int[] {5, 5});
        TransportProblem solved = TestSupport.problem("Resolvido", COSTS, new int[] {5, 5}, new int[] {5, 5});
        solved.setMinZCm(620);
        solved.setMinZVg(620);
        solved.setMinZNw(940);
        TransportProblem profit = TestSupport.problem("Lucro", COSTS, new int[] {5, 5}, new int[] {5, 5});
        profit.setMaximization(true);
        profit.setMinZNw(30);
        profit.setMinZVg(45);
        store(new TransportProblem("Sem custos", 2, 2), unsolved, solved, profit);

        // Icon per row: no costs gives the paste icon, costs without a result give the note icon,
        // and any stored result gives the done icon.
        int[] icons = {R.drawable.ic_content_paste_black_24dp, R.drawable.ic_content_note_black_24dp,
                R.drawable.ic_content_done_black_24dp, R.drawable.ic_content_done_black_24dp};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = row(i).findViewById(R.id.img_check);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // With no result the value text is empty.
        assertEquals("", text(row(1), R.id.lista_linha_minz_valor));

        View best = row(2);
        assertEquals("MinZ", text(best, R.id.lista_linha_minz));
        // For minimization the best of 620, 620 and 940 is 620. Both CM and VG reached it, so both
        // markers show and NW is hidden.
        assertEquals(" = 620", text(best, R.id.lista_linha_minz_valor));
        assertEquals(View.VISIBLE, best.findViewById(R.id.lista_linha_cm).getVisibility());
        assertEquals(View.VISIBLE, best.findViewById(R.id.lista_linha_vg).getVisibility());
        assertEquals(View.GONE, best.findViewById(R.id.lista_linha_nw).getVisibility());
        assertEquals(View.GONE, best.findViewById(R.id.tv_maximization).getVisibility());

        View maximization = row(3);
        // A maximizing row is labelled "Profit", and VG's 45 beats NW's 30, so only VG's marker
        // shows and the maximization tag is visible.
        assertEquals("Profit", text(maximization, R.id.lista_linha_minz));
        assertEquals(" = 45", text(maximization, R.id.lista_linha_minz_valor));
        assertEquals(View.GONE, maximization.findViewById(R.id.lista_linha_cm).getVisibility());
        assertEquals(View.VISIBLE, maximization.findViewById(R.id.lista_linha_vg).getVisibility());
        assertEquals(View.GONE, maximization.findViewById(R.id.lista_linha_nw).getVisibility());
        assertEquals(View.VISIBLE, maximization.findViewById(R.id.tv_maximization).getVisibility());
    }

    private Dialog openNewProblemDialog() {
        activity.findViewById(R.id.bt_adicionar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The name field opens holding the text_dialogbox_nome string, not blank.
        assertEquals(activity.getString(R.string.text_dialogbox_nome),
                ((EditText) dialog.findViewById(R.id.dialog_edt_nome)).getText().toString());
        return dialog;
    }

    private void submit(Dialog dialog, String name, String origins, String destinations) {
        ((EditText) dialog.findViewById(R.id.dialog_edt_nome)).setText(name);
        ((EditText) dialog.findViewById(R.id.dialog_edt_origens)).setText(origins);
        ((EditText) dialog.findViewById(R.id.dialog_edt_destinos)).setText(destinations);
        dialog.findViewById(R.id.bt_cadastrar).performClick();
    }

    @Test
    public void newProblemDialogChecksItsFieldsAndOpensTheStoredProblem() {
        start();
        Dialog dialog = openNewProblemDialog();

        String empty = activity.getString(R.string.toast_empty_campos);
        String invalid = activity.getString(R.string.toast_campo_invalido);
        // Each entry is name, origins, destinations and the expected toast. A blank field gives
        // the empty-fields toast; a count of 0 or 21 on either side gives the invalid toast, while
        // 20 x 20 and 1 x 2 pass below.
        String[][] refused = {{"", "3", "3", empty}, {"P", "", "3", empty}, {"P", "3", "", empty},
                {"P", "0", "3", invalid}, {"P", "3", "21", invalid}, {"P", "21", "3", invalid},
                {"P", "3", "0", invalid}};
        for (String[] entry : refused) {
            submit(dialog, entry[0], entry[1], entry[2]);
            assertEquals(entry[3], ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        // No refused entry reaches the store.
        assertTrue(dao.getAllProblems().isEmpty());

        ((CheckBox) dialog.findViewById(R.id.cb_maximization)).setChecked(true);
        // Accepting stores the problem with the checkbox state, closes the dialog and opens the
        // editor on the stored id.
        submit(dialog, "Grande", "20", "20");
        assertFalse(dialog.isShowing());
        TransportProblem stored = dao.getAllProblems().get(0);
        assertEquals("Grande", stored.getName());
        assertEquals(20, stored.getRows());
        assertTrue(stored.isMaximization());
        Intent intent = nextStarted();
        assertEquals(CustoActivity.class.getName(), intent.getComponent().getClassName());
        TransportProblem opened = (TransportProblem) intent.getSerializableExtra("problema");
        assertEquals(stored.getId(), opened.getId());
        assertTrue(opened.isMaximization());

        dialog = openNewProblemDialog();
        submit(dialog, "Pequeno", "1", "2");
        // A newly opened dialog starts unchecked, so the second problem is not maximizing.
        assertFalse(dao.getAllProblems().get(1).isMaximization());
        assertEquals("Pequeno", ((TransportProblem) nextStarted().getSerializableExtra("problema")).getName());

        dialog = openNewProblemDialog();
        // Cancel closes the dialog without storing, leaving the two problems from before.
        dialog.findViewById(R.id.bt_cancelar).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, dao.getAllProblems().size());
    }

    @Test
    public void tappingARowOpensTheEditorWithoutCostsAndTheAnswerWithThem() {
        start();
        store(new TransportProblem("Novo", 2, 2),
                TestSupport.problem("Pronto", COSTS, new int[] {5, 5}, new int[] {5, 5}));

        // A row with no costs opens the editor; a row with costs opens the answer screen.
        list().performItemClick(row(0), 0, 0);
        Intent editor = nextStarted();
        assertEquals(CustoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Novo", ((TransportProblem) editor.getSerializableExtra("problema")).getName());

        list().performItemClick(row(1), 1, 0);
        Intent answer = nextStarted();
        assertEquals(RespostaActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("Pronto", ((TransportProblem) answer.getSerializableExtra("problema")).getName());
    }

    /** Delete from the menu, then Yes in its confirmation. */
    private void deleteAndConfirm() {
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressPicksRowsAndDeleteRemovesExactlyThePickedOnes() {
        start();
        store(new TransportProblem("A", 2, 2), new TransportProblem("B", 2, 2), new TransportProblem("C", 2, 2));
        String multi = activity.getString(R.string.help_multi_choice);

        // A long press is consumed, switches the list to multiple choice and puts the selection
        // count after the help text in the title.
        assertTrue(list().getOnItemLongClickListener().onItemLongClick(list(), row(0), 0, 0));
        assertEquals(ListView.CHOICE_MODE_MULTIPLE, list().getChoiceMode());
        assertEquals(multi + 1, activity.getTitle().toString());
        list().performItemClick(row(2), 2, 0);
        assertEquals(multi + 2, activity.getTitle().toString());
        // Tapping row 1 twice selects and then unselects it, so the count is back to 2; in this
        // mode a tap opens nothing.
        list().performItemClick(row(1), 1, 0);
        list().performItemClick(row(1), 1, 0);
        assertEquals(multi + 2, activity.getTitle().toString());
        assertNull(nextStarted());

        // Deletes the picked A and C, leaves only B and puts the app name back as the title.
        deleteAndConfirm();

        List<TransportProblem> left = dao.getAllProblems();
        assertEquals(1, left.size());
        assertEquals("B", left.get(0).getName());
        assertEquals(1, list().getAdapter().getCount());
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());

        // Picking a row and then unpicking it brings the count to zero, which ends choice mode and
        // restores the title.
        list().getOnItemLongClickListener().onItemLongClick(list(), row(0), 0, 0);
        list().performItemClick(row(0), 0, 0);
        assertEquals(ListView.CHOICE_MODE_NONE, list().getChoiceMode());
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());

        // Delete with nothing picked gives the delete-fail toast and removes nothing.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        assertEquals(activity.getString(R.string.toast_delete_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(1, dao.getAllProblems().size());
    }

    @Test
    public void aSelectionLeftByResumingIsNotDeletedWithTheNextOne() {
        start();
        store(new TransportProblem("Alfa", 2, 2), new TransportProblem("Beta", 2, 2), new TransportProblem("Gama", 2, 2));
        list().getOnItemLongClickListener().onItemLongClick(list(), row(0), 0, 0);
        // Pausing and resuming drops the Alfa selection, so the next deletion removes only Gama.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());

        list().getOnItemLongClickListener().onItemLongClick(list(), row(2), 2, 0);
        assertEquals(activity.getString(R.string.help_multi_choice) + 1, activity.getTitle().toString());
        deleteAndConfirm();

        List<TransportProblem> left = dao.getAllProblems();
        assertEquals(2, left.size());
        assertEquals("Alfa", left.get(0).getName());
        assertEquals("Beta", left.get(1).getName());
    }

    /**
     * The overlay is expected to be the last child added to the content view; any other view there
     * fails the test.
     */
    private ShowcaseView openHelp() {
        shadowOf(activity).clickMenuItem(R.id.action_help);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View overlay = content.getChildAt(content.getChildCount() - 1);
        if (overlay instanceof ShowcaseView) {
            return (ShowcaseView) overlay;
        }
        throw new AssertionError("no help overlay");
    }

    private void settle() {
        // Two seconds of main-looper time let the overlay finish hiding before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void helpOverlayOpensTheIconsGuideAndTheGuidedExampleAndHides() {
        start();
        ShowcaseView help = openHelp();
        assertTrue(help.isShowing());
        help.findViewById(R.id.bt_guia_icones).performClick();
        assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());

        help = openHelp();
        // The guided example stores a problem named with guia_problema_exemplo and opens the
        // editor on its id with help set.
        help.findViewById(R.id.bt_guia_exemplo).performClick();
        Intent example = nextStarted();
        assertEquals(CustoActivity.class.getName(), example.getComponent().getClassName());
        assertTrue(example.getBooleanExtra("help", false));
        TransportProblem stored = dao.getAllProblems().get(0);
        assertEquals(activity.getString(R.string.guia_problema_exemplo), stored.getName());
        assertEquals(stored.getId(), ((TransportProblem) example.getSerializableExtra("problema")).getId());

        help = openHelp();
        help.findViewById(R.id.bt_guia_ok).performClick();
        settle();
        assertFalse(help.isShowing());

        help = openHelp();
        // The first back press only hides the overlay; the second one finishes the activity.
        activity.onBackPressed();
        settle();
        assertFalse(help.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutOpensSobreActivityWhichShowsTheAppName() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_sobre);
        Intent intent = nextStarted();
        assertEquals(SobreActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the started intent; the first child of its layout is expected to be a
        // TextView showing the app name.
        SobreActivity sobre = Robolectric.buildActivity(SobreActivity.class, intent).setup().get();
        ViewGroup content = sobre.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        assertEquals(sobre.getString(R.string.app_name), ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, layout.getVisibility());
    }

    @Test
    public void adFollowsTheActivityAndHidesWhenAdsAreOff() {
        start();
        AdView ad = activity.findViewById(R.id.adView);
        // At start the ad has a request and is visible; it is then paused, resumed and destroyed
        // along with the activity.
        assertNotNull(ad.getRequest());
        assertEquals(View.VISIBLE, ad.getVisibility());
        controller.pause();
        assertTrue(ad.isPaused());
        controller.resume();
        assertFalse(ad.isPaused());
        controller.pause().stop().destroy();
        assertTrue(ad.isDestroyed());

        // showAds is static and read when the activity starts, so setting it false before the next
        // start hides the ad.
        MainActivity.showAds = false;
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void iconsGuideShowsItsSubtitleAndClosesOnATap() {
        // The icons guide shows action_icons as the action bar subtitle, and a tap on its layout
        // finishes it.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(help.getString(R.string.action_icons), help.getSupportActionBar().getSubtitle());
        help.findViewById(R.id.layout_help).performClick();
        assertTrue(help.isFinishing());
    }
}
