package com.rallavia.skiu.plantasurbanas.Operaciones;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.rallavia.skiu.plantasurbanas.BD.BDOperaciones;
import com.rallavia.skiu.plantasurbanas.BD.Servidor;
import com.rallavia.skiu.plantasurbanas.BD.internet;

/**
 * Fills a spinner with sites, each shown as row fields 1 and 2 joined by "-", and selects the one
 * equal to Sitio.
 */
public class LlenarSitio{
    private BDOperaciones Operaciones=new BDOperaciones();//Clase para realizar consultas en SQLite
    private internet HayInter=new internet();//Comprobar si hay conexión a internet
    private int EstadoConexion;//Estado de la conexion
    private ProgressDialog bp;//Barra de progreso

    /**
     * Sitio must match an entry exactly, in the same "a-b" form, to be selected. Online registered
     * users load from the server; everyone else reads the local "Sitio" table.
     */
    public void LlenarSpSitios(final Activity activity, final Spinner SpSitios, final String Sitio, String Usuario){
        bp=new ProgressDialog(activity);
        bp.setMessage("Cargando datos, espere...");
        bp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user can dismiss the loading dialog with back; the load itself keeps running.
        bp.setCancelable(true);
        bp.show();

        //--------Verificando si hay conexión a internet para proceder a llenar sitio o si es invitado----------//
        EstadoConexion=HayInter.internet(activity);

        if(EstadoConexion >= 1 && !Usuario.equals("Invitado")){
            new Thread(new Runnable(){
                public void run(){
                    try{
                        Servidor conn=new Servidor("select_all_sitios_plantas_tabla");
                        String NomVars[]=new String[0];
                        String Valores[]=new String[0];
                        conn.Send_Valores(NomVars,Valores);
                        String[][] DatosSitio=null;

                        //Separando la respuesta del servidor en filas y columnas
                        if(conn.getRequest() != null){
                            // Rows are separated by "<br>" and columns by "&nbsp", with no
                            // semicolon. Example: the row "1&nbspCentro&nbspNorte&nbspx" splits
                            // into 1, Centro, Norte, x; x is dropped and the spinner shows
                            // "Centro-Norte".
                            String[] filas=conn.getRequest().split("<br>");
                            // Each row has room for 7 stored columns, so a row may have at most 8
                            // parts, counting the dropped last one.
                            DatosSitio=new String[filas.length][7];
                            int i,j;

                            for(i=0;i<filas.length;i++){
                                String[] columnas=filas[i].split("&nbsp");

                                for(j=0;j<columnas.length;j++){
                                    //La última columna no se guarda
                                    if(j < columnas.length-1){
                                        DatosSitio[i][j]=columnas[j];
                                    }
                                }
                            }
                        }

                        // Copied into a final variable so the UI-thread runnable can read it.
                        final String[][] finalDatosSitio=DatosSitio;
                        activity.runOnUiThread(new Runnable() {
                            public void run(){
                                try{
                                    // The adapter and selection are set on the UI thread. Any
                                    // exception still dismisses the loading dialog.
                                    String[] Sitios=new String[finalDatosSitio.length];
                                    int i;

                                    for(i=0;i<Sitios.length;i++){
                                        Sitios[i]=finalDatosSitio[i][1]+"-"+finalDatosSitio[i][2];
                                    }

                                    ArrayAdapter<String> AdapItems=new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item,Sitios);
                                    SpSitios.setAdapter(AdapItems);

                                    //Obtener la posición del sitio en el spinner
                                    int PosicionSp=AdapItems.getPosition(Sitio);
                                    SpSitios.setSelection(PosicionSp);//Teniendo la posición del sitio registrado
                                    bp.dismiss();//Ocultar loading
                                }
                                catch(Exception e){
                                    bp.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    catch(Exception e){
                        e.printStackTrace();
                        bp.dismiss();
                    }
                }
            }).start();
        }
        else{
            // The local query runs on the main thread, so the dialog is dismissed straight away.
            bp.dismiss();//Ocultar loading
            String Datos[][]=Operaciones.ConsultarBD(activity,"Sitio","*", "");

            String Sitios[]=new String[Datos.length];
            int i,PosicionSp;

            for (i=0;i<Sitios.length;i++){
                Sitios[i]=Datos[i][1]+"-"+Datos[i][2];
            }

            ArrayAdapter<String> AdapItems=new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item,Sitios);
            SpSitios.setAdapter(AdapItems);
            PosicionSp=AdapItems.getPosition(Sitio);//Obtener la posición del sitio en el spinner
            SpSitios.setSelection(PosicionSp);//Teniendo la posición del sitio registrado
        }

        //--------Verificando si hay conexión a internet para proceder a llenar sitio ----------//
    }

}
