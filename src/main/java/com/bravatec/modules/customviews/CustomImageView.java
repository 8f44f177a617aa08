/*
 * Image view that loads a file with Glide and can paint an extra bitmap or a text layout on top of
 * the image. onDraw first lets the superclass draw the image. It then draws mutableTempBitmap if
 * it is set; otherwise, when watermarkText is non-empty, it draws staticLayout translated to
 * newX,newY. These are package-visible fields.
 */
package com.bravatec.modules.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class CustomImageView extends AppCompatImageView{


    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        setBackgroundColor(Color.TRANSPARENT);
    }

    int lastAction = 0;
    String watermarkText = "";




    StaticLayout staticLayout;

    private TextPaint paint;
    private Canvas canvas;

    private Context mContext;

    private boolean isBitmapDrawn = false;

    float newX,newY;

    Bitmap mutableTempBitmap;
    Bitmap tempBitmap,scaledBitmap;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try{
            float cx = (getX() + getWidth() /2);
            float cy = (getY() + getHeight()/2);


            if(mutableTempBitmap!=null){

                // The first draw places the bitmap at the view's centre in parent coordinates; a
                // view at x=100 with width 200 gives cx=200. Later draws use newX,newY.
                if(!isBitmapDrawn){
                    isBitmapDrawn=true;
                    canvas.drawBitmap(mutableTempBitmap,cx,cy,null);
                } else {
                    canvas.drawBitmap(mutableTempBitmap,newX,newY,null);
                }
            }  else if(watermarkText!=""){

                // save and restore keep the translation from shifting anything drawn afterwards on
                // this canvas.
                canvas.save();
                canvas.translate(newX,newY);
                staticLayout.draw(canvas);
                canvas.restore();
            }



        } catch (Exception e){
            e.printStackTrace();
        }



    }


    public void loadBitmap(String filePath){
        // Glide loads into this view itself, so the file becomes the view's drawable, beneath any
        // overlay.
        Glide.with(this)
                .load(new File(filePath))
                .into(this);
    }
}
