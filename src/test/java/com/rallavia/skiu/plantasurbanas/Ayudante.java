package com.rallavia.skiu.plantasurbanas;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import servidor.ServidorPlantas;

/**
 * What the tests share: the server stand-in, started fresh for each test, and the steps a user
 * takes on the app's screens.
 */
public abstract class Ayudante {

    protected ServidorPlantas Sustituto;

    @Before
    public void IniciarServidor() throws Exception {
        Sustituto = new ServidorPlantas(0);
        System.setProperty("plantas.servidor", "http://localhost:" + Sustituto.Puerto() + "/");
    }

    @After
    public void DetenerServidor() {
        Sustituto.Detener();
    }

    /** Launches the manifest's launcher activity, as Android does. */
    protected Activity Lanzar() throws Exception {
        Application App = RuntimeEnvironment.getApplication();
        Intent Inicio = App.getPackageManager().getLaunchIntentForPackage(App.getPackageName());
        assertNotNull(Inicio);
        return Robolectric.buildActivity(Class.forName(Inicio.getComponent().getClassName()).asSubclass(Activity.class), Inicio).setup().get();
    }

    /** Opens the next screen that the app started, passing over other apps' intents (camera, e-mail). */
    protected Activity Siguiente(Activity Actual) {
        Intent Intento;
        do {
            Intento = shadowOf(Actual).getNextStartedActivity();
            assertNotNull("no se abrió otra pantalla", Intento);
        } while (Intento.getComponent() == null);
        try {
            return Robolectric.buildActivity(Class.forName(Intento.getComponent().getClassName()).asSubclass(Activity.class), Intento).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the app and touches the cover, which opens the login screen. */
    protected Activity AbrirSesion() throws Exception {
        Activity Splash = Lanzar();
        Splash.findViewById(R.id.imagePortada).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 10, 10, 0));
        return Siguiente(Splash);
    }

    /** From the cover to the menu: as a registered user (Email and password) or, with null, as guest. */
    protected Activity Entrar(String Email, String Contrasena) throws Exception {
        Activity Sesion = AbrirSesion();
        if (Email == null) {
            Pulsar(Sesion, R.id.buttonUsInvitado);
        } else {
            Escribir(Sesion, R.id.editUsEmail, Email);
            Escribir(Sesion, R.id.editUsContrasena, Contrasena);
            Pulsar(Sesion, R.id.buttonUsEntrar);
        }
        return Siguiente(Sesion);
    }

    protected Activity EntrarRegistrado() throws Exception {
        return Entrar("admin@plantas.example", "ADMIN_PASSWORD");
    }

    /** Clicks a view; Mensaje() then tells only of what follows the click. */
    protected void Pulsar(Activity Actividad, int Id) {
        ShadowToast.reset();
        assertTrue(Actividad.findViewById(Id).performClick());
        Esperar(() -> true);
    }

    protected void Escribir(Activity Actividad, int Id, String Texto) {
        ((EditText) Actividad.findViewById(Id)).setText(Texto);
    }

    protected String Texto(Activity Actividad, int Id) {
        return ((TextView) Actividad.findViewById(Id)).getText().toString();
    }

    /** Runs the main looper until Condicion holds, while the app's threads talk to the server. */
    protected void Esperar(BooleanSupplier Condicion) {
        long Fin = System.currentTimeMillis() + 10000;
        while (true) {
            // Each turn also lets a frame pass, so that layout passes and spinner selections run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (Condicion.getAsBoolean())
                return;
            assertTrue("tiempo agotado", System.currentTimeMillis() < Fin);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a dialog other than Anterior, and not a progress one, to be shown and returns it. */
    protected AlertDialog Dialogo(AlertDialog Anterior) {
        Esperar(() -> {
            AlertDialog Ultimo = ShadowAlertDialog.getLatestAlertDialog();
            return Ultimo != null && Ultimo != Anterior && Ultimo.isShowing() && !(Ultimo instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens the dialog behind a button and returns it. */
    protected AlertDialog Abrir(Activity Actividad, int Boton) {
        AlertDialog Anterior = ShadowAlertDialog.getLatestAlertDialog();
        Pulsar(Actividad, Boton);
        return Dialogo(Anterior);
    }

    /** Picks item i of a list dialog. */
    protected void Elegir(AlertDialog Dialogo, int i) {
        shadowOf(Dialogo).clickOnItem(i);
        Esperar(() -> true);
    }

    /** Types into the field of a form dialog and presses Aceptar. */
    protected void Llenar(AlertDialog Dialogo, int Campo, String Texto) {
        ((EditText) Dialogo.findViewById(Campo)).setText(Texto);
        Esperar(() -> true);
        Dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Esperar(() -> true);
    }

    /** The text of the last message shown through MostrarToastP. */
    protected String Mensaje() {
        Toast Ultimo = ShadowToast.getLatestToast();
        return Ultimo == null ? null : ((TextView) Ultimo.getView().findViewById(R.id.textToastMensaje)).getText().toString();
    }

    /** Waits for a message. */
    protected void EsperarMensaje(String Texto) {
        Esperar(() -> Texto.equals(Mensaje()));
    }

    /** The drawable resource that a view's background was set from. */
    protected int Fondo(View Vista) {
        return shadowOf(Vista.getBackground()).getCreatedFromResId();
    }

    protected boolean Capturado(View Boton) {
        return Fondo(Boton) == R.drawable.formatos_borde_boton_capturado;
    }
}
