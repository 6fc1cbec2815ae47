/*
 * Handles the sedimentation-period button with a dialog that takes a number and a time unit. Both
 * are written back into one label as "<number> <unit>", for example "3 meses". When the dialog
 * opens again, that text is split back into the number field and the spinner selection. An empty
 * number shows a toast and leaves the label unchanged.
 */
package com.rallavia.skiu.plantasurbanas.Hojas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallavia.skiu.plantasurbanas.Operaciones.CerrarTeclado;
import com.rallavia.skiu.plantasurbanas.Operaciones.ColorEditText;
import com.rallavia.skiu.plantasurbanas.Operaciones.FormatoDialogo;
import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;
import com.rallavia.skiu.plantasurbanas.R;

public class HojasPeriodoS implements View.OnClickListener {

    private Context Contexto;
    /**
     * Titulo is looked up in the dialog layout but not otherwise used in the code shown.
     */
    private TextView TextPeriodoS, Titulo;
    private ImageButton BotonPeriodoS;
    private Spinner SpPeriodoS;
    private EditText EditPeriodoS;


    public HojasPeriodoS(Context Contexto, TextView TextPeriodoS, ImageButton BotonPeriodoS) {

        this.Contexto = Contexto;
        this.TextPeriodoS = TextPeriodoS;
        this.BotonPeriodoS = BotonPeriodoS;

    }

    @Override
    public void onClick(View view) {

        View prompt = LayoutInflater.from(Contexto).inflate(R.layout.formulario_numero_opcion, null);

        Titulo = (TextView) prompt.findViewById(R.id.textFornumOpc);
        EditPeriodoS = (EditText) prompt.findViewById(R.id.editFornumOpc);

        new ColorEditText(Contexto, EditPeriodoS);

        // An empty label means nothing has been captured yet, so the number field stays blank.
        if (!TextPeriodoS.getText().toString().matches("")) {

            // "3 meses" splits into "3" and "meses": "3" goes back into the field, and the unit
            // is selected again below.
            String [] Separar = TextPeriodoS.getText().toString().split(" ");
            EditPeriodoS.setText(Separar[0]);

        }
        SpPeriodoS = (Spinner) prompt.findViewById(R.id.spinnerFornumOpc);
        // The order sets the spinner positions: días 0, meses 1, años 2. Position 0 is the
        // fallback.
        String [] Tiempo = {"días","meses","años"};
        ArrayAdapter<String> AdapItems
                = new ArrayAdapter<String>(Contexto, android.R.layout.simple_spinner_dropdown_item, Tiempo);
        SpPeriodoS.setAdapter(AdapItems);
        // The saved unit is selected again; with none, "días" stays.
        int Unidad = AdapItems.getPosition(TextPeriodoS.getText().toString().replaceFirst("^[^ ]* ", ""));
        // Trace: "3 meses" loses everything up to the first space and becomes "meses", which is
        // position 1. An empty label has no space, stays "" and gives -1, so position 0 is used.
        SpPeriodoS.setSelection(Unidad >= 0 ? Unidad : 0);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Contexto);
        alertDialogBuilder.setView(prompt);
        alertDialogBuilder.setTitle("Periodo de sedimentación").setIcon(R.drawable.iconos_hojas_periodos_small)
                .setMessage(null).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Only the number is checked, because the spinner always has a unit selected.
                if (EditPeriodoS.getText().toString().matches("")) {

                    new MostrarToastP().MostrarMensaje(Contexto, "Ingrese el periodo de sedimentación");

                } else {

                    // Writes the number, one space and the unit, the format that the split and
                    // replaceFirst above expect when reading it back.
                    TextPeriodoS.setText(EditPeriodoS.getText().toString() + " " + SpPeriodoS.getSelectedItem());
                    BotonPeriodoS.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);

                }
                // The keyboard is closed whether or not the value was accepted, because the dialog
                // closes in both cases.
                new CerrarTeclado(Contexto, EditPeriodoS);
            }
        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                new CerrarTeclado(Contexto, EditPeriodoS);

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        new FormatoDialogo(alertDialog, Contexto);

    }
}
