package com.rallavia.skiu.plantasurbanas;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README): with the server stand-in running, launches the manifest's launcher
 * activity, saves what it shows to target/inicio.png and prints which activity shows. Run alone
 * with -Dtest=Arranque; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Arranque extends Ayudante {

    @Test
    public void Iniciar() throws Exception {
        Activity Pantalla = Lanzar();
        System.out.println("Servidor de muestreo: " + System.getProperty("plantas.servidor"));
        System.out.println("Pantalla: " + Pantalla.getClass().getName());
        Guardar(Pantalla.getWindow().getDecorView(), "target/inicio.png");
        System.out.println("Imagen: target/inicio.png");
    }

    /** Draws a view into a PNG file. */
    static void Guardar(View Vista, String Ruta) throws Exception {
        Bitmap Imagen = Bitmap.createBitmap(Vista.getWidth(), Vista.getHeight(), Bitmap.Config.ARGB_8888);
        Vista.draw(new Canvas(Imagen));
        try (FileOutputStream Salida = new FileOutputStream(Ruta)) {
            Imagen.compress(Bitmap.CompressFormat.PNG, 100, Salida);
        }
    }
}
