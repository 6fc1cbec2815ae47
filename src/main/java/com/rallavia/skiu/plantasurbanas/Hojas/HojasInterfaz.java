/*
 * Runs the screen where a leaf record is entered for a site. It reads the email, site and user
 * from the launching intent, binds ten leaf label/button pairs and two damage pairs, and gives
 * each button a click handler. Most handlers are separate listener classes that receive the same
 * TextViews and buttons, so those labels are the state that the save and search handlers share.
 * The photo field is handled here because the camera result comes back to this activity's
 * onActivityResult. Cancel and Back both close the screen and reopen MenuInicio with the same
 * three extras.
 */
package com.rallavia.skiu.plantasurbanas.Hojas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallavia.skiu.plantasurbanas.BD.BDOperaciones;
import com.rallavia.skiu.plantasurbanas.BD.Servidor;
import com.rallavia.skiu.plantasurbanas.BD.internet;
import com.rallavia.skiu.plantasurbanas.Menu.MenuInicio;
import com.rallavia.skiu.plantasurbanas.Operaciones.CerrarTeclado;
import com.rallavia.skiu.plantasurbanas.Operaciones.FormatoDialogo;
import com.rallavia.skiu.plantasurbanas.Operaciones.LlenarSitio;
import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;
import com.rallavia.skiu.plantasurbanas.R;

import java.io.File;

public class HojasInterfaz extends Activity {

    /**
     * Filled from the "Email", "SitioC" and "Usuario" intent extras in onCreate, and handed back
     * unchanged to MenuInicio by AbrirInicio.
     */
    private String Email, Sitio, Usuario;
    private BDOperaciones Operaciones = new BDOperaciones();
    private Button Cancelar, Guardar, Buscar;
    private Spinner SpSitio;
    private ImageButton Camara;
    /**
     * Reassigned each time the photo dialog opens and read again in onActivityResult, so the
     * camera result always goes to the most recently opened dialog.
     */
    private EditText NombreFoto;
    private ImageView ImgFoto;
    /**
     * BotonesHojas[i] is the button for the label TextHojas[i]; LimpiarTodo walks both with one
     * index, so the two arrays must keep the same length.
     */
    private ImageButton [] BotonesHojas = new ImageButton [10];
    private TextView [] TextHojas = new TextView [10];
    /**
     * Same pairing as the leaf arrays, for the two damage fields: index 0 is cepa or poda, index 1
     * is damage.
     */
    private ImageButton [] BotonesDaño = new ImageButton [2];
    private TextView [] TextDaño = new TextView [2];
    /**
     * Holds the full "other information" text, while TextHojas[8] only shows that something was
     * entered.
     */
    private TextView TextOculto;
    /**
     * True only while a picture exists for the name currently in NombreFoto. It is cleared when
     * the dialog opens, when the name changes and when the camera is launched, and the dialog's
     * Accept refuses the photo while it is false.
     */
    private boolean HayFoto = false;
    private internet HayInter = new internet();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hojas_intefaz);
		
		Email = getIntent().getStringExtra("Email");
		Sitio = getIntent().getStringExtra("SitioC");
        Usuario = getIntent().getStringExtra("Usuario");
		
		// Iniciar must run before Eventos, because Eventos dereferences every view that Iniciar
		// looks up; reversing the order would fail with a NullPointerException.
		Iniciar();
		Eventos();
        
	}//onCreate

    private void Iniciar() {
		
		SpSitio = (Spinner) findViewById(R.id.spinnerHisitio);
        // The spinner is filled before Eventos attaches its selection listener.
        new LlenarSitio().LlenarSpSitios(HojasInterfaz.this, SpSitio, Sitio, Usuario);

        TextHojas[0] = (TextView) findViewById(R.id.textHiclaveReg);
        BotonesHojas[0] = (ImageButton) findViewById(R.id.buttonHiclave);
        TextHojas[1] = (TextView) findViewById(R.id.textHicientificoReg);
        BotonesHojas[1] = (ImageButton) findViewById(R.id.buttonHicientifico);
        TextHojas[2] = (TextView) findViewById(R.id.textHicomunReg);
        BotonesHojas[2] = (ImageButton) findViewById(R.id.buttonHicomun);
        TextHojas[3] = (TextView) findViewById(R.id.textHifvidaReg);
        BotonesHojas[3] = (ImageButton) findViewById(R.id.buttonHifvida);
        TextHojas[4] = (TextView) findViewById(R.id.textHialturahReg);
        BotonesHojas[4] = (ImageButton) findViewById(R.id.buttonHialturah);
        TextHojas[5] = (TextView) findViewById(R.id.textHitipohReg);
        BotonesHojas[5] = (ImageButton) findViewById(R.id.buttonHitipoh);
        TextHojas[6] = (TextView) findViewById(R.id.textHiestadopReg);
        BotonesHojas[6] = (ImageButton) findViewById(R.id.buttonHiestadop);
        TextHojas[7] = (TextView) findViewById(R.id.textHiperiodosReg);
        BotonesHojas[7] = (ImageButton) findViewById(R.id.buttonHiperiodos);
        TextHojas[8] = (TextView) findViewById(R.id.textHiotrainfReg);
        TextOculto = (TextView) findViewById(R.id.textHiOculto);
        BotonesHojas[8] = (ImageButton) findViewById(R.id.buttonHiotrainfo);
        TextHojas[9] = (TextView) findViewById(R.id.textHifotorefReg);
        BotonesHojas[9] = (ImageButton) findViewById(R.id.buttonHifotoref);
        TextDaño[0] = (TextView) findViewById(R.id.textHicepaReg);
        BotonesDaño[0] = (ImageButton) findViewById(R.id.buttonHicepa);
        TextDaño[1] = (TextView) findViewById(R.id.textHidañosReg);
        BotonesDaño[1] = (ImageButton) findViewById(R.id.buttonHidaños);

        Cancelar = (Button) findViewById(R.id.buttonHicancelar);
        Guardar = (Button) findViewById(R.id.buttonHiguardar);
		Buscar = (Button) findViewById(R.id.buttonHibuscar);
		
	}//iniciar

	private void Eventos() {

        SpSitio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Changing the site wipes every captured value, so answers entered for one site
                // are not saved or shown under another.
                LimpiarTodo();

            }//seleccionar

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //Registrar hojas

        //Identificador
        BotonesHojas[0].setOnClickListener(new HojasClave(HojasInterfaz.this, SpSitio,TextHojas,BotonesHojas,TextOculto,Usuario));

        //Nombre cientifico
        BotonesHojas[1].setOnClickListener(new HojasCientifico(HojasInterfaz.this,TextHojas[1],BotonesHojas[1],Usuario));

        //Nombre comun
        BotonesHojas[2].setOnClickListener(new HojasComun(HojasInterfaz.this, TextHojas[2], BotonesHojas[2], Usuario));

        //Formato de vida
        BotonesHojas[3].setOnClickListener(new HojasFVida(HojasInterfaz.this, TextHojas[3], BotonesHojas[3]));

        //Altura
        BotonesHojas[4].setOnClickListener(new HojasAlturaH(HojasInterfaz.this, TextHojas[4], BotonesHojas[4]));

        //Tipo de hoja
        BotonesHojas[5].setOnClickListener(new HojasTipoH(HojasInterfaz.this, TextHojas[5], BotonesHojas[5]));

        //Estado Presente
        BotonesHojas[6].setOnClickListener(new HojasEstadoP(HojasInterfaz.this, TextHojas[6], BotonesHojas[6]));

        //Periodos sedimentacion
        BotonesHojas[7].setOnClickListener(new HojasPeriodoS(HojasInterfaz.this,TextHojas[7],BotonesHojas[7]));

        //otra infomacion
        BotonesHojas[8].setOnClickListener(new HojasOtraInf(HojasInterfaz.this,TextHojas[8],BotonesHojas[8],TextOculto));

        //Fotografia de referencia
        BotonesHojas[9].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The photo is handled inline rather than by a listener class, because the camera
                // result has to come back through this activity's onActivityResult.
                Fotografia(TextHojas[9],BotonesHojas[9]);

            }
        });

        //Registrar daño

        //Cepa o poda
        BotonesDaño[0].setOnClickListener(new HojasCepa(HojasInterfaz.this,TextDaño[0],BotonesDaño[0]));

        // Same label/button pattern as the leaf fields, applied to the second damage field.
        BotonesDaño[1].setOnClickListener(new HojasDanos(HojasInterfaz.this, TextDaño[1], BotonesDaño[1]));


        //Cancelar
        Cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Cancel discards whatever was entered and returns to the menu through the same
                // path as the Back key.
                AbrirInicio();

            }
        });

        //Guardar
        Guardar.setOnClickListener(new HojasGuardar(HojasInterfaz.this, TextHojas, TextOculto, TextDaño,
                                                        SpSitio, Sitio, Email, Usuario));

        //Buscar
        Buscar.setOnClickListener(new HojasBuscar(HojasInterfaz.this, SpSitio, TextHojas, TextOculto, BotonesHojas,
                TextDaño, BotonesDaño, Usuario));

	}//eventos

    /**
     * Opens the photo dialog for the given label and button. A name is typed and checked for
     * uniqueness, then the camera saves the picture under that name. Only Accept with a name and a
     * picture copies the name into TextFoto and marks BotonFoto as captured.
     */
    private void Fotografia(final TextView TextFoto, final ImageButton BotonFoto) {

        // Resets HayFoto so that a picture accepted in an earlier dialog does not count for this
        // one.
        HayFoto = false;

        View Prompt = LayoutInflater.from(HojasInterfaz.this).inflate(R.layout.formulario_fotografia, null);
        ImgFoto = (ImageView) Prompt.findViewById(R.id.imageFoto);
        NombreFoto = (EditText) Prompt.findViewById(R.id.editNombrefoto);
        // The field is locked once the camera is launched for a name; each new dialog starts with
        // it editable.
        NombreFoto.setEnabled(true);

        NombreFoto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {



            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A picture belongs to the name it was taken under, so a new name has none yet.
                HayFoto = false;

                // Each edit re-checks the name. Borders: rejected if the name is already taken,
                // accepted if it is free, neutral when the field is empty.
                if (!NombreFoto.getText().toString().matches("")) {

                    // Online users other than "Invitado" take the server path; the rest use the
                    // local database.
                    if (HayInter.internet(HojasInterfaz.this) >= 1 && !Usuario.equals("Invitado")) {

                        // The server query runs on a worker thread, and only the border change is
                        // posted back to the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final Servidor conn = new Servidor("select_foto_plantas");
                                    conn.Send_Valores(new String[]{"FotoRef"}, new String[]{NombreFoto.getText().toString()});

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // A non-null response means a record with this FotoRef
                                            // already exists, so the name is shown as taken; a
                                            // null response shows it as free.
                                            if (conn.getRequest() != null) {

                                                NombreFoto.setBackgroundResource(R.drawable.formatos_borde_edit_rechazado);

                                            } else {

                                                NombreFoto.setBackgroundResource(R.drawable.formatos_borde_edit_aceptado);

                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {

                        // Las comillas simples se duplican para no romper la consulta
                        String[][] Datos = Operaciones.ConsultarBD(HojasInterfaz.this, "Hojas", "FotoRef",
                                "FotoRef='" + NombreFoto.getText().toString().replace("'", "''") + "'");

                        // Any returned row means the name is already used in the local Hojas
                        // table.
                        if (Datos.length > 0) {

                            NombreFoto.setBackgroundResource(R.drawable.formatos_borde_edit_rechazado);

                        } else {

                            NombreFoto.setBackgroundResource(R.drawable.formatos_borde_edit_aceptado);

                        }
                    }
                } else {

                    NombreFoto.setBackgroundResource(R.drawable.formatos_borde_edit_text);

                }
            }
        });

        // On reopening a field that already has a name, the dialog shows that name and its saved
        // picture again.
        if (!TextFoto.getText().toString().matches("")) {

            try {

                // setText fires the watcher above, which clears HayFoto, so HayFoto has to be set
                // after this line, from the decode result.
                NombreFoto.setText(TextFoto.getText().toString());

                BitmapFactory.Options Opciones = new BitmapFactory.Options();
                // inSampleSize 8 decodes at one eighth of the width and height. A 4000x3000
                // picture becomes 500x375, which is 1/64 of the pixels, enough for the preview.
                Opciones.inSampleSize = 8;
                // This path is built the same way as the file ObtenerCam asks the camera to write,
                // folder "Imagenes PU" plus the name plus ".png", so both refer to the same file.
                Bitmap bitMap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Imagenes PU/" +
                        TextFoto.getText().toString() + ".png", Opciones);
                ImgFoto.setImageBitmap(bitMap);
                // A missing file decodes to null and leaves no picture to accept.
                HayFoto = bitMap != null;

            } catch (OutOfMemoryError e) {

                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. In
                // either failure HayFoto stays false and Accept will refuse.
                e.printStackTrace();

            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        Camara = (ImageButton) Prompt.findViewById(R.id.buttonCapturafoto);
        Camara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The camera only opens once a name is given, because the name becomes the file
                // name.
                if (!NombreFoto.getText().toString().matches("")) {

                    if (HayInter.internet(HojasInterfaz.this) >= 1 && !Usuario.equals("Invitado")) {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final Servidor conn = new Servidor("select_foto_plantas");
                                    conn.Send_Valores(new String[]{"FotoRef"}, new String[]{NombreFoto.getText().toString()});

                                    String [] filas = null;

                                    // The response rows are separated by "<br>"; the first piece
                                    // names the existing image in the message.
                                    if (conn.getRequest() != null) {
                                        filas = conn.getRequest().split("<br>");
                                    }

                                    // A final copy is needed for the anonymous Runnable to read
                                    // the array.
                                    final String [] finalFilas = filas;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (conn.getRequest() != null) {

                                                new MostrarToastP().MostrarMensaje(HojasInterfaz.this, "La imagen "
                                                        + finalFilas[0] + " ya existe");

                                            } else {

                                                ObtenerCam();
                                                // Locking the name after launching the camera keeps
                                                // the file written and the path read in
                                                // onActivityResult the same.
                                                NombreFoto.setEnabled(false);

                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {

                        // Las comillas simples se duplican para no romper la consulta
                        String[][] Datos = Operaciones.ConsultarBD(HojasInterfaz.this, "Hojas", "FotoRef",
                                "FotoRef='" + NombreFoto.getText().toString().replace("'", "''") + "'");

                        if (Datos.length > 0) {

                            // Datos[0][0] is the FotoRef column of the first matching row, the
                            // name that is already in use.
                            new MostrarToastP().MostrarMensaje(HojasInterfaz.this, "La imagen " + Datos[0][0].toString() +
                                    " ya existe");

                        } else {

                            ObtenerCam();
                            NombreFoto.setEnabled(false);

                        }
                    }
                } else {

                    // Without a name there is no file to write, so the camera is not opened.
                    new MostrarToastP().MostrarMensaje(HojasInterfaz.this,"Ingresa el nombre de la imagen");

                }
            }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HojasInterfaz.this);
        alertDialogBuilder.setView(Prompt);
        alertDialogBuilder.setTitle("Fotografía").setIcon(R.drawable.iconos_hojas_fotoref_small).setMessage(null)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Both a name and a captured or loaded picture are required. Otherwise a
                        // toast is shown and the label stays as it was, because the positive
                        // button closes the dialog either way.
                        if (!NombreFoto.getText().toString().matches("") && HayFoto) {

                            TextFoto.setText(NombreFoto.getText().toString());
                            BotonFoto.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);

                        } else {

                            new MostrarToastP().MostrarMensaje(HojasInterfaz.this, "Ingrese una fotografía");

                        }
                        // The keyboard is closed on both outcomes, since the dialog closes in
                        // both.
                        new CerrarTeclado(HojasInterfaz.this, NombreFoto);

                    }
                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                new CerrarTeclado(HojasInterfaz.this, NombreFoto);

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        new FormatoDialogo(alertDialog, HojasInterfaz.this);

    }

    /**
     * Launches the system camera so that it writes the full picture straight to the file named
     * after NombreFoto.
     */
    private void ObtenerCam() {

        // HayFoto stays false until onActivityResult confirms the capture, so a cancelled camera
        // leaves nothing to accept.
        HayFoto = false;

        final Intent IntentoCamara = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File Folder =
                new File(Environment.getExternalStorageDirectory(), "Imagenes PU");
        // Creates the "Imagenes PU" folder if it is missing. The result is ignored, because mkdirs
        // also returns false when the folder already exists.
        Folder.mkdirs();
        File Foto =
                new File(Folder, NombreFoto.getText().toString() + ".png");
        // The file Uri goes in EXTRA_OUTPUT, so the camera writes the image to this file rather
        // than returning a thumbnail in the intent.
        Uri SalvarFoto = Uri.fromFile(Foto);
        IntentoCamara.putExtra(MediaStore.EXTRA_OUTPUT, SalvarFoto);
        // Request code 1 is the value that onActivityResult checks for.
        startActivityForResult(IntentoCamara,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful capture for request 1 counts; a cancelled capture keeps HayFoto false.
        if(requestCode==1 && resultCode== RESULT_OK ) {

            BitmapFactory.Options Opciones = new BitmapFactory.Options();
            Opciones.inSampleSize = 8;
            // NombreFoto is disabled while the camera is open, so this rebuilds the same path that
            // ObtenerCam handed to the camera.
            Bitmap bitMap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Imagenes PU/" +
                    NombreFoto.getText().toString() + ".png", Opciones);
            ImgFoto.setImageBitmap(bitMap);
            HayFoto = true;

        }
    }

    /**
     * Returns the form to an empty state: every label is cleared and every button gets its
     * uncaptured background back.
     */
    private void LimpiarTodo() {

        for (int i =0; i<TextHojas.length; i++) {

            TextHojas[i].setText("");
            BotonesHojas[i].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);

        }
        // The hidden other-info text is cleared too; otherwise it could be saved after its visible
        // marker was gone.
        TextOculto.setText("");
        for (int a =0; a<TextDaño.length; a++) {

            TextDaño[a].setText("");
            BotonesDaño[a].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
        }
    }

    @Override
    public void onBackPressed() {

        // Back takes the same path as Cancel, so the menu is reopened with the user's extras
        // instead of simply finishing.
        AbrirInicio();

    }

    private void AbrirInicio() {

        // This screen is finished before MenuInicio is started with the same email, site and user,
        // so it does not stay on the back stack.
        finish();
        Intent i = new Intent(HojasInterfaz.this,MenuInicio.class);
        i.putExtra("Email", Email);
        i.putExtra("SitioC", Sitio);
        i.putExtra("Usuario", Usuario);
        startActivity(i);

    }
}
