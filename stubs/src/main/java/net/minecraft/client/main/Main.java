// Stand-in for the game's launcher and its host loader (NeoForge, or Forge with --loader forge).
// It creates the client, finds the mod's @Mod entry the way its loader does and constructs it,
// posts the client command registration, opens the vanilla title screen, then reads one user
// action per line from standard input and prints what the game shows:
//   click X Y | drag X Y | release X Y | scroll X Y AMOUNT | key CODE | type TEXT | chat /COMMAND
//   join [WORLD] | leave | tick N | shot FILE.png | screen | quit
//   server NAME PLAYERS | set KEY VALUE | suggest /TEXT
// With --server it plays a dedicated server's loader instead: no client, the mod's entry is
// constructed, then it ends.
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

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
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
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
        boolean server = false;
        for (int i = 0; i < args.length; i++) {
            // Only --gameDir, --loader and --server are read; other arguments, such as the real
            // client's --username or --version, are passed over.
            if (args[i].equals("--gameDir")) gameDir = args[++i];
            else if (args[i].equals("--loader")) loader = args[++i];
            else if (args[i].equals("--server")) server = true;
        }
        if (server) {
            server(new File(gameDir), loader);
            System.exit(0);
        }
        Main game = start(new File(gameDir), loader);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // No render loop runs: the client changes only through actions read here, one per line,
        // and game ticks happen in the tick action.
        while (game.minecraft.isRunning() && (line = in.readLine()) != null) {
            game.handle(line);
        }
        if (game.minecraft.isRunning()) game.handle("quit");
        else game.minecraft.close();
        System.exit(0);
    }

    /** Starts the client with the mod loaded by the given loader ("neoforge" or "forge"). */
    public static Main start(File gameDir, String loader) throws Exception {
        gameDir.mkdirs();
        Main game = new Main(new Minecraft(gameDir.getAbsoluteFile()));
        loadMods(gameDir, loader);
        if (loader.equals("forge")) net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RegisterClientCommandsEvent(game.dispatcher));
        else net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RegisterClientCommandsEvent(game.dispatcher));

        game.minecraft.setScreenAndShow(new TitleScreen());
        return game;
    }

    /** Plays a dedicated server's loader: the server side, no client, the mods constructed. */
    public static void server(File gameDir, String loader) throws Exception {
        if (loader.equals("forge")) net.minecraftforge.fml.loading.FMLEnvironment.dist = net.minecraftforge.api.distmarker.Dist.DEDICATED_SERVER;
        else net.neoforged.fml.loading.FMLEnvironment.setDist(net.neoforged.api.distmarker.Dist.DEDICATED_SERVER);
        loadMods(gameDir, loader);
    }

    /** Lists the loaded mods for the loader's mod list and constructs the mod entries as it does. */
    private static void loadMods(File gameDir, String loader) throws Exception {
        boolean forge = loader.equals("forge");
        String modsToml = forge ? "META-INF/mods.toml" : "META-INF/neoforge.mods.toml";
        String modAnnotation = forge ? "Lnet/minecraftforge/fml/common/Mod;" : "Lnet/neoforged/fml/common/Mod;";

        List<String> mods = new ArrayList<>(List.of("minecraft", loader));
        List<String> entries = new ArrayList<>();
        for (URL url : Collections.list(Main.class.getClassLoader().getResources(modsToml))) {
            try (InputStream in = url.openStream()) {
                // Mod ids are taken with a text pattern rather than a TOML parser, as the real
                // loaders use, so a commented-out modId line also counts.
                Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (m.find()) mods.add(m.group(1));
            }
            entries.addAll(findModEntries(url, modsToml, modAnnotation));
        }
        // Any other jar dropped into <gameDir>/mods counts as a loaded mod named after the file.
        File[] jars = new File(gameDir, "mods").listFiles((d, n) -> n.endsWith(".jar"));
        // The real loaders read a jar's mod id from its own mods.toml; here the file name without
        // .jar is used.
        if (jars != null) for (File jar : jars) mods.add(jar.getName().replaceFirst("\\.jar$", ""));

        if (forge) net.minecraftforge.fml.ModList.set(new net.minecraftforge.fml.ModList(mods));
        else net.neoforged.fml.ModList.set(new net.neoforged.fml.ModList(mods));

        for (String entry : entries) {
            Class<?> type = Class.forName(entry);
            if (forge) type.getConstructor(FMLJavaModLoadingContext.class).newInstance(FMLJavaModLoadingContext.get());
            else type.getConstructor().newInstance();
        }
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

    /** Performs one user action, given as typed (Tab completion reads the chat line's trailing spaces). */
    public void handle(String typed) throws IOException, InterruptedException {
        String line = typed.trim();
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
                int key = Integer.parseInt(words[1]);
                if (screen != null) screen.keyPressed(new KeyEvent(key, 0, 0));
                // In a world with no screen, Escape pauses the game and E opens the inventory.
                else if (minecraft.level != null && key == 256) minecraft.setScreenAndShow(new PauseScreen(true));
                else if (minecraft.level != null && key == 69) minecraft.setScreenAndShow(
                        minecraft.gameMode.getPlayerMode() == GameType.CREATIVE ? new CreativeModeInventoryScreen() : new InventoryScreen());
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
            case "suggest" -> System.out.println("[suggest] " + String.join(" ", dispatcher.getCompletionSuggestions(dispatcher.parse(
                    typed.substring(typed.indexOf('/') + 1), new CommandSourceStack())).join().getList().stream().map(Suggestion::getText).toList()));
            case "join" -> minecraft.joinWorld(words.length > 1 ? line.substring(5) : "New World");
            case "server" -> minecraft.joinServer(words[1], Integer.parseInt(words[2]));
            case "set" -> set(words);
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

    /** Changes what the player's play would change, in a joined world: set KEY VALUE. */
    private void set(String[] words) {
        LocalPlayer player = minecraft.player;
        if (player == null) return;
        String value = words[2];
        switch (words[1]) {
            case "health" -> {
                player.health = Float.parseFloat(value);
                // Dying shows the death screen, as in the game.
                if (player.health <= 0) minecraft.setScreenAndShow(new DeathScreen(null, false));
            }
            case "armor" -> player.armorValue = Integer.parseInt(value);
            case "level" -> player.experienceLevel = Integer.parseInt(value);
            case "dimension" -> minecraft.level = new ClientLevel(ResourceKey.create(Identifier.fromNamespaceAndPath("minecraft", value)));
            case "item" -> player.mainHandItem = new ItemStack(new Item(value));
            case "swing" -> player.swinging = Boolean.parseBoolean(value);
            case "sleep" -> player.sleeping = Boolean.parseBoolean(value);
            // Last hurt by a mob.
            case "hurt" -> player.lastHurtByMob = Boolean.parseBoolean(value) ? new LivingEntity() { } : null;
            case "pos" -> player.position = new BlockPos(Integer.parseInt(value), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
            case "gamemode" -> minecraft.gameMode.setLocalMode(GameType.valueOf(value.toUpperCase(Locale.ROOT)));
            default -> System.out.println("Unknown action: " + String.join(" ", words));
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
