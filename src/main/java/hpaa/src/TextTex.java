/*
 * Draws a string one character at a time into a 2048×2048 alpha-only bitmap, wrapping lines to the
 * bitmap width. It reports each character's normalized UV rectangle to native code through
 * setUvMap, then uploads the bitmap into a single OpenGL texture. createTextBuffer must run first,
 * because it builds the bitmap, paint, font metrics and texture that every other method uses.
 * onResume replaces the GL texture, onDestroy deletes it, and standByTex redraws and re-uploads
 * the text.
 */
package hpaa.src;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

public class TextTex {
    static
    {
        // Loaded in the static initializer so the native setUvMap is bound before any instance can
        // call it.
        System.loadLibrary("hitorixon_lib");
    }

    // Passes a glyph's UV rectangle in the text texture to the native side.
    public native void setUvMap(String text, float u, float v, float w, float h);

    public class TextureStruct
    {
        int id;
        Bitmap image;
        int width;
        int height;
    }
    private static final int FONT_MAX = 1280;
    private Canvas mcanvas = null;
    private Paint mpaint = null;
    /**
     * Taken from the ceiling of fm.top, which Android reports as negative above the baseline, so
     * -mfont_top_offset is the distance from a line's top to its baseline.
     */
    private int mfont_top_offset;
    private int mfont_bottomoffset;
    private TextureStruct mtexture;


    public void createTextBuffer(GL10 gl10)
    {


        mtexture = new TextureStruct();

        mtexture.width = 2048;
        mtexture.height = 2048;
        // ALPHA_8 keeps only coverage, so the opaque paint set below decides what lands in the
        // texture, not the colour.
        mtexture.image = Bitmap.createBitmap(mtexture.width, mtexture.height, Bitmap.Config.ALPHA_8);
        mtexture.id = 0;

        mcanvas = new Canvas(mtexture.image);

        mpaint = new Paint();
        mpaint.setTextSize(34);
        mpaint.setAntiAlias(true);
        mpaint.setARGB(0xff, 0, 0, 0);
        mpaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        Paint.FontMetrics fm = mpaint.getFontMetrics();

        // Ceiling on a negative top rounds toward zero, for example -36.4 becomes -36.
        mfont_top_offset = (int)(Math.ceil(fm.top));
        mfont_bottomoffset = (int)(Math.ceil(fm.bottom));

        allocTexture(gl10);
    }

    private void allocTexture(GL10 gl10)
    {
        int[] textures = new int[1];
        gl10.glGenTextures(1, textures ,0);
        gl10.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        // Uploads the full bitmap, which sizes the texture storage at 2048×2048 so standByTex can
        // later update it in place with texSubImage2D.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mtexture.image, 0);

        mtexture.id = textures[0];
    }
    private void releaseTexture(GL10 gl10)
    {
        // An id of 0 means no texture is held, so a second release does nothing.
        if (mtexture.id != 0) {
            int[] textures = new int[1];
            textures[0] = mtexture.id;
            gl10.glDeleteTextures(1, textures ,0);
            mtexture.id = 0;
        }
    }

    public void onResume(GL10 gl) {
        releaseTexture(gl);
        allocTexture(gl);
    }

    public void onDestroy(GL10 gl) {
        releaseTexture(gl);
    }

    public int standByTex(GL10 gl10, String strs)
    {
        int drawWidth = mtexture.width;

        // The bitmap is reused between calls, so old glyphs are cleared before drawing.
        mtexture.image.eraseColor(0);

        Log.d("HLOG-I", "Text texture generate: tex size = " + strs.length());

        int text_p = 0;

        int line_cnt = 1;
        int tex_cur_y = 0;

        int maxwidth = 0;

        while (line_cnt != 0)
        {
            String substr = strs.substring(text_p);
            // Returns how many characters fit in the bitmap width; at the end of the string the
            // substring is empty, this yields 0 and the loop ends.
            line_cnt = mpaint.breakText(substr, true, drawWidth, null);
            if (line_cnt == 0)
                break;
            int dis_st = text_p;
            text_p += line_cnt;

            substr = strs.substring(dis_st, dis_st+line_cnt);

            // Full line height, for example bottom 9 and top -36 give 45 pixels.
            int line_height = (-mfont_top_offset + mfont_bottomoffset);

            // Text that would not fit vertically is neither drawn nor given a UV rectangle.
            if (tex_cur_y + line_height >= mtexture.height)
                break;

            // Baseline for drawText, for example tex_cur_y 45 with top offset -36 gives 81.
            int uv_y = tex_cur_y - mfont_top_offset;

            int text_x = 0;
            for (int text_c = 0; text_c < line_cnt; text_c++)
            {
                int text_s = text_c + 1;
                String ch = substr.substring(text_c, text_s);
                int pp = (int) mpaint.measureText(ch);


                mcanvas.drawText(ch, text_x, uv_y, mpaint);


                // Pixel values are divided by the texture size, for example text_x 68 and width 20
                // give u≈0.0332 and w≈0.0098; v starts at the line top and h spans the whole line.
                setUvMap(ch, (float)text_x / mtexture.width, (float)tex_cur_y / mtexture.height, (float)pp / mtexture.width, (float)line_height / mtexture.height);

                text_x += pp;

            }

            int textw = (int)(mpaint.measureText(substr));
            if (maxwidth < textw)
                maxwidth = textw;

            tex_cur_y += line_height;
        }

        // Binding first makes texSubImage2D overwrite the storage created in allocTexture.
        gl10.glBindTexture(GL10.GL_TEXTURE_2D , mtexture.id);

        GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, mtexture.image);

        return mtexture.id;
    }
}
