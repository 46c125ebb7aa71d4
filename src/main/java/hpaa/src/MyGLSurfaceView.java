/*
 * A GLSurfaceView that requests an OpenGL ES 1.x context.
 */
package hpaa.src;

import android.opengl.GLSurfaceView;

class MyGLSurfaceView extends GLSurfaceView {
    public MyGLSurfaceView(MainActivity parent) {
        super(parent);

        setEGLContextClientVersion(1);
    }
}
