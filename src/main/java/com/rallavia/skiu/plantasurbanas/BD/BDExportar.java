package com.rallavia.skiu.plantasurbanas.BD;

import android.app.Activity;
import android.os.Environment;

import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class BDExportar
{
    public BDExportar(Activity Actividad)
    {
        try
        {
            //Variables
            File MemoriaSD = Environment.getExternalStorageDirectory();   //Directorio de la memoria sd
            File RutaData = Environment.getDataDirectory();               //Directorio local de datos

            //Verificar si el directorio de la memoria sd está disponible para escribir
            if(MemoriaSD.canWrite())
            {
                //Crear carpeta
                File Folder = new File(Environment.getExternalStorageDirectory(), "Archivos PU");    //Crear la referencia al directorio
                if(!Folder.isDirectory())     //Si el directorio no existe
                    Folder.mkdirs();          //Crear el directorio

                //Variables de respaldo y restauración
                String RutaBD = "//data//" + Actividad.getApplicationContext().getPackageName() + "//databases//BDPlantas";
                String RutaRespaldo = "Archivos PU/BDPlantas";

                //Crear archivos
                File BDActiva = new File(RutaData, RutaBD);            //Archivo de base de datos local
                File BDRespaldo = new File(MemoriaSD, RutaRespaldo);   //Archivo de respaldo en la carpeta

                //Importación y exportación
                FileChannel CanalBDActiva = new FileInputStream(BDActiva).getChannel();          //Transferir canal del archivo local
                FileChannel CanalBDRespaldo = new FileOutputStream(BDRespaldo).getChannel();     //Transferir canal del archivo de respaldo
                CanalBDRespaldo.transferFrom(CanalBDActiva, 0, CanalBDActiva.size());            //Transferir la información desde un archivo a otro
                CanalBDActiva.close();                                                           //Cerrar el canal de la base de datos local
                CanalBDRespaldo.close();                                                         //Cerrar el canal de la base de datos respaldo

                new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "Respaldo realizado correctamente");    //Generar aviso
            }
        }
        catch (Exception e)
        {
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "Error al respaldar la base de datos");    //Generar aviso
            e.printStackTrace();
        }
    }
}
