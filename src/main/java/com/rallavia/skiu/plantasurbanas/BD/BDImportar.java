package com.rallavia.skiu.plantasurbanas.BD;

import android.app.Activity;
import android.os.Environment;

import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class BDImportar
{
    public BDImportar(Activity Actividad)
    {
        try
        {
            //Variables
            File MemoriaSD = Environment.getExternalStorageDirectory();    //Directorio de la memoria sd
            File RutaData =  Environment.getDataDirectory();               //Directorio local de datos

            //Verificar si el directorio de la memoria sd está disponible para escribir
            if(MemoriaSD.canWrite())
            {
                //Variables de respaldo
                String RutaLocal = "//data//" + Actividad.getApplicationContext().getPackageName() + "//databases//BDPlantas";
                String RutaSD = "Archivos PU/BDPlantas";

                //Crear archivos
                File ArchLocal = new File(RutaData, RutaLocal);    //Archivo de base de datos local
                File ArchSD = new File(MemoriaSD, RutaSD);         //Archivo de base de datos de la memoria SD

                //Importación y exportación
                FileChannel CanalSD = new FileInputStream(ArchSD).getChannel();          //Transferir canal del archivo de la memoria SD; sin respaldo falla antes de vaciar la base local
                FileChannel CanalLocal = new FileOutputStream(ArchLocal).getChannel();   //Transferir canal del archivo local
                CanalLocal.transferFrom(CanalSD, 0, CanalSD.size());                     //Transferir la información desde un archivo a otro
                CanalLocal.close();                                                      //Cerrar el canal de la base de datos local
                CanalSD.close();                                                         //Cerrar el canal de la base de datos de la memoria SD

                new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "Restauración realizada correctamente");    //Generar aviso
            }
        }
        catch (Exception e)
        {
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "Error al restaurar la base de datos");       //Generar aviso
        }
    }
}
