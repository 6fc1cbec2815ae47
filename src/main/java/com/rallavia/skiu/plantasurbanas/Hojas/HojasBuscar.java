package com.rallavia.skiu.plantasurbanas.Hojas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallavia.skiu.plantasurbanas.BD.BDOperaciones;
import com.rallavia.skiu.plantasurbanas.BD.Servidor;
import com.rallavia.skiu.plantasurbanas.BD.internet;
import com.rallavia.skiu.plantasurbanas.Operaciones.FormatoDialogo;
import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;
import com.rallavia.skiu.plantasurbanas.R;

/**
 * Click listener that lists the leaf samples of the site chosen in SpSitio and fills the leaf and
 * damage fields with the one the user picks. It reads from the server when there is a connection
 * and the user is not "Invitado", otherwise from the local database.
 */
public class HojasBuscar implements View.OnClickListener {
    private Activity activity;

    //Elementos del menu hojas
    private TextView TextHojas[];
    private ImageButton BotonHojas[];
    private TextView TextDaño[];
    private ImageButton BotonDaño[];
    private TextView InfoOculto;
    private BDOperaciones Operaciones = new BDOperaciones();
    private internet HayInter = new internet();
    private Spinner SpSitio;
    private String Usuario;
    private ProgressDialog bp;

    /**
     * Keeps references to the caller's views and arrays. BotonHojas[i] is paired with TextHojas[i]
     * and BotonDaño[i] with TextDaño[i], so each button array must be no longer than its text
     * array. The spinner text must have the form "Numero-Nombre".
     */
    public HojasBuscar(Activity activity, Spinner SpSitio, TextView TextHojas[], TextView InfoOculto, ImageButton BotonHojas[], TextView TextDaño[], ImageButton BotonDaño[], String Usuario) {
        this.activity = activity;
        this.SpSitio = SpSitio;
        this.TextHojas = TextHojas;
        this.BotonHojas = BotonHojas;
        this.TextDaño = TextDaño;
        this.BotonDaño = BotonDaño;
        this.InfoOculto = InfoOculto;
        this.Usuario = Usuario;
    }

    /*
        Método onClick, busca las muestras de hojas del sitio seleccionado, en el servidor
        o en la base de datos local, y muestra la elegida en el formulario.
        @param: View v - Instancia de la interfaz
        @return: void - No regresa nada
        Precondición: Elementos graficos
        Postcondición: Botón presionado, ejecuta la serie de sentencia
    */
    @Override
    public void onClick(View v) {
        //Verificación de la conexión a Internet
        if (HayInter.internet(activity) >= 1 && !Usuario.equals("Invitado")) {

            // Created on the UI thread before the worker starts. Every path below ends by
            // dismissing it, and it is cancelable so the user can leave it early.
            bp = new ProgressDialog(activity);
            bp.setMessage("Cargando datos, espere...");
            bp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            bp.setCancelable(true);
            bp.show();
            // All server queries run on this worker thread. Views are only changed through
            // runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                        try {
                            //Consulta de la tabla sitios
                            String DatosSitio[][];

                            //Creamos la conexión con el servidor - Envio de datos
                            //Especificamos la ubicación del servidor y el archivo dentro del servidor y a que URL se conectará
                            Servidor conn = new Servidor("select_all_sitios_plantas_tabla");

                            //Creamos la conexión con el servidor - Envio de datos
                            //Nombre de los campos a enviar.
                            String S_campos[] = {};
                            //Valor de cada uno de los campos
                            String S_valores[] = {};
                            //Enviar los datos, le mandamos un arreglo con los nombres de los campos y un arreglo con los valores de cada campo
                            conn.Send_Valores(S_campos, S_valores);
                            // Stays null when the server gives no answer. It is read only for the
                            // dialog title, by spinner position, so row i of this response is
                            // taken to match spinner item i.
                            DatosSitio = null;
                            // Each row is split into at most 7 fields. A row with fewer fields
                            // leaves its trailing entries null.
                            if (conn.getRequest() != null) {
                                //Leemos los datos escritos
                                String datos = conn.getRequest();
                                //Separamos con el <br> los registros
                                String filas[] = datos.split("<br>");
                                //Creamos una matriz donde estaran todos los datos
                                //con la cantidad de filas por la cantidad de campos
                                DatosSitio = new String[filas.length][7];
                                //Por cada uno de los registros separamos cada campo y los almacenamos el la matriz de Datos
                                for (int i = 0; i < filas.length; i++) {
                                    //Separamos con el &nbsp; los campos
                                    String columnas[] = filas[i].split("&nbsp");
                                    //Recorremos todas las columnas
                                    for (int j = 0; j < columnas.length; j++) {
                                        //Almacenamos cada campo en la matriz, donde se encontraran todos los datos de la consulta
                                        DatosSitio[i][j] = columnas[j];
                                        //Valor
                                        Log.i("Sitios", String.valueOf(DatosSitio[i][j]));
                                    }
                                }
                            }
                            //Consulta de la clave del sitio seleccionado
                            String IDSitio[] = null;
                            //Creamos la conexión con el servidor - Envio de datos
                            //Especificamos la ubicación del servidor y el archivo dentro del servidor y a que URL se conectará
                            final Servidor connIds = new Servidor("select_muestra_plantas_where");
                            //Creamos la conexión con el servidor - Envio de datos
                            //Nombre de los campos a enviar.
                            String S_campos2[] = {"Numero", "Nombre"};
                            //Valor de cada uno de los campos
                            String S_valores2[] = {SpSitio.getSelectedItem().toString().split("-")[0], SpSitio.getSelectedItem().toString().split("-")[1]};
                            //Enviar los datos, le mandamos un arreglo con los nombres de los campos y un arreglo con los valores de cada campo
                            connIds.Send_Valores(S_campos2, S_valores2);
                            // Every returned row is stored as is. Only the first one is used
                            // below, as the site key.
                            if (connIds.getRequest() != null) {
                                //Leemos los datos escritos
                                String datos = connIds.getRequest();
                                //Separamos con el <br> los registros
                                String filas[] = datos.split("<br>");
                                //Creamos un arreglo con la cantidad de filas
                                IDSitio = new String[filas.length];
                                //Almacenamos cada registro en el arreglo
                                for (int i = 0; i < filas.length; i++) {
                                    IDSitio[i] = filas[i];
                                    //Valor
                                    Log.i("ID", IDSitio[i]);
                                }
                            } else {
                                // IDSitio stays null on this path, so the parse below throws
                                // NullPointerException, which the outer catch handles.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bp.dismiss();
                                        new MostrarToastP().MostrarMensaje(activity.getApplicationContext(), "No existe el sitio " + SpSitio.getSelectedItem().toString().split("-")[1] + " en el servidor");
                                    }
                                });
                            }
                            //Obtenemos la posición y el valor de la clave del sitio
                            final int Posicion = SpSitio.getSelectedItemPosition();
                            // The first row must be a bare integer; otherwise the catch below
                            // closes the progress dialog.
                            final int CveSitio = Integer.parseInt(IDSitio[0]);
                            Log.i("CveSitio", String.valueOf(CveSitio));
                            String Datos[][] = null;
                            // Same condition as above. When it fails, Datos stays null and no list
                            // is shown.
                            if (connIds.getRequest() != null) {
                                //Consulta de la tabla hojas
                                //Creamos la conexión con el servidor - Envio de datos
                                //Especificamos la ubicación del servidor y el archivo dentro del servidor y a que URL se conectará
                                final Servidor connHojas = new Servidor("select_hojas_plantas");
                                //Creamos la conexión con el servidor - Envio de datos
                                //Nombre de los campos a enviar.
                                String S_campos3[] = {"CveSitio"};
                                //Valor de cada uno de los campos
                                String S_valores3[] = {String.valueOf(CveSitio)};
                                //Enviar los datos, le mandamos un arreglo con los nombres de los campos y un arreglo con los valores de cada campo
                                connHojas.Send_Valores(S_campos3, S_valores3);
                                // Rows are split into up to 12 fields. Column 0 is later sent as
                                // CveHoja, and column 1 is shown in the list and sent back as
                                // Clave.
                                if (connHojas.getRequest() != null) {
                                    //Leemos los datos escritos
                                    String datos = connHojas.getRequest();
                                    //Separamos con el <br> los registros
                                    String filas[] = datos.split("<br>");
                                    //Creamos una matriz donde estaran todos los datos
                                    //con la cantidad de filas por la cantidad de campos
                                    Datos = new String[filas.length][12];
                                    //Por cada uno de los registros separamos cada campo y los almacenamos el la matriz de Datos
                                    for (int i = 0; i < filas.length; i++) {
                                        //Separamos con el &nbsp; los campos
                                        String columnas[] = filas[i].split("&nbsp");
                                        //Recorremos todas las columnas
                                        for (int j = 0; j < columnas.length; j++) {
                                            //Almacenamos cada campo en la matriz, donde se encontraran todos los datos de la consulta
                                            Datos[i][j] = columnas[j];
                                        }
                                    }
                                }
                            }
                            //Seccion de muestras
                            final String ItemsMuestras[][] = Datos;
                            // Null when the site or sample query returned nothing. In that case
                            // only the progress dialog is closed and no message is shown.
                            if (ItemsMuestras != null) {
                                //Llena el arreglo de items con las muestras obtenidas
                                CharSequence Items[] = new CharSequence[ItemsMuestras.length];
                                for (int i = 0; i < ItemsMuestras.length; i++)
                                    Items[i] = "Muestra:" + ItemsMuestras[i][1];
                                //Crea un Dialog con las muestras obtenidas
                                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                // Column 2 of the site-table row at the spinner's position
                                // supplies the title.
                                builder.setTitle("Muestras del sitio: " + DatosSitio[Posicion][2]);
                                builder.setIcon(R.drawable.iconos_muestra_small);
                                builder.setItems(Items, new DialogInterface.OnClickListener() {
                                    // Each tap starts its own thread for the two lookups. item
                                    // indexes ItemsMuestras in the same order as Items.
                                    public void onClick(DialogInterface dialog, final int item) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Stays null without a server answer. The UI step
                                                // then leaves the leaf fields as they were.
                                                String[][] DatosMuestra = null;
                                                Servidor conn = new Servidor("select_hojas_plantas_where");

                                                //Creamos la conexión con el servidor - Envio de datos
                                                //Nombre de los campos a enviar.
                                                String S_campos[] = {"Clave", "CveSitio"};
                                                //Valor de cada uno de los campos
                                                String S_valores[] = {ItemsMuestras[item][1].toString(), String.valueOf(CveSitio)};
                                                // Logs the values sent in this query.
                                                Log.i("Clave", ItemsMuestras[item][1].toString());
                                                Log.i("CveSitio", String.valueOf(CveSitio));
                                                //Enviar los datos, le mandamos un arreglo con los nombres de los campos y un arreglo con los valores de cada campo
                                                conn.Send_Valores(S_campos, S_valores);
                                                //Comprobación de la consulta
                                                if (conn.getRequest() != null) {
                                                    //Leemos los datos escritos
                                                    String datos = conn.getRequest();
                                                    //Separamos con el <br> los registros
                                                    String filas[] = datos.split("<br>");
                                                    //Creamos una matriz donde estaran todos los datos
                                                    //con la cantidad de filas por la cantidad de campos
                                                    DatosMuestra = new String[filas.length][12];
                                                    //Por cada uno de los registros separamos cada campo y los almacenamos el la matriz de Datos
                                                    for (int i = 0; i < filas.length; i++) {
                                                        //Separamos con el &nbsp; los campos; los vacíos del final se conservan
                                                        String columnas[] = filas[i].split("&nbsp", -1);
                                                        //Recorremos todas las columnas
                                                        for (int j = 0; j < columnas.length; j++) {
                                                            //Almacenamos cada campo en la matriz, donde se encontraran todos los datos de la consulta
                                                            DatosMuestra[i][j] = columnas[j];
                                                        }
                                                    }
                                                }
                                                // Column 0 of the listed sample is the leaf key used
                                                // for the damage query.
                                                Log.i("IDHoja", ItemsMuestras[item][0].toString());
                                                //Consulta de la tabla daños
                                                String DatosDaños[][];

                                                //Creamos la conexión con el servidor - Envio de datos
                                                //Especificamos la ubicación del servidor y el archivo dentro del servidor y a que URL se conectará
                                                Servidor conn1 = new Servidor("select_danos_plantas");

                                                //Creamos la conexión con el servidor - Envio de datos
                                                //Nombre de los campos a enviar.
                                                String S_campos5[] = {"CveHoja"};
                                                //Valor de cada uno de los campos
                                                String S_valores5[] = {ItemsMuestras[item][0].toString()};
                                                //Enviar los datos, le mandamos un arreglo con los nombres de los campos y un arreglo con los valores de cada campo
                                                conn1.Send_Valores(S_campos5, S_valores5);
                                                //Comprobación de la consulta
                                                DatosDaños = null;
                                                // Damage rows have up to 4 fields. Column 0 is
                                                // skipped when filling the fields, so at most 3
                                                // damage fields are used.
                                                if (conn1.getRequest() != null) {
                                                    //Leemos los datos escritos
                                                    String datos = conn1.getRequest();
                                                    //Separamos con el <br> los registros
                                                    String filas[] = datos.split("<br>");
                                                    //Creamos una matriz donde estaran todos los datos
                                                    //con la cantidad de filas por la cantidad de campos
                                                    DatosDaños = new String[filas.length][4];
                                                    //Por cada uno de los registros separamos cada campo y los almacenamos el la matriz de Datos
                                                    for (int i = 0; i < filas.length; i++) {
                                                        //Separamos con el &nbsp; los campos
                                                        String columnas[] = filas[i].split("&nbsp");
                                                        //Recorremos todas las columnas
                                                        for (int j = 0; j < columnas.length; j++) {
                                                            //Almacenamos cada campo en la matriz, donde se encontraran todos los datos de la consulta
                                                            DatosDaños[i][j] = columnas[j];
                                                        }
                                                    }
                                                }
                                                // Final copies so the UI runnable can capture the
                                                // results.
                                                final String[][] finalDatosMuestra = DatosMuestra;
                                                // Null here means the damage query got no answer.
                                                // The UI step then clears the damage fields.
                                                final String[][] finalDatosDaños = DatosDaños;
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Only the first returned row is shown.
                                                        if (finalDatosMuestra != null) {
                                                            if (finalDatosMuestra.length > 0) {
                                                                // Column 0 of the row is the key, so field i gets
                                                                // column i+1. For example, TextHojas[0] takes column
                                                                // 1 and TextHojas[8] takes column 9. With 12
                                                                // columns, at most 11 fields can be filled.
                                                                for (int i = 0; i < TextHojas.length; i++) {
                                                                    // Field 8 only shows "Registrada" when column 9 has
                                                                    // text. The full text is kept in InfoOculto so it
                                                                    // can be shown on request.
                                                                    if (i == 8) {
                                                                        // matches("") is true only for the empty string.
                                                                        if (!finalDatosMuestra[0][i + 1].toString().matches("")) {
                                                                            TextHojas[i].setText("Registrada");
                                                                            InfoOculto.setText(finalDatosMuestra[0][i + 1].toString());
                                                                        } else {
                                                                            TextHojas[i].setText("");
                                                                            InfoOculto.setText("");
                                                                        }
                                                                    } else {
                                                                        //Asignamos a cada campo el valor que le corresponde
                                                                        TextHojas[i].setText(finalDatosMuestra[0][i + 1].toString());
                                                                    }
                                                                }
                                                                // Runs after the text loop, so each button reflects
                                                                // the value just written.
                                                                for (int i = 0; i < BotonHojas.length; i++) {
                                                                    //Cambiamos el fondo si el campo cuenta con información nueva
                                                                    if (!TextHojas[i].getText().toString().matches(""))
                                                                        BotonHojas[i].setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                                                                    else
                                                                        BotonHojas[i].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
                                                                }
                                                                // With a non-null table, fields take columns 1 to 3.
                                                                // With null, they are emptied and their buttons
                                                                // reset.
                                                                if (finalDatosDaños != null) {
                                                                    if (finalDatosDaños.length > 0) {
                                                                        // TextDaño[i] takes column i+1, skipping the key in
                                                                        // column 0.
                                                                        for (int i = 0; i < TextDaño.length; i++)
                                                                            //Asignamos a cada campo el valor que le corresponde
                                                                            TextDaño[i].setText(finalDatosDaños[0][i + 1]);

                                                                        for (int i = 0; i < BotonDaño.length; i++) {
                                                                            //Cambiamos el fondo si el campo cuenta con información nueva
                                                                            if (!TextDaño[i].getText().toString().matches("")) //Si el campo esta lleno el boton se marca como capturado
                                                                                BotonDaño[i].setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                                                                            else  //Si no tiene información regresa al estado original
                                                                                BotonDaño[i].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
                                                                        }
                                                                    }
                                                                } else {
                                                                    //Recorremos todos los boton que corresponden a los daños
                                                                    for (int i = 0; i < BotonDaño.length; i++)
                                                                        //borramos la información
                                                                        TextDaño[i].setText("");
                                                                    //Recorremos los botones de daños
                                                                    for (int i = 0; i < BotonDaño.length; i++) {
                                                                        //Si el campo contiene información el boton se marca como capturado
                                                                        if (!TextDaño[i].getText().toString().matches(""))
                                                                            BotonDaño[i].setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                                                                        else //Si no tiene información el boton vuelve al estado original
                                                                            BotonDaño[i].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // Closes the progress dialog once the fields are
                                                        // filled, whether or not data arrived.
                                                        bp.dismiss();
                                                    }
                                                });
                                            }
                                        }).start();
                                    }
                                });
                                // The dialog is built on the worker thread but created and shown
                                // on the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // FormatoDialogo is applied after show.
                                        final AlertDialog Dialogo = builder.create();
                                        Dialogo.show();
                                        new FormatoDialogo(Dialogo, activity);
                                        bp.dismiss();
                                    }
                                });
                            } else {
                                // No samples: close the progress dialog with no message.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bp.dismiss();
                                    }
                                });
                            }
                        } catch (NullPointerException | NumberFormatException nu) {
                            // Reached when any step above produced null, for example a missing
                            // site key or a missing site table, or when the site key is not a number.
                            nu.printStackTrace();
                            bp.dismiss();
                        }
                }
            }).start();
        } else {//BD Local
            //Almacenamos en unas variables el NUmero y Nombre del sitio seleccionado
            String Numero = SpSitio.getSelectedItem().toString().split("-")[0];
            // Splits on every '-'. For example, "3-Parque" gives Numero "3" and Nombre "Parque",
            // while "3-Parque-Norte" gives Nombre "Parque". Text without '-' makes the [1] index
            // throw.
            String Nombre = SpSitio.getSelectedItem().toString().split("-")[1];
            // Numero goes into the condition unquoted, so it must be numeric text. Quotes in
            // Nombre are doubled for the SQL literal, so O'Hara becomes 'O''Hara'.
            String Datos[][] = Operaciones.ConsultarBD(activity, "Sitio", "*", "Numero=" + Numero + " and Nombre='" + Nombre.replace("'", "''") + "'");
            // An empty result shows the "not in the local database" message instead of the list.
            if (Datos != null && Datos.length > 0) {
                // Column 0 of the site row is the site key parsed below.
                Log.i("Datos", Datos[0][0]);
                //Obtenemos el valor de la clave del sitio
                final int CveSitio = Integer.parseInt(Datos[0][0]);
                //Seccion de muestras
                final String ItemsMuestras[][] = Operaciones.ConsultarBD(activity, "Hojas", "*", "CveSitio=" + CveSitio);
                //Llena el arreglo de items con las muestras obtenidas desde la base de datos
                CharSequence Items[] = new CharSequence[ItemsMuestras.length];
                // Column 1 of each local leaf row is the sample key shown in the list.
                for (int i = 0; i < ItemsMuestras.length; i++)
                    Items[i] = "Muestra:" + ItemsMuestras[i][1];
                //Crea un Dialog con las muestras obtenidas
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                //La consulta solo regresa el sitio seleccionado
                builder.setTitle("Muestras del sitio: " + Datos[0][2]);
                // Local path: no progress dialog or thread, and the queries run on the UI thread.
                builder.setIcon(R.drawable.iconos_muestra_small);
                // item indexes ItemsMuestras in the same order as Items.
                builder.setItems(Items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        //Realizamos la consulta para obtener la muestra que se presionó en el dialog
                        final String Datos[][] = Operaciones.ConsultarBD(activity, "Hojas", "*", "Clave='" + ItemsMuestras[item][1].toString().replace("'", "''") + "'" + " AND CveSitio=" + CveSitio);
                        // Only the first matching row is used. Fields take columns 1 and up, as in
                        // the server path.
                        if (Datos.length > 0) {
                            for (int i = 0; i < TextHojas.length; i++) {
                                // Field 8 shows "Registrada" and keeps the text in InfoOculto, as
                                // in the server path.
                                if (i == 8) {  //Comentario
                                    if (!Datos[0][i + 1].toString().matches("")) {
                                        //Mostramos para el comentario que existe información en la base de datos
                                        TextHojas[i].setText("Registrada");
                                        //Agregamos el comentario para mostralo cuando el usuario lo requiera
                                        InfoOculto.setText(Datos[0][i + 1].toString());
                                    } else {
                                        TextHojas[i].setText("");
                                        InfoOculto.setText("");
                                    }
                                } else {
                                    //Asignamos a cada campo el valor que le corresponde
                                    TextHojas[i].setText(Datos[0][i + 1].toString());
                                }
                            }
                            // Runs after the text loop, so buttons follow the new values.
                            for (int i = 0; i < BotonHojas.length; i++) {
                                //Cambiamos el fondo si el campo cuenta con información nueva
                                if (!TextHojas[i].getText().toString().matches(""))
                                    BotonHojas[i].setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                                else
                                    BotonHojas[i].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
                            }
                            // Local damage rows are keyed by CveMuestra, using column 0 of the
                            // leaf row.
                            final String DatosDaños[][] = Operaciones.ConsultarBD(activity, "Danos", "*", "CveMuestra=" + Datos[0][0].toString());
                            // When no damage rows exist, the damage fields are cleared, as on the
                            // server path.
                            if (DatosDaños.length > 0) {
                                for (int i = 0; i < TextDaño.length; i++)
                                    //Asignamos a cada campo el valor que le corresponde
                                    TextDaño[i].setText(DatosDaños[0][i + 1]);

                                for (int i = 0; i < BotonDaño.length; i++) {
                                    //Cambiamos el fondo si el campo cuenta con información nueva
                                    if (!TextDaño[i].getText().toString().matches("")) //Si el campo esta lleno el boton se marca como capturado
                                        BotonDaño[i].setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                                    else  //Si no tiene información regresa al estado original
                                        BotonDaño[i].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
                                }
                            } else {
                                //Sin daños registrados se borran los de la muestra anterior
                                for (int i = 0; i < BotonDaño.length; i++) {
                                    TextDaño[i].setText("");
                                    BotonDaño[i].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
                                }
                            }
                        }
                    }
                });
                // Shown synchronously, then styled by FormatoDialogo.
                final AlertDialog Dialogo = builder.create();
                Dialogo.show();
                new FormatoDialogo(Dialogo, activity);
            } else
                //Mensaje si el sitio no existe en la base de datos local
                new MostrarToastP().MostrarMensaje(activity.getApplicationContext(), "No existe el sitio " + SpSitio.getSelectedItem().toString().split("-")[1] + " en la base de datos local");
        }
    }
}
