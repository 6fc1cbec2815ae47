/*
 * Tints the background of one EditText, or of each EditText in an array, with the amarilloOscuro
 * color, then sets the tinted drawable back on the view.
 */
package com.rallavia.skiu.plantasurbanas.Operaciones;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;

import com.rallavia.skiu.plantasurbanas.R;

public class ColorEditText{

    public ColorEditText(Context Contexto, EditText EditText1){
        final Drawable drawable=EditText1.getBackground();
        // SRC_ATOP paints the color only over the drawable's opaque pixels, so the background
        // keeps its shape.
        drawable.setColorFilter(ContextCompat.getColor(Contexto, R.color.amarilloOscuro), PorterDuff.Mode.SRC_ATOP);

        // setBackground needs API 16, but this test sends API 16 and lower to the older
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT > 16){
            EditText1.setBackground(drawable);
        }else{
            EditText1.setBackgroundDrawable(drawable);
        }

    }

    public ColorEditText(Context Contexto, EditText[] EditText1){
        int i;

        for(i=0;i<EditText1.length;i++){
            final Drawable drawable=EditText1[i].getBackground();
            drawable.setColorFilter(ContextCompat.getColor(Contexto, R.color.amarilloOscuro), PorterDuff.Mode.SRC_ATOP);

            if(Build.VERSION.SDK_INT > 16){
                EditText1[i].setBackground(drawable);
            }
            else{
                EditText1[i].setBackgroundDrawable(drawable);
            }

        }

    }

}
