/*
 * Runs one GLES20 pass that draws a texture over a full-screen quad through a smoothing shader.
 * init compiles the program and looks up its handles, onOutputSizeChanged sets the texture step,
 * draw binds everything, draws and unbinds, and destroy deletes the program. Every call needs the
 * GL context current on the calling thread, and init must come before draw. Until
 * onOutputSizeChanged is called the step is zero, so every sample reads the centre pixel and draw
 * passes the texture through unchanged.
 */
package render;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a source texture through a skin-smoothing shader: each pixel is blended with an
 * edge-preserving average of its neighbours, so that smooth areas (skin) soften and edges stay.
 */
public class BeautyRenderer {
    public static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate;\n"
            + "}\n";

    /**
     * Samples a 5 by 5 grid spaced two steps apart, so samples reach up to four pixels out, and
     * weights each sample by exp(-40 × |c - centre|²). An equal colour weighs 1, and a colour at
     * squared distance 0.1 weighs about 0.018. The centre enters twice, once as the start value
     * and once at offset (0, 0). The output is 60 % weighted average and 40 % original.
     */
    public static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 singleStepOffset;\n"
            + "const float smoothing = 0.6;\n"
            + "void main() {\n"
            + "    vec4 center = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 sum = center.rgb;\n"
            + "    float total = 1.0;\n"
            + "    for (int i = -2; i <= 2; i++) {\n"
            + "        for (int j = -2; j <= 2; j++) {\n"
            + "            vec2 offset = vec2(float(i), float(j)) * singleStepOffset * 2.0;\n"
            + "            vec3 c = texture2D(inputImageTexture, textureCoordinate + offset).rgb;\n"
            + "            vec3 d = c - center.rgb;\n"
            + "            float w = exp(-dot(d, d) * 40.0);\n"
            + "            sum += c * w;\n"
            + "            total += w;\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = vec4(mix(center.rgb, sum / total, smoothing), center.a);\n"
            + "}\n";

    private int program;
    private int positionHandle;
    private int textureCoordinateHandle;
    private int textureHandle;
    private int stepOffsetHandle;
    private float[] stepOffset = {0f, 0f};

    public void init() {
        program = GlUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES20.glGetAttribLocation(program, "position");
        textureCoordinateHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureHandle = GLES20.glGetUniformLocation(program, "inputImageTexture");
        stepOffsetHandle = GLES20.glGetUniformLocation(program, "singleStepOffset");
    }

    /** The neighbours sampled are one output pixel apart. */
    public void onOutputSizeChanged(int width, int height) {
        // For a 720 by 1280 output the step is about (0.00139, 0.00078); the shader doubles it, so
        // neighbour samples land two pixels apart.
        stepOffset = new float[]{1f / width, 1f / height};
    }

    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(program);
        GLES20.glUniform2fv(stepOffsetHandle, 1, stepOffset, 0);

        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // rewound; each holds four two-float corners for the four-vertex strip.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureHandle, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Leaves no program, texture or enabled attribute array behind, so the next pass starts
        // from GL defaults.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordinateHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void destroy() {
        GLES20.glDeleteProgram(program);
        // After this, init must run again before draw.
        program = 0;
    }
}
