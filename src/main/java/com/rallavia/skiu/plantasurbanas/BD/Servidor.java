package com.rallavia.skiu.plantasurbanas.BD;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Cliente del servidor de muestreo. Send_Valores envía por POST los valores con sus nombres a la
 * operación dada y guarda la respuesta, que getRequest entrega: filas separadas por "<br>" y
 * campos por "&nbsp".
 */
public class Servidor
{
    //Dirección del servidor, este equipo si no se indica otra
    private static final String DIRECCION = "plantas.servidor";
    private static final String DIRECCION_DEFECTO = "http://localhost:8080/";

    private String Operacion;       //Operación a realizar en el servidor
    private String Respuesta;       //Respuesta del servidor, null si vino vacía o falló

    public Servidor(String Operacion)
    {
        this.Operacion = Operacion;
    }

    /**
     * Devuelve true cuando el servidor aceptó la petición. Un valor null no se envía. Ninguna
     * excepción sale de aquí: sin red o con error, la respuesta queda en null.
     */
    public boolean Send_Valores(String[] Nombres, String[] Valores)
    {
        Respuesta = null;
        HttpURLConnection Conexion = null;
        try
        {
            //Armar el cuerpo nombre=valor&nombre=valor
            StringBuilder Cuerpo = new StringBuilder();
            for (int i = 0; i < Nombres.length; i++)
            {
                if (Valores[i] == null)
                    continue;
                if (Cuerpo.length() > 0)
                    Cuerpo.append('&');
                Cuerpo.append(URLEncoder.encode(Nombres[i], "UTF-8")).append('=').append(URLEncoder.encode(Valores[i], "UTF-8"));
            }
            byte[] Datos = Cuerpo.toString().getBytes("UTF-8");

            //Enviar la petición
            Conexion = (HttpURLConnection) new URL(System.getProperty(DIRECCION, DIRECCION_DEFECTO) + Operacion).openConnection();
            Conexion.setConnectTimeout(5000);
            Conexion.setReadTimeout(10000);
            Conexion.setRequestMethod("POST");
            Conexion.setDoOutput(true);
            Conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream Salida = Conexion.getOutputStream();
            Salida.write(Datos);
            Salida.close();

            if (Conexion.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;

            //Leer la respuesta
            InputStream Entrada = Conexion.getInputStream();
            ByteArrayOutputStream Texto = new ByteArrayOutputStream();
            byte[] Bloque = new byte[4096];
            int Leidos;
            while ((Leidos = Entrada.read(Bloque)) != -1)
                Texto.write(Bloque, 0, Leidos);
            Entrada.close();

            String Cadena = Texto.toString("UTF-8");
            if (!Cadena.isEmpty())
                Respuesta = Cadena;
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            if (Conexion != null)
                Conexion.disconnect();
        }
    }

    public String getRequest()
    {
        return Respuesta;
    }
}
