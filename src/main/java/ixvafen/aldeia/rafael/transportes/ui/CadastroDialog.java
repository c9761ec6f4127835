/*
 * Dialog that shows the cadastro_dialog layout and holds its owning activity and an optional
 * title. A null title removes the title bar; otherwise the title is shown.
 */
package ixvafen.aldeia.rafael.transportes.ui;

import ixvafen.aldeia.rafael.transportes.R;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

public class CadastroDialog extends Dialog {

    public Activity activity;
    public String title;

    public CadastroDialog(Activity a, String title) {
        super(a);
        this.activity = a;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why this branch comes
        // first.
        if (title != null)
            setTitle(title);
        else
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cadastro_dialog);
    }

}
