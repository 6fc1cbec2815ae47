/*
 * Lets the user pick the plant's condition. Clicking the wired view opens an AlertDialog listing
 * four states. The chosen entry is copied unchanged into the given TextView, and the given
 * ImageButton gets the captured-border background.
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

public class HojasEstadoP implements View.OnClickListener{

	private Context Contexto;
	private TextView TextEstadoP;
	private ImageButton BotonEstadoP;
	
	public HojasEstadoP(Context Contexto, TextView TextEstadoP, ImageButton BotonEstadoP){
		this.Contexto=Contexto;
		this.TextEstadoP=TextEstadoP;
		this.BotonEstadoP=BotonEstadoP;
	}

	
	public void onClick(View v) {
		
		final CharSequence[] Items={"Sana","Podada", "Dañada", "Enferma"};
			
		AlertDialog.Builder builder = new AlertDialog.Builder(Contexto);
			
		builder.setTitle("Estado de la planta");
		builder.setIcon(R.drawable.iconos_hojas_estadop_small);
			
		builder.setItems(Items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					
					TextEstadoP.setText(Items[item]); //item es el índice, y Items[item] es la cadena
					// Only a selection reaches this listener, so dismissing the dialog leaves the
					// text and the button background as they were.
					BotonEstadoP.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
				}
			});
			
			
			AlertDialog Dialogo = builder.create();
			Dialogo.show();
			
			// Called after show(), so FormatoDialogo receives a dialog that is already created and
			// on screen.
			new FormatoDialogo(Dialogo, Contexto);
			 
		
	}

}
