package com.rallavia.skiu.plantasurbanas.Menu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

import com.rallavia.skiu.plantasurbanas.BD.BDOperaciones;
import com.rallavia.skiu.plantasurbanas.BD.Servidor;
import com.rallavia.skiu.plantasurbanas.BD.internet;
import com.rallavia.skiu.plantasurbanas.R;

/**
 * Main menu with site, leaves and query buttons. Only the leaves button changes state, depending
 * on whether any site exists.
 */
public class MenuInicio extends Activity{
    //----------Variables globales----------//
    private ImageButton[] BotonesMi=new ImageButton[3];//Vector de botones
    private BDOperaciones Operaciones=new BDOperaciones();//Operaciones con la base de datos local
    private internet HayInter=new internet();//Comprobar conexion a internet
    private int EstadoConexion;//Estado de la conexión
    private String EUsuario, STitulo, Usuario;//Obteniendo el correo y el sitio seleccionado desde la interfaz anterior
    //----------Variables globales----------//

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);//Llamando al método onCreate de la clase padre
        setContentView(R.layout.menu_inicio);//Layout a utilizar

        //----------Recuperando el correo del usuario y el sitio capturado desde la interfaz anterior----------//
        EUsuario=getIntent().getStringExtra("Email");
        // If an extra is absent, getStringExtra gives null, and that null is handed on to the
        // listeners below.
        STitulo=getIntent().getStringExtra("SitioC");
        Usuario=getIntent().getStringExtra("Usuario");
        //----------Recuperando el correo del usuario y el sitio capturado desde la interfaz anterior----------//

        //----------Instanciando botones----------//
        BotonesMi[0]=(ImageButton)findViewById(R.id.buttonMisitio);
        BotonesMi[0].setOnClickListener(new AbrirMenuSitio(this,EUsuario, Usuario));
        BotonesMi[1]=(ImageButton)findViewById(R.id.buttonMihojas);
        BotonesMi[1].setOnClickListener(new AbrirMenuHojas(this,EUsuario, STitulo, Usuario));
        BotonesMi[2]=(ImageButton)findViewById(R.id.buttonMiconsulta);
        BotonesMi[2].setOnClickListener(new AbrirMenuConsulta(this,EUsuario, Usuario));
        //----------Instanciando botones----------//

        //----------Invitado----------//
        //El botón hojas no se activa hasta que el usuario registre un sitio
        EstadoConexion=HayInter.internet(this);

        // Online registered users check the server for sites, while guests and offline users check
        // the local "Sitio" table. Usuario must be non-null here.
        if(EstadoConexion >= 1 && !Usuario.equals("Invitado")){
            // The request runs off the main thread because Android forbids network calls there.
            // The button change is posted back with runOnUiThread.
            new Thread(new Runnable(){
                public void run(){
                    try{
                        Servidor conn=new Servidor("select_all_sitios_plantas_tabla");
                        String[] NomVars=new String[0];
                        String[] Valores=new String[0];
                        conn.Send_Valores(NomVars,Valores);
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run(){
                                String sitio=conn.getRequest();

                                // Any non-null reply enables the button, even an empty one. Only a
                                // null reply disables it.
                                if(sitio != null) {
                                    ActivarBoton();
                                }
                                else {
                                    DesactivarBoton();
                                }
                            }
                        });
                    }
                    catch(Exception e){
                        // On an exception neither method runs, so the button keeps its current
                        // state.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        else{
            String[][] Datos=Operaciones.ConsultarBD(this, "Sitio", "*", "");

            // An empty local result disables the button.
            if(Datos.length > 0) {
                ActivarBoton();
            }
            else {
                DesactivarBoton();
            }
        }
        //----------Invitado----------//
    }

    /**
     * Both methods touch only BotonesMi[1], the leaves button, and must run on the UI thread.
     */
    public void ActivarBoton(){
        BotonesMi[1].setEnabled(true);
        BotonesMi[1].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
    }

    public void DesactivarBoton(){
        BotonesMi[1].setEnabled(false);
        BotonesMi[1].setBackgroundResource(R.drawable.formatos_borde_boton_inactivo);
    }
}
