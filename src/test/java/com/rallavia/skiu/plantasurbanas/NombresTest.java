/*
 * Runs the same add and rename checks on the scientific and the common name lists, once against
 * the local database and once against the server. A last test covers the server no longer
 * answering, where only "Otra" is offered.
 */
package com.rallavia.skiu.plantasurbanas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The scientific and common name pickers: pick, add with "Otra", rename with a long press. */
@RunWith(RobolectricTestRunner.class)
public class NombresTest extends Ayudante {

    /**
     * Turns the dialog's items, read through its Robolectric shadow, into plain strings for
     * comparison.
     */
    private List<String> Nombres(AlertDialog Lista) {
        List<String> Items = new ArrayList<>();
        for (CharSequence Item : shadowOf(Lista).getItems())
            Items.add(Item.toString());
        return Items;
    }

    /**
     * The list holds Cuantos names followed by "Otra". For the scientific list, Cuantos is 8: nine
     * items, with "Otra" at index 8. Picking "Otra" and typing "Nueva" stores and shows the new
     * name, which then sits just before "Otra".
     */
    private void AgregarYRenombrar(Activity Hojas, int Boton, int Texto, String Primero, int Cuantos, String Tipo) {
        AlertDialog Lista = Abrir(Hojas, Boton);
        List<String> Antes = Nombres(Lista);
        assertEquals(Cuantos + 1, Antes.size());
        assertEquals(Primero, Antes.get(0));
        assertEquals("Otra", Antes.get(Cuantos));

        Elegir(Lista, Cuantos);
        Llenar(Dialogo(Lista), R.id.editFortexto, "Nueva");
        EsperarMensaje("Nombre " + Tipo + " de la planta almacenado correctamente");
        assertEquals("Nueva", Texto(Hojas, Texto));
        List<String> Despues = Nombres(Abrir(Hojas, Boton));
        assertEquals("Nueva", Despues.get(Cuantos));
        assertEquals("Otra", Despues.get(Cuantos + 1));

        AlertDialog Lista2 = Dialogo(null);
        // Calls the list's long-press listener directly on position 0. This opens an edit dialog
        // holding the first name.
        ListView Vista = Lista2.getListView();
        Vista.getOnItemLongClickListener().onItemLongClick(Vista, null, 0, 0);
        AlertDialog Edicion = Dialogo(Lista2);
        assertEquals(Primero, ((android.widget.EditText) Edicion.findViewById(R.id.editFortexto)).getText().toString());
        Llenar(Edicion, R.id.editFortexto, "Renombrada");
        EsperarMensaje("Nombre " + Tipo + " de la planta modificado correctamente");
        Dialogo(Edicion).dismiss();
        // The renamed first entry shows up in the reopened list only after the change is stored,
        // hence the wait.
        Esperar(() -> Nombres(Abrir(Hojas, Boton)).get(0).equals("Renombrada"));

        // Picking position 1 still shows the name that was second at the start, so renaming did
        // not shift the others.
        Elegir(Dialogo(null), 1);
        assertEquals(Antes.get(1), Texto(Hojas, Texto));
    }

    private void Probar(boolean EnLinea) throws Exception {
        Activity Menu = EnLinea ? EntrarRegistrado() : Entrar(null, null);
        HojasTest.CrearSitio(Menu, EnLinea);
        Activity Hojas = HojasTest.AbrirHojas(this, Menu);
        AgregarYRenombrar(Hojas, R.id.buttonHicientifico, R.id.textHicientificoReg, "Cupressus sempervirens stricta", 8, "científico");
        AgregarYRenombrar(Hojas, R.id.buttonHicomun, R.id.textHicomunReg, "Cedro", 5, "común");
    }

    @Test
    public void ElInvitadoAgregaYRenombraNombresLocales() throws Exception {
        Probar(false);
    }

    @Test
    public void ElUsuarioAgregaYRenombraNombresEnElServidor() throws Exception {
        Probar(true);
    }

    @Test
    public void SinRespuestaDelServidorLasListasOfrecenOtra() throws Exception {
        Activity Menu = EntrarRegistrado();
        HojasTest.CrearSitio(Menu, true);
        Activity Hojas = HojasTest.AbrirHojas(this, Menu);
        // From here the server gives no answer, as the ServidorTest checks show. Each list then
        // offers only "Otra".
        Sustituto.Detener();
        for (int Boton : new int[]{R.id.buttonHicientifico, R.id.buttonHicomun}) {
            AlertDialog Lista = Abrir(Hojas, Boton);
            assertEquals(List.of("Otra"), Nombres(Lista));
            Lista.dismiss();
        }
    }
}
