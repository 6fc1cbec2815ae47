/*
 * Asks for the site name in a dialog when its button is tapped, prefilled with the name already
 * shown. A non-empty entry is copied into the screen label and the button gets the captured
 * border; an empty entry only shows a toast and keeps what was there. Both dialog buttons close
 * the keyboard.
 */
package com.rallavia.skiu.plantasurbanas.Sitio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallavia.skiu.plantasurbanas.Operaciones.CerrarTeclado;
import com.rallavia.skiu.plantasurbanas.Operaciones.FormatoDialogo;
import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;
import com.rallavia.skiu.plantasurbanas.R;

public class SitioNombre implements View.OnClickListener
{
    private TextView Titulo;

    private EditText EditNombre;

    private ImageButton BotonNombre;

    private TextView TextNombre;

    private Context Contexto;

    /**
     * Only keeps the context, label and button; the form view is inflated fresh on each click.
     */
    public SitioNombre(Context Contexto, TextView TextNombSit, ImageButton boton)
    {
        this.Contexto = Contexto;
        TextNombre = TextNombSit;
        BotonNombre = boton;
    }

    @Override
    public void onClick(View v)
    {
        // Inflating a new form per click means Titulo and EditNombre point to the views of the
        // latest dialog.
        LayoutInflater li = LayoutInflater.from(Contexto);
        View promptsView = li.inflate(R.layout.formulario_texto, null);

        Titulo = (TextView) promptsView.findViewById(R.id.textFortexto);
        EditNombre = (EditText) promptsView.findViewById(R.id.editFortexto);

        // matches("") is true only for an empty string, so the edit box is prefilled only when a
        // name was already captured.
        if (!TextNombre.getText().toString().matches(""))
            EditNombre.setText(TextNombre.getText().toString());

        Titulo.setText("Registre el nombre del sitio");

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Contexto);
        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setTitle("Nombre del sitio")
                .setIcon(R.drawable.iconos_sitio_nombre_small)
                .setMessage(null)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // An empty entry leaves the label and border unchanged; the dialog still
                        // closes because the positive button dismisses it.
                        if (EditNombre.getText().toString().matches(""))
                        {
                            //mostrar mensaje de que ingrese el campo
                            new MostrarToastP().MostrarMensaje(Contexto, "Ingrese un nombre del sitio");
                        }
                        else
                        {
                            TextNombre.setText(EditNombre.getText().toString());
                            BotonNombre.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                        }
                        // Runs after either branch, so the keyboard is closed whether or not the
                        // name was taken.
                        new CerrarTeclado(Contexto, EditNombre);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        new CerrarTeclado(Contexto, EditNombre);
                    }
                });

        //crear alertdialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Applied after show(), when the dialog's buttons and views exist.
        new FormatoDialogo(alertDialog, Contexto);
    }
}
