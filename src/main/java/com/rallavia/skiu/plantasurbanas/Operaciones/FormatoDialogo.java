package com.rallavia.skiu.plantasurbanas.Operaciones;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import com.rallavia.skiu.plantasurbanas.R;

/**
 * Gives a shown dialog the app's look: its buttons take amarilloOscuro, as ColorEditText tints the
 * fields. The work happens in the constructor.
 */
public class FormatoDialogo{

    public FormatoDialogo(AlertDialog Dialogo, Context Contexto){
        int[] Botones={DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        int i;

        // A list dialog has no buttons, so getButton gives null there.
        for(i=0;i<Botones.length;i++){
            Button Boton=Dialogo.getButton(Botones[i]);
            if(Boton != null){
                Boton.setTextColor(ContextCompat.getColor(Contexto, R.color.amarilloOscuro));
            }
        }
    }

}
