package com.rallavia.skiu.plantasurbanas.Hojas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallavia.skiu.plantasurbanas.Operaciones.FormatoDialogo;
import com.rallavia.skiu.plantasurbanas.R;

//Dialogo para elegir el tipo de hoja

public class HojasTipoH implements View.OnClickListener {
    //----------Variables globales----------//
    private TextView TextTipoH;//TextView para capturar el tipo de hoja
    private ImageButton BotonTipoH;//Botón del tipo de hoja
    private Context Contexto;//Contexto del formulario
    //----------Variables globales----------//

    public HojasTipoH(Context Contexto, TextView TextTipoH, ImageButton BotonTipoH){
        this.Contexto=Contexto;//Recuperando contexto desde el formulario
        this.TextTipoH=TextTipoH;
        this.BotonTipoH=BotonTipoH;
    }

    /**
     * Builds a new dialog on every click; the chosen option's text goes into TextTipoH and the
     * button is marked as captured.
     */
    @Override
    public void onClick(final View v){
        //Opciones que tendremos disponibles
        final CharSequence[] Items={"Jóvenes","Maduras","Viejas"};

        AlertDialog.Builder builder=new AlertDialog.Builder(Contexto);
        builder.setTitle("Tipo de hojas");
        builder.setIcon(R.drawable.iconos_hojas_tipoh_small);
        // The tapped index reads Items directly, so TextTipoH only ever receives one of the three
        // options.
        builder.setItems(Items, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int item){
                TextTipoH.setText(Items[item]);
                BotonTipoH.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
            }
        });
        AlertDialog Dialogo=builder.create();
        Dialogo.show();
        // Called after show(), so FormatoDialogo receives a dialog that is already on screen.
        new FormatoDialogo(Dialogo,Contexto);
    }
}
