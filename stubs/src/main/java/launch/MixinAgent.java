// Stand-in for the mod loader's Mixin launcher: a java agent that starts SpongePowered Mixin and
// applies the mixin configs named in its argument to classes as they load, so the mod's mixins
// apply in this plain JVM. Use: java -javaagent:<stubs jar>=horizonui.mixins.json ...
package launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {

    private static final String[] SKIPPED = {
        "org/spongepowered/", "org/objectweb/", "com/google/", "java/", "jdk/", "sun/", "launch/"
    };

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException {
        // Name the service outright: looking it up through META-INF/services first meets Mixin's
        // LaunchWrapper service, whose missing classes make the lookup throw.
        System.setProperty("mixin.service", AgentMixinService.class.getName());
        MixinBootstrap.init();
        // Always the client side; a mod loader sets it from the environment the game was launched
        // in, client or dedicated server.
        MixinEnvironment.getDefaultEnvironment().setSide(Side.CLIENT);
        if (args != null) {
            for (String config : args.split(",")) {
                if (!config.isBlank()) {
                    Mixins.addConfiguration(config.trim());
                }
            }
        }

        // Mixin only leaves PREINIT when the launcher says so; go through INIT to DEFAULT.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);

        AgentMixinService service = (AgentMixinService) MixinService.getService();
        IMixinTransformer transformer = service.getTransformerFactory().createTransformer();
        inst.addTransformer(new MixinClassTransformer(transformer));
    }

    private static final class MixinClassTransformer implements ClassFileTransformer {

        private final IMixinTransformer transformer;

        MixinClassTransformer(IMixinTransformer transformer) {
            this.transformer = transformer;
        }

        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                ProtectionDomain protectionDomain, byte[] classfileBuffer) {
            if (loader == null || className == null || isSkipped(className)) {
                return null;
            }
            String name = className.replace('/', '.');
            try {
                byte[] transformed = transformer.transformClassBytes(name, name, classfileBuffer);
                return transformed == classfileBuffer ? null : transformed;
            } catch (Throwable t) {
                System.err.println("[MixinAgent] Could not apply mixins to " + name
                        + "; it loads without them:");
                t.printStackTrace();
                return null;
            }
        }

        private static boolean isSkipped(String className) {
            for (String prefix : SKIPPED) {
                if (className.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }
}
