/*
 * Full-screen photo filter page. The source bitmap fills an ImageView, a horizontally scrolling
 * FiltersLayout sits above a BottomBar, and choosing a filter re-renders the photo offscreen. Each
 * selection builds a PhotoShaderRenderer over the original bitmap and reads the result from a
 * PixelBuffer of the same size, so filters replace one another rather than stacking. currentShader
 * starts as the "normal" shader and follows each selection, and the host reads it through
 * getCurrentShader.
 */
package com.vellefen.cameralib.gl.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellefen.cameralib.gl.PhotoShaderRenderer;
import com.vellefen.cameralib.gl.PixelBuffer;
import com.vellefen.cameralib.gl.ShaderManager;
import com.vellefen.cameralib.gl.ShaderString;

import java.util.List;

/**
 * Image Filter page
 */
public class PhotoFilterLayout extends RelativeLayout {

    private ImageView imageView;
    private FiltersLayout filtersLayout;
    private ShaderString currentShader;
    private FiltersLayout.PreviewItemClickListener listener;
    private BottomBar bottomBar;

    public PhotoFilterLayout(Context context, Bitmap bitmap) {
        super(context);
        initializeLayout(context, bitmap);
    }

    /**
     * Passes the listener straight to the bottom bar, which needs one before its first tap.
     */
    public void setBottemBarListner(BottomBar.OnClickListener listener) {
        bottomBar.setListener(listener);
    }

    public ShaderString getCurrentShader() {
        return currentShader;
    }

    private void initializeLayout(final Context context, final Bitmap bitmapSource) {
        setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        imageView = new ImageView(context);
        // Starts on the "normal" shader, because the unfiltered source is shown before any filter
        // is picked.
        currentShader = ShaderManager.getShaderManager(context).getShader("normal");
        imageView.setImageBitmap(bitmapSource);
        // This child is added first, so the bar and the filter strip added later are drawn on top
        // of it.
        addView(imageView);
        LayoutParams lp;

        // 底部按钮
        bottomBar = new BottomBar(context);
        // The bar needs an id so that the scroll view can be placed ABOVE it.
        bottomBar.setId(Utils.generateId());
        addView(bottomBar);

        // 滤镜
        HorizontalScrollView scrollview = new HorizontalScrollView(context);
        filtersLayout = new FiltersLayout(context);
        lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.ABOVE, bottomBar.getId());

        scrollview.addView(filtersLayout);
        addView(scrollview, lp);

        List<ShaderString> shaderList =
                ShaderManager.getShaderManager(context).getAllShaders();
        // 预览项间距
        filtersLayout.addPreviewLocationList(shaderList, 4);
        // 滤镜监听，渲染生成新的bitmap
        listener = new FiltersLayout.PreviewItemClickListener() {
            @Override
            public void onPreviewSelected(ShaderString previewLocation, View v) {

                final Bitmap bitmap = bitmapSource;
                // 获取 Renders
                PhotoShaderRenderer renderer = new PhotoShaderRenderer(context, previewLocation, bitmapSource);
                // 离屏缓冲
                PixelBuffer pixelBuffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
                // 设置
                pixelBuffer.setRenderer(renderer);
                // 生成bitmap
                Bitmap bitmapFx = pixelBuffer.getBitmap();
                // 展示bitmap
                imageView.setImageBitmap(bitmapFx);
                System.gc();
                // Set after the new bitmap is displayed, so getCurrentShader reports the filter
                // now on screen.
                currentShader = previewLocation;
            }
        };
        filtersLayout.setPreviewItemClickListener(listener);

    }
}
