package com.rallavia.skiu.plantasurbanas.BD;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;

public class BDOperaciones
{
    /**********************************************Variables globales***********************************************/
    protected SQLiteDatabase BD;              //Crear variable de base de datos
    private BDSQLiteOpenHelper CrearBD;       //Crear tablas de la base de datos

    /**********************************************Obtener clave máxima***********************************************/
    public int ObtenerClave(Context Contexto, String Tabla, String Columna)
    {
        //Variables
        CrearBD = new BDSQLiteOpenHelper(Contexto);          //Crear la base de datos
        BD = CrearBD.getWritableDatabase();                  //Hacer editable la base de datos
        int Clave = 0;                                       //Clave máxima
        String [][]datos;                                    //Variable de datos
        String consulta;                                     //Asignar consulta sql

        consulta = "SELECT MAX (" + Columna + ") AS MAXIMO FROM " + Tabla;                             //Consulta sql de un select con max en la tabla dada
        Cursor C = BD.rawQuery(consulta, null);                                                        //Ejecutar la consulta y recuperar datos
        datos = new String[C.getCount()][C.getColumnCount()];        //Inicializar el tamaño de la matriz de datos

        //Cargar datos a la matriz
        if (C.moveToFirst())                       //Mover el apuntador de consulta al primer registro
        {
            //Cargar la clave máxima
            do
            {
                Clave = C.getInt(0);              //Si no hay, cero para la primera inserción
            }
            while (C.moveToNext());               //Mientras se pueda mover el apuntador al siguiente registro
        }
        C.close();                                //Cerrar la consulta

        return Clave;
    }

    /*************************************************Consultar BD*************************************************/
    public String[][] ConsultarBD(Context Contexto, String Tabla, String Columnas, String Condicion)
    {
        //Variables
        CrearBD = new BDSQLiteOpenHelper(Contexto);   //Crear la base de datos
        BD = CrearBD.getWritableDatabase();           //Hacer editable la base de datos

        //Consulta sql
        Cursor C;             //Variable de consulta

        //Consulta sin condición
        if(Condicion.matches(""))
            C = BD.rawQuery("SELECT " + Columnas + " FROM " + Tabla, null);
        //Consulta con condición
        else
            C = BD.rawQuery("SELECT " + Columnas + " FROM " + Tabla + " WHERE " + Condicion, null);

        String [][]Datos = new String[C.getCount()][C.getColumnCount()];     //Crear la matriz de datos a mandar en función del número de columnas

        //Cargar datos a la matriz
        if (C.moveToFirst())                               //Mover el apuntador de consulta al primer registro
        {
            int i = 0;
            //Guardar la información recorriendo el cursor
            do
            {
                for(int j = 0; j < C.getColumnCount(); j++)       //Desplazamiento en columnas
                    Datos[i][j] = C.getString(j);                 //Asignar el dato de la posición C(i,j)
                i++;                                              //Desplazamiento de registros
            }
            while (C.moveToNext());                               //Mientras se pueda mover el apuntador al siguiente registro
        }
        C.close();                                        //Cerrar la consulta

        return Datos;                                     //Mandar datos
    }

    /*****************************************************Insertar BD**************************************************/
    public long InsertarBD(Context Contexto, String Tabla, String[] Columnas, String[] Valores)
    {
        //Variables
        CrearBD = new BDSQLiteOpenHelper(Contexto);    //Crear la base de datos
        BD = CrearBD.getWritableDatabase();            //Hacer editable la base de datos
        ContentValues NuevReg = new ContentValues();   //Variable para nuevo registro

        //Insertando valores a la tabla
        for(int i = 0; i < Valores.length; i++)        //Desplazamiento de datos
            NuevReg.put(Columnas[i], Valores[i]);      //Colocar el string en la posición respectiva de la columna i

        long resultado = BD.insert(Tabla, null, NuevReg);    //Registrar los datos en la tabla

        return resultado;
    }

    /*****************************************************Actualizar BD**************************************************/
    public long ActualizarBD(Context Contexto, String Tabla, String[] Columnas, String[] Valores, String Condicion)
    {
        //Variables
        CrearBD = new BDSQLiteOpenHelper(Contexto);    //Crear la base de datos
        BD = CrearBD.getWritableDatabase();            //Hacer editable la base de datos

        //Registro de datos
        ContentValues Registro = new ContentValues();  //Variable para los datos

        //Cargar los datos
        for(int i = 0; i < Valores.length; i++)        //Desplazamiento de datos
            Registro.put(Columnas[i], Valores[i]);     //Colocar el string en la posición respectiva de la columna i

        long resultado = BD.update(Tabla, Registro, Condicion, null);    //Actualizar los datos en la tabla

        return resultado;
    }

    /*****************************************************Eliminar BD**************************************************/
    public long EliminarBD(Context Contexto, String Tabla, String Condicion)
    {
        //Variables
        CrearBD = new BDSQLiteOpenHelper(Contexto);    //Crear la base de datos
        BD = CrearBD.getWritableDatabase();            //Hacer editable la base de datos

        long resultado = BD.delete(Tabla, Condicion, null);  //Eliminar de la tabla

        return resultado;
    }

    /*************************************************Limpiar BD*************************************/
    public void LimpiarBD(Context Contexto)
    {
        //Variables
        CrearBD = new BDSQLiteOpenHelper(Contexto);
        BD = CrearBD.getWritableDatabase();

        //Limpiar base de datos
        BD.execSQL("DELETE FROM Sitio");
        BD.execSQL("DELETE FROM Hojas");
        BD.execSQL("DELETE FROM Danos");

        //Generar aviso
        new MostrarToastP().MostrarMensaje(Contexto, "Nueva base de datos lista");
    }

}
