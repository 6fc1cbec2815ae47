/*
 * Shows a menu screen with two image buttons, one opening the site query screen and one the
 * samples query screen. It reads "Email" and "Usuario" once from the Intent that launched it and
 * passes both on unchanged to whichever screen opens, so the next screen works with the same user.
 */
package com.rallavia.skiu.plantasurbanas.Consulta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.rallavia.skiu.plantasurbanas.R;

public class ConsultaInterfaz extends Activity
{
    private ImageButton InfoS;                       //Imagen de consulta del sitio
    private ImageButton InfoM;                                      //Imagen de la información de las muestras

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consulta_interfaz);

        //Variables de interfaz
        final String Email = getIntent().getStringExtra("Email");    //Recuperando el email de la interfaz
        // getStringExtra gives null for a missing extra, and that null is forwarded as is.
        final String Usuario = getIntent().getStringExtra("Usuario");   //Recuperando el usuario

        /******************************************************Manejo de botón Sitio*********************************************/
        InfoS = (ImageButton)findViewById(R.id.buttonCisitio);
        InfoS.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The new screen opens on top and this one stays on the back stack, so going back
                // returns to this menu.
                Intent i = new Intent(ConsultaInterfaz.this, ConsultaSitio.class);
                i.putExtra("Email",Email);
                i.putExtra("Usuario",Usuario);
                startActivity(i);
            }
        });

        /******************************************************Manejo de botón Muestras*********************************************/
        InfoM = (ImageButton)findViewById(R.id.buttonCihojas);
        InfoM.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(ConsultaInterfaz.this, ConsultaHojas.class);
                i.putExtra("Email",Email);
                i.putExtra("Usuario",Usuario);
                // Uses the same extra keys as the Sitio button so both query screens read the user
                // the same way.
                startActivity(i);
            }
        });
    }
}
