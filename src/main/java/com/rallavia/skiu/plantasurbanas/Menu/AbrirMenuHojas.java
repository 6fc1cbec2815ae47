package com.rallavia.skiu.plantasurbanas.Menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rallavia.skiu.plantasurbanas.Hojas.HojasInterfaz;

/**
 * Opens HojasInterfaz and passes the email, selected site and user as "Email", "SitioC" and
 * "Usuario".
 */
public class AbrirMenuHojas implements View.OnClickListener {
    //----------Obteniendo el cotnexto de la interfaz, correo del usuario, sitio seleccionado y el usuario----------//
    private Activity Actividad;
    private String Email,SitioC,Usuario;
    //----------Obteniendo el cotnexto de la interfaz, correo del usuario, sitio seleccionado y el usuario----------//

    public AbrirMenuHojas(Activity Actividad, String Email, String SitioC, String Usuario){
        this.Actividad=Actividad;
        this.Email=Email;
        this.SitioC=SitioC;
        this.Usuario=Usuario;
    }

    @Override
    public void onClick(View v){
        Intent i = new Intent(Actividad, HojasInterfaz.class);
        i.putExtra("Email", Email);
        i.putExtra("SitioC", SitioC);
        i.putExtra("Usuario", Usuario);
        Actividad.startActivity(i);
        // Finishing the caller takes it off the back stack, so back does not return to this menu.
        Actividad.finish();
    }
}
