package hpaa.stub;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * STAND-IN for the GL device, which Robolectric does not have: a GL10 whose glGenTextures hands
 * out fresh ids (1, 2, ...) and whose other calls do nothing.
 */
public final class StandInGL implements InvocationHandler {
    private int mLastTextureId = 0;

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                new StandInGL());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // A real GL10 also fills the IntBuffer overload; here it stays untouched.
        if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
            int count = (Integer) args[0];
            int[] textures = (int[]) args[1];
            int offset = (Integer) args[2];
            for (int i = 0; i < count; i++) {
                textures[offset + i] = ++mLastTextureId;
            }
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        return null;
    }
}
