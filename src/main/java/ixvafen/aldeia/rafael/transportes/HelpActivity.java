/*
 * Shows the icon help screen with an action bar subtitle, and closes it when the user taps the
 * layout_help FrameLayout.
 */
package ixvafen.aldeia.rafael.transportes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

public class HelpActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout_icons);

		// define o texto da ActionBar
		getSupportActionBar().setSubtitle(getResources().getString(R.string.action_icons));

		// fecha a tela ao tocar em qualquer ponto
		FrameLayout help = findViewById(R.id.layout_help);
		// Child views that handle their own clicks keep those taps, so only taps that reach this
		// FrameLayout close the screen.
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
