package com.rallavia.skiu.plantasurbanas.Operaciones;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.rallavia.skiu.plantasurbanas.R;
import com.rallavia.skiu.plantasurbanas.Usuario.UsuarioSesion;

/**
 * Portrait splash screen that moves on to UsuarioSesion only when the cover is touched.
 */
public class Splash extends Activity{
	//----------Variables globales----------//
	private ImageView Portada;//Portada de la aplicación
	private long Duracion=3000;//Duración del splash en milisegundos
	//----------Variables globales----------//
	
	//----------Constructor----------//
	public Splash(){
		
	}
	//----------Constructor----------//
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// requestWindowFeature below must run before setContentView; the platform rejects it
		// afterwards.
		super.onCreate(savedInstanceState);//Llamando al método onCreate de la clase padre
		//----------Orientación----------//
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//----------Orientación----------//
		//Quitar título
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//Inicializar layout
		setContentView(R.layout.formulario_splash);
		//Inicializar elemento
		Portada=(ImageView)findViewById(R.id.imagePortada);

		//Al tocar la portada se pasa a la ventana principal
		Portada.setOnTouchListener(new View.OnTouchListener(){
			// Any touch event starts UsuarioSesion, not only a completed tap. Returning false
			// leaves the event unconsumed.
			public boolean onTouch(View vista, MotionEvent evento){
				//----------Pasar a la ventana principal----------//
				Intent mainIntent=new Intent().setClass(Splash.this, UsuarioSesion.class);
				startActivity(mainIntent);
				// finish() takes the splash off the back stack, so back does not return to it.
				Splash.this.finish();
				//----------Pasar a la ventana principal----------//
				return false;
			}
		});
		
		
	}

}
