/*
 * Checks how Servidor reports results. Send_Valores returns true when the named operation succeeds
 * and false on a server error or no server, and getRequest then gives the reply text, or null when
 * there is none.
 */
package com.rallavia.skiu.plantasurbanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rallavia.skiu.plantasurbanas.BD.Servidor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServidorTest extends Ayudante {

    @Test
    public void EnviaLosValoresYGuardaLaRespuesta() {
        Servidor Nombre = new Servidor("select_nombreC_plantas");
        // The reply comes back exactly as stored, accents included.
        assertTrue(Nombre.Send_Valores(new String[]{"Nombre"}, new String[]{"Saúco"}));
        assertEquals("Saúco", Nombre.getRequest());

        Servidor Nada = new Servidor("select_nombreC_plantas");
        // The call succeeds but finds no match, so getRequest gives null, not an empty string.
        assertTrue(Nada.Send_Valores(new String[]{"Nombre"}, new String[]{"Ciprés & pino"}));
        assertNull(Nada.getRequest());
    }

    @Test
    public void UnErrorDelServidorOSuAusenciaDanFalsoYNingunaRespuesta() {
        // A null value is not sent, so the server finds it missing.
        Servidor Falta = new Servidor("select_sitios_plantas_tabla");
        // Sending a null value makes the call fail and leaves no reply.
        assertFalse(Falta.Send_Valores(new String[]{"CveUsuario"}, new String[]{null}));
        assertNull(Falta.getRequest());
        // An unknown operation name also returns false.
        assertFalse(new Servidor("operacion_desconocida").Send_Valores(new String[0], new String[0]));

        // With no server answering, the call returns false and keeps no reply.
        Sustituto.Detener();
        Servidor Caido = new Servidor("select_all_nombre_plantas");
        assertFalse(Caido.Send_Valores(new String[0], new String[0]));
        assertNull(Caido.getRequest());
    }
}
