package com.rallavia.skiu.plantasurbanas.Menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rallavia.skiu.plantasurbanas.Consulta.ConsultaInterfaz;

/**
 * Opens ConsultaInterfaz and passes the email and user under the keys "Email" and "Usuario".
 */
public class AbrirMenuConsulta implements View.OnClickListener {
    //----------Obteniendo el cotnexto de la interfaz, correo del usuario y el usuario----------//
    private Activity Actividad;
    private String Email,Usuario;
    //----------Obteniendo el cotnexto de la interfaz, correo del usuario y el usuario----------//

    public AbrirMenuConsulta(Activity Actividad, String Email, String Usuario){
        this.Actividad=Actividad;
        this.Email=Email;
        this.Usuario=Usuario;
    }

    @Override
    public void onClick(View v){
        Intent i = new Intent(Actividad, ConsultaInterfaz.class);
        i.putExtra("Email", Email);
        i.putExtra("Usuario", Usuario);
        // The calling activity is not finished here, unlike the site and leaves menus, so back
        // returns to it.
        Actividad.startActivity(i);
    }
}
