/*
 * Defines the schema of the local SQLite plant database and fills it with starting rows.
 * SQLiteOpenHelper calls onCreate the first time the file is opened, and onUpgrade when the stored
 * version is lower than VersionDB. Sitio rows point to a Usuario by e-mail, Hojas rows to a Sitio,
 * and Danos rows to a Hojas row, so onCreate builds the tables in that order. Plantas and PlantasC
 * only hold lists of names.
 */
package com.rallavia.skiu.plantasurbanas.BD;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;

public class BDSQLiteOpenHelper extends SQLiteOpenHelper
{
    /*****************************************************Clase BDSQLiteOpenHelper**********************************************/
    static String NombreDB = "BDPlantas";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
     * file. A stored version above it makes opening fail under the default downgrade handling.
     */
    static int VersionDB = 2;

     /*****************************************************Crear tablas**********************************************/
    static String sqlUsuario = "CREATE TABLE Usuario" +
            "(Nombre text," +
            " EMail text," +
            " Contrasena text)";

    /**
     * IDSitio is the value that Hojas.CveSitio stores to link a sample to its site.
     */
    static String sqlSitio = "CREATE TABLE Sitio" +
            "(IDSitio integer PRIMARY KEY AUTOINCREMENT," +
            " Numero integer," +
            " Nombre text," +
            " TVialidad text," +
            " UsoSuelo text," +
            " ETiempo text," +
            " HoraFecha text," +
            " PGeo text," +
            " Precision text," +
            " CveUsuario text," +
            " FOREIGN KEY (CveUsuario) REFERENCES Usuario (EMail))";

    static String sqlHojas = "CREATE TABLE Hojas" +
            "(IDHojas integer PRIMARY KEY AUTOINCREMENT," +
            " Clave text," +
            " NomCient text," +
            " NomComun text," +
            " FVida text," +
            " AltHoja text," +
            " TipHoja text," +
            " EstPlanta text," +
            " PerSedi text," +
            " InfoRel text," +
            " FotoRef text," +
            " CveSitio integer," +
            " FOREIGN KEY(CveSitio) REFERENCES Sitio (IDSitio))";

    /**
     * onUpgrade also runs this statement, so a change here reaches new installs and upgraded files
     * alike.
     */
    static String sqlDaños = "CREATE TABLE Danos" +
            "(IDDanos integer PRIMARY KEY AUTOINCREMENT," +
            " Cepa text," +
            " DaBanqueta text," +
            " CveMuestra int," +
            " FOREIGN KEY(CveMuestra) REFERENCES Hojas (IDHojas))";

    static String sqlPlantas = "CREATE TABLE Plantas" +
            "(Nombre text)";

    static String sqlPlantasC = "CREATE TABLE PlantasC" +
            "(NombreC text)";

    /*****************************************************Constructor**********************************************/
    private Context Contexto;
    /**
     * The file is not opened here but on the first getWritableDatabase or getReadableDatabase
     * call, and that is when onCreate or onUpgrade runs.
     */
    public BDSQLiteOpenHelper (Context Contexto)
    {
        super(Contexto, NombreDB, null, VersionDB);
        // Kept because onUpgrade needs a context for its toast, and the callback only receives the
        // database.
        this.Contexto = Contexto;
    }

    /*****************************************************Metodo onCreate**********************************************/
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(sqlUsuario);      //Crear tabla de ususario
        db.execSQL(sqlSitio);        //Crear tabla de sitio
        db.execSQL(sqlHojas);        //Crear tabla de muestras
        db.execSQL(sqlDaños);        //Crear tabla de daños
        db.execSQL(sqlPlantas);      //Crear tabla de nombres de plantas
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any statement throws, no
        // table is left behind and creation is tried again on the next open.
        db.execSQL(sqlPlantasC);     //Crear tabla de nombres comunes de plantas

        //Insertar usuario por defecto
        db.execSQL("INSERT INTO Usuario VALUES('admin', 'admin@plantas.example', 'ADMIN_PASSWORD')");
        // Values follow the column order of Usuario: name, e-mail, then password.
        db.execSQL("INSERT INTO Usuario VALUES('usuario_prueba', 'prueba@plantas.example', 'TEST_PASSWORD')");

        //Variables
        String[] Plantas = {"Cupressus sempervirens stricta", "Cupressus spp", "Ficus microcarpa", "Ficus benjamina",
                "Fraxinus americana", "Sambucus nigra", "Tabebuia rosea", "Nerium oleander"};
        // Each element becomes one row. The two lists are independent and differ in length (8 and
        // 5), so rows are not paired by position.
        String[] PlantasC = {"Cedro", "Laurel", "Fresno", "Saúco", "Palo de rosa"};

        //Registros de nombres de plantas
        for(int i = 0; i < Plantas.length; i++)
            db.execSQL("INSERT INTO Plantas VALUES('" + Plantas[i] + "')");

        //Registros de nombres comunes de plantas
        for(int i = 0; i < PlantasC.length; i++)
            db.execSQL("INSERT INTO PlantasC VALUES('" + PlantasC[i] + "')");
    }

    /****************************************************Método onUpgrade**********************************************/
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        //Agregar la tabla de danos a la base de datos existente
        db.execSQL(sqlDaños);      //Crear tabla de danos

        //Generar aviso
        new MostrarToastP().MostrarMensaje(Contexto, "Base de datos actualizada correctamente");
    }
}
