package com.rallavia.skiu.plantasurbanas.Consulta;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;

import java.io.File;

public class ConsultaEmail
{
    /****************************************************Variables Globales*********************************************/
    private String []Para;                      //E-mail del destinatario
    private String Asunto;                      //Asunto del e-mail
    private String Mensaje;                     //Mensaje del e-mail
    private String RImagen;                     //Ruta de la imagen a enviar

    private Context Contexto;                          //Contexto de la interfaz.

    /*******************************************Metodo Principal de la Clase (Constructor por Defecto)*************************************/
    public ConsultaEmail(Context Contexto, String []Para, String Asunto, String Mensaje, String RImagen)
    {
        //Intent para envio de mensajes y correos.
        Intent EmailIntent = new Intent(android.content.Intent.ACTION_SEND);

        //Pasando los datos del correo al Intent.
        EmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, Para);      //Para.
        EmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Asunto);  //Asunto.
        EmailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Mensaje);    //Mensaje.
        EmailIntent.setType("message/rfc822");

        //Agregando imagenes a Intent.
        File Archivo = new File(RImagen);   //Crear el archivo.
        if(Archivo.exists())  //Confirmar si existe el archivo.
        {
            EmailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Archivo));  //Pasando el archivo al Intent
            EmailIntent.setType("image/png");  //Montar tipo de archivo
        }

        try
        {
            //Mostrar opciones para email utilizando el Intent.
            Contexto.startActivity(EmailIntent);
        }
        catch (ActivityNotFoundException AcNoFoun)
        {
            new MostrarToastP().MostrarMensaje(Contexto, "No tiene aplicaciones para envío de correos instaladas en su dispositivo");   //Lanzando mensaje de aviso.
        }

    }
}
