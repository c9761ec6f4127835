/*
 * Tests that the preferences screen shows its defaults, saves toggled check boxes, and that the
 * answer screen then follows the saved options. They also check that Up closes the screen without
 * saving.
 */
package ixvafen.aldeia.rafael.transportes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import ixvafen.aldeia.rafael.transportes.database.ProblemDao;
import ixvafen.aldeia.rafael.transportes.model.TransportProblem;

@RunWith(RobolectricTestRunner.class)
public class PreferenciasActivityTest {

    /**
     * Order matches fresh below: stepping, methods, optimise and tips, whose defaults are false,
     * false, true and true.
     */
    private static final int[] BOXES = {R.id.cb_passo_a_passo_stepping, R.id.cb_passo_a_passo_metodos,
            R.id.cb_otimizar, R.id.cb_passo_a_passo_tips};

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    private PreferenciasActivity open() {
        return Robolectric.buildActivity(PreferenciasActivity.class).setup().get();
    }

    private boolean checked(PreferenciasActivity activity, int box) {
        return ((CheckBox) activity.findViewById(box)).isChecked();
    }

    @Test
    public void savedOptionsAreShownAgainAndTheAnswerScreenFollowsThem() {
        PreferenciasActivity activity = open();
        boolean[] fresh = {false, false, true, true};
        for (int i = 0; i < BOXES.length; i++) {
            assertEquals(fresh[i], checked(activity, BOXES[i]));
            ((CheckBox) activity.findViewById(BOXES[i])).toggle();
        }
        // Saving shows the success toast and finishes; reopening must show every box flipped.
        activity.findViewById(R.id.bt_salvar).performClick();
        assertEquals(activity.getString(R.string.toast_preferencias_sucesso), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        activity = open();
        for (int i = 0; i < BOXES.length; i++) {
            assertEquals(!fresh[i], checked(activity, BOXES[i]));
        }

        // Optimise off takes minimum cost's other tie-breaking: 1280 instead of 1320 here.
        ProblemDao dao = new ProblemDao(RuntimeEnvironment.getApplication());
        // The example problem is stored and opened on the answer screen with maximization set and
        // no help.
        TransportProblem problem = TestSupport.example(1);
        problem.setMaximization(true);
        Intent intent = TestSupport.storedProblemIntent(dao, problem, RespostaActivity.class, false);
        RespostaActivity answer = Robolectric.buildActivity(RespostaActivity.class, intent).setup().get();
        // Tips are now off, so the step-by-step hint must not be the latest toast.
        assertNotEquals(answer.getString(R.string.snkbar_help_passo_a_passo), ShadowToast.getTextOfLatestToast());
        // Resolve is pressed until the minimum-cost field has text, since stepping is now on and
        // one press may leave it empty.
        do {
            answer.findViewById(R.id.bt_resolver).performClick();
        } while (((TextView) answer.findViewById(R.id.tv_minz_custo_minimo)).getText().length() == 0);
        assertEquals("1280", ((TextView) answer.findViewById(R.id.tv_minz_custo_minimo)).getText().toString());
    }

    @Test
    public void upClosesWithoutSaving() {
        PreferenciasActivity activity = open();
        ((CheckBox) activity.findViewById(R.id.cb_passo_a_passo_metodos)).setChecked(true);
        // Up is handled, returning true, and finishes without saving, so a reopened screen still
        // shows methods unchecked.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
        assertFalse(checked(open(), R.id.cb_passo_a_passo_metodos));
    }
}
