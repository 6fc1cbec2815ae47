/*
 * Saves one plant sample and its two damage values to the remote server or to the local database.
 * onClick checks connectivity and the user: when online and the user is not "Invitado", a
 * background thread resolves the spinner's site on the server, then calls Actualizar_Internet if
 * the typed key exists there or Guardar_Internet if not; otherwise it queries the local Sitio and
 * Hojas tables and calls ActualizarMuestra or GuardarMuestra. The server outcome comes from the
 * validar flags those methods set, and each success path opens MenuInicio with Email, Sitio and
 * Usuario and finishes the activity.
 */
package com.rallavia.skiu.plantasurbanas.Hojas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallavia.skiu.plantasurbanas.BD.BDOperaciones;
import com.rallavia.skiu.plantasurbanas.BD.Servidor;
import com.rallavia.skiu.plantasurbanas.BD.internet;
import com.rallavia.skiu.plantasurbanas.Menu.MenuInicio;
import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;

public class HojasGuardar implements View.OnClickListener{


	/**
	 * Positions of each captured field inside DatosHojas. The array passed in must reach index 9,
	 * because FotoRef is read there; this class never reads index 8.
	 */
	public interface Plantas{
		static final int Clave=0;
		static final int NomCient=1;
		static final int NomComun=2;
		static final int FVida=3;
		static final int AltHoja=4;
		static final int TipHoja=5;
		static final int EstPlanta=6;
		static final int PerSedi=7;
		static final int FotoRef=9;
	}
	
	private internet HayInter=new internet();
	/**
	 * Set on the background thread by Guardar_Internet or Actualizar_Internet, with validar for
	 * the sample and validar1 for the damage row. onClick reports success only when both are true.
	 */
	private boolean validar = false,validar1 = false;
	
	private Activity Actividad;
	private TextView[] DatosDaño;
	private TextView[] DatosHojas;
	private TextView InfoOculta;
	

	private Spinner SpSitio;
	private String Sitio, Email, Usuario;
	
	private ProgressDialog bp;

	/**
	 * Only references are kept; the view texts are read at save time, so edits made after
	 * construction are included. DatosDaño[0] is sent as Cepa and DatosDaño[1] as DaBanqueta.
	 */
	public HojasGuardar(Activity Actividad, TextView[] DatosHojas, TextView InfoOculta, TextView[] DatosDaño, Spinner SpSitio, String Sitio, String Email, String Usuario){
		
		this.Actividad=Actividad;
		this.DatosDaño=DatosDaño;
		this.DatosHojas=DatosHojas;
		this.InfoOculta=InfoOculta;
		

		this.SpSitio=SpSitio;
		this.Sitio=Sitio;
		this.Email=Email;
		this.Usuario=Usuario;
		
	}	
	private BDOperaciones Operaciones=new BDOperaciones();
	/**
	 * Rows from the local Hojas query for the typed key and site. onClick fills this before
	 * calling ActualizarMuestra, which reads the row id from [0][0], so that order must hold.
	 */
	private String[][] HayMuestra;
	
	
	
	public void onClick(View v) {
		
		//Verificar si hay conexión a internet
		int HayConexion=HayInter.internet(Actividad);
		// The server path needs a result of 1 or more from HayInter.internet and a user other than
		// "Invitado"; the guest always takes the local path, even when online.
		if(HayConexion>=1 && !Usuario.equals("Invitado")){//Si hay conexión a internet, obtener los datos del servidor
			
			// matches("") is true only for an empty string, so a key made only of spaces still
			// passes this check.
			if ( DatosHojas[Plantas.Clave].getText().toString().matches("")){
				//No hay muestra, informar
				new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "Registre una clave de la muestra antes de almacenar la información");
			}else{
				
				// Cancelable, so the user can close the spinner while the requests are still
				// running on the background thread.
				bp = new ProgressDialog(Actividad);
				bp.setMessage("Cargando datos, espere...");
				bp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				bp.setCancelable(true);
				bp.show();

				// Network requests run off the UI thread; toasts and the switch to MenuInicio are
				// posted back through runOnUiThread.
				new Thread(new Runnable() {
					public void run() {
				
						
						try {

							Servidor conn0 = new Servidor("select_all_sitios_plantas_tabla");
							conn0.Send_Valores(
								new String[] { "CveUsuario"},
								new String[] { Email });
							
						
						String DatosServidor[] = null;
								if (conn0.getRequest() != null) {
									// Rows are separated by "<br>" and fields by "&nbsp". Each row
									// must split into at most 10 fields, or the copy overflows the
									// array.
									DatosServidor = conn0.getRequest().split("<br>");
									
									String DatosSitio[][] = new String[DatosServidor.length][10];
									
									for (int i = 0; i < DatosServidor.length; i++) {
										int x = 0;
										String temp[] = DatosServidor[i].split("&nbsp");
										for (String tem : temp) {
											DatosSitio[i][x] = tem;
											x++;
										}
									}
								}
							
							String ID[]=null;
							
							// The spinner entry is read as "Numero-Nombre": the part before the
							// first hyphen is sent as Numero and the next part as Nombre. For
							// example, "12-Alameda" gives "12" and "Alameda", and
							// "12-Parque-Norte" gives "Parque".
							Servidor conn1 = new Servidor("select_muestra_plantas_where");
							conn1.Send_Valores(
									new String[] {"Numero","Nombre"},
									new String[] {SpSitio.getSelectedItem().toString().split("-")[0],SpSitio.getSelectedItem().toString().split("-")[1]});
							
							if (conn1.getRequest() != null) {
								// Each reply row is stored whole as one ID; only ID[0] is used
								// later, as the numeric site key.
								DatosServidor = conn1.getRequest().split("<br>");
								ID=new String[DatosServidor.length];
								
								for (int i = 0; i < DatosServidor.length; i++) {
									ID[i] = DatosServidor[i];
									Log.i("ID",ID[i]);
								
								}
							}else{
								Actividad.runOnUiThread(new Runnable() {
									public void run() {
										bp.dismiss();
										new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "No existe el sitio "+SpSitio.getSelectedItem().toString().split("-")[1]+" en el servidor");
							
									}
								});
								
							}
							
							
							// This is the same null test as above, so the block runs only when the
							// site lookup answered. Otherwise the UI thread has already been asked
							// to dismiss the spinner and report the missing site.
							if (conn1.getRequest() != null) {//El sitio existe en internet
								// A non-numeric first row throws NumberFormatException, which the
								// catch at the end of run() handles.
								int ClaveSitio = Integer.parseInt(ID[0]);
							
								Log.i("IDHojas", DatosHojas[Plantas.Clave].getText().toString());
								
								// A non-null reply means this key is already stored for the site
								// and selects Actualizar_Internet below; a null reply selects
								// Guardar_Internet.
								Servidor conn = new Servidor("select_hojas_plantas_where");
								conn.Send_Valores(new String[] {"Clave", "CveSitio" }, new String[] { DatosHojas[Plantas.Clave].getText().toString(),String.valueOf(ClaveSitio) });
								
								String DatosMuestra[][] = null;
								if (conn.getRequest() != null) {
									DatosServidor = conn.getRequest().split("<br>");
									
									DatosMuestra = new String[DatosServidor.length][12];
									
									for (int i = 0; i < DatosServidor.length; i++) {
										int x = 0;
										String temp[] = DatosServidor[i].split("&nbsp");
										for (String tem : temp) {
											DatosMuestra[i][x] = tem;
											x++;
										}
									}
								}
								
								
								if (conn.getRequest() != null) {//si ya se encuentra registrada la muestra
									Log.i("Datos","Existe");
								}
								
								if (conn.getRequest() != null) {//si ya se encuentra registrada la muestra
									Actualizar_Internet(ClaveSitio);
								} else {//No existe la muestra pero si el sitio, entonces registrar
								
									Guardar_Internet(ClaveSitio);

								}
		                	    //al acabar de enviar los datos mandar mensaje
								if(validar && validar1){
									// Both the sample and its damage row were sent successfully.
									// The toast, the dismissal and the jump to MenuInicio run
									// together on the UI thread, and finish() closes this form.
									Actividad.runOnUiThread(new Runnable() {
										public void run() {
											
											new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "Información de la muestra almacenada correctamente en el servidor");
										
											bp.dismiss();
											Intent i = new Intent(Actividad, MenuInicio.class);
											i.putExtra("Email", Email);
											i.putExtra("SitioC", Sitio);
											i.putExtra("Usuario", Usuario);
											Actividad.startActivity(i);
											Actividad.finish();
										}
									});
								}else{
									// A toast needs the UI thread, as on the success path.
									Actividad.runOnUiThread(new Runnable() {
										public void run() {
											new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "No se almacenó correctamente la información");
											bp.dismiss();
										}
									});
								}
							
	               	        }

						} catch (NumberFormatException e) {//La clave del sitio recibida no es numérica
							// No toast is shown on this path; only the progress dialog is closed.
							e.printStackTrace();
							bp.dismiss();
						} 
					}
				}).start();
			}
		}else{
			// Offline or guest path: the local database is queried directly on the calling thread,
			// with the same empty-key check as the server path.
			if ( DatosHojas[Plantas.Clave].getText().toString().matches("")){
				//No hay muestra, informar
				new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "Registre una clave de la muestra antes de almacenar la información");
			}else{
			//No hay conexión a internet, obtener datos locales
			
				String Numero = SpSitio.getSelectedItem().toString().split("-")[0];
				String Nombre = SpSitio.getSelectedItem().toString().split("-")[1];
				
				// Single quotes in the name are doubled so they stay inside the SQL string
				// literal: a'b becomes a''b. Numero is placed in the query without quotes.
				String[][] Datos = Operaciones.ConsultarBD(Actividad.getApplicationContext(), "Sitio", "*", "Numero="+Numero+" and Nombre='"+Nombre.replace("'", "''")+"'");
			   
				if (Datos!=null && Datos.length > 0) {//Existe el sitio
					Log.i("Datos",Datos[0][0]);
					
					// Column 0 of the first matching Sitio row is taken as the numeric site key.
					int ClaveSitio=Integer.parseInt(Datos[0][0]);
					

					// The sample key gets the same quote doubling. The rows kept in HayMuestra
					// decide between updating and inserting.
					HayMuestra=Operaciones.ConsultarBD(Actividad.getApplicationContext(), "Hojas", "*", "Clave='"+DatosHojas[Plantas.Clave].getText().toString().replace("'", "''")+"' AND CveSitio="+ClaveSitio);
				
					if(HayMuestra.length>0 ){//Actualizar la muestra
						ActualizarMuestra();
						
						
					}else{//Guardar muestra porque no existe
						GuardarMuestra(ClaveSitio);
					}
					
				}else{//No existe el sitio, pedir que se cree sitio
					new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "No existe el sitio "+SpSitio.getSelectedItem().toString().split("-")[1]+ " en la base de datos local"); 
				}
					
			}	
		}
	}
	
	/**
	 * Inserts the Hojas row, then reads it back by key and site to get its id from column 0. That
	 * id becomes CveMuestra of the new Danos row, so the damage insert depends on the first insert
	 * being found. Success needs both insert results to be at least 1.
	 */
	private void GuardarMuestra(int CveSitio){//guarda la muestra y sus daños en la base local
		
		String ColHojas[]={"Clave", "NomCient", "NomComun", "FVida", "AltHoja", "TipHoja", "EstPlanta", "PerSedi", "InfoRel", "FotoRef", "CveSitio"};
		// Values line up by position with ColHojas. InfoRel comes from the hidden InfoOculta view,
		// not from DatosHojas.
		String ValHojas[]={DatosHojas[Plantas.Clave].getText().toString(),DatosHojas[Plantas.NomCient].getText().toString(), DatosHojas[Plantas.NomComun].getText().toString(), DatosHojas[Plantas.FVida].getText().toString(), DatosHojas[Plantas.AltHoja].getText().toString(), DatosHojas[Plantas.TipHoja].getText().toString(), DatosHojas[Plantas.EstPlanta].getText().toString(), DatosHojas[Plantas.PerSedi].getText().toString(), InfoOculta.getText().toString(), DatosHojas[Plantas.FotoRef].getText().toString(), String.valueOf(CveSitio)};
		
		long InsercionHojas = Operaciones.InsertarBD(Actividad.getApplicationContext(), "Hojas", ColHojas, ValHojas);
		
		int CveMuestra=Integer.parseInt(Operaciones.ConsultarBD(Actividad.getApplicationContext(), "Hojas", "*", "Clave='"+DatosHojas[Plantas.Clave].getText().toString().replace("'", "''")+"' AND CveSitio="+CveSitio)[0][0]);
		
		String ColDaño[]={"Cepa", "DaBanqueta", "CveMuestra"};
		String ValDaño[]={DatosDaño[0].getText().toString(), DatosDaño[1].getText().toString(), String.valueOf(CveMuestra)};
		
		long InsercionDaño = Operaciones.InsertarBD(Actividad.getApplicationContext(), "Danos", ColDaño, ValDaño);
		
		if(InsercionHojas>=1 && InsercionDaño>=1){
			
			new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "Información de la muestra almacenada correctamente");
			Intent i = new Intent(Actividad,MenuInicio.class);
			i.putExtra("Email", Email);
			i.putExtra("SitioC", Sitio);
			i.putExtra("Usuario", Usuario);
       	    Actividad.startActivity(i);
       	    Actividad.finish();
		}else{
			new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "No se almacenó correctamente la información");
			
		}
	}
	/**
	 * Updates the sample found in HayMuestra by its IDHojas, then updates its Danos row if one
	 * exists or inserts one if not, so a sample saved without damage data gains a row. Clave and
	 * CveSitio are not in the column list and do not change here.
	 */
	private void ActualizarMuestra(){//Actualiza la muestra en la base local
		
		int CveMuestra=Integer.parseInt(HayMuestra[0][0]);
		
		String ColHojas[]={"NomCient", "NomComun", "FVida", "AltHoja", "TipHoja", "EstPlanta", "PerSedi", "InfoRel", "FotoRef"};
		String ValHojas[]={DatosHojas[Plantas.NomCient].getText().toString(), DatosHojas[Plantas.NomComun].getText().toString(), DatosHojas[Plantas.FVida].getText().toString(), DatosHojas[Plantas.AltHoja].getText().toString(), DatosHojas[Plantas.TipHoja].getText().toString(), DatosHojas[Plantas.EstPlanta].getText().toString(), DatosHojas[Plantas.PerSedi].getText().toString(), InfoOculta.getText().toString(), DatosHojas[Plantas.FotoRef].getText().toString()};
		
		long ActualizaHojas = Operaciones.ActualizarBD(Actividad.getApplicationContext(), "Hojas", ColHojas, ValHojas, "IDHojas="+CveMuestra);
		
		String HayDaño[][]=Operaciones.ConsultarBD(Actividad.getApplicationContext(), "Danos", "*", "CveMuestra="+CveMuestra);
		
		long ActualizaDaños;
		if(HayDaño.length>0){
			String ColDaño[]={"Cepa", "DaBanqueta"};
			String ValDaño[]={DatosDaño[0].getText().toString(), DatosDaño[1].getText().toString()};
			
			ActualizaDaños = Operaciones.ActualizarBD(Actividad.getApplicationContext(), "Danos", ColDaño, ValDaño, "CveMuestra="+CveMuestra);
		}else{
			String ColDaño[]={"Cepa", "DaBanqueta", "CveMuestra"};
			String ValDaño[]={DatosDaño[0].getText().toString(), DatosDaño[1].getText().toString(), String.valueOf(CveMuestra)};
			
			ActualizaDaños = Operaciones.InsertarBD(Actividad.getApplicationContext(), "Danos", ColDaño, ValDaño);
		}
		
		// Both counts must be at least 1. If either step fails, only a toast is shown and the form
		// stays open.
		if(ActualizaHojas>=1 && ActualizaDaños>=1){
			
			new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "Información de la muestra modificada correctamente");
			Intent i = new Intent(Actividad,MenuInicio.class);
			i.putExtra("Email", Email);
			i.putExtra("SitioC", Sitio);
			i.putExtra("Usuario", Usuario);
       	    Actividad.startActivity(i);
       	    Actividad.finish();
		}else{
			
			new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), "No se modificó correctamente la información");			
		}
		
	}

	/**
	 * Runs on the background thread. It sends the sample, then queries it back and uses that id
	 * for the damage insert. validar holds the result of the sample insert; validar1 is assigned
	 * only when the lookup returns a reply.
	 */
	private void Guardar_Internet(int CveSitio){//guarda la muestra y sus daños en el servidor
		
		Log.i("ClaveSitio",String.valueOf(CveSitio));

		Servidor conn = new Servidor("insert_hojas_plantas");
		// The server key is the typed key, the one that onClick and Actualizar_Internet look up.
		validar = conn.Send_Valores(
											new String[] {"Clave", "NomCient", "NomComun", "FVida", "AltHoja", "TipHoja", "EstPlanta", "PerSedi", "InfoRel", "FotoRef", "CveSitio" },
											new String[] { DatosHojas[Plantas.Clave].getText().toString(), DatosHojas[Plantas.NomCient].getText().toString(),DatosHojas[Plantas.NomComun].getText().toString(), DatosHojas[Plantas.FVida].getText().toString(), DatosHojas[Plantas.AltHoja].getText().toString(), DatosHojas[Plantas.TipHoja].getText().toString(), DatosHojas[Plantas.EstPlanta].getText().toString(), DatosHojas[Plantas.PerSedi].getText().toString(), InfoOculta.getText().toString(), DatosHojas[Plantas.FotoRef].getText().toString(), String.valueOf(CveSitio)});
		
		
		
		Servidor conn1;
		String DatosServidor[] = null;
		String DatosMuestra1[][] = null;
        conn1 = new Servidor("select_hojas_plantas_where");
        // Looks up the same key, so the reply holds the row just inserted. Its first field
        // becomes CveHoja.
        conn1.Send_Valores(new String[] {"Clave", "CveSitio" }, new String[] { DatosHojas[Plantas.Clave].getText().toString(),String.valueOf(CveSitio) });
        if (conn1.getRequest() != null) {
			DatosServidor = conn1.getRequest().split("<br>");
			
			DatosMuestra1 = new String[DatosServidor.length][12];
			
			for (int i = 0; i < DatosServidor.length; i++) {
				int x = 0;
				String temp[] = DatosServidor[i].split("&nbsp");
				for (String tem : temp) {
					DatosMuestra1[i][x] = tem;
					x++;
					Log.i("DatosMuestra",tem);
				}
			}
		}
        Log.i("Daño 1",DatosDaño[0].getText().toString());
        Log.i("Daño 2", DatosDaño[1].getText().toString());
       if (DatosMuestra1!=null) {//Insertar Daños
	       conn = new Servidor("insert_danos_plantas");
	       validar1 = conn.Send_Valores(new String[] {"Cepa", "DaBanqueta", "CveHoja" }, new String[] { DatosDaño[0].getText().toString(),DatosDaño[1].getText().toString(), DatosMuestra1[0][0]});
       }

	}
	/**
	 * Follows the same steps as Guardar_Internet with the update endpoints. The sample values go
	 * to update_hojas_plantas, then the sample is read back by Clave and CveSitio, and the first
	 * field of the first row is sent as CveHoja to update_danos_plantas.
	 */
	private void Actualizar_Internet(int CveSitio){//actualiza la muestra y sus daños en el servidor
		
		Servidor conn = new Servidor("update_hojas_plantas");
		validar = conn.Send_Valores(
											new String[] {"Clave", "NomCient", "NomComun", "FVida", "AltHoja", "TipHoja", "EstPlanta", "PerSedi", "InfoRel", "FotoRef", "CveSitio" },
											new String[] { DatosHojas[Plantas.Clave].getText().toString(), DatosHojas[Plantas.NomCient].getText().toString(),DatosHojas[Plantas.NomComun].getText().toString(), DatosHojas[Plantas.FVida].getText().toString(), DatosHojas[Plantas.AltHoja].getText().toString(), DatosHojas[Plantas.TipHoja].getText().toString(), DatosHojas[Plantas.EstPlanta].getText().toString(), DatosHojas[Plantas.PerSedi].getText().toString(), InfoOculta.getText().toString(), DatosHojas[Plantas.FotoRef].getText().toString(), String.valueOf(CveSitio)});
		
		
	
		Servidor conn1;
		String DatosServidor[]=null;
		String DatosMuestra1[][] = null;
        conn1 = new Servidor("select_hojas_plantas_where");
        conn1.Send_Valores(new String[] {"Clave", "CveSitio" }, new String[] { DatosHojas[Plantas.Clave].getText().toString(),String.valueOf(CveSitio) });
        if (conn1.getRequest() != null) {
			DatosServidor = conn1.getRequest().split("<br>");
			
			DatosMuestra1 = new String[DatosServidor.length][12];
			
			for (int i = 0; i < DatosServidor.length; i++) {
				int x = 0;
				String temp[] = DatosServidor[i].split("&nbsp");
				for (String tem : temp) {
					DatosMuestra1[i][x] = tem;
					x++;
					Log.i("DatosMuestra",tem);
				}
			}
		}
        Log.i("Daño 1",DatosDaño[0].getText().toString());
        Log.i("Daño 2", DatosDaño[1].getText().toString());
	   
       if (DatosMuestra1!=null) {//Actualizar Daños
	       conn = new Servidor("update_danos_plantas");
	       // Only the first row's first field is used; any further rows in the reply are ignored.
	       validar1 = conn.Send_Valores(new String[] {"Cepa", "DaBanqueta", "CveHoja" }, new String[] { DatosDaño[0].getText().toString(),DatosDaño[1].getText().toString(), DatosMuestra1[0][0]});
       }

	}

}
