package com.rallavia.skiu.plantasurbanas.Hojas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallavia.skiu.plantasurbanas.BD.BDOperaciones;
import com.rallavia.skiu.plantasurbanas.BD.Servidor;
import com.rallavia.skiu.plantasurbanas.BD.internet;
import com.rallavia.skiu.plantasurbanas.Operaciones.CerrarTeclado;
import com.rallavia.skiu.plantasurbanas.Operaciones.FormatoDialogo;
import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;
import com.rallavia.skiu.plantasurbanas.R;

/**
 * Click listener for the scientific-name button. Each click reloads the names (from the server, or
 * from the local "Plantas" table) and shows them in a picker dialog, with "Otra" always as the
 * last entry.
 */
public class HojasCientifico implements View.OnClickListener {

    private CharSequence[] Items;
    private BDOperaciones Operaciones = new BDOperaciones();
    private internet HayInter = new internet();

    private Activity activity;
    private TextView TextCientifico, Titulo;
    private EditText EditNombre;
    private ImageButton BotonCientifico;
    /**
     * Usuario "Invitado" always uses the local database, even when there is a connection.
     */
    private String Usuario, Datos[][];


    public HojasCientifico(Activity activity, TextView text, ImageButton boton, String Usuario ) {
        this.activity = activity;
        this.TextCientifico = text;
        this.BotonCientifico = boton;
        this.Usuario = Usuario;
    }


    @Override
    public void onClick(View view) {
        ConsultaItems();
    }


    /**
     * The last entry of Items is the "Otra" option, not a stored name. Every index check below
     * depends on that layout.
     */
    private void DialogoItems(CharSequence[] Items ){

            // Creación del objeto de la clase AlertDialog para mostrar los mensajes del AlertDialog
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            /**
             *  Definición de atributos al objeto builder...
             */

            // Título del Alert Dialog
            builder.setTitle("Nombre científico de la planta");

            // Mostrar icono del diálogo
            builder.setIcon(R.drawable.iconos_hojas_cientifico_small);

            /**
             * Manejo de eventos para los elementos del Dialog...
             */

            // Lógica para cada item seleccionado
            // Los items se almacenan en un vector de CharSequence llamado Items
            builder.setItems(Items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // The last index (Items.length - 1) is "Otra", so it opens the free-text form
                    // instead of being copied into TextCientifico.
                    if (item == Items.length - 1) {
                        OtroNombre();
                    } else {
                        // The stored entry is the italic Spanned built in ConsultaItems, so the
                        // chosen name keeps its italics in TextCientifico.
                        TextCientifico.setText(Items[item]);
                        BotonCientifico.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                    }
                }
            });

        // Crear AlertDialog con la configuración del objeto builder
        final AlertDialog Dialogo = builder.create();

        Dialogo.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // "Otra" is not a stored name, so long-pressing it must not open the edit form.
                if(position < Items.length-1) {
                    ModificarNombre(Items[position].toString(), Dialogo);
                }
                // Returning true consumes the long press, so the normal item click does not also
                // fire and select the name.
                return true;
            }
        });


        // Mostrar mensaje en pantalla
        Dialogo.show();

        // Formato al mensaje mostrado en pantalla
        new FormatoDialogo(Dialogo,activity);
    }


    private void OtroNombre(){

        // Cargar componentes del formulario
        final View prompt = LayoutInflater.from(activity).inflate(R.layout.formulario_texto, null);
        // Titulo and EditNombre are fields reassigned on every form, so the button listeners read
        // the views of the most recently opened form.
        Titulo = (TextView) prompt.findViewById(R.id.textFortexto);
        EditNombre = (EditText) prompt.findViewById(R.id.editFortexto);

        Titulo.setText("Registre un nombre científico");

        // Creación del objeto de la clase AlertDialog para mostrar los mensajes del AlertDialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        // Atributos al objeto builder...
        alertDialogBuilder.setView(prompt);
        alertDialogBuilder.setTitle("Nombre científico").setIcon(R.drawable.iconos_hojas_cientifico_small).setMessage(null)

                // Acción para el botón Aceptar
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // matches("") is true only for an empty string, so a name made only of
                        // spaces is accepted.
                        if (EditNombre.getText().toString().matches("")) {
                            new MostrarToastP().MostrarMensaje(activity, "Ingrese un nombre científico para la planta");
                        } else {
                            // An online, non-guest user saves to the server. The network call runs
                            // on a worker thread because Android forbids network access on the
                            // main thread.
                            if (HayInter.internet(activity) >= 1 && !Usuario.equals("Invitado")) {
                                new Thread(new Runnable() {
                                    public void run() {

                                        GuardarNombreInternet(EditNombre.getText().toString());

                                        // Views may only be touched on the UI thread.
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                TextCientifico.setText(EditNombre.getText().toString());
                                                BotonCientifico.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                                            }
                                        });
                                    }
                                }
                                ).start();
                            } else {
                                GuardarNombre(EditNombre.getText().toString());
                                TextCientifico.setText(EditNombre.getText().toString());
                                BotonCientifico.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                            }
                        }
                        // Cerrar teclado
                        new CerrarTeclado(activity,EditNombre);
                    }
                })

                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cerrar teclado
                        new CerrarTeclado(activity,EditNombre);
                    }
                });

        // Crear AlertDialog con la configuración del objeto builder
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        new FormatoDialogo(alertDialog,activity);
    }

    /**
     * Shows the edit form prefilled with Planta. Not the same as the two-String overload, which
     * writes to the local table.
     */
    private void ModificarNombre(final String Planta, final AlertDialog Dialogo ){

        // Cargar componentes del formulario
        final View prompt = LayoutInflater.from(activity).inflate(R.layout.formulario_texto, null);
        Titulo = (TextView) prompt.findViewById(R.id.textFortexto);
        EditNombre = (EditText) prompt.findViewById(R.id.editFortexto);

        EditNombre.setText(Planta);
        Titulo.setText("Edición activa");

        // Creación del objeto de la clase AlertDialog para mostrar los mensajes del AlertDialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        // Atributos al objeto builder...
        alertDialogBuilder.setView(prompt);
        alertDialogBuilder.setTitle("Nombre científico").setIcon(R.drawable.iconos_hojas_cientifico_small).setMessage(null)

                // Acción para el botón Aceptar
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (EditNombre.getText().toString().matches("")) {
                            new MostrarToastP().MostrarMensaje(activity, "Ingrese un nombre científico para la planta");
                        } else {
                            // Same online/guest rule as when saving: the server for online,
                            // non-guest users, otherwise the local table.
                            if (HayInter.internet(activity) >= 1 && !Usuario.equals("Invitado")) {
                                ModificarNombreInternet(Planta, EditNombre.getText().toString());
                            } else {
                                ModificarNombre(Planta, EditNombre.getText().toString());
                            }
                            // The picker is closed and then rebuilt by ConsultaItems, so it
                            // reopens with the list read again.
                            Dialogo.cancel();
                            // Actualiza los valores del arreglo
                            ConsultaItems();
                        }
                        // Cerrar teclado
                        new CerrarTeclado(activity,EditNombre);
                    }
                })

                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cerrar teclado
                        new CerrarTeclado(activity,EditNombre);
                    }
                });

        // Crear AlertDialog con la configuración del objeto builder
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        new FormatoDialogo(alertDialog,activity);
    }


    /**
     * Builds Items with one slot per name plus one for "Otra". For example, 3 names give length 4,
     * with "Otra" at index 3.
     */
    private void ConsultaItems(){
        // Verifica si hay conexión a internet
        if(HayInter.internet(activity) >= 1 && !Usuario.equals("Invitado")) {
            // Consulta datos en internet
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Log.i("Plantas", "Entre");
                        Servidor conn = new Servidor("select_all_nombre_plantas");
                        conn.Send_Valores(new String[]{}, new String[]{});
                        // With no answer the list holds only "Otra".
                        String[] datos = new String[0];
                        if (conn.getRequest() != null) {
                            // The server response is a single string with names separated by
                            // "<br>".
                            datos = conn.getRequest().split("<br>");
                            for (int i = 0; i < datos.length; i++) {
                                Log.i("Datos", datos[i]);
                            }
                        }
                        // Crear arreglo a partir de Datos
                        CharSequence Items[] = new CharSequence[datos.length + 1];
                        for (int i = 0; i < datos.length; i++) {
                            // Names are wrapped in <i> so Html.fromHtml renders them in italics.
                            String Nombre = "<i>" + datos[i] + "</i>";
                            Items[i] = Html.fromHtml(Nombre);
                        }
                        Items[datos.length] = "Otra";
                        // Items is written from the worker thread, while DialogoItems receives the
                        // local array directly.
                        HojasCientifico.this.Items = Items;

                        // The dialog must be created and shown on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Mostrar mensaje principal
                                DialogoItems(Items);
                            }
                        });
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }else {

            // Consulta datos en la BD
            Datos = Operaciones.ConsultarBD(activity, "Plantas", "*", "");
            // Crear arreglo a partir de Datos
            CharSequence Items[] = new CharSequence[Datos.length + 1];
            for (int i = 0; i < Datos.length; i++) {
                // Column 0 of each row is taken as the plant name.
                String Nombre = "<i>" + Datos[i][0] + "</i>";
                Items[i] = Html.fromHtml(Nombre);
            }
            Items[Datos.length] = "Otra";
            this.Items = Items;
            // Mostrar ventana
            DialogoItems(Items);
        }
    }


    /**
     * Saves to the local table only if no row with the same Nombre exists. The success toast
     * appears only when InsertarBD reports at least 1.
     */
    private void GuardarNombre(String Planta){

        // Verificar si el nombre cientifico ya existe en la BD
        String [][] DatosP = Operaciones.ConsultarBD(activity,"Plantas","*","Nombre='"+Planta.replace("'", "''")+"'");
        if(DatosP.length>0){
            new MostrarToastP().MostrarMensaje(activity, "El nombre científico "+Planta+" ya existe");
        }else {
            // Arreglo que contiene el nombre de las columnas de la tabla Plantas
            String[] ColPlantas = {"Nombre"};
            // Arreglo que contiene los valores
            String[] ValPlantas = {Planta};
            // Almacena los datos en la tabla "Plantas" de la BD local
            if (Operaciones.InsertarBD(activity, "Plantas", ColPlantas, ValPlantas) >= 1) {
                new MostrarToastP().MostrarMensaje(activity, "Nombre científico de la planta almacenado correctamente");
            }
        }
    }

    /**
     * Starts its own thread: it queries the server first and inserts only when the query gives no
     * response.
     */
    private void GuardarNombreInternet(final String planta){

        new Thread(new Runnable() {
            public void run() {
                try {
                    // Consulta si el nombre ya existe en el servidor
                    final Servidor conn = new Servidor("select_nombre_plantas");
                    // Envía información al método select_nombre_plantas para realizar la consulta
                    conn.Send_Valores(new String[]{"Nombre"}, new String[]{planta});

                    // A null response from select_nombre_plantas is treated as "name not present",
                    // which is the only case where the insert is sent.
                    if (conn.getRequest() == null) {
                        // Enviar informacion al método insert_nombre_plantas para ser almacenado
                        Servidor conn1 = new Servidor("insert_nombre_plantas");
                        conn1.Send_Valores(new String[]{"Nombre"}, new String[]{planta});
                    }

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Verificar si el nombre ya existía en el servidor
                            if (conn.getRequest() != null) {
                                new MostrarToastP().MostrarMensaje(activity, "El nombre científico "+planta+" ya existe");
                            }else{
                                new MostrarToastP().MostrarMensaje(activity, "Nombre científico de la planta almacenado correctamente");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ).start();
    }


    /**
     * Renames rows whose Nombre equals PAnterior, with quotes doubled as in GuardarNombre. The
     * toast appears only if at least one row changed.
     */
    private void ModificarNombre(String PAnterior, String PNueva){
        // Arreglo que contiene el nombre de las columnas de la tabla Plantas
        String[] ColPlantas = {"Nombre"};
        // Arreglo que contiene los valores
        String[] ValPlantas = {PNueva};
        // Actualiza los datos en la tabla "Plantas" de la BD local
        if(Operaciones.ActualizarBD(activity,"Plantas",ColPlantas,ValPlantas,"Nombre='"+PAnterior.replace("'", "''")+"'") >= 1){
            new MostrarToastP().MostrarMensaje(activity, "Nombre científico de la planta modificado correctamente");
        }
    }


    /**
     * Sends the old name and the new one as "Nombre" and "NvoNombre" to update_nombre_plantas.
     */
    private void ModificarNombreInternet(final String PAnterior, final String PNueva){
        new Thread(new Runnable() {
                       public void run() {
                           try {
                               // Modifica el nombre de la planta en el servidor
                               Servidor conn = new Servidor("update_nombre_plantas");
                               // Envía información al método update_nombre_plantas para realizar la modificación
                               conn.Send_Valores(new String[]{"Nombre", "NvoNombre"}, new String[]{PAnterior, PNueva});

                               // The confirmation toast appears whenever Send_Valores returns
                               // without throwing. The response is not checked.
                               activity.runOnUiThread(new Runnable() {
                                   public void run() {
                                       // Mostrar mensaje de confirmación
                                       new MostrarToastP().MostrarMensaje(activity, "Nombre científico de la planta modificado correctamente");
                                   }
                               });
                           } catch (Exception e) {
                               e.printStackTrace();
                           }
                       }
                   }
        ).start();
    }

}
