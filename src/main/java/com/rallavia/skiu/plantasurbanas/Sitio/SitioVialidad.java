/*
 * Click handler for the road type field: each click builds a new list dialog of six road types,
 * and a pick writes the entry into TextVialidad and gives BotonVialidad the captured background.
 * The dialog is shown before FormatoDialogo is applied to it.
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

//Programa: Listado de tipos de vialidad a seleccionar

public class SitioVialidad implements View.OnClickListener{

    private Context Contexto;
    private TextView TextVialidad;
    private ImageButton BotonVialidad;

    public SitioVialidad(Context contexto, TextView TextVialidad, ImageButton BotonVialidad)
    {
        this.Contexto=contexto;
        this.TextVialidad=TextVialidad;
        this.BotonVialidad=BotonVialidad;
    }

    @Override
    public void onClick(View v) {

        // The chosen text is copied unchanged into TextVialidad and saved as TVialidad.
        final CharSequence[] Items={"Avenida","Calle","Calzada","Andador","Privada","Periférico"};
        final AlertDialog.Builder builder=new AlertDialog.Builder(Contexto);
        builder.setTitle("Tipo de vialidad");
        builder.setIcon(R.drawable.iconos_sitio_vialidad_small);
        // item is the position in Items, so picking the last entry writes "Periférico"; closing
        // the dialog without a pick leaves field and button as they were.
        builder.setItems(Items, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int item){
                //Seteando datos
                TextVialidad.setText(Items[item]);

                //Cambiando colores del botón
                BotonVialidad.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);

            }
        });

        AlertDialog Dialogo=builder.create();
        Dialogo.show();
        // Applied after show(); this list dialog has no buttons, so the tint finds none.
        new FormatoDialogo(Dialogo,Contexto);
    }
}
