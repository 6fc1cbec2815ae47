/*
 * Handles the "other information" button with a free-text dialog. The dialog is prefilled from the
 * hidden TextOculto. On Accept with non-empty text, the full text goes into TextOculto while the
 * visible label only shows "Registrada" and the button is marked as captured. Empty input shows a
 * toast and keeps the earlier value.
 */
package com.rallavia.skiu.plantasurbanas.Hojas;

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

public class HojasOtraInf implements View.OnClickListener {

    private Context Contexto;
    private TextView TextOtraInf, TextOculto;
    private ImageButton BotonOtraInf;
    /**
     * Reassigned on each click to the field of the newly inflated dialog; the dialog's buttons
     * read it from here.
     */
    private EditText EditOtraInf;


    public HojasOtraInf(Context Contexto, TextView TextOtraInf, ImageButton BotonOtraInf, TextView TextOculto) {

        this.Contexto = Contexto;
        this.TextOtraInf = TextOtraInf;
        this.BotonOtraInf = BotonOtraInf;
        this.TextOculto = TextOculto;
    }


    @Override
    public void onClick(View view) {

        View prompt = LayoutInflater.from(Contexto).inflate(R.layout.hojas_otrainf, null);
        EditOtraInf = (EditText) prompt.findViewById(R.id.editRelevante);

        // Reopening shows the full stored text, not the visible "Registrada" marker.
        if (!TextOculto.getText().toString().matches("")) {

            EditOtraInf.setText(TextOculto.getText().toString());

        } else {

            EditOtraInf.setText("");
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Contexto);
        alertDialogBuilder.setView(prompt);
        alertDialogBuilder.setTitle("Otra información relevante").setIcon(R.drawable.iconos_hojas_otrainf_small)
                .setMessage(null).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Empty text is refused without touching TextOculto, so any earlier entry survives
                // a blank Accept.
                if (EditOtraInf.getText().toString().matches("")) {

                    new MostrarToastP().MostrarMensaje(Contexto, "Ingrese la información relevante");

                } else {

                    // The full text is stored in the hidden view, which is what gets saved; the
                    // visible label is only a marker.
                    TextOculto.setText(EditOtraInf.getText().toString());
                    TextOtraInf.setText("Registrada");
                    BotonOtraInf.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);

                }
                // The keyboard is closed on both outcomes, since the positive button closes the
                // dialog either way.
                new CerrarTeclado(Contexto, EditOtraInf);
            }
        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                new CerrarTeclado(Contexto, EditOtraInf);

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        new FormatoDialogo(alertDialog, Contexto);

    }
}
