/*
 * Drives the leaves sample screen end to end under Robolectric: a guest works with the local
 * database and a registered user works with the server. Other test classes share the static
 * helpers. CrearSitio writes a site, AbrirHojas opens the screen from the menu, Capturar fills and
 * saves every field, and BuscarYActualizar reloads the saved sample and changes it. They must run
 * in that order, because the site spinner and the search list show what was written before. Each
 * test then reads the stored rows back through BDOperaciones or Servidor.
 */
package com.rallavia.skiu.plantasurbanas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import com.rallavia.skiu.plantasurbanas.BD.BDOperaciones;
import com.rallavia.skiu.plantasurbanas.BD.Servidor;
import com.rallavia.skiu.plantasurbanas.Menu.MenuInicio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HojasTest extends Ayudante {

    /**
     * Result views of the form, in the order Textos reads them. The expected arrays in Capturar
     * and BuscarYActualizar list the values in this same order, so adding or moving an entry means
     * changing those arrays too.
     */
    static final int[] TEXTOS = {R.id.textHiclaveReg, R.id.textHicientificoReg, R.id.textHicomunReg, R.id.textHifvidaReg,
            R.id.textHialturahReg, R.id.textHitipohReg, R.id.textHiestadopReg, R.id.textHiperiodosReg, R.id.textHiotrainfReg,
            R.id.textHiOculto, R.id.textHifotorefReg, R.id.textHicepaReg, R.id.textHidañosReg};

    /**
     * Takes the Ayudante as a parameter so static callers with no test instance can use it.
     * Returns one string per TEXTOS entry, in the same order.
     */
    static String[] Textos(Ayudante Prueba, Activity Hojas) {
        String[] Valores = new String[TEXTOS.length];
        for (int i = 0; i < TEXTOS.length; i++)
            Valores[i] = Prueba.Texto(Hojas, TEXTOS[i]);
        return Valores;
    }

    /** A site to sample: on the server for a registered user, in the local table for a guest. */
    static void CrearSitio(Activity Menu, boolean EnLinea) {
        // Site 1 named Parque is what AbrirHojas expects to find selected, as "1-Parque".
        CrearSitio(Menu, EnLinea, "1", "Parque");
    }

    static void CrearSitio(Activity Menu, boolean EnLinea, String Numero, String Nombre) {
        // Values follow the column order of both name lists below. The lists differ only in the
        // precision column: GPrecision on the server, Precision in the local table.
        String[] Valores = {Numero, Nombre, "Avenida", "Comercial", "Nublado", "9:30  17/12/26", "19.5, -99.25", "5.0", "admin@plantas.example"};
        // Menu is read only on the local branch, which is why callers that pass true may pass
        // null. The server insert must report success, so a failed setup stops the test here and
        // not later at the spinner. The local insert's result is not checked.
        if (EnLinea)
            assertTrue(new Servidor("insert_sitio_plantas_tabla").Send_Valores(new String[]{"Numero", "Nombre", "TVialidad",
                    "UsoSuelo", "ETiempo", "HoraFecha", "PGeo", "GPrecision", "CveUsuario"}, Valores));
        else
            new BDOperaciones().InsertarBD(Menu, "Sitio", new String[]{"Numero", "Nombre", "TVialidad", "UsoSuelo", "ETiempo",
                    "HoraFecha", "PGeo", "Precision", "CveUsuario"}, Valores);
    }

    /** Opens the leaves screen from the menu, once its site spinner is filled. */
    static Activity AbrirHojas(Ayudante Prueba, Activity Menu) {
        Prueba.Pulsar(Menu, R.id.buttonMihojas);
        Activity Hojas = Prueba.Siguiente(Menu);
        // The spinner is filled some time after the screen opens, so this waits for at least one
        // entry before checking the selection.
        Prueba.Esperar(() -> ((Spinner) Hojas.findViewById(R.id.spinnerHisitio)).getCount() > 0);
        assertEquals("1-Parque", ((Spinner) Hojas.findViewById(R.id.spinnerHisitio)).getSelectedItem());
        return Hojas;
    }

    /** Captures every field of a sample, the photo answered by the camera, and saves it. */
    static void Capturar(Ayudante Prueba, Activity Hojas, String Guardado) throws Exception {
        // Each field button opens a dialog that is filled or has an option picked. The chosen
        // value then shows in the matching TEXTOS view, which the array assertion further down
        // checks all at once.
        AlertDialog Clave = Prueba.Abrir(Hojas, R.id.buttonHiclave);
        Prueba.Llenar(Clave, R.id.editFortexto, "A1");
        // Waits for the key to reach the form before opening the next dialog.
        Prueba.Esperar(() -> "A1".equals(Prueba.Texto(Hojas, R.id.textHiclaveReg)));
        Prueba.Elegir(Prueba.Abrir(Hojas, R.id.buttonHicientifico), 2);
        Prueba.Elegir(Prueba.Abrir(Hojas, R.id.buttonHicomun), 1);
        Prueba.Elegir(Prueba.Abrir(Hojas, R.id.buttonHifvida), 0);
        Prueba.Llenar(Prueba.Abrir(Hojas, R.id.buttonHialturah), R.id.editFornumDec, "3.5");
        Prueba.Elegir(Prueba.Abrir(Hojas, R.id.buttonHitipoh), 1);
        Prueba.Elegir(Prueba.Abrir(Hojas, R.id.buttonHiestadop), 0);
        // Spinner position 1 picks the unit and 3 is the amount; together they show as "3 meses"
        // in the expected array.
        AlertDialog Periodo = Prueba.Abrir(Hojas, R.id.buttonHiperiodos);
        ((Spinner) Periodo.findViewById(R.id.spinnerFornumOpc)).setSelection(1);
        Prueba.Llenar(Periodo, R.id.editFornumOpc, "3");
        // Reopened and accepted as it is, the period keeps its unit.
        Prueba.Abrir(Hojas, R.id.buttonHiperiodos).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Prueba.Esperar(() -> true);
        Prueba.Llenar(Prueba.Abrir(Hojas, R.id.buttonHiotrainfo), R.id.editRelevante, "Raíces expuestas");

        AlertDialog Foto = Prueba.Abrir(Hojas, R.id.buttonHifotoref);
        ((EditText) Foto.findViewById(R.id.editNombrefoto)).setText("foto1");
        // The platform hands a file:// output to the media scanner first; here nothing scans it.
        Robolectric.buildContentProvider(Medios.class).create(MediaStore.AUTHORITY);
        // Drains any starts already recorded, so the next one read is the camera intent from this
        // click.
        ShadowActivity Sombra = shadowOf(Hojas);
        while (Sombra.getNextStartedActivityForResult() != null) ;
        Foto.findViewById(R.id.buttonCapturafoto).performClick();
        // The camera start is not immediate, so this waits until it is recorded before taking it.
        Prueba.Esperar(() -> Sombra.peekNextStartedActivityForResult() != null);
        Intent Camara = Sombra.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Camara.getAction());
        // The output must be "Imagenes PU/foto1.png" under external storage, which ties the name
        // typed in the dialog to the file path.
        File Imagen = new File(Environment.getExternalStorageDirectory(), "Imagenes PU/foto1.png");
        assertEquals(Imagen.getPath(), ((Uri) Camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes a real 64x48 PNG where the camera would. The "foto2" case below shows that a name
        // with no file behind it is refused.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", Imagen);
        // Answers that same intent with RESULT_OK, as the camera would after taking the picture.
        Sombra.receiveResult(Camara, Activity.RESULT_OK, null);
        Foto.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Prueba.Esperar(() -> "foto1".equals(Prueba.Texto(Hojas, R.id.textHifotorefReg)));
        // Reopened, another name has no picture behind it and is refused.
        Prueba.Llenar(Prueba.Abrir(Hojas, R.id.buttonHifotoref), R.id.editNombrefoto, "foto2");
        Prueba.EsperarMensaje("Ingrese una fotografía");

        // Option 1 of the cepa list opens a second dialog asking for a width; 40 shows as "40 cm".
        AlertDialog Cepa = Prueba.Abrir(Hojas, R.id.buttonHicepa);
        Prueba.Elegir(Cepa, 1);
        Prueba.Llenar(Prueba.Dialogo(Cepa), R.id.editWidth, "40");
        // Damage option 2 shows as "Regular".
        Prueba.Elegir(Prueba.Abrir(Hojas, R.id.buttonHidaños), 2);
        assertArrayEquals(new String[]{"A1", "Ficus microcarpa", "Laurel", "Árbol", "3.5 cm", "Maduras", "Sana", "3 meses", "Registrada",
                "Raíces expuestas", "foto1", "40 cm", "Regular"}, Textos(Prueba, Hojas));

        // Saving shows the caller's message, which differs between local and server saves, and
        // returns to MenuInicio.
        Prueba.Pulsar(Hojas, R.id.buttonHiguardar);
        Prueba.EsperarMensaje(Guardado);
        assertTrue(Prueba.Siguiente(Hojas) instanceof MenuInicio);
    }

    /** The media provider's scan call, which leaves the file's URI as it is. */
    public static class Medios extends ContentProvider {
        /**
         * Answers every call, whatever the method, with the given path turned into a file URI
         * under Intent.EXTRA_STREAM. Ruta must not be null, because new File rejects null.
         */
        @Override public Bundle call(String Metodo, String Ruta, Bundle Extras) {
            Bundle Salida = new Bundle();
            Salida.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(Ruta)));
            return Salida;
        }
        /**
         * The other operations do nothing and return null, 0 or true.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Finds the sample again through Buscar, checks every field and saves a new height. */
    static void BuscarYActualizar(Ayudante Prueba, Activity Menu, String Clave, String Actualizado) {
        Activity Hojas = AbrirHojas(Prueba, Menu);
        AlertDialog Lista = Prueba.Abrir(Hojas, R.id.buttonHibuscar);
        // The title names the site. The list holds exactly one entry, "Muestra:" plus the key, so
        // the site must have only this sample at this point.
        assertEquals("Muestras del sitio: Parque", shadowOf(Lista).getTitle().toString());
        assertArrayEquals(new CharSequence[]{"Muestra:" + Clave}, shadowOf(Lista).getItems());
        Prueba.Elegir(Lista, 0);
        // The damage text is the field awaited, and once it is filled the whole array is compared.
        Prueba.Esperar(() -> !Prueba.Texto(Hojas, R.id.textHidañosReg).isEmpty());
        assertArrayEquals(new String[]{Clave, "Ficus microcarpa", "Laurel", "Árbol", "3.5 cm", "Maduras", "Sana", "3 meses", "Registrada",
                "Raíces expuestas", "foto1", "40 cm", "Regular"}, Textos(Prueba, Hojas));

        // Height "4" is saved as "4 cm". Damage option 3 is stored as "Severo", as the callers'
        // checks show.
        Prueba.Llenar(Prueba.Abrir(Hojas, R.id.buttonHialturah), R.id.editFornumDec, "4");
        Prueba.Elegir(Prueba.Abrir(Hojas, R.id.buttonHidaños), 3);
        Prueba.Pulsar(Hojas, R.id.buttonHiguardar);
        // Online, the update shows the same message as the first save; locally it says
        // "modificada".
        Prueba.EsperarMensaje(Actualizado);
        assertTrue(Prueba.Siguiente(Hojas) instanceof MenuInicio);
    }

    @Test
    public void ElInvitadoCapturaBuscaYActualizaUnaMuestraLocal() throws Exception {
        // Entering with a null email and password makes a guest, who works with the local tables.
        Activity Menu = Entrar(null, null);
        CrearSitio(Menu, false);
        Capturar(this, AbrirHojas(this, Menu), "Información de la muestra almacenada correctamente");
        BuscarYActualizar(this, Menu, "A1", "Información de la muestra modificada correctamente");
        BDOperaciones Operaciones = new BDOperaciones();
        // ConsultarBD returns rows of strings. AltHoja holds the updated "4 cm" and CveSitio holds
        // "1".
        assertArrayEquals(new String[]{"A1", "4 cm", "foto1", "1"}, Operaciones.ConsultarBD(Menu, "Hojas", "Clave, AltHoja, FotoRef, CveSitio", "")[0]);
        // The Danos row keeps the cepa width, the "Severo" damage and CveMuestra "1".
        assertArrayEquals(new String[]{"40 cm", "Severo", "1"}, Operaciones.ConsultarBD(Menu, "Danos", "Cepa, DaBanqueta, CveMuestra", "")[0]);

        // A sample with no damage row shows none, not the damage of the one shown before.
        Operaciones.InsertarBD(Menu, "Hojas", new String[]{"Clave", "NomCient", "NomComun", "FVida", "AltHoja", "TipHoja", "EstPlanta",
                "PerSedi", "InfoRel", "FotoRef", "CveSitio"}, new String[]{"A2", "", "", "", "", "", "", "", "", "", "1"});
        Activity Hojas = AbrirHojas(this, Menu);
        // Shows A1 first, so its damage is on screen before switching to A2.
        Elegir(Abrir(Hojas, R.id.buttonHibuscar), 0);
        assertEquals("Severo", Texto(Hojas, R.id.textHidañosReg));
        Elegir(Abrir(Hojas, R.id.buttonHibuscar), 1);
        assertEquals("A2", Texto(Hojas, R.id.textHiclaveReg));
        assertEquals("", Texto(Hojas, R.id.textHidañosReg));
        // The damage button must also lose its captured mark, not just its text.
        assertFalse(Capturado(Hojas.findViewById(R.id.buttonHidaños)));
    }

    @Test
    public void ElUsuarioCapturaBuscaYActualizaUnaMuestraEnElServidor() throws Exception {
        Activity Menu = EntrarRegistrado();
        CrearSitio(Menu, true);
        Capturar(this, AbrirHojas(this, Menu), "Información de la muestra almacenada correctamente en el servidor");
        BuscarYActualizar(this, Menu, "A1", "Información de la muestra almacenada correctamente en el servidor");
        Servidor Muestras = new Servidor("select_hojas_plantas");
        assertTrue(Muestras.Send_Valores(new String[]{"CveSitio"}, new String[]{"1"}));
        // The server reply joins columns with "&nbsp" and ends each row with "<br>". The first
        // column is a row key, then come the fields with the updated height, and the last column
        // is the site key.
        assertEquals("1&nbspA1&nbspFicus microcarpa&nbspLaurel&nbspÁrbol&nbsp4 cm&nbspMaduras&nbspSana&nbsp3 meses&nbspRaíces expuestas&nbspfoto1&nbsp1<br>",
                Muestras.getRequest());
        Servidor Danos = new Servidor("select_danos_plantas");
        assertTrue(Danos.Send_Valores(new String[]{"CveHoja"}, new String[]{"1"}));
        assertEquals("1&nbsp40 cm&nbspSevero&nbsp1<br>", Danos.getRequest());
        // An online save leaves the local Hojas table empty.
        assertEquals(0, new BDOperaciones().ConsultarBD(Menu, "Hojas", "*", "").length);
    }

    @Test
    public void LaCepaPorDimensionesGuardaElAnchoYNoAceptaUnoVacio() throws Exception {
        Activity Menu = Entrar(null, null);
        CrearSitio(Menu, false);
        Activity Hojas = AbrirHojas(this, Menu);
        AlertDialog Opciones = Abrir(Hojas, R.id.buttonHicepa);
        Elegir(Opciones, 1);
        AlertDialog Dimensiones = Dialogo(Opciones);
        // The width dialog's accept button is drawn in amarilloOscuro.
        assertEquals(Hojas.getColor(R.color.amarilloOscuro), Dimensiones.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
        // An empty width shows a message and leaves both the result text and the button's captured
        // mark unset.
        Llenar(Dimensiones, R.id.editWidth, "");
        assertEquals("Ingrese el ancho de la cepa", Mensaje());
        assertEquals("", Texto(Hojas, R.id.textHicepaReg));
        assertFalse(Capturado(Hojas.findViewById(R.id.buttonHicepa)));

        // Option 1 again leads to the width dialog. A width of 40 is shown as "40 cm" and marks
        // the button.
        Elegir(Abrir(Hojas, R.id.buttonHicepa), 1);
        Llenar(Dialogo(null), R.id.editWidth, "40");
        assertEquals("40 cm", Texto(Hojas, R.id.textHicepaReg));
        assertTrue(Capturado(Hojas.findViewById(R.id.buttonHicepa)));
    }

    /** A sample A1 with photo foto1 already registered: its key and its photo name are refused. */
    private void ClaveYFotoRegistradas(boolean EnLinea) throws Exception {
        Activity Menu = EnLinea ? EntrarRegistrado() : Entrar(null, null);
        CrearSitio(Menu, EnLinea);
        // Used only by the local insert; the server insert names all eleven columns.
        String[] Columnas = {"Clave", "FotoRef", "CveSitio"};
        if (EnLinea)
            assertTrue(new Servidor("insert_hojas_plantas").Send_Valores(new String[]{"Clave", "NomCient", "NomComun", "FVida", "AltHoja",
                    "TipHoja", "EstPlanta", "PerSedi", "InfoRel", "FotoRef", "CveSitio"}, new String[]{"A1", "", "", "", "", "", "", "", "", "foto1", "1"}));
        else
            new BDOperaciones().InsertarBD(Menu, "Hojas", Columnas, new String[]{"A1", "foto1", "1"});
        Activity Hojas = AbrirHojas(this, Menu);

        // Saving before a key is entered is refused with a message.
        Pulsar(Hojas, R.id.buttonHiguardar);
        assertEquals("Registre una clave de la muestra antes de almacenar la información", Mensaje());

        AlertDialog Clave = Abrir(Hojas, R.id.buttonHiclave);
        EditText Campo = (EditText) Clave.findViewById(R.id.editFortexto);
        Campo.setText("A2");
        // The key field's background reflects the check as the text changes: A2 is free, A1 is
        // taken. Esperar waits for each check to finish.
        Esperar(() -> Fondo(Campo) == R.drawable.formatos_borde_edit_aceptado);
        Campo.setText("A1");
        Esperar(() -> Fondo(Campo) == R.drawable.formatos_borde_edit_rechazado);
        // Accepting a taken key anyway shows a message and leaves the form's key empty.
        Clave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EsperarMensaje("La muestra A1 ya existe");
        assertEquals("", Texto(Hojas, R.id.textHiclaveReg));

        AlertDialog Foto = Abrir(Hojas, R.id.buttonHifotoref);
        EditText Nombre = (EditText) Foto.findViewById(R.id.editNombrefoto);
        // A photo name already registered is marked rejected. Pressing capture then shows a
        // message and keeps the name field editable instead of starting the camera.
        Nombre.setText("foto1");
        Esperar(() -> Fondo(Nombre) == R.drawable.formatos_borde_edit_rechazado);
        Foto.findViewById(R.id.buttonCapturafoto).performClick();
        EsperarMensaje("La imagen foto1 ya existe");
        assertTrue(Nombre.isEnabled());
    }

    @Test
    public void ElInvitadoNoRepiteClaveNiFotoLocales() throws Exception {
        ClaveYFotoRegistradas(false);
    }

    @Test
    public void ElUsuarioNoRepiteClaveNiFotoDelServidor() throws Exception {
        ClaveYFotoRegistradas(true);
    }
}
