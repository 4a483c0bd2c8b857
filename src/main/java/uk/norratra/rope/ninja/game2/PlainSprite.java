package uk.norratra.rope.ninja.game2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Textured quad from (0,0) to (1,1) with its origin at the bottom-left corner. loadTexture must
 * run on the GL thread before draw, or textureIds[0] stays 0.
 */
public class PlainSprite {

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private float vertexData[];
    private float texCoordData[];

    private int imageResId;
    private int[] textureIds;

    public PlainSprite(int imageResId) {
        textureIds = new int[1];

        this.imageResId = imageResId;

        // Strip order bottom right, top right, bottom left, top left forms two triangles. 12
        // floats / 3 gives 4 vertices.
        vertexData = new float[]{
                1.0f, 0f, 0.0f, // bottom right
                1.0f, 1f, 0.0f, // top right

                0.0f, 0f, 0.0f, // bottom left
                0.0f, 1f, 0.0f  // top left
        };

        // One (s, t) pair per vertex in the same order as vertexData, covering the whole texture.
        texCoordData = new float[]{
                // X, Y
                1.0f, 0.0f,
                1.0f, 1.0f,

                0.0f, 0.0f,
                0.0f, 1.0f,
        };

        // initialize byte buffer for the draw list
        ByteBuffer dlb = ByteBuffer.allocateDirect(vertexData.length * 4); // (# of coordinate values * 4 bytes per float)
        // GL reads the direct buffer's raw memory, so it must use the platform's byte order.
        dlb.order(ByteOrder.nativeOrder());
        vertexBuffer = dlb.asFloatBuffer();
        vertexBuffer.put(vertexData);
        // Rewinds after put so GL starts reading at the first element.
        vertexBuffer.position(0);

        dlb = ByteBuffer.allocateDirect(texCoordData.length * 4); // (# of coordinate values * 4 bytes per float)
        dlb.order(ByteOrder.nativeOrder());
        texCoordBuffer = dlb.asFloatBuffer();
        texCoordBuffer.put(texCoordData);
        texCoordBuffer.position(0);
    }

    /**
     * The draw method for the square with the GL context
     *
     * @param gl the GL context
     */
    public void draw(GL10 gl) {
        // bind the previously generated texture
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

        // Point to our buffers
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // Set the face rotation
        gl.glFrontFace(GL10.GL_CW);

        // Point to our vertex buffer
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        // Two floats per vertex, matching texCoordData.
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

        // Draw the vertices as triangle strip
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexData.length / 3);

        // Disable the client state before leaving
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    /**
     * Load the texture for the square
     *
     * @param gl the GL context
     */

    public void loadTexture(GL10 gl, Context context) {
        // loading texture
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps the bitmap at its stored pixel size instead of scaling it for screen density.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                imageResId, options);

        // A failed decode gets one further attempt through retryLoadTexture.
        if (bitmap == null) {
            //Load image again!
            retryLoadTexture(gl, context);
        } else {
            // generate one texture pointer
            gl.glGenTextures(1, textureIds, 0);
            // ...and bind it to our array
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

            // set the texture filters
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

            // Use Android GLUtils to specify a two-dimensional texture image
            // from our bitmap
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

            // Clean up
            bitmap.recycle();
        }
    }

    /**
     * Decodes again with the same options, generates a new texture name into textureIds[0] and
     * uploads the result unless that decode failed too.
     */
    public void retryLoadTexture(GL10 gl, Context context) {
        // The resource entry name is used only for logging.
        System.out.println("Retrying Image load: " + context.getResources().getResourceEntryName(imageResId));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageResId, options);

        // generate one texture pointer
        gl.glGenTextures(1, textureIds, 0);

        // ...and bind it to our array
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

        // set the texture filters
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        System.out.println("Loading Image: " + context.getResources().getResourceEntryName(imageResId));

        // Use Android GLUtils to specify a two-dimensional texture image
        // from our bitmap
        if (bitmap != null) {
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

            // Clean up
            bitmap.recycle();
        }
    }

}
