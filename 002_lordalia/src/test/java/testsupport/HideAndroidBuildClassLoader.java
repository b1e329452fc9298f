package testsupport;

/**
 * The JVM's system class loader for the tests. android-all is on the system class path, and
 * RxJava 1 looks up android.os.Build there, outside Robolectric, where that class can't
 * initialise; hiding it sends RxJava down its plain-Java path.
 */
public class HideAndroidBuildClassLoader extends ClassLoader {
    public HideAndroidBuildClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("android.os.Build")) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }
}
