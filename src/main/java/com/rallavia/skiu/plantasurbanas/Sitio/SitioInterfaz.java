/*
 * Shows the site registration form and hands each field to its own click handler, which writes
 * into the shared label and button arrays filled by Iniciar. The number, save and search handlers
 * get the whole arrays so they can read or reset every field; the name, road, land use, weather
 * and date handlers get only their own pair. Email and Usuario come from the launching intent and
 * are passed on to handlers and back to MenuInicio. Cancel and the back key both leave through
 * AbrirInicio.
 */
package com.rallavia.skiu.plantasurbanas.Sitio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallavia.skiu.plantasurbanas.Menu.MenuInicio;
import com.rallavia.skiu.plantasurbanas.R;

public class SitioInterfaz extends Activity
{
    /**
     * One button per field; index i pairs with TextSi[i] for 0 to 5, and button 6 serves both
     * position labels.
     */
    private ImageButton[] BotonesSi = new ImageButton[7];

    /**
     * Eight labels: 0 to 5 follow the buttons, 6 holds the position and 7 its precision, both
     * written by the handler on button 6.
     */
    private TextView[] TextSi = new TextView[8];

    private Button Cancelar, Guardar, Buscar;

    /**
     * Read once in onCreate; getStringExtra gives null when the launching intent lacks the extra.
     */
    private String Email, Usuario;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sitio_interfaz);

        //llamada a los paquetes pasados del activity
        Email = getIntent().getStringExtra("Email");
        Usuario = getIntent().getStringExtra("Usuario");

        // Iniciar must run after setContentView so findViewById finds the views, and before
        // Eventos, which hands those views to the listeners; swapping them would give the handlers
        // null entries.
        Iniciar();
        Eventos();
    }

    private void Iniciar()
    {
        TextSi[0] = (TextView) findViewById(R.id.textSinumeroReg);
        BotonesSi[0] = (ImageButton) findViewById(R.id.buttonSinumero);

        TextSi[1] = (TextView) findViewById(R.id.textSinombreReg);
        BotonesSi[1] = (ImageButton) findViewById(R.id.buttonSinombre);

        TextSi[2] = (TextView) findViewById(R.id.textSivialidadReg);
        BotonesSi[2] = (ImageButton) findViewById(R.id.buttonSivialidad);

        TextSi[3] = (TextView) findViewById(R.id.textSiusosueloReg);
        BotonesSi[3] = (ImageButton) findViewById(R.id.buttonSiusosuelo);

        // Button and label are looked up in the reverse order here, but both still use index 4.
        BotonesSi[4] = (ImageButton) findViewById(R.id.buttonSiestadot);
        TextSi[4] = (TextView) findViewById(R.id.textSiestadotReg);

        TextSi[5] = (TextView) findViewById(R.id.textSihorafechaReg);
        BotonesSi[5] = (ImageButton) findViewById(R.id.buttonSihorafecha);

        TextSi[6] = (TextView) findViewById(R.id.textSiposicionReg);
        TextSi[7] = (TextView) findViewById(R.id.textSiPrecision);
        BotonesSi[6] = (ImageButton) findViewById(R.id.buttonSiposicion);

        Cancelar = (Button) findViewById(R.id.buttonSicancelar);
        Guardar = (Button) findViewById(R.id.buttonSiguardar);
        Buscar = (Button) findViewById(R.id.buttonSibuscar);
    }

    /**
     * Each handler is built once and holds the same array objects, so a field reset by SitioNumero
     * is what SitioGuardar later reads.
     */
    private void Eventos()
    {
        //boton Numero de sitio
        BotonesSi[0].setOnClickListener(new SitioNumero(this,TextSi,BotonesSi,Usuario));

        //boton nombre del sitio
        BotonesSi[1].setOnClickListener(new SitioNombre(this, TextSi[1], BotonesSi[1]));

        //boton Vialidad
        BotonesSi[2].setOnClickListener(new SitioVialidad(this, TextSi[2], BotonesSi[2]));

        //boton Uso de suelo
        BotonesSi[3].setOnClickListener(new SitioUsoSuelo(this, TextSi[3], BotonesSi[3]));

        //boton Estado del tiempo
        BotonesSi[4].setOnClickListener(new SitioETiempo(this, TextSi[4], BotonesSi[4]));

        //boton Hora y Fecha
        BotonesSi[5].setOnClickListener(new SitioHoraFecha(this,TextSi[5] , BotonesSi[5]));

        //boton Posicion geográfica y precision
        BotonesSi[6].setOnClickListener(new SitioUbicacion(this,TextSi[6],TextSi[7], BotonesSi[6]));

        //boton cancelar
        Cancelar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AbrirInicio();
            }
        });

        //boton guardar
        Guardar.setOnClickListener(new SitioGuardar(this,TextSi,Email,Usuario));

        //boton Buscar
        Buscar.setOnClickListener(new SitioBuscar(this,TextSi,BotonesSi,Usuario));
    }

    /**
     * The back key does the same as Cancel instead of just closing the screen.
     */
    @Override
    public void onBackPressed()
    {
        AbrirInicio();
    }

    /**
     * finish() only marks the activity to close, so the rest of the method still runs and the new
     * menu gets Email, Usuario and SitioC set to "Ninguno".
     */
    private void AbrirInicio()
    {
        finish();
        Intent i = new Intent(this,MenuInicio.class);
        i.putExtra("Email",Email);
        i.putExtra("SitioC","Ninguno");
        i.putExtra("Usuario",Usuario);
        startActivity(i);
    }
}
