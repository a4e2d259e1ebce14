/*
 * Draws a textured full-screen quad with GLES 2.0, using pass-through shaders by default and built
 * on the GPUImageFilter program and attribute handles. The constructor fills two direct float
 * buffers, one with quad positions and one with texture coordinates. drawTexture draws from these
 * buffers, while drawWithBuffers and the onDraw override take the caller's buffers. Each draw
 * follows the same order: use the program, run pending tasks, check that the filter is
 * initialized, bind the attributes and texture, call the pre-draw hook, draw, disable the
 * attributes, call the post-draw hook, and unbind the texture.
 */
package com.bravavik.android.gpufilter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureRenderer extends GPUImageFilter {
    /**
     * Only setOutputSize writes this and outputHeight; onOutputSizeChanged only forwards to the
     * superclass, so both stay 0 until setOutputSize is called.
     */
    private int outputWidth;
    private int outputHeight;

    /**
     * Holds the quad corner positions copied from GPUImageRenderer.CUBE, read as x,y pairs; it is
     * public, so callers can rewrite it between draws.
     */
    public FloatBuffer vertexBuffer;
    /**
     * Holds texture coordinates as u,v pairs, one per vertex, in the same vertex order as
     * vertexBuffer.
     */
    public FloatBuffer textureCoordBuffer;


    public TextureRenderer() {
        // The vertex shader passes position and coordinate through unchanged, and the fragment
        // shader samples inputImageTexture, so the output is a plain copy of the input texture.
        this("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
    }

    /**
     * Does nothing and does not call the superclass version.
     */
    @Override
    public void onDestroy() {
    }

    /**
     * This hook runs after the attribute arrays are disabled and before the texture is unbound; it
     * is empty here.
     */
    public void afterDraw() {
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    @Override
    public void onInitialized() {

    }

    public TextureRenderer(final String vertexShader, final String fragmentShader) {
        super(vertexShader, fragmentShader);

        final float[] VERTICES = GPUImageRenderer.CUBE;

        // The buffer needs length × 4 bytes because a float is 4 bytes, so 8 floats need 32 bytes;
        // the buffer is direct and in native order so GLES can read it.
        vertexBuffer =
                ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinds after put so the first read starts at the first vertex.
        vertexBuffer.put(VERTICES).position(0);

        textureCoordBuffer =
                ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
        // Filled with the rotated coordinates. TEXTURE_NO_ROTATION is used only to size the buffer.
        textureCoordBuffer.put(TextureRotationUtil.getRotation(Rotation.NORMAL,
                false, true)).position(0);
    }

    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
    }

    /**
     * Draws the texture with the renderer's own buffers; returns -1 if not initialized.
     */
    public int drawTexture(final int textureId) {
        // Queued tasks run after the program is made current and before the init check, so they
        // run even when the method then returns -1.
        GLES20.glUseProgram(getProgram());
        runPendingOnDrawTasks();
        if (!isInitialized()) {
            return -1;
        }
        // glVertexAttribPointer reads from the buffer's current position, so the position is reset
        // to the start first.
        vertexBuffer.position(0);
        // Size 2 with stride 0 means tightly packed x,y pairs; the 4-vertex triangle strip below
        // reads 8 floats.
        GLES20.glVertexAttribPointer(getAttribPosition(), 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(getAttribPosition());

        textureCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(getAttribTextureCoordinate(), 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
        GLES20.glEnableVertexAttribArray(getAttribTextureCoordinate());

        // A textureId of -1 skips the bind and the uniform, so the draw samples whatever texture
        // is already bound.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(getUniformTexture(), 0);
        }
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(getAttribPosition());
        GLES20.glDisableVertexAttribArray(getAttribTextureCoordinate());
        afterDraw();
        // Unbinds GL_TEXTURE_2D on every successful draw, even when nothing was bound above.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // GL_TRUE is 1, which separates success from the -1 returned when the filter is not
        // initialized.
        return GLES20.GL_TRUE;
    }

    /**
     * Follows the same steps as drawTexture but uses the caller's buffers, and resets both of
     * their positions to 0.
     */
    public int drawWithBuffers(final int textureId, FloatBuffer vertexBuffer, FloatBuffer textureCoordBuffer) {

        GLES20.glUseProgram(getProgram());
        runPendingOnDrawTasks();
        if (!isInitialized()) {
            return -1;
        }
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(getAttribPosition(), 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(getAttribPosition());

        textureCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(getAttribTextureCoordinate(), 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
        GLES20.glEnableVertexAttribArray(getAttribTextureCoordinate());

        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(getUniformTexture(), 0);
        }
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(getAttribPosition());
        GLES20.glDisableVertexAttribArray(getAttribTextureCoordinate());
        afterDraw();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        return GLES20.GL_TRUE;

    }

    public void setOutputSize(int outputWidth, int outputHeight) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }

    /**
     * This empty hook runs just before glDrawArrays, after the attributes and texture are set.
     */
    @Override
    public void onDrawArraysPre() {
    }


    /**
     * Calls onInit, which runs super.onInit, and then the empty onInitialized.
     */
    public void reinit() {
        onInit();
        onInitialized();
    }

    /**
     * Sends the superclass draw path through drawWithBuffers and drops its return value.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureCoordBuffer) {
        drawWithBuffers(textureId, vertexBuffer, textureCoordBuffer);
    }

}
