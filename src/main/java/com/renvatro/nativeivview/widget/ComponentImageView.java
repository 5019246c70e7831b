/*
 * Frame layout that shows one image file by choosing a child view from the media type string that
 * MediaTypeLoader returns for the file name. Types containing "gif" get a GifView, types
 * containing "svg" get an ImageView holding a rendered SVG picture, and anything else gets an
 * ImageView with a decoded bitmap. setColorFilter walks the current children and forwards the
 * filter to each ImageView or GifView, so it only reaches images that were added before it is
 * called.
 */
package com.renvatro.nativeivview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.resourcesloader.MediaTypeLoader;
import com.caverock.androidsvg.SVG;

import java.io.File;
import java.io.FileInputStream;

/**
 * 图像组件View
 */
public class ComponentImageView extends FrameLayout {

    public ComponentImageView(@NonNull Context context) {
        this(context,null);
    }

    /**
     * Only children present at call time are changed, and children of other types are skipped; a
     * view added by a later setImage starts without the filter.
     */
    public void setColorFilter(ColorFilter colorFilter){
        int count=getChildCount();
        for(int i=0;i<count;i++){
            View view=getChildAt(i);
            if(view instanceof ImageView){
                ((ImageView) view).setColorFilter(colorFilter);
            }else if(view instanceof GifView){
                ((GifView)view).setColorFilter(colorFilter);
            }
        }
    }


    public void setImage(File file){

        String filePath=file.getAbsolutePath();
        String type = MediaTypeLoader.getInstance(getContext()).getMediaType(file.getName());
        // The type is matched with contains(), so any type string with "gif" or "svg" anywhere in
        // it takes that branch.
        if(type.contains("gif")){
            GifView gifView=new GifView(getContext());

            // -1 is MATCH_PARENT for both width and height, so the child fills this layout; each
            // call adds another child rather than replacing an earlier one.
            addView(gifView,-1,-1);
            gifView.setGifPath(filePath);

        }else{
            ImageView imageView = new ImageView(getContext());
            addView(imageView,-1,-1);
            if(type.contains("svg")){
                // The SVG is rendered once to a Picture, and FIT_CENTER keeps its aspect ratio
                // inside the view.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                FileInputStream stream=null;
                try {
                    stream = new FileInputStream(filePath);
                    SVG svg= SVG.getFromInputStream(stream);
                    Picture picture = svg.renderToPicture();


                    Drawable drawable = new PictureDrawable(picture);

                    imageView.setImageDrawable(drawable);
                } catch (Exception e) {
                    // Read or parse failures are only logged, so the ImageView stays added but
                    // shows nothing.
                    e.printStackTrace();
                } finally {
                    // The stream is closed in finally so it is released whether parsing succeeded
                    // or threw.
                    if(stream!=null){
                        try {
                            stream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                // Raster images are stretched to fill the view exactly; decodeFile returns null
                // for an unreadable file, which leaves the ImageView blank.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Bitmap bitmap=BitmapFactory.decodeFile(filePath);
                imageView.setImageBitmap(bitmap);
            }

        }
    }

    public ComponentImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ComponentImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
