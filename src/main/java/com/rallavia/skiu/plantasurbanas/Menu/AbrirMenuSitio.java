package com.rallavia.skiu.plantasurbanas.Menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rallavia.skiu.plantasurbanas.Sitio.SitioInterfaz;

/**
 * Opens SitioInterfaz; EUsuario travels under the key "Email", the same key MenuInicio reads.
 */
public class AbrirMenuSitio implements View.OnClickListener {
    //----------Obteniendo el cotnexto de la interfaz, correo del usuario y el usuario----------//
    private Activity Actividad;
    private String EUsuario,Usuario;
    //----------Obteniendo el cotnexto de la interfaz, correo del usuario y el usuario----------//

    public AbrirMenuSitio(Activity Actividad, String EUsuario, String Usuario){
        this.Actividad=Actividad;
        this.EUsuario=EUsuario;
        this.Usuario=Usuario;
    }

    @Override
    public void onClick(View v){
        Intent i = new Intent(Actividad, SitioInterfaz.class);
        i.putExtra("Email", EUsuario);
        i.putExtra("Usuario", Usuario);
        Actividad.startActivity(i);
        // finish() takes this menu off the back stack once the new screen is started.
        Actividad.finish();
    }
}
