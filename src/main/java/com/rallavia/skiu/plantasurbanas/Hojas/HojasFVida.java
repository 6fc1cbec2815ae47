/*
 * Lets the user pick the plant's life form from four options in an AlertDialog opened on click.
 * The selected label fills the given TextView, and the given ImageButton switches to the
 * captured-border background to show that the field has a value.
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

public class HojasFVida implements View.OnClickListener{

	private Context Contexto;
	private TextView TextFVida;
	private ImageButton BotonFVida;
	
	public HojasFVida(Context Contexto,TextView TextFVida, ImageButton BotonFVida){
		
		this.Contexto=Contexto;
		this.TextFVida=TextFVida;
		this.BotonFVida=BotonFVida;
	}
	public void onClick(View v) {
		
		// One array feeds both the dialog and the text field, so the stored value is exactly the
		// label the user saw.
		final CharSequence[] Items={"Árbol",
												"Arbusto",
												"Hierba",
												"Palma"};
			
			
		AlertDialog.Builder builder = new AlertDialog.Builder(Contexto);
			
		builder.setTitle("Forma de vida");
		builder.setIcon(R.drawable.iconos_hojas_fvida_small);
			
		builder.setItems(Items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					TextFVida.setText(Items[item]); //item es el índice, y Items[item] es la cadena
					BotonFVida.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
				}
			});
			
			
			AlertDialog Dialogo = builder.create();
			Dialogo.show();
			
			new FormatoDialogo(Dialogo, Contexto);
			 

		
	}
}
