/*
 * Shows the data gathered in the field for one plant sample: the site, the sample and the damage
 * it caused. It reads either from the local database or from the server. onCreate picks the
 * source, and in both cases the flow is a chain: choosing a site fills the sample spinner, and
 * choosing a sample builds a table inside the horizontal scroll view. Each table build also
 * re-binds the email and export buttons to the data just shown. Server calls run on worker threads
 * and hand their results to the UI thread. Results are kept in fields that the later steps and the
 * button listeners read, along with the photo path and the email body.
 */
package com.rallavia.skiu.plantasurbanas.Consulta;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.rallavia.skiu.plantasurbanas.BD.BDOperaciones;
import com.rallavia.skiu.plantasurbanas.BD.Servidor;
import com.rallavia.skiu.plantasurbanas.BD.internet;
import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;
import com.rallavia.skiu.plantasurbanas.R;

public class ConsultaHojas extends Activity {

	//Operador de la base de datos
	private BDOperaciones Operaciones = new BDOperaciones();
	//Arreglo de sitios
	private Spinner Sitio;
	/**
	 * Progress dialog used by both online loaders. Each load creates a new dialog and overwrites
	 * this reference, so a dismiss acts on the most recent one.
	 */
	private ProgressDialog bp;
	//Arreglo de muestras
	private Spinner Muestra;
	/**
	 * Single-element recipient array passed to ConsultaEmail. Element 0 is the Email extra, which
	 * is also sent as CveUsuario in the online site query.
	 */
	private String[] Para = new String[1];
	private String Usuario;
	private HorizontalScrollView Scroll;
	/**
	 * Path of the sample photo. It is set while a table is built, reset to "" on a site change,
	 * and read by the email and export listeners when they are clicked.
	 */
	private String RImagen;
	/**
	 * Plain-text email body, built up line by line while the table is built.
	 */
	private String Mensaje;
	private ImageButton Enviar, Exportar;
	/**
	 * Local database results. The table reads only row 0 of each.
	 */
	private String DatosSitio[][];
	private String DatosMuestra[][];
	private String DatosDaños[][];

	/**
	 * All sites returned by the server, one row per site with 10 columns. A site spinner position
	 * is used directly as a row index here.
	 */
	private String DatosSitioI[][];
	/**
	 * Samples of the chosen online site, 12 columns per row. Column 0 is the sample key and column
	 * 1 is the spinner label.
	 */
	private String DatosMuestraI[][];
	/**
	 * Server rows for the chosen online sample and its damages. They are filled by Muestras and
	 * read by its table and export code.
	 */
	private String DatosDaños_aux[][];
	private String DatosMuestra_aux[][];

	// Título de las columnas
	private String ColSitio[] = { "Sitio: ", "Número: ", "Nombre: ", "Vialidad: ",
			"Uso de suelo: ", "Estado del tiempo: ", "Hora y fecha: ", "Ubicación: ",
			"Precisión: ", "Usuario: " };
	
	/**
	 * In each label array, index i labels column i of the data row. Index 0 is the section
	 * heading, so column 0 (the key) is never shown. Here index 10, "Fotografía", matches column
	 * 10, which also names the image file.
	 */
	private String ColMuestra[] = { "Muestra:", "Clave: ", "Nombre científico: ",
			"Nombre común: ", "Forma de vida: ", "Altura de las hojas: ",
			"Tipo de hoja: ", "Estado de la planta: ", "Sedimentación: ",
			"Observaciones: ", "Fotografía: " };
	
	/**
	 * A heading plus two labels, which are paired with damage columns 1 and 2.
	 */
	private String ColDaños[] = { "Destrucción causada por la planta:", "Tamaño de la cepa:", "Daños a banquetas:" };

	/**
	 * Spinner position of the chosen online site, stored as text. Muestras parses it back to pick
	 * the site's row in DatosSitioI.
	 */
	private String SitiosPosition;
	private internet HayInter = new internet();

	// Generación de interfaz gráfica
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consulta_hojas);
		// The address and user name arrive as intent extras from the screen that started this one.
		String Email = getIntent().getStringExtra("Email");
		Usuario = getIntent().getStringExtra("Usuario");
		Scroll = (HorizontalScrollView) findViewById(R.id.scrollCh);
		Enviar = (ImageButton) findViewById(R.id.buttonChenviar);
		Exportar = (ImageButton) findViewById(R.id.buttonChexportar);
		
		// Colocar en el arreglo las direcciones de email para enviar la imagen; the server query
		// started below sends it too, so it is set first.
		Para[0] = Email;

		// The server is used only when internet(this) returns at least 1 and the user is not
		// "Invitado". Guests always see local data.
		if (HayInter.internet(this) >= 1 && !Usuario.equals("Invitado"))
		{
			LlenarSitioInternet();
		}
		else
		{
			LlenarSitio();
		}
	}

	// Selección de datos del sitio en campo
	private void LlenarSitio() {

		// Spinner positions follow the row order of Datos, so a position indexes Datos directly.
		// Column 2 gives the label and column 0 the site key.
		final String Datos[][] = Operaciones.ConsultarBD(this, "Sitio", "*", "");
		String Sitios[] = new String[Datos.length];
		for (int i = 0; i < Sitios.length; i++) {
			Sitios[i] = Datos[i][2];
		}
		// Instanciar adaptador de datos
		ArrayAdapter<String> Adaptador = new ArrayAdapter<String>(this,	android.R.layout.simple_dropdown_item_1line,Sitios);
		// VIncular adaptador
		Sitio = (Spinner) findViewById(R.id.spinnerChsitio);
		// An Android spinner reports its initial selection once it has items, so the first site's
		// samples load without a tap.
		Sitio.setAdapter(Adaptador);
		// Selección de muestras con respecto al sitio seleccionado
		Sitio.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Clearing these means that if the new site has no samples, the email and export
				// buttons don't reuse the previous sample's data.
				DatosMuestra= new String [0][];
				DatosDaños= new String [0][];
				RImagen="";
				Mensaje="";
				// Column 0 is parsed to an int key. A non-numeric value throws a
				// NumberFormatException here, on the UI thread.
				LlenarMuestra(Integer.parseInt(Datos[position][0]));
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	
	// Llenado de la información del sitio
	private void LlenarSitioInternet() {
		
		// The dialog is shown on the UI thread before the worker starts. It is dismissed in the UI
		// runnable or in the catch.
		bp = new ProgressDialog(this);
        bp.setMessage("Cargando datos, espere...");
        bp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        bp.setCancelable(true);
        bp.show();
        
		// Android does not allow network calls on the main thread, so the request runs here. Views
		// are only touched inside runOnUiThread.
		Thread h1=new Thread(new Runnable() {
			@Override
			public void run() {
				try {
				      
					// Send_Valores pairs each parameter name with the value at the same index.
					Servidor conn=new Servidor("select_sitios_plantas_tabla");
					conn.Send_Valores(new String[]{"CveUsuario"},new String[]{Para[0]});
					if(conn.getRequest()!=null)
					{
						// Server replies use "<br>" between rows and "&nbsp" between fields; empty
						// fields become "Vacío". Example: "12&nbsp&nbspParque" gives {"12",
						// "Vacío", "Parque"}. Trailing empty fields are dropped by split, so their
						// cells stay null. A row with more than 10 fields throws, and the catch
						// dismisses the dialog.
						String [] filas = conn.getRequest().split("<br>");
						// Each row gets a fixed 10 columns.
						DatosSitioI = new String [ filas.length][ 10];

						for(int i=0;i<filas.length;i++){

							String [] columnas = filas[i].split("&nbsp");

							for (int j = 0; j < columnas.length; j++) {

								String columna = !columnas[j].equalsIgnoreCase("") ? columnas[j] : "Vacío";
								Log.i("Envio", j + 1 + " " + columna);
								DatosSitioI[i][j] = columna;


							}

						}
					}

				      // Site names come from column 2, the same column the table shows as "Nombre:
				      // ".
				      final String Sitios[] = new String [DatosSitioI.length];  
				      for (int i = 0; i < Sitios.length; i++) {
				    	  
				    	  Sitios[i] = DatosSitioI[i][2];
						}
				
					// The adapter, listener and toast must be set on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
					    if (Sitios != null)
					    {
							// Instanciar adaptador de datos
							ArrayAdapter<String> Adaptador = new ArrayAdapter<String>(ConsultaHojas.this,	android.R.layout.simple_dropdown_item_1line,Sitios);
							// Vincular adaptador
							Sitio = (Spinner) findViewById(R.id.spinnerChsitio);
							Sitio.setAdapter(Adaptador);
							// Selección de muestras con respecto al sitio seleccionado
							Sitio.setOnItemSelectedListener(new OnItemSelectedListener() {

								public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
									// Clears the previous sample's online data so the buttons
									// can't export it for the new site.
									DatosMuestra_aux= new String [0][];
									DatosDaños_aux= new String [0][];
									RImagen="";
									Mensaje="";
									LLenarMuestraInternet(Integer.parseInt(DatosSitioI[position][0]));
									// LLenarMuestraInternet only starts a thread, and Muestras
									// runs later, from a sample selection. So this value is always
									// stored before Muestras reads it.
									SitiosPosition=String.valueOf(position);

								}

								public void onNothingSelected(AdapterView<?> parent) {}
							});

							new MostrarToastP().MostrarMensaje(getApplicationContext(), "Información recuperada correctamente");

					    }	
					    bp.dismiss();
						}
						});
				    } catch (Exception e) {
				    	e.printStackTrace();
				    	bp.dismiss();
				    }
				}
		});
		h1.start();
	}

	// Llenado de la información de las muestras
	private void LlenarMuestra(final int ClaveS) {
		
		// Removes the old table at once so it isn't shown under a different site.
		Scroll.removeAllViews();
		
		// The site row is read here because TablaConsulta uses only DatosSitio[0].
		DatosSitio = Operaciones.ConsultarBD(this, "Sitio", "*", "IDSitio="+ ClaveS);

		// These are the samples whose CveSitio equals the chosen key.
		final String Datos[][] = Operaciones.ConsultarBD(this, "Hojas","*", "CveSitio=" + ClaveS);
		String Muestras[] = new String[Datos.length];
		for (int i = 0; i < Muestras.length; i++) {
			Muestras[i] = "Muestra: " + Datos[i][1];
		}

		// Instanciar adaptador de datos
		ArrayAdapter<String> Adaptador = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,Muestras);

		// Vincular adaptador
		Muestra = (Spinner) findViewById(R.id.spinnerChmuestra);
		Muestra.setAdapter(Adaptador);
		Muestra.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Column 0 is passed as IDHojas. TablaConsulta queries that single row again
				// itself.
				TablaConsulta(Integer.parseInt(Datos[position][0]));
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	// Llenado de la información de las muestras CON INTERNET
		private void LLenarMuestraInternet(final int ClaveS) {
			
			// Clears the old table before the new sample list arrives.
			Scroll.removeAllViews();
			
			bp =new ProgressDialog(this);
			bp.setMessage("Cargando datos, espere...");
			bp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			bp.setCancelable(true);
			bp.show();

			Thread h2=new Thread(new Runnable() {
			@Override
			public void run() {
				try {
				      
					Servidor conn=new Servidor("select_hojas_plantas");
					// The site key is sent as CveSitio, and the reply is split the same way as the
					// site list.
					conn.Send_Valores(new String[]{"CveSitio"},new String[]{String.valueOf(ClaveS)});
					// Stays null if the server returns nothing; the UI step then leaves the
					// spinner unchanged, shows no toast and dismisses the dialog.
					String Muestras[] = null; 
					if(conn.getRequest()!=null)
					{
						String [] filas = conn.getRequest().split("<br>");
						// Sample rows get 12 columns, one more than the label count, so index 11
						// is never shown.
						DatosMuestraI = new String [ filas.length][ 12];

						for(int i=0;i<filas.length;i++){

							String [] columnas = filas[i].split("&nbsp");

							for (int j = 0; j < columnas.length; j++) {

								String columna = !columnas[j].equalsIgnoreCase("") ? columnas[j] : "Vacío";
								Log.i("Envio", j + 1 + " " + columna);
								DatosMuestraI[i][j] = columna;


							}

						}
						// Labels are "Muestra: " plus column 1. For example, a row whose column 1
						// is "4" gives "Muestra: 4".
						Muestras = new String[DatosMuestraI.length];
						for (int i = 0; i < Muestras.length; i++) {
							Muestras[i] = "Muestra: " + DatosMuestraI[i][1];
						}
					}
					// Copied into a final local, because the anonymous Runnable can only capture
					// effectively final variables.
					final String[] finalMuestras = Muestras;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (finalMuestras !=null) {
								// Instanciar adaptador de datos
								ArrayAdapter<String> Adaptador = new ArrayAdapter<String>(ConsultaHojas.this, android.R.layout.simple_dropdown_item_1line, finalMuestras);

								// Vincular adaptador
								Muestra = (Spinner) findViewById(R.id.spinnerChmuestra);
								Muestra.setAdapter(Adaptador);
								Muestra.setOnItemSelectedListener(new OnItemSelectedListener() {

									public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
										// Column 0, the sample key, goes to Muestras, which
										// fetches the sample and damage rows and builds the table.
										Muestras(Integer.parseInt(DatosMuestraI[position][0]));
									}

									public void onNothingSelected(AdapterView<?> parent) {
									}
								});

								new MostrarToastP().MostrarMensaje(getApplicationContext(), "Información recuperada correctamente");
							}
							bp.dismiss();
					    }
					    });
				    } catch (Exception e) {
				    	e.printStackTrace();
				    	bp.dismiss();
				    }
				}
			});
			h2.start();
		}

	// Desplegado de los datos recabados
	
	private void TablaConsulta(int ClaveM) {
		// Reset so the body holds only this sample.
		Mensaje = "";
		// Limpiar las vistas anteriores
		Scroll.removeAllViews();

		// Número de vistas para la tabla
		TextView Text[] = new TextView[ColSitio.length + ColMuestra.length+ 2 + ColDaños.length + 2];
		// Both arrays have 10+11+2+3+2 = 28 slots. Site rows use 0..10, sample rows 11..22 and
		// damage rows 24..26. Slots 23 and 27 stay null and are never added.
		TableRow Filas[] = new TableRow[ColSitio.length + ColMuestra.length+ 2 + ColDaños.length + 2];
		TableLayout Tabla = new TableLayout(this);
		// Layout de celdas
		LayoutParams LayoutCelda = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		LayoutParams LayoutFila = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

		int i;
		// Tabla de la información del Sitio
		for (i = 0; i < ColSitio.length + 1; i++) {
			// This loop runs 11 times. At i=10 neither branch sets text, so the row holds an empty
			// TextView that spaces the site block from the sample block.
			Filas[i] = new TableRow(this);
			Filas[i].setLayoutParams(LayoutFila);
			Text[i] = new TextView(this);
			Text[i].setLayoutParams(LayoutCelda);
			Text[i].setGravity(Gravity.CENTER_HORIZONTAL);
			// Llenar columna
			if (i == 0) {
				Text[i].setTextAppearance(this, R.style.estilo_columna);
				Text[i].setBackgroundResource(R.drawable.formatos_tabla_columna);
				Text[i].setText(ColSitio[i]);
				Mensaje += ColSitio[i] + "\n";
			} else {
				if (i < ColSitio.length) {
					Text[i].setTextAppearance(this, R.style.estilo_fila);
					Text[i].setBackgroundResource(R.drawable.formatos_tabla_fila);
					// Label i is paired with column i of row 0. For example, i=2 shows "Nombre: "
					// plus DatosSitio[0][2].
					Text[i].setText(ColSitio[i] + DatosSitio[0][i]);
					Mensaje += ColSitio[i] + DatosSitio[0][i] + "\n";
				}
			}
			// Añadir vista a la fila
			Filas[i].addView(Text[i]);
			// Añadir fila a la tabla
			Tabla.addView(Filas[i]);
		}
		// Blank lines separate the site and sample parts of the email body.
		Mensaje += "\n\n";
		// Only the first matching row is shown.
		DatosMuestra = Operaciones.ConsultarBD(this, "Hojas", "*", "IDHojas="+ ClaveM);
		int FilaC = ColSitio.length + 1;
		// If there is no sample row, both the sample and the damage sections are skipped, so only
		// the site is shown.
		if(DatosMuestra.length>0){
		// Tabla de la información de la muestra
		for (i = 0; i < ColMuestra.length + 1; i++) {
			Filas[i + FilaC] = new TableRow(this);
			Filas[i + FilaC].setLayoutParams(LayoutFila);
			Text[i + FilaC] = new TextView(this);
			Text[i + FilaC].setLayoutParams(LayoutCelda);
			Text[i + FilaC].setGravity(Gravity.CENTER_HORIZONTAL);
			// Llenar columna
			if (i == 0) {
				Text[i + FilaC].setTextAppearance(this, R.style.estilo_columna);
				Text[i + FilaC].setBackgroundResource(R.drawable.formatos_tabla_columna);
				Text[i + FilaC].setText(ColMuestra[i]);
				// Añadir vista a la fila
				Filas[i + FilaC].addView(Text[i + FilaC]);
				Mensaje += ColMuestra[i] + "\n";
			} else {
				if (i < ColMuestra.length) {
					Text[i + FilaC].setTextAppearance(this, R.style.estilo_fila);
					Text[i + FilaC].setBackgroundResource(R.drawable.formatos_tabla_fila);
					// In the view the label and value sit on separate lines; in the email body
					// they share one line.
					Text[i + FilaC].setText(ColMuestra[i] + "\n" + DatosMuestra[0][i]);
					// Añadir vista a la fila
					Filas[i + FilaC].addView(Text[i + FilaC]);
					Mensaje += ColMuestra[i] + DatosMuestra[0][i] + "\n";
				}
			}
			// i == ColMuestra.length is one past the last label, so this extra row holds only the
			// image. The image file name comes from column 10 ("Fotografía").
			if (i == ColMuestra.length) {
				try {
					// Desplegado de la imagen correspondiente a la muestra
					RImagen = Environment.getExternalStorageDirectory() + "/Imagenes PU/" + DatosMuestra[0][10] + ".png";
					ImageView Imagen = new ImageView(this);
					BitmapFactory.Options Opciones = new BitmapFactory.Options();
					// inSampleSize 8 decodes each side at 1/8. For example, 3200x2400 becomes
					// 400x300, which is then stretched to 400x450 with no regard to aspect ratio.
					Opciones.inSampleSize = 8;
					// decodeFile returns null for a missing or unreadable file. createScaledBitmap
					// then throws, the toast is shown, and the row is added without an image.
					Bitmap bitMap = BitmapFactory.decodeFile(RImagen, Opciones);
					int newWidth=400;
					int newHeigth=450;
					Bitmap Redimension = Bitmap.createScaledBitmap(bitMap, newWidth, newHeigth, true);
					Imagen.setImageBitmap(Redimension);
					// Añadir vista con la imagen a la fila
					Filas[i + FilaC].addView(Imagen);
				} catch (Exception e) {
					new MostrarToastP().MostrarMensaje(this,"No se proceso la imagen de la muestra correctamente");
				}
			}
			// Añadir fila a la tabla
			Tabla.addView(Filas[i + FilaC]);
		}
		// Tabla de Daños
		DatosDaños = Operaciones.ConsultarBD(this, "Danos", "*", "CveMuestra="+ ClaveM);
		// FilaD is 24, which leaves slot 23 unused.
		int FilaD = ColSitio.length + 1 + ColMuestra.length + 2;
		if(DatosDaños.length>0){	
		// Damages only appear when a sample row exists. They are not added to Mensaje, so the
		// email body ends with the sample.
		for (i = 0; i < ColDaños.length; i++) {
			Filas[i + FilaD] = new TableRow(this);
			Filas[i + FilaD].setLayoutParams(LayoutFila);
			Text[i + FilaD] = new TextView(this);
			Text[i + FilaD].setLayoutParams(LayoutCelda);
			Text[i + FilaD].setGravity(Gravity.CENTER_HORIZONTAL);
			// Llenar columna
			if (i == 0) {
				Text[i + FilaD].setTextAppearance(this, R.style.estilo_columna);
				Text[i + FilaD] .setBackgroundResource(R.drawable.formatos_tabla_columna);
				Text[i + FilaD].setText(ColDaños[i]);
			} else {
				Text[i + FilaD].setTextAppearance(this, R.style.estilo_fila);
				Text[i + FilaD].setBackgroundResource(R.drawable.formatos_tabla_fila);
				// i=1 and i=2 read columns 1 and 2 of the first damage row.
				Text[i + FilaD].setText(ColDaños[i] + "\n" + DatosDaños[0][i]);
			}
			// Añadir vista a la fila
			Filas[i + FilaD].addView(Text[i + FilaD]);
			// Añadir fila a la tabla
			Tabla.addView(Filas[i + FilaD]);
		   }
		  }
		}
		// Añadir tabla a la vista
		Scroll.addView(Tabla);
		// Enviar email
		Enviar.setOnClickListener(new OnClickListener() {

			// These listeners are replaced on every table build. They read Mensaje and RImagen
			// when clicked, so they always use the last table shown.
			public void onClick(View v) {
				new ConsultaEmail(ConsultaHojas.this, Para,
						"Datos de la muestra capturados en campo", Mensaje,RImagen);
			}
		});

		// Exportar datos
		Exportar.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The file is named "Muestra <column 1>-<site name>". For example, sample 7 at
				// "Parque" gives "Muestra 7-Parque".
				String Muestras = DatosMuestra.length > 0 ? DatosMuestra[0][1]
						: "";
				ConsultaExportar Exportar = new ConsultaExportar(
						ConsultaHojas.this, "Muestra " + Muestras + "-"
								+ DatosSitio[0][2], RImagen);
				// Información del número de sitio
				String ColS[] = { "Número: ", "Nombre: ", "Vialidad: ",
						"Uso de suelo: ", "Estado del tiempo: ",
						"Hora y fecha: ", "Ubicación: ", "Precisión: ",
						"Usuario: " };
				// The sections are written in the order of these calls, and TerminarExcel must
				// come after all of them.
				Exportar.CrearFilas(1, "Información del sitio", ColS,
						DatosSitio, 0, 2, 3);
				// Información de las muestras
				String ColM[] = { "Clave: ",
						"Nombre científico de la planta: ",
						"Nombre común de la planta: ", "Forma de vida: ",
						"Altura de las hojas: ", "Tipo de hoja: ",
						"Estado de la planta: ", "Periodo de sedimentación: ",
						"Información relevante: ", "Foto de referencia: " };
				Exportar.CrearFilas(1, "Información de la muestra", ColM,
						DatosMuestra, 6, 8, 9);
				// Información sobre los daños
				String ColD[] = { "Tamaño de la cepa:", "Daños a banquetas:" };
				Exportar.CrearFilas(1, "Destrucción causada por la planta",
						ColD, DatosDaños, 11, 13, 14);
				// Terminar la creación del archivo de Excel
				Exportar.TerminarExcel();
			}
		});
	}

	/**
	 * Unlike the other online loaders, this one shows no progress dialog.
	 */
	private void Muestras(final int ClaveM) {


		Thread h3 =new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// The two requests run in sequence on this thread, and the table is built only
					// after both return. A request with no answer leaves its rows empty.
					DatosMuestra_aux = new String[0][];
					DatosDaños_aux = new String[0][];
					Servidor conn=new Servidor("select_hojas_muestra_plantas");
					// The same key is sent as IDHojas here and as CveHoja in the damage request.
					conn.Send_Valores(new String[]{"IDHojas"},new String[]{String.valueOf(ClaveM)});
					if (conn.getRequest() != null) {
						String[] filas = conn.getRequest().split("<br>");
						// Rows are split on "<br>" and "&nbsp", and empty fields become "Vacío",
						// as in the site list.
						DatosMuestra_aux = new String[filas.length][12];

						for (int i = 0; i < filas.length; i++) {

							String[] columnas = filas[i].split("&nbsp");

							for (int j = 0; j < columnas.length; j++) {

								String columna = !columnas[j].equalsIgnoreCase("") ? columnas[j] : "Vacío";
								DatosMuestra_aux[i][j] = columna;
							}
						}

					}

					Log.i("IDHojas", String.valueOf(ClaveM));

					Servidor conn1=new Servidor("select_danos_plantas");
					conn1.Send_Valores(new String[]{"CveHoja"},new String[]{String.valueOf(ClaveM)});

					if (conn1.getRequest() != null) {
						String[] filas = conn1.getRequest().split("<br>");
						// Damage rows get 12 columns, but the table reads only columns 1 and 2.
						DatosDaños_aux = new String[filas.length][12];

						for (int i = 0; i < filas.length; i++) {

							String[] columnas = filas[i].split("&nbsp");

							for (int j = 0; j < columnas.length; j++) {

								String columna = !columnas[j].equalsIgnoreCase("") ? columnas[j] : "Vacío";
								DatosDaños_aux[i][j] = columna;
							}
						}
					}



					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// This builds the same layout as TablaConsulta, but the site values
							// come from the chosen row of DatosSitioI.
							Mensaje = "";
// Limpiar las vistas anteriores
							Scroll.removeAllViews();

// Número de vistas para la tabla
							TextView Text[] = new TextView[ColSitio.length + ColMuestra.length + 2 + ColDaños.length + 2];
							TableRow Filas[] = new TableRow[ColSitio.length + ColMuestra.length + 2 + ColDaños.length + 2];
							TableLayout Tabla = new TableLayout(ConsultaHojas.this);
// Layout de celdas
							LayoutParams LayoutCelda = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							LayoutParams LayoutFila = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

							int i;
// Tabla de la información del Sitio
							for (i = 0; i < ColSitio.length; i++) {
								// This loop runs only 10 times, so there is no blank row 10.
								// Samples still start at FilaC = 11, which leaves slot 10 null and
								// unused.
								Filas[i] = new TableRow(ConsultaHojas.this);
								Filas[i].setLayoutParams(LayoutFila);
								Text[i] = new TextView(ConsultaHojas.this);
								Text[i].setLayoutParams(LayoutCelda);
								Text[i].setGravity(Gravity.CENTER_HORIZONTAL);
// Llenar columna
								if (i == 0) {
									Text[i].setTextAppearance(ConsultaHojas.this, R.style.estilo_columna);
									Text[i].setBackgroundResource(R.drawable.formatos_tabla_columna);
									Text[i].setText(ColSitio[i]);
									Mensaje += ColSitio[i] + "\n";
								} else {
									if (i < ColSitio.length) {
										Text[i].setTextAppearance(ConsultaHojas.this, R.style.estilo_fila);
										Text[i].setBackgroundResource(R.drawable.formatos_tabla_fila);
										// SitiosPosition is parsed back to an int for each cell.
										Text[i].setText(ColSitio[i] + DatosSitioI[Integer.parseInt(SitiosPosition)][i]);
										Mensaje += ColSitio[i] + DatosSitioI[Integer.parseInt(SitiosPosition)][i] + "\n";
									}
								}
// Añadir vista a la fila
								Filas[i].addView(Text[i]);
// Añadir fila a la tabla
								Tabla.addView(Filas[i]);
					}
							Mensaje += "\n\n";

							int FilaC = ColSitio.length + 1;
							// As in TablaConsulta, with no sample row neither the sample nor the
							// damage section is built.
							if (DatosMuestra_aux.length > 0) {
// Tabla de la información de la muestra
								for (i = 0; i < ColMuestra.length + 1; i++) {
									Filas[i + FilaC] = new TableRow(ConsultaHojas.this);
									Filas[i + FilaC].setLayoutParams(LayoutFila);
									Text[i + FilaC] = new TextView(ConsultaHojas.this);
									Text[i + FilaC].setLayoutParams(LayoutCelda);
									Text[i + FilaC].setGravity(Gravity.CENTER_HORIZONTAL);
// Llenar columna
									if (i == 0) {
										Text[i + FilaC].setTextAppearance(ConsultaHojas.this, R.style.estilo_columna);
										Text[i + FilaC].setBackgroundResource(R.drawable.formatos_tabla_columna);
										Text[i + FilaC].setText(ColMuestra[i]);
// Añadir vista a la fila
										Filas[i + FilaC].addView(Text[i + FilaC]);
										Mensaje += ColMuestra[i] + "\n";
									} else {
										if (i < ColMuestra.length) {
											Text[i + FilaC].setTextAppearance(ConsultaHojas.this, R.style.estilo_fila);
											Text[i + FilaC].setBackgroundResource(R.drawable.formatos_tabla_fila);
											Text[i + FilaC].setText(ColMuestra[i] + "\n" + DatosMuestra_aux[0][i]);
// Añadir vista a la fila
											Filas[i + FilaC].addView(Text[i + FilaC]);
											Mensaje += ColMuestra[i] + DatosMuestra_aux[0][i] + "\n";
										}
									}
									if (i == ColMuestra.length) {
										try {
// Desplegado de la imagen correspondiente a la muestra
											RImagen = Environment.getExternalStorageDirectory() + "/Imagenes PU/" + DatosMuestra_aux[0][10] + ".png";
											ImageView Imagen = new ImageView(ConsultaHojas.this);
											BitmapFactory.Options Opciones = new BitmapFactory.Options();
											Opciones.inSampleSize = 8;
											Bitmap bitMap = BitmapFactory.decodeFile(RImagen, Opciones);
											int newWidth = 400;
											int newHeigth = 450;
											Bitmap Redimension = Bitmap.createScaledBitmap(bitMap, newWidth, newHeigth, true);
											Imagen.setImageBitmap(Redimension);
// Añadir vista con la imagen a la fila
											Filas[i + FilaC].addView(Imagen);
										} catch (Exception e) {
											new MostrarToastP().MostrarMensaje(ConsultaHojas.this, "No se proceso la imagen de la muestra correctamente");
										}
									}
// Añadir fila a la tabla
									Tabla.addView(Filas[i + FilaC]);
								}
// Tabla de Daños
								int FilaD = ColSitio.length + 1 + ColMuestra.length + 2;
								// Damages are nested inside the sample check and are not added to
								// Mensaje.
								if (DatosDaños_aux.length > 0) {
									for (i = 0; i < ColDaños.length; i++) {
										Filas[i + FilaD] = new TableRow(ConsultaHojas.this);
										Filas[i + FilaD].setLayoutParams(LayoutFila);
										Text[i + FilaD] = new TextView(ConsultaHojas.this);
										Text[i + FilaD].setLayoutParams(LayoutCelda);
										Text[i + FilaD].setGravity(Gravity.CENTER_HORIZONTAL);
// Llenar columna
										if (i == 0) {
											Text[i + FilaD].setTextAppearance(ConsultaHojas.this, R.style.estilo_columna);
											Text[i + FilaD].setBackgroundResource(R.drawable.formatos_tabla_columna);
											Text[i + FilaD].setText(ColDaños[i]);
										} else {
											Text[i + FilaD].setTextAppearance(ConsultaHojas.this, R.style.estilo_fila);
											Text[i + FilaD].setBackgroundResource(R.drawable.formatos_tabla_fila);
											Text[i + FilaD].setText(ColDaños[i] + "\n" + DatosDaños_aux[0][i]);
										}
// Añadir vista a la fila
										Filas[i + FilaD].addView(Text[i + FilaD]);
// Añadir fila a la tabla
										Tabla.addView(Filas[i + FilaD]);
									}
								}
							}
// Añadir tabla a la vista
							Scroll.addView(Tabla);
// Enviar email
							Enviar.setOnClickListener(new OnClickListener() {

								public void onClick(View v) {
									new ConsultaEmail(ConsultaHojas.this, Para,
											"Datos de la muestra capturados en campo", Mensaje, RImagen);
								}
							});

// Exportar datos
							Exportar.setOnClickListener(new OnClickListener() {

								public void onClick(View v) {


									// DatosSitioI is still null if the site list never loaded. In
									// that case the click does nothing.
									if (DatosMuestra_aux != null && RImagen != null && DatosSitioI != null) {
										String Muestras = DatosMuestra_aux.length > 0 ? DatosMuestra_aux[0][1] : "";

										// Only the site chosen in the spinner is written.
										String[][] SitioElegido = {DatosSitioI[Integer.parseInt(SitiosPosition)]};
										ConsultaExportar Exportar = new ConsultaExportar(
												ConsultaHojas.this, "Muestra " + Muestras + "-" + SitioElegido[0][2], RImagen);

// Información del número de sitio
										String ColS[] = {"Número: ", "Nombre: ", "Vialidad: ",
												"Uso de suelo: ", "Estado del tiempo: ",
												"Hora y fecha: ", "Ubicación: ", "Precisión: ",
												"Usuario: "};
										Exportar.CrearFilas(1, "Información del sitio", ColS,
												SitioElegido, 0, 2, 3);
// Información de las muestras
										String ColM[] = {"Clave: ",
												"Nombre científico de la planta: ",
												"Nombre común de la planta: ", "Forma de vida: ",
												"Altura de las hojas: ", "Tipo de hoja: ",
												"Estado de la planta: ", "Periodo de sedimentación: ",
												"Información relevante: ", "Foto de referencia: "};
										Exportar.CrearFilas(1, "Información de la muestra", ColM,
												DatosMuestra_aux, 6, 8, 9);
// Información sobre los daños
										String ColD[] = {"Tamaño de la cepa:", "Daños a banquetas:"};
										Exportar.CrearFilas(1, "Destrucción causada por la planta",
												ColD, DatosDaños_aux, 11, 13, 14);
// Terminar la creación del archivo de Excel
										Exportar.TerminarExcel();
									}
								}
							});

						}

					});

				} catch (Exception e) {
					// Errors are only logged. No message is shown, and the table from the previous
					// build stays on screen.
					e.printStackTrace();
				}
			}
		});
		h3.start();
	}

}
