/*
 * Shows a blocking notice panel that init() lays out and extractRenderState() draws. init() wraps
 * each translated paragraph to the panel's text width and records every line with its y from the
 * panel's top. It then derives the panel's height and centres the panel. The panel bounds and the
 * lines are the only state the two methods share. The accept button is the only widget, and its
 * handler saves the agreement before reopening the parent.
 */
package org.bridazo.horizonui.core.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.bridazo.horizonui.core.config.Config;

/**
 * First-run notice shown in place of the title screen until it is accepted: a centred panel with a
 * title, a few wrapped paragraphs and a single accept button. Escape does not close it, so the only
 * way on is accepting, which saves the agreement and returns to the parent.
 */
public class AgreementPopupScreen extends Screen {
    /**
     * Translation keys of the paragraphs, drawn in this order with PARAGRAPH_GAP between them.
     */
    private static final String[] PARAGRAPH_KEYS = {
            "horizonui.agreement.text.title_screen",
            "horizonui.agreement.text.discord",
            "horizonui.agreement.text.settings"
    };
    private static final int PANEL_MAX_W = 300;
    private static final int PADDING = 10;
    private static final int LINE_H = 10;
    private static final int PARAGRAPH_GAP = 5;
    private static final int BUTTON_W = 100;
    private static final int BUTTON_H = 20;

    private final Screen parent;
    /**
     * Filled by init() and read by extractRenderState(); the y values are relative to panelY, so
     * centring the panel never changes them.
     */
    private final List<Line> lines = new ArrayList<>();
    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;

    public AgreementPopupScreen(Screen parent) {
        super(Component.translatable("horizonui.agreement.title"));
        this.parent = parent;
    }

    /**
     * Lays out the panel for the current size; the text is wrapped again on every resize.
     */
    @Override
    protected void init() {
        // init() runs again on every resize, so the old lines are dropped first or they would be
        // drawn twice.
        this.lines.clear();
        // Example: a 427 wide screen gives min(300, 387) = 300 and 280 for the text; a 200 wide
        // screen gives 160 and 140.
        this.panelW = Math.min(PANEL_MAX_W, this.width - PADDING * 4);
        int textW = this.panelW - PADDING * 2;

        // Heights are measured from the panel's top; the panel is centred once the total is known.
        int y = PADDING + this.font.lineHeight + PADDING;
        for (int i = 0; i < PARAGRAPH_KEYS.length; i++) {
            // The gap goes only between paragraphs, never before the first.
            if (i > 0) y += PARAGRAPH_GAP;
            for (String text : wrap(Component.translatable(PARAGRAPH_KEYS[i]).getString(), textW)) {
                this.lines.add(new Line(text, y));
                y += LINE_H;
            }
        }
        int buttonY = y + PADDING;
        // The button and the padding below it close the panel, so panelH is the end of the last
        // text line plus 10 + 20 + 10.
        this.panelH = buttonY + BUTTON_H + PADDING;
        this.panelX = (this.width - this.panelW) / 2;
        this.panelY = (this.height - this.panelH) / 2;

        // Centred in the panel: with panelW 300 the button starts (300 - 100) / 2 = 100 pixels in
        // from panelX.
        this.addRenderableWidget(Button.builder(Component.translatable("horizonui.agreement.accept"), button -> accept())
                .bounds(this.panelX + (this.panelW - BUTTON_W) / 2, this.panelY + buttonY, BUTTON_W, BUTTON_H)
                .build());
    }

    private void accept() {
        Config.getInstance().setAgreed();
        // The agreement is saved first, so it is kept even when there is no minecraft to switch
        // screens with.
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }

    /**
     * Splits at spaces so each line fits maxWidth; a single word wider than that gets a line of
     * its own.
     */
    private List<String> wrap(String text, int maxWidth) {
        List<String> result = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            // split(" ") yields an empty string for each extra space and for empty text; skipping
            // them collapses runs of spaces and makes empty text give no lines.
            if (word.isEmpty()) continue;
            // The line is measured with the next word joined on, and closed first if that is too
            // wide. An empty line never closes, so a word wider than maxWidth still gets placed.
            if (!line.isEmpty() && this.font.width(line + " " + word) > maxWidth) {
                result.add(line.toString());
                line.setLength(0);
            }
            if (!line.isEmpty()) line.append(' ');
            line.append(word);
        }
        if (!line.isEmpty()) result.add(line.toString());
        return result;
    }

    @Override
    public void extractRenderState(final @NotNull GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float delta) {
        int right = this.panelX + this.panelW;
        int bottom = this.panelY + this.panelH;
        graphics.fill(this.panelX, this.panelY, right, bottom, 0xE0181818);
        // One-pixel border: top, bottom, left, right.
        graphics.fill(this.panelX, this.panelY, right, this.panelY + 1, 0xFF505050);
        graphics.fill(this.panelX, bottom - 1, right, bottom, 0xFF505050);
        graphics.fill(this.panelX, this.panelY, this.panelX + 1, bottom, 0xFF505050);
        graphics.fill(right - 1, this.panelY, right, bottom, 0xFF505050);

        graphics.text(this.font, this.title, this.panelX + (this.panelW - this.font.width(this.title)) / 2,
                this.panelY + PADDING, 0xFFFFFFFF);
        for (Line line : this.lines) {
            graphics.text(this.font, line.text(), this.panelX + PADDING, this.panelY + line.y(), 0xFFD0D0D0);
        }

        // The accept button is drawn on top of the panel.
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    /**
     * The agreement has to be accepted, so Escape does nothing here.
     */
    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    /**
     * One wrapped line of text and its y measured from the panel's top.
     */
    private record Line(String text, int y) {
    }
}
