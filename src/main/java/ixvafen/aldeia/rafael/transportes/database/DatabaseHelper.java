/*
 * Defines the SQLite table "problemas" that holds saved transport problems, along with the column
 * names the DAO reads and writes. Costs, supplies and demands go in TEXT columns, and the three
 * minz results go in INTEGER columns. On upgrade, the table is created if it is absent, and the
 * maximization column is added if an older table lacks it.
 */
package ixvafen.aldeia.rafael.transportes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static String databaseName = "problemas_db";
    public static int databaseVersion = 3;

    public static String columnId = "id";
    public static String columnDescription = "descricao";
    public static String columnMaximization = "maximization";
    public static String columnQtdOrigens = "qtd_origens";
    public static String columnQtdDestinos = "qtd_destinos";

    /**
     * The column order here is the select order of the queries ProblemDao builds from this array.
     */
    public static final String[] allColumns = {columnId, columnDescription, columnMaximization,
            columnQtdOrigens, columnQtdDestinos, "custos", "origens",
            "destinos", "minzcm", "minzvg", "minznw"};

    public DatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // IF NOT EXISTS lets onUpgrade call this on a database that already has the table without
        // an error.
        String query = "CREATE  TABLE IF NOT EXISTS "
                + "problemas ( " + columnId + " INTEGER PRIMARY KEY AUTOINCREMENT," + columnDescription + " TEXT, " +
                columnMaximization + " INTEGER, " + columnQtdOrigens + " INTEGER, "
                + columnQtdDestinos + " INTEGER, custos TEXT, origens TEXT, destinos TEXT, minzcm INTEGER, minzvg INTEGER, minznw INTEGER);";

        db.execSQL(query);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        this.onCreate(sqLiteDatabase);
        // LIMIT 0 returns no rows, but the cursor still lists the table's columns, so the schema
        // can be checked without loading data.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM problemas LIMIT 0", null);
        boolean hasMaximization = cursor.getColumnIndex(columnMaximization) >= 0;
        cursor.close();
        // The column is added only when it is absent, which avoids a duplicate-column error on
        // tables that already have it.
        if (!hasMaximization) {
            String alter = "ALTER TABLE " + "problemas ADD " + columnMaximization + " INTEGER";
            sqLiteDatabase.execSQL(alter);
        }
    }
}
