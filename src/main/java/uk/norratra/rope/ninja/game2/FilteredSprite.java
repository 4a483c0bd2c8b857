package uk.norratra.rope.ninja.game2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Like PlainSprite, but the quad is centred on the origin. The first load uses mipmaps when GL11
 * is available and clamps texture edges.
 */
public class FilteredSprite {

    private FloatBuffer vertexBuffer;	// buffer holding the vertices
    private FloatBuffer texCoordBuffer;	// buffer holding the texture coordinates
    private float vertexData[];		        // vertex array
    private float texCoordData[];		// texture coords array

    private int imageResId;

    // Our texture pointer
    private int[] textureIds;

    public FilteredSprite(int imageResId) {
        textureIds = new int[1];

        this.imageResId = imageResId;

        // Spans -0.5..0.5 on both axes, so a translation places the sprite's centre.
        vertexData = new float[]{
                // X, Y, Z
                0.5f, -0.5f, 0.0f, // bottom right
                0.5f, 0.5f, 0.0f, // top right
                -0.5f, -0.5f, 0.0f, // bottom left
                -0.5f, 0.5f, 0.0f  // top left
        };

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

            // set the texture filters, with mipmaps where GL11 is available
            if (gl instanceof GL11) {
                // GL_GENERATE_MIPMAP exists only in GL11. It must be set before texImage2D so the
                // mip levels are built during the upload.
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_NEAREST);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
            } else {
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            }
            // Clamping stops linear filtering at the borders from blending in texels from the
            // opposite edge.
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

            // Use Android GLUtils to specify a two-dimensional texture image
            // from our bitmap
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

            // Clean up
            bitmap.recycle();
        }
    }

    /**
     * The retry path sets only linear filters, with no mipmaps and the default wrap mode, and
     * uploads the second decode unless it failed too.
     */
    public void retryLoadTexture(GL10 gl, Context context) {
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
