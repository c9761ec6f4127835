package ixvafen.aldeia.rafael.transportes;

import android.content.Intent;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import ixvafen.aldeia.rafael.transportes.database.ProblemDao;
import ixvafen.aldeia.rafael.transportes.model.TransportProblem;
import ixvafen.aldeia.rafael.transportes.solver.SolverTest;

/**
 * The app keeps its database helper and preferences in statics built from the first context it
 * sees. Robolectric gives each test a new application, so each test clears them first.
 */
final class TestSupport {

    static void resetSingletons() throws Exception {
        clear(ProblemDao.class, "helper");
        clear(Preferences.class, "instance");
        MainActivity.showAds = true;
    }

    private static void clear(Class<?> holder, String staticField) throws Exception {
        Field field = holder.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Stores the problem and gives the intent that opens it on the given screen, as the list does. */
    static Intent storedProblemIntent(ProblemDao dao, TransportProblem problem, Class<?> screen, boolean help) {
        dao.insertProblem(problem);
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("problema", dao.getAllProblems().get(0)).putExtra("help", help);
    }

    /** CustoActivity's example n (1 to 5), as its Go stores it. */
    static TransportProblem example(int n) {
        return problem("Exemplo " + n, SolverTest.COSTS[n - 1], SolverTest.SUPPLY[n - 1], SolverTest.DEMAND[n - 1]);
    }

    /** A problem with costs, supply and demand, as CustoActivity's Go leaves it. */
    static TransportProblem problem(String name, long[][] costs, int[] supply, int[] demand) {
        TransportProblem problem = new TransportProblem(name, supply.length, demand.length);
        problem.setCosts(costs);
        problem.setSupply(supply);
        problem.setDemand(demand);
        return problem;
    }
}
