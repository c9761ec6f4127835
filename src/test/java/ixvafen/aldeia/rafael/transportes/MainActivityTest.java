package ixvafen.aldeia.rafael.transportes;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ixvafen.aldeia.rafael.transportes.database.ProblemDao;
import ixvafen.aldeia.rafael.transportes.model.TransportProblem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithEmptyMessageThenListsStoredProblem() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msg_lista_vazia).getVisibility());

        new ProblemDao(activity).insertProblem(new TransportProblem("Fabricas", 3, 4));
        controller.pause().resume();

        ListView list = activity.findViewById(R.id.lv_problemas);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Fabricas", ((TextView) row.findViewById(R.id.lista_linha_desc)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.lista_linha_qtdorigens)).getText().toString());
        assertEquals("4", ((TextView) row.findViewById(R.id.lista_linha_qtddestinos)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.msg_lista_vazia).getVisibility());
        System.out.println("MainActivity shows: " + activity.getTitle() + " / "
                + ((TextView) row.findViewById(R.id.lista_linha_desc)).getText());
    }
}
