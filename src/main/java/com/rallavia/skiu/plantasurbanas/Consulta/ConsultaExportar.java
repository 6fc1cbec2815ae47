package com.rallavia.skiu.plantasurbanas.Consulta;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ConsultaExportar
{
    /*************************************************************Variables globales**********************************************/
    private Context Contexto;                                   //Manejador del contexto
    private File Archivo;                                       //Manejador del archivo en el sistema
    private WritableWorkbook Excel;                             //Manejador del documento de excel
    private WritableSheet Hoja;                                 //Manejador de hojas del documento
    private String RImagen;                                     //Ruta de la imagen a agregar
    private WritableCellFormat Formato;                         //Formato de las celdas

    /************************************************************Métodos de la clase**********************************************/
    //Constructor por defecto
    public ConsultaExportar(Context Contexto, String NombArch, String RImagen)
    {
        //Asignación del contexto
        this.Contexto = Contexto;
        this.RImagen = RImagen;

        //Crear carpeta donde guardaremos nuestros archivos
        File Folder= new File(Environment.getExternalStorageDirectory(), "Archivos PU");     //Crear la referencia al directorio
        if(!Folder.isDirectory())     //Si el directorio no existe
            Folder.mkdirs();          //Crear el directorio

        //Creación del archivo de excel
        Archivo = new File(Folder, NombArch + ".xls");    //Variable tipo archivo de excel

        //Crear formato
        WritableFont Fuente = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);  //Crear fuente
        Formato = new WritableCellFormat(Fuente);                                           //Crear formato

        //Crear el contenedor de nuestra información
        WorkbookSettings Ajustes = new WorkbookSettings();              //Nuevos ajustes
        Ajustes.setLocale(new Locale("es", "ES"));                      //Especificar idioma español

        try
        {
            Excel = Workbook.createWorkbook(Archivo, Ajustes);          //Instanciar el nuevo libro de excel
            Hoja = Excel.createSheet("Datos", 0);                       //Crear hoja 1
        }
        catch (IOException e)
        {
            e.printStackTrace();
            new MostrarToastP().MostrarMensaje(Contexto, "Error al crear el archivo de Excel");    //Sin libro no se agregan filas ni se abre el archivo
        }
    }

    public void CrearFilas(int Indice, String Titulo, String[] Columnas, String[][] Datos, int FilaTitulo, int FilaTitulos, int FilaDatos)
    {
        if(Excel == null)                   //El libro no se pudo crear
            return;
        try
        {
            //Agregar títulos y datos
            Hoja.addCell(new Label(0, FilaTitulo, Titulo, Formato));         //Celda del título

            //Crear columnas
            for(int i = 0; i < Columnas.length; i++)
                Hoja.addCell(new Label(i, FilaTitulos, Columnas[i], Formato));     //Columnas

            //Crear datos
            for(int i = 0; i < Datos.length; i++)                       //Tamaño de registros
                for(int j = 0; j < Columnas.length; j++)                //Tamaño de columnas
                    Hoja.addCell(new Label(j, i + FilaDatos, Datos[i][j + Indice]));  //Datos de la i-j-ésima posición

            //Agregar imagenes a Excel.
            File Archivo = new File(RImagen);       //Crear el archivo.
            if(Archivo.exists())                    //Confirmar si existe el archivo.
                Hoja.addImage(new WritableImage(1, 17, 4, 10, Archivo));     //Agrega la imagen desde la posición x,y con ancho y altura indicados.
        }
        catch (RowsExceededException e)
        {
            e.printStackTrace();
        }
        catch (WriteException e)
        {
            e.printStackTrace();
        }
    }

    public void TerminarExcel()
    {
        if(Excel == null)                   //El libro no se pudo crear
            return;
        //Guardar cambios y cerrar el libro de excel
        try
        {
            Excel.write();                  //Escribir en el archivo
            Excel.close();                  //Guardar cambios y cerrar el libro de excel
        }
        catch (IOException | WriteException e)
        {
            e.printStackTrace();
            new MostrarToastP().MostrarMensaje(Contexto, "Error al crear el archivo de Excel");    //No se abre un archivo incompleto
            return;
        }

        //Abrir archivo
        Uri Ruta = Uri.fromFile(Archivo);       //Cargar la ruta del archivo
        Intent Abrir = new Intent(Intent.ACTION_VIEW);
        Abrir.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Abrir.setDataAndType(Ruta, "application/vnd.ms-excel");

        try
        {
            //Mostrar opciones para excel utilizando el Intent.
            Contexto.startActivity(Abrir);
        }
        catch (ActivityNotFoundException AcNoFoun)
        {
            new MostrarToastP().MostrarMensaje(Contexto, "No tiene aplicaciones para visualizar archivos .xls instaladas en su dispositivo");   //Lanzando Toast.
        }
    }
}
