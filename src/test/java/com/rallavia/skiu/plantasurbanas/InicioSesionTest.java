/*
 * Covers the app's entry path: the splash screen leading through login to the menu, login
 * refusals, guest entry, and the backup, restore and reset buttons on the session screen acting on
 * the local database. The Ayudante helpers Lanzar, AbrirSesion, Entrar and EntrarRegistrado reach
 * each screen. Sites are created through HojasTest.CrearSitio.
 */
package com.rallavia.skiu.plantasurbanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rallavia.skiu.plantasurbanas.Menu.MenuInicio;
import com.rallavia.skiu.plantasurbanas.Operaciones.Splash;
import com.rallavia.skiu.plantasurbanas.Usuario.UsuarioSesion;

import android.os.Environment;

import com.rallavia.skiu.plantasurbanas.BD.BDOperaciones;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InicioSesionTest extends Ayudante {

    @Test
    public void LaPortadaLlevaAlInicioDeSesionYElUsuarioEntraAlMenu() throws Exception {
        // A device with wifi alone, as a tablet, reports a single network; the user works online.
        Map<Integer, NetworkInfo> Redes = ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkTypeToNetworkInfo");
        Redes.clear();
        Redes.put(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A null activity is enough for the server branch of CrearSitio.
        HojasTest.CrearSitio(null, true);
        Activity Portada = Lanzar();
        assertTrue(Portada instanceof Splash);
        Activity Menu = EntrarRegistrado();
        assertTrue(Menu instanceof MenuInicio);
        // The leaves button turns on only after the site check completes, so this waits for it.
        Esperar(() -> Menu.findViewById(R.id.buttonMihojas).isEnabled());
        // The menu receives the email, a user name, and "Ninguno" as SitioC when no site has been
        // chosen yet.
        assertEquals("admin@plantas.example", Menu.getIntent().getStringExtra("Email"));
        assertEquals("admin", Menu.getIntent().getStringExtra("Usuario"));
        assertEquals("Ninguno", Menu.getIntent().getStringExtra("SitioC"));
    }

    @Test
    public void RespaldarRestaurarYLimpiarLaBaseLocal() throws Exception {
        Activity Sesion = AbrirSesion();
        BDOperaciones Operaciones = new BDOperaciones();
        Operaciones.InsertarBD(Sesion, "Sitio", new String[]{"Numero", "Nombre"}, new String[]{"1", "Parque"});

        // On a device the database lies under Environment.getDataDirectory(); here it is linked there.
        File Datos = Files.createTempDirectory("datos").toFile();
        File Carpeta = new File(Datos, "data/" + Sesion.getPackageName());
        Carpeta.mkdirs();
        Files.createSymbolicLink(new File(Carpeta, "databases").toPath(), Sesion.getDatabasePath("BDPlantas").getParentFile().toPath());
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", Datos);

        // With no backup yet, restoring fails and leaves the data as it is.
        Pulsar(Sesion, R.id.buttonUsRestaurar);
        assertEquals("Error al restaurar la base de datos", Mensaje());
        assertEquals(1, Operaciones.ConsultarBD(Sesion, "Sitio", "*", "").length);

        // A backup taken now holds only site 1; adding site 2 afterwards gives restore something
        // to undo.
        Pulsar(Sesion, R.id.buttonUsRespaldar);
        assertEquals("Respaldo realizado correctamente", Mensaje());
        Operaciones.InsertarBD(Sesion, "Sitio", new String[]{"Numero", "Nombre"}, new String[]{"2", "Jardín"});
        assertEquals(2, Operaciones.ConsultarBD(Sesion, "Sitio", "*", "").length);

        // Restoring brings the table back to the single site "Parque".
        Pulsar(Sesion, R.id.buttonUsRestaurar);
        assertEquals("Restauración realizada correctamente", Mensaje());
        String[][] Sitios = Operaciones.ConsultarBD(Sesion, "Sitio", "Nombre", "");
        assertEquals(1, Sitios.length);
        assertEquals("Parque", Sitios[0][0]);

        Operaciones.InsertarBD(Sesion, "Hojas", new String[]{"Clave", "CveSitio"}, new String[]{"A1", "1"});
        // Reset empties Sitio and Hojas, while Usuario still holds 2 rows afterwards.
        Pulsar(Sesion, R.id.buttonUsLimpiar);
        assertEquals("Nueva base de datos lista", Mensaje());
        assertEquals(0, Operaciones.ConsultarBD(Sesion, "Sitio", "*", "").length);
        assertEquals(0, Operaciones.ConsultarBD(Sesion, "Hojas", "*", "").length);
        assertEquals(2, Operaciones.ConsultarBD(Sesion, "Usuario", "*", "").length);
    }

    @Test
    public void UnCampoVacioOUnaContrasenaErroneaNoDejaEntrar() throws Exception {
        Activity Sesion = AbrirSesion();
        assertTrue(Sesion instanceof UsuarioSesion);
        // Each triple is an email, a password and the expected message. The first two cover empty
        // fields and the third a wrong password.
        String[][] Intentos = {{"", "ADMIN_PASSWORD", "Ingrese su correo y su contraseña"}, {"admin@plantas.example", "", "Ingrese su correo y su contraseña"},
                {"admin@plantas.example", "TEST_PASSWORD", "Correo o contraseña incorrectos"}};
        for (String[] Intento : Intentos) {
            Escribir(Sesion, R.id.editUsEmail, Intento[0]);
            Escribir(Sesion, R.id.editUsContrasena, Intento[1]);
            Pulsar(Sesion, R.id.buttonUsEntrar);
            assertEquals(Intento[2], Mensaje());
            // A refused login stays on the screen and starts no activity.
            assertFalse(Sesion.isFinishing());
            assertNull(shadowOf(Sesion).getNextStartedActivity());
        }
    }

    @Test
    public void ElInvitadoEntraAlMenuYTrabajaConLaBaseLocal() throws Exception {
        // A site on the server does not count for the guest: the local table decides.
        HojasTest.CrearSitio(null, true);
        Activity Menu = Entrar(null, null);
        assertEquals("Invitado", Menu.getIntent().getStringExtra("Usuario"));
        assertNull(Menu.getIntent().getStringExtra("Email"));
        // Without a local site, the guest's leaves button stays off.
        assertFalse(Menu.findViewById(R.id.buttonMihojas).isEnabled());

        // Entering again after a local site exists gives a menu with the leaves button on.
        HojasTest.CrearSitio(Menu, false);
        Activity Menu2 = Entrar(null, null);
        assertTrue(Menu2.findViewById(R.id.buttonMihojas).isEnabled());
    }
}
