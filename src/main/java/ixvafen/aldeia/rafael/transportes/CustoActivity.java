package ixvafen.aldeia.rafael.transportes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdView;

import ixvafen.aldeia.rafael.transportes.ads.AdViewExtKt;
import ixvafen.aldeia.rafael.transportes.database.ProblemDao;
import ixvafen.aldeia.rafael.transportes.ui.CadastroDialog;
import ixvafen.aldeia.rafael.transportes.model.TransportProblem;

public class CustoActivity extends AppCompatActivity {

	private TransportProblem problem;
	private TableLayout tableCustos, tableOrigens, tableDestinos;
	private ProblemDao repository;
	private CadastroDialog editDialog;
	private ShowcaseView showcaseView;
	private boolean helpMode;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custo);

		// inicializa anúncio
		adView = findViewById(R.id.adView);
		AdViewExtKt.loadAd(adView);

		// define o subtitulo da ActionBar
		if (getSupportActionBar() != null) {
			getSupportActionBar().setSubtitle(getResources().getString(R.string.subtitle_custo));
		}

		// resgata objeto serializado do Intent
		Intent intent = getIntent();
		this.problem = (TransportProblem) intent.getSerializableExtra("problema");

		// verifica se o modo ajuda deve ser mostrado
		helpMode = intent.getBooleanExtra("help", false);

		// problem comes only from the "problema" extra, and it must be present because its name is
		// used at once.
		setTitle(problem.getName());

		tableCustos = findViewById(R.id.table_layout_custos);
		tableOrigens = findViewById(R.id.table_layout_origens);
		tableDestinos = findViewById(R.id.table_layout_destinos);

		repository = new ProblemDao(getApplicationContext());

		// restore state
		if (savedInstanceState != null) {
			// Saved strings are parsed back into problem here, but the tables are not drawn on
			// this path; onRestoreInstanceState draws them after onCreate returns.
			restoreState(savedInstanceState.getString("custos"), savedInstanceState.getString("origens"),
					savedInstanceState.getString("destinos"));
		} else if (problem.getCosts() != null) { // verifica se problema já possui dados
			populateAll(true);
		} else { // inicializa problema
			// With no costs yet, cells are left blank and the arrays are not read.
			populateAll(false);
		}

		// mostra modo ajuda
		if (helpMode) {
			// Help mode overwrites whatever was restored or loaded with example 2 and redraws.
			// This gives every guide step a filled first cell to focus.
			loadExample2Data();
			populateAll(true);
			showGuide();
		}

		// esconde o anúncio caso anúncios estejam desabilitados
		if (!MainActivity.showAds) {
			adView.setVisibility(View.GONE);
		}

		// mostra texto se problema for de maximização
		View tv = findViewById(R.id.tv_text);
		if (problem.isMaximization()) {
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}

	}

	// mostra o passo das origens no modo ajuda
	private void showOrigensGuide(final View layout) {
		// cria alvo para destacar campo origens
		ViewTarget target = new ViewTarget(R.id.tv_origens, this);

		// muda texto e move cursor
		TableRow row = (TableRow) tableOrigens.getChildAt(0);
		// Requires at least one origin row.
		EditText edtCell = row.getChildAt(0).findViewById(R.id.edt_cell);

		((TextView) layout.findViewById(R.id.tv_help_texto)).setText(getResources().getString(R.string.guia_texto_origens));
		edtCell.requestFocus();

		// muda target dos guias e cria click listener para clique no botão OK
		showcaseView.setTarget(target);
		layout.findViewById(R.id.bt_guia_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mostra proxima dica
				showDestinosGuide(layout);
			}
		});
	}

	// restaura dados caso ocorra mudanca de orientacao
	private void restoreState(String custos, String origens, String destinos) {
		// carrega valores para o problema
		String[] processedCustos = custos.split(";");
		// Expects the form written by serializeCustos, such as "5,2;-1,4;". String.split drops
		// trailing empty strings, so the final ';' adds no empty row.
		long[][] custosArr = new long[processedCustos.length][];
		for (int i = 0; i < processedCustos.length; i++) {
			String[] processedRow = processedCustos[i].split(",");
			custosArr[i] = new long[processedRow.length];
			for (int j = 0; j < processedRow.length; j++) {
				// Each cell is parsed as an int and widened to long, so text outside the int range
				// throws NumberFormatException here.
				custosArr[i][j] = Integer.parseInt(processedRow[j]);
			}
		}

		// The counts follow the restored arrays, which a filled example may have resized, since
		// populateAll sizes the tables from those counts.
		problem.setCosts(custosArr);
		problem.setSupply(parseIntArray(origens));
		problem.setDemand(parseIntArray(destinos));
		problem.setRows(problem.getSupply().length);
		problem.setCols(problem.getDemand().length);
	}

	// processa array de inteiros a partir de string
	private int[] parseIntArray(String input) {
		String[] processed = input.split(",");
		int[] result = new int[processed.length];
		for (int i = 0; i < processed.length; i++) {
			result[i] = Integer.parseInt(processed[i]);
		}

		return result;
	}

	// le o numero de uma celula; texto que nao e um int, como "-" ou um valor grande demais, da -1
	private int parseCell(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// mostra o passo dos destinos no modo ajuda
	private void showDestinosGuide(final View layout) {
		// cria alvo para destacar campo destinos
		ViewTarget target = new ViewTarget(R.id.tv_destinos, this);

		// muda texto e move cursor
		TableRow row = (TableRow) tableDestinos.getChildAt(0);
		// Requires the single destinations row to hold at least one cell.
		EditText edtCell = row.getChildAt(0).findViewById(R.id.edt_cell);

		// ajeita layout para nao ficar atrapalhando o campo de destinos
		RelativeLayout guiaLayout = layout.findViewById(R.id.layout_guia);
		// The gravity change is made on the shared layout and is never reset, so it carries into
		// the go step.
		guiaLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		((TextView) layout.findViewById(R.id.tv_help_texto)).setText(getResources().getString(R.string.guia_texto_destinos));
		edtCell.requestFocus();

		// muda target dos guias e cria click listener para clique no botão OK
		showcaseView.setTarget(target);
		layout.findViewById(R.id.bt_guia_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mostra proxima dica
				showGoGuide(layout);
			}
		});
	}

	// popula as tabelas de origens, destinos e custos de acordo com os valores
	// armazenados no problema
	private void populateAll(boolean valuesOk) {
		populateCustosTable(valuesOk);
		populateOrigensTable(valuesOk);
		populateDestinosTable(valuesOk);
	}

	// mostra o passo do botao go no modo ajuda
	private void showGoGuide(final View layout) {
		// cria alvo para destacar o botao go
		ViewTarget target = new ViewTarget(R.id.bt_go, this);

		// muda textos e move cursor
		showcaseView.setTarget(target);
		((TextView) layout.findViewById(R.id.tv_help_texto))
				.setText(getResources().getString(R.string.guia_texto_go));

		layout.findViewById(R.id.bt_guia_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showcaseView.hide();

				// executa o codigo de resposta
				if (helpMode) {
					// clickGo runs only when this screen was opened with the help extra; otherwise
					// OK just hides the overlay. Passing null works because clickGo never reads
					// its View.
					clickGo(null);
				}
			}
		});
	}

	// popula a tabela principal de custos de acordo com os valores armazenados
	// no problema
	private void populateCustosTable(boolean valuesOk) {
		// limpa tabela
		tableCustos.removeAllViews();
		// Clearing first means refilling from an example replaces rows instead of appending them.
		// When valuesOk is false, custos may be null and is never indexed. When it is true, custos
		// must be at least getRows() by getCols().
		long[][] custos = problem.getCosts();

    	/* popula tabela */
		// loop externo itera sobre as linhas da tabela
		for (int i = 0; i < problem.getRows(); i++) {
			// cria nova linha e define LayoutParams
			TableRow row = new TableRow(this);
			TableRow.LayoutParams params = new TableRow.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(params);

			// loop secundario itera sobre as colunas da tabela
			for (int j = 0; j < problem.getCols(); j++) {
				View parent = LayoutInflater.from(this).inflate(R.layout.cell_layout, row, false);

				// insere celula na linha
				if (valuesOk) {
					EditText edtCell = parent.findViewById(R.id.edt_cell);
					// -1 marks a blank cell and shows as empty text. Any other value, 0 included,
					// shows as a number.
					edtCell.setText(custos[i][j] == -1 ? "" : custos[i][j] + "");
					row.addView(parent);
				} else {
					row.addView(parent);
				}
			}

			// insere linha na tabela
			tableCustos.addView(row);
		}
	}

	// popula a coluna de origens de acordo com os valores armazenados no problema
	private void populateOrigensTable(boolean valuesOk) {
		// limpa tabela
		tableOrigens.removeAllViews();

		// One row per origin with a single cell; readers reach that cell through getChildAt(0) on
		// each row.
		int[] origens = problem.getSupply();

    	/* popula tabela */
		for (int i = 0; i < problem.getRows(); i++) {
			// cria nova linha e define LayoutParams
			TableRow row = new TableRow(this);
			TableRow.LayoutParams params = new TableRow.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(params);

			// unica coluna da tabela (numOrigens)
			View parent = LayoutInflater.from(this).inflate(R.layout.cell_layout, row, false);

			if (valuesOk) {
				EditText edtCell = parent.findViewById(R.id.edt_cell);
				edtCell.setText(origens[i] == -1 ? "" : origens[i] + "");
				row.addView(parent);
			} else {
				row.addView(parent);
			}

			// insere linha na tabela
			tableOrigens.addView(row);
		}
	}

	// popula a linha de destinos de acordo com os valores armazenados no problema
	private void populateDestinosTable(boolean valuesOk) {
		// limpa tabela
		tableDestinos.removeAllViews();

		// A single row of getCols() cells. validateInputs, readDestinosTable and
		// serializeDestinos all read it back through getChildAt(0).
		int[] destinos = problem.getDemand();

    	/* popula tabela */
		// cria nova linha e define LayoutParams
		TableRow row = new TableRow(this);
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		row.setLayoutParams(params);

		// loop interno itera sobre as colunas da tabela
		for (int i = 0; i < problem.getCols(); i++) {

			View parent = LayoutInflater.from(this).inflate(R.layout.cell_layout, row, false);

			// insere celula na linha
			if (valuesOk) {
				EditText edtCell = parent.findViewById(R.id.edt_cell);
				edtCell.setText(destinos[i] == -1 ? "" : destinos[i] + "");
				row.addView(parent);
			} else {
				row.addView(parent);
			}
		}

		// insere linha na tabela
		tableDestinos.addView(row);
	}

	// checa se o problema esta balanceado
	private boolean isBalanced() {
		// Total supply must equal total demand; for example 2, 40+80+110 = 230 and 20+30+100+80 =
		// 230. The sums are int.
		int soma1 = 0, soma2 = 0;
		int[] origens = problem.getSupply();
		int[] destinos = problem.getDemand();
		for (int i = 0; i < problem.getRows(); i++) {
			soma1 += origens[i];
		}
		for (int i = 0; i < problem.getCols(); i++) {
			soma2 += destinos[i];
		}
		return (soma1 == soma2);
	}

	// valida que todos os edit texts estejam preenchidos e com valores
	// positives
	private boolean validateInputs() {
		// Empty or negative cells fail the check, so 0 is accepted. Text that parseCell cannot
		// read, such as a value past the int range, fails it too.
		for (int j = 0; j < tableCustos.getChildCount(); j++) {
			TableRow row = (TableRow) tableCustos.getChildAt(j);
			for (int i = 0; i < row.getChildCount(); i++) {
				EditText edtCell = row.getChildAt(i).findViewById(R.id.edt_cell);
				// verifica se edt_cell está vazio
				if (edtCell.getText().toString().equals("")) {
					return false;
				}

				if (parseCell(edtCell.getText().toString()) < 0) {
					return false;
				}
			}
		}

		for (int i = 0; i < tableOrigens.getChildCount(); i++) {
			EditText edtCell = ((TableRow) tableOrigens.getChildAt(i)).getChildAt(0).findViewById(
					R.id.edt_cell);
			// verifica se edt_cell está vazio
			if (edtCell.getText().toString().equals("")) {
				return false;
			}

			if (parseCell(edtCell.getText().toString()) < 0) {
				return false;
			}
		}

		// Relies on the destinations row built by populateDestinosTable being present.
		TableRow destinosRow = (TableRow) tableDestinos.getChildAt(0);
		for (int i = 0; i < destinosRow.getChildCount(); i++) {
			EditText edtCell = destinosRow.getChildAt(i).findViewById(R.id.edt_cell);
			// verifica se edt_cell está vazio
			if (edtCell.getText().toString().equals("")) {
				return false;
			}

			if (parseCell(edtCell.getText().toString()) < 0) {
				return false;
			}
		}

		return true;
	}

	// le itens da tabela de custos e salva no objeto problem
	private void readCustosTable() {
		// Indexed [origin][destination]: j walks table rows (origins) and i walks cells
		// (destinations). Must run only after validateInputs has ruled out empty text.
		long[][] custos = new long[problem.getRows()][problem.getCols()];
		for (int j = 0; j < tableCustos.getChildCount(); j++) {
			TableRow row = (TableRow) tableCustos.getChildAt(j);
			for (int i = 0; i < row.getChildCount(); i++) {
				EditText edtCell = row.getChildAt(i).findViewById(R.id.edt_cell);
				custos[j][i] = Integer.parseInt(edtCell.getText().toString());
			}
		}
		problem.setCosts(custos);
	}

	// le itens da tabela de origens e salva no objeto problem
	private void readOrigensTable() {
		// Sized from getRows(), so the table must not hold more rows than that count.
		int[] origens = new int[problem.getRows()];
		for (int i = 0; i < tableOrigens.getChildCount(); i++) {
			EditText edtCell = ((TableRow) tableOrigens.getChildAt(i)).getChildAt(0).findViewById(
					R.id.edt_cell);
			origens[i] = Integer.parseInt(edtCell.getText().toString());
		}
		problem.setSupply(origens);
	}

	// le itens da tabela de destinos e salva no objeto problem
	private void readDestinosTable() {
		int[] destinos = new int[problem.getCols()];
		TableRow row = (TableRow) tableDestinos.getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			EditText edtCell = row.getChildAt(i).findViewById(R.id.edt_cell);
			destinos[i] = Integer.parseInt(edtCell.getText().toString());
		}
		problem.setDemand(destinos);
	}

	// ações do menu da actionBar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_custo, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			// comporta-se como "onBackPressed"
			onBackPressed();
			return true;
		// The title item opens the same edit dialog as the edit action.
		case android.R.id.title:
			showEditDialog();
			return true;
		case R.id.action_delete:
			confirmDelete();
			return true;
		case R.id.action_edit:
			showEditDialog();
			return true;
		case R.id.action_help:
			showGuide();
			return true;
		case R.id.action_preenche1:
			fillExample1();
			return true;
		case R.id.action_preenche2:
			fillExample2();
			return true;
		case R.id.action_preenche3:
			fillExample3();
			return true;
		case R.id.action_preenche4:
			fillExample4();
			return true;
		case R.id.action_preenche5:
			fillExample5();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		adView.pause();

		super.onPause();
	}

	// redesenha as tabelas apos restaurar o estado
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Runs after onCreate has called restoreState, so the tables are built from the restored
		// arrays. This is the only place they are drawn after a state restore.
		populateAll(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

	// saves state on orientation change
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		String custos = serializeCustos();
		String origens = serializeOrigens();
		String destinos = serializeDestinos();

		// These keys must match the ones read in onCreate's restore branch.
		outState.putString("custos", custos);
		outState.putString("origens", origens);
		outState.putString("destinos", destinos);
	}

	// pergunta ao usuario se ele realmente quer deletar o problema
	private void confirmDelete() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.title_dialogbox_confirma))
				.setMessage(getResources().getString(R.string.body_dialogbox_texto))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// deleta problema
						repository.deleteProblem(problem);

						// avisa o usuario que a operacao foi bem sucedida
						Toast.makeText(CustoActivity.this,
								getResources().getString(R.string.toast_delete_sucesso),
								Toast.LENGTH_SHORT).show();

						// The screen closes after deletion; the null negative listener only
						// dismisses the dialog.
						finish();

					}
				}).setNegativeButton(android.R.string.no, null).show();
	}

	// returna string contendo os custos da tabela, serializados
	private String serializeCustos() {
		// Every row, the last one included, ends with ';', and cells within a row are joined by
		// ','. For example, a 2x2 table holding 5, 2 / blank, 4 gives "5,2;-1,4;".
		String custos = "";
		for (int j = 0; j < tableCustos.getChildCount(); j++) {
			TableRow row = (TableRow) tableCustos.getChildAt(j);
			for (int i = 0; i < row.getChildCount(); i++) {
				EditText edtCell = row.getChildAt(i).findViewById(R.id.edt_cell);

				// caso nao tenha texto, grava -1 no lugar
				custos += edtCell.getText().toString().equals("") ? EMPTY_CELL : parseCell(edtCell.getText().toString());

				if (i == row.getChildCount() - 1) {
					custos += ";";
				} else {
					custos += ",";
				}
			}
		}

		return custos;
	}

	// retorna uma string serializada para a coluna de origens
	private String serializeOrigens() {
		String origens = "";
		for (int i = 0; i < tableOrigens.getChildCount(); i++) {
			EditText edtCell = ((TableRow) tableOrigens.getChildAt(i)).getChildAt(0).findViewById(R.id.edt_cell);

			// caso nao tenha texto, grava -1 no lugar
			origens += edtCell.getText().toString().equals("") ? EMPTY_CELL : parseCell(edtCell.getText().toString());
			// Unlike costs, there is no trailing separator. For example, cells 80, 30, blank, 45
			// give "80,30,-1,45", the form parseIntArray reads back.
			if (i < tableOrigens.getChildCount() - 1) {
				origens += ",";
			}
		}

		return origens;
	}

	// retorna uma string serializada para a linha de destinos
	private String serializeDestinos() {
		String destinos = "";
		// The destinations table always holds exactly one row, the one built by
		// populateDestinosTable.
		TableRow row = (TableRow) tableDestinos.getChildAt(0);

		for (int i = 0; i < row.getChildCount(); i++) {
			EditText edtCell = row.getChildAt(i).findViewById(R.id.edt_cell);

			// caso nao tenha texto, grava -1 no lugar
			destinos += edtCell.getText().toString().equals("") ? EMPTY_CELL : parseCell(edtCell.getText().toString());
			if (i < row.getChildCount() - 1) {
				destinos += ",";
			}
		}

		return destinos;
	}

	// layout de edicao do problema
	private void showEditDialog() {
		// A new dialog is created on each call. clickCadastrar and clickCancelar act on the latest
		// one, so this must have run before either is used.
		editDialog = new CadastroDialog(this, getResources().getString(R.string.title_dialogbox_edit));
		editDialog.show();
		((EditText) editDialog.findViewById(R.id.dialog_edt_nome)).setText(problem.getName());
		((CheckBox) editDialog.findViewById(R.id.cb_maximization)).setChecked(problem.isMaximization());
		editDialog.findViewById(R.id.layout_origens_destinos).setVisibility(View.GONE);
		((Button) editDialog.findViewById(R.id.bt_cadastrar)).setText(getResources().getString(R.string.button_ok));
	}

	// mostra guia da act principal
	private void showGuide() {
		// cria campo onde ficara o guia, reveste resto da tela
		ViewTarget target = new ViewTarget(R.id.tv_custos, this);
		showcaseView = new ShowcaseView.Builder(this).withMaterialShowcase().setTarget(target).build();

		// caso nao seja utilizado um botao de dismiss, nao e necessario deixar o
		// botao
		showcaseView.hideButton();

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The panel is inflated without attaching and is added by hand below. This same layout
		// instance is passed through every later step, and each step swaps its text and OK
		// listener, giving the chain costs, origins, destinations, go.
		final View layout = inflater.inflate(R.layout.help_layout_guia, showcaseView, false);

		// muda texto e move cursor
		((TextView) layout.findViewById(R.id.tv_help_texto)).setText(getResources().getString(R.string.guia_texto_custos));

		// adiciona guia no showcaseView
		showcaseView.addView(layout);

		// move o cursor para a primeira celula de custos
		TableRow row = (TableRow) tableCustos.getChildAt(0);
		// Requires the costs table to have at least one row with one cell, otherwise getChildAt(0)
		// yields null.
		EditText edtCell = row.getChildAt(0).findViewById(R.id.edt_cell);
		edtCell.requestFocus();

		// cria onlick listener para botao OK
		layout.findViewById(R.id.bt_guia_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mostra proxima dica
				showOrigensGuide(layout);
			}
		});
	}

	// preenche o formulario com o exemplo 1
	private void fillExample1() {
		loadExample1Data();
		populateAll(true);
	}

	// preenche o formulario com o exemplo 2
	private void fillExample2() {
		loadExample2Data();
		populateAll(true);
	}

	// preenche o formulario com o exemplo 3
	private void fillExample3() {
		loadExample3Data();
		populateAll(true);
	}

	// preenche o formulario com o exemplo 4
	private void fillExample4() {
		loadExample4Data();
		populateAll(true);
	}

	// preenche o formulario com o exemplo 5
	private void fillExample5() {
		loadExample5Data();
		populateAll(true);
	}

	// carrega os dados do 1o exemplo para o formulario
	private void loadExample1Data() {
		// Supply 80+30+60+45 = 215 equals demand 70+40+70+35 = 215, so this example passes
		// isBalanced.
		long[][] custos = new long[4][4];
		custos[0][0] = 5;
		custos[0][1] = 2;
		custos[0][2] = 7;
		custos[0][3] = 3;
		custos[1][0] = 3;
		custos[1][1] = 6;
		custos[1][2] = 6;
		custos[1][3] = 1;
		custos[2][0] = 6;
		custos[2][1] = 1;
		custos[2][2] = 2;
		custos[2][3] = 4;
		custos[3][0] = 4;
		custos[3][1] = 3;
		custos[3][2] = 6;
		custos[3][3] = 6;
		// Counts are set together with the arrays so that populateAll sizes the tables to match.
		problem.setRows(4);
		problem.setCols(4);
		problem.setSupply(new int[] {80, 30, 60, 45});
		problem.setDemand(new int[] {70, 40, 70, 35});
		problem.setCosts(custos);
	}

	// carrega os dados do 2o exemplo para o formulario
	private void loadExample2Data() {
		// Supply 40+80+110 = 230 equals demand 20+30+100+80 = 230.
		long[][] custos = new long[3][4];
		custos[0][0] = 10;
		custos[0][1] = 5;
		custos[0][2] = 12;
		custos[0][3] = 4;
		custos[1][0] = 2;
		custos[1][1] = 0;
		custos[1][2] = 1;
		custos[1][3] = 9;
		custos[2][0] = 13;
		custos[2][1] = 11;
		custos[2][2] = 14;
		custos[2][3] = 6;
		problem.setRows(3);
		problem.setCols(4);
		problem.setSupply(new int[] {40, 80, 110});
		problem.setDemand(new int[] {20, 30, 100, 80});
		problem.setCosts(custos);
	}

	// carrega os dados do 3o exemplo para o formulario
	private void loadExample3Data() {
		// Supply 40+80+110+40+80+110+10 = 470 equals demand 20+30+100+80+20+30+190 = 470.
		long[][] custos = new long[7][7];
		custos[0][0] = 10;
		custos[0][1] = 5;
		custos[0][2] = 12;
		custos[0][3] = 4;
		custos[0][4] = 4;
		custos[0][5] = 4;
		custos[0][6] = 4;
		custos[1][0] = 2;
		custos[1][1] = 0;
		custos[1][2] = 1;
		custos[1][3] = 9;
		custos[1][4] = 0;
		custos[1][5] = 1;
		custos[1][6] = 9;
		custos[2][0] = 13;
		custos[2][1] = 11;
		custos[2][2] = 14;
		custos[2][3] = 6;
		custos[2][4] = 11;
		custos[2][5] = 14;
		custos[2][6] = 6;
		custos[3][0] = 13;
		custos[3][1] = 11;
		custos[3][2] = 14;
		custos[3][3] = 6;
		custos[3][4] = 11;
		custos[3][5] = 14;
		custos[3][6] = 6;
		custos[4][0] = 13;
		custos[4][1] = 11;
		custos[4][2] = 14;
		custos[4][3] = 6;
		custos[4][4] = 11;
		custos[4][5] = 14;
		custos[4][6] = 6;
		custos[5][0] = 13;
		custos[5][1] = 11;
		custos[5][2] = 14;
		custos[5][3] = 6;
		custos[5][4] = 11;
		custos[5][5] = 14;
		custos[5][6] = 6;
		custos[6][0] = 13;
		custos[6][1] = 11;
		custos[6][2] = 14;
		custos[6][3] = 6;
		custos[6][4] = 11;
		custos[6][5] = 14;
		custos[6][6] = 6;
		problem.setRows(7);
		problem.setCols(7);
		problem.setSupply(new int[] {40, 80, 110, 40, 80, 110, 10});
		problem.setDemand(new int[] {20, 30, 100, 80, 20, 30, 190});
		problem.setCosts(custos);
	}

	// carrega os dados do 4o exemplo para o formulario
	private void loadExample4Data() {
		// Supply 40+60+50 = 150 equals demand 20+30+50+50 = 150.
		long[][] custos = new long[3][4];
		custos[0][0] = 4;
		custos[0][1] = 6;
		custos[0][2] = 8;
		custos[0][3] = 8;
		custos[1][0] = 6;
		custos[1][1] = 8;
		custos[1][2] = 6;
		custos[1][3] = 7;
		custos[2][0] = 5;
		custos[2][1] = 7;
		custos[2][2] = 6;
		custos[2][3] = 8;
		problem.setRows(3);
		problem.setCols(4);
		problem.setSupply(new int[] {40, 60, 50});
		problem.setDemand(new int[] {20, 30, 50, 50});
		problem.setCosts(custos);
	}

	// carrega os dados do 5o exemplo para o formulario
	private void loadExample5Data() {
		// Same supply and demand as example 1 (215 each), with different costs.
		long[][] custos = new long[4][4];
		custos[0][0] = 10;
		custos[0][1] = 2;
		custos[0][2] = 7;
		custos[0][3] = 10;
		custos[1][0] = 3;
		custos[1][1] = 6;
		custos[1][2] = 9;
		custos[1][3] = 1;
		custos[2][0] = 9;
		custos[2][1] = 1;
		custos[2][2] = 0;
		custos[2][3] = 5;
		custos[3][0] = 4;
		custos[3][1] = 2;
		custos[3][2] = 6;
		custos[3][3] = 1;
		problem.setRows(4);
		problem.setCols(4);
		problem.setSupply(new int[] {80, 30, 60, 45});
		problem.setDemand(new int[] {70, 40, 70, 35});
		problem.setCosts(custos);
	}

	// trata o clique do botao "go"
	public void clickGo(View v) {
		// Order matters here. Validation comes before reading, because the readers parse without
		// checks. Reading comes before isBalanced, which sums the arrays on problem, not the
		// tables.
		if (validateInputs()) {
			// le os dados contidos nas tabelas
			readCustosTable();
			readOrigensTable();
			readDestinosTable();

			if (isBalanced()) {
				// Total cost, iteration count and time are zeroed before the update, so neither
				// the saved record nor the copy sent on carries earlier figures.
				problem.setTotalCost(0L);
				problem.setIteracoes(0L);
				problem.setTempo(0L);
				repository.updateProblem(problem);

				Intent intent = new Intent(this, RespostaActivity.class);
				// problem travels as a Serializable extra under the same "problema" key this
				// screen reads in onCreate.
				intent.putExtra("problema", problem);
		
		/*
		 * leva em consideracao o modo "ajuda" para o proximo guia
		 */
				if (helpMode) {
					// Forwarding the flag lets the next screen continue the guide.
					intent.putExtra("help", true);
				}

				startActivity(intent);

				setResult(RESULT_OK);

				finish();
			} else {
				// When unbalanced, nothing is saved, but problem already holds the values read
				// from the tables.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_desbalanceado), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_empty_campos),
					Toast.LENGTH_SHORT).show();
		}

	}

	// trata o clique do botao "cadastrar"
	public void clickCadastrar(View v) {
		String nome = ((EditText) editDialog.findViewById(R.id.dialog_edt_nome)).getText().toString();

		// An empty name keeps the dialog open and changes nothing.
		if (nome.equals("")) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_empty_campos), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// atualiza problema
		problem.setMaximization(((CheckBox) editDialog.findViewById(R.id.cb_maximization)).isChecked());
		problem.setName(nome);

		// atualiza problema no banco
		repository.updateProblem(problem);

		editDialog.dismiss();
		// The title is refreshed from the name just saved.
		setTitle(problem.getName());
	}

	// trata o clique do botao "cancelar" do dialog de edicao
	public void clickCancelar(View v) {
		editDialog.dismiss();
	}

	// constantes
	private static final String EMPTY_CELL = "-1";
}
