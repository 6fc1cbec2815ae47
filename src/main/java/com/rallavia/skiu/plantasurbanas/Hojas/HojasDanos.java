/*
 * Lets the user rate sidewalk damage from a fixed scale. A click on the wired view opens an
 * AlertDialog listing five long descriptions. The chosen row writes a short label into the given
 * TextView and switches the given ImageButton to the captured-border background. The dialog is
 * created and shown before FormatoDialogo receives it.
 */
package com.rallavia.skiu.plantasurbanas.Hojas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallavia.skiu.plantasurbanas.Operaciones.FormatoDialogo;
import com.rallavia.skiu.plantasurbanas.R;

public class HojasDanos implements View.OnClickListener{

	private Context Contexto;
	private TextView TextDaños;
	private ImageButton BotonDaños;

	public HojasDanos(Context Contexto, TextView TextDaños, ImageButton BotonDaños) {
		
		this.Contexto=Contexto;
		this.TextDaños=TextDaños;
		this.BotonDaños=BotonDaños;
		
	}
	
	public void onClick(View v) {
		// Items and ItemsSelec are parallel arrays: the dialog shows the long description at index
		// i, and the text field receives the short label at the same index. Both must keep the
		// same length and order, or a pick would store the wrong label or run past the end of
		// ItemsSelec.
		final CharSequence[] Items={	"Banqueta en buenas condiciones (no se encuentra levantada ni fracturada).",
			                      		"Banqueta con una elevación superficial (maximo de 3 cm del nivel original y aparición de fisuras).",
				                        "Banqueta con una elevación entre 3-6 cm y fisuras muy evidentes.",
				                        "Banqueta con una elevación entre 6-10 cm, fragmentada y la guarnición comienza a separarse.", 
				                        "Banqueta elevada más de 10 cm y con fragmentos sueltos. La guarnición esta muy separada o ya no se encuentra. "};
		
		final CharSequence[] ItemsSelec={"Ninguno",
											      "Mínimo",
											      "Regular",
											      "Severo",
											      "Muy severo"};
		
			
		AlertDialog.Builder builder = new AlertDialog.Builder(Contexto);
			
		builder.setTitle("Daños a banquetas");
		builder.setIcon(R.drawable.iconos_hojas_fvida_small);
			
				        	
		builder.setItems(Items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					TextDaños.setText(ItemsSelec[item]); //item es el índice, y ItemsSelec[item] es la cadena que se muestra
					// Runs only when a row is picked; closing the dialog without choosing leaves
					// both views unchanged.
					BotonDaños.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
				}
			});
			
			
			AlertDialog Dialogo = builder.create();
			Dialogo.show();
			
			new FormatoDialogo(Dialogo, Contexto);
			 

	
	}



}
