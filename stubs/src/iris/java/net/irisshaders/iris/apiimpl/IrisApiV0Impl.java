// Stand-in for Iris (NeoForge): its API, with shaders on while config/iris.properties says enableShaders=true
// (read once, as Iris keeps that setting).
package net.irisshaders.iris.apiimpl;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Minecraft;

public class IrisApiV0Impl implements IrisApi {
    public static final IrisApiV0Impl INSTANCE = new IrisApiV0Impl();
    private final boolean shadersEnabled;

    private IrisApiV0Impl() {
        Path file = Minecraft.getInstance().gameDirectory.toPath().resolve("config/iris.properties");
        Properties properties = new Properties();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                properties.load(reader);
            } catch (IOException e) {
                throw new IllegalStateException("Failed to read " + file, e);
            }
        }
        this.shadersEnabled = Boolean.parseBoolean(properties.getProperty("enableShaders"));
    }

    @Override
    public boolean isShaderPackInUse() {
        return this.shadersEnabled;
    }
}
