package ixvafen.aldeia.rafael.transportes.result;

import ixvafen.aldeia.rafael.transportes.R;
import ixvafen.aldeia.rafael.transportes.model.TransportProblem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Renderiza a tabela de problema e resposta
 */
public class ResultTableRenderer {

    /**
     *
     * Coloca o layout a partir do LayoutInflator
     *
     * @param activity activity em uso
     * @param lastTableId id do layout anterior
     * @return View inflada
     *
     */
    private static View inflateResultLayout(Activity activity, int lastTableId) {
        // With a non-null root, LayoutInflater.inflate attaches the new layout to it and returns
        // the root, not the new layout.
        ViewGroup root = activity.findViewById(lastTableId);
        return activity.getLayoutInflater().inflate(R.layout.layout_resposta, root);
    }

    /**
     *
     * Preenche a tabela de resposta com os algoritmos
     *
     * @param activity activity em uso
     * @param trnsProblem objeto da classe de transportProblem
     * @param lastTableId id da ultima tabela inflada
     * @return uma view do layout criado
     */
    public static View fillResultTables(Activity activity, TransportProblem trnsProblem, int lastTableId) {

        // The call returns the container found by lastTableId, hence the cast.
        ViewGroup container = (ViewGroup) inflateResultLayout(activity, lastTableId);

        // The layout just inflated is appended, so it is the container's last child.
        View result = container.getChildAt(container.getChildCount() - 1);

        //Tabela da matriz de custos de transporte
        TableLayout table = result.findViewById(R.id.table_layout_custos);
        //Tabela vertical da matriz de oferta (coluna)
        TableLayout supplyTable = result.findViewById(R.id.table_layout_origens);
        //Tabela horizontal da Matriz de demandas (linha)
        TableLayout demandsTable = result.findViewById(R.id.table_layout_destinos);

        //Remover linhas redundantes criadas por replica
        table.removeAllViews();

        // The row and column counts bound every loop here, so toMaxCosts, getSupply and getDemand
        // must be at least that large.
        long[][] maxCosts = trnsProblem.toMaxCosts();
        for (int row = 0; row < trnsProblem.getRows(); row++) {

            TableRow tableRow = new TableRow(activity);
            TableRow.LayoutParams lp = new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tableRow.setLayoutParams(lp);

            for (int col = 0; col < trnsProblem.getCols(); col++) {
                // attachToRoot is false, so the cell takes TableRow layout params without being
                // attached; addView below attaches it once.
                View v = LayoutInflater.from(activity).
                        inflate(R.layout.cell_tabela_layout, tableRow, false);
                //vale lembrar que o layout.findViewById é diferente de view.findViewById
                TextView num = v.findViewById(R.id.tv_custo);
                num.setText("" + maxCosts[row][col]);

                tableRow.addView(v);
            }

            table.addView(tableRow);
        }

        supplyTable.removeAllViews();

        int[] supplyArray = trnsProblem.getSupply();

        // One TableRow per supply value, so supply reads top to bottom.
        for (int row = 0; row < trnsProblem.getRows(); row++) {
            TableRow tableRow = new TableRow(activity);
            TableRow.LayoutParams lp = new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tableRow.setLayoutParams(lp);
            View v = LayoutInflater.from(activity).
                    inflate(R.layout.cell_tabela_layout2, tableRow, false);
            //vale lembrar que o layout.findViewById é diferente de view.findViewById
            TextView ns = v.findViewById(R.id.tv_valor);
            ns.setText("" + supplyArray[row]);
            tableRow.addView(v);
            supplyTable.addView(tableRow);
        }

        demandsTable.removeAllViews();

        int[] demandArray = trnsProblem.getDemand();

        // All demand values share one TableRow, so they read left to right.
        TableRow tableRow = new TableRow(activity);
        TableRow.LayoutParams lp = new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tableRow.setLayoutParams(lp);
        for (int col = 0; col < trnsProblem.getCols(); col++) {
            View v = LayoutInflater.from(activity).
                    inflate(R.layout.cell_tabela_layout2, tableRow, false);
            //vale lembrar que o layout.findViewById é diferente de view.findViewById
            TextView num = v.findViewById(R.id.tv_valor);
            num.setText("" + demandArray[col]);
            tableRow.addView(v);

        }
        demandsTable.addView(tableRow);

        return result;
    }
}
