/*
 * Drives the site screen: filling each field through its dialog, then saving locally for a guest
 * or on the server for a registered user. It also finds a site again with Buscar and saves over
 * it, and checks refusals when the number or name is missing or the server stops answering.
 * Capturar fills the form, Textos reads it back in TEXTOS order, and Sitios asks the server for
 * every site, so tests can check where a save landed.
 */
package com.rallavia.skiu.plantasurbanas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.rallavia.skiu.plantasurbanas.BD.BDOperaciones;
import com.rallavia.skiu.plantasurbanas.BD.Servidor;
import com.rallavia.skiu.plantasurbanas.Menu.MenuInicio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SitioTest extends Ayudante {

    /**
     * Read in the order of the expected array in CapturarBuscarYActualizar; the last view shows
     * the precision with a "Precisión:" prefix.
     */
    private static final int[] TEXTOS = {R.id.textSinumeroReg, R.id.textSinombreReg, R.id.textSivialidadReg, R.id.textSiusosueloReg,
            R.id.textSiestadotReg, R.id.textSihorafechaReg, R.id.textSiposicionReg, R.id.textSiPrecision};

    private String[] Textos(Activity Sitio) {
        String[] Valores = new String[TEXTOS.length];
        for (int i = 0; i < TEXTOS.length; i++)
            Valores[i] = Texto(Sitio, TEXTOS[i]);
        return Valores;
    }

    /** Fills every field of the site screen as a user does, the number as proposed. */
    private void Capturar(Activity Sitio, String NumeroPropuesto, String Nombre) {
        // The number dialog is pre-filled with a proposed number, "1" on a fresh start or "2" with
        // one site on the server. Accepting it unchanged puts it on the form.
        AlertDialog Numero = Abrir(Sitio, R.id.buttonSinumero);
        Esperar(() -> NumeroPropuesto.equals(Texto(Numero, R.id.editFornum)));
        Numero.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Esperar(() -> NumeroPropuesto.equals(Texto(Sitio, R.id.textSinumeroReg)));

        Llenar(Abrir(Sitio, R.id.buttonSinombre), R.id.editFortexto, Nombre);
        Elegir(Abrir(Sitio, R.id.buttonSivialidad), 0);
        Elegir(Abrir(Sitio, R.id.buttonSiusosuelo), 1);
        Elegir(Abrir(Sitio, R.id.buttonSiestadot), 2);
        // The date comes pre-filled. After the date and hour are set, the form shows "9:30
        // 17/12/26", hour first and with two spaces.
        AlertDialog HoraFecha = Abrir(Sitio, R.id.buttonSihorafecha);
        assertFalse(Texto(HoraFecha, R.id.editFecha).isEmpty());
        ((android.widget.EditText) HoraFecha.findViewById(R.id.editFecha)).setText("17/12/26");
        Llenar(HoraFecha, R.id.editHora, "9:30");

        // The GPS fix must be in place before the position button is pressed. It shows as "19.5,
        // -99.25" with precision 5.0.
        Location Ubicacion = new Location(LocationManager.GPS_PROVIDER);
        Ubicacion.setLatitude(19.5);
        Ubicacion.setLongitude(-99.25);
        Ubicacion.setAccuracy(5f);
        shadowOf((LocationManager) Sitio.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(Ubicacion);
        Pulsar(Sitio, R.id.buttonSiposicion);
    }

    /**
     * Reads a text view inside a dialog instead of an activity.
     */
    private String Texto(AlertDialog Dialogo, int Id) {
        return ((android.widget.TextView) Dialogo.findViewById(Id)).getText().toString();
    }

    /** The server's sites, null when it has none. */
    private String Sitios() {
        Servidor Consulta = new Servidor("select_all_sitios_plantas");
        // The query itself must succeed even when it returns no sites.
        assertTrue(Consulta.Send_Valores(new String[0], new String[0]));
        return Consulta.getRequest();
    }

    /** Captures a site, finds it again through Buscar and updates its name. */
    private void CapturarBuscarYActualizar(Activity Menu, String Guardado) {
        Pulsar(Menu, R.id.buttonMisitio);
        Activity Sitio = Siguiente(Menu);
        Capturar(Sitio, "1", "Parque");
        String[] Capturado = {"1", "Parque", "Avenida", "Comercial", "Nublado", "9:30  17/12/26", "19.5, -99.25", "Precisión: 5.0"};
        assertArrayEquals(Capturado, Textos(Sitio));
        // Every field button except save and search must carry the captured mark.
        for (int Boton : new int[]{R.id.buttonSinumero, R.id.buttonSinombre, R.id.buttonSivialidad, R.id.buttonSiusosuelo,
                R.id.buttonSiestadot, R.id.buttonSihorafecha, R.id.buttonSiposicion})
            assertTrue(Capturado(Sitio.findViewById(Boton)));

        Pulsar(Sitio, R.id.buttonSiguardar);
        EsperarMensaje(Guardado);
        Activity Menu2 = Siguiente(Sitio);
        assertTrue(Menu2 instanceof MenuInicio);
        // After a save, the new menu receives the saved site as "number-name" in SitioC.
        assertEquals("1-Parque", Menu2.getIntent().getStringExtra("SitioC"));

        // Buscar fills a fresh form with every field as saved.
        Pulsar(Menu2, R.id.buttonMisitio);
        Activity Sitio2 = Siguiente(Menu2);
        AlertDialog Lista = Abrir(Sitio2, R.id.buttonSibuscar);
        // Search items read "Sitio:" plus number, " - " and name.
        assertEquals("Sitio:1 - Parque", shadowOf(Lista).getItems()[0].toString());
        Elegir(Lista, 0);
        Esperar(() -> !Texto(Sitio2, R.id.textSinumeroReg).isEmpty());
        assertArrayEquals(Capturado, Textos(Sitio2));

        // The same number saves over the site.
        Llenar(Abrir(Sitio2, R.id.buttonSinombre), R.id.editFortexto, "Alameda");
        Pulsar(Sitio2, R.id.buttonSiguardar);
        Esperar(() -> Sitio2.isFinishing());
        Activity Menu3 = Siguiente(Sitio2);
        Pulsar(Menu3, R.id.buttonMisitio);
        Activity Sitio3 = Siguiente(Menu3);
        AlertDialog Lista3 = Abrir(Sitio3, R.id.buttonSibuscar);
        // Still a single entry, now named Alameda, so the save replaced the site rather than
        // adding one.
        assertEquals(1, shadowOf(Lista3).getItems().length);
        assertEquals("Sitio:1 - Alameda", shadowOf(Lista3).getItems()[0].toString());
    }

    @Test
    public void ElInvitadoCapturaBuscaYActualizaUnSitioLocal() throws Exception {
        Activity Menu = Entrar(null, null);
        CapturarBuscarYActualizar(Menu, "Información del sitio almacenada correctamente");
        // The guest's site is in the local table with the updated name, and the server has none.
        String[][] Sitios = new BDOperaciones().ConsultarBD(Menu, "Sitio", "Numero, Nombre, Precision", "");
        assertArrayEquals(new String[]{"1", "Alameda", "5.0"}, Sitios[0]);
        assertNull(Sitios());
    }

    @Test
    public void ElUsuarioCapturaBuscaYActualizaUnSitioEnElServidor() throws Exception {
        Activity Menu = EntrarRegistrado();
        CapturarBuscarYActualizar(Menu, "Información del sitio almacenada correctamente en el servidor");
        Servidor Consulta = new Servidor("select_sitios_plantas_where_tabla");
        assertTrue(Consulta.Send_Valores(new String[]{"Numero"}, new String[]{"1"}));
        // In the server reply, a row key comes before the site fields, and the user's email is the
        // last column.
        assertEquals("1&nbsp1&nbspAlameda&nbspAvenida&nbspComercial&nbspNublado&nbsp9:30  17/12/26&nbsp19.5, -99.25&nbsp5.0&nbspadmin@plantas.example<br>",
                Consulta.getRequest());
        // An online save leaves the local Sitio table empty.
        assertEquals(0, new BDOperaciones().ConsultarBD(Menu, "Sitio", "*", "").length);
    }

    @Test
    public void SinNumeroONombreNoSeGuardaElSitio() throws Exception {
        // Runs the refusals once as a guest (null email) and once as the registered user.
        for (String Email : new String[]{null, "admin@plantas.example"}) {
            Activity Menu = Entrar(Email, "ADMIN_PASSWORD");
            Pulsar(Menu, R.id.buttonMisitio);
            Activity Sitio = Siguiente(Menu);
            Pulsar(Sitio, R.id.buttonSiguardar);
            assertEquals("Registre un número de sitio antes de almacenar la información", Mensaje());
            AlertDialog Numero = Abrir(Sitio, R.id.buttonSinumero);
            Esperar(() -> "1".equals(Texto(Numero, R.id.editFornum)));
            Numero.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // With a number in place, saving still fails until a name is entered.
            Esperar(() -> "1".equals(Texto(Sitio, R.id.textSinumeroReg)));
            Pulsar(Sitio, R.id.buttonSiguardar);
            assertEquals("Registre un nombre de sitio antes de almacenar la información", Mensaje());
            assertFalse(Sitio.isFinishing());
            assertNull(shadowOf(Sitio).getNextStartedActivity());
        }
        // Neither run stored a site, locally or on the server.
        assertEquals(0, new BDOperaciones().ConsultarBD(RuntimeEnvironment.getApplication(), "Sitio", "*", "").length);
        assertNull(Sitios());
    }

    @Test
    public void ElBotonDeHojasSeActivaSoloConUnSitioEnElServidor() throws Exception {
        Activity Menu = EntrarRegistrado();
        // Without a server site, the leaves button shows the inactive border and is off, while the
        // site and query buttons work.
        Esperar(() -> Fondo(Menu.findViewById(R.id.buttonMihojas)) == R.drawable.formatos_borde_boton_inactivo);
        assertFalse(Menu.findViewById(R.id.buttonMihojas).isEnabled());
        assertTrue(Menu.findViewById(R.id.buttonMisitio).isEnabled());
        assertTrue(Menu.findViewById(R.id.buttonMiconsulta).isEnabled());

        // After a site is written on the server, entering again gives the leaves button its normal
        // look and turns it on.
        HojasTest.CrearSitio(Menu, true);
        Activity Menu2 = EntrarRegistrado();
        Esperar(() -> Fondo(Menu2.findViewById(R.id.buttonMihojas)) == R.drawable.formatos_borde_boton_sin_fondo);
        assertTrue(Menu2.findViewById(R.id.buttonMihojas).isEnabled());
    }

    @Test
    public void SinServidorElSitioNoSeBuscaNiSeGuardaYSeAvisa() throws Exception {
        Activity Menu = EntrarRegistrado();
        HojasTest.CrearSitio(Menu, true);
        Pulsar(Menu, R.id.buttonMisitio);
        Activity Sitio = Siguiente(Menu);
        Capturar(Sitio, "2", "Jardín");
        AlertDialog Lista = Abrir(Sitio, R.id.buttonSibuscar);
        // The list was opened while the server was answering. The answer for the chosen entry then
        // never comes.
        Sustituto.Detener();
        // The chosen site gets no answer: the form keeps what was captured.
        Elegir(Lista, 0);
        // Waits a full second so a late answer would have had time to change the form.
        long Fin = System.currentTimeMillis() + 1000;
        Esperar(() -> System.currentTimeMillis() > Fin);
        assertEquals("Jardín", Texto(Sitio, R.id.textSinombreReg));
        // Saving fails with a message and the screen stays open.
        Pulsar(Sitio, R.id.buttonSiguardar);
        EsperarMensaje("No se almacenó correctamente la información");
        assertFalse(Sitio.isFinishing());
    }
}
