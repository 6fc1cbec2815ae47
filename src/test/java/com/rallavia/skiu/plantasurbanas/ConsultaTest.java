package com.rallavia.skiu.plantasurbanas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rallavia.skiu.plantasurbanas.BD.BDOperaciones;
import com.rallavia.skiu.plantasurbanas.BD.Servidor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class ConsultaTest extends Ayudante {

    /**
     * One site row in table column order: name, road type, land use, weather, time and date,
     * position, precision and user; site 2 is stored with these values.
     */
    private static final String[] SITIO = {"Parque", "Avenida", "Comercial", "Nublado", "9:30  17/12/26", "19.5, -99.25", "5.0", "admin@plantas.example"};
    /**
     * The ten sample fields in the order of the Hojas columns below, from Clave A1 to the photo
     * name foto1 that CrearDatos backs with a file.
     */
    private static final String[] MUESTRA = {"A1", "Ficus microcarpa", "Laurel", "Árbol", "3.5 cm", "Maduras", "Sana", "3 meses", "Raíces expuestas", "foto1"};

    /** Sites 1 and 2, sample A1 with its damage and photo on site 2 and A2 after it, locally or on the server. */
    private void CrearDatos(Activity Menu, boolean EnLinea) throws Exception {
        HojasTest.CrearSitio(Menu, EnLinea, "1", "Alameda");
        HojasTest.CrearSitio(Menu, EnLinea, "2", "Parque");
        String[] Columnas = {"Clave", "NomCient", "NomComun", "FVida", "AltHoja", "TipHoja", "EstPlanta", "PerSedi", "InfoRel", "FotoRef", "CveSitio"};
        // Eleven values for eleven columns: the ten of MUESTRA plus CveSitio "2", so both samples
        // hang from the site named Parque.
        String[] Valores = new String[11];
        System.arraycopy(MUESTRA, 0, Valores, 0, 10);
        Valores[10] = "2";
        // A2 is a copy of A1 that differs only in its key, giving the sample spinner a second
        // entry to switch to.
        String[] Valores2 = Valores.clone();
        Valores2[0] = "A2";
        if (EnLinea) {
            assertTrue(new Servidor("insert_hojas_plantas").Send_Valores(Columnas, Valores));
            // The damage row names its sample by key "1", the first sample inserted (A1); the
            // server operation calls that column CveHoja while the local Danos table calls it
            // CveMuestra.
            assertTrue(new Servidor("insert_danos_plantas").Send_Valores(new String[]{"Cepa", "DaBanqueta", "CveHoja"}, new String[]{"40 cm", "Regular", "1"}));
            assertTrue(new Servidor("insert_hojas_plantas").Send_Valores(Columnas, Valores2));
        } else {
            BDOperaciones Operaciones = new BDOperaciones();
            Operaciones.InsertarBD(Menu, "Hojas", Columnas, Valores);
            Operaciones.InsertarBD(Menu, "Danos", new String[]{"Cepa", "DaBanqueta", "CveMuestra"}, new String[]{"40 cm", "Regular", "1"});
            Operaciones.InsertarBD(Menu, "Hojas", Columnas, Valores2);
        }
        // A blank 64x48 PNG at the path the photo name foto1 resolves to, so the query can show an
        // image and the e-mail can attach it.
        File Foto = new File(Environment.getExternalStorageDirectory(), "Imagenes PU/foto1.png");
        Foto.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", Foto);
    }

    /** Opens a query screen and waits for its table. */
    private Activity AbrirConsulta(Activity Menu, int Boton) {
        // Two hops: the menu opens the query chooser, and Boton there opens the specific query
        // screen.
        Pulsar(Menu, R.id.buttonMiconsulta);
        Activity Consulta = Siguiente(Menu);
        Pulsar(Consulta, Boton);
        return Siguiente(Consulta);
    }

    /** The texts of a query table, row by row, cells joined by "|"; an image shows as [imagen]. */
    private List<String> Tabla(Activity Consulta, int Scroll) {
        // When the data come from the server the table can appear after the screen opens, so this
        // waits until the scroll view holds its first child.
        Esperar(() -> ((ViewGroup) Consulta.findViewById(Scroll)).getChildCount() > 0);
        TableLayout Tabla = (TableLayout) ((ViewGroup) Consulta.findViewById(Scroll)).getChildAt(0);
        List<String> Filas = new ArrayList<>();
        for (int i = 0; i < Tabla.getChildCount(); i++) {
            TableRow Fila = (TableRow) Tabla.getChildAt(i);
            StringBuilder Texto = new StringBuilder();
            // A site row becomes "2|Parque|Avenida|..."; a photo cell is an ImageView, not text,
            // hence the [imagen] marker.
            for (int j = 0; j < Fila.getChildCount(); j++)
                Texto.append(j > 0 ? "|" : "").append(Fila.getChildAt(j) instanceof ImageView ? "[imagen]" : ((TextView) Fila.getChildAt(j)).getText());
            Filas.add(Texto.toString());
        }
        return Filas;
    }

    /** Presses send and returns the e-mail intent. */
    private Intent Enviar(Activity Consulta, int Boton) {
        Pulsar(Consulta, Boton);
        Intent Correo = shadowOf(Consulta).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, Correo.getAction());
        return Correo;
    }

    /** Presses export, checks the viewer intent and reads the .xls file back, a row a line. */
    private List<String> Exportar(Activity Consulta, int Boton, String Archivo) throws Exception {
        Pulsar(Consulta, Boton);
        Intent Ver = shadowOf(Consulta).getNextStartedActivity();
        File Xls = new File(Environment.getExternalStorageDirectory(), "Archivos PU/" + Archivo + ".xls");
        assertEquals(Uri.fromFile(Xls), Ver.getData());
        Sheet Hoja = Workbook.getWorkbook(Xls).getSheet(0);
        List<String> Filas = new ArrayList<>();
        for (int i = 0; i < Hoja.getRows(); i++) {
            StringBuilder Texto = new StringBuilder();
            for (int j = 0; j < Hoja.getColumns(); j++)
                Texto.append(j > 0 ? "|" : "").append(Hoja.getCell(j, i).getContents());
            // Trailing empty cells are cut because the sheet is as wide as its widest row: a title
            // row read as "Información del sitio|||" becomes "Información del sitio".
            Filas.add(Texto.toString().replaceAll("\\|+$", ""));
        }
        return Filas;
    }

    private void ConsultarSitios(boolean EnLinea) throws Exception {
        // The registered user goes to the server; a null Email makes Entrar press the guest
        // button, which works on the local base.
        Activity Menu = EnLinea ? EntrarRegistrado() : Entrar(null, null);
        CrearDatos(Menu, EnLinea);
        Activity Consulta = AbrirConsulta(Menu, R.id.buttonCisitio);
        List<String> Filas = Tabla(Consulta, R.id.scrollCs);
        assertEquals("Número|Nombre|Vialidad|Uso de suelo|Estado del tiempo|Hora y fecha|Ubicación|Precisión|Usuario", Filas.get(0));
        // Filas.get(0) is the header and site 1 comes next, so the site 2 row is index 2.
        assertEquals("2|" + String.join("|", SITIO), Filas.get(2));

        Intent Correo = Enviar(Consulta, R.id.buttonCsenviar);
        // The guest logs in with no Email, so the recipient array holds a single null.
        assertArrayEquals(new String[]{EnLinea ? "admin@plantas.example" : null}, Correo.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Datos del sitio capturados en campo", Correo.getStringExtra(Intent.EXTRA_SUBJECT));
        String Sitio2 = "Número del sitio: 2\nNombre del sitio: Parque\nVialidad: Avenida\nUso de suelo: Comercial\nEstado del tiempo: Nublado"
                + "\nHora y fecha: 9:30  17/12/26\nUbicación: 19.5, -99.25\nPrecisión: 5.0\nEmail del usuario: admin@plantas.example\n\n\n";
        assertTrue(Correo.getStringExtra(Intent.EXTRA_TEXT).endsWith(Sitio2));

        // With no folder to write in, the export says so and opens nothing.
        File Ocupado = new File(Environment.getExternalStorageDirectory(), "Archivos PU");
        // A plain file named like the export folder keeps the folder from being created; it is
        // removed afterwards so the real export can run.
        assertTrue(Ocupado.createNewFile());
        Pulsar(Consulta, R.id.buttonCsexportar);
        assertEquals("Error al crear el archivo de Excel", Mensaje());
        assertNull(shadowOf(Consulta).getNextStartedActivity());
        assertTrue(Ocupado.delete());
        // File name Sitios; in the sheet row 0 is the title, row 2 the header, and site 2 sits two
        // rows below the header.
        List<String> Xls = Exportar(Consulta, R.id.buttonCsexportar, "Sitios");
        assertEquals("Información del sitio", Xls.get(0));
        assertEquals("Número|Nombre|Vialidad|Uso de suelo|Estado del tiempo|Hora y fecha|Ubicación|Precisión|Usuario", Xls.get(2));
        assertEquals("2|" + String.join("|", SITIO), Xls.get(4));
    }

    @Test
    public void ElInvitadoConsultaEnviaYExportaLosSitiosLocales() throws Exception {
        ConsultarSitios(false);
    }

    @Test
    public void ElUsuarioConsultaEnviaYExportaSusSitiosDelServidor() throws Exception {
        ConsultarSitios(true);
    }

    private void ConsultarMuestras(boolean EnLinea) throws Exception {
        Activity Menu = EnLinea ? EntrarRegistrado() : Entrar(null, null);
        CrearDatos(Menu, EnLinea);
        Activity Consulta = AbrirConsulta(Menu, R.id.buttonCihojas);
        Spinner Sitios = (Spinner) Consulta.findViewById(R.id.spinnerChsitio);
        // Two entries for the two sites; position 1 picks site 2, the one holding the samples.
        Esperar(() -> Sitios.getCount() == 2);
        Sitios.setSelection(1);
        Spinner Muestras = (Spinner) Consulta.findViewById(R.id.spinnerChmuestra);
        // Selecting a site loads its samples, A1 and A2, and the first one ends up selected.
        Esperar(() -> Muestras.getCount() == 2 && "Muestra: A1".equals(Muestras.getSelectedItem()));

        // Waiting for more than 20 rows lets the table grow past the site block before it is read.
        Esperar(() -> Tabla(Consulta, R.id.scrollCh).size() > 20);
        List<String> Filas = Tabla(Consulta, R.id.scrollCh);
        assertEquals(List.of("Sitio: ", "Número: 2", "Nombre: Parque", "Vialidad: Avenida", "Uso de suelo: Comercial",
                "Estado del tiempo: Nublado", "Hora y fecha: 9:30  17/12/26", "Ubicación: 19.5, -99.25", "Precisión: 5.0", "Usuario: admin@plantas.example"), Filas.subList(0, 10));
        // The sample block is found by its heading row, so the site block's length does not
        // matter; the eleven rows after it end with the photo.
        int Inicio = Filas.indexOf("Muestra:");
        assertEquals(List.of("Clave: \nA1", "Nombre científico: \nFicus microcarpa", "Nombre común: \nLaurel", "Forma de vida: \nÁrbol",
                "Altura de las hojas: \n3.5 cm", "Tipo de hoja: \nMaduras", "Estado de la planta: \nSana", "Sedimentación: \n3 meses",
                "Observaciones: \nRaíces expuestas", "Fotografía: \nfoto1", "[imagen]"), Filas.subList(Inicio + 1, Inicio + 12));
        assertEquals(List.of("Destrucción causada por la planta:", "Tamaño de la cepa:\n40 cm", "Daños a banquetas:\nRegular"),
                Filas.subList(Filas.size() - 3, Filas.size()));

        Intent Correo = Enviar(Consulta, R.id.buttonChenviar);
        // The photo file exists, so the mail goes out as image/png with that file as its stream.
        assertEquals("image/png", Correo.getType());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Imagenes PU/foto1.png")), Correo.getParcelableExtra(Intent.EXTRA_STREAM));
        String Texto = Correo.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(Texto.startsWith("Sitio: \nNúmero: 2\nNombre: Parque\n"));
        assertTrue(Texto.contains("\n\nMuestra:\nClave: A1\nNombre científico: Ficus microcarpa\n"));
        assertTrue(Texto.endsWith("Fotografía: foto1\n"));

        // The export file name joins the sample key and the site name: Muestra A1-Parque.
        List<String> Xls = Exportar(Consulta, R.id.buttonChexportar, "Muestra A1-Parque");
        assertEquals(List.of("Información del sitio", "", "Número: |Nombre: |Vialidad: |Uso de suelo: |Estado del tiempo: |Hora y fecha: |Ubicación: |Precisión: |Usuario: ",
                "2|" + String.join("|", SITIO), "", "", "Información de la muestra", "",
                "Clave: |Nombre científico de la planta: |Nombre común de la planta: |Forma de vida: |Altura de las hojas: |Tipo de hoja: |Estado de la planta: |Periodo de sedimentación: |Información relevante: |Foto de referencia: ",
                String.join("|", MUESTRA), "", "Destrucción causada por la planta", "", "Tamaño de la cepa:|Daños a banquetas:", "40 cm|Regular"),
                Xls.subList(0, 15));

        if (EnLinea) {
            // With no answer for the next sample, the table keeps nothing of the last one.
            ViewGroup Scroll = (ViewGroup) Consulta.findViewById(R.id.scrollCh);
            View Anterior = Scroll.getChildAt(0);
            Sustituto.Detener();
            Muestras.setSelection(1);
            Esperar(() -> Scroll.getChildCount() > 0 && Scroll.getChildAt(0) != Anterior);
            assertFalse(Tabla(Consulta, R.id.scrollCh).contains("Clave: \nA1"));
        }
    }

    @Test
    public void ElInvitadoConsultaEnviaYExportaUnaMuestraLocal() throws Exception {
        ConsultarMuestras(false);
    }

    @Test
    public void ElUsuarioConsultaEnviaYExportaUnaMuestraDelServidor() throws Exception {
        ConsultarMuestras(true);
    }
}
