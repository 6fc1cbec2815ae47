/*
 * Stand-in for the survey server that BD.Servidor reaches. The real server can't be had here, so
 * this is a small working replacement, JDK only: it answers the operations the app sends, keeping
 * the tables Sitio, Hojas, Danos, Plantas and PlantasC in memory while it runs.
 *
 * Start it with:  java stubs/servidor/ServidorPlantas.java [puerto]      (8080 by default)
 *
 * A request is a POST to /<operación> with the values as a form. A reply puts rows between "<br>"
 * and fields between "&nbsp"; an empty reply means no rows. An unknown operation, or a missing
 * value, gets status 400.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Atender handles each request: it decodes the form body into a map, then runs Operacion while
 * holding this object's lock, so the lists and the Sig counters change one request at a time, and
 * sends the text back with no body when it is empty. Operacion chooses the reply from the path
 * without its leading slash. Valor rejects a missing value and Clave also rejects an empty one;
 * both throw IllegalArgumentException, which Atender turns into status 400 with the message as the
 * text. Inserts take their ids from SigSitio, SigHoja and SigDano and return them, and updates
 * return how many rows they changed.
 */
public class ServidorPlantas {

    private final HttpServer Http;

    // IDSitio, Numero, Nombre, TVialidad, UsoSuelo, ETiempo, HoraFecha, PGeo, GPrecision, CveUsuario
    private final List<String[]> Sitios = new ArrayList<>();
    // IDHojas, Clave, NomCient, NomComun, FVida, AltHoja, TipHoja, EstPlanta, PerSedi, InfoRel, FotoRef, CveSitio
    private final List<String[]> Hojas = new ArrayList<>();
    // IDDanos, Cepa, DaBanqueta, CveHoja
    private final List<String[]> Danos = new ArrayList<>();
    private final List<String> Plantas = new ArrayList<>(List.of("Cupressus sempervirens stricta", "Cupressus spp",
            "Ficus microcarpa", "Ficus benjamina", "Fraxinus americana", "Sambucus nigra", "Tabebuia rosea", "Nerium oleander"));
    private final List<String> PlantasC = new ArrayList<>(List.of("Cedro", "Laurel", "Fresno", "Saúco", "Palo de rosa"));
    private int SigSitio = 1, SigHoja = 1, SigDano = 1;

    private static final String[] CAMPOS_SITIO = {"Numero", "Nombre", "TVialidad", "UsoSuelo", "ETiempo", "HoraFecha", "PGeo", "GPrecision"};
    private static final String[] CAMPOS_HOJA = {"Clave", "NomCient", "NomComun", "FVida", "AltHoja", "TipHoja", "EstPlanta", "PerSedi", "InfoRel", "FotoRef"};

    /** Listens on this machine only; port 0 takes a free one. */
    public ServidorPlantas(int Puerto) throws IOException {
        Http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Puerto), 0);
        Http.createContext("/", this::Atender);
        Http.start();
    }

    public int Puerto() {
        return Http.getAddress().getPort();
    }

    public void Detener() {
        Http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ServidorPlantas Servidor = new ServidorPlantas(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Servidor de muestreo en http://localhost:" + Servidor.Puerto() + "/");
    }

    private void Atender(HttpExchange Intercambio) throws IOException {
        int Codigo = 200;
        String Texto;
        try {
            Map<String, String> Valores = new HashMap<>();
            String Cuerpo = new String(Intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String Par : Cuerpo.split("&")) {
                int Igual = Par.indexOf('=');
                if (Igual > 0)
                    Valores.put(URLDecoder.decode(Par.substring(0, Igual), StandardCharsets.UTF_8),
                            URLDecoder.decode(Par.substring(Igual + 1), StandardCharsets.UTF_8));
            }
            synchronized (this) {
                Texto = Operacion(Intercambio.getRequestURI().getPath().substring(1), Valores);
            }
        } catch (IllegalArgumentException e) {
            Codigo = 400;
            Texto = "Error: " + e.getMessage();
        }
        byte[] Bytes = Texto.getBytes(StandardCharsets.UTF_8);
        Intercambio.sendResponseHeaders(Codigo, Bytes.length == 0 ? -1 : Bytes.length);
        try (OutputStream Salida = Intercambio.getResponseBody()) {
            Salida.write(Bytes);
        }
    }

    private String Operacion(String Nombre, Map<String, String> V) {
        switch (Nombre) {
            case "select_all_sitios_plantas_tabla":
            case "select_all_sitios_plantas":
                // The owner closes the row, so its last field is never empty.
                return Filas(Sitios, s -> true, s -> new String[]{s[0], s[1], s[2], s[9]});
            case "select_sitios_plantas_where_tabla": {
                String Numero = Clave(V, "Numero");
                return Filas(Sitios, s -> s[1].equals(Numero), s -> s);
            }
            case "select_sitios_plantas_tabla": {
                String Usuario = Clave(V, "CveUsuario");
                return Filas(Sitios, s -> s[9].equals(Usuario), s -> s);
            }
            case "comprobar_sitio_plantas": {
                String Numero = Clave(V, "Numero");
                String[] Sitio = Primero(Sitios, s -> s[1].equals(Numero));
                return Sitio == null ? "" : Sitio[2];
            }
            case "seleccionar_max_numero_sitios_plantas": {
                Long Maximo = null;
                for (String[] s : Sitios) {
                    try {
                        long n = Long.parseLong(s[1].trim());
                        if (Maximo == null || n > Maximo)
                            Maximo = n;
                    } catch (NumberFormatException e) {
                        // A number that is not numeric does not count.
                    }
                }
                return Maximo == null ? "" : Maximo + "<br>";
            }
            case "insert_sitio_plantas_tabla": {
                String[] Sitio = new String[10];
                Sitio[0] = String.valueOf(SigSitio);
                Copiar(V, CAMPOS_SITIO, Sitio, 1, 2);
                Sitio[9] = Clave(V, "CveUsuario");
                Sitios.add(Sitio);
                return String.valueOf(SigSitio++);
            }
            case "update_sitio_plantas_tabla": {
                String[] Nuevo = new String[10];
                Copiar(V, CAMPOS_SITIO, Nuevo, 1, 2);
                int Cambios = 0;
                for (String[] s : Sitios)
                    if (s[1].equals(Nuevo[1])) {
                        System.arraycopy(Nuevo, 2, s, 2, 7);
                        Cambios++;
                    }
                return String.valueOf(Cambios);
            }
            case "select_muestra_plantas_where": {
                String Numero = Clave(V, "Numero"), Nombre2 = Clave(V, "Nombre");
                return Filas(Sitios, s -> s[1].equals(Numero) && s[2].equals(Nombre2), s -> new String[]{s[0]});
            }
            case "select_hojas_plantas_where": {
                String Cve = Clave(V, "Clave"), Sitio = Clave(V, "CveSitio");
                return Filas(Hojas, h -> h[1].equals(Cve) && h[11].equals(Sitio), h -> h);
            }
            case "select_hojas_plantas": {
                String Sitio = Clave(V, "CveSitio");
                return Filas(Hojas, h -> h[11].equals(Sitio), h -> h);
            }
            case "select_hojas_muestra_plantas": {
                String Id = Clave(V, "IDHojas");
                return Filas(Hojas, h -> h[0].equals(Id), h -> h);
            }
            case "insert_hojas_plantas": {
                String[] Hoja = new String[12];
                Hoja[0] = String.valueOf(SigHoja);
                Copiar(V, CAMPOS_HOJA, Hoja, 1, 1);
                Hoja[11] = Clave(V, "CveSitio");
                Hojas.add(Hoja);
                return String.valueOf(SigHoja++);
            }
            case "update_hojas_plantas": {
                String[] Nueva = new String[12];
                Copiar(V, CAMPOS_HOJA, Nueva, 1, 1);
                Nueva[11] = Clave(V, "CveSitio");
                int Cambios = 0;
                for (String[] h : Hojas)
                    if (h[1].equals(Nueva[1]) && h[11].equals(Nueva[11])) {
                        System.arraycopy(Nueva, 2, h, 2, 9);
                        Cambios++;
                    }
                return String.valueOf(Cambios);
            }
            case "insert_danos_plantas": {
                Danos.add(new String[]{String.valueOf(SigDano), Valor(V, "Cepa"), Valor(V, "DaBanqueta"), Clave(V, "CveHoja")});
                return String.valueOf(SigDano++);
            }
            case "update_danos_plantas": {
                String Cepa = Valor(V, "Cepa"), Banqueta = Valor(V, "DaBanqueta"), Hoja = Clave(V, "CveHoja");
                int Cambios = 0;
                for (String[] d : Danos)
                    if (d[3].equals(Hoja)) {
                        d[1] = Cepa;
                        d[2] = Banqueta;
                        Cambios++;
                    }
                return String.valueOf(Cambios);
            }
            case "select_danos_plantas": {
                String Hoja = Clave(V, "CveHoja");
                return Filas(Danos, d -> d[3].equals(Hoja), d -> d);
            }
            case "select_foto_plantas": {
                String Foto = Clave(V, "FotoRef");
                return Primero(Hojas, h -> h[10].equals(Foto)) == null ? "" : Foto;
            }
            case "select_all_nombre_plantas":
                return Nombres(Plantas);
            case "select_all_nombreC_plantas":
                return Nombres(PlantasC);
            case "select_nombre_plantas":
                return Buscar(Plantas, Clave(V, "Nombre"));
            case "select_nombreC_plantas":
                return Buscar(PlantasC, Clave(V, "Nombre"));
            case "insert_nombre_plantas":
                Plantas.add(Clave(V, "Nombre"));
                return "1";
            case "insert_nombreC_plantas":
                PlantasC.add(Clave(V, "Nombre"));
                return "1";
            case "update_nombre_plantas":
                return Renombrar(Plantas, Clave(V, "Nombre"), Clave(V, "NvoNombre"));
            case "update_nombreC_plantas":
                return Renombrar(PlantasC, Clave(V, "Nombre"), Clave(V, "NvoNombre"));
            default:
                throw new IllegalArgumentException("operación desconocida " + Nombre);
        }
    }

    /** A value that must be sent; it may be empty. */
    private static String Valor(Map<String, String> V, String Nombre) {
        String Dato = V.get(Nombre);
        if (Dato == null)
            throw new IllegalArgumentException("falta " + Nombre);
        return Dato;
    }

    /** A value that identifies a row: it must be sent and not be empty. */
    private static String Clave(Map<String, String> V, String Nombre) {
        String Dato = Valor(V, Nombre);
        if (Dato.isEmpty())
            throw new IllegalArgumentException("falta " + Nombre);
        return Dato;
    }

    /** Copies the named values into Fila from position Desde; the first Claves of them are keys. */
    private static void Copiar(Map<String, String> V, String[] Nombres, String[] Fila, int Desde, int Claves) {
        for (int i = 0; i < Nombres.length; i++)
            Fila[Desde + i] = i < Claves ? Clave(V, Nombres[i]) : Valor(V, Nombres[i]);
    }

    private static String Filas(List<String[]> Tabla, Predicate<String[]> Filtro, Function<String[], String[]> Campos) {
        StringBuilder Texto = new StringBuilder();
        for (String[] Fila : Tabla)
            if (Filtro.test(Fila))
                Texto.append(String.join("&nbsp", Campos.apply(Fila))).append("<br>");
        return Texto.toString();
    }

    private static String[] Primero(List<String[]> Tabla, Predicate<String[]> Filtro) {
        for (String[] Fila : Tabla)
            if (Filtro.test(Fila))
                return Fila;
        return null;
    }

    private static String Nombres(List<String> Lista) {
        StringBuilder Texto = new StringBuilder();
        for (String Nombre : Lista)
            Texto.append(Nombre).append("<br>");
        return Texto.toString();
    }

    private static String Buscar(List<String> Lista, String Nombre) {
        return Lista.contains(Nombre) ? Nombre : "";
    }

    private static String Renombrar(List<String> Lista, String Anterior, String Nuevo) {
        int Cambios = 0;
        for (int i = 0; i < Lista.size(); i++)
            if (Lista.get(i).equals(Anterior)) {
                Lista.set(i, Nuevo);
                Cambios++;
            }
        return String.valueOf(Cambios);
    }
}
