/*
 * Opens a dialog whose hour and date fields are prefilled from the device clock. On "Aceptar" it
 * writes both values into the site's time text, separated by two spaces, and marks the button as
 * captured. If either field is empty, a message shows instead and the text stays unchanged. Both
 * dialog buttons close the keyboard for the two fields.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

//Programa: Retrido de la hora y fecha actual del sistema del dispositivo y apertura de cuadro de diálogo a cambiar

public class SitioHoraFecha implements View.OnClickListener{

    private Context Contexto;
    private TextView TextHoraFecha;
    /**
     * Hora and Fecha are reassigned on every click to the fields of the newly inflated layout, so
     * the listeners and MostrarHorayFecha act on the dialog being shown.
     */
    private EditText Hora;
    private EditText Fecha;
    private ImageButton BotonHoraFecha;

    public SitioHoraFecha(Context Contexto,TextView TextHoraFecha,ImageButton BotonHoraFecha)
    {
        this.Contexto=Contexto;
        this.TextHoraFecha=TextHoraFecha;
        this.BotonHoraFecha=BotonHoraFecha;
    }

    @Override
    public void onClick(View v) {

        //Creación del diálogo
        LayoutInflater li=LayoutInflater.from(Contexto);
        View prompt=li.inflate(R.layout.sitio_horafecha,null);

        Hora=(EditText)prompt.findViewById(R.id.editHora);
        Fecha=(EditText)prompt.findViewById(R.id.editFecha);

        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(Contexto);
        alertDialogBuilder.setView(prompt);

        alertDialogBuilder.setTitle("Hora y fecha")
                .setIcon(R.drawable.iconos_sitio_hora_small)
                .setMessage(null)

                //Set up positive button
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //Validando que hora y fecha no estén vacías
                        if(!Hora.getText().toString().matches("") && !Fecha.getText().toString().matches("")) {

                            // For example, "14:30" followed by two spaces and then the date.
                            TextHoraFecha.setText(Hora.getText().toString() + "  " + Fecha.getText().toString());
                            BotonHoraFecha.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);

                        }else{
                            new MostrarToastP().MostrarMensaje(Contexto,"Ingrese una hora y fecha");
                        }

                        EditText[] EditReg={Hora,Fecha};
                        // The keyboard closes after either outcome, valid or not.
                        new CerrarTeclado(Contexto,EditReg);
                    }
                })

                //Set up negative button
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText[] EditReg={Hora,Fecha};
                        new CerrarTeclado(Contexto,EditReg);
                    }
                });

        //Seteo de datos con formato
        MostrarHorayFecha();

        //Creación diálogo
        AlertDialog alertDialog=alertDialogBuilder.create();
        alertDialog.show();

        //Formato
        new FormatoDialogo(alertDialog,Contexto);

    }

    //Consulta de hora y fecha
    private void MostrarHorayFecha()
    {

        // Reads the clock once. Hours and minutes are not zero-padded, so 9:05 gives "9:5". The
        // date uses two digits each for day, month and year, separated by slashes.
        Calendar calendario=Calendar.getInstance();
        SimpleDateFormat Formato=new SimpleDateFormat("dd/MM/yy");
        String FechaR=Formato.format(calendario.getTime());

        String HoraR=calendario.get(Calendar.HOUR_OF_DAY)+":"+calendario.get(Calendar.MINUTE);

        // Needs Hora and Fecha already assigned, so onClick calls this only after inflating the
        // layout.
        Hora.setText(HoraR);
        Fecha.setText(FechaR);
    }

}
