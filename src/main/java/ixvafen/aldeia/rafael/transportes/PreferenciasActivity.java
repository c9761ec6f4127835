/*
 * Shows four checkboxes loaded from the shared Preferences instance and writes their states back
 * when the save button is pressed, then closes. onCreate must bind the checkboxes before
 * loadPreferences fills them. loadPreferences is also where preferencias is obtained, so
 * clickSalvarPrefs relies on it having run. The action bar's up button closes the screen without
 * saving.
 */
package ixvafen.aldeia.rafael.transportes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

/**
 * Activity responsável por receber e salvar as preferências do usuário.
 */
public class PreferenciasActivity extends AppCompatActivity {

    private CheckBox stepByStepCheckBox;
    private CheckBox stepMethodsCheckBox;
    private CheckBox optimizeCheckBox;
    private CheckBox stepTipsCheckBox;

    private Preferences preferencias;

    private void loadPreferences() {

        preferencias = Preferences.getInstance(this);

        stepByStepCheckBox.setChecked(preferencias.isSteppingStone());
        stepMethodsCheckBox.setChecked(preferencias.isMethods());
        optimizeCheckBox.setChecked(preferencias.isOptimize());
        stepTipsCheckBox.setChecked(preferencias.isTips());
    }

    /**
     * Copies each checkbox into its matching setting, confirms with a toast and closes the screen;
     * no setting is written before this runs.
     */
    public void clickSalvarPrefs(View view) {
        preferencias.setSteppingStone(stepByStepCheckBox.isChecked());
        preferencias.setMethods(stepMethodsCheckBox.isChecked());
        preferencias.setOptimize(optimizeCheckBox.isChecked());
        preferencias.setTips(stepTipsCheckBox.isChecked());

        Toast.makeText(this, getResources().getString(R.string.toast_preferencias_sucesso),
                Toast.LENGTH_SHORT).show();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferencias);

        stepByStepCheckBox = findViewById(R.id.cb_passo_a_passo_stepping);
        stepMethodsCheckBox = findViewById(R.id.cb_passo_a_passo_metodos);
        optimizeCheckBox = findViewById(R.id.cb_otimizar);
        stepTipsCheckBox = findViewById(R.id.cb_passo_a_passo_tips);

        loadPreferences();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Any other item is left unhandled.
        return false;
    }
}
