/*
 * Adapts a list of TransportProblem objects to list rows. Each row shows the problem's name, its
 * origin and destination counts, a maximization marker and a status icon. When a problem has costs
 * and at least one positive result, the row also shows the best value and the labels of the
 * methods that reached it. Each getView call inflates a fresh row from the layout and fills it
 * from the problem at that position.
 */
package ixvafen.aldeia.rafael.transportes.ui;

import ixvafen.aldeia.rafael.transportes.R;
import ixvafen.aldeia.rafael.transportes.model.TransportProblem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ProblemListAdapter extends BaseAdapter {

    private List<TransportProblem> pp;
    private LayoutInflater inflater;

    private Context context;

    public ProblemListAdapter(Context c, List<TransportProblem> pp) {
        this.context = c;
        this.pp = pp;
        // This inflater is obtained once from the context and used by every getView call.
        this.inflater = (LayoutInflater) c.getSystemService(c.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.pp.size();
    }

    @Override
    public Object getItem(int i) {
        return this.pp.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, whatever its position.
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call, and the view passed in for reuse is ignored.
        View rowView = inflater.inflate(R.layout.lista_linha_problema, viewGroup, false);

        final TransportProblem p = pp.get(i);

        TextView descTv = rowView.findViewById(R.id.lista_linha_desc);
        TextView origensTv = rowView.findViewById(R.id.lista_linha_qtdorigens);
        TextView destinosTv = rowView.findViewById(R.id.lista_linha_qtddestinos);

        View maximizationTv = rowView.findViewById(R.id.tv_maximization);

        if (p.isMaximization()) {
            maximizationTv.setVisibility(View.VISIBLE);
        } else {
            maximizationTv.setVisibility(View.GONE);
        }

        descTv.setText(p.getName());
        origensTv.setText(p.getRows() + "");
        destinosTv.setText(p.getCols() + "");

        TextView minzTv = rowView.findViewById(R.id.lista_linha_minz);

        TextView minzValueTv = rowView.findViewById(R.id.lista_linha_minz_valor);

        // The value text is cleared first, so a row without a result shows only the header text
        // from the layout.
        minzValueTv.setText("");

        ImageView img = rowView.findViewById(R.id.img_check);

        long cm = p.getMinZCm(), vg = p.getMinZVg(), nw = p.getMinZNw();

        TextView cmTv = rowView.findViewById(R.id.lista_linha_cm);
        TextView vgTv = rowView.findViewById(R.id.lista_linha_vg);
        TextView nwTv = rowView.findViewById(R.id.lista_linha_nw);

        cmTv.setText(context.getResources().getString(R.string.textview_CM));
        vgTv.setText(context.getResources().getString(R.string.textview_VG));
        nwTv.setText(context.getResources().getString(R.string.textview_NW));

        // All three method labels start hidden, and only those matching the chosen value are shown
        // below.
        cmTv.setVisibility(View.GONE);
        vgTv.setVisibility(View.GONE);
        nwTv.setVisibility(View.GONE);

        // Picks the icon. No costs means the problem has no data yet; costs with no positive
        // result means it is unsolved; otherwise the best value is shown.
        if (p.getCosts() != null) {
            if (cm > 0 || vg > 0 || nw > 0) {
                img.setImageResource(R.drawable.ic_content_done_black_24dp);
                long min = 0;

                // Smallest non-zero result among the three methods
                min = (cm > 0 ? cm : 0);
                // First min takes the largest of the three, then each non-zero value below it
                // lowers it. For example, with cm=40, vg=0 and nw=35, min is 40 after these three
                // lines, and then 35 replaces it, so min ends as 35.
                min = (vg > min ? vg : min);
                min = (nw > min ? nw : min);

                min = (cm != 0 && cm < min ? cm : min);
                min = (vg != 0 && vg < min ? vg : min);
                min = (nw != 0 && nw < min ? nw : min);
                // For maximization the best result is the largest profit.
                min = (p.isMaximization() ? Math.max(cm, Math.max(vg, nw)) : min);


                // For maximization, min holds the largest of the three instead. With cm=40, vg=0
                // and nw=35 that gives 40, and the header reads "Profit".
                minzTv.setText(((p.isMaximization() ? "Profit" : "MinZ")));
                minzValueTv.setText(" = " + min);

                // A label is shown for each method whose result equals the chosen value, so a tie
                // shows more than one label.
                if (cm == min) {
                    cmTv.setVisibility(View.VISIBLE);
                }
                if (vg == min) {
                    vgTv.setVisibility(View.VISIBLE);
                }
                if (nw == min) {
                    nwTv.setVisibility(View.VISIBLE);
                }


            } else {
                img.setImageResource(R.drawable.ic_content_note_black_24dp);
            }
        } else {
            img.setImageResource(R.drawable.ic_content_paste_black_24dp);
        }

        return rowView;

    }
}
