/*
 * Shows a short toast whose view is the toasts_personalizado layout, with the given text placed in
 * its message field.
 */
package com.rallavia.skiu.plantasurbanas.Operaciones;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavia.skiu.plantasurbanas.R;

public class MostrarToastP{
    //----------Constructor de la clase----------//
    public MostrarToastP(){
    }
    //----------Constructor de la clase----------//

    public void MostrarMensaje(Context Contexto, String CadMensaje){
        // With a null root, the layout's own root layout_ attributes are not applied.
        View Interfaz=LayoutInflater.from(Contexto).inflate(R.layout.toasts_personalizado, null);
        TextView TextoMsj=(TextView)Interfaz.findViewById(R.id.textToastMensaje);
        TextoMsj.setText(CadMensaje);
        Toast Mensaje=new Toast(Contexto);
        Mensaje.setDuration(Toast.LENGTH_SHORT);
        Mensaje.setView(Interfaz);
        Mensaje.show();
    }

}
