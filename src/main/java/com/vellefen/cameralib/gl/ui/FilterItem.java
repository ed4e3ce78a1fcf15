/*
 * Stacks a filter preview thumbnail above its name, which is drawn in white centered text. The
 * item and its image both get ids from Utils.generateId, so the label can be placed BELOW the
 * image. The name field keeps the label text, and FiltersLayout reads it to look up the shader
 * when the item is clicked.
 */
package com.vellefen.cameralib.gl.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FilterItem extends RelativeLayout {
    ImageView imageview;
    TextView textview;
    String name;

    public FilterItem(Context context, Bitmap bitmap, String text) {
        super(context);
        initializeLayout(context,bitmap,text);
        // name is set only after the views are built, so it is meant to be read later, from click
        // handlers.
        this.name = text;
    }

    private void initializeLayout(Context context, Bitmap bitmap, String text) {

        setId(Utils.generateId());

        imageview = new ImageView(context);
        imageview.setImageBitmap(bitmap);
        imageview.setId(Utils.generateId());


        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageview.setLayoutParams(lp);

        textview = new TextView(context);
        textview.setText(text);
        textview.setTextColor(Color.WHITE);
        textview.setGravity(Gravity.CENTER_HORIZONTAL);

        lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW,imageview.getId());
        // Any nonzero value turns this verb rule on, so the item's own id acts as true here.
        lp.addRule(CENTER_HORIZONTAL, getId());
        textview.setLayoutParams(lp);


        addView(imageview);
        addView(textview);
    }


}
