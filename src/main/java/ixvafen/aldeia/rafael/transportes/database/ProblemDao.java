/*
 * Saves, loads, updates and deletes TransportProblem records in the "problemas" table through one
 * shared DatabaseHelper. Before writing, supply and demand arrays and the cost matrix are
 * flattened into comma- and semicolon-separated text, and they are parsed back when a row is read.
 * The encoders and decoders here must therefore stay in step. Each row read back becomes a
 * TransportProblem carrying the stored name, sense, sizes, data and the three minz results.
 */
package ixvafen.aldeia.rafael.transportes.database;

import ixvafen.aldeia.rafael.transportes.model.TransportProblem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProblemDao {

    /**
     * The helper is static, so every ProblemDao shares one helper, created with the first caller's
     * context.
     */
    private static DatabaseHelper helper;

    public ProblemDao(Context context) {
        helper = this.getHelper(context);
    }

    private synchronized static DatabaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = new DatabaseHelper(context);
        }
        return helper;
    }

    private String intsToString(int[] ii) {
        // Joins the values with commas and no trailing separator. For example, {3,5,7} gives
        // "3,5,7", and an empty array gives "".
        String out = "";

        for (int i = 0; i < ii.length; i++) {
            out += ii[i];
            if (i < ii.length - 1) {
                out += ",";
            }
        }

        return out;
    }

    // Rows are separated by ';', columns by ','
    private String longMatrixToString(long[][] ll) {
        // Every row ends in ';', including the last one. For example, {{1,2},{3,4}} becomes
        // "1,2;3,4;".
        String out = "";

        for (int i = 0; i < ll.length; i++) {
            for (int j = 0; j < ll[i].length; j++) {
                out += ll[i][j];
                out += (j == ll[i].length - 1) ? ";" : ",";
            }
        }

        return out;
    }

    private long[][] stringToLongMatrix(String s) {
        // String.split drops trailing empty strings, so the final ';' written by
        // longMatrixToString adds no empty row: "1,2;3,4;" gives two rows. Each row is sized from
        // its own split, so rows can differ in length.
        String[] rows = s.split(";");
        long out[][] = new long[rows.length][];

        for (int i = 0; i < rows.length; i++) {
            String[] cols = rows[i].split(",");
            out[i] = new long[cols.length];
            for (int j = 0; j < cols.length; j++) {
                // A piece that is not a number throws NumberFormatException out of this method.
                out[i][j] = Long.parseLong(cols[j]);
            }
        }

        return out;
    }

    private int[] stringToIntArray(String s) {
        // This reverses intsToString, so "3,5,7" gives {3,5,7}. An empty string splits into one
        // empty piece, which parseInt rejects.
        String[] splitted = s.split(",");
        int[] out = new int[splitted.length];
        for (int i = 0; i < splitted.length; i++) {
            out[i] = Integer.parseInt(splitted[i]);
        }
        return out;
    }

    public TransportProblem getProblem(int id) {
        String where = "WHERE " + helper.columnId + " = " + id + ";";

        SQLiteDatabase db = helper.getReadableDatabase();

        String cols = "";

        // Builds "id, descricao, ..." from allColumns, so the select list follows the helper's
        // column order.
        for (int i = 0; i < helper.allColumns.length; i++) {
            cols += helper.allColumns[i];
            if (i < helper.allColumns.length - 1) {
                cols += ", ";
            }
        }

        Cursor c = db.rawQuery("SELECT " + cols + " FROM problemas "
                + where, null);

        // id is the primary key, so at most one row can match and only the first row is read.
        c.moveToFirst();
        TransportProblem p = new TransportProblem();
        String descricao = c.getString(c
                .getColumnIndex(helper.columnDescription));
        int maximization = c
                .getInt(c.getColumnIndex(helper.columnMaximization));
        int qtd_origens = c.getInt(c.getColumnIndex(helper.columnQtdOrigens));
        int qtd_destinos = c.getInt(c.getColumnIndex(helper.columnQtdDestinos));
        String custos = c.getString(c.getColumnIndex("custos"));
        String origens = c.getString(c.getColumnIndex("origens"));
        String destinos = c.getString(c.getColumnIndex("destinos"));

        long cm = c.getLong(c.getColumnIndex("minzcm"));
        long vg = c.getLong(c.getColumnIndex("minzvg"));
        long nw = c.getLong(c.getColumnIndex("minznw"));

        p.setId(id);

        p.setName(descricao);
        // Insert and update store 1 or 0 here, and any positive value is read as maximization.
        p.setMaximization(maximization > 0);
        p.setRows(qtd_origens);
        p.setCols(qtd_destinos);
        // Whether costs are present decides whether supply and demand are parsed too. A problem
        // saved without costs keeps all three unset.
        if (custos != null) {
            p.setCosts(this.stringToLongMatrix(custos));
            p.setSupply(this.stringToIntArray(origens));
            p.setDemand(this.stringToIntArray(destinos));
        }

        // insertProblem leaves zero results out, so zero here is the value that marks a method as
        // not yet computed.
        p.setMinZCm(cm);
        p.setMinZVg(vg);
        p.setMinZNw(nw);

        c.close();
        // Closes the database handle this method opened.
        db.close();

        return p;

    }

    public List<TransportProblem> getAllProblems() {

        SQLiteDatabase db = helper.getReadableDatabase();

        // There is no selection or order, so every row is returned in the order the database
        // gives.
        Cursor c = db.query("problemas", helper.allColumns, null, null, null,
                null, null);

        List<TransportProblem> pp = new ArrayList<TransportProblem>();

        // The cursor starts before the first row, so this loop visits each row once, and an empty
        // table yields an empty list.
        while (c.moveToNext()) {

            TransportProblem p = new TransportProblem();
            int id = c.getInt(c.getColumnIndex(helper.columnId));
            String descricao = c.getString(c
                    .getColumnIndex(helper.columnDescription));
            int maximization = c.getInt(c.getColumnIndex(helper.columnMaximization));
            int qtd_origens = c
                    .getInt(c.getColumnIndex(helper.columnQtdOrigens));
            int qtd_destinos = c.getInt(c
                    .getColumnIndex(helper.columnQtdDestinos));
            String custos = c.getString(c.getColumnIndex("custos"));
            String origens = c.getString(c.getColumnIndex("origens"));
            String destinos = c.getString(c.getColumnIndex("destinos"));

            long cm = c.getLong(c.getColumnIndex("minzcm"));
            long vg = c.getLong(c.getColumnIndex("minzvg"));
            long nw = c.getLong(c.getColumnIndex("minznw"));

            p.setId(id);

            p.setName(descricao);
            p.setMaximization(maximization > 0);
            p.setRows(qtd_origens);
            p.setCols(qtd_destinos);
            // As in getProblem, supply and demand are parsed only when a cost text is stored.
            if (custos != null) {
                p.setCosts(this.stringToLongMatrix(custos));
                p.setSupply(this.stringToIntArray(origens));
                p.setDemand(this.stringToIntArray(destinos));
            }

            p.setMinZCm(cm);
            p.setMinZVg(vg);
            p.setMinZNw(nw);


            pp.add(p);

        }
        c.close();

        return pp;
    }

    public void insertProblem(TransportProblem _p) {
        // The id is not put, so AUTOINCREMENT assigns it to the new row. Columns for null arrays
        // or zero results are left out and stay NULL.
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(helper.columnDescription, _p.getName());
        values.put(helper.columnMaximization, _p.isMaximization() ? 1 : 0);
        values.put(helper.columnQtdOrigens, _p.getRows());
        values.put(helper.columnQtdDestinos, _p.getCols());
        if (_p.getCosts() != null) {
            values.put("custos", this.longMatrixToString(_p.getCosts()));
        }
        if (_p.getSupply() != null) {
            values.put("origens", this.intsToString(_p.getSupply()));
        }
        if (_p.getDemand() != null) {
            values.put("destinos", this.intsToString(_p.getDemand()));
        }

        // A result of zero means the method was not run, so nothing is written for it.
        if (_p.getMinZCm() != 0) {
            values.put("minzcm", _p.getMinZCm());
        }
        if (_p.getMinZVg() != 0) {
            values.put("minzvg", _p.getMinZVg());
        }
        if (_p.getMinZNw() != 0) {
            values.put("minznw", _p.getMinZNw());
        }

        db.insert("problemas", null, values);

        db.close();
    }

    public void deleteProblem(TransportProblem _p) {
        SQLiteDatabase db = helper.getWritableDatabase();

        // Removes the row whose id equals the problem's id. If no row has that id, nothing is
        // deleted.
        db.delete("problemas", "id = " + _p.getId(), null);

        db.close();
    }

    /**
     * Unlike insertProblem, this writes all three results even when they are zero, so an update
     * can reset a stored result to 0. Null arrays leave the stored text as it was.
     */
    public void updateProblem(TransportProblem p) {

        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(helper.columnDescription, p.getName());
        values.put(helper.columnMaximization, p.isMaximization() ? 1 : 0);
        values.put(helper.columnQtdOrigens, p.getRows());
        values.put(helper.columnQtdDestinos, p.getCols());
        if (p.getCosts() != null) {
            values.put("custos", this.longMatrixToString(p.getCosts()));
        }
        if (p.getSupply() != null) {
            values.put("origens", this.intsToString(p.getSupply()));
        }
        if (p.getDemand() != null) {
            values.put("destinos", this.intsToString(p.getDemand()));
        }
        values.put("minzcm", p.getMinZCm());
        values.put("minzvg", p.getMinZVg());
        values.put("minznw", p.getMinZNw());

        // The row whose id equals p.getId() receives these values. If no row has that id, nothing
        // changes.
        db.update("problemas", values, "id = " + p.getId(), null);

    }
}
