package com.rallavia.skiu.plantasurbanas.Hojas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallavia.skiu.plantasurbanas.Operaciones.CerrarTeclado;
import com.rallavia.skiu.plantasurbanas.Operaciones.FormatoDialogo;
import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;
import com.rallavia.skiu.plantasurbanas.R;

/**
 * Click listener for the cepa size. The user either picks one of four size labels or opens a form
 * to enter a width in cm.
 */
public class HojasCepa implements View.OnClickListener {
    private TextView TextCepa;
    private ImageButton BotonCepa;
    private Context Contexto;
    //Elementos del ancho
    private TextView Titulo;
    private EditText EditAncho;

    /*
        Constructor de la clase, permite obtener la instancia de los elementos invitados
        @param: Context Contexto - Instancia de la clase.
                TextView TextCepa - Instancia del elemento
                ImageButton BotonCepa - Instancia del elemento
        @return: void - No regresa nada
        Precondición: Elementos a utilizar creados y han sido declarados
        Postcondición: Variables creadas con el valor de los elemento.
    */
    public HojasCepa(Context Contexto, TextView TextCepa, ImageButton BotonCepa) {
        // Context used to build every dialog and inflate the dimensions form.
        this.Contexto = Contexto;
        this.TextCepa = TextCepa;
        this.BotonCepa = BotonCepa;
    }

    /*
        Método onClick, muestra las opciones para capturar el tamaño de la cepa,
        ya sea seleccionando un tamaño o indicando sus dimensiones.
        @param: View v - Instancia de la interfaz
        @return: void - No regresa nada
        Precondición: Elementos gráficos
        Postcondición: Botón presionado, ejecuta la serie de sentencia
    */
    @Override
    public void onClick(View v) {
        //Llenado del array que contiene los tamaños posibles de la cepa
        final CharSequence[] Items = {"Pequeña", "Mediana", "Grande", "Muy grande"};
        // The order matters: index 0 opens the size list and index 1 the dimensions form, matching
        // the switch below.
        final CharSequence[] Options = {"Seleccionar", "Dimensiones"};
        //Formato de AlertDialog que muestra la lista de elementos
        AlertDialog.Builder builder = new AlertDialog.Builder(Contexto);
        builder.setTitle("Tamaño de cepa");
        builder.setIcon(R.drawable.iconos_hojas_cepa_small);
        builder.setItems(Options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // item is the index into Options.
                switch (item) {
                    case 0:
                        AlertDialog.Builder builder = new AlertDialog.Builder(Contexto);
                        builder.setTitle("Cepa");
                        builder.setIcon(R.drawable.iconos_hojas_cepa_small);
                        builder.setItems(Items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //Selección del elemento
                                TextCepa.setText(Items[which]);
                                // Any pick from the list marks the button as captured.
                                BotonCepa.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                            }
                        });
                        AlertDialog Dialogo = builder.create();
                        Dialogo.show();
                        // FormatoDialogo is applied after show, as with every dialog here.
                        new FormatoDialogo(Dialogo, Contexto);
                        break;
                    case 1:
                        //Infla la vista personalizada que creamos
                        final View prompt = LayoutInflater.from(Contexto).inflate(R.layout.formulario_numero_dimensiones, null);
                        //Instanciamos todos los elemento del formulario
                        Titulo = (TextView) prompt.findViewById(R.id.textDimensions);
                        // Titulo and EditAncho are reassigned each time the form opens, so the
                        // button listeners always read the latest form's field.
                        EditAncho = (EditText) prompt.findViewById(R.id.editWidth);
                        // The hint shows the unit expected for the width.
                        EditAncho.setHint("cm");
                        //Creamos en si la vista de un Dialog
                        AlertDialog.Builder dimensions = new AlertDialog.Builder(Contexto);
                        dimensions.setTitle("Dimensiones");
                        dimensions.setIcon(R.drawable.iconos_hojas_cepa_small);
                        //Le añadimos la vista personalizada
                        dimensions.setView(prompt);
                        // Aceptar writes the width in cm, as HojasAlturaH does with the height.
                        dimensions.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (EditAncho.getText().toString().matches("")) {
                                    new MostrarToastP().MostrarMensaje(Contexto, "Ingrese el ancho de la cepa");
                                } else {
                                    TextCepa.setText(EditAncho.getText().toString() + " cm");
                                    BotonCepa.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                                }
                                new CerrarTeclado(Contexto, EditAncho);
                            }
                        });
                        // Cancel also hides the keyboard opened for EditAncho.
                        dimensions.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //Cerramos el teclado ejecutando el método cerrarTeclado
                                new CerrarTeclado(Contexto, EditAncho);
                            }
                        });
                        AlertDialog Dimensions = dimensions.create();
                        Dimensions.show();
                        new FormatoDialogo(Dimensions, Contexto);
                        break;
                }
            }
        });
        AlertDialog Dialogo = builder.create();
        Dialogo.show();
        // The options dialog is styled after it is shown.
        new FormatoDialogo(Dialogo, Contexto);
    }
}
