/*
 * Saves the site form to the server or to the local "Sitio" table, updating an existing site or
 * inserting a new one. The server path, taken when connected with a non-guest user, checks on a
 * background thread whether the number exists. It then calls Actualizar_Internet or
 * GuardarSitio_Internet, which leave their result in validar, and reports on the UI thread. The
 * local path queries the table by number and calls ActualizarSitio or GuardarSitio. Both paths
 * need a number and a name first; on success both open MenuInicio with the user and the site, then
 * finish the current screen.
 */
package com.rallavia.skiu.plantasurbanas.Sitio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.TextView;

import com.rallavia.skiu.plantasurbanas.BD.BDOperaciones;
import com.rallavia.skiu.plantasurbanas.BD.Servidor;
import com.rallavia.skiu.plantasurbanas.BD.internet;
import com.rallavia.skiu.plantasurbanas.Menu.MenuInicio;
import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;

//Programa: Almacenar la información introducida del sitio y actualizar información del sitio

public class SitioGuardar implements View.OnClickListener{

    private Activity Actividad;
    private TextView[] DatosSi;
    private BDOperaciones Operaciones=new BDOperaciones();
    private ProgressDialog bp;
    private String EUsuario;
    private String Usuario;
    /**
     * Result of the last server insert or update; it is written by the server method on the worker
     * thread and read right after on that same thread.
     */
    private boolean validar=false;
    private boolean validar1=false;
    private internet HayInter=new internet();

    /**
     * Index of each field in DatosSi, from 0 to 7; SitioBuscar uses the same indexes for its
     * texts, so the form arrays on both sides must follow this order.
     */
    public interface Variables
    {
        int NUMS=0;
        int NOMS=1;
        int TVIAD=2;
        int USOS=3;
        int ETIEM=4;
        int HORAF=5;
        int PG=6;
        int GP=7;

    }

    /**
     * EUsuario is sent as the owner on insert and passed on as "Email"; Usuario chooses the path
     * and is passed on as "Usuario".
     */
    public SitioGuardar(Activity Actividad, TextView[] DatosSi, String EUsuario, String Usuario)
    {
        this.Actividad=Actividad;
        this.DatosSi=DatosSi;
        this.EUsuario=EUsuario;
        this.Usuario=Usuario;
    }



    @Override
    public void onClick(View v) {

        // Same rule as in SitioBuscar: a result of 1 or more together with a non-guest user sends
        // the data to the server.
        int HayConexion=HayInter.internet(Actividad);

        //Con internet y usuario registrado se guarda en el servidor
        if(HayConexion>=1 && !Usuario.equals("Invitado")) {

            // The number is checked before the name, so only one message shows; nothing is sent
            // until both are non-empty.
            if (DatosSi[SitioGuardar.Variables.NUMS].getText().toString().matches("")) {
                new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "Registre un número de sitio antes de almacenar la información");
            } else if (DatosSi[SitioGuardar.Variables.NOMS].getText().toString().matches("")) {
                new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "Registre un nombre de sitio antes de almacenar la información");
            } else {
                // Displaying a progress dialog
                bp = new ProgressDialog(Actividad);
                bp.setMessage("Cargando datos, espere...");
                bp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                bp.setCancelable(true);
                bp.show();

                new Thread(new Runnable() {

                    public void run() {


                        // Any non-null reply to the existence check, whatever its content, counts
                        // as "site exists" and leads to an update.
                        Servidor conn = new Servidor("comprobar_sitio_plantas");
                        conn.Send_Valores(new String[]{"Numero"}, new String[]{DatosSi[Variables.NUMS].getText().toString()});
                        if (conn.getRequest() != null) {

                            //El sitio ya existe
                            Actualizar_Internet();

                        }
                        else {

                            GuardarSitio_Internet();

                        }

                        // validar holds the result of whichever server method ran just above.
                        if(validar)
                        {
                            Actividad.runOnUiThread(new Runnable() {
                                public void run() {
                                    new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "Información del sitio almacenada correctamente en el servidor");
                                    bp.dismiss();
                                    //Siguiente etapa de la app
                                    Intent i = new Intent(Actividad, MenuInicio.class);
                                    i.putExtra("Email", EUsuario);
                                    // The site is passed on as number and name joined by "-", for
                                    // example "12-Parque".
                                    i.putExtra("SitioC", DatosSi[SitioGuardar.Variables.NUMS].getText().toString() + "-" + DatosSi[SitioGuardar.Variables.NOMS].getText().toString());
                                    i.putExtra("Usuario", Usuario);
                                    Actividad.startActivity(i);
                                    Actividad.finish();
                                }
                            });

                        }
                        else
                        {
                            // A toast needs the UI thread, as on the success path.
                            Actividad.runOnUiThread(new Runnable() {
                                public void run() {
                                    new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "No se almacenó correctamente la información");
                                    bp.dismiss();
                                }
                            });
                        }
                    }

                }).start();
            }
        }
        else {
            // Guest and offline saves pass the same two checks before the local table is touched.
            if (DatosSi[SitioGuardar.Variables.NUMS].getText().toString().matches("")) {
                new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "Registre un número de sitio antes de almacenar la información");
            } else if (DatosSi[SitioGuardar.Variables.NOMS].getText().toString().matches("")) {
                new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "Registre un nombre de sitio antes de almacenar la información");
            } else {
                //Verificar si existe o no el sitio
                final String[][] HaySitio = Operaciones.ConsultarBD(Actividad.getApplicationContext(), "Sitio", "Numero", "Numero=" + DatabaseUtils.sqlEscapeString(DatosSi[SitioGuardar.Variables.NUMS].getText().toString()));

                // Any local row with this number means update, otherwise insert; the number is
                // quoted with sqlEscapeString in the query.
                if (HaySitio.length > 0) {
                    //Actualiza sitio
                    ActualizarSitio();

                } else {
                    //Guardar el sitio
                    GuardarSitio();
                }
            }
        }
    }

    /**
     * Inserts a new local row; the values in ValSitio must be in the same order as ColSitio, nine
     * of each.
     */
    private void GuardarSitio()
    {
        String[] ColSitio={"Numero","Nombre","TVialidad","UsoSuelo","ETiempo","HoraFecha","PGeo","Precision","CveUsuario"};

        String Precision="";

        // substring(11) drops the 11-character "Precisión: " label, so "Precisión: 5 m" becomes "5
        // m"; a non-empty text must carry that label, and an empty text stores "".
        if(!DatosSi[SitioGuardar.Variables.GP].getText().toString().matches("")){
            Precision = DatosSi[SitioGuardar.Variables.GP].getText().toString().substring(11, DatosSi[SitioGuardar.Variables.GP].getText().toString().length());
        }

        String[] ValSitio={DatosSi[SitioGuardar.Variables.NUMS].getText().toString(),DatosSi[SitioGuardar.Variables.NOMS].getText().toString(),DatosSi[SitioGuardar.Variables.TVIAD].getText().toString(),DatosSi[SitioGuardar.Variables.USOS].getText().toString(),DatosSi[SitioGuardar.Variables.ETIEM].getText().toString(),DatosSi[SitioGuardar.Variables.HORAF].getText().toString(),DatosSi[SitioGuardar.Variables.PG].getText().toString(),Precision,EUsuario};

        // Success means an id of 1 or more; the toast and the navigation happen only in that case.
        long Id=Operaciones.InsertarBD(Actividad.getApplicationContext(), "Sitio",ColSitio,ValSitio);

        if(Id>=1)
        {
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "Información del sitio almacenada correctamente");
            //Siguiente etapa de la app
            Intent i=new Intent(Actividad,MenuInicio.class);
            i.putExtra("Email",EUsuario);
            i.putExtra("SitioC",DatosSi[SitioGuardar.Variables.NUMS].getText().toString()+"-"+DatosSi[SitioGuardar.Variables.NOMS].getText().toString());
            i.putExtra("Usuario", Usuario);
            Actividad.startActivity(i);
            Actividad.finish();
        }
        else
        {
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "No se almacenó correctamente la información");
        }
    }

    /**
     * Updates the local row with this number; Numero is the key in the where clause and CveUsuario
     * is left as it was.
     */
    private void ActualizarSitio()
    {
        String[] ColSitio={"Nombre","TVialidad","UsoSuelo","ETiempo","HoraFecha","PGeo","Precision"};

        String Precision="";

        if(!DatosSi[SitioGuardar.Variables.GP].getText().toString().matches("")) {
            Precision = DatosSi[SitioGuardar.Variables.GP].getText().toString().substring(11, DatosSi[SitioGuardar.Variables.GP].getText().toString().length());
        }

        String[] ValSitio={DatosSi[SitioGuardar.Variables.NOMS].getText().toString(),DatosSi[SitioGuardar.Variables.TVIAD].getText().toString(),DatosSi[SitioGuardar.Variables.USOS].getText().toString(),DatosSi[SitioGuardar.Variables.ETIEM].getText().toString(),DatosSi[SitioGuardar.Variables.HORAF].getText().toString(),DatosSi[SitioGuardar.Variables.PG].getText().toString(),Precision};

        // Counted as success only when 1 or more, so an update that matches no row reports
        // failure.
        long Id=Operaciones.ActualizarBD(Actividad.getApplicationContext(), "Sitio",ColSitio,ValSitio,"Numero="+DatabaseUtils.sqlEscapeString(DatosSi[SitioGuardar.Variables.NUMS].getText().toString()));

        if(Id>=1)
        {
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "Información del sitio modificada correctamente");
            //Siguiente etapa de la app
            Intent i=new Intent(Actividad,MenuInicio.class);
            i.putExtra("Email",EUsuario);
            i.putExtra("SitioC",DatosSi[SitioGuardar.Variables.NUMS].getText().toString()+"-"+DatosSi[SitioGuardar.Variables.NOMS].getText().toString());
            i.putExtra("Usuario", Usuario);
            Actividad.startActivity(i);
            Actividad.finish();
        }
        else
        {
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "No se modificó correctamente la información");
        }
    }


    /**
     * Sends a new site to the server with the same fields as the local insert, except that the
     * precision goes as "GPrecision" and the owner as "CveUsuario" taken from EUsuario.
     */
    private void GuardarSitio_Internet(){

        Servidor conn = new Servidor("insert_sitio_plantas_tabla");
        String variable[]={"Numero","Nombre","TVialidad","UsoSuelo","ETiempo","HoraFecha","PGeo","GPrecision","CveUsuario"};
        String valor[]=new String[9];
        valor[0]=DatosSi[SitioGuardar.Variables.NUMS].getText().toString();
        valor[1]=DatosSi[SitioGuardar.Variables.NOMS].getText().toString();
        valor[2]=DatosSi[SitioGuardar.Variables.TVIAD].getText().toString();
        valor[3]=DatosSi[SitioGuardar.Variables.USOS].getText().toString();
        valor[4]=DatosSi[SitioGuardar.Variables.ETIEM].getText().toString();
        valor[5]=DatosSi[SitioGuardar.Variables.HORAF].getText().toString();
        valor[6]=DatosSi[SitioGuardar.Variables.PG].getText().toString();
        // Strips the label the same way as GuardarSitio.
        valor[7]=DatosSi[SitioGuardar.Variables.GP].getText().toString().matches("")? "":DatosSi[SitioGuardar.Variables.GP].getText().toString().substring(11, DatosSi[SitioGuardar.Variables.GP].getText().length());
        valor[8]=EUsuario.toString();

        // The boolean from Send_Valores is kept in validar for the report in onClick.
        validar=conn.Send_Valores(variable,valor);
    }

    /**
     * Server update with the insert's fields minus the owner; Numero is the first value sent.
     */
    private void Actualizar_Internet()
    {
        Servidor conn=new Servidor("update_sitio_plantas_tabla");
        String variable[]={"Numero","Nombre","TVialidad","UsoSuelo","ETiempo","HoraFecha","PGeo","GPrecision"};
        String valor[]=new String[8];
        valor[0]=DatosSi[SitioGuardar.Variables.NUMS].getText().toString();
        valor[1]=DatosSi[SitioGuardar.Variables.NOMS].getText().toString();
        valor[2]=DatosSi[SitioGuardar.Variables.TVIAD].getText().toString();
        valor[3]=DatosSi[SitioGuardar.Variables.USOS].getText().toString();
        valor[4]=DatosSi[SitioGuardar.Variables.ETIEM].getText().toString();
        valor[5]=DatosSi[SitioGuardar.Variables.HORAF].getText().toString();
        valor[6]=DatosSi[SitioGuardar.Variables.PG].getText().toString();
        valor[7]=DatosSi[SitioGuardar.Variables.GP].getText().toString().matches("")? "":DatosSi[SitioGuardar.Variables.GP].getText().toString().substring(11, DatosSi[SitioGuardar.Variables.GP].getText().length());

        validar=conn.Send_Valores(variable, valor);
    }

}
