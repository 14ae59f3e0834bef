// Stand-in for the launchers of Fabric Loader and NeoForge/FML (not served here): boots Mixin with the mod's
// mixin configs, then starts MinecraftServer through a class loader that passes classes through Mixin.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Unlike Fabric Loader, only the first main entrypoint in fabric.mod.json is started. Unlike FML,
 * only the first mods entry's class is looked up and constructed. No other mod is loaded in either
 * case.
 */
public final class Launcher {
    private static final List<String> PARENT_FIRST = List.of(
            "java.", "javax.", "jdk.", "sun.", "org.spongepowered.", "org.objectweb.asm.", "com.google.", "standin.");

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        ClassLoader parent = Launcher.class.getClassLoader();
        List<String> configs = new ArrayList<>();
        String entrypoint;
        if (args[0].equals("fabric")) {
            JsonObject mod;
            try (Reader reader = new InputStreamReader(parent.getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
                mod = new Gson().fromJson(reader, JsonObject.class);
            }
            entrypoint = mod.getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
            mod.getAsJsonArray("mixins").forEach(config -> configs.add(config.getAsString()));
        } else {
            URL modsToml = parent.getResource("META-INF/neoforge.mods.toml");
            Config mods;
            try (Reader reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
                mods = TomlFormat.instance().createParser().parse(reader);
            }
            mods.<List<Config>>get("mixins").forEach(mixin -> configs.add(mixin.get("config")));
            entrypoint = findMod(modsToml, mods.<List<Config>>get("mods").get(0).get("modId"));
        }
        IMixinTransformer transformer = StandInMixinService.boot(configs);
        ClassLoader loader = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded == null) {
                        if (PARENT_FIRST.stream().anyMatch(name::startsWith) && !name.startsWith("org.spongepowered.asm.synthetic.")) {
                            return super.loadClass(name, resolve);
                        }
                        byte[] bytes;
                        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                            bytes = transformer.transformClassBytes(name, name, in == null ? null : in.readAllBytes());
                        } catch (IOException exception) {
                            throw new ClassNotFoundException(name, exception);
                        }
                        if (bytes == null) {
                            return super.loadClass(name, resolve);
                        }
                        loaded = defineClass(name, bytes, 0, bytes.length);
                    }
                    if (resolve) {
                        resolveClass(loaded);
                    }
                    return loaded;
                }
            }
        };
        Class.forName("net.minecraft.server.MinecraftServer", true, loader)
                .getMethod("run", String.class, Path.class, String.class)
                .invoke(null, args[0], Path.of(args[1]), entrypoint);
    }

    /** The class annotated {@code @Mod(modId)} beside {@code modsToml}, found without loading it. */
    private static String findMod(URL modsToml, String modId) throws Exception {
        URI uri = modsToml.toURI();
        Path root = uri.getScheme().equals("jar")
                ? FileSystems.newFileSystem(uri, Map.of()).getPath("/") : Path.of(uri).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode annotation : node.visibleAnnotations != null ? node.visibleAnnotations : List.<AnnotationNode>of()) {
                    if (annotation.desc.equals("Lnet/neoforged/fml/common/Mod;") && annotation.values.get(1).equals(modId)) {
                        return Type.getObjectType(node.name).getClassName();
                    }
                }
            }
        }
        throw new IllegalStateException("No class annotated @Mod(\"" + modId + "\") in " + root);
    }
}
