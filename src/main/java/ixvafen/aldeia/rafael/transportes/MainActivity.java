/*
 * Shows the stored transport problems in a list and sends the user to cost entry, results,
 * editing, help and about screens. The list is rebuilt from ProblemDao by reloadProblemas, which
 * replaces the adapter and resets the ListView choice mode; onResume does this each time and also
 * empties the picked positions. A tap opens one problem, either CustoActivity when it has no costs
 * or RespostaActivity otherwise. A long press switches the list into multiple-choice mode, where
 * later taps add or remove positions in selectedPositions and the title shows their count.
 * Deletion goes through a confirmation dialog that removes either problemaSelecionado or every
 * picked position, and new problems come from a dialog whose buttons call the public click
 * methods.
 */
package ixvafen.aldeia.rafael.transportes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import ixvafen.aldeia.rafael.transportes.ads.AdViewExtKt;
import ixvafen.aldeia.rafael.transportes.database.ProblemDao;
import ixvafen.aldeia.rafael.transportes.model.TransportProblem;
import ixvafen.aldeia.rafael.transportes.ui.CadastroDialog;
import ixvafen.aldeia.rafael.transportes.ui.ProblemListAdapter;

/**
 * Activity principal. Responsável por exibir uma lista com os problemas armazenados e tratar opções
 * de deleção, cadastro, edição e navegação a outras activities.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Problems as last loaded from the repository; list positions index into it, so it is replaced
     * together with the adapter in reloadProblemas.
     */
    private List<TransportProblem> problemas;
    private ProblemDao repositorio;
    private ListView listaProblemas;
    private ShowcaseView showcase;
    private FloatingActionButton goButton;
    /**
     * Problem opened by a tap, by the registration dialog or by the example; it is set to null
     * when a long press starts multiple choice and after a delete, and onOptionsItemSelected
     * checks it before deleting or editing.
     */
    private TransportProblem problemaSelecionado;
    /**
     * Holds the last value passed to setSelectionMode; onCreateOptionsMenu reads it to show or
     * hide the edit and delete actions.
     */
    private boolean multiSelect = false;
    private int lastPosition = -1;
    /**
     * List positions picked in multiple-choice mode; it is reset by assigning a new list (in
     * onResume and after a delete), not by clearing it.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    //Auxiliares para dialog
    private CadastroDialog cadastroDialog;

    //Auxiliar para ANÚNCIOS
    private AdView adView;
    /**
     * Static, so one value for every instance; when false, onCreate hides the banner view.
     */
    public static boolean showAds = true;

    /**
     * Starts multiple choice from a long press: it records the first position, puts the count in
     * the title (the help text followed by 1), switches the ListView to CHOICE_MODE_MULTIPLE so
     * later taps toggle rows, and disables the go button.
     */
    private void selectPosition(int position) {
        selectedPositions.add(position);
        setTitle(getResources().getString(R.string.help_multi_choice) + selectedPositions.size());
        listaProblemas.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setSelectionMode(false);
    }

    /**
     * True enables the go button with the play tint, and false disables it with the dark default
     * tint; the value is stored and the options menu is rebuilt so onCreateOptionsMenu sees it.
     */
    private void setSelectionMode(boolean mode) {
        goButton.setEnabled(mode);

        if (mode) {
            goButton.setBackgroundTintList(getResources().getColorStateList(R.color.cor_play));
        } else {
            goButton.setBackgroundTintList(getResources().getColorStateList(R.color.cor_padrao_escuro));
        }

        multiSelect = mode;
        invalidateOptionsMenu();
    }

    private boolean isPositionSelected(int position) {
        for (int i = 0; i < selectedPositions.size(); i++) {
            // The stored Integer is unboxed, so values are compared rather than object identity.
            if (position == selectedPositions.get(i))
                return true;
        }

        return false;
    }

    /**
     * Removes entries whose value equals position; remove is called with the index i, so the
     * position number itself is never used as an index.
     */
    private void deselectPosition(int position) {
        for (int i = 0; i < selectedPositions.size(); i++) {
            if (position == selectedPositions.get(i))
                selectedPositions.remove(i);
        }
    }

    private void setupItemClickListener() {
        listaProblemas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple-choice mode a tap toggles the position; outside it the tap opens the
                // problem directly.
                if (listaProblemas.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {

                    if (!isPositionSelected(position)) {
                        selectedPositions.add(position);
                        setTitle(getResources().getString(R.string.help_multi_choice) +
                                                            selectedPositions.size());
                        // The activated state marks the row as picked.
                        view.setActivated(true);
                    } else {
                        deselectPosition(position);
                        setTitle(getResources().getString(R.string.help_multi_choice) +
                                                            selectedPositions.size());
                        // Removing the last pick ends multiple-choice mode and restores the app
                        // title.
                        if (selectedPositions.isEmpty()) {
                            clearSelection();
                        }
                    }

                } else {
                    // The position indexes problemas, which is the list the current adapter was
                    // built from in reloadProblemas.
                    problemaSelecionado = problemas.get(position);
                    clickGo(null);
                }
            }
        });
    }

    private void setupItemLongClickListener() {
        listaProblemas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // A long press acts only outside multiple-choice mode and returns true to consume
                // the event; inside that mode it returns false.
                if (listaProblemas.getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {

                    // Reloading first also resets the choice mode to none, so selectPosition then
                    // sets multiple choice on the fresh adapter.
                    reloadProblemas();

                    // With no single selection, a delete acts on the picked positions.
                    problemaSelecionado = null;

                    selectPosition(position);

                    view.setSelected(true);
                    // Checks the row through the ListView now that multiple choice is on, and
                    // scrolls it into view.
                    listaProblemas.setItemChecked(position, true);
                    listaProblemas.setSelection(position);
                    return true;

                } else return false;
            }
        });

    }

    /**
     * Leaves multiple-choice mode and resets the title; when the tap listener calls it,
     * selectedPositions is already empty.
     */
    private void clearSelection() {
        listaProblemas.setChoiceMode(ListView.CHOICE_MODE_NONE);
        setTitle(getResources().getString(R.string.app_name));
        invalidateOptionsMenu();
    }

    /**
     * Fetches every problem and builds a new adapter over that list; setting the choice mode to
     * none ends any ListView selection, but selectedPositions is left as it is.
     */
    private void reloadProblemas() {
        problemas = repositorio.getAllProblems();
        ProblemListAdapter adapter = new ProblemListAdapter(this, problemas);
        listaProblemas.setAdapter(adapter);
        listaProblemas.setChoiceMode(ListView.CHOICE_MODE_NONE);
    }

    /**
     * Uses the same "problema" extra key as clickGo and openExample.
     */
    private void openEditor() {
        Intent custoIntent = new Intent(this, CustoActivity.class);
        custoIntent.putExtra("problema", problemaSelecionado);
        startActivity(custoIntent);
    }

    /**
     * With no picked positions it deletes problemaSelecionado; otherwise it deletes each problem
     * at the picked positions, read from the current adapter, so it must run before
     * reloadProblemas swaps the adapter.
     */
    private void deleteSelected() {
        if (selectedPositions.isEmpty())
            repositorio.deleteProblem(problemaSelecionado);
        else {
            for (int i = 0; i < selectedPositions.size(); i++) {
                repositorio.deleteProblem((TransportProblem) listaProblemas.
                                                getItemAtPosition(selectedPositions.get(i)));
            }
        }
    }

    private void showDeleteConfirmation() {
        new AlertDialog.Builder(MainActivity.this)
                .setTitle(getResources().getString(R.string.title_dialogbox_confirma))
                .setMessage(getResources().getString(R.string.body_dialogbox_texto))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Order matters: delete first, then reload so the list matches
                                // storage, then reset the selection state and the title.
                                deleteSelected();
                                reloadProblemas();

                                Toast.makeText(MainActivity.this, getResources().
                                        getString(R.string.toast_delete_sucesso),
                                                            Toast.LENGTH_SHORT).show();
                                problemaSelecionado = null;
                                selectedPositions = new ArrayList<>();
                                setSelectionMode(false);
                                setTitle(getResources().getString(R.string.app_name));
                            }
                        })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Builds a Material showcase overlay that closes on a touch outside it and hides its own
     * button; the added intro layout has three buttons that open the icon guide, open an example
     * problem, or hide the overlay.
     */
    private void showHelp() {
        showcase = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .hideOnTouchOutside()
                .build();
        showcase.hideButton();

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflated with the showcase as parent for layout parameters but not attached (false); it
        // is added explicitly on the next step.
        View view = inflater.inflate(R.layout.help_layout_intro, showcase, false);

        showcase.addView(view);

        Button btn_guia_icones = view.findViewById(R.id.bt_guia_icones);
        btn_guia_icones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIconsGuide();
            }
        });

        Button btn_guia_exemplo = view.findViewById(R.id.bt_guia_exemplo);
        btn_guia_exemplo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExample();
            }
        });

        Button guia_ok = view.findViewById(R.id.bt_guia_ok);
        guia_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcase.hide();
            }
        });

    }

    private void openIconsGuide() {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);

    }

    /**
     * Inserts a sample problem, named from resources, with 3 origins and 4 destinations, reloads
     * the list and takes the last entry as that problem, then opens CustoActivity with the "help"
     * extra set to true.
     */
    private void openExample() {

        String nome_exemplo = getResources().getString(R.string.guia_problema_exemplo);

        TransportProblem exemplo = new TransportProblem(nome_exemplo, 3, 4);
        repositorio.insertProblem(exemplo);

        reloadProblemas();

        // Relies on getAllProblems returning the newly inserted problem last; it is read again by
        // id before being passed on.
        problemaSelecionado = repositorio.getProblem(problemas.get(problemas.size() - 1).getId());

        Intent intent = new Intent(this, CustoActivity.class);

        intent.putExtra("problema", problemaSelecionado);
        intent.putExtra("help",true);

        startActivity(intent);
    }

    /*  ------------------------------------------------
        --------------- LISTENERS BOTÕES ---------------
        ------------------------------------------------               */

    /**
     * Cria um dialog para o usuário digitar os dados do novo problema (nome, dimensões). Os dados são
     * confirmados no método <b>clickCadastrar</b> e o dialog é cancelado no método <b>clickCancelar</b>
     * @param view View que disparou o método
     * */
    public void clickAdicionar(View view) {

        // Disables the go button while the dialog is open.
        setSelectionMode(false);

        cadastroDialog = new CadastroDialog(this,
                                            getResources().getString(R.string.title_dialogbox_cadastro));
        cadastroDialog.show();

        EditText dialog_edt_nome = cadastroDialog.findViewById(R.id.dialog_edt_nome);
        EditText dialog_edt_origens = cadastroDialog.findViewById(R.id.dialog_edt_origens);

        // The name field gets a default text and focus goes to the origins field, so the user can
        // start with the counts.
        dialog_edt_nome.setText(getResources().getString(R.string.text_dialogbox_nome));
        dialog_edt_origens.requestFocus();

    }

    /**
     * Confirma o cadastro através do clique no botão de salvar do dialog, que cria uma nova instância
     * de TransportProblem a partir dos dados inseridos pelo usuário; executa algumas validações com
     * os dados e limita a dimensão da matriz a 20x20; por fim, salva o problema
     * @param view View que disparou o método
     * @throws NumberFormatException
     * */
    public void clickCadastrar(View view) {

        EditText dialog_edt_nome = cadastroDialog.findViewById(R.id.dialog_edt_nome);
        EditText dialog_edt_origens = cadastroDialog.findViewById(R.id.dialog_edt_origens);
        EditText dialog_edt_destinos = cadastroDialog.findViewById(R.id.dialog_edt_destinos);

        String nome = dialog_edt_nome.getText().toString();
        String num_origens = dialog_edt_origens.getText().toString();
        String num_destinos = dialog_edt_destinos.getText().toString();

        // Blank fields are rejected before parsing; whitespace is not trimmed, so a space passes
        // this check.
        if (nome.equals("") || num_origens.equals("") || num_destinos.equals("")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_empty_campos),
                            Toast.LENGTH_SHORT).show();
            return;
        }

        // parseInt throws NumberFormatException for text that is not a valid int, for example a
        // value beyond the int range.
        int origens = Integer.parseInt(dialog_edt_origens.getText().toString());
        int destinos = Integer.parseInt(dialog_edt_destinos.getText().toString());

        // Accepts 1 to 20 for both counts: 3 and 4 pass, while 0 or 21 shows the invalid-field
        // toast and leaves the dialog open.
        if (origens > 20 || destinos > 20 || origens < 1 || destinos < 1) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_campo_invalido),
                            Toast.LENGTH_SHORT).show();
        } else {
            TransportProblem transportProblemNovo = new TransportProblem(nome, origens, destinos);

            CheckBox dialog_cb_max = cadastroDialog.findViewById(R.id.cb_maximization);
            transportProblemNovo.setMaximization(dialog_cb_max.isChecked());

            // The dialog is dismissed only after a successful insert, so rejected input keeps what
            // the user typed.
            repositorio.insertProblem(transportProblemNovo);

            cadastroDialog.dismiss();

            reloadProblemas();

            // As in openExample, the new problem is taken as the last one in the reloaded list,
            // read again by id, and opened through clickGo.
            problemaSelecionado = repositorio.getProblem(problemas.get(problemas.size() - 1).getId());
            clickGo(goButton);
        }

    }

    /**
     * Fecha o dialog de cadastro
     * @param view View que disparou o método
     * */
    public void clickCancelar(View view) {
        cadastroDialog.dismiss();
    }

    /**
     * Inicia uma nova activity a partir da seleção de um item na lista de problemas; o problema selecionado
     * será carregado na nova activity ou, caso ele não tenha solução alguma, sua matriz de custos
     * será exibida para receber o custo de cada rota.
     * @param view View que disparou o método <b>bt_go</b>
     * */
    public void clickGo(View view) {

        Intent exibirMatrizCustos;

        // A problem without a cost matrix goes to CustoActivity for cost entry, and one with costs
        // goes to RespostaActivity; problemaSelecionado must not be null here.
        if (problemaSelecionado.getCosts() == null) {
            exibirMatrizCustos = new Intent(this, CustoActivity.class);
        } else {
            exibirMatrizCustos = new Intent(this, RespostaActivity.class);
        }

        exibirMatrizCustos.putExtra("problema", problemaSelecionado);
        startActivity(exibirMatrizCustos);
    }

    /*  ------------------------------------------------
        --------------- CICLO DE VIDA ACTIVITY ---------
        ------------------------------------------------   */

    @Override
    public void onBackPressed() {
        // Back first closes a showing help overlay, and only otherwise does the normal back
        // action.
        if (showcase != null && showcase.isShowing()) {
            showcase.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views and the repository must exist before reloadProblemas, and
        // goButton before setSelectionMode.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        adView = findViewById(R.id.adView);
        AdViewExtKt.loadAd(adView);

        getSupportActionBar().setSubtitle(getResources().getString(R.string.help_selecionar_problema));

        listaProblemas = findViewById(R.id.lv_problemas);
        listaProblemas.setEmptyView(findViewById(R.id.msg_lista_vazia));

        goButton = findViewById(R.id.bt_go);

        // reloadProblemas below resets the choice mode to none.
        listaProblemas.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        repositorio = new ProblemDao(getApplicationContext());

        reloadProblemas();

        setSelectionMode(false);

        setupItemClickListener();
        setupItemLongClickListener();

        if (!showAds) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With multiSelect set, delete and edit are shown; otherwise edit is hidden, and delete is
        // hidden unless the list is in multiple-choice mode, so delete stays available while
        // positions are being picked.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        if (multiSelect) {
            menu.findItem(R.id.action_delete).setEnabled(true);
            menu.findItem(R.id.action_delete).setVisible(true);
            menu.findItem(R.id.action_edit).setEnabled(true);
            menu.findItem(R.id.action_edit).setVisible(true);
        } else {
            if (listaProblemas.getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
                menu.findItem(R.id.action_delete).setEnabled(false);
                menu.findItem(R.id.action_delete).setVisible(false);
            }

            menu.findItem(R.id.action_edit).setEnabled(false);
            menu.findItem(R.id.action_edit).setVisible(false);

            setSelectionMode(false);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the activity's own teardown.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_delete) {
            // Delete needs either a single selected problem or at least one picked position; edit
            // needs problemaSelecionado; both show the same failure toast otherwise.
            if (problemaSelecionado != null || !selectedPositions.isEmpty())
                showDeleteConfirmation();
            else
                Toast.makeText(this, getResources().getString(R.string.toast_delete_fail), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.action_edit) {
            if (problemaSelecionado != null)
                openEditor();
            else
                Toast.makeText(this, getResources().getString(R.string.toast_delete_fail), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.action_help) {
            showHelp();
        }
        else if (id == R.id.action_sobre) {
            Intent sobre_intent = new Intent(this, SobreActivity.class);
            startActivity(sobre_intent);
        }
        // Every branch, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Hides the help overlay so it does not stay open when the activity returns; the banner is
        // paused before the superclass call.
        if (showcase != null)
            showcase.hide();

        adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(getResources().getString(R.string.app_name));
        // The list is rebuilt from the repository each time the activity returns to the
        // foreground, and any selection mode is left with its picked positions.
        reloadProblemas();
        selectedPositions = new ArrayList<>();
        setSelectionMode(false);

        adView.resume();
    }
}
