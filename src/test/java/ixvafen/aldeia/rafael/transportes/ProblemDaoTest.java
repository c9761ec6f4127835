/*
 * Tests the DAO's round trip of every field, and the opening of older version-2 database files.
 * The old files are one lacking the maximization column, one that already has it, and one with no
 * table. Each old file is built by name through the context before a ProblemDao opens it, so the
 * opening step has to bring it up to date.
 */
package ixvafen.aldeia.rafael.transportes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ixvafen.aldeia.rafael.transportes.database.DatabaseHelper;
import ixvafen.aldeia.rafael.transportes.database.ProblemDao;
import ixvafen.aldeia.rafael.transportes.model.TransportProblem;

@RunWith(RobolectricTestRunner.class)
public class ProblemDaoTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void everyFieldRoundTripsThroughInsertReadUpdateAndDelete() {
        ProblemDao dao = new ProblemDao(context);
        TransportProblem problem = new TransportProblem("Fabricas", 2, 3);
        problem.setCosts(new long[][] {{4, 0, 12}, {7, 5, 3}});
        problem.setSupply(new int[] {30, 45});
        problem.setDemand(new int[] {20, 25, 30});
        problem.setMaximization(true);
        problem.setMinZCm(620);
        problem.setMinZVg(615);
        problem.setMinZNw(940);
        dao.insertProblem(problem);
        // The second problem has only a name and sizes; getAllProblems is expected to return both
        // in insertion order.
        dao.insertProblem(new TransportProblem("Vazio", 1, 1));

        List<TransportProblem> all = dao.getAllProblems();
        assertEquals(2, all.size());
        TransportProblem read = dao.getProblem(all.get(0).getId());
        // Every field is checked both on the list entry and on a single read by id.
        for (TransportProblem p : new TransportProblem[] {all.get(0), read}) {
            assertEquals("Fabricas", p.getName());
            assertEquals(2, p.getRows());
            assertEquals(3, p.getCols());
            assertArrayEquals(new long[] {4, 0, 12}, p.getCosts()[0]);
            assertArrayEquals(new long[] {7, 5, 3}, p.getCosts()[1]);
            assertArrayEquals(new int[] {30, 45}, p.getSupply());
            assertArrayEquals(new int[] {20, 25, 30}, p.getDemand());
            assertTrue(p.isMaximization());
            assertEquals(620, p.getMinZCm());
            assertEquals(615, p.getMinZVg());
            assertEquals(940, p.getMinZNw());
        }
        // A problem stored without costs reads back null costs, false maximization and a result of
        // 0.
        TransportProblem empty = all.get(1);
        assertNull(empty.getCosts());
        assertFalse(empty.isMaximization());
        assertEquals(0, empty.getMinZCm());

        // Renaming, clearing maximization, new costs, CM set to 0 and NW to 77 are written; VG's
        // 615 is untouched and must persist.
        read.setName("Renomeado");
        read.setMaximization(false);
        read.setCosts(new long[][] {{1, 2, 3}, {4, 5, 6}});
        read.setMinZCm(0);
        read.setMinZNw(77);
        dao.updateProblem(read);
        TransportProblem updated = dao.getProblem(read.getId());
        assertEquals("Renomeado", updated.getName());
        assertFalse(updated.isMaximization());
        assertArrayEquals(new long[] {4, 5, 6}, updated.getCosts()[1]);
        assertEquals(0, updated.getMinZCm());
        assertEquals(615, updated.getMinZVg());
        assertEquals(77, updated.getMinZNw());

        // Deleting by the read-back object removes only that row, leaving "Vazio".
        dao.deleteProblem(updated);
        all = dao.getAllProblems();
        assertEquals(1, all.size());
        assertEquals("Vazio", all.get(0).getName());
    }

    @Test
    public void databaseWithoutTheMaximizationColumnIsUpgradedOnOpen() {
        // The same database name as the helper, created with a table that has every column but
        // maximization.
        SQLiteDatabase old = context.openOrCreateDatabase(DatabaseHelper.databaseName, Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE problemas (id INTEGER PRIMARY KEY AUTOINCREMENT, descricao TEXT, "
                + "qtd_origens INTEGER, qtd_destinos INTEGER, custos TEXT, origens TEXT, destinos TEXT, "
                + "minzcm INTEGER, minzvg INTEGER, minznw INTEGER)");
        old.execSQL("INSERT INTO problemas (descricao, qtd_origens, qtd_destinos, custos, origens, destinos, minzcm) "
                + "VALUES ('Antigo', 1, 2, '3,4;', '5', '2,3', 15)");
        // Marked as version 2, so opening it through the helper must upgrade it. The old row then
        // reads with maximization false and its 15 intact, and maximization can then be stored.
        old.setVersion(2);
        old.close();

        ProblemDao dao = new ProblemDao(context);
        TransportProblem upgraded = dao.getAllProblems().get(0);
        assertEquals("Antigo", upgraded.getName());
        assertFalse(upgraded.isMaximization());
        assertEquals(15, upgraded.getMinZCm());

        upgraded.setMaximization(true);
        dao.updateProblem(upgraded);
        assertTrue(dao.getProblem(upgraded.getId()).isMaximization());
    }

    @Test
    public void olderDatabaseThatAlreadyHasTheColumnOrNoTableOpens() throws Exception {
        SQLiteDatabase old = context.openOrCreateDatabase(DatabaseHelper.databaseName, Context.MODE_PRIVATE, null);
        // onCreate builds the current table on the raw file, so it already has maximization;
        // marked as version 2, the upgrade must keep that column and its value 1.
        new DatabaseHelper(context).onCreate(old);
        old.execSQL("INSERT INTO problemas (descricao, maximization) VALUES ('Lucro', 1)");
        old.setVersion(2);
        old.close();
        TransportProblem kept = new ProblemDao(context).getAllProblems().get(0);
        assertEquals("Lucro", kept.getName());
        assertTrue(kept.isMaximization());

        // Deleting the file and resetting shared state makes the next dao open a new file. An
        // empty version-2 file with no table must still read as empty and accept inserts.
        context.deleteDatabase(DatabaseHelper.databaseName);
        TestSupport.resetSingletons();
        context.openOrCreateDatabase(DatabaseHelper.databaseName, Context.MODE_PRIVATE, null).setVersion(2);
        ProblemDao dao = new ProblemDao(context);
        assertTrue(dao.getAllProblems().isEmpty());
        dao.insertProblem(new TransportProblem("Novo", 1, 1));
        assertEquals("Novo", dao.getAllProblems().get(0).getName());
    }
}
