/*
 * Lets the user pick a stored site from a list and copies that site's fields into the site form.
 * When the device is online and the user is not "Invitado", a background thread fetches all sites
 * from the server and builds the list on the UI thread. A second thread then fetches the chosen
 * site's row, and the texts are filled on the UI thread. Otherwise both lookups read the local
 * "Sitio" table on the calling thread. In both paths text i gets column i+1 of the chosen row, the
 * GP text gets a "Precisión: " prefix, and each button is styled from the text at its index.
 */
package com.rallavia.skiu.plantasurbanas.Sitio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallavia.skiu.plantasurbanas.BD.BDOperaciones;
import com.rallavia.skiu.plantasurbanas.BD.Servidor;
import com.rallavia.skiu.plantasurbanas.BD.internet;
import com.rallavia.skiu.plantasurbanas.Operaciones.FormatoDialogo;
import com.rallavia.skiu.plantasurbanas.R;

//Programa: Listado de textos a seleccionar y mostrar los datos del sitio seleccionado

public class SitioBuscar implements View.OnClickListener{

    /**
     * Host screen: it builds the dialogs and receives the work posted back to the UI thread.
     */
    private Activity activity;
    private BDOperaciones Operaciones=new BDOperaciones();
    /**
     * Form texts indexed by SitioGuardar.Variables; they are overwritten with the chosen row.
     */
    private TextView[] TextSitio;
    /**
     * Buttons paired by index with TextSitio; the styling loop reads TextSitio[a] for each button,
     * so there must be a text at every button index.
     */
    private ImageButton[] BotonSitio;
    /**
     * Spinner for the server path; it is dismissed when the list appears, after the detail load,
     * or when the list thread fails.
     */
    private ProgressDialog bp;
    /**
     * Compared with "Invitado" to choose between the server lookup and the local lookup.
     */
    private String Usuario;
    private internet HayInter=new internet();

    public SitioBuscar(Activity activity, TextView[] TextSitio, ImageButton[] BotonSitio, String Usuario)
    {
        this.activity=activity;
        this.TextSitio=TextSitio;
        this.BotonSitio=BotonSitio;
        this.Usuario=Usuario;
    }

    @Override
    public void onClick(View v) {

        // A result of 1 or more counts as connected; guests use the local table even when online.
        int HayConexion=HayInter.internet(activity);
        if(HayConexion>=1 && !Usuario.equals("Invitado")) {
            // Displaying a progress dialog
            bp = new ProgressDialog(activity);
            bp.setMessage("Cargando datos, espere...");
            bp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            bp.setCancelable(true);
            bp.show();

            // Network calls run off the UI thread; every dialog and view change made from here is
            // posted with runOnUiThread.
            new Thread(new Runnable() {

                public void run() {
                    try {
                        // Requests every site with no parameters; the reply is a single text with
                        // rows separated by "<br>".
                        Servidor conn = new Servidor("select_all_sitios_plantas_tabla");
                        conn.Send_Valores(new String[]{}, new String[]{});
                        String[][] Datos_aux0 = null;
                        if (conn.getRequest() != null) {
                            // Rows are split on "<br>" and fields on "&nbsp". The first field is
                            // dropped, so "a&nbsp12&nbspParque" gives column 0 = "12" and column 1
                            // = "Parque". String.split discards trailing empty fields.
                            String aux0[] = conn.getRequest().split("<br>");
                            // Ten slots per row; the first field is dropped, so a row can carry at
                            // most eleven fields.
                            int cont_columnas = 10;
                            Datos_aux0 = new String[aux0.length][cont_columnas];
                            for (int x = 0; x < aux0.length; x++) {
                                String aux1[] = aux0[x].split("&nbsp");
                                for (int y = 0; y < aux1.length; y++) {
                                    // The last field has no successor to copy, so the loop stops
                                    // one short: a row of n fields fills slots 0 to n-2.
                                    if (y < aux1.length - 1) {

                                        String aux;
                                        // Empty fields appear as "Vacío" in the list.
                                        if (!aux1[y + 1].equalsIgnoreCase(""))
                                            aux = aux1[y + 1];
                                        else
                                            aux = "Vacío";

                                        Datos_aux0[x][y] = aux;
                                    }
                                }
                            }
                        }

                        // If the server gave no reply, Datos_aux0 is still null here, so reading
                        // its length throws and the catch below closes the spinner.
                        CharSequence[] Items = new CharSequence[Datos_aux0.length];

                        for (int i = 0; i < Datos_aux0.length; i++) {
                            // Each entry shows the site number and name, for example "Sitio:12 -
                            // Parque" from the row in the example above.
                            Items[i] = "Sitio:" + Datos_aux0[i][0] + " - " + Datos_aux0[i][1];
                        }

                        // Copied into a final local so that the click listener can read it.
                        final String[][] finalDatos_aux = Datos_aux0;
                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("Sitios");
                        builder.setIcon(R.drawable.iconos_sitio_small);
                        // The item index equals the row index in finalDatos_aux, so it picks the
                        // site number that is sent in the detail request.
                        builder.setItems(Items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int item) {
                                //Datos del Sitio seleccionado
                                new Thread(new Runnable() {

                                    // The detail request gets its own thread because the item
                                    // click arrives on the UI thread.
                                    public void run() {

                                        if (finalDatos_aux != null) {
                                            Log.i("Hola", finalDatos_aux[item][0].toString());
                                            // Stays empty when the server gives no answer.
                                            String[][] Datos_aux = new String[0][];

                                            Servidor conn = new Servidor("select_sitios_plantas_where_tabla");
                                            // Filters by "Numero", taking the value from column 0
                                            // of the chosen list row.
                                            conn.Send_Valores(new String[]{"Numero"}, new String[]{finalDatos_aux[item][0].toString()});

                                            if (conn.getRequest() != null) {
                                                // Unlike the list parse, no field is dropped, so
                                                // column 0 holds the leading field and the texts
                                                // read from column 1 onward. Trailing empty fields
                                                // are discarded by split.
                                                String aux0[] = conn.getRequest().split("<br>");
                                                int cont_columnas = 10;
                                                Datos_aux = new String[aux0.length][cont_columnas];
                                                for (int x = 0; x < aux0.length; x++) {
                                                    String aux1[] = aux0[x].split("&nbsp");
                                                    for (int y = 0; y < aux1.length; y++) {
                                                        // Fields past the tenth are ignored, and short rows
                                                        // leave their trailing slots null.
                                                        if (y < cont_columnas) {
                                                            Datos_aux[x][y] = aux1[y];

                                                            Log.i("Datos", aux1[y]);
                                                        }
                                                    }
                                                }
                                            }

                                            // Final copy for the UI runnable; an empty array means
                                            // the server did not reply.
                                            final String[][] finalDatos_aux1 = Datos_aux;
                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {

                                                    Log.i("Datos", String.valueOf(finalDatos_aux1.length));

                                                    // With no rows, the texts and buttons keep their
                                                    // current values and only the spinner closes.
                                                    if (finalDatos_aux1.length > 0) {
                                                        //Llenando textos con datos
                                                        for (int i = 0; i < TextSitio.length; i++) {

                                                            // The labelled precision text is what SitioGuardar
                                                            // later trims by the label's 11 characters before
                                                            // saving.
                                                            if (i == SitioGuardar.Variables.GP) {
                                                                TextSitio[i].setText("Precisión: " + finalDatos_aux1[0][i + 1].toString());
                                                            } else {
                                                                TextSitio[i].setText(finalDatos_aux1[0][i + 1].toString());
                                                            }
                                                        }

                                                        //Cambiando colores del botón
                                                        for (int a = 0; a < BotonSitio.length; a++) {
                                                            // A button gets the captured border when its paired
                                                            // text is non-empty; otherwise it gets the border
                                                            // without fill.
                                                            if (!TextSitio[a].getText().toString().matches("")) {
                                                                BotonSitio[a].setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                                                            }
                                                            else {
                                                                BotonSitio[a].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
                                                            }
                                                        }
                                                    }
                                                    // Closes the spinner whether or not a row came back.
                                                    bp.dismiss();
                                                }
                                            });
                                        }
                                    }

                                }).start();
                            }
                        });

                        //Añadiendo listado con sitios

                        activity.runOnUiThread(new Runnable() {
                            // The list dialog is created and shown on the UI thread, and
                            // FormatoDialogo is applied after show; the spinner closes here,
                            // before any item is picked.
                            public void run() {
                                AlertDialog Dialogo = builder.create();
                                Dialogo.show();
                                new FormatoDialogo(Dialogo, activity);
                                bp.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        // Any failure while fetching or parsing the list ends here: the spinner
                        // closes and no list is shown.
                        e.printStackTrace();
                        bp.dismiss();
                    }
                }

            }).start();
        }
        else{

            //Listado sitios
            final String[][] Datos=Operaciones.ConsultarBD(activity,"Sitio","*","");

            // In local rows, column 1 is the site number and column 2 the name; the label uses
            // both, and the lookup on selection uses column 1.
            CharSequence[] Items=new CharSequence[Datos.length];

            for(int i=0;i<Datos.length;i++)
            {
                Items[i]="Sitio:"+Datos[i][1]+" - "+Datos[i][2];
            }

            final AlertDialog.Builder builder=new AlertDialog.Builder(activity);
            builder.setTitle("Sitios");
            builder.setIcon(R.drawable.iconos_sitio_small);
            builder.setItems(Items, new DialogInterface.OnClickListener(){
                // The local detail lookup runs on the UI thread. The stored number goes through
                // Integer.parseInt, so a number that isn't numeric throws NumberFormatException.
                public void onClick(DialogInterface dialog, int item){
                    //Datos del Sitio seleccionado
                    final String[][] DatosSitio=Operaciones.ConsultarBD(activity,"Sitio","*","Numero="+Integer.parseInt(Datos[item][1].toString()));

                    // Fills the form the same way as the online path: text i gets column i+1, and
                    // the precision text gets its label.
                    if(DatosSitio.length>0) {

                        //Llenando textos con datos
                        for(int i=0;i<TextSitio.length;i++)
                        {

                            if(i==SitioGuardar.Variables.GP) {
                                TextSitio[i].setText("Precisión: " + DatosSitio[0][i + 1].toString());
                            }
                            else
                            {
                                TextSitio[i].setText(DatosSitio[0][i + 1].toString());
                            }
                        }

                        //Cambiando colores del botón
                        for(int a=0;a<BotonSitio.length;a++)
                        {
                            if(!TextSitio[a].getText().toString().matches("")) {
                                BotonSitio[a].setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                            }
                            else
                            {
                                BotonSitio[a].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
                            }
                        }

                    }

                }
            });

            AlertDialog Dialogo=builder.create();
            Dialogo.show();
            new FormatoDialogo(Dialogo,activity);
        }
    }

}
