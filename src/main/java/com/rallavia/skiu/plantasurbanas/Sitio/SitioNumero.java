/*
 * Lets the user pick the site number in a dialog and checks it is not already used, either on the
 * server or, when offline or signed in as "Invitado", in the local Sitio table. On open, the box
 * is filled with the captured number or with a suggested next number, and a text watcher colours
 * its border on every change to show whether that number is taken. On Aceptar the check is
 * repeated; a free number starts a new site by clearing all other labels and button borders on the
 * shared arrays. Server calls run on a new thread and come back to the UI thread through
 * runOnUiThread before touching views.
 */
package com.rallavia.skiu.plantasurbanas.Sitio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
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

public class SitioNumero implements View.OnClickListener
{
    /**
     * Used both as the dialog context and to post results back to the UI thread.
     */
    private Activity activity;

    private TextView Titulo;

    private EditText EditNumero;

    private TextView[] TextSitio;

    /**
     * The same arrays the form screen holds, so clearing them here clears the visible form.
     */
    private ImageButton[] BotonSitio;

    private BDOperaciones Operaciones = new BDOperaciones();

    private internet HayInter = new internet();

    private String Usuario;

    /**
     * Stores the references only; nothing is inflated or queried until a click.
     */
    public SitioNumero(Activity activity, TextView[] TextSitio , ImageButton[] Botones , String Usuario)
    {
        this.activity = activity;
        this.TextSitio = TextSitio;
        this.BotonSitio = Botones;
        this.Usuario = Usuario;
    }

    @Override
    public void onClick(View v)
    {
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.formulario_numero, null);

        Titulo = (TextView) promptsView.findViewById(R.id.textFornum);
        EditNumero = (EditText) promptsView.findViewById(R.id.editFornum);

        //edit text que evalua al tiempo cuando lees un digito
        EditNumero.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (!EditNumero.getText().toString().matches(""))
                {
                    final int HayConexion = HayInter.internet(activity);
                    // The server is used only when internet() returns at least 1 and the user is
                    // not "Invitado"; otherwise the local table decides.
                    if (HayConexion >= 1 && !Usuario.equals("Invitado"))
                    {
                        // The request runs off the main thread, and only the border change is
                        // posted back to the UI thread.
                        new Thread(new Runnable()
                        {
                            public void run()
                            {
                                try
                                {
                                    final Servidor conn = new Servidor("comprobar_sitio_plantas");
                                    conn.Send_Valores(new String[]{"Numero"}, new String[]{EditNumero.getText().toString()});
                                    activity.runOnUiThread(new Runnable()
                                    {
                                        public void run()
                                        {
                                            // A non-null reply is read as the number being in use,
                                            // giving the rejected border; null gives the accepted
                                            // one.
                                            if (conn.getRequest() != null)
                                            {
                                                EditNumero.setBackgroundResource(R.drawable.formatos_borde_edit_rechazado);
                                            }
                                            else
                                            {
                                                EditNumero.setBackgroundResource(R.drawable.formatos_borde_edit_aceptado);
                                            }
                                        }
                                    });
                                }
                                catch (Exception e)
                                {
                                    // A failed request is only logged, so the border keeps its
                                    // last colour.
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    else
                    {
                        // sqlEscapeString wraps the text in single quotes, so typing 12 gives the
                        // condition Numero='12'; any returned row means the number exists.
                        String[][] Datos = Operaciones.ConsultarBD(activity, "Sitio", "Numero", "Numero=" + DatabaseUtils.sqlEscapeString(EditNumero.getText().toString()));
                        if (Datos.length > 0)
                        {
                            EditNumero.setBackgroundResource(R.drawable.formatos_borde_edit_rechazado);
                        }
                        else
                        {
                            EditNumero.setBackgroundResource(R.drawable.formatos_borde_edit_aceptado);
                        }
                    }
                }
                else
                {
                    // An empty box goes back to the plain border instead of showing accepted or
                    // rejected.
                    EditNumero.setBackgroundResource(R.drawable.formatos_borde_edit_text);
                }
            }
        });

        // A number already captured on the form is reused; only when none exists is a next number
        // suggested.
        if (!TextSitio[0].getText().toString().matches(""))
        {
            EditNumero.setText(TextSitio[0].getText().toString());
        }
        else
        {
            final int HayConexion = HayInter.internet(activity);
            if (HayConexion >= 1 && !Usuario.equals("Invitado"))
            {
                final ProgressDialog bp = new ProgressDialog(activity);
                bp.setMessage("Cargando datos, espere...");
                bp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The spinner can be cancelled, but the thread keeps running and still writes the
                // number when it finishes.
                bp.setCancelable(true);
                bp.show();

                Thread h = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The reply is split on "<br>" and its first piece parsed; for "41<br>"
                        // the suggestion is 42.
                        Servidor Consulta = new Servidor("seleccionar_max_numero_sitios_plantas");
                        Consulta.Send_Valores(new String[]{""}, new String[]{""});
                        if (Consulta.getRequest() != null)
                        {
                            String[] SiTemporal = Consulta.getRequest().split("<br>");
                            final int CveSitio = Integer.parseInt(SiTemporal[0]) + 1;
                            activity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    EditNumero.setText(String.valueOf(CveSitio));
                                    bp.dismiss();
                                }
                            });
                        }
                        else
                        {
                            // When the server returns nothing the suggestion falls back to 1.
                            activity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    EditNumero.setText(String.valueOf(1));
                                    bp.dismiss();
                                }
                            });
                        }
                    }
                });
                h.start();
            }
            else
            {
                // The value from the local Sitio table's Numero column is incremented, so 5
                // becomes 6.
                int CveSitio = Operaciones.ObtenerClave(activity.getApplicationContext(), "Sitio","Numero");
                CveSitio++;
                EditNumero.setText(String.valueOf(CveSitio));
            }
        }

        Titulo.setText("Ingrese el número del sitio");

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setTitle("Número del sitio")
                .setIcon(R.drawable.iconos_sitio_numero_small)
                .setMessage(null)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // An empty entry only shows a toast; the labels keep their values.
                        if (EditNumero.getText().toString().matches(""))
                        {
                            //mostrar mensaje de que ingrese el campo
                            new MostrarToastP().MostrarMensaje(activity, "Ingrese un número de sitio");
                        } else
                        {
                            // The number is checked again here because the border colour is only a
                            // hint and does not block Aceptar.
                            final int HayConexion = HayInter.internet(activity);
                            if (HayConexion >= 1 && !Usuario.equals("Invitado"))
                            {
                                new Thread(new Runnable()
                                {
                                    public void run()
                                    {
                                        try
                                        {
                                            final Servidor conn = new Servidor("comprobar_sitio_plantas");
                                            conn.Send_Valores(new String[]{"Numero"}, new String[]{EditNumero.getText().toString()});
                                            activity.runOnUiThread(new Runnable()
                                            {
                                                public void run()
                                                {
                                                    if (conn.getRequest() != null)
                                                    {
                                                        // The server's reply text is put into the message as
                                                        // the existing site.
                                                        new MostrarToastP().MostrarMensaje(activity,"El sitio " + conn.getRequest() + " ya existe");
                                                    }
                                                    else
                                                    {
                                                        // A free number starts a new site: labels 1 to 7,
                                                        // precision included, are emptied and every button
                                                        // loses its captured border, then label 0 and button
                                                        // 0 are set. The loop starts at 1 because label 0 is
                                                        // rewritten right after.
                                                        for (int i = 1; i < TextSitio.length; i++)
                                                            TextSitio[i].setText("");

                                                        for (int i = 0; i < BotonSitio.length; i++)
                                                            BotonSitio[i].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);

                                                        TextSitio[0].setText(EditNumero.getText().toString());
                                                        BotonSitio[0].setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                                                    }
                                                }
                                            });
                                        }
                                        catch (Exception e) { e.printStackTrace(); }
                                    }
                                }).start();
                            }
                            else
                            {
                                // All columns are selected so the third column of the first
                                // matching row can be shown in the message.
                                String[][] Datos = Operaciones.ConsultarBD(activity, "Sitio", "*", "Numero=" + DatabaseUtils.sqlEscapeString(EditNumero.getText().toString()));
                                if (Datos.length > 0)
                                {
                                    new MostrarToastP().MostrarMensaje(activity, "El sitio " + Datos[0][2].toString() + " ya existe");
                                }
                                else
                                {
                                    for (int i = 1; i < TextSitio.length; i++)
                                        TextSitio[i].setText("");

                                    for (int i = 0; i < BotonSitio.length; i++)
                                        BotonSitio[i].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);

                                    TextSitio[0].setText(EditNumero.getText().toString());
                                    BotonSitio[0].setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                                }
                            }
                        }
                        // Runs as soon as Aceptar is tapped, before any server reply, so the
                        // keyboard closes even while the check is still pending.
                        new CerrarTeclado(activity, EditNumero);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        new CerrarTeclado(activity, EditNumero);
                    }
                });

        //create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Applied after show(), when the dialog's buttons and views exist.
        new FormatoDialogo(alertDialog, activity);
    }
}
