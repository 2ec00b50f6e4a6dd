// Stand-in for the phone's OpenGL ES 1 driver, which Robolectric does not have: it hands out
// texture names, remembers the bound texture and counts the draw calls; it draws nothing.
package host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class StandInGL implements InvocationHandler {
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, this);
    /** Texture names handed out so far. */
    public int textureNames;
    public int boundTexture;
    /** glDrawElements calls made while a texture was bound. */
    public int texturedDraws;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "glGenTextures":
                int[] names = (int[]) args[1];
                for (int i = 0; i < (Integer) args[0]; i++) names[(Integer) args[2] + i] = ++textureNames;
                break;
            case "glBindTexture":
                boundTexture = (Integer) args[1];
                break;
            case "glDrawElements":
                if (boundTexture != 0) texturedDraws++;
                break;
            case "toString":
                return "StandInGL";
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        return null;
    }
}
