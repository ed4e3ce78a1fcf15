/*
 * Lets the user pick an image, shows it in a filter layout, then renders the chosen shader onto a
 * half-size copy and saves it as a JPEG to external storage and the media store. onCreate prepares
 * the shader manager and heap settings and opens the image picker. onActivityResult decodes the
 * result, builds a display-fitted preview for PhotoFilterLayout and a half-size source bitmap, and
 * wires the bottom bar. The finish button renders the source off screen through a PixelBuffer and
 * passes the bitmap to save.
 */
package com.vellefen.cameralib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.vellefen.cameralib.gl.PhotoShaderRenderer;
import com.vellefen.cameralib.gl.PixelBuffer;
import com.vellefen.cameralib.gl.ShaderManager;
import com.vellefen.cameralib.gl.ShaderString;
import com.vellefen.cameralib.gl.VellefenGLSurfaceView;
import com.vellefen.cameralib.gl.ui.BottomBar;
import com.vellefen.cameralib.gl.ui.PhotoFilterLayout;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity {



    private static final String TAG = "MainActivity";
    /**
     * Request code matched in onActivityResult to recognise the picker's answer.
     */
    private int RESULT_LOAD_IMAGE = 1;
    private VellefenGLSurfaceView surfaceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView, which here only happens once an image has been
        // picked.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ShaderManager.getShaderManager(this);
        VMRuntime.getRuntime().setMinimumHeapSize(64*1024*1024);//设置最小heap内存为64MB
        VMRuntime.getRuntime().setTargetHeapUtilization(0.95f);//设置heap内存利用率为95%

        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        // The activity has no content until the picker returns; a cancelled or empty result leaves
        // it blank.
        startActivityForResult(photoPickerIntent, RESULT_LOAD_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null){
            Uri selectImage = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectImage);
                Log.i(TAG, "width is "+ bitmap.getWidth() + " and height is " + bitmap.getHeight());
                int width;
                int height;
                WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // Preview size traced: a 4000x3000 image on a 1080-wide display takes this branch,
                // giving height 1080 and width 1080*1.333 = 1440; a 3000x4000 image gets width
                // 1080 and height 1440, so the shorter side always matches the display width.
                if(bitmap.getWidth() > bitmap.getHeight()){
                    height = display.getWidth();
                    float rate = Float.valueOf(bitmap.getWidth())/Float.valueOf(bitmap.getHeight());
                    width = Float.valueOf(display.getWidth() * rate).intValue();
                }else{
                    width = display.getWidth();
                    float rate = Float.valueOf(bitmap.getHeight())/Float.valueOf(bitmap.getWidth());
                    height = Float.valueOf(display.getWidth() * rate).intValue();
                }
                Bitmap previewBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                final int denominator = 1;
                final int molecule = 2;
                // The render source is scaled by denominator/molecule, so 4000x3000 becomes
                // 2000x1500 without filtering; integer division rounds odd sizes down.
                Bitmap source_map = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()*denominator/molecule,bitmap.getHeight()*denominator/molecule,false);
                // bitmap now points at the half-size copy, dropping this method's reference to the
                // full decode before the gc hint.
                bitmap = source_map;
                System.gc();
                final Bitmap sourceBitmap = bitmap;


                final PhotoFilterLayout photoFilterLayout = new PhotoFilterLayout(this,previewBitmap);

                BottomBar.OnClickListener listener = new BottomBar.OnClickListener(){

                    @Override
                    public void onClickFinish() {

                        ShaderString shader = photoFilterLayout.getCurrentShader();
                        // Renders from the half-size source rather than the preview, so the saved
                        // picture has half the picked resolution.
                        PhotoShaderRenderer shaderRender = new PhotoShaderRenderer(MainActivity.this,shader,sourceBitmap);
                        PixelBuffer buffer = new PixelBuffer(shaderRender.getWight(),shaderRender.getHeight());
                        buffer.setRenderer(shaderRender);
                        Bitmap result_map = buffer.getBitmap();
                        save(result_map);


                    }

                    @Override
                    public void onClickCancel() {

                    }
                };
                photoFilterLayout.setBottemBarListner(listener);
                setContentView(photoFilterLayout);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void save(Bitmap bitmap){
        if(bitmap != null){
            Date date = new Date();
            SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMddHHmmss");
            String dateString = sdf.format(date);
            try
            {
                String path = Environment.getExternalStorageDirectory().toString();
                // The name comes from the current time to the second, so two saves within the same
                // second target the same file.
                File file = new File(path, "/cameralib/" + dateString + ".jpg");
                // The result of mkdirs is not checked, so a missing folder shows up as an
                // exception from the stream below.
                file.getParentFile().mkdirs();
                OutputStream fOut = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                } finally {
                    // Closing in finally releases the file even when compress or flush throws.
                    fOut.close();
                }
                // Also copies the saved file into the media store so it appears in the gallery; a
                // failure here reaches the same toast.
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());

            }catch(Exception e){
                e.printStackTrace();
                Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
