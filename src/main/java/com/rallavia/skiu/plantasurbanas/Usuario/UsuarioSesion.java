/*
 * Login activity: the two fields are checked against the local Usuario table, or the guest button
 * skips them, and both paths start MenuInicio with e-mail, display name and SitioC extras, then
 * close this screen. The other three buttons hand this activity to BDExportar, BDImportar and
 * BDOperaciones.LimpiarBD for backup, restore and clearing of the local database.
 */
package com.rallavia.skiu.plantasurbanas.Usuario;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rallavia.skiu.plantasurbanas.BD.BDExportar;
import com.rallavia.skiu.plantasurbanas.BD.BDImportar;
import com.rallavia.skiu.plantasurbanas.BD.BDOperaciones;
import com.rallavia.skiu.plantasurbanas.BD.BDSQLiteOpenHelper;
import com.rallavia.skiu.plantasurbanas.Menu.MenuInicio;
import com.rallavia.skiu.plantasurbanas.Operaciones.MostrarToastP;
import com.rallavia.skiu.plantasurbanas.R;

/**
 * Login screen. A user of the local Usuario table, or a guest, goes on to MenuInicio; the local
 * database can also be backed up, restored and cleared from here.
 */
public class UsuarioSesion extends Activity
{
    private EditText EditEmail, EditContrasena;

    private Button Entrar, Invitado, Respaldar, Restaurar, Limpiar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usuario_sesion);

        // Iniciar has to run first: Eventos sets listeners on the buttons that Iniciar looks up,
        // and they would still be null otherwise.
        Iniciar();
        Eventos();
    }

    private void Iniciar()
    {
        EditEmail = (EditText) findViewById(R.id.editUsEmail);
        EditContrasena = (EditText) findViewById(R.id.editUsContrasena);

        Entrar = (Button) findViewById(R.id.buttonUsEntrar);
        Invitado = (Button) findViewById(R.id.buttonUsInvitado);
        Respaldar = (Button) findViewById(R.id.buttonUsRespaldar);
        Restaurar = (Button) findViewById(R.id.buttonUsRestaurar);
        Limpiar = (Button) findViewById(R.id.buttonUsLimpiar);
    }

    private void Eventos()
    {
        //boton Entrar
        Entrar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                IniciarSesion();
            }
        });

        //boton Invitado, sin correo: todas las pantallas trabajan con la base local
        Invitado.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The guest carries a null Email extra and the fixed name Invitado as Usuario.
                AbrirInicio(null, "Invitado");
            }
        });

        //boton Respaldar
        Respaldar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                new BDExportar(UsuarioSesion.this);
            }
        });

        //boton Restaurar
        Restaurar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                new BDImportar(UsuarioSesion.this);
            }
        });

        //boton Limpiar
        Limpiar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                new BDOperaciones().LimpiarBD(UsuarioSesion.this);
            }
        });
    }

    /**
     * Both fields are required; the pair must match a row of the local Usuario table.
     */
    private void IniciarSesion()
    {
        String Email = EditEmail.getText().toString();
        String Contrasena = EditContrasena.getText().toString();

        // matches("") is true only for an empty field, so a field of spaces passes this check and
        // goes on to the query.
        if (Email.matches("") || Contrasena.matches(""))
        {
            new MostrarToastP().MostrarMensaje(this, "Ingrese su correo y su contraseña");
            return;
        }

        SQLiteDatabase BD = new BDSQLiteOpenHelper(this).getReadableDatabase();
        // Both values are bound as query arguments rather than spliced into the SQL; only the
        // first matching row is used.
        Cursor C = BD.rawQuery("SELECT Nombre, EMail FROM Usuario WHERE EMail=? AND Contrasena=?", new String[]{Email, Contrasena});

        if (C.moveToFirst())
        {
            // Column 1 is EMail and column 0 is Nombre, so the menu gets the stored address and
            // the user's name as Usuario.
            AbrirInicio(C.getString(1), C.getString(0));
        }
        else
        {
            new MostrarToastP().MostrarMensaje(this, "Correo o contraseña incorrectos");
        }
        // The cursor is closed on both branches, after AbrirInicio has already started the menu on
        // success.
        C.close();
    }

    /**
     * "SitioC" starts as "Ninguno", the value SitioInterfaz sends back to the menu.
     */
    private void AbrirInicio(String Email, String Usuario)
    {
        Intent i = new Intent(this, MenuInicio.class);
        i.putExtra("Email", Email);
        i.putExtra("SitioC", "Ninguno");
        i.putExtra("Usuario", Usuario);
        startActivity(i);
        // finish() takes the login screen off the back stack, so Back from the menu does not
        // return here.
        finish();
    }
}
