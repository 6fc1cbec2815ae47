/*
 * Hides the soft keyboard for one view or an array of views; all the work runs in the constructor,
 * so callers create an instance only for this side effect. Each overload gets the system
 * InputMethodManager and asks it to hide the input window tied to the view's window token, with
 * flags 0.
 */
package com.rallavia.skiu.plantasurbanas.Operaciones;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

public class CerrarTeclado{
    //----------Constructor para cerrar el teclado----------//
    public CerrarTeclado(Context Contexto, TextView[] EdtiReg){
        int i;

        // An empty array does nothing, and every entry must be non-null because its window token
        // is read.
        for(i=0;i<EdtiReg.length;i++){
            final InputMethodManager imm=(InputMethodManager)Contexto.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(EdtiReg[i].getWindowToken(),0);
        }

    }

    public CerrarTeclado(Context Contexto, TextView EdtiReg){
        final InputMethodManager imm=(InputMethodManager)Contexto.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(EdtiReg.getWindowToken(),0);
    }

    /**
     * The AutoCompleteTextView and EditText overloads do the same as the TextView one; the
     * compiler picks the most specific overload from the argument's declared type.
     */
    public CerrarTeclado(Context Contexto, AutoCompleteTextView EdtiReg){
        final InputMethodManager imm=(InputMethodManager)Contexto.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(EdtiReg.getWindowToken(),0);
    }

    public CerrarTeclado(Context Contexto, EditText EdtiReg){
        final InputMethodManager imm=(InputMethodManager)Contexto.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(EdtiReg.getWindowToken(),0);
    }

    public CerrarTeclado(Context Contexto, EditText[] EdtiReg){
        int i;

        for(i=0;i<EdtiReg.length;i++){
            final InputMethodManager imm=(InputMethodManager)Contexto.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(EdtiReg[i].getWindowToken(),0);
        }

    }
    //----------Constructor para cerrar el teclado----------//
}
