/*
 * Shows a user's field-site records in a scrollable table and lets them be emailed or exported.
 * onCreate shows a progress dialog and starts a worker thread. The thread fills Datos either from
 * a server reply or from the local "Sitio" table, and sets Indice to match. It then hands off to
 * the UI thread, which calls TablaConsulta to build the table and the email text in Mensaje, wires
 * the two buttons and dismisses the dialog. Datos, Indice and Mensaje are shared fields, so the
 * buttons only work after TablaConsulta has run.
 */
package com.rallavia.skiu.plantasurbanas.Consulta;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rallavia.skiu.plantasurbanas.BD.BDOperaciones;
import com.rallavia.skiu.plantasurbanas.BD.Servidor;
import com.rallavia.skiu.plantasurbanas.BD.internet;
import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;
import com.rallavia.skiu.plantasurbanas.R;

public class ConsultaSitio extends Activity {
    
    private String[] Columnas;
    private BDOperaciones Operaciones= new BDOperaciones();
    private String Mensaje;
    private ProgressDialog bp;
    private String[][] Datos;
    private ImageButton Enviar;
    private ImageButton Exportar;
    private internet HayInter = new internet();
    private HorizontalScrollView Scroll;
    private String Usuario;
    // Column where a row's data starts: local rows lead with IDSitio, server rows with Numero.
    private int Indice;
    
    protected void onCreate(Bundle savedInstanceState){       
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.consulta_sitio);
        
        // There are nine headers, so TablaConsulta reads Datos[i][Indice] through
        // Datos[i][Indice+8]. Each row therefore needs at least Indice+9 columns.
        Columnas = new String[] {"Número", "Nombre", "Vialidad", "Uso de suelo", "Estado del tiempo",
                "Hora y fecha", "Ubicación", "Precisión", "Usuario"};
        
        final String Email=getIntent().getStringExtra("Email");
        Usuario=getIntent().getStringExtra("Usuario");
        
        bp= new ProgressDialog(this);//Mostrar mensaje de progreso
        bp.setMessage("Cargando datos, espere..."); 
        bp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user can cancel the spinner with back, but the worker thread keeps running and still
        // builds the table when it finishes.
        bp.setCancelable(true);
        bp.show();
         
        Thread h1 = new Thread(new Runnable(){
            public void run(){
                try{            
                    Scroll = (HorizontalScrollView) findViewById(R.id.scrollCs);
                    // The request carries the user's Email as CveUsuario and is prepared before
                    // the connectivity check. Its reply is read only in the online branch below.
                    Servidor conn=new Servidor("select_sitios_plantas_tabla");     
                    conn.Send_Valores(new String[]{"CveUsuario"}, new String[]{Email});
                    
                    int HayConexion=HayInter.internet(ConsultaSitio.this);
                    // Indice, set here, is the column offset that TablaConsulta and the export use.
                    if(HayConexion>=1 && !Usuario.equals("Invitado")){
                        Indice=0;
                        // When there is no reply, Datos stays null. The UI step then skips the
                        // table and buttons and only dismisses the spinner.
                        if(conn.getRequest()!=null){
                            String[] filas=conn.getRequest().split("<br>");
                            // Rows split on "<br>" and fields on "&nbsp". The text before the
                            // first separator is dropped, so field j+1 lands in column j. For
                            // example, "a&nbsp7&nbspParque" gives Datos[i][0]="7" and
                            // Datos[i][1]="Parque". A row with more than 11 fields overflows the
                            // 10 columns and ends in the catch.
                            Datos=new String[filas.length][10];
                            for(int i=0; i<filas.length; i++){             
                                String[] columnas = filas[i].split("&nbsp");
                                for(int j=0; j<columnas.length; j++){         
                                    // The last index is skipped because each step reads
                                    // columnas[j+1]. Empty fields become "Vacío", and unfilled
                                    // columns stay null.
                                    if(j<columnas.length-1){                             
                                        String s;
                                        if(!columnas[j+1].equalsIgnoreCase("")){
                                            s=columnas[j+1];
                                        }else{s="Vacío";}                            
                                        Log.i("Envio", j+1+" "+s);
                                        Datos[i][j] = s;
                                    }
                                }
                            }  
                        }           
                    }else{
                        Indice=1;
                        // The empty last argument is passed with "*" for table "Sitio", so every
                        // stored site row is returned.
                        Datos=Operaciones.ConsultarBD(ConsultaSitio.this, "Sitio", "*", "");
                    }    
                    
                    // Views can only be built and attached on the main thread, so the table,
                    // listeners and toast are all created inside this Runnable.
                    runOnUiThread(new Runnable(){
                        public void run() {                  
                            if(Datos!=null){                              
                                TablaConsulta();
                                
                                final String[] Para=new String[]{Email};
                                Enviar = (ImageButton)findViewById(R.id.buttonCsenviar);
                                Enviar.setOnClickListener(new View.OnClickListener(){
                                    public void onClick( final View view ){
                                        // The email goes to the user's own Email address. Its body
                                        // is the Mensaje text that TablaConsulta built from every
                                        // row.
                                        new ConsultaEmail(ConsultaSitio.this, Para, "Datos del sitio capturados en campo", Mensaje, "");
                                    }
                                });
                                
                                Exportar = (ImageButton)findViewById(R.id.buttonCsexportar);
                                Exportar.setOnClickListener(new View.OnClickListener(){
                                    public void onClick( final View view ) {
                                        if(Datos!=null){
                                          ConsultaExportar Exportar=new ConsultaExportar(ConsultaSitio.this, "Sitios", "");
                                          Exportar.CrearFilas(Indice, "Información del sitio", Columnas, Datos, 0, 2, 3);
                                          Exportar.TerminarExcel();                                      
                                        }
                                    }
                                });
                
                                new MostrarToastP().MostrarMensaje(getApplicationContext(), "Información recuperada correctamente");      
                            }
                            // This runs whether or not data was found, so the spinner never stays
                            // up after a completed load.
                            bp.dismiss();                            
                        }
                    });
                    
                }catch(Exception e){
                    e.printStackTrace();
                    // Any failure ends here, including a server row that overflows Datos. No table
                    // or buttons are set up, and the dismiss is called from the worker thread.
                    bp.dismiss();
                }
            }            
        });
        h1.start();
        
    }
    
    /**
     * Builds a header row from Columnas, then one row of nine cells per Datos row, and puts the
     * whole table into Scroll. It also rebuilds Mensaje from scratch, one labelled block per site.
     * It must run once per screen, because a HorizontalScrollView accepts only one direct child.
     */
    private void TablaConsulta(){
        
        Mensaje="";
        TableRow.LayoutParams LayoutCelda= new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams LayoutFila=new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);                              
        
        TextView[] Titulos = new TextView[Columnas.length];
        TableLayout Tabla=new TableLayout(this);
        // Index 0 holds the header, so 3 sites need 4 rows, with site i placed at Filas[i+1].
        TableRow[] Filas=new TableRow[Datos.length+1];
        Filas[0]=new TableRow(this); 
        Filas[0].setLayoutParams(LayoutFila);          
        for(int i=0; i<Titulos.length; i++){
            Titulos[i]=new TextView(this);
            Titulos[i].setLayoutParams(LayoutCelda);
            Titulos[i].setGravity(Gravity.CENTER_HORIZONTAL);
            Titulos[i].setTextAppearance(this, R.style.estilo_columna);
            Titulos[i].setBackgroundResource(R.drawable.formatos_tabla_columna);
            Titulos[i].setText(Columnas[i]);
            Filas[0].addView(Titulos[i]);
        } 
        Tabla.addView(Filas[0]);        
        
        TextView[][] DatosSitio=new TextView[Datos.length][Columnas.length];           
        for(int i=0; i<Datos.length; i++){  
            
            // Field k of each block comes from Datos[i][Indice+k]. With local data (Indice=1),
            // "Número del sitio" reads column 1. Three blank lines separate one site from the
            // next.
            Mensaje+=
                    "Número del sitio: "+Datos[i][Indice+0]+
                    "\nNombre del sitio: "+Datos[i][Indice+1]+
                    "\nVialidad: "+Datos[i][Indice+2]+
                    "\nUso de suelo: "+Datos[i][Indice+3]+
                    "\nEstado del tiempo: "+Datos[i][Indice+4]+
                    "\nHora y fecha: "+Datos[i][Indice+5]+
                    "\nUbicación: "+Datos[i][Indice+6]+
                    "\nPrecisión: "+Datos[i][Indice+7]+
                    "\nEmail del usuario: "+Datos[i][Indice+8]+
                    "\n\n\n";
            Filas[i+1]=new TableRow(this);
            Filas[i+1].setLayoutParams(LayoutFila);
            // Each cell a shows Datos[i][a+Indice]. For server data (Indice=0), cell 0 shows
            // column 0. For local data it shows column 1.
            for(int a=0; a<Columnas.length; a++){
                DatosSitio[i][a]= new TextView(this);
                DatosSitio[i][a].setLayoutParams(LayoutCelda);
                DatosSitio[i][a].setGravity(Gravity.CENTER_HORIZONTAL);
                DatosSitio[i][a].setTextAppearance(this, R.style.estilo_fila);
                DatosSitio[i][a].setBackgroundResource(R.drawable.formatos_tabla_fila);
                
                // Los datos locales traen una columna inicial extra
                DatosSitio[i][a].setText(Datos[i][a+Indice]);
            
                Filas[i+1].addView(DatosSitio[i][a]);
            }
            Tabla.addView(Filas[i+1]);      
        }           
        // A second call would add another child here and fail.
        Scroll.addView(Tabla);
        
    }

}
