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
        NetworkInfo[] redes = {connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI), connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)};    //Obtener las redes: Wifi y datos móviles
        int conectado = 0;                                                                                                                //Validación de conectividad

        //Verificar redes en busca de conectividad; una red que el equipo no tiene es null
        if (redes[0] != null && redes[0].getState() == NetworkInfo.State.CONNECTED && redes[1] != null && redes[1].getState() == NetworkInfo.State.CONNECTED)
            conectado = 3;   //Conexión a Wifi y datos móviles
        else
            if (redes[0] != null && redes[0].getState() == NetworkInfo.State.CONNECTED)
                conectado = 1;  //Conexión a Wifi
            else
                if (redes[1] != null && redes[1].getState() == NetworkInfo.State.CONNECTED)
                    conectado = 2;  //Conexión a datos móviles

        return conectado;
    }
}
