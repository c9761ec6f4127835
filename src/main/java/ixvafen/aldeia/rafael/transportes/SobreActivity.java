package ixvafen.aldeia.rafael.transportes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Tela "sobre": mostra o nome do aplicativo e uma linha sobre ele.
 */
public class SobreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobre);
    }
}
