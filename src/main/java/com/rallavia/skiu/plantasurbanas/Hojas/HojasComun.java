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
 * Click listener for the common-name field. It offers the stored names plus a final "Otra" entry
 * for typing a new one. A long press on a stored name edits it.
 */
public class HojasComun implements View.OnClickListener{

    private Activity activity;
    private String Usuario;

    /**
     * Only the offline path of ConsultaItems fills this.
     */
    private String[][] Datos; //Variable para consulta de datos
    private CharSequence[] Items; //Listado de items para el dialogo

    private BDOperaciones Operaciones = new BDOperaciones();
    private internet HayInter = new internet();

    private TextView Titulo;
    private EditText EditNombre;

    private TextView TextComun;
    private ImageButton BotonComun;

    /**
     * La clase HojasComun se encarga de definir el formulario y las opciones para que
     * el usuario capture el nombre común de la hoja recolectada en el sitio
     *
     * @param activity La vista actual de la aplicación
     * @param TextComun El TextView para mostrar el nombre común en los datos principales
     * @param BotonComun El botón para el nombre común
     * @param Usuario Es el nombre del usuario actual
     * @see BDOperaciones
     */

    public HojasComun(Activity activity, TextView TextComun, ImageButton BotonComun, String Usuario) {
        this.activity = activity;
        this.TextComun = TextComun;
        this.BotonComun = BotonComun;
        this.Usuario = Usuario;
    }

    /**
     * Each click reloads the list, so names added or edited meanwhile appear.
     */
    @Override
    public void onClick(View v) { //Se configura el click del listado

        //Se consulta el listado de nombres
        ConsultaItems();

    }

    /**
     * The last item is always "Otra". Every other position is a stored name.
     */
    private void DialogoItems(final CharSequence[] Items) { //Se configura un dialogo con los nombres del listado

        //Creación del dialogo
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Nombre común de la planta"); //Título al dialogo
        builder.setIcon(R.drawable.iconos_hojas_comun_small);

        builder.setItems(Items, new DialogInterface.OnClickListener() { //Se llenan los datos del listado

            public void onClick(DialogInterface dialog, int item) {

                // The position check relies on "Otra" being appended last by ConsultaItems.
                if(item == Items.length-1) {

                    //Si el dato seleccionado es Otra
                    OtroNombre();

                } else {

                    //Se reemplazan los datos capturados con los guardados
                    //Nombre común
                    TextComun.setText(Items[item]);
                    BotonComun.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                }
            }
        });

        //Se realiza un proceso que permite editar los nombres registrados al mantener presionado uno de sus datos
        final AlertDialog Dialogo = builder.create();
        // The ListView exists only after create(), so the long-press listener is attached between
        // create() and show().
        Dialogo.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // "Otra" is excluded from editing. Returning true consumes the long press, so the
                // item's normal click does not fire as well.
                if(position< Items.length-1) { //Si el dato seleccionado no es Otra, se configura la edición del dato

                    //Método para editar el nombre seleccionado
                    ModificarNombre(Items[position].toString(), Dialogo);
                }

                return true;
            }
        });


        Dialogo.show();
        //Se cambia formato del dialogo
        new FormatoDialogo(Dialogo, activity);

    }

    /**
     * Opens a free-text form and stores a new common name, then shows it in TextComun.
     */
    private void OtroNombre() { //Se configura el formulario para agregar el nombre a la planta

        //Se genera el formulario
        LayoutInflater li = LayoutInflater.from(activity); //Traemos el formato para pedir la información
        View prompt = li.inflate(R.layout.formulario_texto, null); //Leemos el formato

        Titulo =(TextView)prompt.findViewById(R.id.textFortexto); //Título del formulario
        EditNombre =(EditText)prompt.findViewById(R.id.editFortexto); //Campo de texto para el nombre

        //Se agrega Título al formulario
        Titulo.setText("Registre un nombre común");

        //Se echa a andar el formulario
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(prompt); //Establecemos el formato como vista para el diálogo

        //Establecemos un título, un ícono y los métodos OnClick
        alertDialogBuilder
                .setTitle("Nombre común")
                .setIcon(R.drawable.iconos_hojas_comun_small)
                .setMessage(null)
                .setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,int which) {

                        if (EditNombre.getText().toString().matches("")) { //Se verifica que se haya capturado un nombre

                            new MostrarToastP().MostrarMensaje(activity,"Ingrese un nombre común para la planta");

                        } else { //Se guarda el nombre capturado

                            // Same rule as ConsultaItems: the server for online users who are not
                            // "Invitado", the local table otherwise.
                            if(HayInter.internet(activity) >= 1 && !Usuario.equals("Invitado")) {

                                // GuardarNombreInternet starts its own thread. TextComun is
                                // updated without waiting for the save or its duplicate check.
                                new Thread(new Runnable() {

                                    public void run() {

                                        //Método para guardar el nombre de la planta en el servidor
                                        GuardarNombreInternet(EditNombre.getText().toString());

                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                //Se coloca en el TextView el nombre registrado
                                                TextComun.setText(EditNombre.getText().toString());
                                                BotonComun.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                                            }
                                        });
                                    }

                                }).start();

                            } else {

                                //Método para guardar el nombre de la planta
                                GuardarNombre(EditNombre.getText().toString());

                                //Se coloca en el TextView el nombre registrado
                                TextComun.setText(EditNombre.getText().toString());
                                BotonComun.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);

                            }
                        }

                        new CerrarTeclado(activity,EditNombre);
                    }
                })


                .setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        new CerrarTeclado(activity,EditNombre);

                    }

                });


        //Creamos el dialogo y lo mostramos
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        //Se cambia formato del dialogo
        new FormatoDialogo(alertDialog, activity);

    }

    /**
     * Edit form for an existing name. Planta is the name as displayed. For online items,
     * toString() drops the italic markup added in ConsultaItems.
     */
    private void ModificarNombre(final String Planta, final AlertDialog Dialogo) { //Se permite editar el nombre registrado en el listado

        //Se genera el formulario
        LayoutInflater li = LayoutInflater.from(activity); //Traemos el formato para pedir la información
        View prompt = li.inflate(R.layout.formulario_texto, null); //Leemos el formato

        Titulo =(TextView)prompt.findViewById(R.id.textFortexto); //Título del formulario
        EditNombre =(EditText)prompt.findViewById(R.id.editFortexto); //Campo de texto para el nombre

        EditNombre.setText(Planta);
        Titulo.setText("Edición activa");

        //Se echa a andar el formulario
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(prompt); //Establecemos el formato como vista para el diálogo

        //Establecemos un título, un ícono y los métodos OnClick
        alertDialogBuilder
                .setTitle("Nombre común")
                .setIcon(R.drawable.iconos_hojas_comun_small)
                .setMessage(null)
                .setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,int which) {

                        if (EditNombre.getText().toString().matches("")) { //Se verifica que se haya capturado el nuevo nombre

                            new MostrarToastP().MostrarMensaje(activity,"Ingrese un nombre común para la planta");

                        } else { //Se reemplaza el nombre seleccionado por el nuevo capturado

                            if(HayInter.internet(activity) >= 1 && !Usuario.equals("Invitado")) {

                                ModificarNombreInternet(Planta, EditNombre.getText().toString());

                            } else {

                                ModificarNombre(Planta, EditNombre.getText().toString());

                            }

                            // The list is closed and rebuilt. The server update runs on its own
                            // thread, so the reload does not wait for it.
                            Dialogo.cancel(); //Se cancela el dialogo
                            ConsultaItems(); //Se configura nuevamente para que se actualice

                        }

                        new CerrarTeclado(activity,EditNombre);
                    }
                })


                .setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        new CerrarTeclado(activity,EditNombre);

                    }

                });


        //Creamos el dialogo y lo mostramos
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        //Se cambia formato del dialogo
        new FormatoDialogo(alertDialog, activity);

    }

    /**
     * Builds the name list from the server or the local table and opens the selection dialog.
     */
    private void ConsultaItems() { //Se configura la consulta al listado de nombres

        if(HayInter.internet(activity) >= 1 && !Usuario.equals("Invitado")) {

            new Thread(new Runnable() {

                public void run() {

                    try {

                        String[] datos = new String[0];

                        Log.i("Plantas", "Entre");

                        Servidor conn = new Servidor("select_all_nombreC_plantas");

                        conn.Send_Valores(new String[]{},new String[]{});

                        // The reply has one name per "<br>"-separated row. If the reply is null,
                        // datos stays empty and the dialog offers only "Otra".
                        if(conn.getRequest() != null) {

                            String Datos = conn.getRequest();

                            datos = Datos.split("<br>");

                            for(int i = 0; i < datos.length; i++) {

                                Log.i("Datos", datos[i]);

                            }
                        }

                        // One extra slot holds "Otra". For example, 3 names give 4 items with
                        // "Otra" at index 3.
                        final CharSequence[] Items = new CharSequence[datos.length + 1]; //Se declara el array para los nombres
                        for (int i = 0; i < datos.length; i++) {

                            // Server names are shown in italics through Html.fromHtml.
                            String Nombre = "<i>" + datos[i] + "</i>";
                            Items[i] = Html.fromHtml(Nombre);

                        }
                        Items[datos.length] = "Otra"; //Se agrega el item Otra al final
                        HojasComun.this.Items = Items;

                        activity.runOnUiThread(new Runnable() {
                            public void run() {

                                DialogoItems(Items);

                            }
                        });


                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                }

            }).start();

        } else {

            // Local path. It runs on the calling thread and uses the first column of each PlantasC
            // row as the name.
            String Tabla = "PlantasC"; //Tabla a la que se hará búsqueda
            String ValConsulta = "*"; //Valor a consultar
            String Condicion = ""; //Condición para la consulta

            //Se hace la consulta con los parámetros anteriores
            Datos = Operaciones.ConsultarBD(activity, Tabla, ValConsulta, Condicion);

            final CharSequence[] Items = new CharSequence[Datos.length + 1]; //Se declara el array para los datos
            for (int i = 0; i < Datos.length; i++) { //Se llena el array con los Datos recolectados

                Items[i] = Datos[i][0];

            }
            Items[Datos.length] = "Otra"; //Se agrega el item Otra al final

            //Se configura y crea el dialogo con los datos
            DialogoItems(Items);

        }
    }

    /**
     * Inserts the name into PlantasC only if no row has exactly the same NombreC.
     */
    private void GuardarNombre(String Planta) { //Para guardar el nombre en la BD

        String ColPlantas[] = { "NombreC" };
        String ValPlantas[] = { Planta };

        //Se realiza la consulta para verificar la información registrada
        String TablaP = "PlantasC";
        String ValConsultaP = "*";
        // Quotes are doubled for the SQL literal, so a'b becomes 'a''b'.
        String CondicionP = "NombreC='" + Planta.replace("'", "''") + "'";
        final String DatosP[][] = Operaciones.ConsultarBD(activity, TablaP, ValConsultaP, CondicionP);
        if (DatosP.length > 0) {

            new MostrarToastP().MostrarMensaje(activity,"El nombre común " + Planta + " ya existe");

        } else {

            // The success toast appears only when InsertarBD reports at least one row. Otherwise
            // nothing is shown.
            if(Operaciones.InsertarBD(activity, "PlantasC", ColPlantas, ValPlantas) >= 1) //Se agrega un nuevo registro a la BD

                new MostrarToastP().MostrarMensaje(activity,"Nombre común de la planta almacenado correctamente");

        }

    }

    /**
     * A non-null lookup reply means the name exists. Only a null reply triggers the insert.
     */
    private void GuardarNombreInternet(final String planta) {

        new Thread(new Runnable() {

            public void run() {

                try {

                    final Servidor conn = new Servidor("select_nombreC_plantas");

                    conn.Send_Valores(new String[]{"Nombre"}, new String[]{planta});

                    if(conn.getRequest() == null) {

                        Servidor conn1 = new Servidor("insert_nombreC_plantas");

                        conn1.Send_Valores(new String[]{"Nombre"}, new String[]{planta});

                    }

                    activity.runOnUiThread(new Runnable() {
                        public void run() {

                            // The same lookup reply is read again to pick the message. The
                            // insert's own reply is not checked.
                            if(conn.getRequest() != null) {

                                new MostrarToastP().MostrarMensaje(activity, "El nombre común " + planta + " ya existe");

                            } else {

                                new MostrarToastP().MostrarMensaje(activity, "Nombre común de la planta almacenado correctamente");

                            }
                        }
                    });

                } catch (Exception e) {

                    e.printStackTrace();

                }
            }

        }).start();
    }

    /**
     * Renames every PlantasC row whose NombreC equals PAnterior exactly.
     */
    private void ModificarNombre(String PAnterior, String PNueva) { //Para modificar el nombre registrado en la BD

        String ColPlantas[] = { "NombreC" };
        String ValPlantas[] = { PNueva };
        String CondicionP = "NombreC='" + PAnterior.replace("'", "''") + "'";

        if(Operaciones.ActualizarBD(activity, "PlantasC", ColPlantas, ValPlantas, CondicionP) >= 1) //Se actualiza el registro seleccionado

            new MostrarToastP().MostrarMensaje(activity,"Nombre común de la planta modificado correctamente");

    }

    /**
     * The success toast is shown whenever the request returns without an exception, whatever the
     * reply says.
     */
    private void ModificarNombreInternet(final String PAnterior, final String PNueva) {

        new Thread(new Runnable() {

            public void run() {

                try {

                    Servidor conn = new Servidor("update_nombreC_plantas");

                    conn.Send_Valores(new String[]{"Nombre", "NvoNombre"}, new String[]{PAnterior, PNueva});

                    activity.runOnUiThread(new Runnable() {
                        public void run() {

                            new MostrarToastP().MostrarMensaje(activity, "Nombre común de la planta modificado correctamente");

                        }
                    });

                } catch (Exception e) {

                    e.printStackTrace();

                }
            }

        }).start();
    }
}
