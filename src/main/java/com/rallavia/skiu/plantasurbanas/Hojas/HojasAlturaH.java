/*
 * Lets the user record a plant's height through a dialog opened by a click. Each click inflates a
 * fresh decimal-number form, pre-filled from the value already shown in TextAltura. "Aceptar"
 * writes the entry back as "<value> cm" and gives BotonAltura its captured border. Both buttons
 * then close the keyboard.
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

public class HojasAlturaH implements View.OnClickListener{
    
    private Context Contexto;
    /**
     * Titulo and EditAltura are reassigned on every click. The dialog callbacks therefore read the
     * field of the dialog currently open.
     */
    private TextView TextAltura, Titulo;
    private ImageButton BotonAltura;
    private EditText EditAltura;
    
    public HojasAlturaH(Context Contexto, TextView TextAltura, ImageButton BotonAltura){
        
        this.Contexto=Contexto;
        this.TextAltura=TextAltura;
        this.BotonAltura=BotonAltura;
        
    }
    
    public void onClick(View v) {
        
        LayoutInflater li = LayoutInflater.from(Contexto);//Abrir dialogo
        View prompt = li.inflate(R.layout.formulario_numero_decimal, null);

        Titulo = (TextView)prompt.findViewById(R.id.textFornumDec);
        EditAltura = (EditText)prompt.findViewById(R.id.editFornumDec);
        EditAltura.setHint("cm");
        
        // The label holds "<number> cm", so the text before the first space is the number. For
        // example, "35.5 cm" fills the field with "35.5". An empty label leaves only the "cm"
        // hint.
        if(!TextAltura.getText().toString().matches("")){
            String[] Separar=TextAltura.getText().toString().split(" ");
            EditAltura.setText(Separar[0]);
        }
        
        Titulo.setText("Registre la altura de la planta");
    
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Contexto);
        alertDialogBuilder.setView(prompt);
        alertDialogBuilder.setTitle("Altura").setIcon(R.drawable.iconos_hojas_alturah_small).setMessage(null)
                .setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // An empty entry shows a toast and leaves the label and button unchanged.
                        // AlertDialog still closes the dialog, so the user must click again.
                        if (EditAltura.getText().toString().matches("")){
                            new MostrarToastP().MostrarMensaje(Contexto, "Ingrese la altura de la planta");
                        }else{
                            TextAltura.setText(EditAltura.getText().toString()+" cm");
                            BotonAltura.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                        }
                        // The keyboard is closed on both accept paths and on cancel.
                        new CerrarTeclado(Contexto, EditAltura);                        
                    }
                })
                .setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        new CerrarTeclado(Contexto, EditAltura);                        
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();  
        alertDialog.show();
        
        // FormatoDialogo receives the dialog only after show(), once its views exist.
        new FormatoDialogo(alertDialog, Contexto);
        
    }//onClick
    
}
