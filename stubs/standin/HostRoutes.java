package standin;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in routes for the host SDK's update server (com.lordalia.ysdk: CheckUpdate, SDKCore,
 * SplashLoader): the app update check (an update is offered when the run names its apk with the
 * system property "update.apk"), the plugin
 * version and plugin resource download (the plugin apk named by the system property
 * "plugin.apk"; 404 when it is absent), the update apk download (the file named by the system
 * property "update.apk"; 404 when absent) and the splash image (a PNG drawn per app id).
 */
final class HostRoutes {

    static final String CHECK_UPDATE = "/app/checkUpdate";
    static final String APP_DOWNLOAD = "/app/download";
    static final String PLUGIN_VERSION = "/plugin/version";
    static final String PLUGIN_DOWNLOAD = "/plugin/download";
    static final String SPLASH_IMAGE = "/splash/image";

    private HostRoutes() {
    }

    static void register(StandInServer server) {
        server.route(CHECK_UPDATE, request -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("update", propertyFile("update.apk") != null);
            answer.put("downloadUrl", "http://" + request.host + APP_DOWNLOAD);
            return StandInServer.Response.json(answer);
        });
        server.route(APP_DOWNLOAD, request -> file("update.apk"));
        server.route(PLUGIN_VERSION, request -> {
            File apk = propertyFile("plugin.apk");
            Map<String, Object> answer = new LinkedHashMap<>();
            // The plugin's version follows its build: a rebuilt apk is a newer version.
            answer.put("version", apk == null ? 1 : (int) (apk.lastModified() / 1000));
            answer.put("downloadUrl", "http://" + request.host + PLUGIN_DOWNLOAD);
            return StandInServer.Response.json(answer);
        });
        server.route(PLUGIN_DOWNLOAD, request -> file("plugin.apk"));
        server.route(SPLASH_IMAGE, request -> StandInServer.Response.bytes("image/png",
                splash(String.valueOf(request.param("appId")))));
    }

    private static File propertyFile(String property) {
        String path = System.getProperty(property);
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() ? file : null;
    }

    private static StandInServer.Response file(String property) throws Exception {
        File file = propertyFile(property);
        if (file == null) {
            return StandInServer.Response.status(404, property + " not available");
        }
        return StandInServer.Response.bytes("application/vnd.android.package-archive",
                Files.readAllBytes(file.toPath()));
    }

    /** A small landscape PNG whose colours follow the app id. */
    private static byte[] splash(String appId) throws Exception {
        int hue = Math.floorMod(appId.hashCode(), 360);
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(Color.HSBtoRGB(hue / 360f, 0.6f, 0.5f)),
                320, 180, new Color(Color.HSBtoRGB((hue + 120) / 360f, 0.6f, 0.9f))));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
