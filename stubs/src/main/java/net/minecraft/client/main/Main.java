// Stand-in for the game's launcher and its host loader (NeoForge, or Forge with --loader forge).
// It creates the client, finds the mod's @Mod entry the way its loader does and constructs it,
// posts the client command registration, opens the vanilla title screen, then reads one user
// action per line from standard input and prints what the game shows:
//   click X Y | drag X Y | release X Y | scroll X Y AMOUNT | key CODE | type TEXT | chat /COMMAND
//   join WORLD | leave | tick N | shot FILE.png | screen | quit
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public class Main {
    public final Minecraft minecraft;
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private int mouseX;
    private int mouseY;

    private Main(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static void main(String[] args) throws Exception {
        String gameDir = ".", loader = "neoforge";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--gameDir")) gameDir = args[i + 1];
            if (args[i].equals("--loader")) loader = args[i + 1];
        }
        Main game = start(new File(gameDir), loader);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (game.minecraft.isRunning() && (line = in.readLine()) != null) {
            game.handle(line.trim());
        }
        if (game.minecraft.isRunning()) game.handle("quit");
        else game.minecraft.close();
        System.exit(0);
    }

    /** Starts the client with the mod loaded by the given loader ("neoforge" or "forge"). */
    public static Main start(File gameDir, String loader) throws Exception {
        gameDir.mkdirs();
        Main game = new Main(new Minecraft(gameDir.getAbsoluteFile()));
        boolean forge = loader.equals("forge");
        String modsToml = forge ? "META-INF/mods.toml" : "META-INF/neoforge.mods.toml";
        String modAnnotation = forge ? "Lnet/minecraftforge/fml/common/Mod;" : "Lnet/neoforged/fml/common/Mod;";

        List<String> mods = new ArrayList<>(List.of("minecraft", loader));
        List<String> entries = new ArrayList<>();
        for (URL url : Collections.list(Main.class.getClassLoader().getResources(modsToml))) {
            try (InputStream in = url.openStream()) {
                Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (m.find()) mods.add(m.group(1));
            }
            entries.addAll(findModEntries(url, modsToml, modAnnotation));
        }
        // Any other jar dropped into <gameDir>/mods counts as a loaded mod named after the file.
        File[] jars = new File(gameDir, "mods").listFiles((d, n) -> n.endsWith(".jar"));
        if (jars != null) for (File jar : jars) mods.add(jar.getName().replaceFirst("\\.jar$", ""));

        if (forge) net.minecraftforge.fml.ModList.set(new net.minecraftforge.fml.ModList(mods));
        else net.neoforged.fml.ModList.set(new net.neoforged.fml.ModList(mods));

        for (String entry : entries) {
            Class<?> type = Class.forName(entry);
            if (forge) type.getConstructor(FMLJavaModLoadingContext.class).newInstance(FMLJavaModLoadingContext.get());
            else type.getConstructor().newInstance();
        }
        if (forge) net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RegisterClientCommandsEvent(game.dispatcher));
        else net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RegisterClientCommandsEvent(game.dispatcher));

        game.minecraft.setScreenAndShow(new TitleScreen());
        return game;
    }

    /** The classes annotated with the loader's @Mod in the mod root holding the given mods.toml. */
    private static List<String> findModEntries(URL toml, String tomlPath, String annotation) throws Exception {
        String root = toml.toString().substring(0, toml.toString().length() - tomlPath.length());
        Path base = root.startsWith("jar:")
                ? FileSystems.newFileSystem(Path.of(new URL(root.substring(4, root.length() - 2)).toURI())).getPath("/")
                : Path.of(new URL(root).toURI());
        List<String> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(base)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    private String name;

                    @Override
                    public void visit(int version, int access, String name, String sig, String superName, String[] interfaces) {
                        this.name = name;
                    }

                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (descriptor.equals(annotation)) found.add(name.replace('/', '.'));
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
            }
        }
        return found;
    }

    /** Performs one user action. */
    public void handle(String line) throws IOException, InterruptedException {
        String[] words = line.split(" ");
        Screen screen = minecraft.gui.screen();
        switch (words[0]) {
            case "click" -> {
                moveMouse(words);
                if (screen != null) screen.mouseClicked(mouse(0), false);
            }
            case "drag" -> {
                int lastX = mouseX, lastY = mouseY;
                moveMouse(words);
                if (screen != null) screen.mouseDragged(mouse(0), mouseX - lastX, mouseY - lastY);
            }
            case "release" -> {
                moveMouse(words);
                if (screen != null) screen.mouseReleased(mouse(0));
            }
            case "scroll" -> {
                moveMouse(words);
                if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(words[3]));
            }
            case "key" -> {
                if (screen != null) screen.keyPressed(new KeyEvent(Integer.parseInt(words[1]), 0, 0));
            }
            case "type" -> {
                if (screen != null) line.substring(5).codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c, 0)));
            }
            case "chat" -> {
                try {
                    dispatcher.execute(line.substring(line.indexOf('/') + 1), new CommandSourceStack());
                } catch (Exception e) {
                    System.out.println("[chat] " + e.getMessage());
                }
            }
            case "join" -> minecraft.joinWorld(line.substring(5));
            case "leave" -> minecraft.leaveWorld();
            case "tick" -> {
                for (int i = 0; i < Integer.parseInt(words[1]); i++) {
                    minecraft.tick();
                    Thread.sleep(50);
                }
            }
            case "shot" -> {
                File file = new File(line.substring(5));
                ImageIO.write(frame(), "png", file);
                System.out.println("[shot] " + file.getAbsolutePath());
            }
            case "screen" -> System.out.println("[screen] " + (screen == null ? "none" : screen.getClass().getName())
                    + " | " + minecraft.getWindow().getTitle());
            case "quit" -> {
                minecraft.close();
                minecraft.stop();
            }
            default -> System.out.println("Unknown action: " + line);
        }
    }

    /** Draws the current screen as the game would this frame, with the mouse where it is. */
    public BufferedImage frame() {
        BufferedImage image = new BufferedImage(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image);
        graphics.fill(0, 0, image.getWidth(), image.getHeight(), minecraft.level != null ? 0xFF5C8A3C : 0xFF000000);
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.extractRenderStateWithTooltipAndSubtitles(graphics, mouseX, mouseY, 1.0f);
        return image;
    }

    /** Moves the mouse; the game draws a frame there before the button or wheel event arrives. */
    private void moveMouse(String[] words) {
        mouseX = Integer.parseInt(words[1]);
        mouseY = Integer.parseInt(words[2]);
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.mouseMoved(mouseX, mouseY);
        frame();
    }

    private MouseButtonEvent mouse(int button) {
        return new MouseButtonEvent(mouseX, mouseY, new MouseButtonInfo(button, 0));
    }
}
