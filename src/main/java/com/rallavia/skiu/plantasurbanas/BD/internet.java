package com.rallavia.skiu.plantasurbanas.BD;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class internet
{
    public int internet(Activity Actividad)
    {
        ConnectivityManager connec = (ConnectivityManager) Actividad.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);      //Manejador de internet
        NetworkInfo[] redes = connec.getAllNetworkInfo();                                                                                 //Obtener las redes
        int conectado = 0;                                                                                                                //Validación de conectividad

        //Verificar redes en busca de conectividad
        if (redes[0].getState() == NetworkInfo.State.CONNECTED && redes[1].getState() == NetworkInfo.State.CONNECTED)
            conectado = 3;   //Conexión a Wifi y datos móviles
        else
            if (redes[0].getState() == NetworkInfo.State.CONNECTED)
                conectado = 1;  //Conexión a Wifi
            else
                if (redes[1].getState() == NetworkInfo.State.CONNECTED)
                    conectado = 2;  //Conexión a datos móviles

        return conectado;
    }
}
