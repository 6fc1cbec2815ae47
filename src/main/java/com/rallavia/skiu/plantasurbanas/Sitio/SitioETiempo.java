/*
 * Offers a fixed list of six weather states in a dialog, writes the chosen one into the weather
 * text and marks its button as captured. The list and dialog are rebuilt on every click, and
 * FormatoDialogo styles the dialog after it is shown.
 */
package com.rallavia.skiu.plantasurbanas.Sitio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallavia.skiu.plantasurbanas.Operaciones.FormatoDialogo;
import com.rallavia.skiu.plantasurbanas.R;

//Programa: Listado de textos a seleccionar

public class SitioETiempo implements View.OnClickListener{

    private Context Contexto;
    private TextView TextETiempo;
    private ImageButton BotonETiempo;

    public SitioETiempo(Context contexto, TextView TextETiempo, ImageButton BotonETiempo)
    {
        this.Contexto=contexto;
        this.TextETiempo=TextETiempo;
        this.BotonETiempo=BotonETiempo;
    }

    @Override
    public void onClick(View v) {

        // The clicked index reads from this same array, so the array's order decides which text is
        // written.
        final CharSequence[] Items={"Soleado","Parcialmente nublado","Nublado","Lluvioso","Granizo","Nieve"};
        final AlertDialog.Builder builder=new AlertDialog.Builder(Contexto);
        builder.setTitle("Estado del tiempo");
        builder.setIcon(R.drawable.iconos_sitio_etiempo_small);
        builder.setItems(Items, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int item){
                //Seteando datos
                TextETiempo.setText(Items[item]);

                //Cambiando colores del botón
                BotonETiempo.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);

            }
        });

        AlertDialog Dialogo=builder.create();
        Dialogo.show();
        // Applied after show, as in the other site dialogs.
        new FormatoDialogo(Dialogo,Contexto);
    }
}
