/*
 * Click handler for the land use field: a fresh list dialog offers six uses, and choosing one
 * fills TextUsoSuelo and switches BotonUsoSuelo to the captured background, marking the field as
 * done. The dialog is shown first and styled by FormatoDialogo afterwards.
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

//Programa: Listado de usos de suelo a seleccionar

public class SitioUsoSuelo implements View.OnClickListener{

    private Context Contexto;
    private TextView TextUsoSuelo;
    private ImageButton BotonUsoSuelo;

    public SitioUsoSuelo(Context contexto, TextView TextUsoSuelo, ImageButton BotonUsoSuelo)
    {
        this.Contexto=contexto;
        this.TextUsoSuelo=TextUsoSuelo;
        this.BotonUsoSuelo=BotonUsoSuelo;
    }

    @Override
    public void onClick(View v) {

        // The chosen text is copied unchanged into TextUsoSuelo and saved as UsoSuelo.
        final CharSequence[] Items={"Habitacional","Comercial","Industrial","Mixto","Equipamiento","Área verde"};
        final AlertDialog.Builder builder=new AlertDialog.Builder(Contexto);
        builder.setTitle("Uso de suelo");
        builder.setIcon(R.drawable.iconos_sitio_usosuelo_small);
        // item indexes Items, so item 5 gives "Área verde"; the listener runs only on a pick, so
        // backing out of the dialog changes nothing.
        builder.setItems(Items, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int item){
                //Seteando datos
                TextUsoSuelo.setText(Items[item]);

                //Cambiando colores del botón
                BotonUsoSuelo.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);

            }
        });

        AlertDialog Dialogo=builder.create();
        Dialogo.show();
        // Runs after show(), once the dialog is built; a list dialog carries no buttons, so
        // nothing gets tinted here.
        new FormatoDialogo(Dialogo,Contexto);
    }
}
