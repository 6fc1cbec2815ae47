package com.rallavia.skiu.plantasurbanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rallavia.skiu.plantasurbanas.Menu.MenuInicio;
import com.rallavia.skiu.plantasurbanas.Operaciones.Splash;
import com.rallavia.skiu.plantasurbanas.Usuario.UsuarioSesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InicioSesionTest extends Ayudante {

    @Test
    public void LaPortadaLlevaAlInicioDeSesionYElUsuarioEntraAlMenu() throws Exception {
        Activity Portada = Lanzar();
        assertTrue(Portada instanceof Splash);
        Activity Menu = EntrarRegistrado();
        assertTrue(Menu instanceof MenuInicio);
        assertEquals("admin@plantas.example", Menu.getIntent().getStringExtra("Email"));
        assertEquals("admin", Menu.getIntent().getStringExtra("Usuario"));
        assertEquals("Ninguno", Menu.getIntent().getStringExtra("SitioC"));
    }
}
