package com.rallavia.skiu.plantasurbanas.Sitio;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;
import com.rallavia.skiu.plantasurbanas.R;

//Programa: Posición geográfica del dispositivo y su precisión

public class SitioUbicacion implements View.OnClickListener{

    private Activity Actividad;
    private TextView TextPosicion;
    private TextView TextPrecision;
    private ImageButton BotonPosicion;

    public SitioUbicacion(Activity Actividad, TextView TextPosicion, TextView TextPrecision, ImageButton BotonPosicion)
    {
        this.Actividad=Actividad;
        this.TextPosicion=TextPosicion;
        this.TextPrecision=TextPrecision;
        this.BotonPosicion=BotonPosicion;
    }

    @Override
    public void onClick(View v) {

        LocationManager Manejador=(LocationManager)Actividad.getSystemService(Context.LOCATION_SERVICE);
        Location Ubicacion=null;

        // The GPS fix is preferred; the network one is taken when the GPS has none.
        try {
            Ubicacion=Manejador.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(Ubicacion==null)
                Ubicacion=Manejador.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        if(Ubicacion==null)
        {
            new MostrarToastP().MostrarMensaje(Actividad, "No se pudo obtener la posición geográfica");
        }
        else
        {
            //Seteando datos, la precisión en metros tras "Precisión: " como la lee SitioGuardar
            TextPosicion.setText(Ubicacion.getLatitude()+", "+Ubicacion.getLongitude());
            TextPrecision.setText("Precisión: "+Ubicacion.getAccuracy());

            //Cambiando colores del botón
            BotonPosicion.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
        }
    }
}
