/*
 * Builds the dialog where the sample key is entered, and checks whether that key is already
 * registered for the site chosen in the spinner. A TextWatcher colours the text field's border on
 * every edit: neutral when empty, rejected when the key is found for the site, accepted otherwise.
 * Users who are online and not "Invitado" are checked against the server on a background thread,
 * and the results are posted back with runOnUiThread; everyone else is checked against the local
 * tables through BDOperaciones. On Aceptar the same lookup runs again, and an unused key is
 * written into TextHojas[0] while every other captured field, its button and TextOculto are
 * cleared.
 */
package com.rallavia.skiu.plantasurbanas.Hojas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallavia.skiu.plantasurbanas.BD.BDOperaciones;
import com.rallavia.skiu.plantasurbanas.BD.Servidor;
import com.rallavia.skiu.plantasurbanas.BD.internet;
import com.rallavia.skiu.plantasurbanas.Operaciones.CerrarTeclado;
import com.rallavia.skiu.plantasurbanas.Operaciones.FormatoDialogo;
import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;
import com.rallavia.skiu.plantasurbanas.R;

/**
 * One instance serves as the click listener of the key button. Each click builds a fresh dialog
 * and reassigns Titulo and EditClave, so these fields refer to the views of the latest dialog.
 */
public class HojasClave implements View.OnClickListener{

    /**
     * Host activity, used to inflate the layout, query the local database, show toasts and post
     * work back to the UI thread.
     */
    private Activity activity;

    private TextView Titulo;
    private EditText EditClave;

    private Spinner SpSitio;
    /**
     * Labels of the main form. Index 0 holds the sample key; indices 1 and above hold the other
     * captured data, which an accepted new key wipes.
     */
    private TextView[] TextHojas;
    /**
     * Buttons paired by index with TextHojas. There must be at least as many as TextHojas, because
     * the clearing loops index both arrays with the same i.
     */
    private ImageButton[] BotonHojas;
    private TextView TextOculto;

    /**
     * Local database access, used when offline or for the "Invitado" user.
     */
    private BDOperaciones Operaciones = new BDOperaciones();
    /**
     * Connectivity check; a result of 1 or more is read as online.
     */
    private internet HayInter = new internet();

    /**
     * Compared with "Invitado" to force local lookups for the guest user even when a connection
     * exists.
     */
    private String Usuario;

    /**
     * La clase HojasClave se encarga de configurar el formulario de Clave para que
     * el usuario capture la clave de las muestras
     *
     * @param activity Es el valor de la actividad actual
     * @param SpSitio La ubicación del sitio a elegir
     * @param TextHojas El TextView de los datos principales
     * @param BotonHojas El ImageButton de los datos principales
     * @param TextOculto El campo oculto que se limpia al registrar una nueva clave
     * @param Usuario El nombre del usuario actual
     * @see BDOperaciones
     */

    public HojasClave(Activity activity, Spinner SpSitio, TextView[] TextHojas,
                      ImageButton[] BotonHojas, TextView TextOculto, String Usuario) {
        // The views are held by reference, so the dialog's results land directly in the caller's
        // form.
        this.activity = activity;
        this.SpSitio = SpSitio;
        this.TextHojas = TextHojas;
        this.BotonHojas = BotonHojas;
        this.TextOculto = TextOculto;
        this.Usuario = Usuario;
    }

    /**
     * Each press inflates formulario_texto, attaches the duplicate-checking watcher, prefills any
     * existing key, and shows the dialog with its Aceptar and Cancelar handlers.
     */
    @Override
    public void onClick(View v) { //OnClick del botón de Clave

        //Se genera el formulario
        LayoutInflater li = LayoutInflater.from(activity); //Traemos el formato para pedir la información
        View prompt = li.inflate(R.layout.formulario_texto, null); //Leemos el formato

        Titulo =(TextView)prompt.findViewById(R.id.textFortexto); //Título del formulario
        EditClave = (EditText) prompt.findViewById(R.id.editFortexto); //Campo de texto para la clave

        //Se establece el Listener para verificar la clave de la muestra en caso de estar registrada
        //Validación

        EditClave.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // matches("") is true only for the empty string, so even a single space counts as
                // a key and starts a lookup.
                if (!EditClave.getText().toString().matches("")) {

                    // Same routing as on accept: the server for online non-guest users, the local
                    // table otherwise.
                    if(HayInter.internet(activity) >= 1 && !Usuario.equals("Invitado")) {

                        new Thread(new Runnable() {

                            public void run() {

                                try {

                                    Servidor conn;
                                    String[] datos = null;
                                    String CveSitio;

                                    // The server reply holds rows separated by "<br>" and fields
                                    // separated by "&nbsp". For example, "3&nbspA<br>4&nbspB"
                                    // gives DatosSitio[0] = {"3","A",null,...} and DatosSitio[1] =
                                    // {"4","B",null,...}. Unfilled slots of the 7 stay null.
                                    conn = new Servidor("select_all_sitios_plantas_tabla");

                                    // Empty name and value arrays send the request without
                                    // parameters.
                                    conn.Send_Valores(new String[]{}, new String[]{});

                                    String[][] DatosSitio = null;

                                    String Datos;

                                    // When the reply is null, DatosSitio stays null, the row
                                    // lookup below throws, and the catch block leaves the border
                                    // as it was.
                                    if(conn.getRequest() != null) {

                                        Datos = conn.getRequest();

                                        datos = Datos.split("<br>");

                                        // Each row gets 7 slots; a row with more fields throws
                                        // inside the inner loop and ends in the same catch.
                                        DatosSitio = new String[datos.length][7];
                                        int j;

                                        for(int i = 0; i < datos.length; i++) {

                                            String[] ValSplit = datos[i].split("&nbsp");

                                            for(j = 0; j < ValSplit.length; j++) {

                                                DatosSitio[i][j] = ValSplit[j];
                                            }
                                        }
                                    }

                                    // The spinner position is used as a row index, so the spinner
                                    // entries must follow the order of the rows in this reply.
                                    // Field 0 of the chosen row is the site key sent with the
                                    // search.
                                    int Posicion = SpSitio.getSelectedItemPosition(); //Se consulta la posición seleccionada
                                    CveSitio = DatosSitio[Posicion][0].toString();

                                    Log.i("DatosMuestra", EditClave.getText().toString());
                                    Log.i("DatosMuestra", CveSitio);

                                    // Looks up samples of this site that carry the typed key.
                                    conn = new Servidor("select_hojas_plantas_where");

                                    // The key is sent as typed, as on accept and in HojasGuardar.
                                    conn.Send_Valores(new String[]{"Clave", "CveSitio"},
                                            new String[]{EditClave.getText().toString(), CveSitio});

                                    final String[][] DatosMuestra = null;

                                    // Any non-null reply is treated as an existing sample, so the
                                    // border turns to the rejected style.
                                    if(conn.getRequest() != null) {

                                        Datos = conn.getRequest();

                                        datos = Datos.split("<br>");

                                        // Each row of the reply is split into up to 12 fields;
                                        // these rows are only logged and tested for null.
                                        final String[][] DatosMuestra1 = new String[datos.length][12];
                                        int j;

                                        for(int i = 0; i < datos.length; i++) {

                                            String[] ValSplit = datos[i].split("&nbsp");

                                            for(j = 0; j < ValSplit.length; j++) {

                                                DatosMuestra1[i][j] = ValSplit[j];
                                                Log.i("Datos", DatosMuestra1[i][j]);
                                            }
                                        }

                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                if (DatosMuestra1 != null)
                                                    EditClave.setBackgroundResource(R.drawable.formatos_borde_edit_rechazado);
                                            }
                                        });

                                    } else {

                                        // A null reply means no sample uses the key for this site.
                                        // DatosMuestra is null here, so the accepted border is
                                        // applied.
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                if (DatosMuestra != null)
                                                    EditClave.setBackgroundResource(R.drawable.formatos_borde_edit_rechazado);
                                                else
                                                    EditClave.setBackgroundResource(R.drawable.formatos_borde_edit_aceptado);
                                            }
                                        });
                                    }


                                } catch (Exception e) {

                                    // Any failure, including parse or index errors, only prints
                                    // the trace; the border keeps its previous state.
                                    e.printStackTrace();
                                }
                            }

                        }).start();

                    } else {

                        // The offline or guest path runs synchronously on the UI thread against
                        // the local tables. The Sitio rows must be in spinner order, since the
                        // position picks the row and field 0 of that row is its key.
                        String Tabla = "Sitio"; //Tabla a la que se hará búsqueda
                        String ValConsulta = "*"; //Valor a consultar
                        String Condicion = ""; //Condición para la consulta

                        //Se hace la consulta con los parámetros anteriores
                        String[][] DatosSitio = Operaciones.ConsultarBD(activity, Tabla, ValConsulta, Condicion);

                        int Posicion = SpSitio.getSelectedItemPosition(); //Se consulta la posición seleccionada
                        final String CveSitio = DatosSitio[Posicion][0].toString();

                        Tabla = "Hojas";
                        ValConsulta = "Clave";
                        // Single quotes in the key are doubled for the SQL literal, while CveSitio
                        // is inserted bare. Example: key A'1 in site 5 gives Clave='A''1' AND
                        // CveSitio=5.
                        Condicion = "Clave='" + EditClave.getText().toString().replace("'", "''") + "' AND CveSitio=" + CveSitio;
                        final String[][] Datos = Operaciones.ConsultarBD(activity, Tabla, ValConsulta, Condicion);

                        // Only the number of matching rows matters here, which is why just the
                        // Clave column is selected.
                        if (Datos.length > 0)
                            EditClave.setBackgroundResource(R.drawable.formatos_borde_edit_rechazado);
                        else
                            EditClave.setBackgroundResource(R.drawable.formatos_borde_edit_aceptado);

                    }
                }else {

                    // Clearing the text restores the neutral border.
                    EditClave.setBackgroundResource(R.drawable.formatos_borde_edit_text);
                }
            }
        });

        //Se coloca la CveMuestra capturada si existe
        if(!TextHojas[0].getText().toString().matches("")) {

            // The watcher is attached before this call, so setText fires it and a reopened dialog
            // at once shows whether the current key is taken.
            EditClave.setText(TextHojas[0].getText().toString());

        }

        //Se agrega Título al formulario
        Titulo.setText("Registre la clave de la muestra");

        //Se echa a andar el formulario
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(prompt); //Establecemos el formato como vista para el diálogo

        //Establecemos un título, un ícono y los métodos OnClick
        alertDialogBuilder
                .setTitle("Clave de la muestra")
                .setIcon(R.drawable.iconos_hojas_clave_small)
                .setMessage(null)
                .setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {

                    // Aceptar repeats the duplicate lookup instead of relying on the border
                    // colour, and writes the key into the form only when no match is found. The
                    // default positive button dismisses the dialog whichever branch runs.
                    public void onClick(DialogInterface dialog,int which) {

                        // Empty input only shows a toast; the dialog still closes and the form
                        // keeps its old key.
                        if (EditClave.getText().toString().matches("")) {

                            new MostrarToastP().MostrarMensaje(activity,"Ingrese una clave de la muestra");

                        } else {

                            // On the network path the lookups run on a new thread, and form
                            // updates are posted to the UI thread.
                            if(HayInter.internet(activity) >= 1 && !Usuario.equals("Invitado")) {

                                new Thread(new Runnable() {

                                    public void run() {

                                        try {

                                            Servidor conn;
                                            String[] datos = null;
                                            String CveSitio;

                                            // The site list for accepting comes from
                                            // "select_all_sitios_plantas", parsed the same way as
                                            // in the watcher. Rows are split on "<br>" and fields
                                            // on "&nbsp", with 7 slots each.
                                            conn = new Servidor("select_all_sitios_plantas");

                                            conn.Send_Valores(new String[]{}, new String[]{});

                                            String[][] DatosSitio = null;

                                            String Datos;

                                            // Parsed as in the watcher. A null reply leaves
                                            // DatosSitio null, so the row lookup that follows
                                            // throws into the catch and nothing in the form
                                            // changes.
                                            if(conn.getRequest() != null) {

                                                Datos = conn.getRequest();

                                                datos = Datos.split("<br>");

                                                DatosSitio = new String[datos.length][7];
                                                int j;

                                                for(int i = 0; i < datos.length; i++) {

                                                    String[] ValSplit = datos[i].split("&nbsp");

                                                    for(j = 0; j < ValSplit.length; j++) {

                                                        DatosSitio[i][j] = ValSplit[j];
                                                    }
                                                }
                                            }

                                            // The spinner position indexes the site rows, so their
                                            // order must match the spinner's.
                                            int Posicion = SpSitio.getSelectedItemPosition(); //Se consulta la posición seleccionada
                                            CveSitio = DatosSitio[Posicion][0].toString();

                                            // Parameters go in the order CveSitio then Clave, the
                                            // reverse of the watcher's request.
                                            conn = new Servidor("select_hojas_plantas_where");

                                            // The key is sent exactly as typed, after
                                            // CveSitio.
                                            conn.Send_Valores(new String[]{"CveSitio", "Clave"},
                                                    new String[]{CveSitio, EditClave.getText().toString()});

                                            final String[][] DatosMuestra = null;

                                            // Any non-null reply is reported as an existing
                                            // sample, and the form is left unchanged.
                                            if(conn.getRequest() != null) {

                                                Datos = conn.getRequest();

                                                datos = Datos.split("<br>");

                                                final String[][] DatosMuestra1 = new String[datos.length][12];
                                                int j;

                                                for(int i = 0; i < datos.length; i++) {

                                                    String[] ValSplit = datos[i].split("&nbsp");

                                                    for(j = 0; j < ValSplit.length; j++) {

                                                        DatosMuestra1[i][j] = ValSplit[j];
                                                    }
                                                }

                                                activity.runOnUiThread(new Runnable() {
                                                    public void run() {

                                                        // The message shows field 1 of the first returned
                                                        // row.
                                                        new MostrarToastP().MostrarMensaje(activity, "La muestra " + DatosMuestra1[0][1].toString() + " ya existe");
                                                    }
                                                });

                                            } else {

                                                // With a null reply DatosMuestra is null too, so the
                                                // else branch runs and the new key is stored.
                                                activity.runOnUiThread(new Runnable() {
                                                    public void run() {

                                                        if (DatosMuestra != null) { //Ya existe una muestra con la clave capturada

                                                            new MostrarToastP().MostrarMensaje(activity, "La muestra " + DatosMuestra[0][1].toString() + " ya existe");


                                                        } else {

                                                            // The loop starts at 1 so the key slot is not
                                                            // blanked; that slot is overwritten with the new key
                                                            // right after.
                                                            for (int i = 1; i < TextHojas.length; i++) {   //Eliminamos los datos capturados, excepto la clave

                                                                TextHojas[i].setText("");
                                                                BotonHojas[i].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);

                                                            }

                                                            TextOculto.setText("");
                                                            TextHojas[0].setText(EditClave.getText().toString());
                                                            // Marks the key button as captured so the form shows
                                                            // the key as filled.
                                                            BotonHojas[0].setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                                                        }
                                                    }
                                                });
                                            }

                                        } catch (Exception e) {

                                            e.printStackTrace();

                                        }
                                    }

                                }).start();

                            } else {

                                // The local path does the same check synchronously. Unlike the
                                // watcher, it selects all columns so the message can show field 1
                                // of the matching row.
                                String Tabla = "Sitio"; //Tabla a la que se hará búsqueda
                                String ValConsulta = "*"; //Valor a consultar
                                String Condicion = ""; //Condición para la consulta

                                //Se hace la consulta con los parámetros anteriores
                                String[][] DatosSitio = Operaciones.ConsultarBD(activity, Tabla, ValConsulta, Condicion);

                                int Posicion = SpSitio.getSelectedItemPosition(); //Se consulta la posición seleccionada
                                String CveSitio = DatosSitio[Posicion][0].toString();

                                Tabla = "Hojas";
                                ValConsulta = "*";
                                // Same quoting as in the watcher: single quotes doubled, CveSitio
                                // left bare.
                                Condicion = "Clave='" + EditClave.getText().toString().replace("'", "''") + "' AND CveSitio=" + CveSitio;
                                final String[][] Datos = Operaciones.ConsultarBD(activity, Tabla, ValConsulta, Condicion);

                                if (Datos.length > 0) { //Ya existe una muestra con la clave capturada

                                    new MostrarToastP().MostrarMensaje(activity, "La muestra " + Datos[0][1].toString() + " ya existe");

                                } else {

                                    // Same clearing as on the network path: index 0 is skipped
                                    // here and then set to the new key.
                                    for (int i = 1; i < TextHojas.length; i++) {   //Eliminamos los datos capturados

                                        TextHojas[i].setText("");
                                        BotonHojas[i].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
                                    }

                                    TextOculto.setText("");
                                    TextHojas[0].setText(EditClave.getText().toString());
                                    BotonHojas[0].setBackgroundResource(R.drawable.formatos_borde_boton_capturado);

                                }
                            }
                        }

                        // Runs as soon as the branch is chosen, even on empty input; on the
                        // network path it does not wait for the background thread.
                        new CerrarTeclado(activity,EditClave);
                    }
                })

                .setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        // Cancel leaves the form untouched and only hides the keyboard.
                        new CerrarTeclado(activity, EditClave);

                    }

                });

        //Creamos el dialogo y lo mostramos
        AlertDialog alertDialog = alertDialogBuilder.create();
        // FormatoDialogo is applied after show, so it styles the dialog already on screen.
        alertDialog.show();

        //Se cambia formato del diálogo
        new FormatoDialogo(alertDialog, activity);

    }
}
